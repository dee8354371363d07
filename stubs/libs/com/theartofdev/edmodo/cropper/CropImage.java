/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImage (image cropper library, not served by any
 * Maven registry). Written from the app's calls: activity(uri).setGuidelines(..).start(..), the
 * request/result codes and getActivityResult(intent).getUri()/getError().
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    /** Request code the crop activity is started with. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /** Result code of a crop that failed; the error is in {@link ActivityResult#getError()}. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "cropper.source";
    static final String EXTRA_GUIDELINES = "cropper.guidelines";
    static final String EXTRA_RESULT_URI = "cropper.resultUri";
    static final String EXTRA_ERROR = "cropper.error";

    private CropImage() {
    }

    /** Crops the given image; with a null uri the user first picks one. */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The outcome carried by the crop activity's result intent, or null without one. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        private Intent intent(Context context) {
            return new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_GUIDELINES, guidelines.name());
        }

        /** The result comes back to the activity's onActivityResult. */
        public void start(Activity activity) {
            activity.startActivityForResult(intent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** The result comes back to the fragment's onActivityResult. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(intent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** File uri of the cropped copy (in the app's cache), or null after an error. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
