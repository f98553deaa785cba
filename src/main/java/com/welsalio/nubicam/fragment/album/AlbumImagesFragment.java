/*
 * Shows the user's saved snapshot images as a scrollable list beside a larger preview, and lets
 * the user pick one to view or delete it. The list comes from Snapshots.getList once read
 * permission is available, either at once in checkPermissions or later through
 * onRequestPermissionsResult. An empty result swaps the list and preview for an empty-state text.
 * Tapping a row stores its URI in lastPhotoUriSelected, which is saved and restored across
 * recreation. Deleting removes the file through Snapshots, clears the preview and rebuilds the
 * list half a second later behind a loader dialog, and onDestroy cancels that rebuild if it has
 * not run yet.
 */
package com.welsalio.nubicam.fragment.album;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.squareup.picasso.Picasso;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.activity.AlbumActivity;
import com.welsalio.nubicam.databinding.FragmentAlbumImagesBinding;
import com.welsalio.nubicam.utils.Snapshots;
import com.welsalio.nubicam.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AlbumImagesFragment extends Fragment {

    private FragmentAlbumImagesBinding viewBinding;
    /**
     * Adapter of the current list, replaced by each setUpListView call that finds snapshots;
     * confirmDelete uses it to turn a row position into its snapshot.
     */
    private PhotosAdapter adapter;
    private Uri lastPhotoUriSelected;
    /**
     * Handler and task of the delayed rebuild after a delete, kept as fields so onDestroy can
     * remove a task that has not run yet.
     */
    private Handler setupListHandler;
    private Runnable setupListRunnable;

    /**
     * On Lollipop and later, paints the status bar with the primary color and clears translucent
     * navigation, then inflates the layout through data binding; every later view access goes
     * through the stored binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getActivity().getResources().getColor(R.color.colorPrimary));
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_album_images, container,
                false);

        return viewBinding.getRoot();
    }

    /**
     * Order matters here: checkPermissions may call setUpListView, which reads viewBinding, so it
     * can only run after onCreateView has set the binding. The host is cast to AlbumActivity, so
     * this fragment must live in that activity.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setRetainInstance(true);
        ((AlbumActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.nav_title_album_images));

        checkPermissions();

        viewBinding.screenshotsList.setOnTouchListener((v, event) -> {

            // Prevent NestedScrollView from capturing child ListView events.
            int action = event.getAction();
            // Only down and up change the parent's interception, and moves between them keep what
            // the down set, so a drag that starts in the list scrolls the list and not the outer
            // view.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Disallow NestedScrollView to intercept touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Allow NestedScrollView to intercept touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // The list handles the event itself and the listener returns true, so the view's own
            // onTouchEvent is not run a second time.
            v.onTouchEvent(event);
            return true;
        });

        // Restores the image shown before recreation, and keeps it for the next save. The value is
        // null when nothing was selected or the last selection was deleted.
        if (savedInstanceState != null) {
            lastPhotoUriSelected = savedInstanceState.getParcelable("PHOTO_URI_KEY");
            showPhoto(lastPhotoUriSelected);
        }

        Snapshots.migrateOldSnapshots(getActivity());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the current selection, possibly null, under the same key that onViewCreated reads
        // back.
        outState.putParcelable("PHOTO_URI_KEY", lastPhotoUriSelected);
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the URI straight into the preview ImageView; confirmDelete passes Uri.EMPTY to blank
     * it.
     */
    private void showPhoto(Uri uri) {
        viewBinding.imagePlayer.setImageURI(uri);
    }

    /**
     * Reads the snapshot list synchronously on the calling thread and then picks one of two
     * layouts. With at least one snapshot, a new PhotosAdapter fills the list and the preview is
     * shown. With none, the list and preview are hidden and the empty text is shown. Each call
     * builds a new adapter and click listener, so it also serves as the refresh after a delete or
     * a granted permission.
     */
    private void setUpListView() {

        ListView list = viewBinding.screenshotsList;

        viewBinding.progressbarView.setVisibility(View.VISIBLE);
        ArrayList<Snapshots.ScreenShot> local = Snapshots.getList(getActivity());
        viewBinding.progressbarView.setVisibility(View.INVISIBLE);

        if (local.size() > 0) {
            list.setAdapter(adapter = new PhotosAdapter(local));
            list.setVisibility(View.VISIBLE);
            viewBinding.imagePlayer.setVisibility(View.VISIBLE);
            viewBinding.emptyText.setVisibility(View.GONE);

            list.setOnItemClickListener((adapterView, view, i, l) -> {
                // The row is resolved by position through the adapter, and its URI becomes the
                // selection that onSaveInstanceState saves.
                Snapshots.ScreenShot screenShot = (Snapshots.ScreenShot) adapterView.getAdapter().getItem(i);
                lastPhotoUriSelected = screenShot.uri;
                showPhoto(screenShot.uri);
            });

        } else {
            viewBinding.imagePlayer.setVisibility(View.GONE);
            viewBinding.emptyText.setVisibility(View.VISIBLE);
            viewBinding.screenshotsList.setVisibility(View.GONE);
        }
    }

    /**
     * Pops this fragment manager's back stack and always returns false to the caller.
     */
    public boolean onBackPressed() {
        getFragmentManager().popBackStack();
        return false;
    }

    /**
     * Deletes the snapshot at the given adapter position with no prompt. The selection and preview
     * are cleared first, even when the removal then fails. If Snapshots.remove returns false, a
     * toast is shown and the list is left unchanged; on Android 10 and later it is the longer
     * toast naming Snapshots.folder(). On success a loader dialog is shown and the rebuild runs
     * 500 ms later on this thread's looper.
     */
    private void confirmDelete(Integer position) {

        lastPhotoUriSelected = null;
        showPhoto(Uri.EMPTY);

        Activity activity = getActivity();
        Resources res = activity.getResources();

        // The position is the one captured when getView bound the row, so it indexes the adapter
        // that was in place at that time.
        if (!Snapshots.remove(activity, adapter.getItem(position))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                Utils.showToastLong(
                        activity,
                        String.format(
                                Locale.getDefault(),
                                res.getString(R.string.err_removing_snapshot_ex),
                                Snapshots.folder()
                        )
                );
            else
                Utils.showToast(activity, res.getString(R.string.err_removing_snapshot));

            return;
        }

        // The dialog gets the custom loader layout on a transparent, centered window, so only the
        // loader is visible; it cannot be closed by touching outside and stays until the delayed
        // task dismisses it.
        ProgressDialog dialog = ProgressDialog.show(getActivity(), null, null, true);
        dialog.setContentView(R.layout.loader_view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        setupListHandler = new Handler();
        setupListRunnable = () -> {
            Utils.showToast(
                    getActivity(),
                    res.getString(R.string.file_correctly_deleted)
            );

            setUpListView();
            dialog.dismiss();
        };
        // Example: a delete at time t shows the dialog at once, and at t + 500 ms the success
        // toast appears, the list is rebuilt and the dialog closes.
        setupListHandler.postDelayed(setupListRunnable, 500);
    }

    @Override
    public void onDestroy() {
        // Removes a rebuild still pending when the fragment is destroyed within those 500 ms, so
        // the task does not run against a destroyed view or activity.
        if (setupListHandler != null)
            setupListHandler.removeCallbacks(setupListRunnable);
        super.onDestroy();
    }

    /**
     * Public refresh entry; does the same as setUpListView and is called after read permission is
     * granted.
     */
    public void updateList() {
        setUpListView();
    }

    /**
     * Forces the empty state and hides the progress bar; used when read permission is denied or an
     * unknown request code arrives.
     */
    public void emptyListErrorMessage() {
        viewBinding.progressbarView.setVisibility(View.INVISIBLE);
        viewBinding.imagePlayer.setVisibility(View.GONE);
        viewBinding.emptyText.setVisibility(View.VISIBLE);
        viewBinding.screenshotsList.setVisibility(View.GONE);
    }

    /**
     * Below Marshmallow, storage permission is granted at install time, so the folder check and
     * list load run at once. On later versions they run only when Utils reports the permission;
     * otherwise READ_EXTERNAL_STORAGE is requested and the list waits for
     * onRequestPermissionsResult.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Snapshots.checkSaveFolder();
            setUpListView();
        } else if (Utils.isStoragePermissionGranted(getActivity())) {
            Snapshots.checkSaveFolder();
            setUpListView();
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, Utils.APP_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case Utils.APP_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {

                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and shows the empty state.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateList();
                } else {
                    emptyListErrorMessage();
                }
                break;
            }

            // Any other request code also switches the screen to the empty state.
            default:
                emptyListErrorMessage();
                break;
        }
    }


    /**
     * Holds a row's child views on the row's tag, so a recycled row skips the lookups; btnDelete
     * is set again on every bind in getView.
     */
    static class ViewHolder {
        ImageView snapshot, btnDelete;
        TextView timeLabel, dayLabel, locationLabel;
    }

    private class PhotosAdapter extends BaseAdapter {

        /**
         * Both formatters are built once per adapter and are used only from getView; with these
         * patterns an afternoon time shows as "14:05 hs".
         */
        private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm 'hs'", Locale.getDefault());
        private final SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        private final ArrayList<Snapshots.ScreenShot> photos;

        public PhotosAdapter(ArrayList<Snapshots.ScreenShot> photoSnapshots) {
            photos = photoSnapshots;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Snapshots.ScreenShot getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument carries nothing; the click listener finds
            // rows by position instead.
            return 0;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated and gets a holder only when the list offers no view to reuse;
            // otherwise the holder comes back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).
                        inflate(R.layout.album_images_list_item, parent, false);
                holder = new ViewHolder();
                holder.snapshot = convertView.findViewById(R.id.video_snapshot);
                holder.dayLabel = convertView.findViewById(R.id.categoy_label);
                holder.timeLabel = convertView.findViewById(R.id.date_time_label);
                holder.locationLabel = convertView.findViewById(R.id.location_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Snapshots.ScreenShot screenshotSnapshot = getItem(position);

            Calendar c = Calendar.getInstance();
            // creationVid is read as epoch milliseconds, and both labels format that same instant
            // in the default time zone.
            c.setTimeInMillis(screenshotSnapshot.creationVid);

            holder.dayLabel.setText(dayFormat.format(c.getTime()));
            holder.timeLabel.setText(hourFormat.format(c.getTime()));
            holder.locationLabel.setText(screenshotSnapshot.location);

            convertView.setBackgroundResource(android.R.color.transparent);

            // The delete button is looked up and its listener replaced on every bind, because a
            // recycled row must delete the snapshot at its new position and not the one it was
            // first built for.
            holder.btnDelete = convertView.findViewById(R.id.btn_delete);
            holder.btnDelete.setOnClickListener(view -> confirmDelete(position));

            Picasso.with(getActivity())
                    .load(screenshotSnapshot.uri)
                    .into(holder.snapshot);

            return convertView;
        }

    }
}
