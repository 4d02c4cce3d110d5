package de.lanremex;

import java.io.Serializable;

/**
 * The screen state of a recording session, kept across process starts (SessionControl writes it
 * to its SerialFileStore): flagOne screen on, flagTwo unlocked; shortOne / shortTwo / shortThree
 * count screen-on, screen-off and unlock events, shortFour the screen-on count already reported;
 * longOne / longTwo / longThree add up the time on, off and unlocked, longFour is the time of the
 * last change, reportedLongOne the time on already reported; label holds the last event codes.
 */
public final class SessionState implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean flagOne;
    public boolean flagTwo;
    public int shortOne;
    public int shortTwo;
    public int shortThree;
    public int shortFour;
    public long longOne;
    public long longTwo;
    public long longThree;
    public long longFour;
    public long reportedLongOne;
    public String label = "000";
}
