/*
 * Turns the device's current Wi-Fi state into samples for SysStateMonitor each time stAddSample is
 * called. While connected, it builds one WifiSample from the connection, holding the SSID, the
 * shortened and hashed BSSID, the external IPv4 network, the IPv6 prefix and signal values; it
 * also starts or stops train sampling based on the SSID. The external IPv4 comes from
 * UrlFetchThread threads, one per check URL, and is cached for an hour. It then reads the latest
 * scan results, keeps recent neighbouring access points, strongest first, up to a configured
 * count, and sends them as one WifiNbResult built from parallel lists held in fields. Missing
 * numeric values are encoded as Short.MIN_VALUE.
 */
package de.lanremex;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import de.valrolin.data.impl.ActivityRecord;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.SampleListener;
import de.valrolin.data.impl.WifiNbResult;
import de.valrolin.data.impl.WifiSample;
import de.valrolin.data.impl.WpaState;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class WifiStateSampler extends BaseService implements SampleListener {
    /**
     * Parallel lists hold one entry per kept neighbour, all at the same index; they are recreated
     * on each call that has scan results and then copied into arrays.
     */
    public ArrayList<Long> anTimestamps;
    public ArrayList<String> anBssids;
    public ArrayList<String> anBssidTails;
    public ArrayList<String> anBssidHashes;
    public ArrayList<Short> anRssis;
    public ArrayList<Short> anFrequencies;
    public ArrayList<String> anSsids;
    /**
     * Stores the last external IP lookup as a map with KEY, EIP and STIME entries.
     */
    public final SerialFileStore cache = new SerialFileStore("NCsysStateDevWifi");
    public ArrayList<WifiStandard> anWifiStandards;
    public static final StringTuple IP_CHECK_URLS = new StringTuple(new String[]{"http://checkip.amazonaws.com/", "http://icanhazip.com/", "http://www.trackip.net/ip", "http://myexternalip.com/raw", "http://ipecho.net/plain"});
    /**
     * If the uppercased text before an address's first colon matches one of these, that IPv6
     * address is skipped as a candidate external address.
     */
    public static final HashSet<String> IPV6_PREFIXES = new HashSet<>(Arrays.asList("0000", "2000", "2001", "2002", "3FFE", "FC00", "FE80", "FEC0", "FF00"));

    /**
     * Returns null for null or empty input, so callers never get an empty array; null elements
     * become Short.MIN_VALUE.
     */
    public static short[] collectionToShortArray(ArrayList<Short> aCol) {
        if (aCol == null || aCol.size() == 0) {
            return null;
        }
        short[] aRet = new short[aCol.size()];
        int iPos = 0;
        for (Short aShort : aCol) {
            aRet[iPos] = aShort != null ? aShort.shortValue() : Short.MIN_VALUE;
            iPos++;
        }
        return aRet;
    }

    /**
     * Returns null for blank text and for placeholders such as 0x, two single quotes, or any text
     * containing unknown ssid. Otherwise every quote becomes a space and the result is trimmed, so
     * net in double quotes gives net, and an SSID made only of quotes gives null.
     */
    public static String cleanSsid(String ssid) {
        if (!FileUtils.isBlank(ssid) && !"0x".equals(ssid) && !"''".equals(ssid) && !ssid.contains("unknown ssid")) {
            String cleaned = ssid.replace('"', ' ').replace('\'', ' ').trim();
            if (FileUtils.isBlank(cleaned)) {
                return null;
            }
            return cleaned.replace('"', ' ').trim();
        }
        return null;
    }

    /**
     * Returns the text up to (excluding) the given number of '.' or ':' separators,
     * or the whole text when it has fewer separators.
     */
    public static String bssidTruncated(int parts, String text) {
        // Each loop pass searches for one separator; after the last requested one, pos points just
        // past it, and stepping back one ends the result before it. With parts 3 on a BSSID of six
        // colon-separated groups, the third colon is found and the first three groups remain. Null
        // or empty text, or parts of zero or less, give null.
        if (!FileUtils.isNullOrEmpty(text) && parts > 0) {
            int pos = 0;
            while (true) {
                int remaining = parts - 1;
                if (parts <= 0) {
                    break;
                }
                int found = StringUtils.indexOfFrom(pos, text, ".:");
                pos = found + 1;
                if (found < 0) {
                    return text.substring(0);
                }
                parts = remaining;
            }
            pos--;
            return text.substring(0, pos);
        }
        return null;
    }

    @Override
    public final void stAddSample(SysStateMonitor cellSample, DeviceState deviceState) {
        WifiManager wiManager = org.osmdroid.tileprovider.modules.g.y();
        // While Wi-Fi is off, nothing is sampled: neither the connection nor the neighbours.
        if (!wiManager.isWifiEnabled()) {
            return;
        }
        WifiInfo wiInfo = wiManager.getConnectionInfo();
        WpaState wsConnectionState = CellularInfo.getWpaState(wiInfo);
        String szWifiBssid;
        // Only a completed connection yields a WifiSample; any other state ends pending train
        // sampling and uses an empty BSSID for the neighbour filter below.
        if (wsConnectionState == WpaState.COMPLETED) {
            Log2.debugObject("Wi-Fi state: COMPLETED", "NCsysStateDevWifi");
            String szWifiSsid = cleanSsid(wiInfo.getSSID());
            if (szWifiSsid != null && DeviceInfo.AppConfig.settings.trainSamplingActivated.value) {
                Log2.infoObject("NCsysStateDevWifi", "checkTrainWifi()");
                // StateSampler.pending tracks train sampling: one specific SSID launches
                // TrainSampler on the IO dispatcher unless sampling is already pending or its job
                // is still active, and any other SSID clears pending.
                if (szWifiSsid.length() == 0) {
                    if (StateSampler.pending) {
                        Log2.debugObject("Stop train sampling because Wi-Fi SSID is empty!", "NCsysStateDevWifi");
                    }
                    StateSampler.pending = false;
                } else if (szWifiSsid.equalsIgnoreCase("WIFIonICE")) {
                    if (!StateSampler.pending && DeviceInfo.AppConfig.settings.int1TrainSamplingNotWorking.value < System.currentTimeMillis() + 86400000L) {
                        kotlinx.coroutines.Job trainJob = StateSampler.trainJob;
                        if (trainJob == null || !trainJob.isActive()) {
                            StateSampler.pending = true;
                            StateSampler.trainJob = kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()),
                                    kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> TrainSampler.INSTANCE.run(continuation));
                        }
                    }
                } else {
                    if (StateSampler.pending) {
                        Log2.debugObject("Stop train sampling because device switched to other Wi-Fi!", "NCsysStateDevWifi");
                    }
                    StateSampler.pending = false;
                }
            }
            szWifiBssid = wiInfo.getBSSID();
            // Blank text and the two placeholder values compared here are treated as having no
            // BSSID.
            if (FileUtils.isBlank(szWifiBssid) || "00:00:00:00:00:00".equals(szWifiBssid) || "02:00:00:00:00:00".equals(szWifiBssid)) {
                szWifiBssid = null;
            }
            int ipAddress = wiInfo.getIpAddress();
            String szWifiLocalIp;
            // getIpAddress packs the IPv4 address with the first octet in the lowest byte, so the
            // bytes are printed from least to most significant; 0 means there is no address.
            if (ipAddress == 0) {
                szWifiLocalIp = null;
            } else {
                Locale locale = Locale.ROOT;
                szWifiLocalIp = String.format(locale, "%d.%d.%d.%d", Integer.valueOf(ipAddress & 255), Integer.valueOf((ipAddress >> 8) & 255), Integer.valueOf((ipAddress >> 16) & 255), Integer.valueOf((ipAddress >> 24) & 255));
            }
            // The key joins SSID, BSSID and local IP, and null parts appear as the text null, so a
            // change of network makes the cached external IP unusable.
            String szKey = szWifiSsid + szWifiBssid + szWifiLocalIp;
            Map CachedData;
            try {
                CachedData = (Map) this.cache.read();
            } catch (Throwable e) {
                Log2.warnException("NCsysStateDevWifi", e);
                CachedData = null;
            }
            String szWiFiExternalIP;
            // the external IP is cached for an hour per network
            lookupExternalIp:
            {
                if (CachedData != null) {
                    String cachedKey = (String) CachedData.get("KEY");
                    szWiFiExternalIP = (String) CachedData.get("EIP");
                    Long cachedTime = (Long) CachedData.get("STIME");
                    // Reuse needs the same key, a non-empty IP and a timestamp less than 3600000
                    // ms old; otherwise the stored file is deleted before a new lookup.
                    if (szKey.equals(cachedKey) && !FileUtils.isNullOrEmpty(szWiFiExternalIP) && cachedTime != null
                            && System.currentTimeMillis() - cachedTime < 3600000L) {
                        break lookupExternalIp;
                    }
                    this.cache.file.delete();
                }
                Semaphore returnLock = new Semaphore(0);
                PathHolder resultHolder = new PathHolder(1);
                // All fetch threads share the result holder and the semaphore, and the
                // ThreadJoiner releases a permit once every one of them has ended, so the wait
                // below ends at that point or after 10 seconds, whichever comes first.
                Thread[] threads = new Thread[IP_CHECK_URLS.size()];
                for (int hostnamesIterator = 0; hostnamesIterator < IP_CHECK_URLS.size(); hostnamesIterator++) {
                    String url = ServerUrls.resolveIpCheck((String) IP_CHECK_URLS.items[hostnamesIterator]);
                    (threads[hostnamesIterator] = new UrlFetchThread(url, resultHolder, returnLock)).start();
                }
                new ThreadJoiner(threads, returnLock).start();
                try {
                    if (returnLock.tryAcquire(10000L, TimeUnit.MILLISECONDS)) {
                        // A permit can also come from the joiner after all fetches have ended, so
                        // the holder's value is read as it stands then.
                        szWiFiExternalIP = (String) resultHolder.value;
                    } else {
                        szWiFiExternalIP = null;
                    }
                } catch (InterruptedException t) {
                    szWiFiExternalIP = null;
                }
                // Only a found IP is cached, so a failed lookup is tried again on the next call.
                if (szWiFiExternalIP != null) {
                    HashMap aCacheData = new HashMap();
                    aCacheData.put("KEY", szKey);
                    aCacheData.put("EIP", szWiFiExternalIP);
                    aCacheData.put("STIME", System.currentTimeMillis());
                    this.cache.write(aCacheData);
                }
            }
            String szDetectedExternalIPv6;
            findIpv6:
            {
                try {
                    // Takes the first non-loopback IPv6 address, on any interface, whose first
                    // group is not in IPV6_PREFIXES; an error or no match leaves null.
                    ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface networkInterface : interfaces) {
                        ArrayList<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
                        for (InetAddress address : addresses) {
                            if (!address.isLoopbackAddress() && address instanceof Inet6Address) {
                                szDetectedExternalIPv6 = address.getHostAddress().toUpperCase();
                                String prefix = szDetectedExternalIPv6.substring(0, szDetectedExternalIPv6.indexOf(':'));
                                if (IPV6_PREFIXES.contains(prefix)) {
                                    continue;
                                }
                                // strip the scope id
                                int scopeIndex = szDetectedExternalIPv6.indexOf('%');
                                if (scopeIndex >= 0) {
                                    szDetectedExternalIPv6 = szDetectedExternalIPv6.substring(0, scopeIndex);
                                }
                                break findIpv6;
                            }
                        }
                    }
                } catch (Throwable e2) {
                }
                szDetectedExternalIPv6 = null;
            }
            // The Wi-Fi standard is read from WifiInfo only on API 30 and later; below that, code
            // 0 is used.
            WifiStandard wifiStandard = WifiStandard.fromCode(Build.VERSION.SDK_INT >= 30 ? wiInfo.getWifiStandard() : 0);
            String szWifiBssidPrefix = bssidTruncated(3, szWifiBssid);
            // With storeFullBssid the tail starts at index 9, which on a BSSID of six
            // colon-separated groups covers the last three groups; otherwise Integer.MAX_VALUE is
            // beyond any length, so the tail is null.
            int tailStart = DeviceInfo.AppConfig.settings.storeFullBssid.value ? 9 : Integer.MAX_VALUE;
            String szWifiBssidTail = szWifiBssid != null && !szWifiBssid.isEmpty() && tailStart >= 0 && tailStart <= szWifiBssid.length()
                    ? szWifiBssid.substring(tailStart) : null;
            // The full BSSID goes into the sample only as the CommonUtils.sha512Hex value, next to
            // the prefix and the optional tail.
            String szWifiBssidHash = CommonUtils.sha512Hex(szWifiBssid);
            String szExternalIpPrefix = bssidTruncated(3, szWiFiExternalIP);
            // Keeping three groups of a dotted IPv4 address and appending .0 records only its
            // network, in the form x.y.z.0; the IPv6 value keeps four groups.
            String szExternalIpNetwork = szExternalIpPrefix != null ? szExternalIpPrefix + ".0" : null;
            String szIpv6Prefix = bssidTruncated(4, szDetectedExternalIPv6);
            int rssi = wiInfo.getRssi();
            // Out-of-range values become Short.MIN_VALUE: RSSI must lie strictly between -127 and
            // 0, link speed between 1 and 32767, and frequency between 1000 and 32767.
            short nRssi = rssi < 0 && rssi > -127 ? (short) rssi : Short.MIN_VALUE;
            int linkSpeed = wiInfo.getLinkSpeed();
            short nLinkSpeed = linkSpeed > 0 && linkSpeed <= 32767 ? (short) linkSpeed : Short.MIN_VALUE;
            int frequency = wiInfo.getFrequency();
            short nFrequency = frequency >= 1000 && frequency <= 32767 ? (short) frequency : Short.MIN_VALUE;
            WifiSample wifiSample = new WifiSample(szWifiSsid, szWifiBssidPrefix, szWifiBssidTail, szWifiBssidHash, szExternalIpNetwork,
                    szIpv6Prefix, nRssi, nLinkSpeed, nFrequency, wsConnectionState, wifiStandard);
            SysStateMonitor.addSample(deviceState, wifiSample);
        } else {
            if (StateSampler.pending) {
                Log2.debugObject("Stop train sampling because device disconnected from the Wi-Fi", "NCsysStateDevWifi");
                StateSampler.pending = false;
            }
            szWifiBssid = "";
        }
        List<ScanResult> anList;
        // Scan results are read only on API 24 and later with fine-location permission; sorting by
        // level, highest first, makes the count limit below keep the strongest networks.
        if (Build.VERSION.SDK_INT >= 24 && org.osmdroid.tileprovider.modules.g.f(Permission.ACCESS_FINE_LOCATION)
                && wiManager.isWifiEnabled()) {
            anList = wiManager.getScanResults();
            anList.sort((a, b) -> Integer.compare(b.level, a.level));
        } else {
            anList = null;
        }
        if (anList == null || anList.size() == 0) {
            return;
        }
        this.anSsids = new ArrayList<>();
        this.anBssids = new ArrayList<>();
        this.anBssidTails = new ArrayList<>();
        this.anBssidHashes = new ArrayList<>();
        this.anRssis = new ArrayList<>();
        this.anFrequencies = new ArrayList<>();
        this.anTimestamps = new ArrayList<>();
        this.anWifiStandards = new ArrayList<>();
        int i = 0;
        for (ScanResult aResultItem : anList) {
            String szLocalBssid = aResultItem.BSSID;
            if (FileUtils.isBlank(szLocalBssid) || "00:00:00:00:00:00".equals(szLocalBssid) || "02:00:00:00:00:00".equals(szLocalBssid)) {
                szLocalBssid = null;
            }
            // An entry is considered only when szWifiBssid is non-null and differs from the
            // entry's BSSID, which skips the connected access point; after a disconnect
            // szWifiBssid is empty, so no entry is skipped for this reason.
            if (szWifiBssid != null && !szWifiBssid.equals(szLocalBssid)) {
                long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                // ScanResult.timestamp counts microseconds since boot; dividing by 1000 and adding
                // the wall-clock time of boot gives the scan time in epoch milliseconds.
                long lScanTime = aResultItem.timestamp / 1000L + bootTime;
                ActivityRecord activityBefore = ActivityRecognizer.instance.activityAt(System.currentTimeMillis());
                int standardCode = Build.VERSION.SDK_INT >= 30 ? aResultItem.getWifiStandard() : 0;
                // Only scans no older than the current activity's interval are kept; when no
                // activity is known, no entry is kept.
                if (activityBefore != null && System.currentTimeMillis() - activityBefore.intervalMs <= lScanTime) {
                    String szLocalSsid = cleanSsid(aResultItem.SSID);
                    String szLocalBssidPrefix = bssidTruncated(3, szLocalBssid);
                    int localTailStart = DeviceInfo.AppConfig.settings.storeFullBssid.value ? 9 : Integer.MAX_VALUE;
                    String szLocalBssidTail;
                    if (szLocalBssid != null && !szLocalBssid.isEmpty() && localTailStart >= 0 && localTailStart <= szLocalBssid.length()) {
                        szLocalBssidTail = szLocalBssid.substring(localTailStart);
                    } else {
                        szLocalBssidTail = null;
                    }
                    String szLocalBssidHash = CommonUtils.sha512Hex(szLocalBssid);
                    int nRssiValue = aResultItem.level;
                    short nRssi = nRssiValue < 0 && nRssiValue > -127 ? (short) nRssiValue : Short.MIN_VALUE;
                    int nFreqValue = aResultItem.frequency;
                    // Unlike in the connected sample, neighbour frequencies are clamped to the
                    // short range instead of being marked as missing.
                    short nFreq = nFreqValue >= 32767 ? (short) 32767
                            : nFreqValue <= -32768 ? Short.MIN_VALUE : (short) nFreqValue;
                    WifiStandard wifiStandard2 = WifiStandard.fromCode(standardCode);
                    long lTimeDiff = System.currentTimeMillis() - lScanTime;
                    this.anSsids.add(szLocalSsid);
                    this.anBssids.add(szLocalBssidPrefix);
                    this.anBssidTails.add(szLocalBssidTail);
                    this.anBssidHashes.add(szLocalBssidHash);
                    this.anRssis.add(Short.valueOf(nRssi));
                    this.anFrequencies.add(Short.valueOf(nFreq));
                    this.anWifiStandards.add(wifiStandard2);
                    // Stores the scan's age in milliseconds, not its time.
                    this.anTimestamps.add(Long.valueOf(lTimeDiff));
                    i++;
                }
                // Checked after each considered entry, so the loop stops once the number of kept
                // entries reaches wifiNbSamples.
                if (i >= DeviceInfo.AppConfig.settings.wifiNbSamples.value) {
                    break;
                }
            }
        }
        // With no kept neighbour, no WifiNbResult is sent.
        if (i == 0) {
            return;
        }
        String[] ssids = this.anSsids.toArray(new String[0]);
        String[] bssids = this.anBssids.toArray(new String[0]);
        String[] bssidTails = this.anBssidTails.toArray(new String[0]);
        String[] bssidHashes = this.anBssidHashes.toArray(new String[0]);
        short[] rssis = collectionToShortArray(this.anRssis);
        short[] freqs = collectionToShortArray(this.anFrequencies);
        WifiStandard[] wifiStandards = this.anWifiStandards.toArray(new WifiStandard[0]);
        ArrayList<Long> timestampList = this.anTimestamps;
        long[] timestamps;
        // Mirrors collectionToShortArray for longs: an empty list gives null, and null elements
        // become Long.MIN_VALUE.
        if (timestampList != null && timestampList.size() != 0) {
            timestamps = new long[timestampList.size()];
            int iPos = 0;
            for (Long aTime : timestampList) {
                timestamps[iPos] = aTime != null ? aTime.longValue() : Long.MIN_VALUE;
                iPos++;
            }
        } else {
            timestamps = null;
        }
        // The last value is the total number of scan results, not only the kept ones, and the cast
        // to short wraps above 32767.
        short c = (short) anList.size();
        WifiNbResult aRes = new WifiNbResult(ssids, bssids, bssidTails, bssidHashes, rssis, freqs, wifiStandards, timestamps, c);
        SysStateMonitor.addSample(deviceState, aRes);
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }

    /** The one the session runs (SessionRecorder.SAMPLERS). */
    public static final WifiStateSampler INSTANCE = new WifiStateSampler();
}
