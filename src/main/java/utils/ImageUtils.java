package utils;

/**
 * Image helpers for pictures the user picks or takes (contact photos, life-stream images), and the
 * callback a background file step such as FileDownload reports its end through.
 */
public class ImageUtils {

    /**
     * Told when a background file step (e.g. FileDownload) has finished.
     */
    public interface ProcedureStatus {
        void onDone();
    }

    public ImageUtils() {
    }
}
