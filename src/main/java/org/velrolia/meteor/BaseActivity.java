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
public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    public final Gson gson = new Gson();
    public SharedPreferences preferences;
    public androidx.activity.result.ActivityResultLauncher<org.velrolia.lib.ConsentModeHolder> permissionLauncher;
    public io.reactivex.disposables.Disposable locationSubscription;
    public com.google.android.gms.instantapps.PackageManagerCompat instantAppsClient;

    @Override
    public void onCreate(Bundle bundle) {
        preferences = getSharedPreferences("meteor_settings",MODE_PRIVATE);
        // Registers the launcher whose results end in onPermissionResult()
        this.permissionLauncher = registerForActivityResult(new PermissionsContract(), new ActivityResultHandler(this));
        // Failure is ignored, so instantAppsClient may stay null.
        try
        {
            instantAppsClient = com.google.android.gms.instantapps.InstantApps.getPackageManagerCompat(this);

        }
        catch (Exception th)
        {

        }
        // The theme is set before super.onCreate so it applies from the start; a null id keeps the
        // declared theme.
        Integer themeId = getThemeStyleId();

        if(themeId!=null)
            setTheme(themeId);

        super.onCreate(bundle);
    }

    public Integer getThemeStyleId() {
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
                io.reactivex.disposables.Disposable subscription = this.locationSubscription;
                if (subscription == null || subscription.isDisposed()) {
                    io.reactivex.Observable<android.location.Location> locations = LocationStore.createLocationObservable(this);
                    this.locationSubscription = locations.subscribe(new LocationConsumer(meteor), io.reactivex.internal.functions.Functions.ERROR_CONSUMER);
                }
            }
        }
    }

    @Override
    public void onStop() {
        io.reactivex.disposables.Disposable subscription = this.locationSubscription;
        // Released only while not yet disposed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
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
