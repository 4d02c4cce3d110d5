/*
 * Describes the running install and device, and turns that into either a colon-separated tag for
 * log lines or JSON through one shared Gson instance.
 */
package org.velrolia.meteor;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.Writer;

@Keep
public class InstanceInfo {
    private static Gson gson = new Gson();

    public String instId;
    public String model;
    public String device;
    public Integer os;
    public String codeName;
    public String version;
    public String packageName;
    public String manufacturer;

    /**
     * Concatenation prints unset fields as "null"; for example package p, version 1.0, id u, model
     * M, device d and SDK 30 give p:1.0:u:M (d):30.
     */
    public String loggerString() {
        String id =
                packageName +
                        ":" +
                        version +
                        ":" +
                        instId +
                        ":" +
                        model +
                        " (" +
                        device +
                        "):" +
                        os;
        return id;
    }

    public void toJson(Writer w) {
        gson.toJson(this, w);
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }
}
