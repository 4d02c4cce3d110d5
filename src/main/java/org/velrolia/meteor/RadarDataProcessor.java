/*
 * Plays several RxJava roles, each tied to a different object held in target. As a Function it
 * turns a downloaded radar payload into a MeteorImage with a cleaned colour image and a thumbnail.
 * As an Observer it stores emitted frames in a MeteorManager, records the subscription and
 * broadcasts start, update and done events. As an Action it trims a RadarCache's file directory.
 * Other members build a Gson with a Date adapter and read Remote Config values. Most methods cast
 * target to the type they need, so an instance must only be used in the role matching the target
 * it was built with.
 */
package org.velrolia.meteor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class RadarDataProcessor implements io.reactivex.functions.Function, io.reactivex.functions.Action, io.reactivex.Observer {

    public static RadarDataProcessor instance;
    /**
     * Role-dependent object: a MeteorManager, MeteorImage, RadarCache, FirebaseRemoteConfig or
     * DateFormat, depending on which members are called.
     */
    public Object target;

    public RadarDataProcessor(Object target) {
        this.target = target;
    }

    public RadarDataProcessor() {
    }

    @Override
    public void onComplete() {
        // The subscription is cleared before the done broadcast, so local receivers already see no
        // update running.
        MeteorManager meteorManager = (MeteorManager) target;
        meteorManager.subscription = null;
        Intent intent = new Intent("ACTION_RADAR_DATA_UPDATE_DONE");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(meteorManager.context).sendBroadcast(intent);
    }

    @Override
    public Object apply(Object value) {
        // Success gives state 1 with new PNG data, while failure gives state 2 and leaves the
        // image data as it was.
        RadarPayload meteorPayload = (RadarPayload) value;
        MeteorImage meteorImage = (MeteorImage) target;
        if (meteorPayload.success) {
            meteorImage.state = 1;

            // radar area cropped out of the downloaded image
            final int w = 597;
            final int h = 377;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = false;
            Bitmap radarPayload = BitmapFactory.decodeByteArray(meteorPayload.imageBytes, 0, meteorPayload.imageBytes.length, options);

            int[] mPixels = new int[w * h];
            int[] mPixelsThumbnail = new int[w * h];
            // Copies a 597×377 block starting at column 1, row 82 of the decoded image, so the
            // source must be at least 598 px wide and 459 px tall or getPixels throws.
            radarPayload.getPixels(mPixels, 0, w, 1, 82, w, h);
            // The clone keeps the original pixels for neighbour counting, because mPixels is
            // rewritten during the scan.
            final int[] mPixelsSource = mPixels.clone();

            Point currentPoint = new Point();
            // Collects every overlay pixel position found so far, and those positions are left out
            // of later neighbour counts.
            Set<Point> lookAroundPixels = new HashSet<Point>();

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean pixelised = false;
                    currentPoint.set(x, y);
                    int currentPixelIndex = (currentPoint.y * w) + currentPoint.x;
                    int currentPixel = mPixels[currentPixelIndex];

                    if (currentPixel == -65536 || currentPixel == -16777216 || currentPixel == -3881788) {
                        // overlay pixel: replace it by the most frequent neighbouring colour
                        pixelised = true;

                        lookAroundPixels.add(new Point(currentPoint.x, currentPoint.y));
                        final Map<Integer, Integer> colorCount = new HashMap<Integer, Integer>();
                        int foundPixel = mPixels[currentPoint.y * w + currentPoint.x];
                        final Point tmpPoint = new Point();
                        // Counts colours in the 3×3 neighbourhood, skipping positions outside the
                        // crop, pixels of the current colour and recorded overlay positions. For
                        // example, a corner pixel has only 3 in-range neighbours.
                        for (int xPlus = -1; xPlus <= 1; xPlus++) {
                            for (int yPlus = -1; yPlus <= 1; yPlus++) {
                                tmpPoint.set(currentPoint.x + xPlus, currentPoint.y + yPlus);
                                if (tmpPoint.x >= 0 && tmpPoint.y >= 0 && tmpPoint.x < w && tmpPoint.y < h) {
                                    int tmpPixel = mPixelsSource[tmpPoint.y * w + tmpPoint.x];
                                    if (tmpPixel != foundPixel && !lookAroundPixels.contains(tmpPoint)) {
                                        Integer count = colorCount.get(tmpPixel);
                                        if (count == null) {
                                            colorCount.put(tmpPixel, 1);
                                        } else {
                                            colorCount.put(tmpPixel, count + 1);
                                        }
                                    }
                                }
                            }
                        }
                        int res = 0;
                        int max = 0;
                        // Because of >=, a tie goes to whichever entry the map yields last. With
                        // no counts, res stays 0, which equals Color.TRANSPARENT.
                        for (Map.Entry<Integer, Integer> e: colorCount.entrySet()) {
                            if (e.getValue() >= max) {
                                max = e.getValue();
                                res = e.getKey();
                            }
                        }

                        // If the winning neighbour colour is itself one of the overlay colours,
                        // the pixel becomes transparent instead.
                        if (res == -65536 || res == -16777216 || res == -3881788) {
                            res = Color.TRANSPARENT;
                        }
                        currentPixel = res;
                    }

                    // Colours found in lightColorIndex move to the thumbnail as the dark colour at
                    // the same index and are cleared from the main image. All other thumbnail
                    // pixels stay 0, which is transparent.
                    if (Color.alpha(currentPixel) > 0 && MeteorConstants.lightColorIndex.get(currentPixel, -1) != -1) {
                        mPixelsThumbnail[currentPixelIndex] = MeteorConstants.darkColors[MeteorConstants.lightColorIndex.get(currentPixel, -1)];
                        pixelised = true;
                        currentPixel = Color.TRANSPARENT;
                    }

                    // The write is in place; neighbour counts read the unmodified source copy.
                    if (pixelised) {
                        mPixels[currentPixelIndex] = currentPixel;
                    }
                }
            }
            // The main image keeps only the colours not moved to the thumbnail, with overlay
            // pixels already replaced.
            Bitmap mColorBitmap = Bitmap.createBitmap(mPixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mColorBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] colorScaled = stream.toByteArray();

            // toByteArray returned a separate copy, so the stream can be reset and reused without
            // the first PNG leaking into the thumbnail bytes.
            stream.reset();

            Bitmap mThumbBitmap = Bitmap.createBitmap(mPixelsThumbnail, 0, w, w, h, Bitmap.Config.ARGB_8888);
            mThumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            byte[] grayscaleScaled = stream.toByteArray();

            Pair<byte[], byte[]> pair = new Pair<>(colorScaled, grayscaleScaled);
            meteorImage.imageData = pair.first;
            meteorImage.thumbnailData = pair.second;
            meteorImage.cached = meteorPayload.cached;
            return meteorImage;
        }
        meteorImage.state = 2;
        return meteorImage;
    }

    @Override
    public void onNext(Object obj) {
        MeteorImage meteorImage = (MeteorImage) obj;
        if (meteorImage.type == FrameType.INFO) {
            if (meteorImage.nextQueue != null) {
                long lastSeen = System.currentTimeMillis() + meteorImage.nextQueue;
                ((MeteorManager) target).lastSeen = lastSeen;
                ((MeteorManager) target).lastSent = lastSeen + 30000L;
            } else {
                ((MeteorManager) target).lastSeen = System.currentTimeMillis() + 30000L;
            }
        } else if (meteorImage.type == FrameType.FUTURE) {
            ((MeteorManager) target).getQueue().set(meteorImage.index, meteorImage);
        } else {
            ((MeteorManager) target).getPending().set(meteorImage.index, meteorImage);
        }

        // An update broadcast goes out after every frame, INFO frames included.
        Intent intent = new Intent("ACTION_RADAR_DATA_UPDATE");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(((MeteorManager) target).context).sendBroadcast(intent);
    }

    public Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Date fields in parsed JSON are handled by JsonDeserializer$DateSerializer, which is
        // given this processor.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer$DateSerializer(this));
        return builder.create();
    }

    @Override
    public void onError(Throwable e) {
        ((MeteorManager) target).subscription = null;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        MeteorManager meteorManager = (MeteorManager) target;
        // The disposable is stored before the start broadcast, so receivers already see a non-null
        // subscription.
        meteorManager.subscription = disposable;
        Intent intent = new Intent("ACTION_RADAR_DATA_UPDATE_START");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(meteorManager.context).sendBroadcast(intent);
    }

    /**
     * Maps a type code from 1 to 6 to a Remote Config key and reads it from target, which must be
     * the instance set up by the constructor with mode 5. Code 0 and any other code throw a
     * NullPointerException.
     */
    public com.google.firebase.remoteconfig.FirebaseRemoteConfigValue readRemoteConfig(int type) {
        String key;
        switch (type) {
            case 0:
            default:
                throw null;
            case 1:
                key = "eventsApiPercentage";
                break;
            case 2:
                key = "obrazoApiPercentage";
                break;
            case 3:
                key = "bravoviaApiPercentage";
                break;
            case 4:
                key = "bravoviaEnabledPartners";
                break;
            case 5:
                key = "echoPercentage";
                break;
            case 6:
                key = "forceConsentSecs";
                break;
        }
        return ((com.google.firebase.remoteconfig.FirebaseRemoteConfig) this.target).getValue(key);
    }

    @Override
    public void run() {
        // Drops entries from the head of the name list until at most 120 remain, then deletes
        // every cache file whose name is no longer listed. For example, 125 names leave the last
        // 120, and the files named by the first five are removed.
        RadarCache positionStore = (RadarCache) target;
        while (((LinkedList) positionStore.cachedNames).size() > 120) {
            ((LinkedList) positionStore.cachedNames).remove();
        }
        for (File file : ((File) positionStore.cacheDir).listFiles()) {
            if (!((LinkedList) positionStore.cachedNames).contains(file.getName())) {
                file.delete();
                file.getName();
            }
        }
    }

    public RadarDataProcessor(int mode) {
        // Mode 5 makes target the Remote Config instance with its fetch settings applied, and any
        // other mode makes target a timestamp format.
        switch (mode) {
            case 5: {
                final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
                this.target = remoteConfig;
                // The settings passed on carry a fetch timeout of 10 s and a minimum fetch interval of 3600 s.
                remoteConfig.setConfigSettingsAsync(new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                        .setFetchTimeoutInSeconds(10L).setMinimumFetchIntervalInSeconds(3600L).build());
                break;
            }
            default: {
                // The Z letter handles numeric offsets such as +0100, and the zone set below is
                // the one used when formatting.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                this.target = format;
                format.setTimeZone(TimeZone.getTimeZone("Europe/Prague"));
                break;
            }
        }
    }

}
