/*
 * Holds a ZERO constant and, on class load, compiles a pattern that matches text such as time=12.3
 * ms.
 */
package de.lanremex;

import java.util.regex.Pattern;

public abstract class TimingPatterns {

    public static final int ZERO = 0;

    static {
        Pattern.compile("time=[\\d\\.]+\\sms");
    }
}
