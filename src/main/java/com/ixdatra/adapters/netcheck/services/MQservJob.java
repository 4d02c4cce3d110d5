/*
 * Adds nothing to StartJobService; the annotation only suppresses a lint check about job ID
 * ranges.
 */
package com.ixdatra.adapters.netcheck.services;

import android.annotation.SuppressLint;

import de.lanremex.StartJobService;

@SuppressLint({"SpecifyJobSchedulerIdRange"})
public final class MQservJob extends StartJobService {
}
