package de.lanremex;

/**
 * Transportprotokoll
 */
public enum Protocol {

    /** Internet Control Message Protocol */
    ICMP,

    /** Transport Layer Security */
    TLS;

    static { ObjectArray.wrapAll( values() ); }
}
