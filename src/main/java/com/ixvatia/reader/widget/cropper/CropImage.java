package com.ixvatia.reader.widget.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

/**
 * Entry to the image cropper: build the request with activity(uri), start it, and read the
 * outcome in onActivityResult with getActivityResult(data).
 */
public final class CropImage {

    /** Request code the crop screen is started with. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** Result code of a crop that failed; the result then carries the error. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT";
    static final String CROP_IMAGE_EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String CROP_IMAGE_EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String CROP_IMAGE_EXTRA_FIX_ASPECT = "CROP_IMAGE_EXTRA_FIX_ASPECT";
    static final String CROP_IMAGE_EXTRA_QUALITY = "CROP_IMAGE_EXTRA_QUALITY";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /**
     * Starts building a crop request for the image at uri.
     */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result the crop screen returned, or null when it returned none (e.g. cancelled).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return (ActivityResult) data.getSerializableExtra(CROP_IMAGE_EXTRA_RESULT);
    }

    public static final class ActivityBuilder {

        private final Uri source;
        private Uri outputUri;
        private int aspectRatioX = 1;
        private int aspectRatioY = 1;
        private boolean fixAspectRatio;
        private int outputCompressQuality = 90;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /**
         * Guide lines and multi-touch belong to an interactive crop window. This cropper cuts the
         * centred window directly, so both are ignored.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        /**
         * Fixes the crop window to aspectRatioX : aspectRatioY.
         */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            this.fixAspectRatio = true;
            return this;
        }

        /**
         * Where the cropped JPEG is written; without it a file in the cache folder is used.
         */
        public ActivityBuilder setOutputUri(Uri outputUri) {
            this.outputUri = outputUri;
            return this;
        }

        /**
         * JPEG quality 0-100.
         */
        public ActivityBuilder setOutputCompressQuality(int outputCompressQuality) {
            this.outputCompressQuality = outputCompressQuality;
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            intent.putExtra(CROP_IMAGE_EXTRA_OUTPUT, outputUri);
            intent.putExtra(CROP_IMAGE_EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(CROP_IMAGE_EXTRA_ASPECT_Y, aspectRatioY);
            intent.putExtra(CROP_IMAGE_EXTRA_FIX_ASPECT, fixAspectRatio);
            intent.putExtra(CROP_IMAGE_EXTRA_QUALITY, outputCompressQuality);
            return intent;
        }

        /**
         * Starts the crop screen for a result (CROP_IMAGE_ACTIVITY_REQUEST_CODE).
         */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Outcome of a crop: the error, if it failed.
     */
    public static final class ActivityResult implements Serializable {

        private final Exception error;

        ActivityResult(Exception error) {
            this.error = error;
        }

        public Exception getError() {
            return error;
        }
    }
}
