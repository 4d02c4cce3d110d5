/*
 * Exposes a single RemoteService provider.
 */
package de.pellatec.truth;

public interface ProviderSource {
    RemoteService getProvider();
}
