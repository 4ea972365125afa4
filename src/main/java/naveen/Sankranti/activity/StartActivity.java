/*
 * Home screen whose three buttons each start one screen by an explicit intent with nothing
 * attached: MainActivityNameArt, CutOutActivity and SaveActivity.
 */
package naveen.Sankranti.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import naveen.Sankranti.R;
import naveen.Sankranti.firebaseMlKit.vision.CutOutActivity;

/**
 * Home screen: one button each for the greeting pictures, the cut-out editor and the saved
 * pictures.
 */
public class StartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_greetings).setOnClickListener(view -> startActivity(new Intent(this, MainActivityNameArt.class)));
        // With no source extra, CutOutActivity begins by opening its picture chooser, as the
        // editor tests show.
        findViewById(R.id.btn_cut_out).setOnClickListener(view -> startActivity(new Intent(this, CutOutActivity.class)));
        findViewById(R.id.btn_saved).setOnClickListener(view -> startActivity(new Intent(this, SaveActivity.class)));
    }
}
