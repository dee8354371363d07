/*
 * Stand-in for com.facebook.applinks.AppLinkData (Facebook Android SDK 5.x, facebook-applinks).
 * Deferred deep links come from Facebook's ad-attribution service; with no such service here there
 * is never a deferred link, so the handler is told "none" (null), as the real SDK does when the
 * install did not come from an ad.
 */
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onDeferredAppLinkDataFetched(null);
        }
    }
}
