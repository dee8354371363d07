/*
 * Static helpers that turn numeric code strings into localized labels, compute body measures from
 * weight and height, resolve colours, dimensions and drawables across platform versions, and build
 * the fixed request map for a full report download. Each method is independent and keeps no state.
 * The label and contact lookups return null for any code they do not list.
 */
package utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;

public class LbUtils {

    /**
     * Maps term code "1" or "2" to its localized label and returns null for any other code. A null
     * code throws NullPointerException, because a switch on a String dereferences it.
     */
    public static String getTerm(String term, Context context) {
        switch (term) {
            case "1":
                return context.getString(R.string.short_term);
            case "2":
                return context.getString(R.string.long_term);
        }
        return null;
    }

    /**
     * Same lookup as getTerm for three severity levels, where "1" is the highest and "3" the
     * lowest; unknown codes return null.
     */
    public static String getSeverity(String severity, Context context) {
        switch (severity) {
            case "1":
                return context.getString(R.string.high);
            case "2":
                return context.getString(R.string.medium);
            case "3":
                return context.getString(R.string.low);
        }
        return null;
    }


    /**
     * Five-step lookup where "1" gives the very_mild label and "5" the very_serve label; anything
     * else returns null.
     */
    public static String getSeverityRange(String severityRange, Context context) {
        switch (severityRange) {
            case "1":
                return context.getString(R.string.very_mild);
            case "2":
                return context.getString(R.string.mild);
            case "3":
                return context.getString(R.string.moderate);
            case "4":
                return context.getString(R.string.serve);
            case "5":
                return context.getString(R.string.very_serve);
        }
        return null;
    }


    public static double calculateBmi(double weight, double height) {
        // Height arrives in centimetres and is converted to metres, so 175 becomes 1.75. A height
        // of zero makes the next division yield infinity or NaN rather than throw.
        double value = height / 100;
        double bmi = weight / Math.pow(value, 2);
        // The result is rounded to two decimals: 70 kg at 175 cm gives 22.857 and returns 22.86.
        return Math.round(bmi * 100) / 100.0D;
    }

    public static String calculateBsa(double weight, double height) {
        // Takes the square root of weight times height over 3600 and scales it by 100 so the next
        // line can round to two decimals. For example, 70 and 175 give 12250 / 3600 = 3.4028, root
        // 1.8447, scaled 184.47, rounded to 184, and returned as "1.84".
        double bsa = (Math.sqrt((weight * height) / 3600)) * 100;
        return String.valueOf(Math.round(bsa) / 100.0D);
    }

    public static int getColorResource(Context context, int color) {
        int colorNumber;
        // Context.getColor exists from API 23; older versions fall back to
        // Resources.getColor(int), which resolves the colour without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorNumber = context.getColor(color);
        } else {
            colorNumber = context.getResources().getColor(color);
        }
        return colorNumber;
    }

    public static int getDimValue(Context context, int dim) {
        // getDimension returns the value already converted to pixels as a float, and the cast
        // truncates it, so 10.8 px becomes 10.
        int col = (int) context.getResources().getDimension(dim);
        return col;
    }

    public static void setBackGround(View view, int id, Context context) {
        // View.setBackground was added in API 16, so earlier versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(ContextCompat.getDrawable(context, id));
        } else {
            view.setBackground(ContextCompat.getDrawable(context, id));
        }
    }


    public static Drawable getDrawable(int drawable, Context context) {
        if (Build.VERSION.SDK_INT < 16) {
            return ContextCompat.getDrawable(context, drawable);
        }
        return ContextCompat.getDrawable(context, drawable);
    }

    /**
     * Builds a fresh map on each call that asks for a download of every report section, with date
     * range code 1, no extra or vital tests, six lifestream items and test codes "1" to "5". The
     * auth key comes from AppPrefs and the email from BaseActivity.getUser_2(), so that user must
     * already be set or the field access throws NullPointerException.
     */
    public static HashMap<String, Object> getDefaultReport(Context context) {
        HashMap<String, Object> reportToDownload = new HashMap<>();
        ArrayList<String> checkedItems = new ArrayList<>();
        checkedItems.add("info");
        checkedItems.add("lab");
        checkedItems.add("allergies");
        checkedItems.add("drugs");
        checkedItems.add("devices");
        checkedItems.add("health_matters");
        checkedItems.add("insurance");
        checkedItems.add("schedule");
        checkedItems.add("other_cards");
        checkedItems.add("life_streams");
        checkedItems.add("vaccine_profiles");
        checkedItems.add("homelab_profiles");
        checkedItems.add("documents");

        reportToDownload.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        reportToDownload.put("email", BaseActivity.getUser_2().emailAddress);
        reportToDownload.put("daterange", 1);
        reportToDownload.put("check_val", checkedItems);
        reportToDownload.put("vital_tests", new String[]{});
        reportToDownload.put("user_status", "1");
        ArrayList<Integer> selectedTests = new ArrayList<>();
        reportToDownload.put("more_tests", selectedTests);
        ArrayList<String> lifeStreams = new ArrayList<>();
        lifeStreams.add("fever");
        lifeStreams.add("headache");
        lifeStreams.add("pain");
        lifeStreams.add("cough");
        lifeStreams.add("sm");
        lifeStreams.add("fattyliver");
        reportToDownload.put("lifestream_items", lifeStreams);
        ArrayList<String> allTests = new ArrayList<>();
        allTests.add("1");
        allTests.add("2");
        allTests.add("3");
        allTests.add("4");
        allTests.add("5");
        reportToDownload.put("all_tests", allTests);
        reportToDownload.put("action", "download");
        return reportToDownload;
    }

    /**
     * Converts a zero-based position into a one-based code string, so position 4 gives "5" and 11
     * gives "12". Positions outside 0 to 11 leave type null.
     */
    public static String getContactType(int position) {
        String type = null;
        switch (position) {
            case 0:
                type = "1";
                break;
            case 1:
                type = "2";
                break;

            case 2:
                type = "3";
                break;

            case 3:
                type = "4";
                break;

            case 4:
                type = "5";
                break;

            case 5:
                type = "6";
                break;

            case 6:
                type = "7";
                break;

            case 7:
                type = "8";
                break;
            case 8:
                type = "9";
                break;
            case 9:
                type = "10";
                break;

            case 10:
                type = "11";
                break;

            case 11:
                type = "12";
                break;

        }
        return type;

    }

    /**
     * Single-method callback that hands the chosen model to its listener as a plain Object.
     */
    public interface OnOptionSelected {
        void onClick(Object model);
    }
}
