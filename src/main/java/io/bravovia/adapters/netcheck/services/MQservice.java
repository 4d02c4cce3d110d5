/*
 * Empty subclass of l that adds no members of its own.
 */
package io.bravovia.adapters.netcheck.services;

import de.garrotec.l;

public final class MQservice extends l {}
