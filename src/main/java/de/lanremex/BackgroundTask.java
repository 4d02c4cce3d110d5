package de.lanremex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.graphics.drawable.Drawable;

import de.ixdavo.sys.StateTask;

import java.util.ArrayList;

/**
 * Background processing.
 */
public final class BackgroundTask implements Runnable {

  /** Task type. */
  public final int taskType;

  /** Task content data. */
  public final Object payload;

  /**
   * Constructs a task.
   *
   * @param taskType Task type
   * @param payload Task content data
   */
  public BackgroundTask(final int taskType, final Object payload) {
    this.taskType = taskType;
    this.payload = payload;
  }

  @Override
  public void run() {
    // Any taskType outside 0 to 4 runs the cache cleanup.
    switch (this.taskType) {
      case 0:
        this.runTextTask();
        return;
      case 1:
        this.runDeviceUpdate();
        return;
      case 2:
        this.runStateTask();
        return;
      case 3:
        this.runObservableAction();
        return;
      case 4:
        this.runTileLoad();
        return;
      default:
        this.runCacheCleanup();
    }
  }

  private void runTextTask() {
    // Type 0 ran a static helper the minifier merged into _COROUTINE.a, on a string; that helper
    // is not in the tree and nothing here makes a task of this type.
    throw new UnsupportedOperationException((String) this.payload);
  }

  private void runDeviceUpdate() {
    // Only the payload is null-checked; the update runs on the shared DeviceInfo.instance.
    if ((DeviceInfo) this.payload != null) {
      DeviceInfo.instance.update();
    }
  }

  private void runStateTask() {
    // Any Throwable is logged here, so nothing propagates out of run().
    try {
      ((StateTask) this.payload).run();
    } catch (final Throwable e) {
      Log2.logErrorFormat("FXexecutorTools", "Task %s: %s!",
          "callStateRunnable", FileUtils.describeError(e));
    }
  }

  private void runObservableAction() {
    final DelayedEnd task =
        (DelayedEnd) this.payload;

    // The finally block runs the second call even when the first one throws.
    try {
      task.downstream.onComplete();
    } finally {
      task.worker.dispose();
    }
  }

  private void runTileLoad() {
    while (true) {
      final PreCacheJob job =
          (PreCacheJob) this.payload;
      final boolean hasNext;
      final long index;

      // hasNext and next run under one lock, so no other thread holding that lock can take an
      // index between them.
      synchronized ((org.osmdroid.util.MapTileAreaList) job.b) {
        hasNext = ((java.util.Iterator<Long>) job.c).hasNext();
        index = hasNext ? (Long) ((java.util.Iterator<Long>) job.c).next() : -1L;
      }

      // Skip tiles that are already available.
      if (hasNext && ((org.osmdroid.tileprovider.MapTileCache) job.d).getMapTile(index) != null) {
        continue;
      }

      // -1 means the indexes are exhausted. This is reached only once hasNext is false, because
      // the skip test above requires hasNext.
      if (index == -1L) {
        return;
      }

      final ArrayList providers = (ArrayList) job.a;
      final int size = providers.size();

      // Providers are tried in list order. The first non-null drawable is stored and ends the
      // search; an exception moves on to the next provider.
      for (int i = 0; i < size; i++) {
        final org.osmdroid.tileprovider.modules.MapTileModuleProviderBase provider =
            (org.osmdroid.tileprovider.modules.MapTileModuleProviderBase) providers.get(i);

        try {
          if (provider instanceof org.osmdroid.tileprovider.modules.MapTileDownloader) {
            final org.osmdroid.tileprovider.tilesource.ITileSource source =
                ((org.osmdroid.tileprovider.modules.MapTileDownloader) provider).getTileSource();

            if (source instanceof org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
                && !((org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase) source).getTileSourcePolicy().acceptsPreventive()) {
              continue;
            }
          }

          final Drawable drawable = provider.getTileLoader().loadTileIfReachable(index);

          if (drawable == null) {
            continue;
          }

          ((org.osmdroid.tileprovider.MapTileCache) job.d).putTile(index, drawable);
          break;
        } catch (final org.osmdroid.tileprovider.modules.CantContinueException e) {
          // Try the next provider.
        }
      }
    }
  }

  private void runCacheCleanup() {
    // osmdroid's tile cache trim (SqlTileWriter), which the minifier had inlined here.
    ((org.osmdroid.tileprovider.modules.SqlTileWriter) this.payload).runCleanupOperation();
  }

  /** Type 3: the end of a delayed Rx stream (ObservableDelay's observer and its worker). */
  public static final class DelayedEnd {
    public io.reactivex.Observer<?> downstream;
    public io.reactivex.Scheduler.Worker worker;
  }

  /** Type 4: the state of osmdroid's tile pre-cache (MapTilePreCache) the task fills. */
  public static final class PreCacheJob {
    /** The tile providers, tried in order. */
    public java.util.List a;
    /** The tile areas, which also guard the index iterator. */
    public org.osmdroid.util.MapTileAreaList b;
    /** The tile indexes still to load. */
    public java.util.Iterator<Long> c;
    /** The memory cache the tiles go to. */
    public org.osmdroid.tileprovider.MapTileCache d;
  }

}
