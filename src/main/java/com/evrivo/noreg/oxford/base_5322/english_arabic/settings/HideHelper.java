/*
 * Decides which dictionary content sections are visible by mapping section prefixes to boolean
 * preference keys in the default SharedPreferences. One lazily created instance holds two maps:
 * one for regular prefixes and one for skeleton prefixes. collectEnabled lists the prefixes whose
 * flag is true, and an unset flag counts as true. isHidden reads the same flags but inverts them
 * for regular prefixes. isShown combines the skeleton lookup with isHidden, depending on which
 * kind of name the caller asks about.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HideHelper {

    /**
     * Created on the first getInstance call, and the Context passed then supplies the preferences.
     * Contexts passed on later calls are ignored.
     */
    private static HideHelper instance;
    /**
     * Several prefixes may share one key: "xrefs" and "cross-reference" both read
     * key_crossreferences, so one preference governs both.
     */
    Map prefKeys = new HashMap();
    Map skeletonPrefKeys;
    private SharedPreferences prefs;

    private HideHelper(Context context) {
        prefKeys.put("phonetics", "key_hide_pron");
        prefKeys.put("images", "key_hide_pictures");
        prefKeys.put("xrefs", "key_crossreferences");
        prefKeys.put("cross-reference", "key_crossreferences");
        prefKeys.put("notes", "key_hide_notes");
        skeletonPrefKeys = new HashMap();
        skeletonPrefKeys.put("pron_skeleton", "key_hide_pron");
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static HideHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HideHelper(context);
        }
        return instance;
    }

    /**
     * Iterates the keys in HashMap order, so the order of the returned list is not the insertion
     * order. A prefix is included unless its key is explicitly stored as false.
     */
    private List collectEnabled(Map map) {
        List visiblePrefixes = new ArrayList();
        for (String prefix : (Set<String>) map.keySet()) {
            String key = (String) map.get(prefix);
            if (prefs.getBoolean(key, true)) {
                visiblePrefixes.add(prefix);
            }
        }
        return visiblePrefixes;
    }

    public final List getVisibleNames() {
        return collectEnabled(prefKeys);
    }

    public final boolean isSkeleton(String prefix) {
        return skeletonPrefKeys.containsKey(prefix);
    }

    /**
     * A null or empty prefix is never shown. With skeleton true, the result depends only on
     * membership in the skeleton map, not on preferences: "pron_skeleton" gives false and
     * "phonetics" gives true. With skeleton false, "phonetics" is shown unless key_hide_pron is
     * stored as false.
     */
    public final boolean isShown(String prefix, boolean skeleton) {
        boolean result = false;
        if (!TextUtils.isEmpty(prefix)) {
            if (skeleton) {
                if (!isSkeleton(prefix)) {
                    result = true;
                }
            } else if (!isHidden(prefix)) {
                result = true;
            }
        }
        return result;
    }

    public final List getVisibleSkeletonNames() {
        return collectEnabled(skeletonPrefKeys);
    }

    /**
     * For regular prefixes the result is the negated flag, as collectEnabled lists a true flag as
     * visible, so an unset key gives false. For skeleton prefixes it is the flag itself, defaulting
     * to true: a skeleton stands in only while its part is hidden. Unknown prefixes are never
     * hidden.
     */
    public final boolean isHidden(String prefix) {
        String key = (String) prefKeys.get(prefix);
        boolean hidden = false;
        if (key != null) {
            hidden = !prefs.getBoolean(key, true);
        } else {
            String skeletonKey = (String) skeletonPrefKeys.get(prefix);
            if (skeletonKey != null) {
                hidden = prefs.getBoolean(skeletonKey, true);
            }
        }
        return hidden;
    }

    /**
     * Returns the map's live key set view, so removing from it also removes the mapping.
     */
    public final Set getPrefNames() {
        return prefKeys.keySet();
    }

    public final Set getSkeletonNames() {
        return skeletonPrefKeys.keySet();
    }
}
