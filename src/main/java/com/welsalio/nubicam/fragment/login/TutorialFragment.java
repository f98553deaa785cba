/*
 * Runs a three-step walkthrough drawn as overlay views on top of this fragment's own layout. After
 * a 500 ms delay, step 1 adds a highlight image and a caption over the placeholder
 * `tutorialScreenshot` and fades them in. Steps 2 and 3 move those same views to
 * `tutorialTimeControl` and then `tutorialAlertas`, adding and then turning an arrow. Each step is
 * started by a tap on `shadowView`, and the listener for that tap is only attached when the
 * previous fade has finished. The `changing` flag is shared by every step and blocks taps during
 * transitions, and the last tap records the user and hands control to `LoginActivity`.
 */
package com.welsalio.nubicam.fragment.login;

import android.app.Fragment;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.LoginActivity;
import com.welsalio.nubicam.databinding.FragmentTutorialBinding;

/**
 * TutorialFragment shows a tutorial on how the app works.
 */
public class TutorialFragment extends Fragment {

    /**
     * Inflated in `onCreateView`. The steps read their placeholder views (`tutorialScreenshot`,
     * `tutorialTimeControl`, `tutorialAlertas`) and the tap target `shadowView` from it.
     */
    private FragmentTutorialBinding viewBinding;

    /**
     * Kept as a field together with the runnable so that `onDestroy` can cancel a start that is
     * still pending.
     */
    private Handler showTutorialHandler;
    private Runnable showTutorialRunnable;

    /**
     * Created in step 1 and reused by steps 2 and 3, so the steps must run in order or this is
     * still null.
     */
    private ImageView resaltedView;
    /**
     * Created in step 2 and repositioned in step 3.
     */
    private ImageView arrowView;

