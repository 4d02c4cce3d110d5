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
    _COROUTINE.a.b((String) this.payload);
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
    final io.reactivex.internal.operators.observable.e task =
        (io.reactivex.internal.operators.observable.e) this.payload;

    // The finally block runs the second call even when the first one throws.
    try {
      task.a_3.a();
    } finally {
      task.b.b();
    }
  }

  private void runTileLoad() {
    while (true) {
      final com.google.android.datatransport.runtime.scheduling.b job =
          (com.google.android.datatransport.runtime.scheduling.b) this.payload;
      final boolean hasNext;
      final long index;

      // hasNext and next run under one lock, so no other thread holding that lock can take an
      // index between them.
      synchronized ((org.osmdroid.util.g) job.b) {
        hasNext = ((org.osmdroid.util.f) job.c).hasNext();
        index = hasNext ? (Long) ((org.osmdroid.util.f) job.c).next() : -1L;
      }

      // Skip tiles that are already available.
      if (hasNext && ((org.osmdroid.tileprovider.b) job.d).a(index) != null) {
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
        final org.osmdroid.tileprovider.modules.p provider =
            (org.osmdroid.tileprovider.modules.p) providers.get(i);

        try {
          if (provider instanceof org.osmdroid.tileprovider.modules.l) {
            final org.osmdroid.tileprovider.tilesource.b source =
                (org.osmdroid.tileprovider.tilesource.b) ((org.osmdroid.tileprovider.modules.l) provider).f
                    .get();

            if (source instanceof org.osmdroid.tileprovider.tilesource.c
                && (((org.osmdroid.tileprovider.tilesource.c) source).i_2.b & 2) != 0) {
              continue;
            }
          }

          final Drawable drawable = provider.f().b(index);

          if (drawable == null) {
            continue;
          }

          ((org.osmdroid.tileprovider.b) job.d).c(index, drawable);
          break;
        } catch (final org.osmdroid.tileprovider.modules.b e) {
          // Try the next provider.
        }
      }
    }
  }

  private void runCacheCleanup() {
    ((org.osmdroid.tileprovider.modules.r) this.payload).getClass();
    final SQLiteDatabase db = org.osmdroid.tileprovider.modules.r.d();

    // The cleanup runs only on an open database.
    if (db != null && db.isOpen()) {
      // The index on expires serves the ORDER BY expires query in the loop below.
      db.execSQL("CREATE INDEX IF NOT EXISTS expires_index ON tiles (expires);");
      final long dbSizeBytes = org.osmdroid.tileprovider.modules.r.d.length();

      if (dbSizeBytes > org.osmdroid.config.a.f0().g_2) {
        // For a 120,000,000-byte file against 100,000,000, this leaves 20,000,000 bytes to free.
        long bytesToFreeUp = dbSizeBytes - org.osmdroid.config.a.f0().h;
        final int batchSize = org.osmdroid.config.a.f0().p;
        final long delayMs = org.osmdroid.config.a.f0().q;
        final StringBuilder where = new StringBuilder();
        final SQLiteDatabase db2 = org.osmdroid.tileprovider.modules.r.d();
        boolean firstRun = true;

        while (bytesToFreeUp > 0) {
          // There is no pause before the first batch; later batches wait delayMs when it is
          // positive.
          if (firstRun) {
            firstRun = false;
          } else if (delayMs > 0) {
            try {
              Thread.sleep(delayMs);
            } catch (InterruptedException e) {
            }
          }

          System.currentTimeMillis();
          final Cursor cursor;

          try {
            // Rows are taken earliest expiry first, and rows with a null expires are never
            // selected. LENGTH(HEX(tile))/2 is the blob size: 4 bytes give 8 hex digits, and 8/2 =
            // 4.
            cursor = db2.rawQuery(new StringBuilder()
                .append("SELECT key,LENGTH(HEX(tile))/2 FROM tiles WHERE expires IS NOT NULL ")
                .append("").append("ORDER BY ").append("expires").append(" ASC LIMIT ")
                .append(batchSize).toString(), null);
          } catch (final Exception e) {
            // A failed query ends the whole cleanup.
            org.osmdroid.tileprovider.modules.r.c(e);
            return;
          }

          cursor.moveToFirst();
          where.setLength(0);
          where.append("key in (");
          String glue = "";

          // Sizes are subtracted as keys are collected. Collection stops once the goal is met, so
          // a batch can hold fewer than batchSize keys.
          while (!cursor.isAfterLast()) {
            final long key = cursor.getLong(0);
            final long size = cursor.getLong(1);

            cursor.moveToNext();
            where.append(glue);
            where.append(key);
            bytesToFreeUp -= size;
            glue = ",";

            if (bytesToFreeUp <= 0) {
              break;
            }
          }

          cursor.close();

          // An empty cursor leaves glue empty. Returning here stops the outer loop, which would
          // otherwise repeat with bytesToFreeUp unchanged.
          if ("".equals(glue)) {
            return;
          }

          where.append(')');

          // A full database is logged and the loop goes on; any other failure ends the cleanup.
          try {
            db2.delete("tiles", where.toString(), null);
          } catch (final SQLiteFullException e) {
            org.osmdroid.tileprovider.modules.r.c(e);
          } catch (final Exception e) {
            org.osmdroid.tileprovider.modules.r.c(e);
            return;
          }
        }
      }
    } else {
      org.osmdroid.config.a.f0().getClass();
    }
  }

}
