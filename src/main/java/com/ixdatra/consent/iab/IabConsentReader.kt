package com.ixdatra.consent.iab

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.ixdatra.IxdatraLog
import com.ixdatra.consent.ConsentManager
import com.ixdatra.extensions.requireNotEmpty
import com.ixdatra.preferences.PreferenceWatcher

/**
 * Watches the shared preferences for the IAB TC string.
 */
@SuppressLint("StaticFieldLeak")
object IabConsentReader : PreferenceWatcher() {

    /**
     * Try to read the consent string key (IABTCF_TCString). If it is not empty,
     * pass it on to the [ConsentManager].
     *
     * @param preferences the [SharedPreferences] for this session
     * @return true if the value was valid
     */
    private fun readTcfString(preferences: SharedPreferences): Boolean = runCatching {
        val validatedValue = preferences.getString(
            "IABTCF_TCString",
            null
        )
        // Any exception from here on is caught by runCatching and turned into false.
        validatedValue.requireNotEmpty()
        IxdatraLog.d("Detected IAB TC string: $validatedValue")
        ConsentManager.setIabString(
            context,
            validatedValue
        )
    }.isSuccess

    override fun onRegistered(sp: SharedPreferences) {
        super.onRegistered(sp)
        // Read once on registration so a string stored before the watcher was attached is still
        // passed on; later edits arrive through onSharedPreferenceChanged.
        readTcfString(sp)
    }

    override fun onSharedPreferenceChanged(
        sp: SharedPreferences,
        key: String?
    ) {
        // Only this key triggers a read; a null key or any other key is ignored.
        if (key == "IABTCF_TCString") readTcfString(sp)
    }
}
