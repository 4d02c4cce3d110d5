package org.velrolia.meteor;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;


/**
 * Settings are stored as JSON strings in "meteor_settings", keyed by the Setting name.
 * Borrowed for the screens branch: location updates, map theme and instant apps left out here;
 * the meteor helper's version wins.
 */
public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    public final Gson gson = new Gson();
    public SharedPreferences preferences;
    public androidx.activity.result.ActivityResultLauncher<org.velrolia.lib.ConsentModeHolder> permissionLauncher;

    @Override
    public void onCreate(Bundle bundle) {
        preferences = getSharedPreferences("meteor_settings",MODE_PRIVATE);
        // Registers the launcher whose results end in onPermissionResult()
        this.permissionLauncher = registerForActivityResult(new PermissionsContract(), new ActivityResultHandler(this));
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

    public void onPermissionResult(){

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
