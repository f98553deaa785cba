/*
 * Lists the logged-in user's recorded clips beside an embedded video player and lets the user
 * play, download, retry and delete each clip. On first creation initView builds the player and the
 * list. After a configuration change, the retained instance instead rewires the new views through
 * loadSetupForOrientation. populateList fetches the clips, updateList swaps in a fresh adapter,
 * then updateUserQuota fetches the plan and updateProgressBar works out the minutes used against
 * the quota. Taps on the player surface toggle pause and resume through the isPlaying flag, which
 * the PlayerListener callbacks also set. Drags scroll the video, and pinches zoom it only outside
 * portrait. Successful delete and retry calls fetch the list again.
 */
package com.welsalio.nubicam.fragment.album;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.Clip;
import com.welsalio.domain.model.Feature;
import com.welsalio.domain.model.Notification;
import com.welsalio.domain.model.Plan;
import com.welsalio.domain.service.ClipService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.AlbumActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.databinding.FragmentAlbumClipsBinding;
import com.welsalio.nubicam.fragment.PlayerFragment;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.Snapshots;
import com.welsalio.nubicam.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the player's listener, so playback callbacks update isPlaying and the restart icon.
 */
public class AlbumClipsFragment extends Fragment implements PlayerFragment.PlayerListener {
    static final String TAG = "AlbumClipsFragment";

    /**
     * Accumulated drag offset passed to playerFragment.scroll. It is never reset, so each new drag
     * continues from where the last one ended.
     */
    private float mPosX;
    private float mPosY;

    /**
     * Position of the tracked pointer at the previous event, used to compute each move's delta.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Set to -1 on up and cancel, so a later ACTION_MOVE gets -1 from findPointerIndex and is
     * ignored.
     */
    private int mActivePointerId;

    /**
     * A press shorter than this many milliseconds from down to up counts as a tap and toggles
     * playback. Longer presses only drag.
     */
    private static final int MAX_CLICK_DURATION = 200;
    private long startClickTime;

    /**
     * Zoom applied to the video, held between 1.0 and 2.0 by ScaleListener.
     */
    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleDetector;
    private FragmentAlbumClipsBinding viewBinding;
    private PlayerFragment playerFragment;
    private ClipsAdapter clipsAdapter;
    /**
     * Quota value read from the plan, 0 until known. updateProgressBar divides used minutes by 60
     * * maxQuota, so one unit counts as 60 minutes.
     */
    private Integer maxQuota;
    /**
     * Boxed flag that the tap handler unboxes, so it must be set (initView sets it to false)
     * before the first tap.
     */
    private Boolean isPlaying;

    /**
     * Caches a row's views on the row itself, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView clip_name;
        TextView date_time_label;
        TextView camera_name_label;
        TextView duration_label;
        ImageView btn_delete;
        ImageView btn_reload;
        ImageView btn_download;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // From Lollipop on, the status bar background is drawn in the primary color and
        // translucent navigation is cleared.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getActivity().getResources().getColor(R.color.colorPrimary));
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Keeps this instance and its fields across configuration changes, which the restore
        // branch of onViewCreated relies on.
        setRetainInstance(true);

        // attachToRoot is false because the fragment framework attaches the returned root itself.
        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_album_clips, container, false);
        return viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AlbumActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.nav_title_album_clips));

        // With setRetainInstance(true), fields such as playerFragment, isPlaying and maxQuota
        // survive a configuration change. When state is restored, only the new views need their
        // listeners and the scale detector wired up again. After the process was killed the
        // instance is new and those fields empty, so it starts as on a first creation.
        if (savedInstanceState == null || playerFragment == null) {
            initView();
        } else {
            // Re-registers this fragment on the retained player and, in portrait, rebuilds the
            // adapter and fetches the clips again.
            loadSetupForOrientation(this.getResources().getConfiguration().orientation);
            viewBinding.playerSurfaceFrame.setOnTouchListener(getPlayerSurfaceFrameOnTouchListener());
            viewBinding.restartIcon.setOnClickListener(getRestartIconOnClickListener());
            // Rebuilt with the current activity as context, after loadSetupForOrientation may
            // already have created one in portrait.
            mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        }
    }

    /**
     * Runs every event through the scale detector first, then handles a single-pointer drag and a
     * tap that toggles playback.
     */
    private View.OnTouchListener getPlayerSurfaceFrameOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Let the ScaleGestureDetector inspect all events.
                mScaleDetector.onTouchEvent(motionEvent);

