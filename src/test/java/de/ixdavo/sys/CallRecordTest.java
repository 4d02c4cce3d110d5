package de.ixdavo.sys;

import static org.junit.Assert.*;

import org.junit.Test;

public class CallRecordTest {

    private static boolean similarAfter(String previous, String number) {
        CallRecord old = new CallRecord(null, false, previous, 1000L);
        return new CallRecord(old, false, number, 2000L).similar;
    }

    @Test
    public void theSameCallerWrittenAnotherWayIsSimilarAnotherOrAShortNumberIsNot() {
        assertTrue(similarAfter("+49 170 5551234", "0170 5551234"));
        assertTrue(similarAfter("0170-5551234", "0170 5551234"));
        assertFalse(similarAfter("0170 5551234", "0170 5559876"));
        assertFalse("six digits or fewer only match when equal", similarAfter("12345", "12346"));
        assertFalse("an unknown number matches nothing", similarAfter("0170 5551234", ""));
    }
}
