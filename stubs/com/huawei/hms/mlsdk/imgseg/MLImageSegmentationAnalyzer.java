// Stand-in for Huawei ML Kit's com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer (not served
// by any registry here). No segmentation model can be had, so the foreground is computed plainly:
// the pixels close to the picture's border colour (the mean colour of its edge pixels) become
// transparent and the rest is kept.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class MLImageSegmentationAnalyzer {
    /** Largest summed red, green and blue difference that still counts as background. */
    private static final int TOLERANCE = 96;

    /**
     * The setting is ignored, so every analyzer returns the same border-colour cut, unlike ML Kit,
     * where the setting chooses the kind of segmentation.
     */
    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap source = frame == null ? null : frame.readBitmap();
        if (source == null || source.isRecycled() || source.getWidth() == 0 || source.getHeight() == 0) {
            return Task.forFailure(new IllegalArgumentException("The frame holds no readable picture"));
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        long red = 0, green = 0, blue = 0, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (y == 0 || y == height - 1 || x == 0 || x == width - 1) {
                    int pixel = pixels[y * width + x];
                    red += Color.red(pixel);
                    green += Color.green(pixel);
                    blue += Color.blue(pixel);
                    count++;
                }
            }
        }
        int borderRed = (int) (red / count);
        int borderGreen = (int) (green / count);
        int borderBlue = (int) (blue / count);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int distance = Math.abs(Color.red(pixel) - borderRed) + Math.abs(Color.green(pixel) - borderGreen)
                    + Math.abs(Color.blue(pixel) - borderBlue);
            if (distance <= TOLERANCE) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.setHasAlpha(true);
        return Task.forResult(new MLImageSegmentation(bitmap));
    }

    /**
     * Nothing is released here, whereas ML Kit's stop frees the analyzer's resources.
     */
    public void stop() throws IOException {
    }
}
