/*
 * Column store of samples held in twenty static parallel lists, one per field. addSample appends
 * one value to each list, so index i across all the lists forms one sample. The lists are
 * process-wide, unsynchronized ArrayLists, so callers must serialize access.
 */
package de.lanremex;

import java.util.ArrayList;

public abstract class SampleQueue {

    /**
     * All the lists share one index. Removing an entry from one list without the others misaligns
     * every later sample.
     */
    public static ArrayList<NetworkType3> networkTypes = new ArrayList<>();
    public static ArrayList<String> firstLabels = new ArrayList<>();
    public static ArrayList<String> secondLabels = new ArrayList<>();
    public static ArrayList<Short> firstCodes = new ArrayList<>();
    public static ArrayList<Short> secondCodes = new ArrayList<>();
    public static ArrayList<Long> timestamps = new ArrayList<>();
    public static ArrayList<Integer> intCodesA = new ArrayList<>();
    public static ArrayList<Integer> intCodesB = new ArrayList<>();
    public static ArrayList<Short> shortCodesA = new ArrayList<>();
    public static ArrayList<Short> shortCodesB = new ArrayList<>();
    public static ArrayList<Short> shortCodesC = new ArrayList<>();
    public static ArrayList<Short> shortCodesD = new ArrayList<>();
    public static ArrayList<Short> shortCodesE = new ArrayList<>();
    public static ArrayList<Short> shortCodesF = new ArrayList<>();
    public static ArrayList<Short> shortCodesG = new ArrayList<>();
    public static ArrayList<Short> shortCodesH = new ArrayList<>();
    public static ArrayList<Short> shortCodesI = new ArrayList<>();
    public static ArrayList<Short> shortCodesJ = new ArrayList<>();
    public static ArrayList<Short> shortCodesK = new ArrayList<>();
    public static ArrayList<CellConnectionState> extras = new ArrayList<>();

    /**
     * Primitive arguments are autoboxed on append. Null labels and a null extra are stored as
     * given.
     */
    public static void addSample(NetworkType3 networktype, String first, String second, short code1, short code2, long timestamp, int intCode, int intCode2, short shortCode1, short shortCode2, short shortCode3, short shortCode4, short shortCode5, short shortCode6, short shortCode7, short shortCode8, short shortCode9, short shortCode10, short shortCode11, CellConnectionState extra) {
        networkTypes.add(networktype);
        firstLabels.add(first);
        secondLabels.add(second);
        firstCodes.add(code1);
        secondCodes.add(code2);
        timestamps.add(timestamp);
        intCodesA.add(intCode);
        intCodesB.add(intCode2);
        shortCodesA.add(shortCode1);
        shortCodesB.add(shortCode2);
        shortCodesC.add(shortCode3);
        shortCodesD.add(shortCode4);
        shortCodesE.add(shortCode6);
        shortCodesF.add(shortCode5);
        shortCodesG.add(shortCode7);
        shortCodesH.add(shortCode8);
        shortCodesI.add(shortCode9);
        shortCodesJ.add(shortCode10);
        shortCodesK.add(shortCode11);
        extras.add(extra);
    }

}
