package rc.lifebee.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;

/** Puts a camera app on the test phone: an activity that answers MediaStore.ACTION_IMAGE_CAPTURE. */
public final class CameraApp {
    private CameraApp() {
    }

    public static void install(Context context) {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Android matches startActivity's implicit intents only against filters with the default
        // category, so without it the capture intent finds no activity.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }
}
