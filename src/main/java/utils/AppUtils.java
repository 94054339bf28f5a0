/*
 * Static helpers that wrap Android services: network state from ConnectivityManager, the app
 * version from PackageManager, device facts from Build and Settings.Secure, long and short toasts,
 * a progress dialog, and bitmap decoding from a file path. Each call reads the system afresh. The
 * only state kept between calls is the progressDialog field, which every showProgressDialog call
 * replaces.
 */
package utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.util.Locale;

/** The app's small shared helpers: network state, device and version facts, toasts, the progress dialog, photos. */
public class AppUtils {

    /** Matches a number typed as zero in any form: "0", "00", "0.0", "0." or ".0". */
    public static final String ZERO_PATTERN = "0+(\\.0*)?|\\.0+";

    /** The progress dialog last made by showProgressDialog; callers dismiss it when their work ends. */
    public static ProgressDialog progressDialog;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the connectivity service is missing, info stays null and the method answers false
        // instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static ProgressDialog showProgressDialog(Context context, String message, Boolean cancelable) {
        // The dialog is built here but not shown; the caller shows it. The static field then
        // refers only to the newest dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        showShortToast(context, message);
    }

    public static void showNotice(Context context, String message) {
        showToast(context, message);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package data, since only versionCode and versionName are
            // read from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo makes getVersionCode return 0 and getVersionName return null,
            // so a failed lookup never throws.
            return new PackageInfo();
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** "H:MM", e.g. 9 and 5 give "9:05". */
    public static String formatHourMinute(int hour, int minute) {
        // Locale.US keeps the digits ASCII whatever the device locale is, and %02d pads the minute
        // to two places.
        return String.format(Locale.US, "%d:%02d", hour, minute);
    }

    public static Bitmap loadBitmap(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }
}
