/*
 * Plays one camera's video, either its live feed or its recorded clips, over a day timeline built
 * from videos and events that are fetched in six-hour windows and cached per date in local
 * storage. onCreate wires the views and restores saved state, and onResume starts playback and
 * refetches the timeline. From then on, the PlayerFragment callbacks playerIsReady, isPlaying and
 * endReached decide what plays next. Four main-thread Handlers share currentCalendar and the Date
 * kept in the time view's tag: one ticks the clock each second, one moves the timeline marker, one
 * counts down the playing recording and chains to the next, and one polls the recording status
 * each minute. The history bar's tag doubles as the seconds left in the playing recording, and
 * isLive, playingVideoDate and lastVideoPlayed decide whether a resume or a rotation returns to
 * live or to the last recording.
 */
package com.welsalio.nubicam.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.common.base.Strings;
import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.Event;
import com.welsalio.domain.model.Feed;
import com.welsalio.domain.model.License;
import com.welsalio.domain.model.Video;
import com.welsalio.domain.service.CameraService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.fragment.DatePickerFragment;
import com.welsalio.nubicam.fragment.PlayerFragment;
import com.welsalio.nubicam.utils.HistoryTimeline;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.LocalStorage;
import com.welsalio.nubicam.utils.Snapshots;
import com.welsalio.nubicam.utils.Utils;
import com.welsalio.nubicam.view.animation.DefaultAnimationListener;
import com.welsalio.nubishop.NubiShopActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PlayerFragment.PlayerListener, so the player fragment reports readiness, playback
 * start, streaming, end of stream and errors back here, and those callbacks restart the clock and
 * countdown Handlers.
 */
public class CameraDetailActivity extends AppCompatActivity implements PlayerFragment.PlayerListener {
    /**
     * Keys shared with other activities: the camera travels as a Parceler-wrapped extra, while the
     * clip screen receives the camera id and the current Calendar under EXTRA_CAMERA_ID and
     * EXTRA_DATE.
     */
    public static final String PARCELABLE_KEY_CAMERA = "CAMERA";
    public static final String EXTRA_CAMERA_ID = "CAMERA_ID";
    public static final String EXTRA_DATE = "DATE";
    public static final String EXTRA_IS_NOTIFICATION = "ISNOTIFICATION";
    private static final String TAG = "CameraDetailActivity";
    private static final String PARCELABLE_KEY_IS_LIVE = "ISLIVE";
    private static final String SERIALIZABLE_KEY_CURRENT_CALENDAR = "CURRENT_CALENDAR";
    private static final String PARCELABLE_KEY_MESSAGE = "MESSAGE";
    private static final String PARCELABLE_KEY_DURATION = "DURATION";
    private static final String SERIALIZABLE_KEY_PLAYING_DATE = "PLAYINGDATE";
    private static final String SERIALIZABLE_KEY_VIDEO = "VIDEO";
    /**
     * Also the intent extra that carries an Event to open at; onResume and playerIsReady read it,
     * and onResume overwrites it after use.
     */
    private static final String SERIALIZABLE_KEY_EVENT = "EVENT";
    /**
     * Minutes before currentCalendar where the seconds-scale timeline starts.
     * setHorizontalScrollInSeconds subtracts that start, so at 10:15:20 the position is 1820 s
     * into a one-hour bar.
     */
    public static final int VIDEO_SEARCH_OFFSET = 30;
    /**
     * Length in minutes of each video or event request window. At most four windows are loaded per
     * day, and 4 × 360 covers the 1440 minutes of a day.
     */
    private static final int AMOUNT_MINUTES = 360;
    private static final int TOTAL_AMOUNT_MINUTES = 1440;
    /**
     * Largest gap in milliseconds allowed between the end of the playing recording and the start
     * of the next one before automatic continuation stops: 1 h on the minute scale, 2 h on the
     * hour scale and 5 min on the seconds scale. setHistoryAs copies one of these into
     * maxDifferenceBetweenVideos.
     */
    private static final int TIMELINE_IN_MINUTES_MAX_DIFFERENCE_BETWEEN_VIDEOS = 3600000;
    private static final int TIMELINE_IN_HOURS_MAX_DIFFERENCE_BETWEEN_VIDEOS = 7200000;
    private static final int TIMELINE_IN_SECONDS_MAX_DIFFERENCE_BETWEEN_VIDEOS = 300000;
    private static final String TIME_FORMAT = "HH:mm:ss";
    /**
     * Tracks whether the history panel is slid out of view. onClickToggleHistoryBar flips it and
     * picks the slide direction from its old value.
     */
    private boolean isHistoryCollapsed = true;
    /**
     * True between onResume and onPause. The status poll and the live feed callback check it, so
     * responses that arrive while paused neither reschedule nor start playback.
     */
    private boolean isAlive = false;
    private CameraService cameraService;
    private Camera camera;
    private boolean isLive;
    /**
     * Offset in milliseconds into the next recording to play. playVideoURL subtracts it from the
     * remaining-seconds count, and isPlaying seeks to it once and then resets it to 0.
     */
    private long playerTime = 0;
    private FloatingActionButton btnCreateClips;
    /**
     * The timeline's current wall-clock position. timeRunnable advances it, and playLive,
     * playVideoURL and playerIsReady reset it; clip creation and the history scroll read it.
     */
    private Calendar currentCalendar;
    private SimpleDateFormat timeFormat;
    private Handler timeHandler = new Handler();
    /**
     * Advances the on-screen clock by one second, starting from the Date stored in the time view's
     * tag, and keeps the tag, the text and currentCalendar in step. It reposts itself every second
     * until a caller removes timeHandler's callbacks.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            Date currentTime = (Date) time.getTag();
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTime(currentTime);
            tempCalendar.add(Calendar.SECOND, 1);
            currentCalendar = tempCalendar;
            // The Handler is created with the activity on the main thread, so this block runs
            // straight away, and the tag written here is what the next tick reads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Date updatedTime = currentCalendar.getTime();
                    time.setText(timeFormat.format(updatedTime));
                    time.setTag(updatedTime);
                }
            });
            timeHandler.postDelayed(timeRunnable, 1000);
        }
    };
    private TextView time;
    private HistoryTimeline historyBar;
    private TextView detailLive;
    private ImageView imageLive;
    private TextView detailDay;
    private RadioGroup radioGroup;
    private ImageButton btnAlerts;
    private ImageButton btnShare;
    private List<Video> videos;
    private List<Event> events;
    private FrameLayout textureFather;
    private ImageButton btnCalendar;
    private LocalStorage localStorage;
    private Handler historyBarHandler = new Handler();
    /**
     * Moves the timeline's playing marker to currentCalendar every second. onCreate starts it and
     * only onDestroy stops it.
     */
    private Runnable historyBarRunnable = new Runnable() {
        @Override
        public void run() {
            historyBar.setCurrentTimePlaying(currentCalendar);
            historyBarHandler.postDelayed(historyBarRunnable, 1000);
        }
    };
    /**
     * Number of six-hour windows already loaded for the selected day. fetchDataForHistoryBar
     * resets both counters to 0, and each chain stops at 4.
     */
    private int videoRequestCount;
    private int eventRequestCount;
    private Handler statusHandler = new Handler();
    /**
     * Polls the camera's recording state once a minute. It reschedules after both success and
     * failure while the screen is resumed; onPause, onStop and onDestroy remove its callbacks.
     */
    private Runnable statusRunnable = new Runnable() {
        @Override
        public void run() {
            cameraService.getCameraById(camera.getId()).enqueue(new Callback<Camera>() {
                @Override
                public void onResponse(Call<Camera> call, Response<Camera> response) {
                    if(response.code() == 200 && response.body()!=null) {
                        final Camera c = response.body();
                        updateRecordingIcon(c.getRecordStatus());
                    }
                    if (isAlive) {
                        statusHandler.postDelayed(statusRunnable, 60000);
                    }
                }

                @Override
                public void onFailure(Call<Camera> call, Throwable t) {
                    if (isAlive) {
                        statusHandler.postDelayed(statusRunnable, 60000);
                    }
                }
            });
        }
    };
    /**
     * Recording last handed to the player without an exception. onResume replays it, and
     * onSaveInstanceState stores it when the screen is not live.
     */
    private Video lastVideoPlayed;
    private ProgressDialog lvPD_;
    private Feed feed;
    /**
     * End time of the playing recording, computed as its start plus its duration. playingRunnable
     * searches for the next recording from this time, and null means there is no automatic
     * continuation.
     */
    private Date playingVideoDate;
    private Handler playingHandler = new Handler();
    /**
     * Counts down the seconds left in the playing recording, held as a string in historyBar's tag.
     * Each tick subtracts one while the player plays, or drops to 0 if the player stopped. Above 1
     * it stores the value and reposts. At 1 or below it stops ticking and takes the first video,
     * in list order, that starts at or after playingVideoDate. Example: a tag of 3 while playing
     * becomes 2 and reposts; the next tick gives 1 and starts the search.
     */
    private Runnable playingRunnable = new Runnable() {
        @Override
        public void run() {
            // A missing tag counts as 0, so the search for the next recording starts immediately.
            int i = Integer.parseInt(historyBar.getTag() !=null ?
                    historyBar.getTag().toString():"0");
            if (playerFragment.isPlaying())
                i--;
            else
                i = 0;

            if(i <= 1) {
                if(playingVideoDate!= null) {
                    Calendar playingCalendar = Calendar.getInstance();
                    playingCalendar.setTime(playingVideoDate);
                    Calendar videoCalendar = Calendar.getInstance();
                    for (Video v : videos) {
                        videoCalendar.setTime(v.getCreationDate());
                        if (videoCalendar.getTimeInMillis() < playingCalendar.getTimeInMillis()) {
                            continue;
                        } else {
                            // Example on the minute scale: a recording ending at 10:00 and the
                            // next starting at 10:40 differ by 2,400,000 ms, which is under the
                            // 3,600,000 limit, so playback moves on to the next recording.
                            if (Math.abs(videoCalendar.getTimeInMillis() - playingCalendar.getTimeInMillis()) > maxDifferenceBetweenVideos) {
                                // Next video is too far away to continue playing
                                playingVideoDate = null;
                            } else {
                                playVideoURL(v);
                            }
                            break;
                        }
                    }
                }
            } else {
                // It is playing
                historyBar.setTag(""+i);
                playingHandler.postDelayed(playingRunnable, 1000);
            }
        }
    };
    private Handler updateHistoryScrollHandler;
    private Event event;
    private RelativeLayout timelineProgressBar;
    private int maxDifferenceBetweenVideos;
    /**
     * Full-screen state for landscape. onClickToggleFullscreen flips it before starting its
     * animations.
     */
    private boolean isFullscreen;
    /**
     * Set when a past day is chosen and no recording is playing. checkReady then shows either a
     * pick-a-video or a no-videos message once the videos load.
     */
    private boolean showInfoFromHistory = false;
    private PlayerFragment playerFragment;
    /**
     * Asks checkIfPlayRequired to play the recording that covers currentCalendar once the video
     * list arrives. It is cleared after a single attempt.
     */
    private boolean waitForVideos;
    private Runnable updateHistoryScrollRunnable;
    /**
     * Set from outside through setCheckForFirstVideo. On the next non-empty video load,
     * populateVideos moves currentCalendar to the first video and arms waitForVideos.
     */
    private boolean checkForFirstVideo;

