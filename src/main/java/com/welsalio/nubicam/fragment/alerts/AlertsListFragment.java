/*
 * Shows a paged list of camera events for the last selected camera, with hour separator rows mixed
 * in. onViewCreated builds the adapter, and onResume requests the first page when the list is
 * empty, starting from serviceCalendar or from now. requestAlerts fetches up to 25 events
 * asynchronously, and each successful page goes to addUpAlerts. addUpAlerts appends the rows and
 * installs a scroll listener that reports the top row's hour to the host and loads the next page
 * when the bottom is reached. isFetchingData and canRequestMoreEvents are shared by the callbacks
 * and the scroll listener, and they control when another page may be requested.
 */
package com.welsalio.nubicam.fragment.alerts;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.Event;
import com.welsalio.domain.service.CameraService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.databinding.FragmentAlertsListBinding;
import com.welsalio.nubicam.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertsListFragment extends Fragment {
    private FragmentAlertsListBinding viewBinding;
    private AlertsAdapter alertsAdapter;
    /**
     * Loader row used as the list footer: it is added only after a full page of 25 events, and
     * removed whenever a response or failure arrives.
     */
    private View footerLoader;
    /**
     * Position of the last clicked row; while it is null, getView leaves event_actions as the
     * layout defines it.
     */
    private Integer mSelectedItem;
    /**
     * Anchor time: the first request starts here, and onScroll copies its date when reporting the
     * top row's hour.
     */
    private Calendar serviceCalendar;
    /**
     * Becomes false once a page shorter than MAX_SPAN_REQUEST arrives; only onCreateView sets it
     * back to true.
     */
    private Boolean canRequestMoreEvents;
    /**
     * Set when the scroll listener reaches the bottom and cleared by either callback, so repeated
     * scroll events send no duplicate requests.
     */
    private Boolean isFetchingData;
    private AlertListListener listener;
    /**
     * Page size, sent to the service as a string and parsed when page sizes are compared.
     */
    private static String MAX_SPAN_REQUEST = "25";
    private static String REQUEST_FILTER = "BRIEF";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_alerts_list, container, false);

        // Inflated without a parent because the ListView attaches it as a footer later.
        footerLoader = inflater.inflate(R.layout.loader_view, null, false);

        /*Initial state*/
        mSelectedItem = null;
        // Reset on each view creation, so a recreated view can page again.
        canRequestMoreEvents = true;
        isFetchingData = false;

        return viewBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A calendar given through setServiceCalendar before resume is kept; otherwise the list
        // starts from now. A list resumed with its rows keeps them rather than adding the first
        // page again.
        serviceCalendar = serviceCalendar == null ? Calendar.getInstance() : serviceCalendar;
        // alertsAdapter is created in onViewCreated, which runs before onResume, so it is set by
        // the time this line runs.
        if (alertsAdapter.getCount() == 0)
            requestAlerts(serviceCalendar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scroll handler checks this field for null, so after destroy it stops reporting times
        // and stops paging.
        listener = null;
    }

    /**
     * Must be called before onResume to take effect; the given calendar object is kept, not
     * copied.
     */
    public void setServiceCalendar(Calendar aCalendar) {
        this.serviceCalendar = aCalendar;
    }

    /**
     * Set this before the user can click rows or buttons, because those handlers call the listener
     * without a null check.
     */
    public void setListener(AlertListListener aListener) {
        this.listener = aListener;
    }


    /*------------------------------------------------------------------------------------------*/
    /*----------------------------  Methods  ---------------------------------------------------*/
    /*------------------------------------------------------------------------------------------*/

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewBinding.alertsList.setOnItemClickListener(getOnItemClickListener()); //Listener for ListView items (alerts)
        // The camera is captured once, so the play and preview button visibility follows the
        // camera selected when the view was created.
        alertsAdapter = new AlertsAdapter(getCurrentCamera());
        viewBinding.alertsList.setAdapter(alertsAdapter);

        /*Avoid ListView intercept touch event that corresponds to another View*/
        viewBinding.alertsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MOVE leaves the disallow flag that ACTION_DOWN set, so the parent cannot
                // take over a drag that started on the list.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                // Returning true consumes every event here after forwarding it to the list itself.
                return true;
            }
        });
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mSelectedItem = position;
                // The footer loader sits after all adapter rows, so its position equals getCount()
                // and the click is ignored.
                if (position >= alertsAdapter.getCount())
                    return;

                final Event alerta = alertsAdapter.getItem(position);

                // Separator rows have an empty camera id, and OFFLINE/ONLINE events are not
                // selectable. For any other event the host is told, and the rows are redrawn so
                // that only this row shows event_actions.
                if ((alerta.getCameraId().length() > 0) && !isConnectionTypeAlert(alerta.getType())) {
                    listener.selectAlertOnList(alerta);
                    alertsAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    private boolean isConnectionTypeAlert(String type) {
        // contentEquals is an exact, case-sensitive match.
        return type.contentEquals("OFFLINE") ||
                type.contentEquals("ONLINE");
    }

    private void requestAlerts(Calendar aStartFromTime) {

        Calendar startFromCalendarGMT = (Calendar) aStartFromTime.clone();
        // The "from" bound is the given instant; the "to" bound is whatever Utils.getCalendarZero
        // derives from the same calendar.
        String eventsFromTimeGMT = Utils.toGMT(startFromCalendarGMT.getTime());
        String eventsToTimeGMT = Utils.toGMT(Utils.getCalendarZero(aStartFromTime).getTime());

        // The service is built per request with the current authorization, and the camera id is
        // read when the request is made.
        CameraService cameraService = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        Call<List<Event>> call = cameraService.getEventsSinceSpan(
                WelsalioApplication.getInstance().getLastCameraSelected().getId(),
                eventsFromTimeGMT,
                MAX_SPAN_REQUEST,
                eventsToTimeGMT,
                REQUEST_FILTER);

        call.enqueue(new Callback<List<Event>>() {
            @Override
            public void onResponse(Call<List<Event>> call, Response<List<Event>> response) {
                // When the fragment is detached the response is dropped and no UI is touched.
                if (getActivity() == null) return;

                isFetchingData = false;
                // Both the footer loader and the full-screen loader are hidden whatever the status
                // code.
                viewBinding.alertsList.removeFooterView(footerLoader);
                viewBinding.loadingView.setVisibility(View.GONE);
                // A 401 ends the session. Other errors from 400 on keep any rows already loaded and
                // show the empty message only when there are none.
                if (response.code() >= 400) {
                    if (response.code() == 401) {
                        Utils.showErrorCredentialExpired(getActivity());
                        MainActivity.logOut(getActivity());
                    } else {
                        if (alertsAdapter.getCount() == 0)
                            viewBinding.alertsMessage.setVisibility(View.VISIBLE);

                        Utils.showErrorTryLater(getActivity());
                    }
                } else if(response.code() == 200) {
                    // An empty page while rows already exist changes nothing; addUpAlerts also
                    // returns early on it.
                    if ((response.body() == null || response.body().size() < 1) && alertsAdapter.getCount() == 0)
                        viewBinding.alertsMessage.setVisibility(View.VISIBLE);
                    addUpAlerts(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Event>> call, Throwable t) {
                // Mirrors the non-401 error branch: clear the fetch flag, hide the loaders, and
                // show the empty message only when no rows are loaded.
                if (getActivity() == null) return;

                isFetchingData = false;
                Utils.showErrorTryLater(getActivity());
                viewBinding.alertsList.removeFooterView(footerLoader);
                viewBinding.loadingView.setVisibility(View.GONE);
                if (alertsAdapter.getCount() == 0)
                    viewBinding.alertsMessage.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addUpAlerts(List<Event> anAlertList) {
        if (anAlertList == null || anAlertList.size() == 0)
            return;

        // Example: a page of 25 keeps paging on and re-adds the footer; a page of 24 turns paging
        // off and adds no footer.
        if (anAlertList.size() < Integer.parseInt(MAX_SPAN_REQUEST))
            canRequestMoreEvents = false;

        viewBinding.alertsList.removeFooterView(footerLoader);
        viewBinding.loadingView.setVisibility(View.GONE);

        // The size is taken before the append, so setSelection scrolls to the first new row; on
        // the first page that is row 0.
        int currentSize = alertsAdapter.getAlertList().size();
        alertsAdapter.addAlerts(anAlertList);
        alertsAdapter.notifyDataSetChanged();
        viewBinding.alertsList.setSelection(currentSize);
        if (anAlertList.size() == Integer.parseInt(MAX_SPAN_REQUEST))
            viewBinding.alertsList.addFooterView(footerLoader);

        // Each page replaces the previous scroll listener; they all read the same fields, so only
        // one is ever active.
        viewBinding.alertsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /*Update actual view time*/
                if (viewBinding.alertsList.findViewById(R.id.separator_view) != null && listener != null) {
                    // Working on a copy changes only the hour; the date, minutes and seconds come
                    // from serviceCalendar.
                    Calendar aCalendar = (Calendar) serviceCalendar.clone();
                    aCalendar.set(Calendar.HOUR_OF_DAY, (int) viewBinding.alertsList.findViewById(R.id.separator_view).getTag());
                    listener.updateTopTime(aCalendar);
                } else
                    return;

                // totalItemCount includes the footer row, so this is true once the last visible
                // row is the final one.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (isFetchingData) {
                        return;
                    }

                    // The flag is set even when canRequestMoreEvents is false; then no request
                    // clears it and no further request is made.
                    isFetchingData = true;
                    Calendar rangeStartTime = Calendar.getInstance();
                    // The last row is always a real event, because a separator is added only just
                    // before an event. Example: a last event at 14:05:30 makes the next request
                    // start at 14:05:29.
                    rangeStartTime.setTime(alertsAdapter.getAlertList().get(alertsAdapter.getCount() - 1).getCreationDate());
                    // Start one second before the last loaded event
                    rangeStartTime.setTimeInMillis(rangeStartTime.getTimeInMillis() - 1000);
                    if (canRequestMoreEvents)
                        requestAlerts(rangeStartTime);
                }
            }
        });
    }

    /**
     * Reads the app-wide selection each time it is called.
     */
    private Camera getCurrentCamera() {
        return WelsalioApplication.getInstance().getLastCameraSelected();
    }


    /*------------------------------------------------------------------------------------------*/
    /*---------------------  Subclasses & Interfaces  ------------------------------------------*/
    /*------------------------------------------------------------------------------------------*/

    public interface AlertListListener {
        /**
         * Receives serviceCalendar's date with the hour of the top separator_view found in the
         * list.
         */
        void updateTopTime(Calendar aTime);
        /**
         * Called only for rows with a camera id whose type is neither OFFLINE nor ONLINE.
         */
        void selectAlertOnList(Event newAlertSelected);
        /**
         * Called from the preview button of any row.
         */
        void onClickPreview();
        /**
         * Called from the play button of any row.
         */
        void onClickPlay();
    }

    /**
     * Caches a row's child views; it is stored as the row's tag so reused rows skip findViewById.
     */
    static class ViewHolder {
        ImageView video_snapshot;
        TextView date_time_label;
        TextView categoy_label;
        TextView location_label;
        TextView separator_view;
        LinearLayout item_information;
        Button btn_play, btn_preview;
        View separator;
    }

    private class AlertsAdapter extends BaseAdapter {
        /**
         * Formats in the device's default time zone; Locale.US fixes the digit characters.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        private ArrayList<Event> events;
        private Camera camera;
        /**
         * Hour of the last event placed. It starts at -1, so the first event always opens an hour,
         * and it persists across pages, so a page that continues the same hour adds no separator.
         */
        private int auxiliarHour = -1;

        public AlertsAdapter(Camera aCamera) {
            this.camera = aCamera;
            this.events = new ArrayList<>();
        }

        public ArrayList<Event> getAlertList() {
            return this.events;
        }

        /**
         * Turns one page of events into list rows, inserting an hour separator (an Event with an
         * empty camera id) whenever the hour changes from the previous event, across pages.
         */
        public void addAlerts(List<Event> alertsList) {
            ArrayList<Event> alertsToAdd = new ArrayList<>();
            Calendar aCalendar = Calendar.getInstance();

            for (Event item : alertsList) {
                // The separator's time is the end of the event's hour; for example, an event at
                // 14:05:30 gives 14:59:59.999, hour 14.
                aCalendar.setTime(item.getCreationDate());
                aCalendar.set(Calendar.MINUTE, 59);
                aCalendar.set(Calendar.SECOND, 59);
                aCalendar.set(Calendar.MILLISECOND, 999);
                if (aCalendar.get(Calendar.HOUR_OF_DAY) != auxiliarHour) {
                    // Only events with a camera id get a separator, but every item updates
                    // auxiliarHour.
                    if (item.getCameraId().length() > 0)
                        alertsToAdd.add(new Event(aCalendar.getTime(),"", "", "", null, "", 0));
                    auxiliarHour = aCalendar.get(Calendar.HOUR_OF_DAY);
                }
                alertsToAdd.add(item);
            }

            // Drops the separator of the first hour of the list (the top label shows it).
            if (events.size() == 0 && alertsToAdd.size() > 0) alertsToAdd.remove(0);
            events.addAll(alertsToAdd);
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Event getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list has no stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            ViewHolder holder;
            // A new row is inflated and its holder filled only when no recycled view is given; the
            // button visibility is set only at that point.
            if (rowView == null) {

                rowView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_list_item, parent, false);

                holder = new ViewHolder();
                holder.video_snapshot = rowView.findViewById(R.id.video_snapshot);
                holder.categoy_label = rowView.findViewById(R.id.categoy_label);
                holder.date_time_label = rowView.findViewById(R.id.date_time_label);
                holder.location_label = rowView.findViewById(R.id.location_label);
                holder.separator_view = rowView.findViewById(R.id.separator_view);
                holder.separator = rowView.findViewById(R.id.separator);
                holder.item_information = rowView.findViewById(R.id.item_information);
                holder.btn_play = rowView.findViewById(R.id.btn_event_play);
                holder.btn_preview = rowView.findViewById(R.id.btn_event_preview);
                // INVISIBLE keeps the button's space so the row layout does not shift.
                holder.btn_play.setVisibility(this.camera.getLicense() != null ?  View.VISIBLE : View.INVISIBLE );
                holder.btn_preview.setVisibility(!Strings.isNullOrEmpty(this.camera.getPlanZero()) ?  View.VISIBLE : View.INVISIBLE );

                rowView.setTag(holder);

            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            Event alerta = getItem(position);
            Calendar aCalendar = Calendar.getInstance();
            aCalendar.setTime(alerta.getCreationDate());

            // The camera name is found by a linear scan of the available cameras, matching the
            // parsed camera id; it stays empty when none matches.
            if (alerta.getCameraId().length() > 0) {
                String aCameraName = "";
                for (Camera aCamera : WelsalioApplication.getInstance().getCamerasAvailable()) {
                    if (aCamera.getId() == Integer.valueOf(alerta.getCameraId()))
                        aCameraName = aCamera.getName();
                }
                holder.categoy_label.setText(alerta.getType());
                holder.date_time_label.setText(dateFormat.format(aCalendar.getTime()));
                holder.location_label.setText(aCameraName);

                holder.item_information.setVisibility(View.VISIBLE);
                holder.separator.setVisibility(View.VISIBLE);
                holder.separator_view.setVisibility(View.GONE);
                // Picasso loads the snapshot into the reused ImageView, replacing any earlier
                // request for it.
                Picasso.with(getActivity()).load(alerta.getUrl()).into(holder.video_snapshot);
            } else {
                holder.item_information.setVisibility(View.GONE);
                holder.separator.setVisibility(View.GONE);
                holder.separator_view.setVisibility(View.VISIBLE);
                // The label reads, for example, "14 hs" for hour 14.
                holder.separator_view.setText(aCalendar.get(Calendar.HOUR_OF_DAY) + " hs");
            }

            // Set on every row, event or separator, because onScroll reads this tag from whichever
            // separator_view it finds.
            holder.separator_view.setTag(aCalendar.get(Calendar.HOUR_OF_DAY));
            // Listeners are replaced on each bind; they call the listener without a null check.
            holder.btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickPlay();
                }
            });
            holder.btn_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onClickPreview();
                }
            });
            // After the first click only the selected row shows event_actions; for example, with
            // mSelectedItem 3, row 3 shows them and every other row hides them.
            if (mSelectedItem != null)
                rowView.findViewById(R.id.event_actions).setVisibility(mSelectedItem == position ? View.VISIBLE : View.GONE);
            return rowView;
        }
    }

}
