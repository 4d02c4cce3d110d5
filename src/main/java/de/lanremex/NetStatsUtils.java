package de.lanremex;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * A collection of helper methods to access Operation System APIs to query for network statistics.
 */
public abstract class NetStatsUtils {


  /**
   * The file from which to read detailed traffic stats.
   */
  public static final File QTAGUID_STATS_FILE = new File("/proc/net/xt_qtaguid/stats");

  /**
   * Can we read the details of traffic from {@link #QTAGUID_STATS_FILE}?
   */
  public static final boolean canReadStats = QTAGUID_STATS_FILE.canRead();

  /**
   * Cleared after the first parse warning, so at most one warning is logged until it is set again.
   */
  public static boolean logErrors = true;

  /**
   * Convert given bytes to kB while maintaining decimal digits.
   * @param bytes the bytes to convert
   * @return the converted number, at least zero
   */
  public static float clampToKb(long bytes) {
    // Negative counters clamp to 0. For example, 1536 bytes gives 1.5.
    return Math.max(0F, bytes / 1024F);
  }

  /**
   * Parses a csv stats file with network traffic details.
   */
  public static HashMap parseXtTrafficDetails(String raw, SparseArray mapping) {
    // Null or empty input returns null, not an empty map.
    if (FileUtils.isNullOrEmpty(raw)) {
      return null;
    }
    // cat /proc/net/xt_qtaguid/stats gives a result like (without embedded CR):
    // idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets
    //     tx_bytes tx_packets rx_tcp_bytes rx_tcp_packets rx_udp_bytes
    //     rx_udp_packets rx_other_bytes rx_other_packets tx_tcp_bytes
    //     tx_tcp_packets tx_udp_bytes tx_udp_packets tx_other_bytes tx_other_packets
    // 4 wlan0 0x0 3203 0 7300 23 6639 33 1839 11 5461 12 0 0 592 7 4041 14 6 12
    ObjectArray entries;
    HashMap map = new HashMap();
    if (FileUtils.isNullOrEmpty(raw)) {
      entries = new StringTuple(new StringList());
    } else {
      entries = StringUtils.parseTokens(raw, "\n");
    }
    StringList cols = new StringList();
    // the first line is the header
    for (int i = 1; i < entries.size(); i++) {
      String line = (String) entries.items[i];
      if (FileUtils.isNullOrEmpty(line)) {
        continue;
      }
      try {
        StringUtils.splitInto(cols, line, " \t");
        // Shorter or longer lines are skipped without a warning.
        if (cols.size != 21) {
          continue;  // a full line has 21 columns
        }
        String iface = (String) cols.elements[1];
        String uidRaw = (String) cols.elements[3];
        int uid = Integer.parseInt(uidRaw);
        Object mapped = mapping.get(uid);
        String pkgName = (String) mapped;
        if (FileUtils.isBlank(pkgName)) {
          // An unmapped uid gets a key such as "[null 3203]". Locale.ROOT keeps the digits ASCII.
          pkgName = String.format(Locale.ROOT, "[%s %d]", "null", uid);
        }
        // All rows for the same package are summed into one TrafficDetails.
        TrafficDetails data = (TrafficDetails) map.get(pkgName);
        if (data == null) {
          data = new TrafficDetails(pkgName);
          map.put(pkgName, data);
        }
        accumulateTraffic(data, cols);
      } catch (Throwable e) {
        // A NumberFormatException or a bad cast on one line skips only that line.
        if (logErrors) {
          String nm = "NCsysHlpData";
          String msg = "xtReadPackageTrafficDetails: %s";
          Log2.warnFormat(nm, msg, line);
          logErrors = false;
        }
      }
    }
    return map;
  }

  /**
   * Queries the buckets for the given uid, keyed by "start-end"; buckets are reused from the
   * cache while it has any.
   */
  public static HashMap queryBuckets(
      ArrayList cache,
      NetworkStatsManager nsm,
      int networkType,
      String subscriberId,
      long startTime,
      long stopTime,
      int uid) {
    try {
      // A null subscriberId is passed as "".
      NetworkStats stats = nsm.queryDetailsForUid(
          networkType,
          subscriberId == null ? "" : subscriberId,
          startTime,
          stopTime,
          uid);
      HashMap result = new HashMap();
      while (stats.hasNextBucket()) {
        NetworkStats.Bucket bucket;
        // Cached buckets are taken from the end of the list, so no elements shift.
        if (cache.isEmpty()) {
          bucket = new NetworkStats.Bucket();
        } else {
          bucket = (NetworkStats.Bucket) cache.remove(cache.size() - 1);
        }
        SystemServices.fillNextBucket(stats, bucket);
        StringBuilder key = new StringBuilder(50);
        key.append(Long.toString(bucket.getStartTimeStamp())).append('-').append(
            Long.toString(bucket.getEndTimeStamp()));
        // The key looks like "1000-2000". A later bucket with the same range replaces the earlier
        // one.
        result.put(key.toString(), bucket);
      }
      stats.close();
      return result;
    } catch (Throwable e) {
      // Any failure yields null, so callers must check before using the map.
      return null;
    }
  }

  public static void accumulateTraffic(TrafficDetails dst, StringList row) {
    String iface = (String) row.elements[1];
    // Loopback traffic is never counted.
    if ("lo".equals(iface)) {
      return;  // ignore loopback
    }
    // Columns 5 and 7 are rx_bytes and tx_bytes in the header layout. A non-numeric value throws
    // NumberFormatException.
    long rx = Long.parseLong((String) row.elements[5]);
    long tx = Long.parseLong((String) row.elements[7]);
    // Only wlan* and rmnet* interfaces are counted; traffic on any other interface is dropped.
    if (iface.startsWith("wlan")) {
      dst.wifiRx += rx;
      dst.wifiTx += tx;
    } else if (iface.startsWith("rmnet")) {
      dst.mobileRx += rx;
      dst.mobileTx += tx;
    }
  }

  /**
   * Convert bytes to KiB or NaN, if bytes < 0.
   *
   * @param bytes the bytes to convert
   * @return the kilobyte representation or (!!) NaN
   */
  public static float bytesToKbOrNaN(long bytes) {
    // A negative count means unknown and gives NaN. For example, 2048 bytes gives 2.0.
    if (bytes < 0) {
      return Float.NaN;
    }
    return bytes / 1024F;
  }
}
