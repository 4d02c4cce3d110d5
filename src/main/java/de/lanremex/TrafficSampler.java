package de.lanremex;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.util.SparseArray;

import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.SampleBase2;
import de.valrolin.data.impl.TrafficDetails;
import de.valrolin.data.impl.TrafficSample;
import org.osmdroid.tileprovider.modules.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * last is the committed previous reading. current is the pending one until stSampleFinish decides
 * whether it becomes last.
 */
public final class TrafficSampler extends BaseService
{
	/**
	 * Persists the last committed reading so deltas survive a restart. It is read in start and
	 * deleted in stop.
	 */
	public final SerialFileStore cache = new SerialFileStore("NCsysStateDevTraffic", 18000000L);
	public TrafficData last;
	public TrafficData current;
	public boolean started;

	@Override
	public final void closingFile(ValueWriter wr, long timeFrom, long timeTo)
			throws DataAccessException
	{
		// Writes no per-app records when g.f is false for PACKAGE_USAGE_STATS.
		if(!g.f(Permission.PACKAGE_USAGE_STATS))
			return;

		String imsi = g.a(0).getSubscriberId();
		SparseArray<String> packages = CellularInfo.getUidPackages();
		int[] uids = new int[packages.size()];

		for(int i = 0; i < packages.size(); ++i)
			uids[i] = packages.keyAt(i);
		// Sorting makes records come out in ascending uid order.
		Arrays.sort(uids);

		NetworkStatsManager manager;
		
		// The manager is fetched once and cached in g.l.
		if((manager = g.l) == null)
			manager = g.l = (NetworkStatsManager)
					g.a_3.getSystemService("netstats");

		// After each uid its returned buckets are appended here, and the list is passed to every
		// later query.
		ArrayList<NetworkStats.Bucket> tempList = new ArrayList<>(100);

		try
		{
			for(int uid :  uids)
			{
				Map<String, NetworkStats.Bucket> wifiTraffic = NetStatsUtils.queryBuckets(tempList,
						manager, ConnectivityManager.TYPE_WIFI, null, timeFrom, timeTo, uid);

				Map<String, NetworkStats.Bucket> mobileTraffic = NetStatsUtils.queryBuckets(tempList,
						manager, ConnectivityManager.TYPE_MOBILE, imsi, timeFrom, timeTo, uid);

				// The TreeSet merges both key sets in sorted order. Each category yields one
				// record even if only one network reports it.
				Set<String> categories =
						new TreeSet<>();
				categories.addAll(wifiTraffic.keySet());
				categories.addAll(mobileTraffic.keySet());

				for(String key : categories)
				{
					NetworkStats.Bucket wb = wifiTraffic.get(key);
					NetworkStats.Bucket mb = mobileTraffic.get(key);
					// The time range comes from the Wi-Fi bucket when present, otherwise from the
					// mobile one.
					NetworkStats.Bucket first = wb == null ? mb : wb;
					long tf = first.getStartTimeStamp();
					long tt = first.getEndTimeStamp();
					float wifiRx = wb == null ? 0f : NetStatsUtils.clampToKb(wb.getRxBytes());
					float wifiTx = wb == null ? 0f : NetStatsUtils.clampToKb(wb.getTxBytes());
					float mobileRx = mb == null ? 0f : NetStatsUtils.clampToKb(mb.getRxBytes());
					float mobileTx = mb == null ? 0f : NetStatsUtils.clampToKb(mb.getTxBytes());
					String app = packages.get(uid);
					
					TrafficRecord rec = new TrafficRecord(app, tf, tt, wifiRx, wifiTx, mobileRx,
							mobileTx);
					((BinaryDataStream)wr).writeData(rec);
				}
				
				tempList.addAll(wifiTraffic.values());
				tempList.addAll(mobileTraffic.values());
			}
		} catch(SecurityException e)
		{
			// A SecurityException ends the loop for the remaining uids. Records already written
			// stay in the file.
			Log2.warnException("NCsysStateDevTraffic", e);
		}
	}


