/*
 * Builds per-SIM cellular measurements for two slots and adds them to a DeviceState each time
 * stAddSample runs. One cell-info list is read per call, and its registered entries are indexed.
 * Each slot then gets a serving cell, which providerForCellInfo or providerForStrength maps to a
 * mapper that produces a CellRecord. When no record results, buildFallbackSample is used instead.
 * After a serving record, the code may start a signal boost and gathers the following unregistered
 * cells into a CellNb through the SampleQueue lists. The cached SignalStrength per slot lives in
 * strengths and strengthTimes, and start() registers the per-slot listeners or callbacks and the
 * poll timer that stop() removes again.
 */
package de.lanremex

import android.os.Build
import android.os.SystemClock
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthGsm
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr
import android.telephony.CellSignalStrengthWcdma
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.telephony.gsm.GsmCellLocation
import java.util.Timer
import java.util.regex.Pattern
import de.valrolin.data.impl.CellRecord
import de.valrolin.data.impl.CellNb
import de.valrolin.data.impl.ConnectionState
import de.valrolin.data.impl.SampleListener
import de.valrolin.data.impl.DeviceState
import org.osmdroid.tileprovider.modules.g

class CellSignalSampler : SampleListener, CellDataSource, BaseService(), SignalOptions {

	companion object {
		/**
		 * Set once in the companion init by an exact, case-sensitive comparison with "samsung". It
		 * decides two things: whether -51 readings are dropped, and whether the poll timer also
		 * runs on API 29.
		 */
		@JvmField
		val isSamsung: Boolean
		/**
		 * Used as the list-position bound for neighbours only when DeviceInfo.instance is null.
		 * The bound counts positions in the whole list, not neighbours: with the serving cell at
		 * index 0 and a limit of 5, only indices 1 to 4 are scanned.
		 */
		const val NEIGHBOUR_LIMIT = 5

		@JvmStatic
		fun providerForStrength(strength: CellSignalStrength?): CdmaCellMapper? {
			if (strength is CellSignalStrengthGsm) {
				return GsmCellReader
			}
			if (strength is CellSignalStrengthWcdma) {
				return CellSampler.wcdmaInstance
			}
			if (strength is CellSignalStrengthLte) {
				return LteCellInfoMapper
			}
			// CellSignalStrengthNr only exists from API 29, so the SDK test must be evaluated
			// before the type check.
			return if (Build.VERSION.SDK_INT >= 29 && strength is CellSignalStrengthNr) CellSampler.nrInstance else null
		}

		@JvmStatic
		fun providerForCellInfo(cellInfo: CellInfo?): CdmaCellMapper? {
			if (cellInfo is CellInfoCdma) {
				return null
			}
			if (cellInfo is CellInfoGsm) {
				return GsmCellReader
			}
			if (cellInfo is CellInfoLte) {
				return LteCellInfoMapper
			}
			if (cellInfo is CellInfoWcdma) {
				return CellSampler.wcdmaInstance
			}
			return if (Build.VERSION.SDK_INT > 28 && cellInfo is CellInfoNr) CellSampler.nrInstance else null
		}

		init {
			isSamsung = "samsung" == DeviceInfo.manufacturer
		}
	}

	/**
	 * Index is the SIM slot (0 or 1). stAddSample clears an entry once its time is more than 60 s
	 * old.
	 */
	@JvmField val strengths = arrayOfNulls<SignalStrength>(2)
	/**
	 * Compared against System.currentTimeMillis(), so entries must be wall-clock milliseconds
	 * rather than elapsed-realtime values.
	 */
	@JvmField val strengthTimes = LongArray(2)
	val listeners = arrayOfNulls<SimSlotListener>(2)
	/**
	 * Positions in the current cell-info list whose isRegistered is true, rebuilt on every
	 * stAddSample call. Slot 0 takes the first entry; slot 1 takes the second, or the first when
	 * only one exists.
	 */
	val registeredIndices = IntList().also { it.ensureCapacity(2) }
	/**
	 * Non-null only on API 31 and later, where TelephonyCallback replaces PhoneStateListener.
	 */
	val callbacks: Array<TelephonyCallback?>?
	var started = false
	var timer: Timer? = null
	var lastCellInfo: CellInfo? = null
	var lastCellInfoStamp = 0L

