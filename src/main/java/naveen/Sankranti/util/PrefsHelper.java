/*
 * Reads booleans from the default shared preferences, the same store TutorialHelper writes
 * INTRO_KEY into.
 */
package naveen.Sankranti.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's shared preferences.
 */
public class PrefsHelper {
    /** True while the editor's tutorial is still to open by itself. */
    public static final String INTRO_KEY = "INTRO_KEY";

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        // The default is returned while the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
