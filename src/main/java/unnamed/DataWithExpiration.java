package unnamed;

/**
 * 带时间戳的数据
 */
public final class DataWithExpiration<T>
{
    /** 时间戳 */
    public final long timestamp;

    /** 数据值 */
    public final T value;

    /**
     * Empty holder: timestamp 0 and null value.
     */
    public DataWithExpiration()
    {
        this.timestamp = 0;
        this.value = null;
    }

    public DataWithExpiration(final T value, final long timestamp)
    {
        this.value = value;
        this.timestamp = timestamp;
    }
}
