/*
 * Base for named configuration groups. The constructor builds a key from the text after the last
 * dot of the ConfigKey's class name plus the constant's name. It registers the instance in the
 * static `instances` list and `keys` set, and opens a SharedPreferences file for that key when a
 * context exists. If the key is already registered, the new instance replaces the old one only
 * when both are the same class; otherwise construction throws AssertionError. `savePreferences`
 * hands the preferences to each entry in `savers`, and `runCallbacks` dispatches each entry in
 * `callbacks` by its tag.
 */
package de.lanremex;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public abstract class ConfigBase {
    public static final ArrayList instances = new ArrayList();
    public static final HashSet keys = new HashSet();
    public final ObjectArrayList callbacks;
    public final ObjectArrayList savers;
    public final String key;
    public final SharedPreferences preferences;

    public ConfigBase(ConfigKey key) {
        String key2;
        String className = key.getClass().getName();
        int pos = className.lastIndexOf('.');
        // A name with no dot, or a dot only at index 0, is used whole. Example: constant CNF_X of
        // class pkg.Keys gives the key KeysCNF_X.
        if (pos <= 0) {
            key2 = new StringBuilder(className).append(key.name()).toString();
        } else {
            key2 = new StringBuilder().append(className.substring(pos + 1)).append(key.name()).toString();
        }

        this.callbacks = new ObjectArrayList(TaggedValue.class);
        this.savers = new ObjectArrayList(PreferenceItem.class);
        this.key = key2;
        // An instance of the same class may replace an earlier one registered under this key.
        if (keys.contains(this.key)) {
            Iterator it = instances.iterator();
            ConfigBase priorInstance = null;
            while (true) {
                if (it.hasNext()) {
                    ConfigBase obj = (ConfigBase) it.next();
                    if (obj.key.equals(this.key)) {
                        priorInstance = obj;
                        break;
                    }
                } else {
                    break;
                }
            }
            // A matching class counts as a re-creation: the old entry leaves both collections, and
            // the new one is added again below.
            if (priorInstance.getClass().getName().equals(getClass().getName())) {
                instances.remove(priorInstance);
                keys.remove(this.key);
            } else {
                throw new AssertionError("Config object with key '" + this.key + "' exists!");
            }
        }
        // Without a context, `preferences` stays null and savePreferences does nothing.
        Context context = org.osmdroid.tileprovider.modules.g.a_3;
        if (context == null) {
            this.preferences = null;
        } else {
            // The file is named Cnf_ followed by the key and opened with mode 0, which is
            // Context.MODE_PRIVATE.
            this.preferences = context.getSharedPreferences(new StringBuilder().append("Cnf_").append(this.key).toString(), 0);
        }
        ArrayList arrayList = instances;
        // Both collections are updated together under the lock of the instances list.
        synchronized (arrayList) {
            instances.add(this);
            keys.add(this.key);
        }
    }

    public final void savePreferences() {
        if (this.preferences != null) {
            ObjectArrayList savers = this.savers;
            int i = 0;
            while (i < savers.size) {
                Object item = null;
                try {
                    item = savers.elements[i];
                    i++;
                } catch (IndexOutOfBoundsException ignored) {
                }
                ((PreferenceItem) item).loadFrom(this.preferences);
            }
        }
    }

    public final void runCallbacks() {
        ObjectArrayList callbacks = this.callbacks;
        int i = 0;
        while (i < callbacks.size) {
            Object item = null;
            try {
                item = callbacks.elements[i];
                i++;
            } catch (IndexOutOfBoundsException ignored) {
            }
            TaggedValue tv = (TaggedValue) item;
            // Tag 0 restarts logging on an NcmqApplication; any other tag calls update(true) on a
            // DeviceInfo, so each value must match its tag.
            switch (tv.type) {
                case 0:
                    ((NcmqApplication) tv.value).startLogging();
                    break;
                default:
                    ((DeviceInfo) tv.value).update(true);
                    break;
            }
        }
    }
}
