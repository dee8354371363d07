/*
 * Service whose onBind returns null, so clients cannot bind to it.
 */
package utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OverlayService extends Service {
    public OverlayService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }
}
