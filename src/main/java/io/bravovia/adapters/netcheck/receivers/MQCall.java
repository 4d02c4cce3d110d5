/*
 * Adds no members, so all its behavior comes from superclass d.
 */
package io.bravovia.adapters.netcheck.receivers;

import de.garrotec.sys.d;

public final class MQCall extends d {}
