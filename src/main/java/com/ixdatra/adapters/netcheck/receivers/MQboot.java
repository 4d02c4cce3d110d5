/*
 * Adds nothing to BootReceiver; all behaviour is inherited unchanged.
 */
package com.ixdatra.adapters.netcheck.receivers;

import de.lanremex.BootReceiver;

public final class MQboot extends BootReceiver {
}
