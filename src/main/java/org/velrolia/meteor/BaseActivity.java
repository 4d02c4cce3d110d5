package org.velrolia.meteor;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;

import org.velrolia.component.LocationStore;
import org.velrolia.lib.PermissionHelper;

import java.util.HashMap;

/**
 * Settings are stored as JSON strings in "meteor_settings", keyed by the Setting name.
 */
public abstract class BaseActivity extends androidx.appcompat.app.o {
    public final Gson gson = new Gson();
    public SharedPreferences preferences;
    public androidx.activity.result.d permissionLauncher;
    public io.reactivex.internal.observers.c locationSubscription;
    public com.google.android.gms.internal.instantapps.d instantAppsClient;

    @Override
    public void onCreate(Bundle bundle) {
        preferences = getSharedPreferences("meteor_settings",MODE_PRIVATE);
        // Registers the launcher whose results end in onPermissionResult()
        androidx.fragment.app.I contract = new androidx.fragment.app.I(1);
        ActivityResultHandler handler = new ActivityResultHandler(this);
        // The counter suffix keeps each registration's key distinct.
        String rqKey = "activity_rq#" + j_2.getAndIncrement();
        androidx.activity.i registry = this.k_2;
        registry.getClass();
        final androidx.lifecycle.v lifecycle = this.d_2;
        // Registration throws once the lifecycle is STARTED, which is why it happens in onCreate.
        if (lifecycle.c.compareTo(androidx.lifecycle.m.STARTED) >= 0) {
            throw new IllegalStateException("LifecycleOwner " + this + " is attempting to register while current state is " + lifecycle.c + ". LifecycleOwners must call register before they are STARTED.");
        }
        registry.d(rqKey);
        HashMap hashMap = registry.c;
        androidx.activity.result.f container = (androidx.activity.result.f) hashMap.get(rqKey);
        // An existing container for the key is reused.
        if (container == null) {
            container = new androidx.activity.result.f(lifecycle);
        }
        androidx.activity.result.c observer = new androidx.activity.result.c(registry, rqKey, handler, contract);
        container.a.a(observer);
        container.b.add(observer);
        hashMap.put(rqKey, container);
        this.permissionLauncher = new androidx.activity.result.d(registry, rqKey, contract, 0);
        // Failure is ignored, so instantAppsClient may stay null.
        try
        {
            instantAppsClient = com.google.android.gms.instantapps.a.a(this);

        }
        catch (Exception th)
        {

        }
        // The theme is set before super.onCreate so it applies from the start; a null id keeps the
        // declared theme.
        Integer themeId = getThemeResId();

        if(themeId!=null)
            setTheme(themeId);

        super.onCreate(bundle);
    }

    public Integer getThemeResId() {
        return null;
    }

    /**
     * Casts this to Meteor. Starts only with location permission and SETTING_LOCATION on, and only
     * when no subscription exists or e() is true.
     */
    public final void startLocationUpdates() {
        if (PermissionHelper.hasLocationPermission(this)) {
            Meteor meteor = (Meteor) this;
            if ((Boolean) meteor.getSetting(Setting.SETTING_LOCATION)) {
                io.reactivex.internal.observers.c subscription = this.locationSubscription;
                if (subscription == null || subscription.e()) {
                    io.reactivex.d locations = LocationStore.createLocationObservable(this);
                    io.reactivex.internal.observers.c newSubscription = new io.reactivex.internal.observers.c(new LocationConsumer(meteor), new com.google.firebase.heartbeatinfo.e(25));
                    locations.c(newSubscription);
                    this.locationSubscription = newSubscription;
                }
            }
        }
    }

    @Override
    public void onStop() {
        io.reactivex.internal.observers.c subscription = this.locationSubscription;
        // Released only while e() is false.
        if (subscription != null && !subscription.e()) {
            subscription = this.locationSubscription;
            subscription.getClass();
            io.reactivex.internal.disposables.a.a(subscription);
        }
        super.onStop();
    }

    public void onPermissionResult(){

    }

    /**
     * With auto theme on, this also overwrites SETTING_MAPTYPE with the dark or light choice, and
     * the theme follows R.integer.isdark rather than the map type.
     */
    public final ThemeVariant getMapTheme() {
        boolean isAuto = (Boolean) getSetting(Setting.SETTING_AUTO_THEME);
        int ordinal2 = (Integer) getSetting(Setting.SETTING_MAPTYPE);
        MapType mapType = MapType.values()[ordinal2];

        if (isAuto) {
            ThemeVariant theme = 	getResources().getInteger(R.integer.isdark) > 0 ? ThemeVariant.DARK : ThemeVariant.LIGHT;
            if (theme == ThemeVariant.DARK)
                putSetting(Setting.SETTING_MAPTYPE, getSetting(Setting.SETTING_MAPTYPE_DARK));
            else
                putSetting(Setting.SETTING_MAPTYPE, getSetting(Setting.SETTING_MAPTYPE_LIGHT));

            return theme;
        }
        return mapType.theme;
    }

    /**
     * A missing key, unparsable JSON or any exception (including preferences still null before
     * onCreate) gives the default; callers cast to setting.clazz.
     */
    public final Object getSetting(Setting setting) {

        try {
            String result = preferences.getString(setting.name(),null);
            if(result==null){
                return setting.getDefaultValue();
            }
            return gson.fromJson(result, setting.clazz);
        }
        catch (Exception th){
            return setting.getDefaultValue();
        }
    }

    /**
     * apply() writes asynchronously. Values are keyed by the enum name, so renaming a constant
     * loses its stored value.
     */
    public final void putSetting(Setting setting, Object vale) {

        String result = gson.toJson(vale);

        preferences.edit().putString(setting.name(),result).apply();

    }

}
