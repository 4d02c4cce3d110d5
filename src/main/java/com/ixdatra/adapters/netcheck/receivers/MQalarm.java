/*
 * Adds nothing to AlarmReceiver; all behaviour is inherited unchanged.
 */
package com.ixdatra.adapters.netcheck.receivers;

import de.lanremex.AlarmReceiver;

public final class MQalarm extends AlarmReceiver {
}
