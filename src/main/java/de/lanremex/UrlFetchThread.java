package de.lanremex;

import de.valrolin.data.impl.SampleListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

/**
 * Fetches a single response line from a URL.
 */
public final class UrlFetchThread extends Thread {

  /** URL target. */
  public final String url;

  /** Result holder. */
  public final PathHolder state;

  /** Completion signal. */
  public final Semaphore ready;

  /**
   * Constructs a thread object.
   *
   * @param url Address to fetch
   * @param state Result holder
   * @param ready Success signal
   */
  public UrlFetchThread(final String url, final PathHolder state, final Semaphore ready) {
    super("NCsysStateDevWifi");
    this.url = url;
    this.state = state;
    this.ready = ready;
  }

  @Override
  public void run() {
    BufferedReader reader = null;
    String result = null;

    try {
      // The HTTPS form is tried first.
      final String httpsUrl = this.url.replaceFirst("^http:", "https:");

      String line = null;
      try {
        final URL url = new URL(httpsUrl);
        reader = new BufferedReader(new InputStreamReader(url.openStream()));
        line = reader.readLine();
      } catch (final Throwable t) {
        // Fall back to the original address below.
      }
      final Pattern pattern = SampleListener.RESPONSE_PATTERN;

      // readLine returns null on an empty response; that case also falls through to the
      // plain-address retry.
      if (line != null && pattern.matcher(line).matches()) {
        result = line;
      } else {
        // No valid response over HTTPS: retry with the original address.
        FileUtils.closeQuietly(reader);
        final URL url = new URL(this.url);
        reader = new BufferedReader(new InputStreamReader(url.openStream()));
        final String alt = reader.readLine();

        if (pattern.matcher(alt).matches()) {
          result = alt;
        }
      }
    } catch (final Throwable t) {
      // No result.
    } finally {
      FileUtils.closeQuietly(reader);
    }

    if (result != null) {
      final PathHolder state = this.state;
      final String value = (String) state.value;

      // Only a result that fills an empty holder releases ready. A holder that already has a value
      // keeps it, and no permit is added.
      if (value == null || value.length() == 0) {
        state.value = result;
        this.ready.release();
      }
    }
  }
}