	@Override
	public final void stAddSample(SysStateMonitor sampler, DeviceState cr)
	{
		// Totals are read before any file parsing so they are as close as possible to the sample
		// time.
		long all = TrafficStats.getTotalRxBytes(); // do as soon as the sample arrives
		long allTx = TrafficStats.getTotalTxBytes();
		long mobile = TrafficStats.getMobileRxBytes();
		long mobileTx = TrafficStats.getMobileTxBytes();
		SampleBase2 leaf;

		// A negative total (TrafficStats.UNSUPPORTED) clears both readings. The next sample then
		// has no baseline and adds nothing.
		if(all < 0)
		{
			current = null;
			last = null;
			leaf = null;
		} else
		{
			SparseArray<String> packages = CellularInfo.getUidPackages();
			int[] uids = new int[packages.size()];

			for(int i = 0; i < packages.size(); ++i)
				uids[i] = packages.keyAt(i);
			Arrays.sort(uids);

			String content;
			HashMap<String, de.lanremex.TrafficDetails> details;

			if(NetStatsUtils.canReadStats)
			{
				try
				{
					content = FileUtils.readFileText(NetStatsUtils.QTAGUID_STATS_FILE
							.getAbsolutePath());
					details = NetStatsUtils.parseXtTrafficDetails(content, packages);
				} catch(LocalizedException e)
				{
					Log2.logException("NCsysHlpData", e);
					details = null;
				}
			} else
				details = null;

			TrafficData last = this.last;
			// current is built even when no sample is emitted, so a commit still sets it as the
			// new baseline.
			current = new TrafficData(cr.startTime, all, allTx, mobile, mobileTx, last, details);

			final TrafficData tc = current;

			if(last == null)
				leaf = null;
			else if(cr.startTime <= last.timestamp)
			{
				leaf = null;
			} else
			{
				// Elapsed time is rounded to seconds. Example: 1499 ms gives 1; 400 ms rounds to 0
				// and is then forced to 1.
				int sp = (int)Math.round((cr.startTime - last.timestamp) * 1E-3);

				if(cr.startTime > last.timestamp)
				{
					if(sp == 0) // if time elapsed is less than a seconds
						sp = (cr.startTime - last.timestamp) > 0 ? 1 : -1;

					float downloadSpeed = NetStatsUtils.bytesToKbOrNaN(all - last.allRx);
					float uploadSpeed = NetStatsUtils.bytesToKbOrNaN(allTx - last.allTx);

					// If either total delta is NaN, both become NaN so the pair stays consistent.
					if(Float.isNaN(downloadSpeed) || Float.isNaN(uploadSpeed))
						downloadSpeed = uploadSpeed = Float.NaN;

					// A zero mobile counter in either reading turns both mobile deltas into NaN.
					boolean isFaulty = tc.mobileTx == 0 || tc.mobileRx == 0 ||
							last.mobileRx == 0 || last.mobileTx == 0;
					float mobileDown = isFaulty ? Float.NaN : NetStatsUtils.bytesToKbOrNaN(
							tc.mobileRx - last.mobileRx);
					float mobileUp = isFaulty ? Float.NaN : NetStatsUtils.bytesToKbOrNaN(
							tc.mobileTx - last.mobileTx);

					if(Float.isNaN(mobileDown) || Float.isNaN(mobileUp))
						mobileDown = mobileUp = Float.NaN;

					TrafficSample ts = new TrafficSample(sp, downloadSpeed, uploadSpeed, mobileDown,
							mobileUp, all, allTx, mobile, mobileTx);
					leaf = ts;

					// Per-app details are added only when both readings have them. Apps absent
					// from the previous reading are skipped.
					if(details != null && last.details != null)
					{
						for(Map.Entry<String, de.lanremex.TrafficDetails> entry : details.entrySet())
						{
							de.lanremex.TrafficDetails td = entry.getValue();
							de.lanremex.TrafficDetails ltd = (de.lanremex.TrafficDetails)last.details.get(entry.getKey());

							/*
							 * Ignore when no differences in data transfer are observed.
							 */
							if(ltd == null || td == null || (ltd.wifiRx == td.wifiRx &&
									ltd.mobileRx == td.mobileRx && ltd.wifiTx == td.wifiTx &&
									ltd.mobileTx == td.mobileTx))
								continue;

							TrafficDetails target = TrafficDetails.DEFAULT;
							float wifiRx = NetStatsUtils.clampToKb(td.wifiRx - ltd.wifiRx);
							float wifiTx = NetStatsUtils.clampToKb(td.wifiTx - ltd.wifiTx);
							float mobileRx = NetStatsUtils.clampToKb(td.mobileRx - ltd.mobileRx);
							float mobileTxKb = NetStatsUtils.clampToKb(td.mobileTx - ltd.mobileTx);
							String name = td.name;
							target = new TrafficDetails(name, wifiRx, wifiTx,
								mobileRx, mobileTxKb);
							ts.items.add(target);
						}
					}
				} else
				{
					leaf = null;
				}
			}
		}

		// A null leaf is ignored by addSample.
		SysStateMonitor.addSample(cr, leaf);
	}


	@Override
	public final void stSampleFinish(boolean commit)
	{
		// Only a commit advances and persists the baseline. If not committed, last stays, so the
		// next delta spans both intervals.
		if(commit)
		{
			last = current;
			cache.write(current);
		}

		current = null;
	}


	@Override
	public final void start()
	{
		if(started)
			return;

		started = true;
		// Restores the persisted baseline so the first sample after a restart can compute deltas.
		last = (TrafficData)cache.read();
	}


	@Override
	public final void stop()
	{
		if(!started)
			return;

		started = false;
		last = current = null;
		// Deleting the cache means the next start begins without a baseline.
		cache.file.delete();
	}
}
