/*
 * Robolectric test that each button on StartActivity (greetings, cut out, saved) starts its own
 * screen. Because getNextStartedActivity removes each intent it returns, every click is checked
 * against exactly the intent that click started.
 */
package naveen.Sankranti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import naveen.Sankranti.activity.MainActivityNameArt;
import naveen.Sankranti.activity.SaveActivity;
import naveen.Sankranti.activity.StartActivity;
import naveen.Sankranti.firebaseMlKit.vision.CutOutActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void eachButtonOpensItsScreen() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        int[] buttons = {R.id.btn_greetings, R.id.btn_cut_out, R.id.btn_saved};
        Class<?>[] screens = {MainActivityNameArt.class, CutOutActivity.class, SaveActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
