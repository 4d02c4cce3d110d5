/*
 * Holds one call sample: four flags, three timestamps, a duration and a debug number. The reader
 * constructor reads them in order keyed by CallField, skipping IS_MULTI and DBG_NUM for records
 * below version 18, while writeTo writes all nine. A value constructor builds samples directly,
 * readFrom builds one from a binary stream, and DEFAULT is created once from
 * Constants.defaultValue.
 */
package de.valrolin.data.impl;

import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.DataAccessException;
import de.lanremex.ValueWriter;
import de.lanremex.Constants;
import de.lanremex.BinaryDataStream;

public final class CallResult extends NonListSample {

    public final boolean isMulti;
    public final boolean isSameNumber;
    public final boolean isMtc;
    public final boolean isMtcBlocked;
    public final long stimeRinging;
    public final long stimeOffhook;
    public final long stimeFinish;
    public final short dtimeDurSec; // duration of the call in seconds
    public final short dbgNum;

    public CallResult(boolean isMulti, boolean isSameNumber, boolean isMtc, boolean isMtcBlocked,
                      long stimeRinging, long stimeOffhook, long stimeFinish, short dtimeDurSec, short dbgNum) {
        // No reader is involved, so the superclass gets null and index 0.
        super(null, 0);
        this.isMulti = isMulti;
        this.isSameNumber = isSameNumber;
        this.isMtc = isMtc;
        this.isMtcBlocked = isMtcBlocked;
        this.stimeRinging = stimeRinging;
        this.stimeOffhook = stimeOffhook;
        this.stimeFinish = stimeFinish;
        this.dtimeDurSec = dtimeDurSec;
        this.dbgNum = dbgNum;
    }

    public static final CallResult DEFAULT;

    static {
        // The local lets the static final field be assigned once after the try; on a
        // DataAccessException DEFAULT stays null.
        CallResult def = null;
        try {
            def = new CallResult(Constants.defaultValue);
        } catch (DataAccessException ex) { /* do nothing*/ }
        DEFAULT = def;
    }

    public CallResult(RecordReader fp) throws DataAccessException {
        super(fp, 0);
        // Version 18 and above stores this flag first, ahead of IS_SAME_NUMBER; at version 17 or
        // lower it is absent and becomes false.
        this.isMulti = fp.version() >= 18 ? fp.readBool(CallField.IS_MULTI) : false;
        this.isSameNumber = fp.readBool(CallField.IS_SAME_NUMBER);
        this.isMtc = fp.readBool(CallField.IS_MTC);
        this.isMtcBlocked = fp.readBool(CallField.IS_MTC_BLOCKED);
        this.stimeRinging = fp.readLong(CallField.STIME_RINGING);
        this.stimeOffhook = fp.readLong(CallField.STIME_OFFHOOK);
        this.stimeFinish = fp.readLong(CallField.STIME_FINISH);
        this.dtimeDurSec = fp.readShort(CallField.DTIME_DUR_SEC);
        // Pre-18 records get Short.MIN_VALUE (-32768) here, which writeTo then writes out like any
        // other value.
        this.dbgNum = fp.version() >= 18
                ? fp.readShort(CallField.DBG_NUM) : Short.MIN_VALUE;
    }

    @Override
    public final void writeTo(ValueWriter wout) throws DataAccessException {
        // All nine fields are written whatever version the sample was read from, so output always
        // carries the newer layout.
        wout.writeBoolean(CallField.IS_MULTI, this.isMulti);
        wout.writeBoolean(CallField.IS_SAME_NUMBER, this.isSameNumber);
        wout.writeBoolean(CallField.IS_MTC, this.isMtc);
        wout.writeBoolean(CallField.IS_MTC_BLOCKED, this.isMtcBlocked);
        wout.writeTimestamp(CallField.STIME_RINGING, this.stimeRinging);
        wout.writeTimestamp(CallField.STIME_OFFHOOK, this.stimeOffhook);
        wout.writeTimestamp(CallField.STIME_FINISH, this.stimeFinish);
        wout.writeShort(CallField.DTIME_DUR_SEC, this.dtimeDurSec);
        wout.writeShort(CallField.DBG_NUM, this.dbgNum);
    }

    @Override
    public final String getName() {
        return "call";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream bin) throws DataAccessException {
        return new CallResult(bin);
    }
}
