package naveen.Sankranti.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

/**
 * Shares a picture file that is already written.
 */
public class ShareHelper {
    public static void shareFile(Activity activity, String path) {
        // The file is shared by its file:// Uri, as the save screens do.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