	/**
	 * Builds a record from the cached SignalStrength alone, without cell info. The result is null
	 * when strength is null or isGsm is false. On API 28 and below it builds a GSM or LTE record
	 * inline; from API 29 it delegates the first cellSignalStrengths entry to its mapper.
	 */
	fun buildFallbackSample(
		slot: Int,
		tm: TelephonyManager,
		strength: SignalStrength?
	): CellRecord? {
		val sample: CellRecord
		if (strength != null && strength.isGsm) {
			var strTime: Int
			val it = strengthTimes[slot]
			val diff = System.currentTimeMillis() - it

			// Age of the strength in ms, or Int.MIN_VALUE when 60 s or more away in either
			// direction. For example, a time 1,500 ms ago gives 1500, while one 61,000 ms ago
			// gives Int.MIN_VALUE.
			strTime = if (Math.abs(diff) < 60000L) diff.toInt() else Int.MIN_VALUE
			if (Build.VERSION.SDK_INT <= 28) {
				val signal = SignalUtils.getLteRsrp(strength)
				// A Short.MIN_VALUE LTE RSRP means there is no LTE reading, so the record is built
				// as GSM; otherwise the LTE branch below runs.
				if (signal == Short.MIN_VALUE) {
					val location = SignalUtils.getCellLocationForSlot(tm, slot)
					val rawCid = CellularInfo.cellId(location)
					val cid = SignalUtils.isValidInt(rawCid, 268435455)
					val lac = CellularInfo.areaCode(location)

					val nrInfo = NetworkState(slot)

					val mcc = CellularInfo.networkMcc(tm)
					val mnc = CellularInfo.networkMnc(tm)
					val networkName = tm.networkOperatorName
					val networkType = CellularInfo.nwTechnology(tm)

					val level = SignalUtils.toDbm(SignalUtils.getSignalDbm(strength).toInt())
					val ber = strength.gsmBitErrorRate.toShort()
					// Bit error rate is kept only within 0..7; a value such as 99 becomes
					// Short.MIN_VALUE.
					val ber2 = if (ber <= 7 && ber >= 0) ber else Short.MIN_VALUE
					val nrConnected = DeviceInfo.isUsing5G()

					// Fields that a SignalStrength cannot supply are filled with MIN_VALUE
					// sentinels and TriState.UNKNOWN. An invalid cid is widened to Long.MIN_VALUE
					// so the sentinel survives in the long field.
					sample = CellRecord(
						slot.toByte(), networkType, NetworkType3.GSM,
						networkName, mcc, mnc,
						level, Short.MIN_VALUE, if (cid == Int.MIN_VALUE) Long.MIN_VALUE else cid.toLong(),
						nrInfo.channelNumber, lac,
						ber2,
						Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
						Short.MIN_VALUE,
						Int.MIN_VALUE,
						Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
						Int.MIN_VALUE,
						TriState.UNKNOWN, TriState.UNKNOWN, TriState.UNKNOWN, NetworkRestriction.NONE,
						nrConnected,
						TriState.UNKNOWN,
						Long.MIN_VALUE, null, null, strTime, CellEventType.CELL_SIGNAL_STRENGTH, CellConnectionState.UNKNOWN
					)
					return sample
				}
				val location = SignalUtils.getCellLocationForSlot(tm, slot)
				val rawCid = CellularInfo.cellId(location)
				val cid = SignalUtils.isValidLong(rawCid, 268435455)
				val lac = CellularInfo.areaCode(location)

				// A primary scrambling code is taken only from a GsmCellLocation whose psc is not
				// -1.
				val psc =
					if (location is GsmCellLocation
						&& location.psc != -1) {
						location.psc.toShort()
					}
					else Short.MIN_VALUE

				val nrInfo = NetworkState(slot)
				val num = DeviceInfo.isUsing5G()
				val level = SignalUtils.toDbm(SignalUtils.getLteRsrp(strength).toInt())
				val networkType = CellularInfo.nwTechnology(tm)
				val networkName = tm.networkOperatorName
				val mcc = CellularInfo.networkMcc(tm)
				val mnc = CellularInfo.networkMnc(tm)
				val rsrq = SignalUtils.invokeSignalInt(
					SignalUtils.lteRsrqMethod,
					strength)

				// An Int.MIN_VALUE result becomes the Short.MIN_VALUE sentinel; any other value is
				// narrowed with toShort.
				val rsrq2 = if (rsrq == Int.MIN_VALUE) Short.MIN_VALUE else rsrq.toShort()

				val rsrp = SignalUtils.invokeSignalInt(
					SignalUtils.lteRssnrMethod,
					strength)
				val rsrp2 = if (rsrp == Int.MIN_VALUE) Short.MIN_VALUE else rsrp.toShort()
				val rssnr = SignalUtils.invokeSignalInt(
					SignalUtils.lteCqiMethod,
					strength)
				// CQI values outside 0..30 are stored as Short.MIN_VALUE.
				val rssnr2 = (if (rssnr == Int.MIN_VALUE) Short.MIN_VALUE else rssnr.toShort()).let {
					if (it <= 30 && it >= 0) it else Short.MIN_VALUE
				}
				sample = CellRecord(
					slot.toByte(), networkType, NetworkType3.LTE,
					networkName, mcc, mnc,
					level, rsrq2, cid, nrInfo.channelNumber, lac,
					Short.MIN_VALUE, Short.MIN_VALUE,
					Short.MIN_VALUE, psc, rsrp2, rssnr2,
					Short.MIN_VALUE, Int.MIN_VALUE,
					Short.MIN_VALUE, Short.MIN_VALUE,
					Short.MIN_VALUE, Int.MIN_VALUE,
					nrInfo.endcAvail, nrInfo.nrAvail, nrInfo.dcnrRestr,
					nrInfo.nrMode, num,
					nrInfo.carrierAggr, nrInfo.cellId, null, nrInfo.bandwidths, strTime,
					CellEventType.CELL_SIGNAL_STRENGTH, CellConnectionState.UNKNOWN
				)
				return sample
			}
			// Only the first cellSignalStrengths entry is used. An empty list, or an entry without
			// a mapper, ends at the null return below.
			if (!strength.cellSignalStrengths.isEmpty()) {
				strength.cellSignalStrengths[0].let {
					val provider =
						providerForStrength(
							it
						)
					if (provider != null) {
						sample = provider.createSignalSample(
							slot,
							tm,
							it,
							strTime
						)

						return sample
					}
				}
			}
		}
		return null
	}

