package de.lanremex;

import java.util.HashMap;

import de.valrolin.data.impl.BatteryResult;
import de.valrolin.data.impl.BrowsingResult;
import de.valrolin.data.impl.CallResult;
import de.valrolin.data.impl.CellNb;
import de.valrolin.data.impl.CellRecord;
import de.valrolin.data.impl.CellWcdma;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.DownloadResult;
import de.valrolin.data.impl.EnvironmentEvent;
import de.valrolin.data.impl.GsmCell;
import de.valrolin.data.impl.LatencyEvent;
import de.valrolin.data.impl.LocationEvent;
import de.valrolin.data.impl.LteCell;
import de.valrolin.data.impl.NbCell;
import de.valrolin.data.impl.PingResult2;
import de.valrolin.data.impl.ScreenSample;
import de.valrolin.data.impl.SensorSample;
import de.valrolin.data.impl.SimEvent;
import de.valrolin.data.impl.SimSample;
import de.valrolin.data.impl.ThroughputSample;
import de.valrolin.data.impl.TrafficDetails;
import de.valrolin.data.impl.TrafficSample;
import de.valrolin.data.impl.UploadResult;
import de.valrolin.data.impl.WifiNbResult;
import de.valrolin.data.impl.WifiSample;
import de.valrolin.data.impl.YoutubeResult;

public final class Registry implements Constants {

    /**
     * Raw map: keys are record tags and non-null details, and values are the registered NetRecord
     * instances.
     */
    public final HashMap byKey;
    public final ObjectArrayList pending;

    /**
     * Built eagerly; each new Registry repeats the whole registration.
     */
    public final static Registry INSTANCE = new Registry();

    public Registry() {
        byKey = new HashMap<>();
        pending = new ObjectArrayList(NetRecord.class);
        // Registration order sets the order of pending. A later record with an equal tag or detail
        // replaces the earlier entry in byKey.
        register(DeviceEvent.EMPTY);
        register(PermissionsData.DEFAULT);
        // Each argument is handled as if registered alone, in the given order.
        register(Account.instance, AccountDetails.DEFAULT);

        register(DisabledState.INSTANCE);
        register(DeviceState.DEFAULT);
        register(SimSample.EMPTY);
        register(LocationEvent.DEFAULT);

        register(CellRecord.EMPTY, GsmCell.EMPTY, LteCell.EMPTY, CellWcdma.DEFAULT);
        register(NbCell.EMPTY);
        register(CellNb.DEFAULT);

        register(WifiSample.EMPTY);
        register(WifiNbResult.DEFAULT);

        register(TrafficSample.EMPTY, TrafficDetails.DEFAULT);
        register(CallResult.DEFAULT);
        register(LogEvent.TEMPLATE);

        register(TrafficRecord.DEFAULT);
        register(SensorSample.EMPTY);
        register(BatteryResult.DEFAULT);
        register(EnvironmentEvent.DEFAULT);
        register(SimEvent.DEFAULT);
        register(ThroughputSample.EMPTY);
        register(LatencyEvent.DEFAULT);
        register(ScreenSample.EMPTY);
        register(ScreenStats.DEFAULT);

        register(PingResult2.DEFAULT);
        register(UploadResult.DEFAULT);
        register(DownloadResult.DEFAULT);
        register(BrowsingResult.DEFAULT);
        register(YoutubeResult.DEFAULT);
        // the network tests' samples keep no empty instance: one made from the empty reader
        try {
            register(new de.valrolin.data.impl.TracerouteSample(Constants.defaultValue), new de.valrolin.data.impl.TrainSample(Constants.defaultValue));
        } catch (DataAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void register(NetRecord... instances) {
        for (NetRecord instance: instances) {
            // There is no duplicate check; put overwrites any record already stored under this
            // key.
            byKey.put(instance.getTag(), instance);
            // Records without a detail are reachable only by their tag.
            if (instance.getDetail() != null) {
                byKey.put(instance.getDetail(), instance);
            }
            // Unit-type records go into byKey only, never into pending.
            if (!instance.isUnitType()) {
                pending.add(instance);
            }
        }
    }
}
