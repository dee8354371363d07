/*
 * Stand-in for com.facebook.appevents.AppEventsConstants (Facebook Android SDK 5.x, facebook-core):
 * the names of the standard app events and their parameters that the app uses.
 */
package com.facebook.appevents;

public final class AppEventsConstants {

    public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CONTENT = "fb_content";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";

    private AppEventsConstants() {
    }
}
