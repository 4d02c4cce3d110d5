package org.velrolia.pikolo.listeners;

/**
 * Declares no methods, so any class can implement it freely.
 */
public interface PikoloListener {}
