/*
 * Static helpers shared across the app: date comparisons against the current time, Firebase
 * Analytics events, random passwords and shortened serials, toasts and dialogs, GMT date
 * formatting, runtime permission checks, Basic authorization headers, and turning an error
 * response body into an alert. Apart from the constant fields, no state is kept between calls.
 * Every analytics helper logs through the application singleton's analytics instance, and the
 * toast helpers do nothing for a null Activity.
 */
package com.welsalio.nubicam.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welsalio.domain.model.Message;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.fragment.help.ContactSupportFragment;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public final class Utils {
    /**
     * Request codes sent with permission requests, so the result callback can tell which request
     * it is answering.
     */
    public static final int APP_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    public static final int APP_PERMISSIONS_REQUEST_LOCATION = 2;
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    /**
     * Must equal the sum of the three counts below (1 + 6 + 3 = 10), because the shuffle in
     * getRandomPassword indexes the built string up to this length.
     */
    private static int PASSWORD_LENGTH = 10;
    private static int NUMERIC_CHARS_COUNT = 3;
    private static int ALPHABETIC_UPPERCASE_CHARS_COUNT = 1;
    private static int ALPHABETIC_LOWERCASE_CHARS_COUNT = 6;
    /**
     * getSimpleSerial keeps this many trailing characters.
     */
    private static int SERIAL_LENGHT = 9;

    private static String PARAM_EVENT_SELECTED = "event_selected";
    private static String PARAM_RECORDED_VIDEO = "recorded_video";
    private static String PARAM_LIVE_VIDEO = "live_video";
    private static String PARAM_CLIP_GENERATED = "clip_generated";

    /**
     * The value put under the parameter each SELECT_CONTENT helper logs. The parameter key, not
     * this value, is what tells the events apart.
     */
    private static String DEFAULT_VALUE  = "1";

    /**
     * Whole days elapsed from date to now. TimeUnit.convert truncates, so 47 hours give 1, and a
     * future date gives zero or a negative count.
     */
    public static Long getDiffInDays(Calendar date) {
        Date today = Calendar.getInstance().getTime();
        Date lastDate = date.getTime();

        long diff = today.getTime() - lastDate.getTime();

        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Same as getDiffInDays but in whole minutes, so 119 seconds give 1.
     */
    public static Long getDiffInMinutes(Calendar date) {
        Date today = Calendar.getInstance().getTime();
        Date lastDate = date.getTime();

        long diff = today.getTime() - lastDate.getTime();

        return TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Compares day of year and year as each Calendar holds them, so any time on the current
     * calendar day matches.
     */
    public static Boolean isToday(Calendar date) {
        Calendar today = Calendar.getInstance();
        return  (today.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR) &&
                today.get(Calendar.YEAR) == date.get(Calendar.YEAR));
    }

    public static Boolean isYesterday(Calendar date) {
        Calendar yesterday = Calendar.getInstance();
        // add(Calendar.DATE, -1) rolls over month and year boundaries, so on the first day of a
        // year this matches the last day of the year before.
        yesterday.setTime(getYesterday());
        return (yesterday.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR) &&
                yesterday.get(Calendar.YEAR) == date.get(Calendar.YEAR));
    }

    public static void firebaseLogEvent(Calendar eventDate) {
        Bundle bundle = new Bundle();
        // Logs a SEARCH event whose quantity is the number of whole days between eventDate and
        // now.
        bundle.putString(FirebaseAnalytics.Param.QUANTITY, getDiffInDays(eventDate).toString());

        WelsalioApplication.getInstance().getAnalytics().logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }

    public static void firebaseLogClipEvent() {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_CLIP_GENERATED, DEFAULT_VALUE);

        WelsalioApplication.getInstance().getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }


    public static Calendar getCalendarZero(final Calendar date) {
        // Works on a clone, so the caller's Calendar is left as it was. The result is midnight of
        // the same day in that Calendar's time zone.
        final Calendar timeZero = (Calendar) date.clone();
        timeZero.set(Calendar.HOUR_OF_DAY, 0);
        timeZero.set(Calendar.MINUTE, 0);
        timeZero.set(Calendar.SECOND, 0);
        timeZero.set(Calendar.MILLISECOND, 0);

        return timeZero;
    }

    private static Date getYesterday() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    public static String getRandomPassword() {
        // Picks 1 uppercase letter, 6 lowercase letters and 3 digits from SecureRandom, in that
        // order, then shuffles them so the character classes are not grouped.
        Random rnd = new SecureRandom();

        String result = "";

        for (int i = 0; i < ALPHABETIC_UPPERCASE_CHARS_COUNT; i++) {
            result += "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rnd.nextInt(26));
        }

        for (int i = 0; i < ALPHABETIC_LOWERCASE_CHARS_COUNT; i++) {
            result += "abcdefghijklmnopqrstuvwxyz".charAt(rnd.nextInt(26));
        }

        for (int i = 0; i < NUMERIC_CHARS_COUNT; i++) {
            // nextInt(10) is appended as a number, which adds one digit character from 0 to 9.
            result += rnd.nextInt(10);
        }

        // Shuffle the characters
        StringBuilder sb = new StringBuilder(result);
        char tmp;
        // Fisher-Yates shuffle: position i swaps with a random position from i to the end, which
        // gives every arrangement an equal chance.
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            int ran = i + rnd.nextInt(PASSWORD_LENGTH - i);
            if (i != ran) {
                tmp = sb.charAt(i);
                sb.setCharAt(i, sb.charAt(ran));
                sb.setCharAt(ran, tmp);
            }
        }

        return sb.toString();
    }

    public static String getSimpleSerial(String serial) {
        // Keeps the last SERIAL_LENGHT characters, so the 13-character serial "ABC1234567890"
        // becomes "234567890". Shorter serials come back unchanged.
        return serial.length() > SERIAL_LENGHT ? serial.substring(serial.length() - SERIAL_LENGHT) : serial;
    }

    public static void showErrorTryLater(Activity context) {
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.err_try_later), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showErrorCredentialExpired(Activity context) {
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.err_cred_expired), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Activity context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastLong(Activity context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static String toGMT(Date date) {
        // Z is quoted as a literal, so the formatter prints GMT time followed by Z. For example,
        // the epoch instant formats as "1970-01-01T00:00:00Z".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US); //Z to indicate GMT
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    public static String toGMTWithPattern(Date date, String pattern) {
        // Unlike toGMT, this uses the device locale, so month and day names in the pattern come
        // out localized.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    public static Boolean isStoragePermissionGranted(Context ctx) {
        return ctx != null ?
                (ContextCompat.checkSelfPermission(ctx.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED) : false;
    }

    /**
     * True only when the context is non-null and both read and write external storage permissions
     * are granted. Write is checked only after read has passed.
     */
    public static Boolean isFullStoragePermissionGranted(Context ctx) {
        Boolean granted = false;

        if (ctx != null) {
            granted = isStoragePermissionGranted(ctx);
            if (granted)
                granted = (ContextCompat.checkSelfPermission(ctx.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED);
        }

        return granted;
    }

    public static Boolean isLocationPermissionGranted(Context ctx) {
        return ctx != null ?
                (ContextCompat.checkSelfPermission(ctx.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) : false;
    }


    /**
     * The three SELECT_CONTENT helpers differ only in which parameter key is set to DEFAULT_VALUE.
     */
    public static void firebaseLogLiveVideo() {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LIVE_VIDEO, DEFAULT_VALUE);
        WelsalioApplication.getInstance().getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void firebaseLogRecordedVideo() {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_RECORDED_VIDEO, DEFAULT_VALUE);
        WelsalioApplication.getInstance().getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void firebaseLogEventSelected() {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_EVENT_SELECTED, DEFAULT_VALUE);
        WelsalioApplication.getInstance().getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static String getBasicAuthorization(String serialNumber, String password) {
        // NO_WRAP keeps the Base64 text on one line, because a line break would end the header
        // value. The bytes come from the platform default charset.
        return "Basic " + Base64.encodeToString((serialNumber + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Builds a cancelable, indeterminate spinner with the connecting message but does not show it;
     * the caller shows and dismisses it.
     */
    public static ProgressDialog createCameraSpinner(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.pbDialogStyle);
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(context.getResources().getString(R.string.lview_connecting));

        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context) {
        // ProgressDialog.show displays the dialog at once. setContentView then swaps in the loader
        // layout, and the transparent background leaves only that layout visible.
        ProgressDialog dialog = ProgressDialog.show(context, null, null, true);

        dialog.setContentView(R.layout.loader_view);

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.show();

        return dialog;
    }

    /**
     * The OK button closes the dialog. When showSupport is true, it also puts the contact-support
     * screen in the main_fragment container and adds it to the back stack, so Back returns to the
     * previous screen. showSupport is unboxed inside the handler and must not be null.
     */
    public static void showAlertDialog(Activity activity, String msg, Boolean showSupport) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(msg);
        alertDialog.setTitle(activity.getString(R.string.warning_dialog_title));
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(showSupport) {
                    Fragment newFragment = new ContactSupportFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("STANDALONE_START", true);
                    newFragment.setArguments(args);
                    FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                    String tag = "ContactSupportFragment";
                    transaction.addToBackStack(tag);
                    transaction.replace(R.id.main_fragment, newFragment);
                    transaction.commit();
                }
            }
        });

        alertDialog.create().show();
    }

    public static void handleErrorMessage(Activity activity, ResponseBody errorMsg) {
        if(errorMsg!=null){
            Gson gson = new Gson();
            Type type = new TypeToken<Message>() {
            }.getType();
            try {
                // The body can be read only once. A read failure falls through to the dialog that
                // offers support; an empty or non-JSON body (an error page) shows a bare "Error".
                Message response = gson.fromJson(errorMsg.string(), type);
                showAlertDialog(activity, response != null ? "Error: " + response.getText() : "Error", false);
            } catch (JsonParseException e) {
                showAlertDialog(activity, "Error", false);
            } catch (IOException e) {
                showAlertDialog(activity, e.getMessage(), true);
            }
        }
        else {
            // A null body gives no text to parse, so only a bare "Error" is shown, without the
            // support offer.
            showAlertDialog(activity, "Error", false);
        }
    }
}