    /**
     * Created in step 1, then re-texted and re-placed by each later step.
     */
    private TextView resaltedText;
    /**
     * True while a step is fading in or right after a tap has been accepted; reset at the end of
     * each fade. The tap listeners return early while it is set, so a double tap cannot skip or
     * repeat a step.
     */
    private boolean changing = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment framework attaches the returned root
        // itself.
        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_tutorial, container, false);
        return viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // `setStatusBarColor` only exists from Lollipop on. The translucent flag must be cleared
        // and the bar-background flag added, or the colour is not drawn.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getActivity().getResources().getColor(R.color.event_continuous));
        }

        // Set a timer to wait half a second before showing the tutorial
        showTutorialHandler = new Handler();
        showTutorialRunnable = new Runnable() {
            @Override
            public void run() { showTutorialStep1(); }
        };
        // Step 1 reads window positions and view sizes, which are only meaningful after a layout
        // pass; the delay gives the layout that time.
        showTutorialHandler.postDelayed(showTutorialRunnable, 500);
    }

    @Override
    public void onDestroy() {
        // Remove any delayed runnables
        showTutorialHandler.removeCallbacks(showTutorialRunnable);
        // Cancelling here keeps step 1 from running after the fragment is gone, when `getView()`
        // and `getActivity()` could no longer be used.
        super.onDestroy();
    }


    /**
     * Builds the overlay image and caption, adds both to the root while hidden, and fades the
     * image in. Casting the root to `RelativeLayout` requires the layout's root to be one, because
     * all placement is done through top and left margins.
     */
    private void showTutorialStep1() {
        // Set up the image that will be resalted
        resaltedView = new ImageView( this.getActivity() );
        resaltedView.setImageResource(R.drawable.icono_screenshot);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewBinding.tutorialScreenshot.getLayoutParams();
        // Only the placeholder's width and height are copied, not its layout rules, so the
        // overlay's position comes entirely from the margins below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
        int[] imageLocation = new int[2];
        int[] rootLocation = new int[2];
        getView().getLocationInWindow(rootLocation);
        viewBinding.tutorialScreenshot.getLocationInWindow(imageLocation);
        // Window coordinates are turned into root-relative ones by subtracting the root's window
        // y. For example, a placeholder at window y 300 under a root at window y 75 gives a top
        // margin of 225. The x value is used as is, so it only lines up when the root starts at
        // the window's left edge.
        params.setMargins(imageLocation[0], imageLocation[1] - rootLocation[1], 0, 0);
        resaltedView.setLayoutParams(params);
        resaltedView.setAdjustViewBounds(true);
        resaltedView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden until the fade starts; `onAnimationStart` makes it visible.
        resaltedView.setVisibility(View.GONE);
        ((RelativeLayout)getView()).addView(resaltedView);


        // Set up the text that describes the resalted position
        resaltedText = new TextView(this.getActivity());
        resaltedText.setText(getResources().getString(R.string.tutorial_text_1));
        resaltedText.setTextColor(getResources().getColor(android.R.color.white));
        resaltedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        resaltedText.setPadding(0, 0, 0, 0);
        // Measuring at most the root's width, with unlimited height, gives the wrapped text height
        // before any layout. That height is needed to place the caption above the image.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getView().getWidth(), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        resaltedText.measure(widthSpec, heightSpec);
        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The caption's top is set 20 px above the image, less the text's height, and 10 px in
        // from its left. With an image top of 225 and a text height of 60, the margin is 225 − 60
        // − 20 = 145. It goes negative if the image sits near the top.
        paramsText.setMargins(imageLocation[0] +10, imageLocation[1] - (rootLocation[1] + resaltedText.getMeasuredHeight() + 20), 0, 0);
        resaltedText.setLayoutParams(paramsText);
        resaltedText.setVisibility(View.GONE);
        ((RelativeLayout)getView()).addView(resaltedText);

        // Set up the next click action on the shadow view and animate the resaltedView
        final AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Blocks taps while the first fade runs, before any listener exists.
                changing = true;
                resaltedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resaltedText.setVisibility(View.VISIBLE);

                // The listener is attached only after the fade, so taps on the shadow do nothing
                // until step 1 is fully shown. Each later step replaces this single listener.
                viewBinding.shadowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(changing) return;
                        changing = true;
                        showTutorialStep2();
                    }
                });

                // Cleared last, once the caption is showing and the next tap is allowed to move
                // on.
                changing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        resaltedView.startAnimation(fadeInAnimation);

    }

    /**
     * Reuses the step-1 image and caption, moves them to the timeline placeholder, and creates the
     * arrow.
     */
    private void showTutorialStep2() {
        // Hidden first so the old picture is never seen at the new position before the fade.
        resaltedView.setVisibility(View.GONE);

        resaltedView.setImageResource(R.drawable.tutorial_timeline);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewBinding.tutorialTimeControl.getLayoutParams();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
        int[] imageLocation = new int[2];
        int[] rootLocation = new int[2];
        getView().getLocationInWindow(rootLocation);
        viewBinding.tutorialTimeControl.getLocationInWindow(imageLocation);
        params.setMargins(imageLocation[0], imageLocation[1] - rootLocation[1], 0, 0);
        resaltedView.setLayoutParams(params);
        resaltedView.setAdjustViewBounds(true);
        resaltedView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Draw an arrow above the timeline
        arrowView = new ImageView( this.getActivity() );
        arrowView.setImageResource(R.drawable.tutorial_arrow);
        RelativeLayout.LayoutParams paramsArrow = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, viewBinding.tutorialScreenshot.getHeight());
        // The arrow is as tall as the screenshot placeholder. Its left edge is at the root's
        // horizontal centre, and its top is one such height above the timeline, so its bottom
        // meets the timeline's top.
        paramsArrow.setMargins(getView().getWidth()/2, imageLocation[1] - (rootLocation[1]+viewBinding.tutorialScreenshot.getHeight()), 0, 0);
        arrowView.setLayoutParams(paramsArrow);
        arrowView.setAdjustViewBounds(true);
        arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        arrowView.setVisibility(View.GONE);
        ((RelativeLayout)getView()).addView(arrowView);

        // Set up the text that describes the resalted position
        resaltedText.setVisibility(View.INVISIBLE);
        resaltedText.setText(getResources().getString(R.string.tutorial_text_2));
        resaltedText.setTextColor(getResources().getColor(android.R.color.white));
        resaltedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        resaltedText.setPadding(0, 0, 0, 0);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getView().getWidth(), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        resaltedText.measure(widthSpec, heightSpec);
        // A full-width box with horizontal centre gravity centres the caption across the screen.
        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // `resaltedView.getHeight()` still gives the height from its last layout, as sized in step
        // 1, because the new params take effect only on the next layout pass. The caption is
        // raised by that extra amount above the timeline.
        paramsText.setMargins(0, imageLocation[1] - (rootLocation[1] + resaltedText.getMeasuredHeight() + 20+ resaltedView.getHeight()), 0 , 0);
        resaltedText.setLayoutParams(paramsText);
        resaltedText.setGravity(Gravity.CENTER_HORIZONTAL);

        final AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                resaltedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resaltedText.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.VISIBLE);

                viewBinding.shadowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps during the step-2 fade or a second tap are dropped; the flag is
                        // cleared when step 3's fade ends.
                        if(changing) return;

                        showTutorialStep3();
                        changing = true;
                    }
                });

                changing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        resaltedView.startAnimation(fadeInAnimation);
    }

    /**
     * Moves the image to the alerts placeholder, re-aims the existing arrow, and re-places the
     * caption at the right edge.
     */
    private void showTutorialStep3() {
        resaltedView.setVisibility(View.INVISIBLE);
        arrowView.setVisibility(View.INVISIBLE);

        // Replace the timeline with the alerts icon
        resaltedView.setImageResource(R.drawable.icono_ver_alertas);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewBinding.tutorialAlertas.getLayoutParams();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
        int[] imageLocation = new int[2];
        int[] rootLocation = new int[2];
        getView().getLocationInWindow(rootLocation);
        viewBinding.tutorialAlertas.getLocationInWindow(imageLocation);
        params.setMargins(imageLocation[0], imageLocation[1] - rootLocation[1], 0, 0);
        resaltedView.setLayoutParams(params);
        resaltedView.setAdjustViewBounds(true);
        resaltedView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Move the arrow next to the alerts icon, rotated and scaled down
        RelativeLayout.LayoutParams paramsArrow = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, viewBinding.tutorialScreenshot.getHeight());
        // The arrow's left edge sits half a screenshot width left of the alerts icon, and its top
        // sits three quarters of the icon's height above the icon's top. For example, an 80 px
        // icon lifts it by 60 px.
        paramsArrow.setMargins(imageLocation[0]-viewBinding.tutorialScreenshot.getWidth()/2,
                imageLocation[1] - (rootLocation[1]+((int) (0.75 * viewBinding.tutorialAlertas.getHeight()))), 0, 0);
        arrowView.setLayoutParams(paramsArrow);
        arrowView.setAdjustViewBounds(true);
        Matrix matrix = new Matrix();
        // `setImageMatrix` only affects drawing when the scale type is `MATRIX`.
        arrowView.setScaleType(ImageView.ScaleType.MATRIX);
        // The rotation is 30° counter-clockwise about the image's top-left corner. The scale is
        // applied after the rotation, so the turned arrow is then shrunk to 75% in both axes.
        matrix.postRotate(-30);
        matrix.postScale(0.75f, 0.75f);
        arrowView.setImageMatrix(matrix);


        // Set up the text that describes the resalted position
        resaltedText.setVisibility(View.INVISIBLE);
        resaltedText.setText(getResources().getString(R.string.tutorial_text_3));
        resaltedText.setTextColor(getResources().getColor(android.R.color.white));
        resaltedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        resaltedText.setPadding(0, 0, 0, 0);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getView().getWidth(), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        resaltedText.measure(widthSpec, heightSpec);
        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The caption's bottom sits one screenshot height above the alerts icon. With right
        // alignment, the right margin of half that height keeps it off the edge.
        paramsText.setMargins(0,
                imageLocation[1] - (rootLocation[1] + resaltedText.getMeasuredHeight() + viewBinding.tutorialScreenshot.getHeight()),
                viewBinding.tutorialScreenshot.getHeight()/2, 0);
        paramsText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        resaltedText.setLayoutParams(paramsText);
        resaltedText.setGravity(Gravity.CENTER_HORIZONTAL);

        final AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                resaltedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resaltedText.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.VISIBLE);
                viewBinding.shadowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(changing) return;
                        changing = true;

                        // Only reached after step 3's fade has ended and `changing` has been
                        // cleared; setting the flag first stops a second tap from finishing twice.
                        finishTutorial();
                    }
                });
                changing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        resaltedView.startAnimation(fadeInAnimation);
    }


    /**
     * Adds the logged-in user to the `SAW_TUTORIAL` list, then asks the host activity to move on.
     * The cast requires the host to be a `LoginActivity`, or it throws a `ClassCastException`.
     */
    private void finishTutorial() {
        // Remember that this user has seen the tutorial and advance to the application
        WelsalioApplication.getInstance().addUserToList(WelsalioApplication.SAW_TUTORIAL,
                WelsalioApplication.getInstance().getLoggedUser() );
        ((LoginActivity) getActivity()).advanceToMain();
    }

}
