/*
 * Base for listeners on the app's default shared preferences. invoke registers the subclass and
 * keeps the application context, and unregister detaches it. onRegistered and onUnregistered let
 * subclasses react to each step.
 */
package com.ixdatra.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.ixdatra.atomic.AtomicFlag

//Utility class to simplify watching the default shared preferences
abstract class PreferenceWatcher: SharedPreferences.OnSharedPreferenceChangeListener {

    private val listenerFlag = AtomicFlag()

    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context

    //Stores the application context to avoid leaking the given context
    operator fun invoke(applicationContext: Context): Boolean {
        // Any exception, including one from listenerFlag.require(), yields false instead of
        // propagating.
        val result = runCatching {
            listenerFlag.require()
            context = applicationContext.applicationContext
            val prefs = applicationContext.getPrefs()
            prefs.registerOnSharedPreferenceChangeListener(this)
            onRegistered(prefs)
        }
        return result.isSuccess
    }

    fun unregister(context: Context) {
        val prefs = context.getPrefs()
        runCatching {
            prefs.unregisterOnSharedPreferenceChangeListener(this)
        }
        // The flag reset and onUnregistered run even if unregistering threw, so a later invoke
        // starts from a cleared flag.
        listenerFlag.reset()
        onUnregistered(prefs)
    }

    open fun onRegistered(sp: SharedPreferences) {
        //Optional hook
    }

    open fun onUnregistered(sp: SharedPreferences) {
        //Optional hook
    }

    private fun Context.getPrefs()
        = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE)
}
