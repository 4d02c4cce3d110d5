package org.velrolia.component;

/**
 * Receives the cells a user selects on a Slidebar2.
 */
public interface SlidebarListener {
}
