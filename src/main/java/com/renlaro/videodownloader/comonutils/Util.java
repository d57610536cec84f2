/*
 * Static helpers used across the app: device and network queries, keyboard and orientation
 * control, fragment and dialog management by tag, dp/pixel conversion, SHA-256 hex hashing,
 * null-aware JSON reads, date formatting and a custom toast. The fragment helpers build on each
 * other. addFragment reuses whatever findFragment finds for a tag. showDialogFragment first
 * dismisses, through findDialogFragment, any dialog already shown under the same tag. The three
 * date formatters are static fields shared by every caller.
 */
package com.renlaro.videodownloader.comonutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;
import com.renlaro.videodownloader.extend_class.extent_frag;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Util {
    /**
     * Returns the Activity given an instance of either Activity or Fragment.
     */
    public static Activity getActivity(Object activityOrFragment) {
        if (activityOrFragment instanceof Activity) {
            return (Activity) activityOrFragment;
        }
        // Any argument that is not an Activity is cast to Fragment, so another type throws
        // ClassCastException.
        return ((Fragment)activityOrFragment).getActivity();
    }

    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // HONEYCOMB_MR2 is API 13, where smallestScreenWidthDp was introduced. A device counts as
        // a tablet when its smallest width is at least 600 dp in either orientation.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2
                && config.smallestScreenWidthDp >= 600;
    }

    public static void hideKeyBoard(Activity activity) {
    }

    public static String getMACAddress() {
        String macAddress = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : all) {
                // Only the interface named wlan0 (any letter case) is read; all others are
                // skipped.
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    continue;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, e.g. six bytes give
                    // 17 characters after the trailing colon is removed below.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                macAddress = res1.toString();
            }
        } catch (Exception ignored) {

        }
        // If no wlan0 address was found, or any exception cut the loop short, the fixed default
        // string is returned instead of an empty one.
        return (TextUtils.isEmpty(macAddress) ? "00:00:00:00:00:00" : macAddress);
    }

    public static String getVersion(Context context) {
        // Returned unchanged if the package lookup fails.
        String version = "1.0";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static boolean isNetworkAbailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; an active but
        // still connecting network gives false.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static String getNetworkConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            // Null means no active network, so callers must check for it before using the result.
            return null;
        }
        // Gives the network type name, such as WIFI or MOBILE.
        return networkInfo.getTypeName();
    }

    /**
     * Locks the screen to the current orientation (sensor portrait or sensor landscape).
     */
    public static void lockRotatation(Activity activity) {
        final int orientation = activity.getResources().getConfiguration().orientation;
        // The sensor variants still allow the 180° flip within the locked orientation. Any other
        // orientation value leaves the request unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Releases the orientation lock.
     * See: {@link #lockRotatation(Activity)}
     */
    public static void unlockRotation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void hideKeyBoard(View view) {
        // Clearing focus first stops the view from asking for the keyboard again after it is
        // hidden.
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyBoard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, e.g. through
        // hideKeyBoard(View).
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Adds Fragment to view calling BaseFragmentCreator getFrameId() method.
     * This create function returns existing fragment if fragment exists for same tag.
     *
     * This can be invoked from activity or fragment.
     *
     * @param manager Support fragManager in use by activity or fragment
     * @param tag Unique tag to identify
     * @param creator creator instance
     *
     */
    public static <T extends extent_frag> T addFragment(FragmentManager manager, String tag, extent_frag.BaseFragmentCreator<T> creator) {

        T f = findFragment(manager, tag);

        // Returning the existing fragment prevents a second copy from being added under the same
        // tag, e.g. when this runs again after a configuration change.
        if (f != null) {
            return f;
        }
        f = creator.create();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(creator.getFrameId(), f, tag);
        // commit is asynchronous, so the returned fragment may not be attached yet, and
        // findFragment may not see it until the transaction runs.
        ft.commit();
        return f;
    }

    /**
     * Finds if castable fragment exists for the tag.
     *
     * This can be invoked from activity or fragment.
     *
     * @param fragManager Support fragManager in use by activity or fragment
     * @param tag Unique tag to identify
     * @return fragment if it exists for the tag, else null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends extent_frag> T findFragment(FragmentManager fragManager, String tag) {
        if (fragManager == null || tag == null) {
            return null;
        }

        T f = null;
        try {
            // After erasure the cast checks only against extent_frag. A fragment of another class
            // under this tag throws here and is logged, and null is returned.
            f = (T) fragManager.findFragmentByTag(tag);
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
        return f;
    }


    @SuppressWarnings("unchecked")
    public static <T extends Base_dialog_frag> T findDialogFragment(FragmentManager fragManager, String tag) {
        if (fragManager == null || tag == null) {
            return null;
        }
        T f = null;
        try {
            // Same as findFragment, but a failed cast is swallowed silently.
            f = (T) fragManager.findFragmentByTag(tag);
        } catch (Exception e) {
        }
        return f;
    }

    public static void hideDialogFragment(FragmentManager fragMan, String tag) {
        Base_dialog_frag f = findDialogFragment(fragMan, tag);
        if (f != null) {
            f.dismissAllowingStateLoss();
        }
    }

    public static void showDialogFragment(FragmentManager fm, Base_dialog_frag dialog) {
        if (fm == null || dialog == null || dialog.getDialogTag() == null) {
            return;
        }
        // Removing any dialog already shown with this tag keeps at most one instance of it on
        // screen.
        hideDialogFragment(fm, dialog.getDialogTag());
        try {
            // Any exception from show is swallowed, so the caller gets no sign that the dialog did
            // not appear.
            dialog.show(fm, dialog.getDialogTag());
        } catch (Exception e) {}
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density. For example, at 480 dpi the factor is 3, so 16 dp
        // becomes 48 px; convertPixelsToDp divides by the same factor.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    private static final String HEXES = "0123456789ABCDEF";
    public static String toHexString(byte[] raw) {
        final StringBuilder hex = new StringBuilder( 2 * raw.length );
        for (final byte b : raw) {
            // Masking before shifting keeps the sign bit out of the high nibble. For example, byte
            // 0xAF (-81) gives index 10 then 15, written as "AF".
            hex.append(HEXES.charAt((b & 0xF0) >> 4) )
                    .append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    public static String sha256(String base) {
        byte[] data = base.getBytes();
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(data);
            // A SHA-256 digest is 32 bytes, so the hex result is 64 characters.
            return toHexString(digest.digest());
        } catch(NoSuchAlgorithmException ex){
            return "00000000000000000000000000000000";
        }
    }

    public static String optString(JSONObject json, String val) {
        String output = null;
        // Unlike JSONObject.optString, which returns "" for a missing key, this returns null when
        // the key is absent or holds JSON null.
        if(!json.isNull(val)) {
            output = json.optString(val);
        }
        return output;
    }
    public static String optString(JSONArray jsonArray, int index) {
        String output = null;
        // Same as above for arrays: an out-of-range index or a JSON null element gives null.
        if(!jsonArray.isNull(index)) {
            output = jsonArray.optString(index);
        }
        return output;
    }

   /**
    * hh with aa gives a 12-hour clock such as 03:05 PM. kk in the third format gives hours 01 to
    * 24, and that format follows the device locale.
    */
   static private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
   static private SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM, dd, yyyy", Locale.US);
   static private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());

    public static String getTimeString(long timeStamp) {
       return timeFormat.format(new Date(timeStamp));
    }

    public static String getDateString(long timeStamp) {
       return dateFormat.format(new Date(timeStamp));
    }

    public static String getFullDateString(long timeStamp) {
       return format.format(new Date(timeStamp));
    }

    public static void showToast(Activity activity, String text, boolean start) {
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        // The inflated view is not attached to toast_layout_root; that view is used only as the
        // parent for layout parameters.
        final View layout = layoutInflater.inflate(R.layout.layout_toast, activity.findViewById(R.id.toast_layout_root));
        final TextView textView = layout.findViewById(R.id.text_message);
        textView.setText(text);
        final Toast toast = new Toast(activity.getApplicationContext());
        // When start is true the toast is centered vertically; otherwise it keeps the platform's
        // default position.
        if (start) {
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
