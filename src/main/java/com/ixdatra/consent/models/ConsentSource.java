/*
 * Lists where a consent record comes from; Gson reads and writes the lowercase names, and @Keep
 * stops code shrinking from renaming constants that serialization depends on.
 */
package com.ixdatra.consent.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

@Keep
public enum ConsentSource {
    @SerializedName("cmp")
    CMP,
    @SerializedName("external")
    EXTERNAL,
    @SerializedName("iab")
    IAB;

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
