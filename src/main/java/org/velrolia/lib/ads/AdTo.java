package org.velrolia.lib.ads;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.Set;

/**
 * An ad as the ad server lists it in GetAdsResponse.
 */
@Keep
public class AdTo {
    protected String id;
    protected Date validFrom;
    protected Date validTo;
    protected String zipUrl;
    protected String hash;
    protected Integer waitExecutions;
    protected Integer waitSeconds;
    protected Set<String> dontShowIfAppsInstaled;
    protected boolean recurent;
    protected int priority;

    public String getId() { return id; }
    public Date getValidFrom() { return validFrom; }
    public Date getValidTo() { return validTo; }
    public String getZipUrl() { return zipUrl; }
    public String getHash() { return hash; }
    public Integer getWaitExecutions() { return waitExecutions; }
    public Integer getWaitSeconds() { return waitSeconds; }
    public Set<String> getDontShowIfAppsInstaled() { return dontShowIfAppsInstaled; }
    public boolean isRecurent() { return recurent; }
    public int getPriority() { return priority; }
}
