/*
 * Mutable string key/value pair; the int, long and boolean overloads turn the value into text,
 * e.g. 7 becomes "7" and false becomes "false".
 */
package unnamed;

/**
 * 键值对
 */
public class KeyValue
{
	/** 键 */
	public String key;

	/** 值 */
	public String value;

	// 键值对
	public KeyValue(String aKey, String aValue)
	{
		key = aKey;
		value = aValue;
	}

	// 键值对
	public KeyValue(String aKey, int aValue)
	{
		this(aKey, String.valueOf(aValue));
	}

	// 键值对
	public KeyValue(String aKey, long aValue)
	{
		this(aKey, String.valueOf(aValue));
	}

	// 键值对
	public KeyValue(String aKey, boolean aValue)
	{
		this(aKey, String.valueOf(aValue));
	}
}
