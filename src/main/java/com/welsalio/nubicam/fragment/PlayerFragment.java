/*
 * Plays a stream URL through LibVLC onto a TextureView and reports playback milestones to a
 * PlayerListener. The texture listener stores the SurfaceTexture and, once the fragment is
 * resumed, either creates the LibVLC MediaPlayer through initMedia or tells the listener that an
 * existing player is ready. playUrl then attaches the surface, sets the media, starts playback and
 * polls until playing. Layout changes and LibVLC's onNewVideoLayout both lead to
 * updateVideoSurfaces, which letterboxes the TextureView through setViewBounds. The instance is
 * retained, so the player and surface survive a configuration change, and onPause releases the
 * player only when the activity is not being recreated.
 */
package com.welsalio.nubicam.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.utils.LCL;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * A simple {@link Fragment} subclass.
 */
public class PlayerFragment extends Fragment implements IVLCVout.OnNewVideoLayoutListener{
    public static final String TAG = "PlayerFragment";

    /**
     * Dereferenced without null checks in the texture callbacks, initMedia, the playback events
     * and updateVideoSurfaces, so setListener must run before the surface becomes available.
     */
    private PlayerListener listener;
    private FrameLayout mVideoSurfaceFrame = null;
    private SurfaceView mVideoSurface = null;
    private SurfaceView mSubtitlesSurface = null;
    private TextureView mVideoTexture = null;
    /**
     * Aliases mVideoTexture; updateVideoSurfaces edits its layout params.
     */
    private View mVideoView = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; the
     * layout runnable is posted here.
     */
    private Handler mHandler = new Handler();
    /**
     * Created once in playUrl and removed again in stop and destroyMedia.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;
    /**
     * Last URL passed to playUrl; replay plays it again.
     */
    private String feed;
    // media player
    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Filled by onNewVideoLayout; while width times height is 0, updateVideoSurfaces leaves the
     * video placement to LibVLC.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    private ProgressBar videoProgressView;
    /**
     * True only between onResume and onPause; the surface callback creates the player only while
     * this is set.
     */
    boolean mResumed;
    /**
     * Ensures isStreaming fires once per playback session; onPause clears it unless the activity
     * is only changing configuration.
     */
    private boolean mStreamingNotified;
    boolean useFixedAspectRatio = false;
    private ProgressBar videoPlayerLoadingView;

    private TextureView.SurfaceTextureListener getSurfaceTextureListener() {
        return new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Stored so a recreated view and later initMedia or playUrl calls reuse the same
                // SurfaceTexture.
                mTexture = surfaceTexture;
                mTextureReady = true;
                if (mResumed) {
                    if (mMediaPlayer == null) {
                        initMedia();
                    } else {
                        listener.playerIsReady();
                    }
                }

                LCL.d("onSurfaceTextureAvailable(), resumed? " + (mResumed ? "yes" : "no"));
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                mTexture = surfaceTexture;
            }

