package de.lanremex;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries list starts empty, and isEmpty reports true regardless of its contents.
 */
public final class Account extends NetRecord
{
	public final String did;
	public final long time;
	public final int hash;
	
	public final ArrayList list;
	
	public Account(RecordReader buf) throws DataAccessException
	{
		super(buf);
		// Fields are read in the same order writeTo writes them: DID, TIME, HASH. Keep both
		// methods in step.
		did = buf.readStringField(FieldKey.DID);
		time = buf.readLong(FieldKey.TIME);
		hash = buf.readInt(FieldKey.HASH);
		list = new ArrayList<>();
	}
	

	@Override
	public final void writeTo(ValueWriter w) throws DataAccessException
	{
		w.writeString(FieldKey.DID, did);
		w.writeTimestamp(FieldKey.TIME, time);
		w.writeInt(FieldKey.HASH, hash);
	}
	

	@Override
	public final List getEntries()
	{
		return list;
	}
	

	@Override
	public final boolean isEmpty()
	{
		return true;
	}
	

	@Override
	public final String getName()
	{
		return "account";
	}
	

	@Override
	public final boolean isUnitType()
	{
		return true;
	}
	

	@Override
	public final String getTag()
	{
		return "acc";
	}
	

	@Override
	public final NetRecord readFrom(BinaryDataStream reader) throws DataAccessException
	{
		return new Account(reader);
	}
	
	
	public static final Account instance;

	
	static
	{
		// If reading Constants.defaultValue fails, instance stays null.
		Account p = null;
		
		try
		{
			p = new Account(Constants.defaultValue);
		} catch(DataAccessException ee)
		{
			;
		}
		
		instance = p;
	}
}
