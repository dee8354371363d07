package rc.lifebee.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Waits for asynchronous work in Robolectric tests (Retrofit replies from the API stand-in arrive
 * on OkHttp's threads and are posted to the main looper): runs the main looper's due tasks until
 * the condition holds, failing after a timeout.
 */
public final class Wait {
    /** Long enough for a reply from the stand-in on a busy machine. */
    private static final long TIMEOUT_MILLIS = 15000;

    private Wait() {
    }

    /** Idles the main looper until condition holds; fails after the timeout. */
    public static void until(BooleanSupplier condition) {
        until(condition, TIMEOUT_MILLIS);
    }

    public static void until(BooleanSupplier condition, long timeoutMillis) {
        until(condition, timeoutMillis, ShadowLooper::idleMainLooper);
    }

    /**
     * As until, but each round moves the main looper's clock on by step (running what falls due),
     * so layout passes and short delayed posts run too; fails after the timeout.
     */
    public static void until(BooleanSupplier condition, Duration step) {
        until(condition, TIMEOUT_MILLIS, () -> shadowOf(Looper.getMainLooper()).idleFor(step));
    }

    private static void until(BooleanSupplier condition, long timeoutMillis, Runnable idle) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle.run();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted while waiting");
            }
        }
    }
}
