/*
 * Shows the last wizard screen. It says whether installation fully or partly succeeded, fetches
 * the installed camera by id from the camera service, and sends the Next button to the camera
 * detail screen or back to the main screen. The camera field is filled by getCamera's asynchronous
 * callback, and the click handler reads it at click time, so where Next goes depends on whether
 * that fetch has completed. stopLoading enables Next and hides the progress bar when a response
 * arrives, or on failure while still attached. Each view creation also stops API tracking and
 * clears the stored installation values.
 */
package com.welsalio.nubicam.fragment.camera_wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsalio.domain.model.Camera;
import com.welsalio.domain.service.CameraService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.utils.ApiLogger;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.Utils;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraWizzardFinal extends WizardFragment {

    /**
     * Bundle keys under which newInstance stores the success flag and the camera id read back in
     * onViewCreated.
     */
    private static String INSTALLATION_WAS_SUCCESSFUL = "InstallationWasSuccessful";
    private static String  CAMERA_ID = "CameraId";


    /**
     * Filled only by a non-error response in getCamera. It stays null after an error code or a
     * failed request, and Next then opens MainActivity instead of the detail screen.
     */
    private Camera camera;
    private Button next;
    private ProgressBar progressBar;

    /**
     * installedCamera is the camera id as text. getCamera parses it with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException during onViewCreated.
     */
    public static CameraWizzardFinal newInstance(String installedCamera, boolean success) {
        Bundle args = new Bundle();
        args.putSerializable(INSTALLATION_WAS_SUCCESSFUL, success);
        args.putSerializable(CAMERA_ID, installedCamera);
        CameraWizzardFinal fragment = new CameraWizzardFinal();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getStep() {
        return 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_wizzard_final, null);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.camera_installed);
        next = view.findViewById(R.id.btn_next);
        progressBar = view.findViewById(R.id.final_progress_bar);


        // Cast and unboxed directly, so a missing flag would throw NullPointerException;
        // newInstance always stores it.
        boolean success = (boolean) getArguments().get(INSTALLATION_WAS_SUCCESSFUL);
        // Starts the asynchronous fetch; the title and click handler below are set before any
        // result can arrive.
        getCamera((String)getArguments().getSerializable(CAMERA_ID));



        if (success)
            title.setText(R.string.camera_installed);
        else
            title.setText(R.string.camera_partially_installed);


        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set whether or not the camera loaded, so the refresh flag is raised on both
                // routes.
                WelsalioApplication.getInstance().setFlagRefreshCameras(true);

                if (camera != null){
                    WelsalioApplication.getInstance().setNewCamName(camera.getName());

                    Intent intent = new Intent(getActivity(), CameraDetailActivity.class);
                    // CLEAR_TOP, together with finish below, keeps the wizard activity off the
                    // back stack. Parceler wraps the camera so it can travel as an intent extra.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CAMERA", Parcels.wrap(camera));
                    intent.putExtra("ISNOTIFICATION", true);

                    startActivity(intent);
                    getActivity().finish();

                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        // Runs as soon as the view is created, not when Next is tapped, so tracking stops and the
        // installation values are cleared while this screen is showing.
        ApiLogger.stopTracking();
        WelsalioApplication.cleanInstallationsValues();

    }

    private void getCamera(String cameraId) {
        ((CameraService)ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization())).getCameraById(Integer.parseInt(cameraId)).enqueue(new Callback<Camera>() {
            @Override
            public void onResponse(Call<Camera> call, Response<Camera> response) {
                // Called before the status check so Next becomes usable on error codes too. For
                // example, a 404 is logged, camera stays null, and Next goes to MainActivity.
                stopLoading();
                if (response.code() > 400) {
                    // A 401 is treated as expired credentials: an error is shown and the user is
                    // logged out.
                    if (response.code() == 401) {
                        Utils.showErrorCredentialExpired(getActivity());
                        MainActivity.logOut(getActivity());
                    } else {
                        LCL.d("Cameras Wizzard Final: Couldn't get camera object, error code: " + response.code());
                    }
                    return;
                } else {
                    camera = response.body();
                }
            }

            @Override
            public void onFailure(Call<Camera> call, Throwable t) {
                // Returns early when the fragment is detached, so views and the activity are not
                // touched; the button then stays as the layout left it.
                if (getActivity() == null) return;
                stopLoading();
                LCL.d("Cameras Wizzard Final: Couldn't get camera object, printing stacktrace: ");
                t.printStackTrace();
            }
        });
    }

    /**
     * Touches view fields set in onViewCreated, so it must only run while the view exists.
     */
    private void stopLoading() {
        next.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

}
