package rc.lifebee.activeandroid.util;

import java.util.Arrays;

/**
 * Logging used by the ORM and by app code that imports it; writes to android.util.Log. Extra
 * arguments are appended to the message.
 */
public final class Log {

    private Log() {
    }

    public static int d(String tag, String msg, Object... args) {
        return android.util.Log.d(tag, join(msg, args));
    }

    public static int e(String tag, String msg, Object... args) {
        return android.util.Log.e(tag, join(msg, args));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, msg, tr);
    }

    private static String join(String msg, Object[] args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        return msg + " " + Arrays.deepToString(args);
    }
}