    /**
     * Shows or hides the spinner dialog. lvPD_ is created in onCreate just before initVariables,
     * the first caller.
     */
    private void showPB(boolean blShow_){
        if(blShow_)
            lvPD_.show();
        else
            lvPD_.hide();
    }

    /**
     * Drag state for the player surface: the last touch point, the accumulated pan offset passed
     * to PlayerFragment.scroll, and the id of the tracked pointer.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private float mPosX;
    private float mPosY;
    private static final int INVALID_POINTER_ID = -1;
    private int mActivePointerId;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Pinch zoom factor, kept between 1.0 and 2.0 by ScaleListener.
     */
    private float mScaleFactor = 1.0f;
    /**
     * Each scale change resizes the timeline and then re-sends the current videos, so
     * checkIfPlayRequired can run again if it is armed.
     */
    private RadioGroup.OnCheckedChangeListener getHistoryTimelineScaleOnCheckedListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.check_minutes:
                        setHistoryAs(HistoryTimeline.SCALE.MINUTE);
                        break;
                    case R.id.check_hours:
                        setHistoryAs(HistoryTimeline.SCALE.HOUR);
                        break;
                    case R.id.check_seconds:
                        setHistoryAs(HistoryTimeline.SCALE.SECOND);
                        break;
                }
                populateVideos();
            }
        };
    }

    /**
     * Status 1 shows the recording-on icon and any other value shows the off icon. The status poll
     * calls this from its network callback, and exceptions are logged rather than thrown.
     */
    private void updateRecordingIcon(int recStatus) {
        try{
            ImageView detailRecording = findViewById(R.id.camera_detail_recording);
            detailRecording.setImageResource(recStatus == 1 ? R.drawable.rec_on : R.drawable.rec_off);
        }catch (Exception ex){
            LCL.e("onResponse: getRecordStatus with error = ", ex);
        }
    }
    /**
     * initVariables loads camera, so it must run before the license and sharing filters, the
     * player setup and the icon updates that read camera.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int uiOptions = 0;
        View decorView = getWindow().getDecorView();
        // In landscape the history panel starts collapsed: it is moved down by 130 dp and the
        // arrow is flipped with a duration of 0, matching isHistoryCollapsed = true. The system
        // bars are hidden in sticky immersive mode.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View historyView = findViewById(R.id.camera_detail_history);
            View historyButtonView = findViewById(R.id.camera_detail_history_arrow);
            isHistoryCollapsed = true;
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            float historyBarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources().getDisplayMetrics());
            historyView.animate().yBy(isHistoryCollapsed? historyBarSize: -historyBarSize).setDuration(0).start();
            historyButtonView.animate().rotationXBy(isHistoryCollapsed? 180: -180).setDuration(0).start();
        }

        // uiOptions stays 0 in portrait, which clears any full-screen flags left over from
        // landscape.
        decorView.setSystemUiVisibility(uiOptions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String authorization = WelsalioApplication.getInstance().getAuthorization();
        // The camera service is built with the logged-in user's authorization, and every request
        // in this screen goes through it.
        cameraService = (CameraService)ServiceFactory.CAMERA.create(authorization);
        currentCalendar = Calendar.getInstance();
        timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());

        time = findViewById(R.id.camera_detail_time);
        historyBar = findViewById(R.id.camera_detail_history_bar);
        detailLive = findViewById(R.id.camera_detail_live);
        imageLive = findViewById(R.id.icono_vivo);
        detailDay = findViewById(R.id.camera_detail_day);
        radioGroup = findViewById(R.id.camera_detail_radio_radio_group);
        textureFather = findViewById(R.id.player_surface_frame);
        btnAlerts = findViewById(R.id.camera_detail_btn_alerts);
        btnCreateClips = findViewById(R.id.fab_clips);
        btnShare = findViewById(R.id.camera_detail_btn_share);
        btnCalendar = findViewById(R.id.header_top_calendar);
        timelineProgressBar = findViewById(R.id.time_line_loading_mask);
        lvPD_ = Utils.createCameraSpinner(this);

        initVariables(savedInstanceState);
        initViewFilterByLicense();
        initViewFilterBySharedValue();
        initPlayerFragment(savedInstanceState);

        initHistoryBar();
        updateRecordingIcon(camera.getRecordStatus());
        updateStatusIcon(camera.getStatus());
        radioGroup.setOnCheckedChangeListener(getHistoryTimelineScaleOnCheckedListener());
        // Starts the marker updater once; it keeps running until onDestroy.
        historyBarHandler.postDelayed(historyBarRunnable, 1000);

        // The clips button starts grey. setEnableFabClips only recolors it, and its click handler
        // checks isLive itself.
        setEnableFabClips(false);
        btnCreateClips.setOnClickListener(fabClipsOnClickListener());
        findViewById(R.id.fab_snapshot).setOnClickListener(fabSnapshotOnClickListener());
    }

    /**
     * Runs after initViewFilterByLicense, so this later call decides btnCalendar's visibility:
     * visible for owner or advance sharing and gone otherwise, whatever the license. The alerts
     * button follows the same rule, and the share button is shown to owners only.
     */
    private void initViewFilterBySharedValue() {
        btnAlerts.setVisibility(isOwner() || isSharedAdvanced() ? View.VISIBLE : View.GONE);
        btnAlerts.setOnClickListener(fabAlertsOnClickListener());

        btnCalendar.setVisibility(isOwner() || isSharedAdvanced() ? View.VISIBLE : View.GONE);

        View parentLayout = findViewById(R.id.camera_detail_content);
        parentLayout.setOnClickListener(null);

        btnShare.setVisibility(isOwner() ? View.VISIBLE : View.GONE);
        btnShare.setOnClickListener(getBtnShareOnClickListener());
    }

    /**
     * Without a license, the calendar and, in portrait, the history panel are hidden and the
     * start-recording prompt is shown; with a license, the reverse.
     */
    private void initViewFilterByLicense() {
        License cameraLicense = camera.getLicense();
        btnCalendar.setVisibility(cameraLicense == null ? View.INVISIBLE : View.VISIBLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.camera_detail_history).setVisibility(cameraLicense == null ? View.INVISIBLE : View.VISIBLE);
        }
        findViewById(R.id.start_recording_container).setVisibility(cameraLicense == null ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.btn_start_recording).setOnClickListener(getBtnStartRecordingOnClickListener());
    }

    private View.OnClickListener getBtnShareOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), ShareActivity.class).putExtra(PARCELABLE_KEY_CAMERA, Parcels.wrap(camera)));
            }
        };
    }

    /**
     * Opens the shop screen with the logged-in user, the authorization and this camera's id as
     * extras.
     */
    private View.OnClickListener getBtnStartRecordingOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), NubiShopActivity.class);
                intent.putExtra("USER_EMAIL", WelsalioApplication.getInstance().getLoggedUser());
                intent.putExtra("USER_AUTHORIZATION", WelsalioApplication.getInstance().getAuthorization());
                intent.putExtra("USER_CAMERA_ID", camera.getId());
                startActivity(intent);
            }
        };
    }

    /**
     * Snapshots are taken only while the player is playing. The frame comes from the player's
     * texture once the storage permission check passes.
     */
    private View.OnClickListener fabSnapshotOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerFragment != null && playerFragment.isPlaying()) {
                    checkPermissions();
                }
            }
        };
    }

    /**
     * Sharing levels come from camera.getShared() and are compared case-insensitively against
     * "owner" and "advance". An owner is never counted as advance.
     */
    private boolean isOwner() {
        return camera != null && camera.getShared().equalsIgnoreCase("owner");
    }

    private boolean isSharedAdvanced() {
        if(!isOwner()) {
            return camera.getShared().equalsIgnoreCase("advance");
        }
        return false;
    }

    /**
     * Below Android M the permission is granted at install, so the snapshot is saved directly.
     * Otherwise request code 2 ties the request to onRequestPermissionsResult, which saves the
     * snapshot when the permission is granted.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Snapshots.save(this, camera, playerFragment.getTexture());
        } else {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Snapshots.save(this, camera, playerFragment.getTexture());
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    /**
     * With saved state, restores the camera, the cached videos and events, the last feed and the
     * clock. A non-empty saved message is shown on its own and nothing restarts. Otherwise the
     * clock restarts, and for a recording the remaining-seconds tag, end time and last video come
     * back so the countdown resumes. Without saved state, the camera comes from the intent and
     * both lists start empty.
     */
    private void initVariables(Bundle savedInstanceState) {
        showPB(false);
        if (savedInstanceState != null) {
            camera = Parcels.unwrap(savedInstanceState.getParcelable(PARCELABLE_KEY_CAMERA));
            localStorage = WelsalioApplication.getInstance().getLocalStorage(camera.getId());
            videos = localStorage.getAllVideos();
            events = localStorage.getAllEvents();
            feed = WelsalioApplication.getInstance().getLastFeedUsed();
            currentCalendar = (Calendar) savedInstanceState.getSerializable(SERIALIZABLE_KEY_CURRENT_CALENDAR);
            time.setTag(currentCalendar.getTime());
            time.setText(timeFormat.format(currentCalendar.getTime()));
            isLive = savedInstanceState.getBoolean(PARCELABLE_KEY_IS_LIVE, false);
            if (savedInstanceState.getString(PARCELABLE_KEY_MESSAGE, "").length() > 0) {
                // We have a message, just show it
                TextView message = findViewById(R.id.player_message);
                message.setText(savedInstanceState.getString(PARCELABLE_KEY_MESSAGE, ""));
                message.setVisibility(View.VISIBLE);
            } else {
                hideLoading();
                showPB(false);
                timeHandler.post(timeRunnable);
                if (!isLive) {
                    if (savedInstanceState.getString(PARCELABLE_KEY_DURATION, "").length() > 0) {
                        historyBar.setTag(savedInstanceState.getString(PARCELABLE_KEY_DURATION, "0"));
                    }
                    if (savedInstanceState.getSerializable(SERIALIZABLE_KEY_PLAYING_DATE) != null) {
                        playingVideoDate = (Date) savedInstanceState.getSerializable(SERIALIZABLE_KEY_PLAYING_DATE);
                    }
                    if (playingVideoDate != null) {
                        // Restarts the countdown at once, fed by the remaining seconds restored
                        // just above.
                        playingHandler.post(playingRunnable);
                    }
                    if (savedInstanceState.getSerializable(SERIALIZABLE_KEY_VIDEO) != null) {
                        lastVideoPlayed = (Video) savedInstanceState.getSerializable(SERIALIZABLE_KEY_VIDEO);
                    }
                }
            }

        } else {
            isLive = false;
            videos = new ArrayList<>();
            events = new ArrayList<>();
            camera = Parcels.unwrap(getIntent().getParcelableExtra(PARCELABLE_KEY_CAMERA));
            localStorage = WelsalioApplication.getInstance().getLocalStorage(camera.getId());
        }
    }

    /**
     * Starts on the minute scale with the countdown tag at 0 and hands the bar the current lists.
     * setHistoryAs also creates updateHistoryScrollHandler through updateHistoryScrollTask, and
     * onDestroy relies on that handler.
     */
    private void initHistoryBar() {
        setHistoryAs(HistoryTimeline.SCALE.MINUTE);
        historyBar.setTag("0");
        historyBar.setActivity(this);
        historyBar.setVideos(videos);
        historyBar.setEvents(events);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            historyBar.setLandscape(true);
        }
    }

    /**
     * On first creation the fragment is added under PlayerFragment.TAG. After recreation it is
     * found again by that tag, so the listener is set again on the new activity.
     */
    private void initPlayerFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            playerFragment = new PlayerFragment();
            playerFragment.setUseFixedAspectRatio(true);
            getFragmentManager().beginTransaction().replace(R.id.player_surface_frame, playerFragment, PlayerFragment.TAG).commit();
        } else {
            playerFragment = (PlayerFragment) getFragmentManager().findFragmentByTag(PlayerFragment.TAG);
        }
        playerFragment.setListener(this);

        textureFather.setOnTouchListener(getPlayerSurfaceFrameOnTouchListener());

        mScaleDetector = new ScaleGestureDetector(CameraDetailActivity.this, new ScaleListener());
    }

    /**
     * Pinch zoom works only in landscape. Example: a factor of 1.5 pinched by 1.6 gives 2.4, which
     * is clamped to 2.0. The new scale reaches the player only while it plays, but mScaleFactor
     * keeps the clamped value either way.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return false;
            }

            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 2.0f));

            if (playerFragment != null && playerFragment.isPlaying()) {
                playerFragment.setScale(mScaleFactor);
            }

            return true;
        }
    }

    private View.OnClickListener fabAlertsOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), CameraAlertsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(PARCELABLE_KEY_CAMERA, Parcels.wrap(camera));

                startActivity(intent);
            }
        };
    }

    /**
     * Clip creation needs a recording. When the screen is not live, the handler passes the camera
     * id and currentCalendar, the position being watched.
     */
    private View.OnClickListener fabClipsOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLive) {
                    Intent intent = new Intent(getBaseContext(), ClipCreatorActivity.class);
                    intent.putExtra(EXTRA_CAMERA_ID, camera.getId());
                    intent.putExtra(EXTRA_DATE, currentCalendar);

                    startActivity(intent);
                } else {
                    Utils.showToast(CameraDetailActivity.this, "Debe seleccionar una grabación para poder crear un clip.");
                }
            }
        };
    }

    /**
     * Feeds every event to the pinch detector. While no pinch is in progress, a down and up within
     * 200 ms counts as a tap and movement counts as a pan. Example: a tap in portrait requests
     * landscape, and a tap in landscape toggles full screen. The listener returns true so the
     * surface keeps receiving the gesture.
     */
    private View.OnTouchListener getPlayerSurfaceFrameOnTouchListener() {
        return new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Let the ScaleGestureDetector inspect all events.
                mScaleDetector.onTouchEvent(ev);

                if (!mScaleDetector.isInProgress()) {
                    final int action = ev.getActionMasked();

                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            startClickTime = Calendar.getInstance().getTimeInMillis();
                            final int pointerIndex = ev.getActionIndex();
                            final float x = ev.getX(pointerIndex);
                            final float y = ev.getY(pointerIndex);

                            mLastTouchX = x;
                            mLastTouchY = y;
                            mActivePointerId = ev.getPointerId(0);
                            break;
                        }

                        // findPointerIndex gives -1 when the tracked id is not in this event, for
                        // example after ACTION_UP set it to INVALID_POINTER_ID, and such moves are
                        // ignored.
                        case MotionEvent.ACTION_MOVE: {
                            final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                            if (pointerIndex != -1) {
                                final float x = ev.getX(pointerIndex);
                                final float y = ev.getY(pointerIndex);
                                final float dx = x - mLastTouchX;
                                final float dy = y - mLastTouchY;
                                // The pan offset accumulates across drags and is not reset here,
                                // so the player receives the total offset rather than the per-move
                                // delta.
                                mPosX += dx;
                                mPosY += dy;

                                if (playerFragment != null && !mScaleDetector.isInProgress()) {
                                    playerFragment.scroll(mPosX, mPosY);
                                }

                                mLastTouchX = x;
                                mLastTouchY = y;
                            }
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            final long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                            if (clickDuration < MAX_CLICK_DURATION) {
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                } else {
                                    onClickToggleFullscreen(v);
                                }
                            }
                            mActivePointerId = INVALID_POINTER_ID;
                            break;
                        }

                        case MotionEvent.ACTION_CANCEL: {
                            mActivePointerId = INVALID_POINTER_ID;
                            break;
                        }

                        case MotionEvent.ACTION_POINTER_UP: {
                            final int pointerIndex = ev.getActionIndex();
                            final int pointerId = ev.getPointerId(pointerIndex);

                            if (pointerId == mActivePointerId) {
                                // This was our active pointer going up. Choose a new
                                // active pointer and adjust accordingly.
                                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                                mLastTouchX = ev.getX(newPointerIndex);
                                mLastTouchY = ev.getY(newPointerIndex);
                                mActivePointerId = ev.getPointerId(newPointerIndex);
                            }

                            break;
                        }
                    }
                }

                return true;
            }
        };
    }

    /**
     * Status 1 means connected and gets the live color and icon; any other value greys them.
     * Starting a recording calls this with 0 to grey the live indicator.
     */
    private void updateStatusIcon(int status) {
        if (status == 1) {
            detailLive.setTextColor(getResources().getColor(R.color.text_live));
            imageLive.setImageResource(R.drawable.icono_vivo);
        } else {
            detailLive.setTextColor(getResources().getColor(R.color.nav_header_text));
            imageLive.setImageResource(R.drawable.icono_vivo_gris);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Si en esta ventana se cambió el nombre de la cámara lo tomo del nuevo nombre, sino del camera object
        if(WelsalioApplication.getInstance().isFlagRefreshCameras()) {
            setTitle(WelsalioApplication.getInstance().getNewCamName());
        } else {
            setTitle(camera.getName());
        }
        // The status poll starts 100 ms after onStart and then repeats each minute while the
        // screen is resumed.
        statusHandler.postDelayed(statusRunnable, 100);
    }

    // ***** PLAYER LISTENER *****
    public void setCheckForFirstVideo(boolean check) {this.checkForFirstVideo = check;}

    @Override
    public int getVideoWidth() {
        return camera.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return camera.getVideoHeight();
    }

    /**
     * Called when the player starts playing. Both clocks are cleared and restarted, so no
     * duplicate ticks remain, and for recordings the countdown begins a second later. A pending
     * positive playerTime is applied once as a seek. Example: resuming 45 s into a video seeks to
     * 45000 ms and resets playerTime to 0.
     */
    @Override
    public void isPlaying() {
        LCL.d("CDA isPlaying");
        hideLoading();
        if (isLive) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.post(timeRunnable);
        } else {
            timeHandler.removeCallbacksAndMessages(null);
            playingHandler.removeCallbacksAndMessages(null);
            timeHandler.post(timeRunnable);
            playingHandler.postDelayed(playingRunnable, 1000);
        }
        if (playerTime > 0) {
            playerFragment.setTime(playerTime);
            playerTime = 0;
        }
    }

    @Override
    public void isStreaming() {
        showPB( false );
    }

    /**
     * When playingVideoDate is set, playingRunnable decides what comes next, so nothing is stopped
     * here. Otherwise the player is released and both clocks halt.
     */
    @Override
    public void endReached() {
        if (playingVideoDate == null) {
            if (playerFragment != null) {
                if (playerFragment.isPlaying()) {
                    playerFragment.release();
                }
            }
            timeHandler.removeCallbacksAndMessages(null);
            playingHandler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public void onErrorPlaying() {
        showError();
    }

    /**
     * Chooses what to play first. An Event from the intent moves the clock to its time and arms
     * waitForVideos, so the covering recording plays once the videos load. Otherwise a connected
     * camera goes live and a disconnected one shows the no-video message.
     */
    @Override
    public void playerIsReady() {
        LCL.d("CDA playerIsReady()");
        if(event == null) {
            event = (Event) getIntent().getSerializableExtra(SERIALIZABLE_KEY_EVENT);
        }
        if(event != null) {
            currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(event.getCreationDate());
            waitForVideos = true;

            playForDate(currentCalendar);
            updateHistoryScroll();
        } else {
            if(camera.getStatus() == 1) {
                playLive();
                updateHistoryScroll();
            } else {
                isLive = false;
                showNoVideo();
                setEnableFabClips(!isLive);
            }
        }
    }

    /**
     * Stops the clock and the countdown before leaving. When the screen was opened from a
     * notification, it also starts MainActivity with CLEAR_TOP and finishes this screen before the
     * default back handling runs.
     */
    @Override
    public void onBackPressed(){
        try {
            timeHandler.removeCallbacksAndMessages(null);
        }catch(Exception ex){
            LCL.e("timeHandler.removeCallbacksAndMessages:",ex);
        }
        try {
        playingHandler.removeCallbacksAndMessages(null);
        }catch(Exception ex){
                LCL.e("timeHandler.removeCallbacksAndMessages:",ex);
        }
        if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean(EXTRA_IS_NOTIFICATION, false)) {
            // If the activity started from the notification we should start the main activity when press back
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();
    }
    // ***** END PLAYER LISTENER *****

    @Override
    protected void onPause() {
        // Clearing isAlive keeps status and feed responses still in flight from rescheduling the
        // poll or starting playback.
        super.onPause();
        statusHandler.removeCallbacksAndMessages(null);
        isAlive = false;
    }

    /**
     * Releases the player unless this stop is part of a configuration change such as rotation, in
     * which case the new activity finds the player fragment again by its tag.
     */
    @Override
    protected void onStop() {
        super.onStop();
        statusHandler.removeCallbacksAndMessages(null);
        if (playerFragment != null) {
            if (playerFragment.isPlaying() && !isChangingConfigurations()) {
                playerFragment.release();
            }
        }
        try{
            playingHandler.removeCallbacksAndMessages(null);
        }catch(Exception ex){
            LCL.e("onStop: ",ex);
        }
    }

    /**
     * Re-reads the event extra on every resume, because onNewIntent may have replaced the intent.
     * If the player is idle, it replays the last recording, goes live, or handles the event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isAlive = true;
        event = (Event) getIntent().getSerializableExtra(SERIALIZABLE_KEY_EVENT);

        if (!playerFragment.isPlaying()) {
            if (playingVideoDate != null && !isLive && lastVideoPlayed!=null) {
                playVideoURL(lastVideoPlayed);
            } else {
                if(event == null) {
                    playLive();
                } else {
                    playerIsReady();
                }
            }
        }

        if(event == null) {
            fetchDataForHistoryBar(Calendar.getInstance());
        } else {
            Calendar calendarWithEvent = Calendar.getInstance();
            calendarWithEvent.setTime(event.getCreationDate());
            fetchDataForHistoryBar(calendarWithEvent);
            // After the timeline is fetched for the event's day, the extra is overwritten with a
            // wrapped null, so the next resume does not jump back to this event.
            getIntent().putExtra(SERIALIZABLE_KEY_EVENT, Parcels.wrap((Event)null));
        }
    }

    /**
     * The feed is kept in the application object rather than the bundle, and initVariables reads
     * it back from there. The playback position is saved only for a recording, with the countdown
     * tag as the remaining seconds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARCELABLE_KEY_MESSAGE, ((TextView)findViewById(R.id.player_message)).getText().toString());
        outState.putParcelable(PARCELABLE_KEY_CAMERA, Parcels.wrap(camera));
        WelsalioApplication.getInstance().setLastFeedUsed(feed);
        outState.putSerializable(SERIALIZABLE_KEY_CURRENT_CALENDAR, currentCalendar);
        outState.putBoolean(PARCELABLE_KEY_IS_LIVE, isLive);
        if (playingVideoDate != null && !isLive) {
            outState.putSerializable(SERIALIZABLE_KEY_PLAYING_DATE, playingVideoDate);
            outState.putSerializable(SERIALIZABLE_KEY_VIDEO, lastVideoPlayed);
            outState.putString(PARCELABLE_KEY_DURATION, historyBar.getTag().toString());
        }
    }

    /**
     * Removes pending work from the clock, marker, status and scroll handlers before the activity
     * goes away.
     */
    @Override
    protected void onDestroy() {
        statusHandler.removeCallbacksAndMessages(null);
        timeHandler.removeCallbacksAndMessages(null);
        historyBarHandler.removeCallbacksAndMessages(null);
        updateHistoryScrollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Lets other code request a start offset, in milliseconds, for the next recording played
     * through playVideoURL.
     */
    public void setPlayerTime(long time_) {playerTime = time_;}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_camera_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code 2 is the storage permission asked for in checkPermissions. A grant saves the
     * snapshot; a denial or any other code shows the permission error toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snapshots.save(this, camera, playerFragment.getTexture());
                } else {
                    Utils.showToast(this, getResources().getString(R.string.camera_detail_permission_error));
                }
                break;

            default:
                Utils.showToast(this, getResources().getString(R.string.camera_detail_permission_error));
        }
    }

    /**
     * Only licensed cameras get the date picker, which opens at the Date the clock currently
     * shows.
     */
    public void onClickSelectDate(View view) {
        License cameraLicense = camera.getLicense();
        if(cameraLicense != null) {
            Date currentDate = (Date)time.getTag();
            DatePickerFragment newFragment = new DatePickerFragment();
            newFragment.setTime(currentDate).setCamera(camera).show(getFragmentManager());
        }
    }

    /**
     * Status 0 means disconnected. Otherwise the screen switches to live only if it is not already
     * live, and the timeline scrolls to now after 100 ms.
     */
    public void onClickLive(View view) {

        if (camera.getStatus() == 0) { // camera is disconnect
            showErrorDisconnectedCamera();
        } else {
            if (!isLive) {
                playLive();
                updateHistoryScrollTask();
            }
        }
    }


    /**
     * The message helpers all write into the same player_message view. The error variants also
     * hide the spinner and the timeline loading mask.
     */
    private void showError() {
        showPB(false);
        TextView message = findViewById(R.id.player_message);
        message.setText(getResources().getString(R.string.error_fetching_video));
        message.setVisibility(View.VISIBLE);
        timelineProgressBar.setVisibility(View.GONE);
    }

    private void showNoVideo(){
        TextView message = findViewById(R.id.player_message);
        message.setText(getResources().getText(R.string.no_available_video));
        message.setVisibility(View.VISIBLE);
        timelineProgressBar.setVisibility(View.GONE);
    }

    private void showErrorDisconnectedCamera() {
        showPB(false);
        TextView message = findViewById(R.id.player_message);
        message.setText(getResources().getString(R.string.error_disconnected_camera));
        message.setVisibility(View.VISIBLE);
        timelineProgressBar.setVisibility(View.GONE);
    }

    private void showPickAVid() {
        TextView message = findViewById(R.id.player_message);
        message.setText(getResources().getString(R.string.pick_a_vid));
        message.setVisibility(View.VISIBLE);
    }

    private void showNoVidsToday() {
        TextView message = findViewById(R.id.player_message);
        message.setText(getResources().getString(R.string.no_videos_today));
        message.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the message and hides the timeline mask. The spinner dialog is separate and is hidden
     * through showPB.
     */
    private void hideLoading(){
        TextView message = findViewById(R.id.player_message);
        message.setText("");
        message.setVisibility(View.GONE);
        timelineProgressBar.setVisibility(View.GONE);
    }

    /**
     * Works only for a connected camera. It resets all recording state (event, history prompt,
     * last video, countdown) and marks the screen live before the feed arrives. play() then
     * enqueues the feed request and sets the clock to now. In the response, 401 logs the user out,
     * other codes above 400 show an error and a toast, and 200 while resumed plays the rtsp URL or
     * else the rtmp one. A 400 or any other code shows only the error message.
     */
    public void playLive() {
        if (camera.getStatus() == 1) { // camera is connected
            event = null;
            Utils.firebaseLogLiveVideo();
            currentCalendar = Calendar.getInstance();
            showInfoFromHistory = false;
            lastVideoPlayed = null;

            timelineProgressBar.setVisibility(View.VISIBLE);

            isLive = true;
            setEnableFabClips(!isLive);
            try {
                playingHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                LCL.e("Camera player handler: stop playing runnable", e);
            }
            detailDay.setText(R.string.today);

            if(event == null) {
                showPB(true);
                play(currentCalendar, new Playable() {
                    @Override
                    public void doPlay() {

                        final Callback<Feed> feedCallback = new Callback<Feed>() {
                            @Override
                            public void onResponse(Call<Feed> call, Response<Feed> response) {
                                if (response.code() > 400) {
                                    if (response.code() == 401) {
                                        Utils.showErrorCredentialExpired(CameraDetailActivity.this);
                                        MainActivity.logOut(CameraDetailActivity.this);
                                    } else {
                                        showError();
                                        Utils.showErrorTryLater(CameraDetailActivity.this);
                                    }
                                } else if (response.code() == 200) {
                                    if (isAlive) {
                                        feed = response.body();
                                        if (feed != null) {
                                            String urlToPlay = null;
                                            if (!Strings.isNullOrEmpty(feed.getRtsp())) { // Prefer rtsp
                                                urlToPlay = feed.getRtsp();
                                            } else if (!Strings.isNullOrEmpty(feed.getRtmp())) { // Fall back to rtmp
                                                urlToPlay = feed.getRtmp();
                                            }

                                            // When neither URL is present, nothing is played and
                                            // the loading mask stays visible.
                                            if (urlToPlay != null) {
                                                try {
                                                    isLive = true;
                                                    // If the player throws while starting, the screen is
                                                    // marked not live and the error message is shown.
                                                    playerFragment.playUrl(urlToPlay);
                                                } catch (Exception e) {
                                                    isLive = false;
                                                    showError();
                                                }
                                            } else {
                                                LCL.d("Camara desconectada?");
                                            }
                                        }
                                    }
                                } else {
                                    showError();
                                }
                            }

                            @Override
                            public void onFailure(Call<Feed> call, Throwable t) {
                                LCL.e(call.request().toString(), t);
                                showError();
                                Utils.showErrorTryLater(CameraDetailActivity.this);
                            }
                        };
                        cameraService.getFeed(camera.getId(), "rtsp_forced").enqueue(feedCallback);
                    }
                });
            }
        } else {
            showErrorDisconnectedCamera();
        }
    }

    private void setEnableFabClips(boolean enable) {
        btnCreateClips.setColorNormal(enable ? getResources().getColor(R.color.colorPrimary) :  Color.GRAY);
    }

    /**
     * Acts in landscape only. Entering full screen saves each view's current translation in its
     * tag, fades the title, slides the history panel down and the side buttons right, and hides
     * the action bar. Leaving animates each view back to the translation stored in its tag, so the
     * tags must be written on entry before they are read on exit. Each animation runs for 600 ms.
     */
    public void onClickToggleFullscreen(View view) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LCL.i("Orientation portrait not changing because is in PORTRAIT :( ");
        } else {
            ObjectAnimator hideViews, showHistory, showFab, showAlerts, showShare, showButtons, showVideo, showMessage;
            ActionBar actionBar = getSupportActionBar();
            View titleView = findViewById(R.id.camera_detail_header);
            View historyView = findViewById(R.id.camera_detail_history);
            View playerButtons = findViewById(R.id.camera_detail_btn_background);
            FloatingActionMenu fabList = findViewById(R.id.fab_menu_list);
            View videoView = playerFragment.getView();
            View messageView = findViewById(R.id.player_message);
            if (isFullscreen) {
                hideViews = ObjectAnimator.ofFloat(titleView, View.ALPHA, 1);
                showHistory = ObjectAnimator.ofFloat(historyView, View.TRANSLATION_Y, (float)historyView.getTag());
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    showFab = ObjectAnimator.ofFloat(fabList, View.TRANSLATION_X, (float)fabList.getTag());
                    showAlerts = ObjectAnimator.ofFloat(btnAlerts, View.TRANSLATION_X, (float)btnAlerts.getTag());
                    showShare = ObjectAnimator.ofFloat(btnShare, View.TRANSLATION_X, (float)btnShare.getTag());
                    showButtons = new ObjectAnimator();
                    showVideo = new ObjectAnimator();
                    showMessage = new ObjectAnimator();
                } else {
                    showFab = ObjectAnimator.ofFloat(fabList, View.TRANSLATION_Y, (float)fabList.getTag());
                    showAlerts = ObjectAnimator.ofFloat(btnAlerts, View.TRANSLATION_Y, (float)btnAlerts.getTag());
                    showShare = ObjectAnimator.ofFloat(btnShare, View.TRANSLATION_Y, (float)btnShare.getTag());
                    showButtons = ObjectAnimator.ofFloat(playerButtons, View.TRANSLATION_Y, (float)playerButtons.getTag());
                    showVideo = ObjectAnimator.ofFloat(videoView, View.TRANSLATION_Y, (float)videoView.getTag());
                    showMessage = ObjectAnimator.ofFloat(messageView, View.TRANSLATION_Y, (float)messageView.getTag());
                }
                actionBar.show();
            }
            else {
                hideViews = ObjectAnimator.ofFloat(titleView, View.ALPHA, 0);
                historyView.setTag(historyView.getTranslationY());
                showHistory = ObjectAnimator.ofFloat(historyView, View.TRANSLATION_Y, 1000);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fabList.setTag(fabList.getTranslationX());
                    btnAlerts.setTag(btnAlerts.getTranslationX());
                    btnShare.setTag(btnShare.getTranslationX());
                    showFab = ObjectAnimator.ofFloat(fabList, View.TRANSLATION_X, 500);
                    showAlerts = ObjectAnimator.ofFloat(btnAlerts, View.TRANSLATION_X, 500);
                    showShare = ObjectAnimator.ofFloat(btnShare, View.TRANSLATION_X, 500);
                    showButtons = new ObjectAnimator();
                    showVideo = new ObjectAnimator();
                    showMessage = new ObjectAnimator();
                } else {
                    // Centers the video: half the height left over after the camera's video
                    // height, minus the navigation bar. Example: a 1920 px parent, a 1080 px video
                    // and a 144 px bar give 420 - 144 = 276.
                    int videoViewHeight = ((View)videoView.getParent()).getHeight();
                    float translation = (videoViewHeight - getVideoHeight()) / 2 - getNavigationBarHeight();
                    fabList.setTag(fabList.getTranslationY());
                    btnAlerts.setTag(btnAlerts.getTranslationY());
                    btnShare.setTag(btnShare.getTranslationY());
                    playerButtons.setTag(playerButtons.getTranslationY());
                    videoView.setTag(videoView.getTranslationY());
                    messageView.setTag(messageView.getTranslationY());
                    showFab = ObjectAnimator.ofFloat(fabList, View.TRANSLATION_Y, 1000);
                    showAlerts = ObjectAnimator.ofFloat(btnAlerts, View.TRANSLATION_Y, 1000);
                    showShare = ObjectAnimator.ofFloat(btnShare, View.TRANSLATION_Y, 1000);
                    showButtons = ObjectAnimator.ofFloat(playerButtons, View.TRANSLATION_Y, 1000);
                    showVideo = ObjectAnimator.ofFloat(videoView, View.TRANSLATION_Y, translation);
                    showMessage = ObjectAnimator.ofFloat(messageView, View.TRANSLATION_Y, translation);
                }
                actionBar.hide();
            }
            isFullscreen = !isFullscreen;
            AnimatorSet animatorSet = new AnimatorSet();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                animatorSet.play(hideViews).with(showHistory);
                // The buttons start sliding only after the title fade ends, while the history
                // panel moves together with the fade.
                animatorSet.play(showFab).after(hideViews).with(showAlerts).with(showShare);
            } else {
                animatorSet.play(hideViews).with(showHistory).with(showButtons).with(showFab).with(showAlerts).with(showShare);
                animatorSet.play(showVideo).after(hideViews).with(showMessage);
            }
            animatorSet.addListener(new DefaultAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isFullscreen) {
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                    }
                }
            });
            animatorSet.setDuration(600);
            animatorSet.start();
        }
    }

    /**
     * A collapsed panel moves up by 130 dp (sign -1) and its arrow turns back; an expanded one
     * moves down. Example: on a screen with density 3.0, that is 390 px over 400 ms.
     */
    public void onClickToggleHistoryBar(View view) {
        View history = findViewById(R.id.camera_detail_history);
        View historyArrow = findViewById(R.id.camera_detail_history_arrow);
        View historyBarContainer = findViewById(R.id.camera_detail_history_bar_container);
        int sign = isHistoryCollapsed ? -1 : +1;

        isHistoryCollapsed = !isHistoryCollapsed;

        float historyBarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources().getDisplayMetrics());
        history.animate().yBy(sign * historyBarSize).setDuration(400).start();
        historyArrow.animate().rotationXBy(sign * 180).setDuration(400).start();
    }

    /**
     * Widens the bar to a multiple of the screen width, 16× for minutes, 6× for hours and 24× for
     * seconds, and sets the matching continuation gap. Example: a 1080 px screen gives a 17280 px
     * minute bar. The scroll reads historyBar.getWidth(), and updateHistoryScrollTask runs it 100
     * ms later.
     */
    private void setHistoryAs(HistoryTimeline.SCALE scale) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) historyBar.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int defaultWidth = params.width;

        switch (scale) {
            case MINUTE:
                params.width = screenWidth * 16;
                maxDifferenceBetweenVideos = TIMELINE_IN_MINUTES_MAX_DIFFERENCE_BETWEEN_VIDEOS;
                break;
            case HOUR:
                params.width = screenWidth * 6;
                maxDifferenceBetweenVideos = TIMELINE_IN_HOURS_MAX_DIFFERENCE_BETWEEN_VIDEOS;
                break;
            case SECOND:
                params.width = screenWidth * 24;
                maxDifferenceBetweenVideos = TIMELINE_IN_SECONDS_MAX_DIFFERENCE_BETWEEN_VIDEOS;
                break;
        }

        historyBar.setLayoutParams(params);
        historyBar.setScale(scale);
        updateHistoryScrollTask();
    }

    /**
     * Loads one six-hour window starting at calendar, from the per-date cache when present, else
     * from the server, whose answer then fills the cache. Each loaded window increments
     * videoRequestCount. The next window is chained while fewer than four are done and its start
     * is not ahead of now. Only the last window in the chain hides the mask, pushes the list to
     * the bar and runs checkReady.
     */
    private void populateHistoryBarWithVideos(final Calendar calendar) {
        String timeStamp = Utils.toGMT(calendar.getTime());
        LCL.d("GetVideos - calendar: " + calendar.getTime() + ", request count: " + videoRequestCount + ", timestamp : " + timeStamp);

        List<Video> savedVideos = localStorage.getVideosForDate(calendar);

        if (savedVideos != null) {
            videos.addAll(savedVideos);

            videoRequestCount++;
            Calendar nextPeriod = (Calendar) calendar.clone();
            nextPeriod.add(Calendar.MINUTE, AMOUNT_MINUTES);
            Calendar now = Calendar.getInstance();
            // With a raw offset of -3 h, for example, getRawOffset() * -1 adds 3 h to now before
            // the comparison. A raw offset does not include daylight saving.
            final long now_GMT = now.getTimeInMillis() + TimeZone.getDefault().getRawOffset()*-1;
            // Example for a chain starting at 00:00: the windows are 00:00, 06:00, 12:00 and
            // 18:00. With the shifted now at 09:30, the chain stops after the 06:00 window because
            // 12:00 is still ahead.
            if (videoRequestCount < 4 && now_GMT >= nextPeriod.getTimeInMillis()) {
                populateHistoryBarWithVideos(nextPeriod);
            } else {
                LCL.d(String.format("Date: %s - Number of videos: %d | Total: %d", Utils.toGMT(calendar.getTime()), videos.size(), savedVideos.size()));
                timelineProgressBar.setVisibility(View.GONE);
                populateVideos();
                checkReady();
            }
        } else {

            // A later load (another day, or onResume) replaces the list; this chain's answers then go.
            final List<Video> loading = videos;
            final Callback<List<Video>> listVideoCallback = new Callback<List<Video>>() {
                @Override
                public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                    if (loading != videos) {
                        return;
                    }
                    if (response.code() > 400) {
                        if (response.code() == 401) {
                            Utils.showErrorCredentialExpired(CameraDetailActivity.this);
                            MainActivity.logOut(CameraDetailActivity.this);
                        } else if (response.code() == 403) {
                            timelineProgressBar.setVisibility(View.GONE);
                            LCL.d(String.format("Date: %s - Permission denied asking for videos", Utils.toGMT(calendar.getTime())));
                            if (!isLive) {
                                Utils.showToast(CameraDetailActivity.this, "Permiso denegado.");
                                playLive();
                            }
                        } else {
                            Utils.showErrorTryLater(CameraDetailActivity.this);
                            timelineProgressBar.setVisibility(View.GONE);
                        }

                    } else if (response.code() == 200) {
                        List<Video> videosReceived = response.body();

                        // A null body still counts as a loaded window, and nothing is cached for
                        // it.
                        if(videosReceived != null) {
                            videos.addAll(videosReceived);
                            localStorage.saveVideosForDate(calendar, videosReceived);
                        }

                        videoRequestCount++;
                        Calendar nextPeriod = (Calendar) calendar.clone();
                        nextPeriod.add(Calendar.MINUTE, AMOUNT_MINUTES);
                        Calendar now = Calendar.getInstance();
                        final long now_GMT = now.getTimeInMillis() + TimeZone.getDefault().getRawOffset()*-1;
                        if (videoRequestCount < 4 && now_GMT >= nextPeriod.getTimeInMillis()) {
                            populateHistoryBarWithVideos(nextPeriod);
                        } else {
                            LCL.d(String.format("Date: %s - Number of videos: %d | Total: %d", Utils.toGMT(calendar.getTime()), videos.size(), videosReceived.size()));
                            timelineProgressBar.setVisibility(View.GONE);
                            populateVideos();
                            checkReady();
                        }
                    } else {
                        LCL.d("onResponse: List<Video>  with code = " + response.code());
                    }
                }

                // A network failure ends the chain: the mask hides, but the bar is not updated and
                // checkReady does not run.
                @Override
                public void onFailure(Call<List<Video>> call, Throwable t) {
                    LCL.e(call.request().toString(), t);
                    timelineProgressBar.setVisibility(View.GONE);
                    Utils.showErrorTryLater(CameraDetailActivity.this);
                }
            };
            timelineProgressBar.setVisibility(View.VISIBLE);
            cameraService.getVideosSince(camera.getId(), timeStamp, AMOUNT_MINUTES).enqueue(listVideoCallback);
        }
    }

    /**
     * Acts only after playForDate set showInfoFromHistory. The message shown depends on whether
     * any videos were loaded for the day.
     */
    private void checkReady(){
        if(!showInfoFromHistory)
            return;
        if(videos.size() > 0)
            showPickAVid();
        else
            showNoVidsToday();
    }

    /**
     * Uses the same six-hour chain as for videos, with events requested in the BRIEF form. The
     * last window sorts the events and hands them to the bar. A 403 only hides the mask and does
     * not fall back to live.
     */
    private void populateHistoryBarWithEvents(final Calendar calendar) {
        String timeStamp = Utils.toGMT(calendar.getTime());
        LCL.d("GetEvents - calendar: " + calendar.getTime() + ", request count: " + eventRequestCount + " timestamp : " + timeStamp);

        List<Event> savedEvents = localStorage.getEventsForDate(calendar);

        if (savedEvents != null) {
            events.addAll(savedEvents);

            eventRequestCount++;
            Calendar nextPeriod = (Calendar) calendar.clone();
            nextPeriod.add(Calendar.MINUTE, AMOUNT_MINUTES);
            Calendar now = Calendar.getInstance();
            final long now_GMT = now.getTimeInMillis() + TimeZone.getDefault().getRawOffset()*-1;
            if (eventRequestCount < 4 && now_GMT >= nextPeriod.getTimeInMillis()) {
                populateHistoryBarWithEvents(nextPeriod);
            } else {
                populateEvents();
            }
        } else {
            // Snapshot of the list being filled. onResponse compares it by identity with events to
            // drop the results of a superseded load.
            final List<Event> loading = events;
            Callback<List<Event>> listEventsCallback = new Callback<List<Event>>() {
                @Override
                public void onResponse(Call<List<Event>> call, Response<List<Event>> response) {
                    if (loading != events) {
                        return;
                    }
                    if (response.code() > 400) {
                        if (response.code() == 401) {
                            Utils.showErrorCredentialExpired(CameraDetailActivity.this);
                            MainActivity.logOut(CameraDetailActivity.this);
                        } else if (response.code() == 403) {
                            LCL.d(String.format("Date: %s - Permission denied asking for events", Utils.toGMT(calendar.getTime())));
                            timelineProgressBar.setVisibility(View.GONE);
                        } else {
                            Utils.showErrorTryLater(CameraDetailActivity.this);
                            timelineProgressBar.setVisibility(View.GONE);
                        }
                    } else if (response.code() == 200) {
                        List<Event> eventResponse = response.body();

                        if(eventResponse != null) {
                            events.addAll(eventResponse);
                            localStorage.saveEventsForDate(calendar, eventResponse);
                        }

                        eventRequestCount++;
                        Calendar nextPeriod = (Calendar) calendar.clone();
                        nextPeriod.add(Calendar.MINUTE, AMOUNT_MINUTES);
                        Calendar now = Calendar.getInstance();
                        final long now_GMT = now.getTimeInMillis() + TimeZone.getDefault().getRawOffset()*-1;
                        if (eventRequestCount < 4 && now_GMT >= nextPeriod.getTimeInMillis()) {
                            populateHistoryBarWithEvents(nextPeriod);
                        } else {
                            timelineProgressBar.setVisibility(View.GONE);
                            populateEvents();
                        }
                    } else {
                        LCL.d("onResponse: List<Events>  with code = " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<List<Event>> call, Throwable t) {
                    LCL.e(call.request().toString(), t);
                    timelineProgressBar.setVisibility(View.GONE);
                    Utils.showErrorTryLater(CameraDetailActivity.this);
                }
            };

            timelineProgressBar.setVisibility(View.VISIBLE);
            cameraService.getEventsSince(camera.getId(), timeStamp, AMOUNT_MINUTES, "BRIEF").enqueue(listEventsCallback);
        }
    }

    /**
     * Hands the whole list to the bar. When checkForFirstVideo is set and videos exist, it moves
     * currentCalendar to the first video in the list and arms waitForVideos, so
     * checkIfPlayRequired plays that video.
     */
    private void populateVideos(){
        historyBar.setVideos(videos);
        if(checkForFirstVideo) {
            if (videos.size() > 0) {
                checkForFirstVideo = false;
                waitForVideos = true;
                currentCalendar.setTime(videos.get(0).getCreationDate());
            }
        }
        checkIfPlayRequired();
    }
    /**
     * Sorts the list in place by creation date, oldest first, before the bar draws it.
     */
    private void populateEvents() {
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event e1, Event e2) {
                return e1.getCreationDate().compareTo(e2.getCreationDate());
            }
        });

        historyBar.setEvents(events);
    }

    /**
     * Defers the scroll by 100 ms. Each call replaces both the handler and the runnable fields.
     */
    private void updateHistoryScrollTask() {
        updateHistoryScrollHandler = new Handler();
        updateHistoryScrollRunnable = new Runnable() {
            @Override
            public void run() {
                CameraDetailActivity.this.updateHistoryScroll();
            }
        };

        updateHistoryScrollHandler.postDelayed(updateHistoryScrollRunnable, 100);
    }

    /**
     * Converts currentCalendar's time of day to seconds since midnight and centers that position
     * on screen. Example: 12:30:15 gives 12×3600 + 30×60 + 15 = 45015.
     */
    private void updateHistoryScroll() {

        if(currentCalendar == null) currentCalendar = (Calendar) Calendar.getInstance().clone();

        setHorizontalScrollInSeconds((currentCalendar.get(Calendar.HOUR_OF_DAY) * 3600) +
                (currentCalendar.get(Calendar.MINUTE) * 60) + currentCalendar.get(Calendar.SECOND), true);
    }

    /**
     * Set horizontal scroll for history bar.
     * @param seconds             Seconds since 00:00 to put the horizontal scroll.
     * @param scrollToHalfScreen  If true the given time is placed in the middle of the screen.
     */
    private void setHorizontalScrollInSeconds(int seconds, boolean scrollToHalfScreen) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        float division;
        float percentageValue;

        // The minute and hour scales span a full day, so the position is the fraction of 86400 s.
        // Example: 12:00 gives 0.5; on a 17280 px bar with a 1080 px screen that is 8640, minus
        // 540 to center, which gives 8100.
        if (historyBar.getScale() != HistoryTimeline.SCALE.SECOND) {
            division = 24 * 3600;
            percentageValue = ((float)seconds) / division;
        } else {
            // The seconds scale spans one hour, starting 30 minutes before currentCalendar on a
            // whole minute, so seconds becomes an offset from that start. Example: at 10:15:20 the
            // start is 09:45:00, giving 36920 - 35100 = 1820 s, about 0.506 of the bar.
            Calendar from = Calendar.getInstance();
            from.setTime(currentCalendar.getTime());
            from.add(Calendar.MINUTE, -(VIDEO_SEARCH_OFFSET));
            from.set(Calendar.SECOND, 0);
            from.set(Calendar.MILLISECOND, 0);

            seconds -= from.get(Calendar.HOUR_OF_DAY) * 3600 + from.get(Calendar.MINUTE) * 60 + from.get(Calendar.SECOND);
            division = 3600;
            percentageValue = ((float)seconds) / division;
        }

        int horizontalScroll = (int) (percentageValue * historyBar.getWidth());
        horizontalScroll -= scrollToHalfScreen ? screenWidth >> 1: 0;
        // Clamps the result: a value within half a screen of the start snaps to 0, and one within
        // half a screen of the end jumps to the full width.
        if(horizontalScroll < (screenWidth >> 1))
            horizontalScroll = 0;
        else if(horizontalScroll > (historyBar.getWidth() - (screenWidth >> 1)))
            horizontalScroll = historyBar.getWidth();
        // The bar sits two levels inside the HorizontalScrollView, and this cast depends on that
        // nesting in the layout.
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) historyBar.getParent().getParent();
        horizontalScrollView.smoothScrollTo(horizontalScroll, 0);
    }

    /**
     * Runs the playable's action first, then shows calendar's time on the clock and stores it as
     * the tag that timeRunnable counts from; the clock restarts a second later. For playLive the
     * action only enqueues a request, so the clock is set before the feed answers.
     */
    public void play(Calendar calendar, Playable playable) {
        playable.doPlay();
        Date stamp = calendar.getTime();
        time.setTag(stamp);
        time.setText(timeFormat.format(stamp));

        timeHandler.removeCallbacksAndMessages(null);
        timeHandler.postDelayed(timeRunnable, 1000);
    }

    /**
     * Starts a recording. The clock and marker jump to its start, playingVideoDate becomes its
     * end, and both clocks stop until isPlaying restarts them. The countdown tag gets the seconds
     * left after playerTime. Example: a 120 s video with playerTime 45000 sets the tag to 75.
     * lastVideoPlayed is kept only if playUrl does not throw.
     */
    public void playVideoURL(Video video) {
        timelineProgressBar.setVisibility(View.VISIBLE);
        showInfoFromHistory = false;
        updateStatusIcon(0);

        Calendar videoStart = (Calendar) Calendar.getInstance().clone();
        videoStart.setTime(video.getCreationDate());
        Date startDate = videoStart.getTime();
        time.setTag(startDate);
        time.setText(timeFormat.format(startDate));

        Calendar timePlaying = (Calendar) Calendar.getInstance().clone();
        timePlaying.setTime(startDate);
        currentCalendar = timePlaying;
        historyBar.setCurrentTimePlaying(timePlaying);

        Calendar videoDate = Calendar.getInstance();
        videoDate.setTime(video.getCreationDate());
        videoDate.add(Calendar.SECOND, video.getDuration());
        playingVideoDate = videoDate.getTime();

        timeHandler.removeCallbacksAndMessages(null);
        playingHandler.removeCallbacksAndMessages(null);

        int playingVideoSeconds = video.getDuration() - (int)(playerTime/1000);
        historyBar.setTag("" + playingVideoSeconds);

        isLive = false;
        setEnableFabClips(!isLive);

        try {
            playerFragment.playUrl(video.getUrl());
            lastVideoPlayed = video;
        } catch (Exception e) {
            showError();
            lastVideoPlayed = null;
        }
        updateHistoryScrollTask();
    }

    /**
     * Labels the day as Today or as a yyyy-MM-dd date, greys the live indicator and colors the
     * clips button. play() sets the clock to the chosen time, but its timeRunnable post is removed
     * right after, so the clock stays still until a recording starts. The playable only sets
     * showInfoFromHistory, so that checkReady can prompt once the videos load.
     */
    public void playForDate(Calendar calendar) {
        Utils.firebaseLogRecordedVideo();
        timelineProgressBar.setVisibility(View.VISIBLE);
        if (calendar.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) &&
                calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            detailDay.setText(getResources().getString(R.string.today));
        } else {
            detailDay.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        }

        isLive = false;
        updateStatusIcon(0);
        setEnableFabClips(!isLive);
        play(calendar, new Playable() {
            @Override
            public void doPlay() {
                showInfoFromHistory = true;
                timelineProgressBar.setVisibility(View.GONE);
            }
        });
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A date that matches today's day of year and year goes live and loads today's timeline. Any
     * other date loads that day and shows it through playForDate.
     */
    public void fetchDataFromDatePicker(Calendar date) {
        if(date.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                && date.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            fetchDataForHistoryBar(Calendar.getInstance());
            playLive();
        } else {
            fetchDataForHistoryBar(date);
            playForDate(date);
        }
    }

    /**
     * Assigns new lists rather than clearing the old ones, so callbacks still in flight hold the
     * old lists and are dropped by their identity check. Nothing loads without a license or for
     * sharing levels other than owner and advance. The window chain starts from
     * Utils.getCalendarZero(date).
     */
    private void fetchDataForHistoryBar(Calendar date) {
        videos = new ArrayList<>();
        events = new ArrayList<>();
        videoRequestCount = 0;
        eventRequestCount = 0;

        License cameraLicense = camera.getLicense();

        if (cameraLicense != null) {
            Calendar calendarZero = Utils.getCalendarZero(date);
            if (isOwner() || isSharedAdvanced()) {
                populateHistoryBarWithVideos(calendarZero);
                populateHistoryBarWithEvents(calendarZero);
            }
        }
    }

    /**
     * Runs once each time it is armed. A video matches when currentCalendar lies between its start
     * and 30 s after its end; the second test also accepts up to 30 s before the start. playerTime
     * becomes the offset into the match. Example: for a 60 s video starting at 10:00:00, 10:00:10
     * gives 10000 ms, while 09:59:50 passes the second test with -10000 ms, so isPlaying skips the
     * seek. When nothing matches, a toast is shown.
     */
    private void checkIfPlayRequired() {
        if(!waitForVideos || videos.size() == 0)
            return;
        waitForVideos = false;
        for(Video v : videos) {
            Calendar videoTimeStart = (Calendar) Calendar.getInstance().clone();
            videoTimeStart.setTime(v.getCreationDate());
            Calendar videoTimeEnd = (Calendar) Calendar.getInstance().clone();
            videoTimeEnd.setTime(videoTimeStart.getTime());
            videoTimeEnd.add(Calendar.SECOND, v.getDuration());
            videoTimeEnd.add(Calendar.SECOND, 30);
            Calendar videoTimeStartForLive = (Calendar)videoTimeStart.clone();
            videoTimeStartForLive.setTime(videoTimeStart.getTime());
            videoTimeStartForLive.add(Calendar.SECOND, -30);
            if( videoTimeStart.getTimeInMillis() <= currentCalendar.getTimeInMillis() &&
                    videoTimeEnd.getTimeInMillis() >= currentCalendar.getTimeInMillis() ) {
                playerTime = currentCalendar.getTimeInMillis() - videoTimeStart.getTimeInMillis();
                playVideoURL(v);
                return;
            } else if (currentCalendar.getTimeInMillis() >= videoTimeStartForLive.getTimeInMillis() &&
                    currentCalendar.getTimeInMillis() <= videoTimeEnd.getTimeInMillis()) {
                playerTime = currentCalendar.getTimeInMillis() - videoTimeStart.getTimeInMillis();
                playVideoURL(v);
                return;
            }
        }
        Utils.showToast(this, "No se encontro un video en el horario solicitado");
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name and returns 0 when that
     * resource does not exist.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Replaces the activity's intent, so the next onResume reads the new event extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
