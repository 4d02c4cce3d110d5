package org.velrolia.meteor;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the radar server: GET /feed gives the newest frame time, the frame step and when the
 * next frame is due; GET /images/radar/NAME gives one CHMI radar image.
 */
public final class NetworkClient {
    public static final String HOST = "radar.example";
    public static final String PREFIX_IMAGE = "pacz2gmaps3.z_max3d.";
    public static final String PREFIX_FUTURE = "pacz2gmaps3.fct_z_max.";

    public Context context;
    public String instId;
    public RadarCache positionStore;
    public OkHttpClient httpClient;

    /**
     * The feed as the server sends it; dates in the form yyyy-MM-dd'T'HH:mm:ssZ.
     */
    public static final class Feed {
        public Date actual;
        public Long nextQueue;
    }

    /**
     * Emits the INFO frame, then past frames newest first (index 0 is the newest) and future
     * frames nearest first, each cleaned into image and thumbnail. frameTime 0..3 is a step of 5
     * to 20 minutes. Failed images come with state 2; a failed feed ends with onError.
     */
    public Observable<MeteorImage> loadFrames(final int past, final int future, final int frameTime) {
        return Observable.create(emitter -> {
            Feed feed = new RadarDataProcessor(0).createGson().fromJson(new String(get("/feed"), "UTF-8"), Feed.class);
            MeteorImage info = new MeteorImage("info", "/feed", 0, FrameType.INFO, feed.actual, null);
            info.nextQueue = feed.nextQueue;
            emitter.onNext(info);
            long step = (frameTime + 1) * 5 * 60000L;
            for (int i = 0; i < past && !emitter.isDisposed(); i++) {
                Date date = new Date(feed.actual.getTime() - i * step);
                String name = PREFIX_IMAGE + MeteorConstants.imageDateFormat.format(date) + ".0.png";
                emitter.onNext(load(new MeteorImage(name, "/images/radar/" + name, i, FrameType.IMAGE, date, name), true));
            }
            for (int i = 0; i < future && !emitter.isDisposed(); i++) {
                Date date = new Date(feed.actual.getTime() + (i + 1) * step);
                String name = PREFIX_FUTURE + MeteorConstants.imageDateFormat.format(feed.actual) + "." + (i + 1) * step / 60000L + ".png";
                emitter.onNext(load(new MeteorImage(name, "/images/radar/" + name, i, FrameType.FUTURE, date, name), false));
            }
            new RadarDataProcessor(positionStore).run();
            emitter.onComplete();
        });
    }

    /**
     * Past images come from the cache when there; forecasts are always downloaded because the
     * server renews them under the same name.
     */
    public MeteorImage load(MeteorImage image, boolean useCache) {
        RadarPayload payload;
        try {
            File file = new File(positionStore.cacheDir, image.chmiPath);
            if (useCache && file.exists()) {
                payload = new RadarPayload(true, Files.readAllBytes(file.toPath()), true);
            } else {
                byte[] data = get(image.path);
                if (useCache) {
                    positionStore.cacheDir.mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                }
                payload = new RadarPayload(true, data, false);
            }
            if (useCache) {
                synchronized (positionStore) {
                    positionStore.cachedNames.remove(image.chmiPath);
                    positionStore.cachedNames.add(image.chmiPath);
                }
            }
        } catch (IOException e) {
            payload = new RadarPayload(false, null, false);
        }
        try {
            return (MeteorImage) new RadarDataProcessor(image).apply(payload);
        } catch (RuntimeException e) {
            // An image that does not decode counts as a failed frame. It leaves the cache, so the next
            // run downloads it again.
            if (useCache) {
                new File(positionStore.cacheDir, image.chmiPath).delete();
            }
            image.state = 2;
            return image;
        }
    }

    public byte[] get(String path) throws IOException {
        Request request = new Request.Builder().url(ServerConfig.baseUrl(HOST) + path).build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            return response.body().bytes();
        }
    }
}
