package de.valrolin.data.impl;

import java.util.regex.Pattern;

/**
 * Marks the records a sampler hands to its listeners, with the patterns that check addresses in
 * them.
 */
public interface SampleListener {
    /** A dotted IPv4 address, e.g. 192.0.2.1. */
    Pattern IP4_PATTERN = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /** The first IPv4 address in a response text (the external IP services answer with it). */
    Pattern RESPONSE_PATTERN = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
}
