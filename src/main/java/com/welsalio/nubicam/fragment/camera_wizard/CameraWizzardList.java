/*
 * Lists cameras found for installation and lets the user pick one to activate. When none are
 * available, it lists the invalid cameras with their reason and offers support or close instead.
 * Both lists and a fast-install flag arrive as newInstance arguments and are read in
 * onViewCreated. In the available branch each radio button gets its list index as its view id, and
 * beginInstallation uses that id to index back into availableCameras. With fast install on,
 * onStart skips selection and installs the first camera at once.
 */
package com.welsalio.nubicam.fragment.camera_wizard;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsalio.domain.model.NewCamera;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.fragment.help.ContactSupportFragment;
import com.welsalio.nubicam.utils.ApiLogger;

import java.util.ArrayList;

public class CameraWizzardList extends WizardFragment {
    /**
     * Bundle keys for the two camera lists and the fast-install flag set in newInstance.
     */
    private static String AVAILABLE_CAMERA_LIST = "avilableCameraList";
    private static String INVALID_CAMERA_LIST = "invalidCameraList";
    private static String FAST_INSTALL = "FAST_INSTALL";

    private ArrayList<NewCamera> availableCameras;
    private ArrayList<NewCamera> invalidCameras;
    /**
     * Boxed and unboxed in onStart. onViewCreated runs before onStart in the fragment lifecycle,
     * so it is set by then.
     */
    private Boolean fastInstallEnabled;

