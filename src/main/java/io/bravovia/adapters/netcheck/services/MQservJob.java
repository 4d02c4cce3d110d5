/*
 * Empty subclass of h; the annotation silences Android lint's JobScheduler ID range warning.
 */
package io.bravovia.adapters.netcheck.services;

import android.annotation.SuppressLint;

import de.garrotec.h;

@SuppressLint("SpecifyJobSchedulerIdRange")
public final class MQservJob extends h {}
