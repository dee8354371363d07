/*
 * Lazily created singleton that reports whether the device currently has a connected active
 * network.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    private static NetWorkUtils ourInstance;
    private ConnectivityManager connectivityManager;

    private NetWorkUtils(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetWorkUtils getInstance(Context context) {
        if (ourInstance == null)
            ourInstance = new NetWorkUtils(context.getApplicationContext());
        return ourInstance;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection at all.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
