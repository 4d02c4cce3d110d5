package de.ixdavo.sys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import de.lanremex.DeviceInfo;
import de.lanremex.Log2;
import de.lanremex.NcmqApplication;
import de.lanremex.ObjectArrayList;
import de.lanremex.Permission;
import de.lanremex.SampleReceiverAdapter;
import de.lanremex.SerialFileStore;
import de.lanremex.SupportUtils;
import de.lanremex.NetworkScanner;
import de.lanremex.SysStateMonitor;
import de.valrolin.data.impl.CallResult;
import de.valrolin.data.impl.CallState;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.SampleListener;
import de.valrolin.data.impl.TriggerType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.osmdroid.tileprovider.modules.g;

/**
 * Receives call-state broadcasts and keeps DeviceInfo.instance.callRecords up to date. When a call
 * ends it hands each finished record to stAddSample through the static fields below.
 */
public class CallStateMonitor extends SampleReceiverAdapter implements SampleListener {

    /** Log Tag */
    private static final String TAG = "NCsysStateDevCall2";

    private boolean _mFlgAct = false;
    private final ExecutorService _mExec1T;
    private final PhoneStateListener _mLst;
    private final SerialFileStore _mFile;

    /**
     * These are static, so every instance shares them. _mOldData is the record of the call that
     * just went idle, and a new record compares its number against it. _mWrtData and _mTmSample
     * carry one record to the sample that has the matching start time.
     */
    private static volatile CallRecord _mOldData;
    private static volatile CallRecord _mWrtData;
    private static volatile long _mTmSample;

    public CallStateMonitor() {
        // One worker thread, so handleState tasks run one at a time in arrival order. The queue is
        // unbounded, and the idle thread exits after 60 s.
        final ThreadPoolExecutor exec = new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                new com.google.android.gms.common.util.concurrent.b(TAG));
        exec.allowCoreThreadTimeOut(true);
        _mExec1T = exec;
        _mLst = new CallStateListener(this);
        _mFile = new SerialFileStore(TAG);

