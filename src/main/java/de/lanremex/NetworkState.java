package de.lanremex;

import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.osmdroid.tileprovider.modules.g;

/**
 * Telefonens Netzwerkstatus über Flags und Informationen.
 */
public final class NetworkState implements Constants {

    // --

    public final TriState endcAvail;
    public final TriState nrAvail;
    public final TriState dcnrRestr;
    public final TriState carrierAggr;

    public final NetworkRestriction nrMode;

    public final long cellId;
    public final int channelNumber;

    /** Frequenzbänder */
    public final int[] bandwidths;

    // --- Frequenzbänder aus den Daten extrahieren
    // Ex: mCellBandwidths=[19975,4345]
    private static final Pattern BANDWIDTHS_PATTERN = Pattern.compile( "(mCellBandwidths\\s*?\\=\\s*?" + "(?<bands>\\[(.*?)\\])" + ")" );

    // --

    public NetworkState(final int subId) {

        // All values come from the text of ServiceState.toString(). Its field names differ between
        // platform versions, hence the alternative names in the patterns. If the permission check
        // fails or the device is below Oreo, every field stays at its unknown default and
        // bandwidths is null.
        final ServiceState ss;
        // -- nur mit `READ_PHONE_STATE` und ab ANDROID O
        if ( g.f( Permission.READ_PHONE_STATE ) &&//
                (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            final TelephonyManager telephonyManager = g.a(subId);
            ss = telephonyManager.getServiceState();
        } else {
            ss = null;
        }

        // - intern extrahieren, noch kein Objekt
        String ssRaw = ((ss != null) ? ss.toString() : null);

        TriState endcAvail = TriState.UNKNOWN;
        TriState nrAvail = TriState.UNKNOWN;
        TriState dcnrRestr = TriState.UNKNOWN;
        TriState carrierAggr = TriState.UNKNOWN;
        NetworkRestriction nr_mode = NetworkRestriction.UNKNOWN;
        // Long.MIN_VALUE means the state was never read; -1 means it was read but no cell id was
        // parsed. The channel number uses Integer.MIN_VALUE and -1 the same way.
        long cid = Long.MIN_VALUE;
        int xarfcn = Integer.MIN_VALUE;
        if ((ssRaw != null) && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            endcAvail = parseFlag(ssRaw, "(isEnDcAvailable\\s*?\\=\\s*?(?<EnDc>true|false))", "EnDc");
            nrAvail = parseFlag(ssRaw, "(isNrAvailable\\s*?\\=\\s*?(?<NrAvail>true|false))", "NrAvail");
            dcnrRestr = parseFlag(ssRaw, "(isDcNrRestricted\\s*?\\=\\s*?(?<DcNrRes>true|false))", "DcNrRes");
            carrierAggr = parseFlag(ssRaw, "((isUsingCarrierAggregation|mIsUsingCarrierAggregation)\\s*?\\=\\s*?(?<CA>true|false))", "CA");

            // zur Not über Reflexion und private methods
            if (carrierAggr == TriState.UNKNOWN) {
                // CarrierAggregation fehlt in toString(), deshalb wird probiert, ob es über private Methode geht
                final Class<?> clz = ss.getClass();
                // Any non-null result other than "true" counts as FALSE. A missing method or a
                // failed call leaves UNKNOWN.
                try {
                    final Method m = clz.getDeclaredMethod("isUsingCarrierAggregation");
                    m.setAccessible(true);
                    final Object result = m.invoke(ss);
                    if (result != null) {
                        final String value = String.valueOf(result);
                        if (value.equalsIgnoreCase("true")) {
                            carrierAggr = TriState.TRUE;
                        } else {
                            carrierAggr = TriState.FALSE;
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            // -- Cell ID
            cid = -1L;
            // Only unsigned digits match. A value beyond the long range fails to parse and leaves
            // -1.
            final java.util.regex.Matcher matcherCellId = Pattern.compile("((mCi|mNci)\\s*?\\=\\s*?(?<CellID>\\d+))").matcher(ssRaw);
            if (matcherCellId.find()) {
                String tmp = SystemHelpers.getCellId(matcherCellId);
                if (!tmp.isEmpty()) {
                    try {
                        cid = Long.parseLong(tmp);
                    } catch (NumberFormatException nfe) {
                        // nop
                    }
                }
            }

            // -- 5G Mode bestimmen
            do {
                // The do-while(false) block is a breakable scope: each break ends it once a source
                // has set the mode.
                if (ss == null) {
                    nr_mode = NetworkRestriction.NONE;
                    break;
                }
                // zuerst über Reflexion
                Method nrGetter;
                try {
                    // getNrStatus is tried before getNrState. A result from either one ends the
                    // block without reading the text.
                    nrGetter = ss.getClass().getDeclaredMethod("getNrStatus");
                } catch (Exception e1) {
                    try {
                        nrGetter = ss.getClass().getDeclaredMethod("getNrState");
                    } catch (Exception e2) {
                        nrGetter = null;
                    }
                }
                if (nrGetter != null) {
                    try {
                        nrGetter.setAccessible(true);
                        final int networkMode = (Integer) nrGetter.invoke(ss);
                        // 1, 2 and 3 map to RESTRICTED, NOT_RESTRICTED and CONNECTED, and any
                        // other int to NONE. A null or non-Integer result is caught and falls
                        // through to the text.
                        switch (networkMode) {
                            case 1:
                                nr_mode = NetworkRestriction.RESTRICTED;
                                break;
                            case 2:
                                nr_mode = NetworkRestriction.NOT_RESTRICTED;
                                break;
                            case 3:
                                nr_mode = NetworkRestriction.CONNECTED;
                                break;
                            default:
                                nr_mode = NetworkRestriction.NONE;
                                break;
                        }
                        break;
                    } catch (Exception ignore) {
                    }
                }
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    nr_mode = NetworkRestriction.NONE;
                    break;
                }
                // sonst aus dem Text des ServiceState
                final java.util.regex.Matcher matcherNr = Pattern.compile("((nrState|nrStatus)\\s?\\=\\s?(?<nrState>RESTRICTED|NOT_RESTRICTED|CONNECTED|NONE))").matcher(ssRaw);
                // Unlike the other patterns, this one allows at most one whitespace character on
                // each side of '='. No match leaves the mode at UNKNOWN, which is distinct from
                // NONE.
                if (!matcherNr.find()) {
                    break;
                }
                final String nrStatus = SystemHelpers.getNrState(matcherNr);
                if (nrStatus == null) {
                    nr_mode = NetworkRestriction.NONE;
                    break;
                }
                switch (nrStatus) {
                    case "CONNECTED":
                        nr_mode = NetworkRestriction.CONNECTED;
                        break;
                    case "RESTRICTED":
                        nr_mode = NetworkRestriction.RESTRICTED;
                        break;
                    case "NOT_RESTRICTED":
                        nr_mode = NetworkRestriction.NOT_RESTRICTED;
                        break;
                    default:
                        nr_mode = NetworkRestriction.NONE;
                        break;
                }

            } while (false);

            xarfcn = -1;
            // An absent or unparsable channel number leaves -1.
            final java.util.regex.Matcher matcherXarfcn = Pattern.compile("((mChannelNumber)\\s*?\\=\\s*?(?<Xarfcn>\\d+))").matcher(ssRaw);
            if (matcherXarfcn.find()) {
                String tmp = SystemHelpers.getXarfcn(matcherXarfcn);
                if (!tmp.isEmpty()) {
                    try {
                        xarfcn = Integer.parseInt(tmp);
                    } catch (NumberFormatException nfe) { // nop
                    }
                }
            }

            // -- Bandbreiten extrahieren, falls gefunden
            int[] bands = null;

            final java.util.regex.Matcher matcherBands = BANDWIDTHS_PATTERN.matcher(ssRaw);
            if (matcherBands.find()) {

                String found = SystemHelpers.getBands(matcherBands);
                // "[]" leaves bandwidths null, not an empty array.
                if ((found != null) && (!found.equals("[]"))) {
                    // Ex: parse `[28,5]` -> "28,5", also ohne eckige
                    String clean = found.replaceAll("\\[", "").replaceAll("\\]", "");
                    // Leerzeichen entfernen
                    String clean2 = clean.replaceAll("\\s", "");
                    // "[19975, 4345]" gives {19975, 4345}, and "[5,x]" gives {5, 0}, because
                    // unparsable entries stay 0.
                    final String[] items = clean2.split(",");
                    // Ganzzahlen array für Ergebnis
                    bands = new int[items.length];
                    for (int i = 0; i < items.length; i++) {
                        try {
                            bands[i] = Integer.parseInt(items[i]);
                        } catch (NumberFormatException e) {
                            // ungültige Einträge bleiben 0
                        }
                    }
                }
            }
            // Array an Ergebnisfeld
            this.bandwidths = bands;
        } else {
            this.bandwidths = null;
        }

        this.endcAvail = endcAvail;
        this.nrAvail = nrAvail;
        this.dcnrRestr = dcnrRestr;
        this.carrierAggr = carrierAggr;
        this.nrMode = nr_mode;
        this.cellId = cid;
        this.channelNumber = xarfcn;
    }

    // --

    public static TriState parseFlag(final String data, final String regex, final String label) {
        // The pattern is compiled on each call and must define a named group called label. The
        // first match decides; no match gives UNKNOWN.
        final java.util.regex.Matcher matcher = Pattern.compile(regex).matcher(data);
        if (matcher.find()) {
            String tmp = matcher.group(label);
            boolean bTmp = Boolean.parseBoolean(tmp);
            if (bTmp) {
                return TriState.TRUE;
            } else {
                return TriState.FALSE;
            }
        }
        return TriState.UNKNOWN;
    }

    @Override
    public String toString() {
        return "{endcAvail=" + this.endcAvail +
                " nrAvail=" + this.nrAvail +
                " dcnrRestr=" + this.dcnrRestr +
                " carrierAggr=" + this.carrierAggr +
                " nr_mode=" + this.nrMode +
                " cellID=" + this.cellId +
                " bands=" + Arrays.toString(bandwidths) +
                "}";
    }
}
