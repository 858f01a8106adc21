/*
 * KeyValue with an int id; the int, long and boolean overloads store the value as String.valueOf
 * text, e.g. 42L becomes "42" and true becomes "true".
 */
package unnamed;

/**
 * 带 ID 的键值对
 */
public final class IdPrefRow extends KeyValue
{
	/** ID */
	public int id;

	public IdPrefRow(int aId, String aKey, String aValue)
	{
		super(aKey, aValue);
		id = aId;
	}

	public IdPrefRow(int aId, String aKey, int aValue)
	{
		this(aId, aKey, String.valueOf(aValue));
	}

	public IdPrefRow(int aId, String aKey, long aValue)
	{
		this(aId, aKey, String.valueOf(aValue));
	}

	public IdPrefRow(int aId, String aKey, boolean aValue)
	{
		this(aId, aKey, String.valueOf(aValue));
	}
}
