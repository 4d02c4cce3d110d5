/*
 * Picks a hostname check by mode: 0 defers to the platform's default HttpsURLConnection verifier,
 * and any other value passes the hostname and session to DnsOverHttpClient.verify.
 */
package org.velrolia.lib;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import sdk.network.data.remote.doh.DnsOverHttpClient;

public final class ModeHostnameVerifier implements HostnameVerifier {
  public final int mode;
  public ModeHostnameVerifier(final int mode) {
    this.mode = mode;
  }
  @Override
  public final boolean verify(String hostname, SSLSession session) {
    switch (mode) {
      case 0:
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
      default:
        return DnsOverHttpClient.verify(hostname, session);
    }
  }
}
