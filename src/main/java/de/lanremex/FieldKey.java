package de.lanremex;

public enum FieldKey implements Sized
{
	/**
	 * DID declares size 32. TIME and HASH declare 0.
	 */
	DID(32),
	TIME(0),
	HASH(0);

	public final int length;
	
	@Override
	public final int size()
	{
		return length;
	}
	
	FieldKey(int len)
	{
		this.length = len;
	}

	static
	{
		ObjectArray.wrapAll(FieldKey.values());
	}
}
