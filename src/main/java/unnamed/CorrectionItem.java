package unnamed;

/**
 * Gives the layout boxes above and below an item's Ubb content.
 */
public interface CorrectionItem
{
	//获取上方 Ubb 位置
	LayoutBox getUpUbbPosition();

	//获取下方 Ubb 位置
	LayoutBox getDownUbbPosition();
}
