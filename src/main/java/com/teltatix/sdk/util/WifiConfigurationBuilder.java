package com.teltatix.sdk.util;

import android.net.wifi.WifiConfiguration;

/**
 * Builder used to make WifiConfigurations easily.
 */
public class WifiConfigurationBuilder {
    private String ssid;
    private String password;
    private SecurityMode securityMode;

    /**
     * Requires setSecurityMode first: a switch on a null enum throws NullPointerException.
     */
    private void configureSecurity(WifiConfiguration conf) {
        switch (securityMode) {
            case PSK:
                conf.preSharedKey = password;
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            // WEP has no break, so it falls through and also sets key management NONE. WEP uses
            // static keys without WPA key management.
            case WEP:
                conf.wepKeys[0] = password;
                conf.wepTxKeyIndex = 0;
            case OPEN:
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the WifiConfiguration.
     */
    public WifiConfiguration build() {
        // Only the fields set here are filled in. A missing SSID or password stays null.
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = ssid;
        conf.status = WifiConfiguration.Status.ENABLED;
        configureSecurity(conf);
        return conf;
    }

    /**
     * Sets the password for the PSK/WEP security mode.
     */
    public WifiConfigurationBuilder setPassword(String password) {
        // WifiConfiguration expects ASCII passphrases in double quotes. For example, secret is
        // stored as "secret".
        this.password = "\"" + password + "\"";
        return this;
    }

    /**
     * Sets the password for the PSK/WEP security mode without adding quotation mark.
     */
    public WifiConfigurationBuilder setRawPassword(String password) {
        // Use this for values the framework takes unquoted, such as hex keys.
        this.password = password;
        return this;
    }

    /**
     * Sets the ssid of the network.
     */
    public WifiConfigurationBuilder setSsid(String ssid) {
        // For example, Home is stored as "Home" with the quotes included.
        this.ssid = "\"" + ssid + "\"";
        return this;
    }

    /**
     * Sets the ssid of the network without adding quotation marks.
     */
    public WifiConfigurationBuilder setRawSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    /**
     * Sets the security mode for the Wi-Fi access point.
     */
    public WifiConfigurationBuilder setSecurityMode(SecurityMode securityMode) {
        this.securityMode = securityMode;
        return this;
    }

    /**
     * Represents the types of security supported.
     */
    public enum SecurityMode {
        OPEN, WEP, PSK
    }
}