                // Dismiss other events when zooming
                if (mScaleDetector.isInProgress())
                    return true;

                final int action = motionEvent.getActionMasked();
                int pointerIndex;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Press start time, compared on ACTION_UP to tell a tap from a drag.
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        pointerIndex = motionEvent.getActionIndex();
                        final float x = motionEvent.getX(pointerIndex);
                        final float y = motionEvent.getY(pointerIndex);

                        // Save the ID of this pointer (in case of dragging)
                        mLastTouchX = x;
                        mLastTouchY = y;
                        // At ACTION_DOWN only one pointer is down, so index 0 is the pointer that
                        // started the gesture.
                        mActivePointerId = motionEvent.getPointerId(0);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // Returns -1 when the tracked pointer is gone or was cleared, and the move
                        // is then skipped.
                        pointerIndex = motionEvent.findPointerIndex(mActivePointerId);
                        if (pointerIndex != -1) {
                            final float x = motionEvent.getX(pointerIndex);
                            final float y = motionEvent.getY(pointerIndex);
                            // For example, last X 100 and current X 112 give a delta of 12, so
                            // mPosX grows by 12.
                            final float directionX = x - mLastTouchX;
                            final float directionY = y - mLastTouchY;

                            mPosX += directionX;
                            mPosY += directionY;

                            if (!mScaleDetector.isInProgress())
                                // Scroll only when not scaling
                                playerFragment.scroll(mPosX, mPosY);

                            mLastTouchX = x;
                            mLastTouchY = y;
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        mActivePointerId = -1;

                        // For example, a release 150 ms after the press toggles playback, while
                        // one after 250 ms does not.
                        if ((Calendar.getInstance().getTimeInMillis() - startClickTime) < MAX_CLICK_DURATION) {
                            // When playing, the play icon is shown and the player paused.
                            // Otherwise the icon is hidden and the player resumed.
                            if (isPlaying) {
                                viewBinding.playVideoIcon.setVisibility(View.VISIBLE);
                                playerFragment.pause();
                            } else {
                                viewBinding.playVideoIcon.setVisibility(View.INVISIBLE);
                                playerFragment.resume();
                            }

                            // Flipped here so the next tap does the opposite. The isPlaying and
                            // endReached callbacks can also overwrite it.
                            isPlaying = !isPlaying;
                        }

                        break;
                    }

                    case MotionEvent.ACTION_CANCEL: {
                        mActivePointerId = -1;
                        break;
                    }

