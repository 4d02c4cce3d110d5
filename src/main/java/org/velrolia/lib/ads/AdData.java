package org.velrolia.lib.ads;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * What an ad shows: its type and the params of that type (texts, image and video file names in the
 * ad folder, and the "positiveClick"/"negativeClick"/"neutralClick"/"cancelClick" urls), read from
 * ad.json in the unpacked ad folder.
 */
@Keep
public class AdData {
    public enum Type { HTML, IMAGE, DIALOG1, DIALOG2, STARS, VIDEO }

    private Type type;
    private Map<String, Object> params = new HashMap<>();

    public Type getType() {
        return type;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /** Null when the folder has no readable ad.json. */
    public static AdData load(File adFolder) {
        try (Reader reader = new FileReader(new File(adFolder, "ad.json"))) {
            return new Gson().fromJson(reader, AdData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
