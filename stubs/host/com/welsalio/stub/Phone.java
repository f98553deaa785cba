/*
 * Host stand-in: Robolectric plays the phone. Starts the activities the app asks for, as the system
 * would, runs the main looper while the app waits for the stub server, and reads what a screen shows.
 */
package com.welsalio.stub;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsalio.domain.service.DomainInterceptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    private Phone() {
    }

    /** Starts the backend stand-in and points the app at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty(DomainInterceptor.SERVER_PROPERTY, server.url());
        // the app's own credential, a setting of its installation (Helper.getHash)
        System.setProperty("welsalio.app.hash", server.db.find("apps", "name", "app.vendor.example").get("hash").getAsString());
        return server;
    }

    /**
     * What a phone has before the app starts: its own id and a 2.4 GHz Wi-Fi; its clock moves only
     * with time (Robolectric's would jump ahead with every animation frame).
     */
    public static void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "telefono-1");
        ShadowChoreographer.setPaused(true);
        joinWifi(2412);
    }

    /** The phone joined to the Wi-Fi "MiCasa" on this frequency (MHz), location granted. */
    public static void joinWifi(int frequency) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("MiCasa");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setFrequency(frequency);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setIs5GHzBandSupported(true);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Turns the phone: the system recreates the activity from its saved state; returns the new instance. */
    public static Activity rotate(Activity activity) {
        ActivityController<?> old = controller(activity);
        Bundle state = new Bundle();
        old.pause().stop().saveInstanceState(state).destroy();
        launched.remove(old);
        ActivityController<? extends Activity> recreated = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state);
        launched.add(recreated);
        return recreated.get();
    }

    /** The user leaves the app from this screen and comes back to it. */
    public static void leaveAndReturn(Activity activity) {
        controller(activity).pause().stop().restart().start().resume();
    }

    private static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException("not open: " + activity);
    }

    /** Closes what is still open, as the system does when the app goes away. */
    public static void tearDown() {
        launched.forEach(Phone::close);
        launched.clear();
    }

    private static void close(ActivityController<?> controller) {
        try {
            controller.pause().stop().destroy();
        } catch (RuntimeException alreadyClosed) {
            // destroyed already
        }
    }

    /**
     * Launches the activity the app started last, or returns null when it started none; as the system
     * does, activities that finished meanwhile are destroyed.
     */
    @SuppressWarnings("unchecked")
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        for (Iterator<ActivityController<?>> open = launched.iterator(); open.hasNext(); ) {
            ActivityController<?> controller = open.next();
            if (controller.get().isFinishing()) {
                close(controller);
                open.remove();
            }
        }
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Lets the app run, its timers and server answers included, for {@code millis} of its clock. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            step();
        }
    }

    /** Runs the app until {@code done} holds; fails after 30 s of real time. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts the screen shows: the activity's, then a dialog's on top of it. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
