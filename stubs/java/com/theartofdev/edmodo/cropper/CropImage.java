// Stand-in for Android-Image-Cropper 2.x CropImage: only the members this app calls.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Entry point for cropping: build a request with {@link #activity()} or {@link #activity(Uri)},
 * start {@link CropImageActivity} for {@link #CROP_IMAGE_ACTIVITY_REQUEST_CODE}, then read the
 * result in onActivityResult with {@link #getActivityResult(Intent)}.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    // Intent extras shared with CropImageActivity. The source Uri travels as the intent's data.
    static final String EXTRA_REQUESTED_WIDTH = "com.theartofdev.edmodo.cropper.REQUESTED_WIDTH";
    static final String EXTRA_REQUESTED_HEIGHT = "com.theartofdev.edmodo.cropper.REQUESTED_HEIGHT";
    static final String EXTRA_MIN_RESULT_WIDTH = "com.theartofdev.edmodo.cropper.MIN_RESULT_WIDTH";
    static final String EXTRA_MIN_RESULT_HEIGHT = "com.theartofdev.edmodo.cropper.MIN_RESULT_HEIGHT";
    static final String EXTRA_GUIDELINES = "com.theartofdev.edmodo.cropper.GUIDELINES";
    static final String EXTRA_ERROR = "com.theartofdev.edmodo.cropper.ERROR";

    private CropImage() {
    }

    /** A crop request with no source image: CropImageActivity asks the user to pick one. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder(null);
    }

    /** A crop request for the given image. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result carried by CropImageActivity's result intent, or null for a null intent. */
    @SuppressWarnings("deprecation") // the typed getSerializableExtra needs API 33
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    /** Options for one crop request, passed to CropImageActivity as intent extras. */
    public static final class ActivityBuilder {

        private final Uri source;
        private int requestedWidth;
        private int requestedHeight;
        private int minResultWidth;
        private int minResultHeight;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Size of the output image; 0 keeps the cropped square's own size. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        /** Smallest crop accepted; a smaller crop ends with an error result. */
        public ActivityBuilder setMinCropResultSize(int width, int height) {
            this.minResultWidth = width;
            this.minResultHeight = height;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Starts CropImageActivity from an activity. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** Starts CropImageActivity so the result goes to the fragment's onActivityResult. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            if (source != null) {
                intent.setData(source);
            }
            intent.putExtra(EXTRA_REQUESTED_WIDTH, requestedWidth);
            intent.putExtra(EXTRA_REQUESTED_HEIGHT, requestedHeight);
            intent.putExtra(EXTRA_MIN_RESULT_WIDTH, minResultWidth);
            intent.putExtra(EXTRA_MIN_RESULT_HEIGHT, minResultHeight);
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return intent;
        }
    }

    /** Outcome of a crop: the output file's Uri on success, the failure otherwise. */
    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        private ActivityResult(Uri uri, Exception error) {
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
