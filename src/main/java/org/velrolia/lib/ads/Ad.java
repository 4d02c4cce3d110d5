package org.velrolia.lib.ads;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.Set;

/**
 * One ad of the stored AdConfig: its schedule from the ad server (as AdTo) and the state of its content,
 * which is a zip unpacked into the ads folder under the ad id.
 */
@Keep
public class Ad extends AdTo {
    public enum AdState { DIRTY, ACTIVE, SHOWN }

    /** Download attempts before a DIRTY ad is given up. */
    static final int MAX_CONTENT_LOADS = 3;

    private Date dateLoaded;
    private AdState state;
    private int contentLoadCount;

    public void setId(String id) { this.id = id; }
    public void setDateLoaded(Date dateLoaded) { this.dateLoaded = dateLoaded; }
    public void setValidFrom(Date validFrom) { this.validFrom = validFrom; }
    public void setValidTo(Date validTo) { this.validTo = validTo; }
    public void setZipUrl(String zipUrl) { this.zipUrl = zipUrl; }
    public void setHash(String hash) { this.hash = hash; }
    public void setWaitExecutions(Integer waitExecutions) { this.waitExecutions = waitExecutions; }
    public void setWaitSeconds(Integer waitSeconds) { this.waitSeconds = waitSeconds; }
    public void setDontShowIfAppsInstaled(Set<String> apps) { this.dontShowIfAppsInstaled = apps; }
    public AdState getState() { return state; }
    public void setState(AdState state) { this.state = state; }
    public void setRecurent(boolean recurent) { this.recurent = recurent; }
    public void setPriority(int priority) { this.priority = priority; }

    public void incContentLoadCount() {
        contentLoadCount++;
    }

    public boolean isExpired() {
        return validTo != null && validTo.before(new Date());
    }

    /** Content still to fetch: nothing loaded yet and attempts left. */
    public boolean shouldDownloadContent() {
        return state == AdState.DIRTY && contentLoadCount < MAX_CONTENT_LOADS;
    }

    /** Content that is loaded may be replaced; an ad still waiting for its content keeps it. */
    public boolean canDeleteContent() {
        return state != AdState.DIRTY;
    }
}
