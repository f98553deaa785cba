/*
 * Lets the user browse one camera's alerts a day at a time over seven pages, with page 7 being
 * today, and act on a selected alert. updateList builds a child AlertsListFragment for the chosen
 * day, swaps it into the pager container and registers this fragment as its listener. The listener
 * methods here receive the selected event, the play and preview clicks, and the hour for the top
 * label. Play opens the camera detail screen with the event. Preview shows the alert's URL in a
 * WebView dialog, and its download button saves the file as a GIF in the public Downloads folder
 * through Ion, with a progress bar and a media-scanner broadcast on success. Storage write
 * permission is requested on creation, and its result is only logged.
 */
package com.welsalio.nubicam.fragment.alerts;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.common.base.Strings;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.Event;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.databinding.FragmentAlertsPagerBinding;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.Snapshots;
import com.welsalio.nubicam.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CancellationException;

import org.parceler.Parcels;

public class AlertsFragment extends Fragment implements AlertsListFragment.AlertListListener {

    //region ================================================================| VARIABLES
    private static final int MAX_BACK_DAYS = 7;

    private FragmentAlertsPagerBinding viewBinding;
    /**
     * The day whose alerts are shown; after updateList it is that day's last millisecond, and
     * onResume and the right arrow compare it with today.
     */
    private Calendar currentDate;
    /**
     * True from opening a preview until its page finishes loading or the dialog closes; while set,
     * a second preview is refused.
     */
    private Boolean isPreviewLoading;
    private AlertDialog alertDialog;
    private Event selectedItem;
    /**
     * Page of the shown day, from 1 (six days back) to MAX_BACK_DAYS (today).
     */
    private Integer currentPageIndex;
    /**
     * Camera whose license and plan decide whether play and preview are allowed; read once in
     * onViewCreated.
     */
    private Camera aCamera;

    /**
     * The running download, or null; a new download cancels it first, and completion clears it.
     */
    private Future<File> downloadManager;

