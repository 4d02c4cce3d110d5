package de.lanremex;

import java.util.ArrayList;

/**
 * Column store of samples: each static list holds one field, and index i in every list belongs to
 * the same sample. Lists are plain ArrayLists with no locking, so concurrent adders need outside
 * synchronization.
 */
public abstract class SampleQueue {

    public static ArrayList networkTypes = new ArrayList();
    public static ArrayList firstLabels = new ArrayList();
    public static ArrayList secondLabels = new ArrayList();
    public static ArrayList firstCodes = new ArrayList();
    public static ArrayList secondCodes = new ArrayList();
    public static ArrayList timestamps = new ArrayList();
    public static ArrayList intCodesA = new ArrayList();
    public static ArrayList intCodesB = new ArrayList();
    public static ArrayList shortCodesA = new ArrayList();
    public static ArrayList shortCodesB = new ArrayList();
    public static ArrayList shortCodesC = new ArrayList();
    public static ArrayList shortCodesD = new ArrayList();
    public static ArrayList shortCodesE = new ArrayList();
    public static ArrayList shortCodesF = new ArrayList();
    public static ArrayList shortCodesG = new ArrayList();
    public static ArrayList shortCodesH = new ArrayList();
    public static ArrayList shortCodesI = new ArrayList();
    public static ArrayList shortCodesJ = new ArrayList();
    public static ArrayList shortCodesK = new ArrayList();
    public static ArrayList extras = new ArrayList();

    /**
     * Appends one value to each of the twenty lists, keeping them the same length. Primitives are
     * autoboxed. Skipping a list would shift every later index in it.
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
