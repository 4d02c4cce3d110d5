/*
 * Holds a connection flag and a connection type string and makes them Parcelable, so they can
 * travel inside an Intent or Bundle. writeToParcel writes isConnected and then type with
 * writeValue, and the Parcel constructor reads them back in that same order, so the two methods
 * must change together. Because writeValue is used, either field may be null and comes back as
 * null.
 */
package com.valnetia.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkListener implements Parcelable {

    private Boolean isConnected;
    private String type;

    public NetworkListener(String type, Boolean isConnected){
        this.isConnected = isConnected;
        this.type = type;
    }

    public Boolean getIsConnected() {
        return isConnected;
    }

    public String getType() {
        return type;
    }

    public void setIsConnected(Boolean connected) {
        isConnected = connected;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@androidx.annotation.NonNull Parcel dest, int flags) {
        dest.writeValue(isConnected);
        dest.writeValue(type);
    }

    public static final @androidx.annotation.NonNull Parcelable.Creator<NetworkListener> CREATOR = new Parcelable.Creator<NetworkListener>() {
        @Override
        public NetworkListener createFromParcel(@androidx.annotation.NonNull Parcel source) {
            return new NetworkListener(source);
        }

        @Override
        public NetworkListener[] newArray(int size) {
            return new NetworkListener[size];
        }
    };

    /**
     * Called only through CREATOR; each readValue returns the boxed value or null, and the casts
     * fail if the write order is changed.
     */
    public NetworkListener(@androidx.annotation.NonNull Parcel incomingParcel) {
        this.isConnected = (Boolean) incomingParcel.readValue(Boolean.class.getClassLoader());
        this.type = (String) incomingParcel.readValue(String.class.getClassLoader());

    }

    /**
     * Both fields stay null until the setters are called.
     */
    public NetworkListener() {



    }
}
