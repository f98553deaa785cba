/*
 * Draws a horizontal camera-history bar and turns taps on it into playback requests. Each onDraw
 * builds a time window around the playing time, one hour in SECOND scale and the whole day
 * otherwise. It paints recorded video spans and the gaps between them, then event markers and a
 * playhead, then time labels and ticks. The window start is kept in a field, so touchedInHistory
 * can turn a tap's x position back into a time and hand the matching video and offset to the
 * activity. Drags are passed on to the enclosing HorizontalScrollView instead.
 */
package com.welsalio.nubicam.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.welsalio.domain.model.Event;
import com.welsalio.domain.model.Video;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.activity.CameraDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryTimeline extends View {

    public enum SCALE{
        HOUR,
        MINUTE,
        SECOND
    }

    SimpleDateFormat format;
    String formatString;
    private List<Video> videos;
    private List<Event> events;
    private Calendar currentTimePlaying;
    /**
     * Rewritten on every onDraw and read by touchedInHistory, so a tap is resolved against the
     * window last drawn. touchedInHistory therefore needs at least one draw to have happened
     * first.
     */
    private Calendar startTime;
    private SCALE scale = SCALE.SECOND;
    Paint paint;
    /**
     * X of the last touch event handled. It serves both for the 15 px tap threshold and as the
     * base of each scroll delta.
     */
    private float xPosition = 0;
    private CameraDetailActivity activity;
    /**
     * True from ACTION_DOWN until the finger moves more than 15 px. ACTION_UP counts as a tap only
     * while it is still true.
     */
    private boolean touched;
    boolean isLandscape = false;

    /**
     * Used as a number of seconds for the nominal event width, and directly as pixels for the
     * playhead width and the minimum event width.
     */
    private static final float FIXED_DURATION = 5.0F;

    private int widthScreen = 0;
    private int heightScreen = 0;


    public HistoryTimeline(Context context) {
        super(context);
        initData();
    }

    public HistoryTimeline(Context context, AttributeSet attrs){
        super(context, attrs);
        initData();
    }

    public HistoryTimeline(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initData();
    }

    public void setCurrentTimePlaying(Calendar currentTimePlaying){
        this.currentTimePlaying = currentTimePlaying;
        invalidate();
    }

    public void setActivity(CameraDetailActivity activity){
        this.activity = activity;
    }

    public void setScale(SCALE scale){
        this.scale = scale;

        // The label format shows seconds only in SECOND scale. The view is not invalidated here,
        // so a new scale appears on the next redraw.
        formatString = (scale == SCALE.SECOND) ? "HH:mm:ss" : "HH:mm";
        format = new SimpleDateFormat(formatString, getResources().getConfiguration().locale);
    }

    public SCALE getScale(){
        return scale;
    }

    public void setEvents(List<Event> events){
        // Null is replaced by an empty list, so onDraw can call size() without a check.
        if(events == null){
            this.events = new ArrayList<>();
        }else {
            this.events = events;
        }

        invalidate();
    }

    public void setVideos(List<Video> videos){
        // Null becomes an empty list, which makes onDraw paint the whole bar as offline.
        if (videos == null) {
            this.videos = new ArrayList<>();
        }else {
            this.videos = videos;
        }

        invalidate();
    }

    private void initData(){

        videos = new ArrayList<>();
        events = new ArrayList<>();
        paint = new Paint();
        // Field initializers have already run, so scale is SECOND and this builds the HH:mm:ss
        // format before the first draw.
        setScale(scale);
    }

    public void setLandscape(boolean isLandscape){
        this.isLandscape = isLandscape;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        widthScreen = w;
        heightScreen = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Window length in seconds and pixels per second. Example: an 1800 px view in SECOND scale
        // gets 1800 / 3600 = 0.5 px per second; the other scales get 1800 / 86400 ≈ 0.021.
        int secondsDraw = (scale == SCALE.SECOND) ? 3600 : 24 * 3600;
        float secondWidth = ((float)(widthScreen)) / secondsDraw;

        int videoHeight = heightScreen;

        startTime = Calendar.getInstance();
        if(currentTimePlaying != null){
            startTime.setTime(currentTimePlaying.getTime());
        }
        Calendar endTime = Calendar.getInstance();

        // Zeroing seconds and milliseconds makes the window start on a whole minute. SECOND scale
        // then moves back 30 minutes: playing at 14:47:23 gives 14:17:00 to 15:17:00. Other scales
        // snap to midnight and cover 24 hours.
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);

        if(scale == SCALE.SECOND){
            startTime.add(Calendar.MINUTE, -((secondsDraw / 60) / 2));
            endTime.setTime(startTime.getTime());
            endTime.add(Calendar.HOUR_OF_DAY, 1);
        }
        else {
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);
            endTime.setTime(startTime.getTime());
            endTime.add(Calendar.HOUR_OF_DAY, 24);
        }

        if(videos.size() == 0){
            paint.setColor(getResources().getColor(R.color.event_offline));
            canvas.drawRect(0,0,widthScreen,videoHeight,paint);
        }else{
            // Placeholder built at startTime, so the gap before the first video inside the window
            // is measured from the left edge.
            Video previousVideo = new Video(startTime.getTime(), videos.get(0).getCameraId(),"", startTime.getTime(),0,0);
            for(Video video : videos){
                // Only videos starting in [startTime, endTime) are drawn. Each is compared with
                // the previously drawn one in list order, so the list is expected in ascending
                // time; a gap of zero or less draws nothing.
                if(video.getCreationDate().compareTo(startTime.getTime()) >= 0 && video.getCreationDate().compareTo(endTime.getTime()) < 0){
                    Calendar prevVideoEndTime = Calendar.getInstance();
                    prevVideoEndTime.setTime(previousVideo.getCreationDate());
                    prevVideoEndTime.add(Calendar.SECOND, previousVideo.getDuration());
                    Calendar videoStartTime = Calendar.getInstance();
                    videoStartTime.setTime(video.getCreationDate());
                    int secondsBetweenVideo = (int)(videoStartTime.getTimeInMillis() - prevVideoEndTime.getTimeInMillis()) / 1000;
                    if(secondsBetweenVideo > 0){
                        // Gaps longer than 10 seconds are shown as offline. Shorter ones take the
                        // recording colour, so small breaks between clips do not show.
                        if(secondsBetweenVideo > 10) {
                            paint.setColor(getResources().getColor(R.color.event_offline));
                        }else{
                            paint.setColor(getResources().getColor(R.color.event_default));
                        }
                        float x = (prevVideoEndTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000 * secondWidth;
                        canvas.drawRect(x,0, x + (secondsBetweenVideo * secondWidth), videoHeight,paint);
                    }
                    paint.setColor(getResources().getColor(R.color.event_default));
                    // The millisecond offset is divided as a long, so positions are whole seconds
                    // before scaling. Example: a clip at 14:27:00 in a window from 14:17:00 is 600
                    // s in, which at 0.5 px per second puts it at x = 300.
                    float x = (videoStartTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000 * secondWidth;
                    canvas.drawRect(x,0, x + (video.getDuration() * secondWidth), videoHeight,paint);
                    previousVideo = video;
                }
            }
            Calendar previousVideoEndTime = Calendar.getInstance();
            previousVideoEndTime.setTime(previousVideo.getCreationDate());
            previousVideoEndTime.add(Calendar.SECOND, previousVideo.getDuration());
            // Time from the end of the last drawn video up to the window end is painted offline.
            int secondsBetweenVideo = (int)(endTime.getTimeInMillis() - previousVideoEndTime.getTimeInMillis()) / 1000;
            if(secondsBetweenVideo > 0){
                paint.setColor(getResources().getColor(R.color.event_offline));
                float x = (previousVideoEndTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000 * secondWidth;
                canvas.drawRect(x,0, x + (secondsBetweenVideo * secondWidth), videoHeight,paint);
            }
        }

        if(events.size() > 0){
            for(Event event : events){
                if(event.getCreationDate().compareTo(startTime.getTime()) >= 0 && event.getCreationDate().compareTo(endTime.getTime()) < 0){
                    Calendar eventCalendar = Calendar.getInstance();
                    eventCalendar.setTime(event.getCreationDate());
                    // A type outside these three keeps whatever colour the paint last had.
                    switch (event.getType()) {
                        case "ONLINE":
                            paint.setColor(getResources().getColor(R.color.event_type_online));
                            break;
                        case "OFFLINE":
                            paint.setColor(getResources().getColor(R.color.event_type_offline));
                            break;
                        case "MOTION":
                            paint.setColor(getResources().getColor(R.color.event_type_motion));
                            break;
                    }
                    float x = (eventCalendar.getTimeInMillis() - startTime.getTimeInMillis()) / 1000 * secondWidth;
                    // Markers nominally span 5 seconds but are widened by another 5 px when that
                    // is under 5 px. Example: in day scale on an 1800 px view, 5 s is about 0.1
                    // px, so the marker ends up about 5.1 px wide.
                    float endX = x + (secondWidth * FIXED_DURATION);
                    if(endX - x < FIXED_DURATION){
                        endX += FIXED_DURATION;
                    }
                    canvas.drawRect(x,0,endX , videoHeight,paint);
                }
            }
        }

        if (currentTimePlaying != null) {
            // The playhead is a fixed 5 px bar at the playing time's offset from startTime.
            float x = (int) (currentTimePlaying.getTimeInMillis() - startTime.getTimeInMillis()) / 1000 * secondWidth;
            paint.setColor(getResources().getColor(R.color.event_live));
            canvas.drawRect(x,0, x + FIXED_DURATION , videoHeight,paint);
        }

        if(isLandscape){
            paint.setTextSize(heightScreen / 8);
        }else {
            paint.setTextSize(heightScreen / 5);
        }

        // Spacing of labelled major ticks: 3600 s for HOUR, 900 s for MINUTE and 30 s for SECOND.
        // The window therefore holds 24, 96 or 120 labels.
        int secondsStep = 3600;

        switch (scale){

            case MINUTE:
                secondsStep = 15 * 60;
                break;
            case SECOND:
                secondsStep = 30;
                break;
        }

        Calendar timeGap = Calendar.getInstance();
        timeGap.setTimeInMillis(startTime.getTimeInMillis());
        // timeGap advances by secondsStep in step with i, so each label shows the time at its own
        // x, 10 px above the bottom edge.
        for(int i = 0; i < secondsDraw; i += secondsStep){
            float x = i * secondWidth;
            paint.setColor(getResources().getColor(android.R.color.white));
            canvas.drawText(format.format(timeGap.getTime()),x,heightScreen - 10,paint);
            float majorTickRatio = 0.75f;
            float minorTickRatio = 0.5f;
            if(isLandscape){
                majorTickRatio = 0.8f;
                minorTickRatio = 0.7f;
            }
            paint.setColor(getResources().getColor(R.color.semicircle_gray));
            canvas.drawLine(x,0,x,heightScreen * majorTickRatio,paint);
            // SECOND scale draws a minor tick every 5 s between 30 s majors, five per step. MINUTE
            // scale ticks at thirds of the 15-minute step, and HOUR scale at quarters of the hour.
            if(scale == SCALE.SECOND){
                float minuteWide = 5 * secondWidth;
                float minuteTmp = x + minuteWide;
                while(minuteTmp < x + (secondsStep * secondWidth)){
                    canvas.drawLine(minuteTmp,0,minuteTmp,heightScreen * minorTickRatio,paint);
                    minuteTmp += minuteWide;
                }
            }
            else if(scale == SCALE.MINUTE){
                float minuteWide = secondsStep * secondWidth;
                float minuteOne = x + (minuteWide / 3);
                float minuteTwo = x + (2 * (minuteWide / 3));

                canvas.drawLine(minuteOne,0,minuteOne,heightScreen * minorTickRatio,paint);
                canvas.drawLine(minuteTwo,0,minuteTwo,heightScreen * minorTickRatio,paint);
            }
            else{
                float minuteWide = secondsStep * secondWidth;
                float minuteOne = x + (minuteWide / 4);
                float minuteTwo = x + (minuteWide / 2);
                float minuteThree = x + (3 * (minuteWide / 4));

                canvas.drawLine(minuteOne,0,minuteOne,heightScreen * minorTickRatio,paint);
                canvas.drawLine(minuteTwo,0,minuteTwo,heightScreen * minorTickRatio,paint);
                canvas.drawLine(minuteThree,0,minuteThree,heightScreen * minorTickRatio,paint);
            }
            timeGap.add(Calendar.SECOND,secondsStep);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture stays a tap until it moves more than 15 px from the down position. After that,
        // each move scrolls the grandparent by the x change since the last move. Returning true
        // consumes every event, so later actions of the gesture keep arriving.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            xPosition = event.getX();
            touched = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touched) {
                touchedInHistory(event);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touched) {
                if(Math.abs(event.getX() - xPosition) > 15){
                    xPosition = event.getX();
                    touched = false;
                }
            }
            else {
                int dX = (int) (event.getX() - xPosition);
                xPosition = event.getX();

                // The parent's parent must be a HorizontalScrollView, otherwise this cast throws.
                HorizontalScrollView scrollView = (HorizontalScrollView) getParent().getParent();
                scrollView.scrollBy(dX, 0);
            }
        }
        return true;
    }

    private void touchedInHistory(MotionEvent event) {

        float x = event.getX();

        // With no videos loaded, a toast is shown and nothing is played.
        if (videos.size() == 0){
            Toast.makeText(activity,"No hay videos cargados en la sección tocada",Toast.LENGTH_SHORT).show();
            return;
        }

        // The tap's fraction of the width becomes hours after startTime: one hour in total for
        // SECOND scale, 24 otherwise. Example: a tap at x = 250 on a 1000 px view in SECOND scale
        // is 0.25 h, 900 s, so 15 minutes after startTime.
        float hours = 0.0f;
        if(scale == SCALE.SECOND){
            hours = (x / widthScreen);
        }
        else {
            hours = (x/ widthScreen) * 24;
        }

        // Calcular en funcion del widthScreen y el numero de minutos a mostrar
        int seconds = (int) (hours * 60 * 60);

        Calendar startTouch = Calendar.getInstance();
        startTouch.setTimeInMillis(startTime.getTimeInMillis());
        startTouch.add(Calendar.SECOND, seconds);

        Calendar videoCalendar = Calendar.getInstance();

        // Tolerance in seconds by which a video may start after the tapped time and still be
        // chosen: 30 for MINUTE, 5 for SECOND and 60 for HOUR.
        int secondsValue = (scale == SCALE.MINUTE)?30: (scale == SCALE.SECOND)? 5 : 60;

        // Videos ending before the tapped time are skipped, and the first one that does not end
        // before it is the only candidate. It is played if it began at or before the tap, or
        // starts within the tolerance. playerTime is then the tap's offset into it, negative in
        // the second case. Otherwise the loop stops and the toast below is shown.
        for(Video video : videos){
            videoCalendar.setTime(video.getCreationDate());
            if(videoCalendar.getTimeInMillis() + (video.getDuration() * 1000) < startTouch.getTimeInMillis()){
                continue;
            }
            if(Math.abs(videoCalendar.getTimeInMillis() - startTouch.getTimeInMillis()) <= secondsValue * 1000L || videoCalendar.getTimeInMillis() <= startTouch.getTimeInMillis()){
                long playerTime = startTouch.getTimeInMillis() - videoCalendar.getTimeInMillis();
                // Firebase Analytics
                Utils.firebaseLogEvent(videoCalendar);
                activity.setPlayerTime(playerTime);
                activity.playVideoURL(video);
                return;
            }
            break;
        }
        Toast.makeText(activity,"No hay videos cargados en la selección",Toast.LENGTH_SHORT).show();
    }

}
