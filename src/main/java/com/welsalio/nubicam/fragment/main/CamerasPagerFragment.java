/*
 * Shows the user's cameras as swipeable pages in a ViewPager and runs per-camera actions from the
 * buttons around it. Each onStart fetches the camera list with Retrofit. setCameras copies a
 * non-empty result into camerasListed, and displaySelectedCamera rebuilds the adapter and jumps to
 * currentCameraPos_. The button handlers store the pager position in currentCameraPos_ before
 * opening another activity, so the next reload lands on the same camera. The status buttons send a
 * new alert status to the server and redraw the icons from the reply. Two overlay bubbles,
 * notification settings and license details, are tracked by boolean flags and closed on pause and
 * when a page is touched.
 */
package com.welsalio.nubicam.fragment.main;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.common.base.Strings;
import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.CameraStatus;
import com.welsalio.domain.model.License;
import com.welsalio.domain.service.CameraService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.CameraAlertsActivity;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.activity.CameraSettingsActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.databinding.FragmentCameraPagerBinding;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.Utils;
import com.welsalio.nubishop.NubiShopActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CamerasPagerFragment extends Fragment {
    /**
     * Index into camerasListed of the camera to show after a reload. setCameras resets it to 0
     * when the new list is too short for it.
     */
    private int currentCameraPos_= 0;
    private Toolbar camerasToolbar;
    /**
     * True while the notifications bubble is shown; set and cleared only by
     * openNotificationSettings and closeNotificationSettings.
     */
    private boolean isSettingsOpened;
    /**
     * Set by openLicenseDetails and cleared by closeLicenseDetails.
     */
    private boolean isLicenseOpened;
    private FragmentCameraPagerBinding viewBinding;
    /**
     * Stays null until the first non-empty camera response. An empty response leaves it as it was,
     * so every reader checks it or runs only after a page exists.
     */
    private List<Camera> camerasListed;
    /**
     * Built once in onViewCreated and reused by every request with show and hide.
     */
    private ProgressDialog progressDialog;
    private CameraStatus currentCameraStatus;
    /**
     * True from onCreateView until onDestroyView. setCameras checks it so a reply that arrives
     * after the view is gone touches no bindings.
     */
    private boolean iAmAlive;
    /**
     * Goes back to the first camera. When no list has loaded yet, both this and
     * displaySelectedCamera do nothing.
     */
    public void setDefaultCamera() {
        currentCameraPos_ = 0;
        if(camerasListed != null) {
            // get(0) is safe here because camerasListed is only ever assigned a non-empty list.
            WelsalioApplication.getInstance().setLastCameraSelected(camerasListed.get(0));
        }
        displaySelectedCamera();
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        iAmAlive = true;
        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_camera_pager, container, false);
        // On a first creation camerasListed is still null, so this only resets the position to 0.
        setDefaultCamera();
        return viewBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Cleared before teardown so Retrofit callbacks still pending skip setCameras.
        iAmAlive = false;
        progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LCL.d("CamerasPagerFragment:onViewCreated: Openning details fro camera in position " + currentCameraPos_);
        // Hides the activity's own toolbar so the cameras toolbar below can act as the action bar
        // while this fragment is shown.
        getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);

        camerasToolbar = view.findViewById(R.id.cameras_toolbar);
        camerasToolbar.setTitleTextColor(getResources().getColor( android.R.color.white) );
        ((AppCompatActivity)getActivity()).setSupportActionBar(camerasToolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        camerasToolbar.setTitle(getResources().getString(R.string.nav_title_camera));
        getActivity().setTitle(getResources().getString(R.string.nav_title_camera));

        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        // The drawer toggle is tied to camerasToolbar, so the navigation icon on this fragment's
        // toolbar opens the activity drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, camerasToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();



        viewBinding.btnAddCams.setOnClickListener(getBtnAddCameraOnClickListener());
        viewBinding.btnAlerts.setOnClickListener(getBtnAlertsOnClickListener());
        viewBinding.btnSettings.setOnClickListener(getBtnSettingsOnClickListener());

        // Keeps one page on each side of the current one alive.
        viewBinding.camerasPager.setOffscreenPageLimit(1);
        viewBinding.camerasPager.addOnPageChangeListener(getCamerasPagerChangeListener());
        viewBinding.btnCameraDetails.setOnClickListener(getBtnCameraDetailsOnClickListener());
        viewBinding.btnNotifications.setOnClickListener(getBtnNotificationsOnClickListener());
        viewBinding.btnWatching.setOnClickListener(getBtnWatchingOnClickListener());
        viewBinding.btnSilent.setOnClickListener(getBtnSilentOnClickListener());
        viewBinding.btnPrivate.setOnClickListener(getBtnPrivateOnClickListener());

        // ProgressDialog.show displays the loader at once. Creating it here, before onStart, means
        // getCameras always has a dialog to show.
        progressDialog = ProgressDialog.show(getActivity(), null, null, true);
        // The custom layout replaces the default spinner content, and the transparent background
        // leaves only the loader view visible, centered.
        progressDialog.setContentView(R.layout.loader_view);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.getWindow().setGravity(Gravity.CENTER);

    }

    private View.OnClickListener getBtnPrivateOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going private asks for confirmation first. The dialog cannot be dismissed by
                // tapping outside, so the user must choose OK or cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.warning_dialog_title));
                builder.setMessage(getString(R.string.warning_disable_recording_text));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is sent only on OK. Cancel just closes the dialog and leaves
                        // the status unchanged.
                        updateCameraStatus("privado");
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        };
    }

    private View.OnClickListener getBtnNotificationsOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the notifications bubble rather than only opening it.
                switchCameraMods();
            }
        };
    }

    private View.OnClickListener getBtnCameraDetailsOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCameraDetails();
            }
        };
    }


    private ViewPager.OnPageChangeListener getCamerasPagerChangeListener(){
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                LCL.d("Selected camera on position:" + position);
                // The reload in onStart returns to the camera last viewed.
                currentCameraPos_ = position;
                // Each page shows the same background image, so the toolbar title is what tells
                // the cameras apart.
                camerasToolbar.setTitle(camerasListed.get(position).getName().toUpperCase(Locale.getDefault()));
                // Both updates read getCurrentItem, which already equals position when this
                // callback runs.
                updateCameraAlertStatus();
                updateLicenseStatus();

                // With settings open, switchCameraMods closes them. With only the license open it
                // opens the settings bubble, which closes the license bubble through
                // openNotificationSettings.
                if(isSettingsOpened || isLicenseOpened){
                    switchCameraMods();
                }
                WelsalioApplication.getInstance().setLastCameraSelected(camerasListed.get(position));
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Fires on every scroll state change, so with a single camera each swipe attempt
                // can show the toast more than once.
                if (camerasListed.size() <= 1) {
                    Toast.makeText(getActivity(), R.string.no_more_cameras_available, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
    private View.OnClickListener getBtnAlertsOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlerts();
            }
        };
    }

    private View.OnClickListener getBtnSettingsOnClickListener(){
        return view -> {
            // Stores the pager position before leaving, so the reload in onStart on return shows
            // this camera again.
            currentCameraPos_ = viewBinding.camerasPager.getCurrentItem();
            if (camerasListed != null) {
                Camera cameraSelected = camerasListed.get(currentCameraPos_);
                Intent intent = new Intent(getActivity(), CameraSettingsActivity.class);
                // The camera goes to the activity as a Parceler wrapper under the "CAMERA" key;
                // openCameraDetails and openAlerts use the same key.
                intent.putExtra("CAMERA", Parcels.wrap(cameraSelected));
                startActivity(intent);
            }
        };
    }

    private View.OnClickListener getBtnAddCameraOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).addCameras(view);
            }
        };
    }

    /**
     * Chooses among three views for the current camera: a real license shows its details, a
     * non-empty planZero shows the fixed light-plan text, and otherwise the shop opens.
     */
    private View.OnClickListener getBtnLicenseOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getView is checked because the listener may fire after the view is torn down,
                // when the bindings are gone.
                if (camerasListed != null && camerasListed.size() > 0 && getView() != null) {
                    Camera camera = camerasListed.get(viewBinding.camerasPager.getCurrentItem());
                    if(camera.getLicense() != null){
                        // Closes the notifications bubble first so the two bubbles do not overlap.
                        // The planZero branch does not do this.
                        closeNotificationSettings();
                        showLicenseDetails(camera.getLicense());
                    } else {
                        if (!Strings.isNullOrEmpty(camera.getPlanZero())) {
                            showPlanZeroDetails(camera.getPlanZero());
                        } else {
                            showNubiShop();
                        }
                    }
                }

            }
        };
    }

    private void showNubiShop() {
        Intent intent = new Intent(getActivity(), NubiShopActivity.class);
        // The shop receives the logged user, the authorization and the id of the camera on screen,
        // all taken at the moment of the tap.
        intent.putExtra("USER_EMAIL", WelsalioApplication.getInstance().getLoggedUser());
        intent.putExtra("USER_AUTHORIZATION", WelsalioApplication.getInstance().getAuthorization());
        intent.putExtra("USER_CAMERA_ID", camerasListed.get(viewBinding.camerasPager.getCurrentItem()).getId());
        // Saves the position so the reload after returning from the shop stays on this camera.
        currentCameraPos_ = viewBinding.camerasPager.getCurrentItem();
        startActivity(intent);
    }


    private View.OnClickListener getBtnWatchingOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent at once, with no confirmation, unlike the private mode.
                updateCameraStatus("alerta");
            }
        };
    }

    private View.OnClickListener getBtnSilentOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateCameraStatus("silencio");
            }
        };
    }



    private void showPlanZeroDetails(String planZero) {
        // Called before the texts are set; openLicenseDetails toggles visibility, so a second tap
        // hides the bubble again.
        openLicenseDetails();
        // The fixed texts are shown whatever planZero holds.
        viewBinding.licenseCode.setText("Plan light");
        viewBinding.licenseName.setText("Solo previsualización de eventos, sin grabaciones");
        viewBinding.licenseExpiration.setText("No expira");
    }

    private void showLicenseDetails(final License license) {
        if (license != null) {
            openLicenseDetails();
            viewBinding.licenseCode.setText(license.getLicense_code());
            viewBinding.licenseName.setText(license.getProduct_name());
            // A missing expiration date shows License.DEFAULT_EXPIRATION_DATE; otherwise the date
            // is formatted in GMT as day/month/four-digit year.
            viewBinding.licenseExpiration.setText(license.getExpiration_date() == null ? License.DEFAULT_EXPIRATION_DATE
                    : Utils.toGMTWithPattern(license.getExpiration_date(), "dd/MM/yyyy"));
        }
    }
    private void openLicenseDetails() {
        isLicenseOpened = true;
        // Flips the current visibility instead of forcing it on, so the license button acts as a
        // show/hide toggle for the bubble and its arrow.
        viewBinding.licenseBubble.setVisibility(viewBinding.licenseBubble.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        viewBinding.licenseArrow.setVisibility(viewBinding.licenseArrow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void closeLicenseDetails() {
        isLicenseOpened = false;
        viewBinding.licenseBubble.setVisibility(View.GONE);
        viewBinding.licenseArrow.setVisibility(View.GONE);
    }

    @Override
   public void onStart(){
        super.onStart();
        /* CHANGE STATUS BAR COLOR */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the status bar is painted black; older versions only support a
            // translucent status bar.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Reloads on every start, including each return from the settings, detail, alerts and shop
        // activities, so edits made there show up here.
        getCameras();
        WelsalioApplication.getInstance().setFlagRefreshCameras(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open bubble so the screen comes back clean after the fragment resumes.
        if(isSettingsOpened){
            closeNotificationSettings();
        }
        if (isLicenseOpened) {
            closeLicenseDetails();
        }

    }

    private void openNotificationSettings() {
        isSettingsOpened = true;
        // Only one bubble is shown at a time; the camera details button is hidden while the
        // settings bubble covers its place.
        closeLicenseDetails();
        viewBinding.btnCameraDetails.setVisibility(View.GONE);
        viewBinding.notificationsArrow.setVisibility(View.VISIBLE);
        viewBinding.notificationsBubble.setVisibility(View.VISIBLE);
    }

    private void closeNotificationSettings(){
        isSettingsOpened = false;
        viewBinding.notificationsArrow.setVisibility(View.GONE);
        viewBinding.notificationsBubble.setVisibility(View.GONE);
        // Restores the details button that openNotificationSettings hid.
        viewBinding.btnCameraDetails.setVisibility(View.VISIBLE);
    }

    /**
     * Pages are built from the outer camerasListed, so getCount always reflects the current field.
     * displaySelectedCamera creates a new adapter after every load.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return camerasListed.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.cameras_item, container, false);
            // The cast assumes the root of cameras_item is an ImageView; destroyItem relies on the
            // same cast.
            ImageView backgroundImageView = (ImageView) itemView;
            backgroundImageView.setImageResource(R.drawable.background_cameras);
            backgroundImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching a page closes whichever bubble is open. Returning true consumes the
                    // touch event.
                    if(isSettingsOpened){
                        switchCameraMods();
                    }
                    if(isLicenseOpened){
                        closeLicenseDetails();
                    }
                    return true;
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }
    private void getCameras() {
        progressDialog.show();
        // Builds a user service with the stored authorization and asks for the cameras of the
        // logged-in id.
        UserService userService = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
        Call<List<Camera>> call = userService.getCameras(WelsalioApplication.getInstance().getLoggedId());

        call.enqueue(new Callback<List<Camera>>() {
            @Override
            public void onResponse(@NonNull Call<List<Camera>> call, @NonNull Response<List<Camera>> response) {
                progressDialog.hide();
                // Codes above 400 are errors: 401 means the credentials expired and the user is
                // logged out; any other is shown as a generic error.
                if (response.code() > 400) {
                    if(response.code() == 401) {
                        Utils.showErrorCredentialExpired(getActivity());
                        MainActivity.logOut(getActivity());
                    } else {
                        showError();
                    }
                } else {
                    // Only 200 carries a list. Any other code up to 400, such as 204 or 400
                    // itself, is handled as an empty list, which shows the no-cameras state.
                    if (response.code() == 200) {
                        setCameras(response.body());
                    } else {
                        setCameras(new ArrayList<>());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Camera>> call, Throwable t) {
                progressDialog.hide();
                // A failure after the fragment is detached shows nothing, because getActivity is
                // then null.
                if(getActivity() != null) {
                    showError();
                }
            }
        });
    }
    private void displaySelectedCamera() {
        if(camerasListed != null) {
            // A new adapter is needed each time because the camera list may have changed size.
            viewBinding.camerasPager.setAdapter(new CustomPagerAdapter(getActivity()));
            viewBinding.pagerDots.setupWithViewPager(viewBinding.camerasPager);
            LCL.d("setCameras current: " + currentCameraPos_);
            // The position is set before the title and status updates because those read
            // getCurrentItem.
            viewBinding.camerasPager.setCurrentItem(currentCameraPos_);
            camerasToolbar.setTitle(camerasListed.get(currentCameraPos_).getName().toUpperCase(Locale.getDefault()));
            updateLicenseStatus();
            updateCameraAlertStatus();
        }
    }
    private void setCameras(List<Camera> cameras) {
        if(!iAmAlive) return;
        // With no cameras, the alerts, notifications and license buttons become invisible but
        // still take their space in the layout.
        viewBinding.btnAlerts.setVisibility(cameras.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        viewBinding.btnNotifications.setVisibility(cameras.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        viewBinding.btnLicense.setVisibility(!cameras.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        if (cameras.isEmpty()) {
            // The details button turns into a non-clickable "no cameras" label. camerasListed is
            // left unchanged in this case.
            viewBinding.btnCameraDetails.setClickable(false);
            viewBinding.btnCameraDetails.setBackgroundResource(R.drawable.shape_black_transparent_rounded_solid);
            viewBinding.btnCameraDetails.setText(getResources().getString(R.string.you_have_no_cameras));
        } else {
            viewBinding.btnCameraDetails.setVisibility(View.VISIBLE);
            viewBinding.btnCameraDetails.setClickable(true);
            viewBinding.btnCameraDetails.setText(R.string.camera_details);
            WelsalioApplication.getInstance().setCamerasAvailable(cameras);
            // Clamps a stale position. For example, position 2 with a new list of 2 cameras gives
            // 2 <= 2, so it falls back to camera 0.
            if (cameras.size() <= currentCameraPos_) {
                currentCameraPos_ = 0;
            }
            WelsalioApplication.getInstance().setLastCameraSelected(cameras.get(currentCameraPos_));
            // Keeps its own copy, so later changes to the response list do not affect the pager.
            camerasListed = new ArrayList<>(cameras);
            displaySelectedCamera();
        }
    }
    private void openCameraDetails() {
        if (camerasListed != null && camerasListed.size() > 0) {
            // Reads the live pager position instead of the stored field, which can lag behind
            // swipes.
            currentCameraPos_ = viewBinding.camerasPager.getCurrentItem();
            LCL.d("CamerasPagerFragment:onActivityResult: Openning details fro camera in position " + currentCameraPos_);

            Camera cameraSelected = camerasListed.get(currentCameraPos_);
            Intent intent = new Intent(getActivity(), CameraDetailActivity.class);
            intent.putExtra("CAMERA", Parcels.wrap(cameraSelected));
            startActivity(intent);
        }
    }
    private void switchCameraMods() {
        // Does nothing when no camera is loaded, so the bubble cannot open on an empty screen.
        if (camerasListed != null && camerasListed.size() > 0) {
            if(isSettingsOpened){
                closeNotificationSettings();
            } else {
                openNotificationSettings();
            }
        }
    }


    private void updateCameraAlertStatus() {
        if (camerasListed != null && camerasListed.size() > 0 && getView() != null) {
            // The status is read from the camera on screen, not from currentCameraPos_.
            currentCameraStatus = camerasListed.get(viewBinding.camerasPager.getCurrentItem()).getAlertStatus();
            if(currentCameraStatus != null){
                // Only "alerta", "silencio" and "privado" change the icons; any other string
                // leaves them as they were.
                switch (currentCameraStatus.getStatus()) {
                    case "alerta":
                        viewBinding.btnNotifications.setImageResource(R.drawable.activar_alertas_on);
                        viewBinding.btnWatchingImage.setImageResource(R.drawable.activar_alertas_on);
                        viewBinding.btnSilentImage.setImageResource(R.drawable.silencio_off);
                        viewBinding.btnPrivateImage.setImageResource(R.drawable.privado_off);
                        // The details button is light blue in both the alert and silent modes, and
                        // dark only in private mode.
                        viewBinding.btnCameraDetails.setBackgroundResource(R.drawable.shape_lightblue_rounded_solid);

                        break;
                    case "silencio":
                        viewBinding.btnNotifications.setImageResource(R.drawable.silencio_on);
                        viewBinding.btnWatchingImage.setImageResource(R.drawable.activar_alertas_off);
                        viewBinding.btnSilentImage.setImageResource(R.drawable.silencio_on);
                        viewBinding.btnPrivateImage.setImageResource(R.drawable.privado_off);
                        viewBinding.btnCameraDetails.setBackgroundResource(R.drawable.shape_lightblue_rounded_solid);

                        break;
                    case "privado":
                        viewBinding.btnNotifications.setImageResource(R.drawable.privado_on);
                        viewBinding.btnWatchingImage.setImageResource(R.drawable.activar_alertas_off);
                        viewBinding.btnSilentImage.setImageResource(R.drawable.silencio_off);
                        viewBinding.btnPrivateImage.setImageResource(R.drawable.privado_on);
                        viewBinding.btnCameraDetails.setBackgroundResource(R.drawable.shape_black_transparent_rounded_solid);
                        break;
                }
            } else {
                // A camera with no status yet is drawn the same as "alerta".
                viewBinding.btnNotifications.setImageResource(R.drawable.activar_alertas_on);
                viewBinding.btnWatchingImage.setImageResource(R.drawable.activar_alertas_on);
                viewBinding.btnSilentImage.setImageResource(R.drawable.silencio_off);
                viewBinding.btnPrivateImage.setImageResource(R.drawable.privado_off);
                viewBinding.btnCameraDetails.setBackgroundResource(R.drawable.shape_lightblue_rounded_solid);

            }

        }
    }

    private void updateCameraStatus(final String newStatus) {
        // Shown before the request; every path through the callbacks hides it again, except a
        // failure after the fragment has detached.
        progressDialog.show();
        CameraService cameraService = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());

        // The reply applies to the camera it was sent for, even if the user swiped meanwhile.
        final Camera cameraSelected = camerasListed.get(viewBinding.camerasPager.getCurrentItem());
        Call<CameraStatus> call = cameraService.updateCameraStatus(cameraSelected.getId(), newStatus);

        call.enqueue(new Callback<CameraStatus>() {
            @Override
            public void onResponse(@NonNull Call<CameraStatus> call, @NonNull Response<CameraStatus> response) {
                progressDialog.hide();
                if (response.code() > 400) {
                    if(response.code() == 401) {
                        Utils.showErrorCredentialExpired(getActivity());
                        MainActivity.logOut(getActivity());
                    } else {
                        showError();
                    }
                } else {
                    if (response.code() == 200) {
                        // recordStatus is 1 only when the server replies "privado"; for example, a
                        // reply of "silencio" stores 0.
                        int recordActive = response.body().getStatus().equals("privado") ? 1 : 0;
                        cameraSelected.setRecordStatus(recordActive);
                        // The shown status is taken from the server's reply, not from newStatus,
                        // so the icons follow what the server accepted. A camera without a status
                        // yet takes the reply as its status.
                        if (cameraSelected.getAlertStatus() == null) {
                            // Stores the reply object itself as the camera's status, so the next
                            // line then sets the same value again.
                            cameraSelected.setAlertStatus(response.body());
                        }
                        cameraSelected.getAlertStatus().setStatus(response.body().getStatus());
                        // Redraws from whichever camera is current, which is the updated one
                        // unless the user swiped while the request was running.
                        updateCameraAlertStatus();
                    }
                }
            }

            @Override
            public void onFailure(Call<CameraStatus> call, Throwable t) {
                // The dialog is hidden only while attached, so a failure after detaching does
                // nothing.
                if(getActivity() != null) {
                    progressDialog.hide();
                    showError();
                    LCL.d("Cameras Pager: Couldn't set camera detail");
                }
            }
        });
    }

    private void showError(){
        Utils.showErrorTryLater(getActivity());
    }
    private void openAlerts() {
        // Same flow as openCameraDetails, but it opens the alerts screen; the saved position
        // brings the reload back here.
        if(camerasListed != null && camerasListed.size() != 0) {
            currentCameraPos_  = viewBinding.camerasPager.getCurrentItem();
            Camera cameraSelected = camerasListed.get(currentCameraPos_);
            Intent intent = new Intent(getActivity(), CameraAlertsActivity.class);
            intent.putExtra("CAMERA", Parcels.wrap(cameraSelected));
            startActivity(intent);
        }
    }

    private void updateLicenseStatus() {
        Camera camera = camerasListed.get(viewBinding.camerasPager.getCurrentItem());
        // The no-license icon is shown only when both the license and planZero are null. Here an
        // empty planZero counts as present, while the click handler uses isNullOrEmpty.
        viewBinding.btnLicense.setImageResource(camera.getLicense() ==  null && camera.getPlanZero() == null  ? R.drawable.ic_no_license : R.drawable.ic_license_ok);
        // The listener is set again on every page change and reload; it looks up the current
        // camera when tapped, so the same listener serves every page.
        viewBinding.btnLicense.setOnClickListener(getBtnLicenseOnClickListener());
    }


}
