/*
 * Adds nothing to CallStateMonitor; all behaviour is inherited unchanged.
 */
package com.ixdatra.adapters.netcheck.receivers;

import de.ixdavo.sys.CallStateMonitor;

public final class MQCall extends CallStateMonitor {
}