	// Records whether an LTE primary cell is served together with an NR secondary cell
	fun storeNrState(connected: Boolean) {
		// When isUsing5G() returns null, the stored flag is `connected` alone. Otherwise the two
		// are ORed, so a true from isUsing5G keeps it true even when connected is false. The
		// timestamp is written in both cases.
		if (DeviceInfo.isUsing5G() == null) {
			val monitor = DeviceInfo.instance.signalMonitor
			monitor.dualConnectivity = connected
			monitor.dualConnectivityTime = System.currentTimeMillis()
			return
		}
		val value = DeviceInfo.isUsing5G()!! || connected
		val monitor = DeviceInfo.instance.signalMonitor
		monitor.dualConnectivity = value
		monitor.dualConnectivityTime = System.currentTimeMillis()
	}

	override fun stAddSample(mon: SysStateMonitor, data: DeviceState) {
		val currentTime = System.currentTimeMillis()
		for (slot in 0 until 2) {
			if (strengths[slot] != null) {
				// Stale strengths are expired before the airplane-mode check, so they are dropped
				// even while no samples are taken.
				if (currentTime - strengthTimes[slot] > 60000L) {
					strengths[slot] = null
				}
			}
		}
		// In airplane mode no record, fallback or neighbour set is added for any slot.
		if (mon.airplaneMode) {
			return
		}
		val list: List<CellInfo>?
		if (g.f(Permission.ACCESS_FINE_LOCATION)) {
			// One list, read once per call, serves both slots. A null list returns from the whole
			// method with nothing added.
			list = g.a(0).allCellInfo ?: return
			// Setting size to 0 reuses the backing array instead of allocating a new one.
			registeredIndices.size = 0
			for (registeredIndex in 0 until list.size) {
				if (list[registeredIndex].isRegistered) {
					val values = registeredIndices.data
					if (registeredIndices.size >= (values?.size ?: 0)) {
						registeredIndices.ensureCapacity(-1)
					}
					registeredIndices.data[registeredIndices.size++] = registeredIndex
				}
			}
		} else {
			list = null
		}
		for (simSlot in 0 until 2) {
			val tm = g.a(simSlot)
			val strensgth = strengths[simSlot]
			// A slot without a manager is skipped completely, including its neighbour set.
			if (tm == null) {
				continue
			}

			// Without the fine-location list, the slot ends in buildFallbackSample here. If
			// useSignalStrength is off, the same fallback is reached later, because sample stays
			// null when list is null.
			if (list == null && SignalOptions.useSignalStrength) {
				val fallback = buildFallbackSample(
					simSlot,
					tm,
					strensgth
				)
				SysStateMonitor.addSample(data, fallback)
				continue
			}

			// From API 30 the list is split into groups of equal timestampMillis. On each change
			// of stamp, the previous group's "LTE primary plus NR secondary" result is stored and
			// the flags are reset. The first entry always differs from -1, so it stores false
			// before any flag is set.
			if (Build.VERSION.SDK_INT >= 30 && list != null && !list.isEmpty()) {
				var stamp = -1L
				var serving = false
				var lteServing = false
				var nrSecondary = false
				for (info in list) {
					serving = info.cellConnectionStatus == CellInfo.CONNECTION_PRIMARY_SERVING
							|| info.cellConnectionStatus == CellInfo.CONNECTION_SECONDARY_SERVING
					if (stamp != info.timestampMillis) {
						stamp = info.timestampMillis
						storeNrState(lteServing && nrSecondary)
						lteServing = false
						nrSecondary = false
					}
					val status = info.cellConnectionStatus
					if (status != CellInfo.CONNECTION_PRIMARY_SERVING) {
						if (status == CellInfo.CONNECTION_SECONDARY_SERVING && info is CellInfoNr) {
							nrSecondary = true
						}
						continue
					}
					if (info is CellInfoLte) {
						lteServing = true
					}
				}
				// The last group is stored only if the final entry scanned is primary or secondary
				// serving, because serving is overwritten on each entry.
				if (serving) {
					storeNrState(lteServing && nrSecondary)
				}
			}

			var sample: CellRecord? = null
			if (list != null && !list.isEmpty()) {
				// Picks the same registered position the overview describes; the regIndex <
				// list.size check keeps an out-of-range position from being read.
				val regIndex =
					when {
						simSlot == 0 -> registeredIndices.data[0]
						registeredIndices.size == 1 -> registeredIndices.data[0]
						else -> registeredIndices.data[1]
					}
				if (regIndex < list.size) {
					val cellInfo = list[regIndex]
					// Checked again because the chosen position is not guaranteed to be a
					// registered cell.
					if (cellInfo.isRegistered) {
						var stamp = cellInfo.timeStamp
						if (stamp == 0L) {
							if (cellInfo != lastCellInfo) {
								lastCellInfo = cellInfo
								lastCellInfoStamp = SystemClock.elapsedRealtimeNanos()
							}
							stamp = lastCellInfoStamp
						}
						// stamp is in nanoseconds and elapsedRealtime in milliseconds. For
						// example, stamp 5,000,000,000 ns is 5000 ms, so at elapsedRealtime 7000
						// the age is 2000 ms.
						val age =
							SystemClock.elapsedRealtime() - stamp / 1000000L
						val millis = if (Math.abs(age) < 60000L) age.toInt() else Int.MIN_VALUE
						// Cell info 60 s old or more yields no record here, so the slot falls
						// through to the fallback.
						if (millis != Int.MIN_VALUE) {
							val factory = providerForCellInfo(cellInfo)
							if (factory != null) {
								if (strensgth != null) {
									val strAge = System.currentTimeMillis() - strengthTimes[simSlot]
									val strMillis = if (Math.abs(strAge) < 60000L) strAge.toInt() else Int.MIN_VALUE
									// millis > strMillis means the cached strength is newer than
									// the cell info, so the strength is merged in. Otherwise the
									// cell info is used alone in the else branch.
									if (strMillis != Int.MIN_VALUE && millis > strMillis) {
										val sdk = Build.VERSION.SDK_INT
										if (sdk <= 28) {
											// API 28 and below: a missing LTE RSRP with a GSM
											// mapper builds a GSM record, and a present RSRP with
											// an LTE mapper builds an LTE record. Any other
											// combination leaves sample null and leads to the
											// fallback.
											if (SignalUtils.getLteRsrp(strensgth) == Short.MIN_VALUE) {
												if (factory is GsmCellReader) {
													val gsm = cellInfo as CellInfoGsm
													// mccString and mncString exist only from API 28;
													// earlier versions format the integer codes through
													// MobileCodes.
													val hasMccString = sdk >= 28
													val cellIdentity: CellIdentityGsm = gsm.cellIdentity
													val arfcn: Int
													val bsic: Short
													// arfcn and bsic of CellIdentityGsm are only
													// available from API 24, so older versions get
													// sentinels.
													if (sdk >= 24) {
														arfcn = SignalUtils.isValidInt(cellIdentity.arfcn, 65535)
														bsic = SignalUtils.clampShort(cellIdentity.bsic, 0.toShort(), 63.toShort())
													} else {
														arfcn = Int.MIN_VALUE
														bsic = Short.MIN_VALUE
													}
													var ber = strensgth.gsmBitErrorRate.toShort()
													if (ber > 7 || ber < 0) {
														ber = Short.MIN_VALUE
													}
													val level = SignalUtils.toDbm(SignalUtils.getSignalDbm(strensgth).toInt())
													val mcc = if (hasMccString) cellIdentity.mccString
													else MobileCodes.formatNonZero(cellIdentity.mcc)
													val mnc = if (hasMccString) cellIdentity.mncString
													else MobileCodes.formatWithPrefix(cellIdentity.mnc, mcc)
													var operatorName = SupportUtils.extractAlphaName(cellIdentity.toString())
													val state = if (sdk >= 28) CellConnectionState.fromStatus(gsm.cellConnectionStatus)
													else CellConnectionState.UNKNOWN
													// A null, empty, literal "mAlphaShort" or all-digit
													// name is replaced by tm.networkOperatorName. For
													// example, "26201" matches [0-9]+ and is replaced.
													if (operatorName != null && operatorName != ""
														&& operatorName != "mAlphaShort") {
														val pattern = Pattern.compile("[0-9]+")
														if (pattern.matcher(operatorName).matches()) {
															operatorName = tm.networkOperatorName
														}
													} else {
														operatorName = tm.networkOperatorName
													}
													val networkType = CellularInfo.nwTechnology(tm)
													sample = GsmCellReader.buildSample(
														simSlot, mcc, mnc, operatorName, networkType,
														SignalUtils.nullIfMaxValue(cellIdentity.cid), level, ber,
														SignalUtils.nullIfMaxValue(cellIdentity.lac), arfcn, bsic, millis,
														CellEventType.CELL_INFO, state
													)
												}
											} else if (factory is LteCellInfoMapper) {
												val lte = cellInfo as CellInfoLte
												val sdk26 = sdk >= 26
												val sdk28 = sdk >= 28
												val sdk30 = sdk >= 30
												val cellIdentity: CellIdentityLte = lte.cellIdentity
												val cellSignalStrength: CellSignalStrengthLte = lte.cellSignalStrength
												val earfcn = if (sdk >= 24) SignalUtils.isValidInt(cellIdentity.earfcn, 262143)
												else Int.MIN_VALUE
												val tac = SignalUtils.isValidInt(cellIdentity.tac, 65535)
												val ci = SignalUtils.isValidLong(cellIdentity.ci, 268435455)
												if (!sdk26) {
													SignalUtils.parseKeyValues(cellSignalStrength.toString())
												}
												val level = SignalUtils.toDbm(SignalUtils.getLteRsrp(strensgth).toInt())
												// additionalPlmns exists only from API 30; below
												// that, plmns stays null.
												val additionalPlmns: Collection<String>? =
													if (sdk30) cellIdentity.additionalPlmns else null
												val plmns = additionalPlmns?.toTypedArray()
												val nrInfo = NetworkState(simSlot)
												Log2.debugFormat("NCsysStateDevCellsLte", "5G: $nrInfo")
												val pci = SignalUtils.clampShort(cellIdentity.pci, 0.toShort(), 503.toShort())
												val timingAdvance = SignalUtils.clampShort(
													cellSignalStrength.timingAdvance, 0.toShort(), 1282.toShort())
												val rssnr = SignalUtils.invokeSignalInt(SignalUtils.lteCqiMethod, strensgth)
												val rssnr2 = (if (rssnr == Int.MIN_VALUE) Short.MIN_VALUE else rssnr.toShort()).let {
													if (it <= 30 && it >= 0) it else Short.MIN_VALUE
												}
												val rsrq = SignalUtils.invokeSignalInt(SignalUtils.lteRsrqMethod, strensgth)
												val rsrq2 = if (rsrq == Int.MIN_VALUE) Short.MIN_VALUE else rsrq.toShort()
												val rsrp = SignalUtils.invokeSignalInt(SignalUtils.lteRssnrMethod, strensgth)
												val rsrp2 = if (rsrp == Int.MIN_VALUE) Short.MIN_VALUE else rsrp.toShort()
												val mcc = if (sdk28) cellIdentity.mccString
												else MobileCodes.formatNonZero(cellIdentity.mcc)
												val mnc = if (sdk28) cellIdentity.mncString
												else MobileCodes.formatWithPrefix(cellIdentity.mnc, mcc)
												val bandwidth = if (sdk28) SignalUtils.isValidInt(cellIdentity.bandwidth, 20001)
												else Int.MIN_VALUE
												// The named group AlphaName captures the word
												// characters after "mAlphaLong=". Below API 26 the
												// name starts as "", which sends it to the
												// tm.networkOperatorName branch.
												val matcher = Pattern.compile("(mAlphaLong\\s*?\\=\\s*?(?<AlphaName>\\w+))")
													.matcher(cellIdentity.toString())
												var operatorName: String? = if (sdk >= 26 && matcher.find()) {
													matcher.group("AlphaName")
												} else {
													""
												}
												if (operatorName != null && operatorName != ""
													&& operatorName != "mAlphaShort") {
													val pattern = Pattern.compile("[0-9]+")
													if (pattern.matcher(operatorName).matches()) {
														operatorName = tm.networkOperatorName
													}
												} else {
													operatorName = tm.networkOperatorName
												}
												val nrConnected = DeviceInfo.isUsing5G()
												val state = if (sdk28) CellConnectionState.fromStatus(lte.cellConnectionStatus)
												else CellConnectionState.UNKNOWN
												val networkType = CellularInfo.nwTechnology(tm)
												sample = CellRecord(
													simSlot.toByte(), networkType, NetworkType3.LTE, operatorName,
													mcc, mnc, level, rsrq2, ci, earfcn, tac, Short.MIN_VALUE,
													Short.MIN_VALUE, Short.MIN_VALUE, pci, rsrp2, rssnr2, timingAdvance, bandwidth,
													Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
													Int.MIN_VALUE, nrInfo.endcAvail, nrInfo.nrAvail, nrInfo.dcnrRestr,
													nrInfo.nrMode, nrConnected, nrInfo.carrierAggr, nrInfo.cellId, plmns,
													nrInfo.bandwidths, millis, CellEventType.CELL_INFO, state
												)
											}
										} else {
											// API 29 and later: an empty strength list gives a
											// record from cell info alone. When the newest
											// strength maps to a different mapper than the cell
											// info (for example, LTE cell info with a WCDMA
											// strength), the record is built from the strength
											// with its own age.
											val cellSignalStrengths = strensgth.cellSignalStrengths
											if (cellSignalStrengths.isEmpty()) {
												sample = factory.createCellSample(simSlot, tm, cellInfo, null, millis)
											} else {
												val strength1 = cellSignalStrengths[0]
												val factory2 = providerForStrength(strength1)
												sample = if (factory2 != null && factory2 !== factory) {
													factory2.createSignalSample(simSlot, tm, strength1, strMillis)
												} else if (millis > strMillis) {
													factory.createCellSample(simSlot, tm, cellInfo, strength1, millis)
												} else {
													factory.createCellSample(simSlot, tm, cellInfo, null, millis)
												}
											}
										}
									} else {
										// The strength is not newer, or is too old to have an age,
										// so the cell info is used without it.
										sample = factory.createCellSample(
											simSlot,
											tm,
											cellInfo,
											null,
											millis
										)
									}
								} else {
									sample = factory.createCellSample(
										simSlot,
										tm,
										cellInfo,
										null,
										millis
									)
								}
							}
						}
					}
				}
			}
			if (sample != null) {
				Log2.debugObject(sample.toString(), "NCsysStateDevCells")
			}
			// On Samsung devices a serving record whose level is exactly -51 is discarded, and the
			// slot is handled by the fallback below.
			if (Companion.isSamsung && sample != null && sample.level.toInt() == -51) {
				sample = null
			}
			// The fallback path continues straight to the next slot, so neither a boost nor
			// neighbours are handled for this slot.
			if (sample == null) {
				val fallback = buildFallbackSample(
					simSlot,
					tm,
					strensgth
				)
				SysStateMonitor.addSample(data, fallback)
				continue
			}

			SysStateMonitor.addSample(data, sample)

			// A strength is handed to the boost only when useCellSignalStrengths is on and a first
			// cellSignalStrengths entry exists; otherwise null is passed.
			val strength1: CellSignalStrength? =
				if (SignalOptions.useCellSignalStrengths && strensgth != null && !strensgth.cellSignalStrengths.isEmpty()) {
					strensgth.cellSignalStrengths[0]
				} else {
					null
				}

			// Starts a measurement boost when the LTE signal drops below the configured threshold
			val monitor = DeviceInfo.instance.signalMonitor
			if (monitor.hasCoarseLocationPermission()) {
				val config = monitor.scheduler
				// A boost needs several conditions: coarse-location permission, the flag enabled,
				// a connected data link, no boost running (now >= lastBoostTime), an active
				// device, the pause elapsed, an LTE or NR record, and a known battery level at or
				// above the configured minimum.
				if ((config.a as BooleanFlag).value && !mon.airplaneMode) {
					when (data.dataConnection) {
						ConnectionState.CONNECTED -> {
							val now = System.currentTimeMillis()
							val timeFormat = SignalMonitor.TIME_FORMAT
							if (now < monitor.lastBoostTime) {
								if (NcmqApplication.isEnabled()) {
									Log2.debugFormat("MCsrvMonitor", "checkBoost active -> %s",
										timeFormat.format(monitor.lastBoostTime))
								}
							} else if (DeviceInfo.isActive()) {
								val pause = config.e as IntegerProperty
								// The pause is in minutes after lastBoostTime. For example, a
								// value of 30 with lastBoostTime T blocks until T + 1,800,000 ms.
								if (now < pause.value * 60000L + monitor.lastBoostTime) {
									if (NcmqApplication.isEnabled()) {
										Log2.debugFormat("MCsrvMonitor", "checkBoost blocked -> %s",
											timeFormat.format(pause.value * 60000L + monitor.lastBoostTime))
									}
								} else {
									val cellType = sample.type
									when (cellType) {
										NetworkType3.LTE, NetworkType3.NR -> {
											val status = BatteryStatsCollector.INSTANCE.lastSample
											if (status != null) {
												val statusLevel = status.batteryLevel
												if (statusLevel != Short.MIN_VALUE && statusLevel >= (config.c as IntegerProperty).value) {
													val boostListeners = monitor.coverageVectors
													if (boostListeners != null) {
														var index = 0
														// The first LTE record below the threshold starts
														// the boost and leaves the loop. An NR record passes
														// the earlier checks but never starts a boost here.
														while (index < boostListeners.size()) {
															val listener: LteCellStore? = try {
																boostListeners.items[index++] as LteCellStore?
															} catch (e: IndexOutOfBoundsException) {
																index = boostListeners.size()
																null
															}
															if (cellType == NetworkType3.LTE) {
																val threshold = (config.b as IntegerProperty).value
																if (sample.level < threshold) {
																	// The cell list is read again; if it is null, the
																	// loop ends without starting a boost. boostIndex
																	// counts registered cells so each one is paired with
																	// the next entry in monitor.slots.
																	val cells = g.a(0).allCellInfo ?: break
																	var boostIndex = 0
																	for (cellIndex in 0 until cells.size) {
																		if (cells[cellIndex].isRegistered) {
																			monitor.boostSignalStrength(now,
																				monitor.slots[boostIndex], strength1)
																			boostIndex++
																		}
																	}
																	// The end of the boost is now plus the configured
																	// minutes; for example, 10 gives now + 600,000 ms.
																	// It is persisted, and later calls take the "active"
																	// branch until then.
																	monitor.lastBoostTime = (config.d as IntegerProperty).value * 60000L + now
																	monitor.prefs.write(monitor.lastBoostTime)
																	Log2.debugFormat("MCsrvMonitor", "boost started: -> %s",
																		timeFormat.format(monitor.lastBoostTime))
																	break
																}
															}
														}
													}
												}
											}
										}
										else -> {
										}
									}
								}
							}
						}
						else -> {
						}
					}
				}
			}

			// Collects the unregistered neighbour cells that follow the serving cell
			val neighbours: CellNb?
			if (list != null && !list.isEmpty()) {
				// Scanning starts right after the serving cell's position, so only later list
				// entries count as neighbours.
				var index =
					when {
						simSlot == 0 -> registeredIndices.data[0]
						registeredIndices.size == 1 -> registeredIndices.data[0]
						else -> registeredIndices.data[1]
					}
				// All SampleQueue lists are replaced for each slot. recordCellInfo is the only
				// call between this reset and the read below, so the lists hold only what it adds
				// for this slot.
				SampleQueue.networkTypes = ArrayList()
				SampleQueue.firstLabels = ArrayList()
				SampleQueue.secondLabels = ArrayList()
				SampleQueue.firstCodes = ArrayList()
				SampleQueue.secondCodes = ArrayList()
				SampleQueue.timestamps = ArrayList()
				SampleQueue.intCodesA = ArrayList()
				SampleQueue.intCodesB = ArrayList()
				SampleQueue.shortCodesA = ArrayList()
				SampleQueue.shortCodesB = ArrayList()
				SampleQueue.shortCodesC = ArrayList()
				SampleQueue.shortCodesD = ArrayList()
				SampleQueue.shortCodesE = ArrayList()
				SampleQueue.shortCodesF = ArrayList()
				SampleQueue.shortCodesG = ArrayList()
				SampleQueue.shortCodesH = ArrayList()
				SampleQueue.shortCodesI = ArrayList()
				SampleQueue.shortCodesJ = ArrayList()
				SampleQueue.shortCodesK = ArrayList()
				SampleQueue.extras = ArrayList()
				val appState = DeviceInfo.instance
				val limit = if (appState != null) appState.settings.int1Cells.value else NEIGHBOUR_LIMIT
				while (true) {
					val next = index + 1
					if (next >= list.size || next >= limit) {
						break
					}
					val info = list[next]
					// Registered entries and entries 60 s old or more are skipped, but they still
					// advance index and count against the limit.
					if (!info.isRegistered) {
						val age = SystemClock.elapsedRealtime() - info.timeStamp / 1000000L
						if ((if (Math.abs(age) < 60000L) age.toInt() else Int.MIN_VALUE) != Int.MIN_VALUE) {
							val factory = providerForCellInfo(info)
							if (factory != null) {
								factory.recordCellInfo(tm, info)
							}
						}
					}
					index = next
				}
				// The logged value is the last index reached, not the number of neighbours
				// recorded.
				Log2.debugFormat("NCsysStateDevCells", "%d neighbours", index)
				val slotByte = simSlot.toByte()
				// No recorded neighbour gives a null CellNb for this slot.
				if (!SampleQueue.networkTypes.isEmpty()) {
					neighbours = CellNb(
						SampleQueue.networkTypes.toTypedArray(),
						slotByte,
						SampleQueue.firstLabels.toTypedArray(),
						SampleQueue.secondLabels.toTypedArray(),
						SampleQueue.firstCodes.toShortArray(),
						SampleQueue.secondCodes.toShortArray(),
						SampleQueue.timestamps.toLongArray(),
						SampleQueue.intCodesA.toIntArray(),
						SampleQueue.intCodesB.toIntArray(),
						SampleQueue.shortCodesA.toShortArray(),
						SampleQueue.shortCodesB.toShortArray(),
						SampleQueue.shortCodesC.toShortArray(),
						SampleQueue.shortCodesD.toShortArray(),
						SampleQueue.shortCodesF.toShortArray(),
						SampleQueue.shortCodesE.toShortArray(),
						SampleQueue.shortCodesG.toShortArray(),
						SampleQueue.shortCodesH.toShortArray(),
						SampleQueue.shortCodesI.toShortArray(),
						SampleQueue.shortCodesJ.toShortArray(),
						SampleQueue.shortCodesK.toShortArray(),
						SampleQueue.extras.toTypedArray()
					)
				} else {
					neighbours = null
				}
			} else {
				neighbours = null
			}
			SysStateMonitor.addSample(data, neighbours)
		}
	}

