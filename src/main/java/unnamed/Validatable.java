package unnamed;

/**
 * 可验证
 */
public interface Validatable
{
	/**
	 * 验证
	 */
	boolean isValid();
}
