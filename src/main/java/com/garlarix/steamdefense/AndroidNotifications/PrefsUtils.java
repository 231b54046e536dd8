/*
 * Saves an integer list to the default shared preferences as one JSON array string. apply()
 * updates the in-memory preferences at once and writes to disk in the background, so a read later
 * in the same process sees the list.
 */
package com.garlarix.steamdefense.AndroidNotifications;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.List;

import org.json.JSONArray;

/**
 * Stores a list as a JSON array string in the default preferences, under the package name plus
 * the key. Without a context nothing is saved.
 */
public class PrefsUtils {
    public static void saveIntegerList(Context context, List<Integer> list, String key) {
        if (context == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getPackageName() + key, new JSONArray(list).toString()).apply();
    }
}