                    // A non-primary pointer lifting. The drag is kept only if the tracked pointer
                    // is the one leaving.
                    case MotionEvent.ACTION_POINTER_UP: {
                        pointerIndex = motionEvent.getActionIndex();
                        final int pointerId = motionEvent.getPointerId(pointerIndex);

                        if (pointerId == mActivePointerId) {
                            // This was our active pointer going up. Choose a new
                            // active pointer and adjust accordingly.
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            mLastTouchX = motionEvent.getX(newPointerIndex);
                            mLastTouchY = motionEvent.getY(newPointerIndex);
                            mActivePointerId = motionEvent.getPointerId(newPointerIndex);
                        }
                        break;
                    }
                }
                // Consumes every event so the surface keeps receiving the whole gesture.
                return true;
            }
        };
    }

    /**
     * Restore path. It reattaches listener and display options to the retained player, and in
     * portrait only rebuilds the list and reloads its data.
     */
    private void loadSetupForOrientation(int orientation) {
        if (playerFragment != null) {
            playerFragment.setVideoProgressVisible(true);
            playerFragment.setListener(AlbumClipsFragment.this);
            playerFragment.setUseFixedAspectRatio(true);
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            clipsAdapter = new ClipsAdapter();
            viewBinding.clipList.setAdapter(clipsAdapter);

            viewBinding.clipList.setOnItemClickListener(getListItemOnClickListener());
            mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
            viewBinding.clipList.setOnTouchListener(getClipListOnTouchListener());

            populateList();
        }
    }

    /**
     * Stops the parent from intercepting events from press to release, so the list can scroll
     * inside a scrolling parent.
     */
    private View.OnTouchListener getClipListOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                view.onTouchEvent(motionEvent);
                return true;
            }
        };
    }

    /**
     * First-creation setup: quota 0, not playing, a new player placed into the surface frame, and
     * all list and player listeners wired before the clips are fetched.
     */
    private void initView() {
        maxQuota = 0;
        isPlaying = false;

        playerFragment = new PlayerFragment();
        playerFragment.setVideoProgressVisible(true);
        playerFragment.setListener(AlbumClipsFragment.this);
        playerFragment.setUseFixedAspectRatio(true);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag lets the player be found in the fragment manager. commit only schedules the
        // transaction, so the player attaches later.
        fragmentTransaction.replace(R.id.player_surface_frame, playerFragment, PlayerFragment.TAG).commit();

        clipsAdapter = new ClipsAdapter();

        viewBinding.clipList.setAdapter(clipsAdapter);
        viewBinding.clipList.setOnItemClickListener(getListItemOnClickListener());
        viewBinding.clipList.setOnTouchListener(getClipListOnTouchListener());
        viewBinding.playerSurfaceFrame.setOnTouchListener(getPlayerSurfaceFrameOnTouchListener());

        viewBinding.clipList.setOnTouchListener(getClipListOnTouchListener());
        mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        // The restart icon is shown by endReached and handled here.
        viewBinding.restartIcon.setOnClickListener(getRestartIconOnClickListener());

        populateList();
    }

    private View.OnClickListener getRestartIconOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the icon before replaying, so it appears again only at the next end of
                // playback.
                viewBinding.restartIcon.setVisibility(View.INVISIBLE);
                playerFragment.replay();
            }
        };
    }

    /**
     * Stops the player only if it is currently marked as playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (playerFragment != null && isPlaying) {
            playerFragment.stop();
        }
    }

    /**
     * Pops the fragment back stack and always reports the back press as handled.
     */
    public boolean onBackPressed() {
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
        return true;
    }

    private AdapterView.OnItemClickListener getListItemOnClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the clip from the list's current adapter, which updateList replaces on
                // each reload.
                Clip clip = (Clip) parent.getAdapter().getItem(position);
                playClip(clip);
            }
        };
    }

    private void downloadClip(Clip clip) {
        // Below Android M the storage permission is granted at install time, so the save folder is
        // prepared and the dialog shown at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)  {
            //no es necesario el permiso
            Snapshots.checkSaveFolder();
            startDownloading(clip);
        } else {
            // From Android M on, the download dialog opens only if write permission is already
            // granted. Otherwise permission is requested with code 2 and nothing else happens in
            // this call.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                startDownloading(clip);
            else
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Asks for confirmation before downloading. Being non-cancelable, the dialog closes only
     * through its two buttons.
     */
    private void startDownloading(Clip clip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Advertencia");
        builder.setMessage("Iniciar la descarga del clip?");
        builder.setPositiveButton("Aceptar", dialogOnAcceptDownloadListener(clip));
        builder.setNegativeButton("Cancelar", dialogOnCancelDownloadListener());
        builder.setCancelable(false);
        builder.create().show();
    }

    private DialogInterface.OnClickListener dialogOnCancelDownloadListener() {
        // A null listener still lets AlertDialog dismiss itself when Cancel is pressed.
        return null;
    }

    private DialogInterface.OnClickListener dialogOnAcceptDownloadListener(final Clip clip) {
        // Passes the clip's URL and name to the downloader fragment under the keys it reads from
        // its arguments.
        return (DialogInterface dialog, int which) -> {
                AlbumClipDownloaderFragment downloadFragment = new AlbumClipDownloaderFragment();
                Bundle args = new Bundle();
                args.putString("KEY_CLIP_URL", clip.getUrl());
                args.putString("KEY_CLIP_NAME", clip.getName());
                downloadFragment.setArguments(args);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.main_container, downloadFragment);
                // Adding to the back stack lets Back return from the downloader to this list.
                transaction.addToBackStack(AlbumClipDownloaderFragment.class.getName());
                transaction.commit();
        };
    }

    private void playClip(Clip clip) {
        // Clips in error or still processing have no playable video, so a toast is shown instead.
        if (clip.getStatus() == Clip.STATUS_ERROR || clip.getStatus() == Clip.STATUS_PROCESSING) {
            Utils.showToast(getActivity(), "El clip no esta generado, por favor intente mas tarde o presione el botón reintentar");
        } else {
            playerFragment.playUrl(clip.getUrl());
        }
    }

    private void populateList() {
        // Skipped when detached. Each callback checks getActivity() again because the response can
        // arrive after the fragment has left its activity.
        if (getActivity() != null) {
            viewBinding.progressbarView.setVisibility(View.VISIBLE);

            UserService userService = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
            userService.getClips(WelsalioApplication.getInstance().getLoggedId()).enqueue(new Callback<List<Clip>>() {
                @Override
                public void onResponse(Call<List<Clip>> call, Response<List<Clip>> response) {
                    if (getActivity() == null)
                        return;

                    // Only codes above 400 are treated as errors, and these hide the progress bar
                    // and return. A 401 also logs the user out. Any code other than 200 falls
                    // through and just hides the progress bar.
                    if (response.code() > 400) {
                        viewBinding.progressbarView.setVisibility(View.INVISIBLE);
                        if (response.code() == 401) {
                            Utils.showErrorCredentialExpired(getActivity());
                            MainActivity.logOut(getActivity());
                        } else
                            Utils.showErrorTryLater(getActivity());
                        return;
                    } else if (response.code() == 200) {
                        // Outside portrait a successful response is dropped, and the quota is not
                        // refreshed.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            updateList(response.body());
                            // Runs after updateList because updateProgressBar sums the new
                            // adapter's clips.
                            updateUserQuota();
                        }
                    }

                    viewBinding.progressbarView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(Call<List<Clip>> call, Throwable t) {
                    if (getActivity() != null) {
                        viewBinding.progressbarView.setVisibility(View.INVISIBLE);
                        Utils.showErrorTryLater(getActivity());
                    }
                }
            });
        }
    }

    /**
     * Fetches the user's plan and takes the first feature whose id contains CLIPS_QUOTA. If none
     * matches, maxQuota keeps its previous value.
     */
    private void updateUserQuota() {
        UserService userService = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
        userService.getPlan(WelsalioApplication.getInstance().getLoggedId()).enqueue(new Callback<Plan>() {
            @Override
            public void onResponse(Call<Plan> call, Response<Plan> response) {
                if (getActivity() == null)
                    return;

                if (response.code() == 200) {
                    for (Feature feature : response.body().getSettings()) {
                        if (feature.getFeatureid().contains("CLIPS_QUOTA")) {
                            // A non-numeric current value makes Integer.parseInt throw
                            // NumberFormatException.
                            maxQuota = Integer.parseInt(feature.getCurrentvalue());
                            break;
                        }
                    }

                    // Runs only on a 200 response. Other codes leave the quota text unchanged.
                    updateProgressBar();
                }
            }

            @Override
            public void onFailure(Call<Plan> call, Throwable t) {
                if (getActivity() != null) {
                    Utils.showErrorTryLater(getActivity());
                }
            }
        });
    }

    /**
     * Sums the durations of finished clips in milliseconds, each times its owner value, and
     * converts the total to minutes and a percentage. With maxQuota 0 the text shows all zeros.
     */
    private void updateProgressBar() {
        int progress = 0, totalUsed = 0;

        if (maxQuota > 0) {
            for (Clip clip : clipsAdapter.clips)
                if (clip.getStatus() == Clip.STATUS_DONE) {
                    // The cast applies to the millisecond difference before multiplying by
                    // getOwner. The int sum passes its range after about 596 hours of clip time.
                    totalUsed += (int) (clip.getEndDate().getTime() - clip.getStartDate().getTime()) * clip.getOwner();
                }

            try {
                totalUsed = totalUsed / 60 / 1000;
                // For example, one finished 10-minute clip with owner 1 and maxQuota 1 gives
                // totalUsed 10 and progress 10 * 100 / 60 = 16.
                progress = totalUsed * 100 / (60 * maxQuota);
            } catch (Error e) {
                LCL.e("updateProgressBar: ", e);
            }
        }

        // Fills the template in the order percent, minutes used, quota.
        viewBinding.quotaProgressBarText.setText(String.format(Locale.getDefault(),getString(R.string.user_quote_used_text_template), progress, totalUsed, maxQuota));
    }

    private void updateList(List<Clip> clips) {
        // A new adapter is built each time because addClips appends to the list. Reusing the old
        // adapter would show every row twice.
        clipsAdapter = new ClipsAdapter();
        clipsAdapter.addClips(clips);
        viewBinding.clipList.setAdapter(clipsAdapter);
        // Setting the new adapter already makes the list draw its rows, so this call only notifies
        // the new adapter's observers.
        clipsAdapter.notifyDataSetChanged();
    }

    /**
     * Confirms before deleting. The dialog is non-cancelable, so only its buttons close it.
     */
    private void deleteItem(Clip clip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Advertencia");
        builder.setMessage("Esta seguro que quiere eliminar el clip?");
        builder.setPositiveButton("Aceptar", dialogOnAcceptListener(clip));
        builder.setNegativeButton("Cancelar", dialogOnCancelListener());
        builder.setCancelable(false);
        builder.create().show();
    }

    private DialogInterface.OnClickListener dialogOnCancelListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancels the dialog without touching the clip.
                dialogInterface.cancel();
            }
        };
    }

    private DialogInterface.OnClickListener dialogOnAcceptListener(final Clip clip) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The progress bar stays visible until the delete call answers.
                viewBinding.progressbarView.setVisibility(View.VISIBLE);
                ClipService clipService = ServiceFactory.CLIP.create(WelsalioApplication.getInstance().getAuthorization());
                clipService.deleteClip(String.valueOf(clip.getId())).enqueue(new Callback<Notification>() {
                    @Override
                    public void onResponse(Call<Notification> call, Response<Notification> response) {
                        if (getActivity() == null)
                            return;

                        viewBinding.progressbarView.setVisibility(View.INVISIBLE);

                        if (response.code() == 200) {
                            showMessage("Clip eliminado exitosamente!");
                            // On success the list and the quota are fetched again, so the progress
                            // text reflects the removal.
                            populateList();
                        } else if (response.code() == 401) {
                            Utils.showErrorCredentialExpired(getActivity());
                            MainActivity.logOut(getActivity());
                        } else {
                            Utils.showErrorTryLater(getActivity());
                        }
                    }

                    @Override
                    public void onFailure(Call<Notification> call, Throwable t) {
                        if (getActivity() != null) {
                            viewBinding.progressbarView.setVisibility(View.INVISIBLE);
                            Utils.showErrorTryLater(getActivity());
                        }
                    }
                });
            }
        };
    }

    /**
     * Asks the server to regenerate a clip that failed or is still processing. This row action is
     * only visible in those states.
     */
    private void reloadItem(Clip clip) {
        viewBinding.progressbarView.setVisibility(View.VISIBLE);
        ClipService clipService = ServiceFactory.CLIP.create(WelsalioApplication.getInstance().getAuthorization());
        clipService.retryClip(String.valueOf(clip.getId())).enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call, Response<Clip> response) {
                if (getActivity() == null)
                    return;

                // As in populateList, a 401 logs the user out. The progress bar is hidden on 200,
                // on codes above 400 or on a network failure.
                if (response.code() > 400) {
                    viewBinding.progressbarView.setVisibility(View.INVISIBLE);
                    if (response.code() == 401) {
                        Utils.showErrorCredentialExpired(getActivity());
                        MainActivity.logOut(getActivity());
                    } else
                        Utils.showErrorTryLater(getActivity());
                } else if (response.code() == 200) {
                    viewBinding.progressbarView.setVisibility(View.INVISIBLE);
                    showMessage("Clip actualizado");
                    // Reloads the list so the clip's new status updates its row buttons.
                    populateList();
                }
            }

            @Override
            public void onFailure(Call<Clip> call, Throwable t) {
                if (getActivity() != null) {
                    viewBinding.progressbarView.setVisibility(View.INVISIBLE);
                    Utils.showErrorTryLater(getActivity());
                }
            }
        });
    }

    /**
     * Shows the message as a toast in the current activity.
     */
    private void showMessage(String msg) {
        Utils.showToast(getActivity(),msg);
    }

    @Override
    public void playerIsReady() {
    }

    @Override
    public void isPlaying() {
        // Marks playback as running, so the next tap on the surface pauses.
        isPlaying = true;
    }

    @Override
    public void isStreaming() {

    }

    @Override
    public void endReached() {
        // Clears the flag so a tap resumes, and shows the restart icon for a full replay.
        isPlaying = false;
        viewBinding.restartIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorPlaying() {
        // Shows a toast with the string resource for a failed video fetch.
        showMessage(getResources().getString(R.string.error_fetching_video));
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    /**
     * Holds the displayed clips in memory. addClips only appends, which is why updateList creates
     * a fresh adapter for each load.
     */
    private class ClipsAdapter extends BaseAdapter {
        private SimpleDateFormat dateFormat;
        private ArrayList<Clip> clips;

        public ClipsAdapter(){
            clips = new ArrayList<>();
            // Formats the start time as hour:minute, two spaces, then day/month/year, in the
            // default locale.
            dateFormat = new SimpleDateFormat("HH:mm  dd/MM/yyyy", Locale.getDefault());
        }

        public void addClips(List<Clip> newClips){
            clips.addAll(newClips);
        }

        @Override
        public int getCount() {
            return clips.size();
        }

        @Override
        public Clip getItem(int i) {
            return clips.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses a recycled row through its ViewHolder, then refreshes its text, the button
         * visibilities and listeners tied to this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.album_clips_list_item, parent, false);
                holder = new ViewHolder();
                holder.clip_name = convertView.findViewById(R.id.clip_name_label);
                holder.date_time_label = convertView.findViewById(R.id.date_time_label);
                holder.camera_name_label = convertView.findViewById(R.id.camera_name_label);
                holder.duration_label = convertView.findViewById(R.id.duration_label);
                holder.btn_delete = convertView.findViewById(R.id.btn_delete);
                holder.btn_reload = convertView.findViewById(R.id.btn_reload);
                holder.btn_download = convertView.findViewById(R.id.btn_download);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Clip clip = getItem(position);

            holder.clip_name.setText(clip.getName());
            holder.camera_name_label.setText(clip.getCameraId());
            holder.duration_label.setText(getDuration(clip.getStartDate(), clip.getEndDate()));
            holder.camera_name_label.setText(getCameraName(clip.getCameraId()));

            // Error and processing clips show the retry button and hide download. All other
            // statuses show download and hide retry.
            holder.btn_reload.setVisibility(((clip.getStatus() == Clip.STATUS_ERROR) || (clip.getStatus() == Clip.STATUS_PROCESSING)) ? View.VISIBLE : View.INVISIBLE);
            holder.btn_download.setVisibility(((clip.getStatus() == Clip.STATUS_ERROR) || (clip.getStatus() == Clip.STATUS_PROCESSING)) ? View.INVISIBLE : View.VISIBLE );
            holder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads from the clipsAdapter field when clicked, so the clip comes from
                    // whichever adapter is current at that moment.
                    downloadClip(clipsAdapter.getItem(position));
                }
            });

            holder.btn_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadItem(clipsAdapter.getItem(position));
                }
            });

            // Dates are formatted with the adapter's own SimpleDateFormat instance, created in its
            // constructor.
            holder.date_time_label.setText(dateFormat.format(clip.getStartDate()));
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(clipsAdapter.getItem(position));
                }
            });

            return convertView;
        }

        /**
         * Scans the cameras available to the application for the clip's camera id. Integer.valueOf
         * throws for a non-numeric id, and "Camara" is returned when nothing matches.
         */
        private String getCameraName(String id) {
            List<Camera> cams = WelsalioApplication.getInstance().getCamerasAvailable();
            for(Camera cam : cams) {
                if (cam.getId() == Integer.valueOf(id))
                    return cam.getName();
            }

            return "Camara";
        }

        /**
         * Gives whole minutes, truncated. For example, 150000 ms between start and end gives "2
         * min".
         */
        private String getDuration(Date d1, Date d2) {
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();

            c1.setTime(d1);
            c2.setTime(d2);

            return (c2.getTimeInMillis() - c1.getTimeInMillis()) / 60000 + " min";
        }
    }

    /**
     * Applies pinch zoom to the playing video, but not in portrait.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false here makes the detector keep accumulating the scale change for the
            // next event.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                // CUSTOM SCROLLING/SCALING BEHAVIOR IN PORTRAIT MODE IS NOT SUPPORTED
                return false;

            // For example, a factor of 1.5 scaled by 1.6 gives 2.4, which is clamped to 2.0.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 2.0f));
            // The factor still changes while paused, but it reaches the player only during
            // playback.
            if (isPlaying) playerFragment.setScale(mScaleFactor);

            return true;
        }
    }
}