	override fun start() {
		// Calling start() again while started does nothing, so listeners and the timer are never
		// registered twice.
		if (started) {
			return
		}
		for (simSlot in 0 until 2) {
			if (g.a(simSlot) != null) {
				// Before API 31 the slot listener is attached for signal-strength and
				// service-state events; from API 31 the prebuilt TelephonyCallback is registered
				// instead.
				if (Build.VERSION.SDK_INT < 31) {
					g.a(simSlot).listen(
						listeners[simSlot],
						PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or PhoneStateListener.LISTEN_SERVICE_STATE)
				} else {
					val callback = callbacks?.get(simSlot)
					if (callback != null) {
						g.a(simSlot).registerTelephonyCallback(g.a_3.mainExecutor, callback)
					}
				}
			}
		}
		if (g.f(Permission.ACCESS_FINE_LOCATION)) {
			// The cell-info poll timer needs fine location and API 30 or later, or API 29 on
			// Samsung. It first fires after 10 s and then every 20 s, and is created only while
			// timer is null.
			if (Build.VERSION.SDK_INT >= 29 && timer == null && (Build.VERSION.SDK_INT > 29 || Companion.isSamsung)) {
				timer = Timer()
				timer!!.schedule(CellInfoPollTask(), 10000L, 20000L)
			}
		}
		started = true
	}

	override fun stop() {
		// Only acts after start(). Resetting started lets a later start() register everything
		// again.
		if (started) {
			if (timer != null) {
				timer!!.cancel()
				timer = null
			}

			for (simSlot in 0 until 2) {
				if (g.a(simSlot) != null) {
					if (Build.VERSION.SDK_INT < 31) {
						// A listen mask of 0 (LISTEN_NONE) detaches the slot listener.
						g.a(simSlot).listen(listeners[simSlot], 0)
					} else {
						// From API 31 the callback that start() registered is taken back.
						callbacks?.get(simSlot)?.let { g.a(simSlot).unregisterTelephonyCallback(it) }
					}
				}
			}
			started = false
		}
	}

	init {
		// Listeners are built for both slots on every API level, while callbacks are built only
		// from API 31. Each receives this sampler and its slot index.
		for (i in 0 until 2) {
			listeners[i] = SimSlotListener(this, i)
		}
		callbacks = if (Build.VERSION.SDK_INT >= 31) arrayOfNulls<TelephonyCallback>(2).also {
			for (simSlot in 0 until 2) {
				it[simSlot] = CellSignalCallback(this, simSlot)
			}
		} else null
	}
}
