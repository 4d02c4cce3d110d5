/*
 * Static helpers that turn Android telephony readings into short, int or long values with one "no
 * value" marker each: Short.MIN_VALUE, Integer.MIN_VALUE or Long.MIN_VALUE replaces
 * Integer.MAX_VALUE, out-of-range numbers, absent getters and failed calls. SignalStrength getters
 * are looked up once by name in the static initialiser and called by reflection through
 * invokeSignalInt. The subscription helpers fetch the SubscriptionManager once into a shared
 * static field, record in dualSim whether several subscriptions are active, and map subscription
 * ids to SIM slots. updateDualConnectivity writes its result into the signal monitor held by
 * DeviceInfo.AppConfig.
 */
package de.lanremex;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SignalUtils
{
    /**
     * Shared zero-length argument array for the reflective no-argument calls.
     */
    public static final Object[] EMPTY_ARGS                         = new Object[0];
    /**
     * Set by getDefaultSlotIndex to true for two or more active subscriptions and false for
     * exactly one; every other path leaves it unchanged.
     */
    public static boolean dualSim                                   = false;
    public static final Method gsmDbmMethod;
    public static final Method lteRsrpMethod;
    public static final Method lteRsrqMethod;
    public static final Method lteRssnrMethod;
    public static final Method lteCqiMethod;
    /**
     * Subscription id to SIM slot index, filled by getDefaultSlotIndex.
     */
    public static final HashMap slotByIdMap;
    public static int defaultSlotIndex                      = -1;

    static
    {
        // getMethods() lists public methods, including inherited ones; a getter absent on this
        // platform leaves its field null, and invokeSignalInt returns Integer.MIN_VALUE for a null
        // method.
        final Method[] methods      = SignalStrength.class.getMethods();
        gsmDbmMethod                = findMethod(methods, "getGsmDbm");
        lteRsrpMethod               = findMethod(methods, "getLteRsrp");
        lteRsrqMethod               = findMethod(methods, "getLteRsrq");
        lteRssnrMethod              = findMethod(methods, "getLteRssnr");
        lteCqiMethod                = findMethod(methods, "getLteCqi");
        slotByIdMap                 = new HashMap();
    }

    /**
     * Returns 0 for a single subscription without looking at the default id, and -1 when no
     * SubscriptionManager exists, g.f returns false for READ_PHONE_STATE, the platform is older
     * than N, or no active subscription has the default id.
     */
    public static int getDefaultSlotIndex()
    {
        // Read the slot of the default subscription; -1 if not available, Integer.MIN_VALUE if no subscription list
        if(org.osmdroid.tileprovider.modules.g.o == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            // Fetched once and kept in the shared field; before LOLLIPOP_MR1 it stays null and the
            // method returns -1.
            org.osmdroid.tileprovider.modules.g.o = (SubscriptionManager) org.osmdroid.tileprovider.modules.g.a_3.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        if(org.osmdroid.tileprovider.modules.g.o != null)
        {
            if(org.osmdroid.tileprovider.modules.g.f(Permission.READ_PHONE_STATE))
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    final List<SubscriptionInfo> subscriptions  = org.osmdroid.tileprovider.modules.g.o.getActiveSubscriptionInfoList();
                    if(subscriptions == null || subscriptions.isEmpty())
                    {
                        return Integer.MIN_VALUE;
                    }
                    if(subscriptions.size() == 1)
                    {
                        // Handle devices with the single SIM card
                        SignalUtils.dualSim = false;
                        return 0;
                    }
                    // This is a dual-sim device
                    SignalUtils.dualSim                         = true;
                    int slotIndex                               = -1;
                    final int activeSubscription                = SubscriptionManager.getDefaultSubscriptionId();
                    // Example: id 3 in slot 0 and id 5 in slot 1 with default id 5 return 1.
                    for(final SubscriptionInfo subscription : subscriptions)
                    {
                        final int id            = subscription.getSubscriptionId();
                        final int index         = subscription.getSimSlotIndex();
                        // Once two entries exist, nothing is added or overwritten, even for a new
                        // id or a subscription that moved to another slot.
                        if (SignalUtils.slotByIdMap.size() < 2) SignalUtils.slotByIdMap.put(id, index);
                        if (subscription.getSubscriptionId() == activeSubscription)
                        {
                            slotIndex = subscription.getSimSlotIndex();
                        }
                    }
                    return slotIndex;
                }
            }
        }
        return -1;
    }

    public static CellLocation getCellLocationForSlot(final TelephonyManager manager, final int simIndex)
    {
        // Either failing precondition returns null before any subscription lookup.
        if(!org.osmdroid.tileprovider.modules.g.f(Permission.ACCESS_FINE_LOCATION) || manager == null)
        {
            return null;
        }

        // Check the default subscription
         if (org.osmdroid.tileprovider.modules.g.o == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            org.osmdroid.tileprovider.modules.g.o = (SubscriptionManager)org.osmdroid.tileprovider.modules.g.a_3.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if( org.osmdroid.tileprovider.modules.g.o != null)
        {
            if ((org.osmdroid.tileprovider.modules.g.f(Permission.READ_PHONE_STATE)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // The slot filter applies only with two or more active subscriptions; example:
                // default subscription in slot 1 and simIndex 0 gives null.
                if (org.osmdroid.tileprovider.modules.g.o.getActiveSubscriptionInfoCount() > 1)
                {
                    final int currentId = SubscriptionManager.getDefaultSubscriptionId();
                    final List<SubscriptionInfo> subscriptions = org.osmdroid.tileprovider.modules.g.o.getActiveSubscriptionInfoList();
                    for (final SubscriptionInfo subscription : subscriptions)
                    {
                        if (subscription.getSubscriptionId() == currentId && subscription.getSimSlotIndex() != simIndex)
                        {
                            // No location available at this moment. The other slot is in use
                            return null;
                        }
                    }
                }
            }
        }
        // Either a single SIM card, or OS version is < N, or the requested slot is the default one
        return manager.getCellLocation();
    }

    public static short toShortOrMin(final int value)
    {
        // Integer.MAX_VALUE, the platform's "unavailable" value, becomes Short.MIN_VALUE; any
        // other int is narrowed by the cast.
        return (short)((value == Integer.MAX_VALUE) ? Short.MIN_VALUE : value);
    }

    public static short toDbm(final int raw)
    {
        // Positive inputs are negated first, so 85 becomes -85; Integer.MAX_VALUE maps straight to
        // Short.MIN_VALUE.
        short dbmValue = (short)((raw == Integer.MAX_VALUE) ? Short.MIN_VALUE : ((raw > 0) ? -raw : raw));

        // Values reported in tenths of dBm are divided by ten
        if((dbmValue < -140) && (dbmValue != Short.MIN_VALUE)) dbmValue = (short)(dbmValue / 10);

        // Anything above -40, including 0, is rejected; example: raw 1050 becomes -1050, is scaled
        // to -105 and kept, while raw 30 becomes -30 and yields Short.MIN_VALUE.
        return (short)(((dbmValue <= -40)) ? dbmValue : Short.MIN_VALUE);
    }

    public static short clampShort(final int value, final short min, final short max)
    {
        // Out-of-range values are not pinned to min or max but replaced by Short.MIN_VALUE;
        // example: 200 with bounds 0 and 97 gives Short.MIN_VALUE.
        return (short)( value >= min && value <= max ? value : Short.MIN_VALUE);
    }

    public static int nullIfMaxValue(final int value)
    {
        // Every other value, negatives included, passes through unchanged.
        return (value == Integer.MAX_VALUE) ? Integer.MIN_VALUE : value;
    }

    public static short getLteRsrp(final SignalStrength signal)
    {
        final int rsrp = invokeSignalInt(SignalUtils.lteRsrpMethod, signal);
        // Integer.MIN_VALUE from an absent getter, a failed call or a MAX_VALUE result becomes
        // Short.MIN_VALUE; other values are narrowed to short.
        return (rsrp == Integer.MIN_VALUE) ? Short.MIN_VALUE : (short)rsrp;
    }

    public static int invokeSignalInt(final Method method, final SignalStrength signal)
    {
        try
        {
            // Any Throwable, including a non-Integer result failing the cast, turns into
            // Integer.MIN_VALUE, the same marker as an unavailable reading.
            if (method == null || signal == null) return Integer.MIN_VALUE;
            final Object value = method.invoke(signal, SignalUtils.EMPTY_ARGS);
            return nullIfMaxValue(((Integer)value).intValue());
        }
        catch(final Throwable e)
        {
            return Integer.MIN_VALUE;
        }
    }

    public static short getSignalDbm(final SignalStrength signal)
    {
        if (signal == null) return Short.MIN_VALUE;
        if (gsmDbmMethod == null)
        {
            final int value = signal.getGsmSignalStrength();
            // Without getGsmDbm, the GSM ASU value is converted with 2 × ASU − 113, and 99 means
            // unknown; example: ASU 15 gives 30 − 113 = −83.
            return (value != 99) ? (short)(2 * value - 113): Short.MIN_VALUE;
        }
        else
        {
            final int value = invokeSignalInt(gsmDbmMethod, signal);
            // A -1 from getGsmDbm and the Integer.MIN_VALUE failure marker both become
            // Short.MIN_VALUE.
            return (value == -1) ? Short.MIN_VALUE : (value == Integer.MIN_VALUE ? Short.MIN_VALUE : (short)value);
        }
    }

    public static int isValidInt(final int value, final int factor)
    {
        // Keeps only values strictly between 0 and factor; example with factor 100: 99 is kept,
        // while 0 and 100 become Integer.MIN_VALUE.
        return (value <= 0 || value >= factor || value == Integer.MAX_VALUE) ? Integer.MIN_VALUE : value;
    }

    public static long isValidLong(final int value, final int factor)
    {
        // Same bounds as isValidInt, but the kept value is widened to long and rejects are marked
        // with Long.MIN_VALUE.
        return (value <= 0 || value >= factor || value == Integer.MAX_VALUE) ? Long.MIN_VALUE : value;
    }

    public static void updateDualConnectivity(final SignalStrength signal)
    {
        // Update dual connectivity
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // On Q and later, signal must be non-null and DeviceInfo.AppConfig.signalMonitor must
            // be set, or a NullPointerException escapes.
            final List<CellSignalStrength> list = signal.getCellSignalStrengths();
            // A null or empty list, like a platform before Q, leaves both the flag and its
            // timestamp at their previous values.
            if(list != null && list.size() != 0)
            {
                boolean has4G = false;
                boolean has5G = false;
                for(final CellSignalStrength item : list)
                {
                    if(item instanceof CellSignalStrengthLte)
                    {
                        has4G = true;
                    }
                    else
                    {
                        if(item instanceof CellSignalStrengthNr)
                        {
                            has5G = true;
                        }
                    }
                }
                // True only when the list holds both an LTE and an NR entry; either one alone
                // gives false.
                DeviceInfo.AppConfig.signalMonitor.dualConnectivity = (has4G && has5G);
                DeviceInfo.AppConfig.signalMonitor.dualConnectivityTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Matches by name only and returns the first hit, so overloads are not told apart; null when
     * no method has that name.
     */
    public static Method findMethod(final Method[] methods, final String name)
    {
        for (final Method method : methods)
        {
            if (method.getName().equals(name)) return method;
        }
        return null;
    }

    public static HashMap<String, String> parseKeyValues(final String input)
    {
        // Each match is a word, "=", optional minus signs and another word; example: "rsrp=-105
        // snr=12" gives rsrp=-105 and snr=12, while "x=1.5" yields only x=1.
        final Pattern pattern       = Pattern.compile("\\w+=[\\-]*\\w+");
        final HashMap<String, String> map = new HashMap<>();
        final Matcher matcher       = pattern.matcher(input);
        final StringList values     = new StringList();
        while(matcher.find())
        {
            StringUtils.splitInto( values, input.substring(matcher.start(), matcher.end()), "=");
            // A match is stored only when the split leaves exactly two elements; a repeated key
            // keeps the value from its last match.
            if(values.size == 2)
            {
                map.put( ((values.size == 0) ? (String)null : (String)values.elements[0 ]), ((values.size == 0) ? (String)null : (String)values.elements[values.size - 1]));
            }
        }
        return map;
    }

    public static short parseShortValue(final HashMap values, final String key)
    {
        // A missing key or text that Integer.parseInt rejects gives Short.MIN_VALUE; example:
        // "-98" gives -98.
        final String value = (String)values.get(key);
        if(value == null)
        {
            return Short.MIN_VALUE;
        }
        try
        {
            return toShortOrMin(Integer.parseInt(value));
        }
        catch(final Throwable e)
        {
            return Short.MIN_VALUE;
        }
    }
}