    private static final String DATE_TOP_TIMER_PATTERN = "dd/MM/yy";
    /**
     * Two-line top label: the day text, a line break, then the hour followed by "Hs". The hour is
     * not zero-padded, so hour 9 gives " 9 Hs".
     */
    private final String TOP_TIME_FORMAT = "%s \n %s Hs";
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getActivity().getResources().getColor(R.color.colorPrimary));
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_alerts_pager, container, false);
        // Doubles the download bar's height by scaling it vertically.
        viewBinding.downloader.setScaleY(2);

        // Runs while the view is being created and only affects the save folder and the permission
        // prompt.
        checkPermissions();

        return viewBinding.getRoot();
    }

    /**
     * Sets the state that onResume relies on: currentDate is now and the page is 7, so the first
     * resume selects today.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity().findViewById(R.id.toolbar) != null) {
            getActivity().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        }

        viewBinding.goLeft.setOnClickListener(getGoLeftOnClickListener());
        viewBinding.goRight.setOnClickListener(getGoRightOnClickListener());
        currentDate = Calendar.getInstance();
        currentPageIndex = MAX_BACK_DAYS;
        isPreviewLoading = false;

        aCamera = WelsalioApplication.getInstance().getLastCameraSelected();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Maps the shown day back to a page index. Example: viewing two days ago gives 7 - 2 = 5.
        // A first resume gives 7 - 0 = 7, today. A shown day of last year counts that year's days
        // too: 30 December seen on 1 January is 2 days ago.
        Calendar today = Calendar.getInstance();
        int daysAgo = today.get(Calendar.DAY_OF_YEAR) - currentDate.get(Calendar.DAY_OF_YEAR);
        if (today.get(Calendar.YEAR) > currentDate.get(Calendar.YEAR))
            daysAgo += currentDate.getActualMaximum(Calendar.DAY_OF_YEAR);
        // The index still goes through updateList's range check: a day seven or more days back
        // maps to 0 or less and is ignored, which leaves the current child in place.
        updateList(MAX_BACK_DAYS - daysAgo);
    }

    //region ================================================================| NAV
    private View.OnClickListener getGoRightOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Don't go forward past today.
                if (currentDate.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                    Utils.showToast(getActivity(), getResources().getString(R.string.error_alert_day_more_than_today));
                    return;
                }
                updateList(currentPageIndex + 1);
            }
        };
    }

    private View.OnClickListener getGoLeftOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping back from page 1 gives 0, which updateList refuses silently, so the
                // oldest reachable day is six days back.
                updateList(currentPageIndex - 1);
            }
        };
    }

    /**
     * Takes a page index from 1 to MAX_BACK_DAYS and shows that day's alerts; values outside that
     * range are dropped with no change. The day is today moved by the index minus 7, so index 5
     * gives -2, two days ago. The new child gets the end-of-day calendar and this fragment as
     * listener, and the top label is reset to the date with "--" until an hour arrives. Each call
     * adds a back-stack entry.
     */
    private void updateList(int daysAgo) {
        if (daysAgo > MAX_BACK_DAYS || daysAgo <= 0) return;

        currentPageIndex = daysAgo;

        AlertsListFragment fragment = new AlertsListFragment();
        Calendar theDay = Calendar.getInstance();
        theDay.add(Calendar.DAY_OF_YEAR, daysAgo - MAX_BACK_DAYS);
        // Last instant of the selected day, so the whole day is covered.
        theDay.set(Calendar.HOUR_OF_DAY, 23);
        theDay.set(Calendar.MINUTE, 59);
        theDay.set(Calendar.SECOND, 59);
        theDay.set(Calendar.MILLISECOND, 999);
        currentDate = theDay;
        fragment.setServiceCalendar(currentDate);
        updateTopTime(null);
        fragment.setListener(this);

        // Create the transaction that replaces the container with the fragment
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.alerts_pager, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    //endregion

    //region ================================================================| TOP TIME
    @Override
    public void updateTopTime(Calendar calendar) {
        // With null, shows currentDate's date and "--". With a calendar, the hour comes from that
        // calendar, but the day text is the "today" string when Utils.isToday holds and otherwise
        // currentDate's date, not the calendar's. Example: hour 14 today gives the today string
        // over "14 Hs".
        if (calendar == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TOP_TIMER_PATTERN, Locale.getDefault());
            String date = simpleDateFormat.format(currentDate.getTime());
            viewBinding.dayAndTimeLabel.setText(String.format(TOP_TIME_FORMAT, date, "--"));
        } else {
            if (Utils.isToday(calendar)) {
                viewBinding.dayAndTimeLabel.setText(String.format(TOP_TIME_FORMAT, getResources().getString(R.string.today), calendar.get(Calendar.HOUR_OF_DAY)));
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TOP_TIMER_PATTERN, Locale.getDefault());
                String date = simpleDateFormat.format(currentDate.getTime());
                viewBinding.dayAndTimeLabel.setText(String.format(TOP_TIME_FORMAT, date, calendar.get(Calendar.HOUR_OF_DAY)));
            }
        }
    }
    //endregion

    //region ================================================================| LIST OPTIONS
    @Override
    public void selectAlertOnList(Event selectedEvent) {
        // Keeps the event that play, preview and download later use, until another selection
        // replaces it.
        selectedItem = selectedEvent;
    }

    @Override
    public void onClickPlay() {

        // Play needs a selected event and a camera license; unlike preview, a plan zero value
        // alone is not enough. The detail screen gets the camera read again from the application,
        // wrapped with Parceler, and the event itself. CLEAR_TOP closes any activities above an
        // existing detail activity in the task.
        if (selectedItem == null) return;

        if (aCamera.getLicense() != null) {
            Utils.firebaseLogEventSelected();

            Intent myIntent = new Intent(getActivity(), CameraDetailActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("CAMERA", Parcels.wrap(WelsalioApplication.getInstance().getLastCameraSelected()));
            myIntent.putExtra("EVENT", selectedItem);
            startActivity(myIntent);
        } else {
            showWarningDialog(R.string.no_license_warning);
        }
    }

    @Override
    public void onClickPreview() {

        if (selectedItem == null || isPreviewLoading) {
            return;
        }

        // Preview is allowed with a license or with a non-empty plan zero value.
        if (aCamera.getLicense() != null || !Strings.isNullOrEmpty(aCamera.getPlanZero())) {
            showPreviewDialog();
        } else {
            showWarningDialog(R.string.no_license_warning);
        }
    }

    /**
     * Shows a cancelable warning whose single button only dismisses it; the material alert theme
     * is used on Lollipop and later.
     */
    private void showWarningDialog(int wMessage) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Advertencia");
        builder.setMessage(wMessage);
        builder.setCancelable(true);
        builder.setNegativeButton("Cerrar", null);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    /**
     * Builds the preview from a custom layout: a title with the event's creation time, written as
     * time then date, a WebView on the event URL, and close and download buttons. The loading flag
     * is set just before show and is cleared when the page finishes or the dialog is dismissed.
     * alertDialog is assigned from show(), and the listeners read that field when they run.
     */
    private void showPreviewDialog() {
        SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm:ss  dd/MM/yy", Locale.getDefault());
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View customView = inflater.inflate(R.layout.dialog_show_alert_preview, null, false);
        builder.setView(customView);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isPreviewLoading = false;
            }
        });

        TextView title = customView.findViewById(R.id.title);
        title.setText(formatDate.format(selectedItem.getCreationDate()));

        final WebView webView = customView.findViewById(R.id.webview);
        WebSettings W_settings = webView.getSettings();
        // Overview mode with a wide viewport and an initial scale of 1 make the page open zoomed
        // out to fit the dialog's width.
        W_settings.setLoadWithOverviewMode(true);
        W_settings.setUseWideViewPort(true);
        webView.setInitialScale(1);
        webView.loadUrl(selectedItem.getUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page load in this same WebView rather than being
                // handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isPreviewLoading = false;
                // Hides the loader only while the dialog is still showing; if the user has already
                // closed it, the lookup is skipped.
                if (alertDialog.isShowing()) {
                    alertDialog.findViewById(R.id.progress_webview).setVisibility(View.INVISIBLE);
                }
            }
        });


        View close = customView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        View download = customView.findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Dismissing first also clears the preview flag through the dismiss listener; the
                // URL and file name come from selectedItem at click time.
                alertDialog.dismiss();
                downloadImage(selectedItem.getUrl());
            }
        });

        isPreviewLoading = true;
        alertDialog = builder.show();
    }
    //endregion

    //region ================================================================| DOWNLOAD GIF
    private void downloadImage(final String url) {
        // Cancels any earlier download and sets the bar to zero first, so only one download drives
        // the bar at a time. The target is the public Downloads folder, named from the creation
        // date's string form plus ".gif", so downloading the same alert again writes to the same
        // path. The URL is percent-decoded before Ion loads it.
        resetDownload();

        File appFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + selectedItem.getCreationDate() + ".gif");

        viewBinding.downloader.setVisibility(View.VISIBLE);
        downloadManager = Ion.with(getActivity())
                .load(Uri.decode(url))
                .progressBar(viewBinding.downloader)
                .progressDialog(null)
                .progressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // The percentage is computed in long before the cast: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25.
                        viewBinding.downloader.setProgress((int) (downloaded * 100 / total));
                    }
                })
                .write(appFile);
        downloadManager.setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // A screen already left has nothing to show the result on.
                        if (getActivity() == null) return;
                        // A download cancelled for a newer one leaves that one its bar and reference.
                        if (e instanceof CancellationException) return;
                        viewBinding.downloader.setVisibility(View.GONE);
                        if (e == null) {
                            Utils.showToastLong(getActivity(), "Se completó la descarga. La imagen se agregó al Album de imagenes.");

                            // Ask the media scanner to index the downloaded file
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // The scan broadcast lets media apps index the new file.
                            intent.setData(Uri.fromFile(file));
                            getActivity().sendBroadcast(intent);
                        } else {
                            Utils.showToastLong(getActivity(), "No se pudo completar la descarga. Habilite los permisos para guardar archivos y compruebe su conexión a Internet");
                        }

                        // Clearing the reference keeps a later resetDownload from cancelling a
                        // finished future.
                        downloadManager = null;
                    }
                });
    }

    /**
     * Stops any running download, drops its reference and sets the bar back to zero.
     */
    void resetDownload() {
        if (downloadManager != null) {
            downloadManager.cancel();
            downloadManager = null;
        }

        viewBinding.downloader.setProgress(0);
    }

    /**
     * Below Marshmallow, storage permission is granted at install time. Otherwise the save folder
     * is checked only when Utils reports the permission, and if it does not,
     * WRITE_EXTERNAL_STORAGE is requested with request code 2.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Snapshots.checkSaveFolder();
        } else if (Utils.isStoragePermissionGranted(getActivity())) {
            Snapshots.checkSaveFolder();
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // Code 2 matches the request in checkPermissions; the outcome is only logged, and
            // nothing else changes.
            case 2: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LCL.d("AlertsFragment onRequestPermissionsResult: OK");
                } else {
                    LCL.d("AlertsFragment onRequestPermissionsResult: NOT OK");
                }
                break;
            }

            default:
                LCL.d("AlertsFragment onRequestPermissionsResult: Permiso denegado");
                break;
        }
    }
    //endregion
}