    public static CameraWizzardList newInstance(ArrayList<NewCamera> cameraList, ArrayList<NewCamera> invalidCameraList, Boolean fastInstall) {
        Bundle args = new Bundle();
        args.putSerializable(AVAILABLE_CAMERA_LIST, cameraList);
        args.putSerializable(INVALID_CAMERA_LIST, invalidCameraList);
        // putBoolean takes a primitive, so a null fastInstall throws NullPointerException here.
        args.putBoolean(FAST_INSTALL, fastInstall);
        CameraWizzardList fragment = new CameraWizzardList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getStep() {
        return 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_wizzard_camera_list, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read back with unchecked casts. A null list passed to newInstance would make the size
        // check below throw.
        availableCameras = (ArrayList<NewCamera>) getArguments().get(AVAILABLE_CAMERA_LIST);
        invalidCameras = (ArrayList<NewCamera>) getArguments().get(INVALID_CAMERA_LIST);
        fastInstallEnabled = (Boolean) getArguments().get(FAST_INSTALL);

        // The branch depends only on the available list. For example, 0 available and 2 invalid
        // cameras gives invalid mode with two text rows.
        if (availableCameras.size() > 0) loadAvailableCamerasMode(view);
        else loadInvalidCamerasMode(view);

        view.findViewById(R.id.btn_close).setOnClickListener(getButtonCloseListener());

    }

    /**
     * Reuses the list layout's widgets. The not-found button becomes a support button and Next
     * becomes a close button. Rows are plain TextViews inside the RadioGroup, so nothing can be
     * selected.
     */
    private void loadInvalidCamerasMode(View view) {
        RadioGroup radioGroup = view.findViewById(R.id.available_camera_list);
        Button cantFindCameraButton = view.findViewById(R.id.available_camera_not_found);
        Button nextButton = view.findViewById(R.id.available_camera_next);
        TextView title = view.findViewById(R.id.available_camera_list_title);
        TextView message = view.findViewById(R.id.available_camera_list_message);

        title.setText(R.string.invalid_camera_list_title);
        message.setText(R.string.invalid_camera_list_message);
        cantFindCameraButton.setText(R.string.btn_text_support);
        cantFindCameraButton.setOnClickListener(getSupportButtonListener());
        nextButton.setText(R.string.close);
        nextButton.setOnClickListener(getBackButtonListener());

        for (int i=0;i<invalidCameras.size();i++){
            NewCamera camera = invalidCameras.get(i);
            TextView textView = new TextView(getActivity());
            // The suffix depends on isDisabled and is fixed text in code, not a string resource.
            if (camera.isDisabled()) {
                textView.setText("- SERIAL:  " + camera.getSerial() + "   - Deshabilitada");
            }else {
                textView.setText("- SERIAL:  " + camera.getSerial() + "   - En otro usuario");
            }
            radioGroup.addView(textView);
        }

    }

    private View.OnClickListener getBackButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        };
    }

    private View.OnClickListener getSupportButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the installation hash and install-intent count before switching to
                // support, as the other wizard screens do.
                WelsalioApplication.cleanInstallationHash();
                WelsalioApplication.cleanInstallIntent();

                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                transaction.replace(R.id.main_fragment, new ContactSupportFragment());
                transaction.commit();

            }
        };
    }

    private void loadAvailableCamerasMode(View view) {
        RadioGroup radioGroup = view.findViewById(R.id.available_camera_list);
        Button cantFindCameraButton = view.findViewById(R.id.available_camera_not_found);
        Button nextButton = view.findViewById(R.id.available_camera_next);
        TextView title = view.findViewById(R.id.available_camera_list_title);
        TextView message = view.findViewById(R.id.available_camera_list_message);

        title.setText(R.string.available_camera_list_title);
        message.setText(R.string.available_camera_list_message);

        cantFindCameraButton.setOnClickListener(getNotFoundButtonListener());
        nextButton.setOnClickListener(getNextButtonListener(view));
        updateCameraSerialText(radioGroup);

    }

    private View.OnClickListener getNextButtonListener(View view) {
        final RadioGroup radioGroup = view.findViewById(R.id.available_camera_list);
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked. Otherwise the id
                // equals the list index given in updateCameraSerialText.
                Integer id = radioGroup.getCheckedRadioButtonId();
                if (id == -1) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage(R.string.available_camera_list_pick_one_message);
                    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.create().show();
                } else {
                    // For example, if the second button is checked, id is 1 and
                    // availableCameras.get(1) is installed.
                    beginInstallation(id);

                }
            }
        };
    }

    private View.OnClickListener getNotFoundButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Can't find my camera" is routed to the error screen as THERE_IS_NO_CAMERA,
                // which shows the generic texts and logs three events.
                CameraWizzardLightError light = CameraWizzardLightError.newInstance(CameraWizzardLightError.ErrorType.THERE_IS_NO_CAMERA);
                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                transaction.replace(R.id.main_fragment, light);
                transaction.commit();

            }
        };
    }

    /**
     * Builds one radio button per available camera with a serial label. The reinstall note is
     * appended for cameras flagged for reinstall.
     */
    private void updateCameraSerialText(RadioGroup radioGroup) {

        for (int i=0;i<availableCameras.size();i++){
            NewCamera camera = availableCameras.get(i);
            String text = "- SERIAL:  " + camera.getSerial();

            if (camera.isForReinstall()) text += getString(R.string.available_camera_list_reinstall_message);
            RadioButton button = new RadioButton(getActivity());
            // The id must equal the index because beginInstallation reads
            // availableCameras.get(id).
            button.setId(i);
            button.setText(text);
            // With exactly one camera it is pre-checked, so Next installs it without the pick-one
            // dialog.
            if (availableCameras.size() == 1) button.setChecked(true);

            radioGroup.addView(button);
        }
    }

    private View.OnClickListener getButtonCloseListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        };
    }


    @Override
    public void onStart() {
        super.onStart();

        // Fast install always takes index 0. If the available list is empty, get(0) throws
        // IndexOutOfBoundsException in beginInstallation.
        if (fastInstallEnabled) beginInstallation(0);
    }

    private void beginInstallation(int id) {
        // Logs the start event before the screen changes.
        ApiLogger.logEvent("INSTALLATION","Starting installation","INFO_3005");
        // The chosen NewCamera goes to the activating screen, and the replace below discards this
        // list fragment.
        CameraWizzardActivating active = CameraWizzardActivating.newInstance(availableCameras.get(id));
        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, active);
        transaction.commit();
    }
}
