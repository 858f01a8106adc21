package com.vallenix.android.common.data;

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

    /**
     * Stamped with the current time.
     */
    public DataWithExpiration(final T value)
    {
        this(value, System.currentTimeMillis());
    }

    public DataWithExpiration(final T value, final long timestamp)
    {
        this.value = value;
        this.timestamp = timestamp;
    }

    /**
     * The value while it is younger than livetime ms at time now (a negative now means the current
     * time), else null; a negative livetime never expires.
     */
    public T getData(final long livetime, final long now)
    {
        final long time = now < 0 ? System.currentTimeMillis() : now;
        return livetime < 0 || time - timestamp <= livetime ? value : null;
    }
}
