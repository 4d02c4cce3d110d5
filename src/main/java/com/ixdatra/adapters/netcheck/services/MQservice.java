/*
 * Adds nothing to NetcheckService; all behaviour is inherited unchanged.
 */
package com.ixdatra.adapters.netcheck.services;

import de.lanremex.NetcheckService;

public final class MQservice extends NetcheckService {
}
