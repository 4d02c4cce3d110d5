package de.lanremex;

import de.valrolin.data.impl.CellField;

/**
 * Provides the MCC and MNC of a {@link RecordReader} record as strings.
 */
public final class MccMnc
{
	/**
	 * Each getter reads the record again on every call. Results are not cached here.
	 */
	public NetworkType3 cache;
	
	public short flags;
	public final RecordReader source;
	public final int version;
	
	public final String getMcc() throws DataAccessException
	{
		final int v = version;
		final RecordReader r = source;
		final String mcc;
		
		// Before version 20, codes are stored as shorts, with Short.MIN_VALUE meaning absent
		// (null). From 20 on they are strings.
		if(v < 20)
		{
			short _mcc = r.readShort(CellField.MCC);
			mcc = _mcc == Short.MIN_VALUE ? null : MobileCodes.formatNonZero(_mcc);
		} else
			mcc = r.readStringField(CellField.MCC);
		
		return mcc;
	}
	
	public final String getMnc(String mcc) throws DataAccessException
	{
		final int v = version;
		final RecordReader r = source;
		final String mnc;
		
		if(v < 20)
		{
			short _mnc = r.readShort(CellField.MNC);
			// Padded as the SIM's MNC is: 5 gives "05", or "005" under a listed MCC; 0 gives "00".
			mnc = _mnc == Short.MIN_VALUE ? null : MobileCodes.formatShortWithPrefix(mcc, _mnc);
		} else
			mnc = r.readStringField(CellField.MNC);
		
		return mnc;
	}
	
	public MccMnc(RecordReader source)
	{
		this.source = source;
		// The version is captured once, so later reads use the version current at construction.
		version = source.getVersion();
	}
}
