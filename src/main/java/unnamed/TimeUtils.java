package unnamed;

public abstract class TimeUtils {
    
    /**
     * 检测给定时间是否已流逝了指定间隔
     * @param timestamp
     * @param interval
     * @return
     */
    public static boolean isTimeElapsed(long timestamp, long interval) {
        // The absolute difference also counts a timestamp in the future as elapsed once it is more
        // than interval ahead of now.
        long nowStamp = System.currentTimeMillis();
        if (Math.abs(nowStamp - timestamp) > interval) { return true; }
        return false;
    }
    
    /**
     * 判断时间是否有更新.
     * 如果任何一方为0或者时间差大于interval，说明有更新.
     * @param timestamp
     * @param newTimestamp
     * @param interval
     * @return
     */
    public static boolean isChangedBeyond(long timestamp, long newTimestamp, long interval) {
        // Zero is treated as unknown, so either side being 0 always counts as changed.
        if (timestamp == 0 || newTimestamp == 0 || Math.abs(newTimestamp - timestamp) > interval) { return true; }
        return false;
    }

}
