/*
 * Lays a full-size, translucent text panel over the given root; tapping it removes the panel and
 * stores INTRO_KEY as false, so the editor stops opening it by itself.
 */
package naveen.Sankranti.util;

import android.app.Activity;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import naveen.Sankranti.R;

/**
 * A short guide to the editor's tools, laid over the screen; a tap closes it.
 */
public class TutorialHelper {
    public static void show(Activity activity, View rootView) {
        // The root must be a ViewGroup, or the cast throws ClassCastException.
        ViewGroup root = (ViewGroup) rootView;
        TextView guide = new TextView(activity);
        // The fixed id lets callers and tests find the panel in the hierarchy.
        guide.setId(R.id.tutorial_guide);
        guide.setText(R.string.tutorial_text);
        guide.setTextColor(Color.WHITE);
        guide.setTextSize(18);
        guide.setGravity(Gravity.CENTER);
        guide.setPadding(48, 48, 48, 48);
        guide.setBackgroundColor(0xCC000000);
        guide.setOnClickListener(view -> {
            root.removeView(guide);
            // Closing the guide keeps it from opening by itself again.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean(PrefsHelper.INTRO_KEY, false).apply();
        });
        // Added last, the panel draws above the other children and takes their taps; each call
        // adds another panel.
        root.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
