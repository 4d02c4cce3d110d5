/*
 * Holds ad scheduling state: the set of configured ads, millisecond timestamps for the last show,
 * the last config update and the current app start, and a count of starts since the last show.
 * Each mutator sets or steps a single field, and no method checks the fields against each other.
 */
package org.velrolia.lib.ads;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Keep
public class AdConfig {
    private Set<Ad> ads = new HashSet<>(); // ads config
    private long shownTimestamp; // timestamp of the last shown ad
    private long lastUpdateDate; // timestamp of the last update of ad config
    private long startedTimestamp; // timestamp of the current app start
    private int startsFromLastAd = 0; // number of application starts since the last ad show

    /**
     * Builds a new id-to-ad map on each call; if two ads share an id, the one iterated last wins,
     * and HashSet iteration order is unspecified.
     */
    public Map<String, Ad> asdAsIdMap() {
        Map<String, Ad> map = new HashMap<>();
        for (Ad ad : ads) {
            map.put(ad.getId(), ad);
        }
        return map;
    }

    public Set<Ad> getAds() {
        return ads;
    }

    public long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public long getShownTimestamp() {
        return shownTimestamp;
    }

    public long getStartedTimestamp() {
        return startedTimestamp;
    }

    public int getStartsFromLastAd() {
        return startsFromLastAd;
    }

    public void incStartsFromLastAd() {
        startsFromLastAd++;
    }

    public void resetStartsFromLastAd() {
        startsFromLastAd = 0;
    }

    /**
     * Stores the given set itself, so later changes to it show through getAds and asdAsIdMap; a
     * null set makes asdAsIdMap and toString throw.
     */
    public void setAds(Set<Ad> ads) {
        this.ads = ads;
    }

    public void setLastUpdateDate() {
        this.lastUpdateDate = System.currentTimeMillis();
    }

    public void setNowAsStartedTimestamp() {
        this.startedTimestamp = System.currentTimeMillis();
    }

    public void setShownTimestamp(long shownTimestamp) {
        this.shownTimestamp = shownTimestamp;
    }

    @Override
    public String toString() {
        return "AdConfig{" +
                "shownTimestamp=" + shownTimestamp +
                ", lastUpdateDate=" + lastUpdateDate +
                ", startsFromLastAd=" + startsFromLastAd +
                ", adsCount=" + ads.size() +
                '}';
    }
}