            // Returning false tells the TextureView not to release the SurfaceTexture, so mTexture
            // stays usable and onCreateView can hand it to the next TextureView.
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                mTexture = surfaceTexture;
                return false;
            }

            // Runs for every rendered frame; only the first one since the last real pause reaches
            // the listener.
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                mTexture = surfaceTexture;
                // Notify the first rendered frame only once
                if (!mStreamingNotified) {
                    LCL.d("Notifying that is Streaming!");
                    mStreamingNotified = true;
                    listener.isStreaming();
                }
            }

        };
    }

    private SurfaceTexture mTexture;
    private boolean mTextureReady;
    /**
     * Built in a field initializer, so the same listener object is given to every TextureView this
     * fragment inflates.
     */
    private TextureView.SurfaceTextureListener mTextureListener = getSurfaceTextureListener();

    public PlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its LibVLC objects and texture, alive across activity
        // recreation; onDestroy then runs only on real removal.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        mVideoTexture = view.findViewById(R.id.texture_view);
        mVideoSurfaceFrame = view.findViewById(R.id.video_surface_frame);
        mVideoView = mVideoTexture;
        // Reuses the SurfaceTexture kept from the previous view, which the existing player still
        // renders into.
        if (mTexture != null)
            mVideoTexture.setSurfaceTexture(mTexture);
        mVideoTexture.setSurfaceTextureListener(mTextureListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoProgressView = view.findViewById(R.id.video_player_progress);
        mVideoSurfaceFrame = view.findViewById(R.id.video_surface_frame);
        videoPlayerLoadingView = view.findViewById(R.id.player_loading_animation);

        // Starts each view unzoomed; scroll, getWidth and getHeight multiply by this value.
        mScale = 1.f;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        // A surface that outlived the pause is still there: its availability callback won't come again.
        if (mVideoTexture != null && mVideoTexture.isAvailable()) {
            mTextureReady = true;
        }

        // A player that survived a rotation is kept and only refitted; otherwise a new one is
        // created.
        if (mTextureReady) {
            if (mMediaPlayer == null) {
                initMedia();
            } else {
                // There is already a MediaPlayer instance: once layout is done, fit the view to the video
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        getView().post(new Runnable() {
                            public void run() {
                                // Qualified with PlayerFragment.this because the local variable
                                // named listener shadows the field.
                                setViewBounds(PlayerFragment.this.listener.getVideoWidth(), PlayerFragment.this.listener.getVideoHeight(),
                                        getView().getWidth(), getView().getHeight());
                                ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener)
                                        getView().getTag();
                                getView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                            }
                        });
                    }
                };
                getView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
                // Remember the listener of the view temporarily to remove later
                getView().setTag(listener);
            }
        }
    }

    @Override
    public void onPause() {
        // On a rotation the retained player keeps running. Otherwise it is released and the flags
        // are reset, so the next resume waits for a surface and notifies streaming again.
        if (!getActivity().isChangingConfigurations()) {
            destroyMedia();
            mTextureReady = false;
            mStreamingNotified = false;
        }
        mResumed = false;
        super.onPause();
    }

    @Override
    public void onDestroyView () {
        // Only the view reference is dropped; mTexture and the player remain for the retained
        // instance.
        mVideoTexture = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is released before the LibVLC instance it was created from.
        if (mMediaPlayer!=null)
            mMediaPlayer.release();
        if (mLibVLC!=null)
            mLibVLC.release();
    }

    /**
     * Read by playUrl and by the position events to decide whether the progress bar is shown.
     */
    private Boolean showVideoProgress = false;

    public void setVideoProgressVisible(Boolean show) {
        this.showVideoProgress = show;
    }

    /**
     * Requires mTexture to be set. setVideoSurface has to precede attachViews, and attaching with
     * this registers onNewVideoLayout. If the listener's playerIsReady throws, a short error toast
     * is shown and the activity finishes.
     */
    void initMedia() {
        LCL.d("initMedia: ");

        mLibVLC = getLibVlcInstance();
        mMediaPlayer = new MediaPlayer(mLibVLC);
        IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        vlcVout.setVideoSurface(mTexture);
        vlcVout.attachViews(this);
        try {
            if (mTextureReady) {
                listener.playerIsReady();
            }
        } catch (Exception e) {
            LCL.e(TAG + " initMedia() error", e);
            Toast.makeText(getActivity(), "Ha ocurrido un error. Por favor intente más tarde.", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }
    /**
     * Lazily creates one LibVLC per fragment with Android display output, OpenSL ES audio and the
     * h264 decoder. It is reused by every player and Media until onDestroy.
     */
    private LibVLC getLibVlcInstance() {
        if (mLibVLC == null) {
            final ArrayList<String> args = new ArrayList<>();
            args.add("--vout=android-display");
            args.add("--aout=opensles");
            args.add("--avcodec-codec=h264");

            mLibVLC = new LibVLC(getActivity(), args);
        }

        return mLibVLC;
    }

    /**
     * Releases only the player, not LibVLC, and unhooks the layout listener first so a later
     * layout change does not resize a released player.
     */
    void destroyMedia() {
        if (mMediaPlayer!=null) {
            if (mVideoTexture != null) {
                mVideoTexture.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            }
            mOnLayoutChangeListener = null;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Placement modes for changeMediaPlayerLayout. CURRENT_SIZE is static, so every instance
     * shares it.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_SCREEN = 1;
    private static final int SURFACE_FILL = 2;
    private static final int SURFACE_16_9 = 3;
    private static final int SURFACE_4_3 = 4;
    private static final int SURFACE_ORIGINAL = 5;
    private static int CURRENT_SIZE = SURFACE_BEST_FIT;
    /**
     * Video aspect ratio of about 1.778, used by setViewBounds whenever useFixedAspectRatio is
     * set.
     */
    double fixedAspectRatio = 16d / 9d;

    public void setUseFixedAspectRatio(boolean fixed) {
        this.useFixedAspectRatio = fixed;
    }

    /**
     * Any exception from the native player is logged and reported as not playing.
     */
    public boolean isPlaying() {
        if (mMediaPlayer == null)
            return false;
        try {
            return mMediaPlayer.isPlaying();
        } catch (Exception e) {
            LCL.e("isPlaying: ", e);
            return false;
        }
    }

    public TextureView getTexture() {
        return mVideoTexture;
    }

    /**
     * Resets mScale but not the texture's scaleX or scaleY. The views are detached here, so a
     * following playUrl reattaches them. Failures are logged and otherwise ignored.
     */
    public void stop() {
        mScale = 1;

        try {
            if (mOnLayoutChangeListener != null) {
                mVideoTexture.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                mOnLayoutChangeListener = null;
            }

            mMediaPlayer.stop();

            mMediaPlayer.getMedia().release();

            mMediaPlayer.getVLCVout().detachViews();
        } catch (Exception e) {
            LCL.e("Camera player fragment: stop failed in play for date", e);
        }
    }

    public boolean isReady() {
        return mTextureReady && mMediaPlayer != null;
    }

    /**
     * Creates the player if needed, swaps in a new Media for the URL and installs a fresh event
     * listener. It then plays, restarts the playing poll and hooks the layout listener onto the
     * texture.
     */
    public void playUrl(String url){
        if (mMediaPlayer == null)
            initMedia();

        // After stop() has detached the views, the surface has to be attached again before new
        // media can be rendered.
        if(!mMediaPlayer.getVLCVout().areViewsAttached()) {
            mMediaPlayer.getVLCVout().setVideoSurface(mTexture);
            mMediaPlayer.getVLCVout().attachViews(this);
        }

        feed = url;

        Media media = new Media(getLibVlcInstance(), Uri.parse(feed));
        // Enables hardware decoding without forcing it.
        media.setHWDecoderEnabled(true, false );
        mMediaPlayer.setMedia(media);

        // Replaces any previous listener. The position is a fraction from 0 to 1, so 0.437 becomes
        // round(43.7) = 44 percent on the bar.
        mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                if (event.type == MediaPlayer.Event.PositionChanged && mMediaPlayer!=null) {
                    if (showVideoProgress) {
                        videoProgressView.setVisibility(View.VISIBLE);
                        videoProgressView.setProgress(Math.round(mMediaPlayer.getPosition() * 100));
                    }
                }
                if(event.type == MediaPlayer.Event.EndReached) {
                    listener.endReached();
                }

                if (event.type == MediaPlayer.Event.EncounteredError) {
                    listener.onErrorPlaying();
                    videoPlayerLoadingView.setVisibility(View.GONE);
                }

                if (event.type == MediaPlayer.Event.Buffering) {
                    // The loading animation stays until buffering reaches 100, playback starts,
                    // playback stops or an error arrives.
                    if (event.getBuffering() >= 100f) {
                        videoPlayerLoadingView.setVisibility(View.GONE);
                    }
                }

                if(event.type == MediaPlayer.Event.Playing || event.type == MediaPlayer.Event.Stopped) {
                    videoPlayerLoadingView.setVisibility(View.GONE);
                }
            }
        });

        // The local reference is released once the Media has been handed to the player with
        // setMedia.
        media.release();
        mMediaPlayer.play();
        videoProgressView.setVisibility(showVideoProgress ? View.VISIBLE : View.INVISIBLE);

        // Built once and reused. Removing and re-posting the runnable means a burst of layout
        // changes before the Looper runs it leads to a single updateVideoSurfaces.
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateVideoSurfaces();
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right,int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)  {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
        }

        // Removing pending callbacks first keeps a single polling chain even when playUrl is
        // called repeatedly.
        playingHandler.removeCallbacks(playingRunnable);
        playingHandler.post(playingRunnable);
        mVideoTexture.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    public void setTime(long time) {
        if (mMediaPlayer!=null)
            mMediaPlayer.setTime(time);
    }

    private Handler playingHandler = new Handler();
    /**
     * This polls every 100 ms until the player reports playing, then notifies the listener once
     * and stops. An exception, or the player being released (onPause), ends the polling.
     */
    private Runnable playingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    listener.isPlaying();
                    // The video frame becomes visible only once playback has actually begun.
                    mVideoSurfaceFrame.setVisibility(View.VISIBLE);
                } else if (mMediaPlayer != null) {
                    playingHandler.postDelayed(playingRunnable,100);
                }
            } catch(Exception e) {
                LCL.e("onPlayingRunnable MediaPlayer.isPlaying() : ", e);
            }
        }
    };

    /**
     * Tells LibVLC the frame size. While the video size is unknown, it stretches both views to
     * MATCH_PARENT and lets LibVLC place the picture. Once the size is known, LibVLC scaling is
     * turned off and setViewBounds sizes the TextureView instead.
     */
    private void updateVideoSurfaces() {
        if (getActivity() == null || mVideoSurfaceFrame == null) {
            return;
        }
        int sw = mVideoSurfaceFrame.getWidth();
        int sh = mVideoSurfaceFrame.getHeight();

        // A zero product means either dimension is 0, for example before the first layout pass.
        if (sw * sh == 0 || mMediaPlayer == null) {
            LCL.d("Invalid surface size");
            return;
        }

        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        if (mVideoWidth * mVideoHeight == 0) {
            /* Handles the placement of the video using the MediaPlayer API */
            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoView.setLayoutParams(lp);
            lp = mVideoSurfaceFrame.getLayoutParams();
            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoSurfaceFrame.setLayoutParams(lp);
            changeMediaPlayerLayout(sw, sh);
            return;
        }

        // Both dimensions equal MATCH_PARENT only while the earlier branch's layout is still in
        // place, so LibVLC's own scaling is reset once before the view takes over.
        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            /* We handle the placement of the video using Android View LayoutParams */
            mMediaPlayer.setAspectRatio(null);
            mMediaPlayer.setScale(0);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }

        // The aspect ratio comes from the listener's dimensions, not from the values stored by
        // onNewVideoLayout.
        setViewBounds(listener.getVideoWidth(), listener.getVideoHeight(), this.getView().getWidth(), this.getView().getHeight());
    }

    /**
     * Pausing only while playing and resuming only while stopped makes repeated calls harmless. A
     * missing player is ignored.
     */
    public void pause() {
        if (mMediaPlayer!=null) {
            if (isPlaying())
                mMediaPlayer.pause();
        }
    }

    public void resume() {
        if (null == mMediaPlayer)
            return;

        if (!isPlaying()) {
            mMediaPlayer.play();
        }
    }

    /**
     * Needs an existing player. It rebuilds the Media and event listener for the last URL through
     * playUrl.
     */
    public void replay() {
        if (mMediaPlayer != null && feed != null)
            playUrl(feed);
    }

    @SuppressWarnings("deprecation")
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();
    }

    /**
     * Example for SURFACE_FIT_SCREEN: a 1280x720 track with SAR 1:1 on a 1080x1920 display gives
     * ar 1.778 and dar 0.5625. Since dar is less than ar, scale = 1920/720 ≈ 2.667, which fills
     * the height and crops the width.
     */
    private void changeMediaPlayerLayout(int displayW, int displayH) {
        /* Change the video placement using the MediaPlayer API */
        switch (CURRENT_SIZE) {
            case SURFACE_BEST_FIT:
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_FIT_SCREEN:
            case SURFACE_FILL: {
                Media.VideoTrack vtrack = mMediaPlayer.getCurrentVideoTrack();
                if (vtrack == null)
                    return;
                // Tracks rotated by 90 degrees have their width and height swapped before ratios
                // are compared.
                final boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom
                        || vtrack.orientation == Media.VideoTrack.Orientation.RightTop;
                if (CURRENT_SIZE == SURFACE_FIT_SCREEN) {
                    int videoW = vtrack.width;
                    int videoH = vtrack.height;

                    if (videoSwapped) {
                        int swap = videoW;
                        videoW = videoH;
                        videoH = swap;
                    }
                    // Corrects for non-square pixels: 720 wide with SAR 16:15 becomes 720*16/15 =
                    // 768.
                    if (vtrack.sarNum != vtrack.sarDen)
                        videoW = videoW * vtrack.sarNum / vtrack.sarDen;

                    float ar = videoW / (float)videoH;
                    float dar = displayW / (float)displayH;

                    float scale;
                    if (dar >= ar)
                        scale = displayW / (float) videoW; /* horizontal */
                    else
                        scale = displayH / (float) videoH; /* vertical */
                    mMediaPlayer.setScale(scale);
                    mMediaPlayer.setAspectRatio(null);
                } else {
                    // Fill stretches the picture to the display ratio, such as "1080:1920", with
                    // the ratio reversed for rotated tracks.
                    mMediaPlayer.setScale(0);
                    mMediaPlayer.setAspectRatio(!videoSwapped ? ""+displayW+":"+displayH
                            : ""+displayH+":"+displayW);
                }
                break;
            }
            case SURFACE_16_9:
                mMediaPlayer.setAspectRatio("16:9");
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_4_3:
                mMediaPlayer.setAspectRatio("4:3");
                mMediaPlayer.setScale(0);
                break;
            case SURFACE_ORIGINAL:
                mMediaPlayer.setAspectRatio(null);
                mMediaPlayer.setScale(1);
                break;
        }
    }

    /**
     * Keeps LibVLC, so a later playUrl can build a new player from the same instance.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for playback milestones plus the video dimensions that setViewBounds fits to.
     */
    public interface PlayerListener {
        public void endReached();
        public void onErrorPlaying();
        public void isPlaying();
        public void isStreaming();
        public void playerIsReady();
        public int getVideoWidth();
        public int getVideoHeight();
    }

    /**
     * Current zoom factor, mirrored onto the texture's scale by setScale.
     */
    private float mScale;

    /**
     * Letterboxes the video, but the container ratio is taken from the fragment view, not from the
     * parameters. Example: view 1080x1920 (0.5625) and video 1.778 gives height 1080/1.778 = 607,
     * so 1080x607. If videoHeight is 0 the ratio is Infinity, so the height becomes
     * (int)(width/Infinity) = 0.
     */
    public void setViewBounds(int videoWidth, int videoHeight, int containerWidth, int containerHeight) {
        float containerAspectRatio = getView() != null ? ((float)getView().getWidth() / (float)getView().getHeight()) : 1;
        float videoAspectRatio;

        if (useFixedAspectRatio) {
            videoAspectRatio = (float) fixedAspectRatio;
        } else {
            videoAspectRatio = (float) videoWidth / ((float)videoHeight);
        }

        if (containerAspectRatio > videoAspectRatio) {
            containerWidth = (int)(containerHeight * videoAspectRatio);
        } else {
            containerHeight = (int)(containerWidth / videoAspectRatio);
        }
        // The LayoutParams are changed in place, and requestLayout makes the new size take effect.
        if (mVideoTexture != null) {
            ViewGroup.LayoutParams layoutParams = mVideoTexture.getLayoutParams();
            layoutParams.width = containerWidth;
            layoutParams.height = containerHeight;
            mVideoTexture.requestLayout();
        }
    }

    /**
     * Zooms the texture around its pivot and records the factor for scroll and for the size
     * getters.
     */
    public void setScale(Float scale) {
        mScale = scale;
        mVideoTexture.setScaleX(scale);
        mVideoTexture.setScaleY(scale);
    }

    /**
     * Panning applies only when zoomed on both axes. Each offset is clamped from below by
     * (size/scale - size)/2; for width 1000 at scale 2 that is (500-1000)/2 = -250. The upper caps
     * come from the left offset. The offsets are negated for scrollTo.
     */
    public void scroll(float scrollX, float scrollY) {
        if (mVideoTexture.getScaleX() > 1 && mVideoTexture.getScaleY() > 1)
        {
            int x = (int) scrollX;
            int y = (int) scrollY;
            int xSpeed = (int) ((mVideoTexture.getWidth() / mScale - mVideoTexture.getWidth()) / 2);
            int xMax = mVideoTexture.getLeft() * 2;
            int ySpeed = (int) ((mVideoTexture.getHeight() / mScale - mVideoTexture.getHeight()) / 2);
            int yMax = (int)(mVideoTexture.getLeft() * mScale);

            x = (scrollX > xMax) ? xMax : x;
            x = (x < xSpeed) ? xSpeed : x;
            y = (scrollY > yMax) ? yMax : y;
            y = (y < ySpeed) ? ySpeed : y;

            mVideoTexture.scrollTo(-x, -y);
        } else {
            // At normal scale any earlier pan is undone.
            mVideoTexture.scrollTo(0, 0);
        }
    }

    /**
     * Visible height after zoom, e.g. measured 607 at scale 2 gives 1214.
     */
    public int getHeight() {
        return (int)(mVideoTexture.getMeasuredHeight() * mScale);
    }

    /**
     * Zoomed width plus the left offset counted twice.
     */
    public int getWidth() {
        return (int)(mVideoTexture.getMeasuredWidth() * mScale) + mVideoTexture.getLeft() * 2;
    }
}
