// Stand-in for the image cropper's com.theartofdev.edmodo.cropper.CropImageView (not served by any
// registry here): only the guideline modes and the crop result.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {
    /**
     * Only ON exists here; the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
