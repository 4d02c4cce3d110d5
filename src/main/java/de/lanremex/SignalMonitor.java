/*
 * Holds signal state for two slots and decides when a new signal reading should trigger an extra
 * sample. The constructor builds two CellSlot objects that share one coverage-vector list,
 * restores the last boost time from a file-backed store, and primes the cached location-permission
 * flag. boostSignalStrength compares a new CellSignalStrength with the slot's current one and asks
 * DeviceInfo.triggerSample for either a technology or a coverage boost sample. The permission flag
 * stays cached once granted, and a denial is re-read at most once a minute.
 */
package de.lanremex;

import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.ServiceState;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class SignalMonitor
{
    public long lastSampleTime;
    public final DeviceInfo service;
    public final com.google.android.datatransport.runtime.scheduling.b scheduler;
    public final SerialFileStore prefs;
    public final CellSlot[] slots;
    /**
     * slotTimes, serviceStates and slotLevels are parallel arrays indexed like slots, one entry
     * per slot.
     */
    public final long[] slotTimes;
    public final ServiceState[] serviceStates;
    public final long[] slotLevels;

    /**
     * A single list, passed by reference to every CellSlot built in the constructor, holding one
     * LteCellStore.
     */
    public final ObjectArray coverageVectors;

    public de.valrolin.data.impl.CallType state = de.valrolin.data.impl.CallType.NONE;
    public long lastBoostTime;

    /**
     * Deadline before which a denied coarse-location result is not re-read; its initial 0 forces a
     * check on the first call.
     */
    public long permissionCheckedAt;

    public Boolean dualConnectivity;
    public boolean stateChanged;
    public long dualConnectivityTime;

    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
    public boolean permissionGranted;

    public SignalMonitor(final DeviceInfo service)
    {
        this.service = service;
        final unnamed.ControlSettings settings = service.settings;
        this.scheduler = new com.google.android.datatransport.runtime.scheduling.b(settings);
        this.prefs = new SerialFileStore("MCsrvMonitor");
        this.slots = new CellSlot[2];
        this.slotTimes = new long[this.slots.length];
        this.serviceStates = new ServiceState[this.slots.length];
        this.slotLevels = new long[this.slots.length];
        LteCellStore vector = new LteCellStore(13);
        this.coverageVectors = new ObjectArray( new LteCellStore[]{ vector });
        // Called here so the permission flag and its deadline are set before the first reading
        // arrives.
        this.hasCoarseLocationPermission();

        // Restore the last stored boost time
        Long lastBoostTime = (Long) this.prefs.readTyped(Long.class);
        // A missing stored value leaves lastBoostTime at 0.
        if (lastBoostTime != null)
        {
            this.lastBoostTime = lastBoostTime.longValue();
        }

        // Starts as FALSE stamped with the current time; SignalUtils.updateDualConnectivity writes
        // the same pair of fields on DeviceInfo.AppConfig.signalMonitor.
        this.dualConnectivity = Boolean.FALSE;
        this.dualConnectivityTime = System.currentTimeMillis();
        for (int i = 0; i < this.slots.length; i++)
        {
            this.slots[i] = new CellSlot(this.coverageVectors);
        }
    }

    /**
     * Reads slot.signalStrength but never assigns it; with no previous reading in the slot,
     * booster stays false and nothing is triggered.
     */
    public final void boostSignalStrength(final long timestamp, final CellSlot slot, final CellSignalStrength newValue)
    {
        Log2.debugObject("_doBoostSignalStrength called","MCsrvMonitor");
        boolean booster = false;

        // When the new value has a different class from the current one, force sampling of the new technology:
        if( (slot.signalStrength != null) && (newValue.getClass() != slot.signalStrength.getClass()))
        {
            Log2.debugFormat("MCsrvMonitor","CSS: type changed %s", newValue.getClass().getSimpleName());
            // Returning here skips the coverage checks, so a single reading never triggers both
            // sample types.
            this.service.triggerSample( timestamp, de.valrolin.data.impl.TriggerType.NF_BOOST_TECHNOLOGY);
            return;
        }

        Log2.debugObject("checkCov with css","MCsrvMonitor");
        // Validate the old value:
        if( slot.signalStrength != null)
        {
            // Check by coverage vectors:
            booster = false;
            final ObjectArray vectors = slot.coverageVectors;
            if( vectors != null)
            {
                for( int vi = 0; vi < vectors.size(); vi += 1)
                {
                    final LteCellStore item = (LteCellStore) vectors.items[vi];
                    boolean flag = false;
                    // A reading whose class does not match the store's cell class leaves flag
                    // false and adds nothing.
                    if( item.cellClass.isInstance(newValue))
                    {
                        // Before 100 readings have been counted, each reading reaches the counter
                        // below; after that the counter advances once per check point, and
                        // readings before the next point go straight to the level check.
                        if( timestamp >= item.cachedValue)
                        {
                            // The first 100 samples are not checked
                            if( item.rat++ < 100)
                            {
                                // continue also skips the booster update, so these early readings
                                // never cause a coverage boost.
                                continue;
                            }

                            // Move the check time to the start of the next day and store it
                            item.cachedValue     =  86_400_000L * (timestamp/86_400_000L + 1);
                            // Example: timestamp 90,000,000 gives 90,000,000 / 86,400,000 = 1, so
                            // the next check point is 2 × 86,400,000 = 172,800,000, the start of
                            // the next UTC day.
                            item.store.write(item.cachedValue);
                        }

                        // Check the coverage level
                        CellSignalStrengthLte sl = (CellSignalStrengthLte) item.cellClass.cast(newValue);
                        Log2.debugObject("CellSignalStrengthLte check coverage","MCmonTechLTE-");

                        Log2.debugObject("css: "+sl,"MCmonTechLTE-");
                        short level = SignalUtils.toDbm( sl.getDbm());
                        Log2.debugObject("level = "+level,"MCmonTechLTE-");
                        // Example: with the compared IntegerProperty value at -110, a level of
                        // -115 sets flag while -105 does not.
                        if( level < ((IntegerProperty)this.scheduler.b).value)
                        {
                            flag = true;
                        }
                    }
                    // A match in any one store is enough to request a boost.
                    booster |= flag;
                }
            }

            Log2.debugObject("Check after vectors: "+booster,"MCsrvMonitor");

            // Boost when the previous level was at least 10 dBm better than the new one.
            Log2.debugObject("Current slot level = "+slot.signalStrength.getDbm(),"MCsrvMonitor");

            // Example: previous -85 and new -97 give -97 + 10 = -87, and -85 >= -87, so a 12 dBm
            // drop boosts; -85 to -94 gives -84, so a 9 dBm drop does not.
            booster |= slot.signalStrength.getDbm() >= (newValue.getDbm() + 10);

            Log2.debugObject("Check after slot: "+booster,"MCsrvMonitor");
        }

        if ( !booster)
        {
            return;
        }

        Log2.debugObject("boost sample","MCsrvMonitor");

        // Mark the sample as "boosted"
        this.service.triggerSample(timestamp, de.valrolin.data.impl.TriggerType.NF_BOOST_COVERAGE);
    }

    /**
     * Once granted, the flag is returned with no further check for the life of the object; a
     * denied result stays in place until the deadline in permissionCheckedAt has passed.
     */
    public final boolean hasCoarseLocationPermission()
    {
        if(this.permissionGranted)
        {
            return true;
        }
        // Re-check the permission at most once a minute
        if(this.permissionCheckedAt < System.currentTimeMillis())
        {
            this.permissionGranted = org.osmdroid.tileprovider.modules.g.f(Permission.ACCESS_COARSE_LOCATION);
            this.permissionCheckedAt = System.currentTimeMillis() + 60_000L;
        }
        return this.permissionGranted;
    }
}
