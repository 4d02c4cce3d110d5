package org.velrolia.lib.analytics;

/**
 * Base analytics type for EventDispatcher
 */
public interface EventName {
    String name();
}
