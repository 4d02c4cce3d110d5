/*
 * Connection categories that Gson reads and writes as lowercase names, so WIFI appears as "wifi"
 * in JSON.
 */
package com.ixdatra.net;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

@Keep
public enum NetworkType {
    @SerializedName("bluetooth") BLUETOOTH,
    @SerializedName("cellular") CELLULAR,
    @SerializedName("ethernet") ETHERNET,
    @SerializedName("wifi") WIFI;

    /**
     * Built once from values() when the class initializes and shared by every caller of
     * getEntries.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
