/*
 * Receives push messaging events for the app. When a new token is issued, onNewToken sends it to
 * the server through a login request authenticated with the stored user's credentials, subscribes
 * to the "global" topic and broadcasts REGISTRATION_COMPLETE locally. Incoming messages are
 * dropped unless a user is logged in. Otherwise parseMessage builds a title and body either from
 * the event, friendlyname and event_date fields or from a free-text message field, and
 * sendNotification posts them on CHANNEL_ID with an intent that opens SplashActivity carrying the
 * camera id. Exceptions while handling a message are caught and logged, so such a message shows no
 * notification.
 */
package com.welsalio.nubicam;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welsalio.domain.model.User;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.activity.SplashActivity;
import com.welsalio.nubicam.utils.LCL;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFcmListenerService extends FirebaseMessagingService {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    static final String TAG = "MyFcmListenerService";
    /**
     * Every notification uses this one fixed id, so each new alert replaces the one still shown
     * instead of stacking.
     */
    static int NOTIFICATION_ID = 151515;
    static String CHANNEL_ID = "NOTIFICATION_CHANNEL";

    private static final String[] TOPICS = {"global"};

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LCL.d("Refreshed token: " + token);
        // Send token to our system

        sendRegistrationToServer(token);

        // Subscribe to topic channels
        subscribeTopics();

        // Notify that registration has completed.
        Intent registrationComplete = new Intent(REGISTRATION_COMPLETE);
        // The broadcast goes out right after the request is enqueued, before its response arrives,
        // so it does not signal that the server accepted the token.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(final String token) {

        // Mark in the app preferences that the token was sent to the server.
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        // The flag is written before the request is sent, independent of the server's reply.
        sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();

        String userName, userPwd;
        userName = WelsalioApplication.getInstance().getLoggedUser();
        userPwd = WelsalioApplication.getInstance().getLoggedPassword();
        // The "user:password" text is Base64-encoded with NO_WRAP so the header value has no line
        // break; getBytes uses the platform default charset.
        String bAuthStr = userName + ":" + userPwd;
        bAuthStr = "Basic " + Base64.encodeToString(bAuthStr.getBytes(), Base64.NO_WRAP);

        String macAddress = WelsalioApplication.getDeviceMac();
        String systemVers = WelsalioApplication.getSystemOp();
        String deviceModelName = WelsalioApplication.getDeviceName() ;

        UserService userService = ServiceFactory.USER.create();

        // The token is registered by calling login with the MAC, OS version, model name and app
        // version; enqueue runs the call asynchronously.
        Call<User> call = userService.login(bAuthStr, macAddress, token, "Android", systemVers, deviceModelName, BuildConfig.VERSION_NAME);

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                // Any HTTP status of 400 or more logs the user out.
                if(response.code()>=400){
                    LCL.f("Fail to refresh token at server, error code: " + response.code());
                    WelsalioApplication.getInstance().userLogOut();
                }
                else
                    {
                    // A reply below 400 still counts as failure unless its body holds a user with
                    // a non-null id, and that failure also ends the session.
                    if (response.body()!=null && response.body().getId() != null) {
                        LCL.f("Success to refresh token at server, token: " + token);
                        }

                    else{

                        LCL.f("Fail to refresh token at server, error code: " + response.code());
                        WelsalioApplication.getInstance().userLogOut();

                        }
                    }
            }
            @Override
            public void onFailure(Call<User> call, Throwable t) {

                // A transport failure only logs; unlike an error reply, it leaves the user logged
                // in.
                LCL.f("Fail to refresh token at server, stack trace: " );
                t.printStackTrace();

            }
        });

    }

    /**
     * Subscribe to any topics of interest, as defined by the TOPICS constant.
     */
    private void subscribeTopics()  {
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        /*--Manage push only when there is a logged user--*/
        try {
            if (!WelsalioApplication.getInstance().isUserLogged()) {
                LCL.f("Push Notification ignored, not loged in");
                return;
            }

            parseMessage(remoteMessage);
        }
        catch(Exception e ){
            // Catches anything thrown while parsing or posting, such as a missing field or a
            // non-numeric camera id, and logs it.
            LCL.fe("onMessageReceived", e);
        }

    }

    /**
     * Show and manage the notification.
     */
    private void sendNotification(String type, String message, String cameraId) {

        Intent intent= new Intent(this,SplashActivity.class);
        // Integer.parseInt throws NumberFormatException when camera_id is absent or not a number;
        // onMessageReceived catches it, and no notification is posted. The extra key is "camaraId"
        // as spelled here.
        intent.putExtra("camaraId",Integer.parseInt(cameraId));
        intent.putExtra("sendNotification",true);
        // From API 31 (S), a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        int flags= Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_UPDATE_CURRENT;

        // Request code 0 is used for every alert, so with FLAG_UPDATE_CURRENT the latest camera id
        // overwrites the extras of an earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivities(this,0,new Intent[]{intent},flags);

        // Runs before every notify: on API 26+ a notification needs an existing channel, and
        // re-creating one with the same id does not add a second channel.
        createNotificationChannel(); //Oreo

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = getNotificationBuilder(pendingIntent,type,message);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notification_channel_name);
            String description = getString(R.string.notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private NotificationCompat.Builder getNotificationBuilder(PendingIntent pi, String type, String msg) {

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(icon)
                .setContentTitle(type)
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{1000, 1000, 1000})
                .setContentIntent(pi);

        return notificationBuilder;

    }

    private void parseMessage(RemoteMessage remoteMessage){

        Map<String, String> data  = remoteMessage.getData();

        // All three structured keys are needed for this branch; camera_id is read in both branches
        // but checked in neither.
        if (data.containsKey("event_date") && data.containsKey("event") && data.containsKey("friendlyname")) {

            String type     = getTitle(data.get("event"));
            String msg      = createEventBody(data.get("friendlyname"), data.get("event"), data.get("event_date"));
            String cameraId = data.get("camera_id");

            // Structured event data: build title and body from its fields
            sendNotification(type, msg, cameraId);

        } else {

            // No structured event data: parse the plain message text
            String msg      = data.get("message");
            String cameraId = data.get("camera_id");

            // If "message" is missing, msg is null and getTitle throws on toUpperCase; the
            // exception reaches onMessageReceived's catch.
            sendNotification(getTitle(msg), createEventBody(msg), cameraId);

        }

    }

    private String getTitle(String event) {

        // Upper-casing makes the match case-insensitive; a null event throws here.
        String evt = event.toUpperCase();
        // Tested in the order MOTION, OFFLINE, ONLINE; text matching none, such as "door opened",
        // still gets the motion title.
        return evt.contains("MOTION")   ? getResources().getString(R.string.textAlertTypeMotion)
                                        : evt.contains("OFFLINE") ? getResources().getString(R.string.textAlertTypeOffline)
                                        : evt.contains("ONLINE") ? getResources().getString(R.string.textAlertTypeOnline)
                                        : getResources().getString(R.string.textAlertTypeMotion);
    }

    private String createEventBody(String message) {

        // Expects text like "Motion detected in Garage at 10:15". "detected in" starts at 7, and 7
        // + 12 = 19 skips its 11 characters plus the space. The last " at " is at 25, so the name
        // is substring(19, 25) = "Garage" and the time is substring(29) = "10:15".
        int initIndex = message.indexOf("detected in") + 12;
        // When "detected in" is absent, indexOf gives -1, so initIndex is 11, which the check
        // below catches. lastIndexOf takes the final " at ", so a name that itself contains " at "
        // stays whole.
        int  endIndex = message.lastIndexOf(" at ");
        // Text without "detected in ... at ", such as an offline or online message, is shown as it came.
        if (initIndex < 12 || endIndex < initIndex) {
            return message;
        }

        String name = message.substring(initIndex, endIndex);
        String time = message.substring(endIndex + 4);

        // Names over 10 characters are cut: "Front Garden Door" becomes "Front Gard...".
        if(name.length() > 10)
            name = name.substring(0, 10) + "...";

        // For the example above this yields "Garage a las 10:15".
        return name +  " a las " + time;
    }

    private String createEventBody(String name, String event, String date) {

        // The same title is already used as the notification title, so it appears twice. For
        // example, event "MOTION", friendlyname "Garage" and event_date "10:15" give the motion
        // title followed by " en cámara Garage a las 10:15".
        String title    = getTitle(event);
        return String.format("%s en cámara %s a las %s", title, name, date);
    }

}
