package unnamed;

public abstract class MillisUtils {

	/**
	 * 毫秒转化为秒，四舍五入
	 * @param miliis
	 * @return
	 */
	public static int millisToSeconds(long miliis) {
		// Float division before rounding. Example: 1500 ms gives 2 and 1499 ms gives 1. Very large
		// values lose float precision.
		return Math.round(miliis / 1000f);
	}
}
