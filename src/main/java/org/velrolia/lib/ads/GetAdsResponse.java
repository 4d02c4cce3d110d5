package org.velrolia.lib.ads;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the ad server's GET /ads.
 */
@Keep
public class GetAdsResponse {
    private List<AdTo> ads = new ArrayList<>();

    public List<AdTo> getAds() {
        return ads;
    }
}