        // Reloads the list that handleState writes after every change, so a call in progress
        // survives a restart. A non-empty list marks a call as active.
        if (_mFile.file.exists()) {
            try {
                final ObjectArrayList recs =
                        (ObjectArrayList) _mFile.read();
                if (recs != null) {
                    DeviceInfo.instance.callRecords = recs;
                    if (recs.size > 0) {
                        DeviceInfo.setCallActive(true);
                    }
                }
            } catch (Exception e) {
                // If the read fails, callRecords stays as it was.
                Log2.debugObject("Error while reading the calls NCsysHlpSerialData file", TAG);
            }
        }
    }

    public static ExecutorService getExecutor(CallStateMonitor monitor) {
        return monitor._mExec1T;
    }

    public static boolean isRunning(CallStateMonitor monitor) {
        return monitor._mFlgAct;
    }

    public static void onNotRunning(CallStateMonitor monitor) {
        monitor._mFlgAct = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkScanner.getInstance();
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        try {
            final Bundle extras = intent.getExtras();
            final String state = extras.getString(TelephonyManager.EXTRA_STATE);

            final String phoneNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // A null number returns early only when g.f accepts READ_CALL_LOG. Otherwise it goes
            // on and handleState stores it as "".
            if (phoneNumber == null) {
                if (g.f(Permission.READ_CALL_LOG)) {
                    Log2.debugObject("skipped empty number", TAG);
                    return;
                }
            }

            Log2.debugObject(state, "State");
            final long time = System.currentTimeMillis();
            final DeviceInfo cfg = DeviceInfo.instance;
            final StateTask onCallStateRunnable =
                    new StateTask(this, state, time, phoneNumber);
            // Before DeviceInfo.instance exists, the task goes to SupportUtils.scheduleDelayed
            // instead of the executor.
            if (cfg == null) {
                SupportUtils.scheduleDelayed(onCallStateRunnable);
            } else {
                _mExec1T.execute(onCallStateRunnable);
            }
        }
        catch (Exception e) {
            Log2.logError(TAG, e.getMessage());
        }
    }

    public static void record(CallStateMonitor _mhCall, long time, int whatTask, String externalNumber) {

        // Drop records older than one hour
        for(int i = DeviceInfo.instance.callRecords.size - 1; i >= 0; --i) {
            CallRecord rec = (CallRecord)DeviceInfo.instance.callRecords.elements[i];
            long last = Math.max(rec.startTime, rec.endTime);
            if (System.currentTimeMillis() - last > 3600000L) {
                DeviceInfo.instance.callRecords.removeAt(i);
            }
        }

        // An index outside the lookup gives null. Null is neither IDLE nor OFFHOOK, so it takes
        // the ringing path: CALL_RING and a new record.
        CallState callState = whatTask >= 0 && whatTask < CallState.lookup.size() ? (CallState)CallState.lookup.items[whatTask] : null;

        // Mapping null to "" keeps the equals calls below from throwing.
        externalNumber = externalNumber == null ? "" : externalNumber;

        Log2.debugFormat("NCsysStateDevCall2", "%s - %s", new Object[]{externalNumber, callState});

            try {
                if (callState == CallState.IDLE) {
                    DeviceInfo.setCallActive(false);
                    boolean multipleRecords = DeviceInfo.instance.callRecords.size > 1;

                    for(int i = 0; i < DeviceInfo.instance.callRecords.size; ++i) {
                        CallRecord rec = (CallRecord)DeviceInfo.instance.callRecords.elements[i];
                        rec.multiple = multipleRecords;
                        if (rec.number.equals(externalNumber)) {
                            rec.lastSeen = time;
                        }
                    }

                    // The record for the number that just hung up becomes the reference for the
                    // next record's similar check.
                    _mOldData = findRecord(externalNumber);

                    return;
                }

                DeviceInfo.instance.onTrigger(time, callState == CallState.OFFHOOK ? TriggerType.CALL_HOOK : TriggerType.CALL_RING);

                DeviceInfo.setCallActive(true);
                CallRecord rec = null;
                // Only OFFHOOK reuses a record for the same number, so ringing followed by
                // answering gives one record. Ringing always adds a new one.
                if (callState == CallState.OFFHOOK) {
                    rec = findRecord(externalNumber);
                }

                if (rec == null) {
                    rec = new CallRecord(_mOldData, callState == CallState.OFFHOOK, externalNumber, time);
                    DeviceInfo.instance.callRecords.add(rec);
                    _mOldData = null;
                } else {
                    // On an answered incoming call, endTime holds the answer time and startTime
                    // holds the ring time.
                    rec.endTime = time;
                }

            } finally {
                // This also runs after the IDLE return. _mOldData is offered first with the call
                // time, then every other record with the current time. stAddSample consumes a
                // record only when the sample's startTime equals _mTmSample.
                if (callState == CallState.IDLE) {
                    _mWrtData = _mOldData;
                    _mTmSample = time;
                    DeviceInfo.instance.onTimer(time);

                    if (!DeviceInfo.instance.callRecords.isEmpty()) {
                        for(int i = 0; i < DeviceInfo.instance.callRecords.size; ++i) {
                            CallRecord rec = (CallRecord)DeviceInfo.instance.callRecords.elements[i];
                            if (rec != _mOldData) {
                                _mWrtData = rec;
                                _mTmSample = System.currentTimeMillis();
                                DeviceInfo.instance.onTimer(_mTmSample);
                            }
                        }

                        // Reset so that later samples no longer match, and the list is emptied
                        // after emitting.
                        _mTmSample = 0L;
                        DeviceInfo.instance.callRecords.clear(true);
                    }
                }

                // This writes even the empty list, so the constructor does not restore a call that
                // has ended.
                final ObjectArrayList records = DeviceInfo.instance.callRecords;
                final SerialFileStore file = _mhCall._mFile;
                if (file != null) {
                    file.write(records);
                }
            }

    }

    public static CallRecord findRecord(String externalNumber) {
        if (!DeviceInfo.instance.callRecords.isEmpty()) {
            for(int i = 0; i < DeviceInfo.instance.callRecords.size; ++i) {
                CallRecord rec = (CallRecord)DeviceInfo.instance.callRecords.elements[i];
                if (rec.number.equals(externalNumber)) {
                    return rec;
                }
            }
        }

        return null;
    }

    public int getStateInt(String state) {
        return switch (state) {
            case "OFFHOOK" -> TelephonyManager.CALL_STATE_OFFHOOK;
            case "IDLE" -> TelephonyManager.CALL_STATE_IDLE;
            case "RINGING" -> TelephonyManager.CALL_STATE_RINGING;
            // 3 lies outside the call-state constants 0 to 2.
            default -> 3;
        };
    }

    @Override
    public void start() {
        // While active, the list is left alone. Otherwise an empty list is cleared.
        if (_mFlgAct) {
            return;
        }
        if (DeviceInfo.instance.callRecords.size <= 0) {
            DeviceInfo.instance.callRecords.clear(false);
        }
    }

    @Override
    public void stop() {
        if (_mFlgAct) {
            _mFlgAct = false;
        }
    }

    @Override
    public void stAddSample(final SysStateMonitor sysStateMonitor,
            final DeviceState deviceState) {
        if (_mWrtData != null
                && _mTmSample == deviceState.startTime) {
            Log2.debugObject(_mWrtData != null
                    ? _mWrtData.number
                    : "", "garrotec _mwrtData");
            final CallRecord writeData = _mWrtData;
            final long startTime =
                    writeData.startTime;
            final long endTime =
                    writeData.endTime;
            final long lastSeen =
                    writeData.lastSeen;
            boolean flgKnInc;
            // A start time exists only if the call rang. flgKnHook is true when no off-hook time
            // was recorded.
            if (startTime > 0L) {
                flgKnInc = true;
            } else {
                flgKnInc = false;
            }
            final boolean flgKnHook = endTime == 0;
            final boolean multiple = writeData.multiple;

            final long nrAnsw = startTime == 0 ? 0 : startTime;

            final long nrInc = endTime == 0 ? 0 : endTime;

            final short nrReHook;
            // Seconds from answer to hang-up, rounded. For example, 12,600 ms gives 13. -32768
            // means unknown.
            if (endTime != 0 && lastSeen != 0l) {
                nrReHook = (short) Math.round(
                        (lastSeen - endTime) * 0.001d);
            } else {
                nrReHook = (short) -32768;
            }

            short nrRnd;
            if (NcmqApplication.isEnabled()) {
                final String phNum = writeData.number;
                // The last four characters as a short, for example "01701234" gives 1234. Numbers
                // of 4 or fewer characters, non-digits, or the feature being off give -32768.
                if (phNum.length() <= 4) {
                    nrRnd = (short) -32768;
                } else {
                    try {
                        nrRnd = Short.parseShort(phNum.substring(
                                phNum.length() - 4));
                    } catch (Throwable e) {
                        nrRnd = (short) -32768;
                    }
                }
            } else {
                nrRnd = (short) -32768;
            }
            final CallResult callRes = new CallResult(
                    multiple, writeData.similar, flgKnInc, flgKnHook,
                    nrAnsw, nrInc, lastSeen, nrReHook, nrRnd);
            Log2.debugObject(callRes, "NCsysHlpCall");
            SysStateMonitor.addSample(deviceState, callRes);
            // Cleared so each record is added to at most one sample.
            _mWrtData = null;
        }
    }
}
