/*
 * Shows and edits one camera's settings (name, recording mode, bandwidth, motion sensitivity,
 * audio and mirroring) and lets the user remove or unshare the camera. onCreateView takes the
 * camera from the "CAMERA" argument. onViewCreated wires each row's click listener and then starts
 * four asynchronous reads, and each read's callback fills its row and hides its spinner. Tapping a
 * row opens a dialog that preselects from the row's current text or tag; its OK button sends the
 * change through a CameraService call and, on success, updates the row or reads it again. Row tags
 * carry state between these steps: "0"/"1" strings for audio and mirroring and a CameraStatus
 * Integer for the recording type, while the bandwidth row's localized label decides whether audio
 * may change.
 */
package com.welsalio.nubicam.fragment.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.google.common.base.Strings;
import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.CameraStatus;
import com.welsalio.domain.model.Parameter;
import com.welsalio.domain.model.Profile;
import com.welsalio.domain.model.SharedUserResponse;
import com.welsalio.domain.service.CameraService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.databinding.FragmentCameraSettingsBinding;
import com.welsalio.nubicam.fragment.ProgrammedCameraFragment;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.Utils;

import java.util.List;

import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must pass the camera as a Parceler parcel under the "CAMERA" argument, because
 * onCreateView reads it unconditionally. Opening the schedule screen replaces the view with id
 * main_content in the host activity, so the host layout must contain it.
 */
public class CameraSettingsFragment extends Fragment {

    /**
     * Labels written to the mirroring and audio rows when their values are read from the camera: a
     * raw "1" shows STATUS_ON and any other value shows STATUS_OFF.
     */
    public static final String STATUS_ON = "ENCENDIDO";
    /**
     * Status sent with either recording type when the user picks continuous or motion recording in
     * the recording dialog.
     */
    public static final String COMMAND_START = "START";
    public static final String STATUS_OFF = "APAGADO";
    /**
     * Recording types sent by updateRecordTypeService. The scheduled option sends neither of them
     * and opens the schedule screen instead.
     */
    public static final String CAMERA_RECORD_TYPE_CONTINUOUS = "CONTINUOUS";
    // records motion detected in the devices
    public static final String CAMERA_RECORD_TYPE_MOTION = "MOTION";

    /**
     * Fallback level on the displayed 1 to 5 scale. It is sent when the dialog's text is empty,
     * and it is written to the row after a failed update, so the next dialog opens at level 1.
     */
    private static final String DEFAULT_SENSIBILITY_VALUE_TEXT = "1";
    /**
     * Bounds for the dialog's up and down buttons on the displayed scale. They are not the
     * camera's values, which parseSensibilityValue derives (level 5 is sent as "10").
     */
    private static final Integer MAX_SENSIBILITY = 5;
    private static final Integer MIN_SENSIBILITY = 1;

    // defines the camera motion detection sensitivity
    public static final String CAMERA_PARAM_MOTION_SENSITIVITY = "MOTION_SENSITIVITY";

    /**
     * Created in onCreateView. All rows, spinners and the record error message are reached through
     * it, and the callbacks use it only after checking that the fragment still has an activity.
     */
    private FragmentCameraSettingsBinding viewBinding;

    /**
     * The camera being edited. Its id goes into every service call, getShared() decides between
     * delete and unshare, and each recording-status read replaces its alert status.
     */
    private Camera camera;

    /**
     * Created in initViewsNew, where it is immediately hidden, and then reused by show and hide
     * around a removal. The removal flow therefore depends on initViewsNew having run.
     */
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_camera_settings, container, false);
        // Parcels.unwrap turns the Parceler wrapper back into the model. This replaces any camera
        // given earlier through setCamera.
        camera = Parcels.unwrap(getArguments().getParcelable("CAMERA"));
        return viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsNew();

        // The four reads below run at the same time and their replies arrive in any order. Each
        // reply touches only its own row, except that the mirroring read and the bandwidth read
        // both hide the sound row and later show it again.
        getSensibility();
        getCameraRecordingStatus();

        getCameraMirrorStatus();

        getCameraNetworkConsumption(); // this method get the bandwidth and audio setting
    }

    private void initViewsNew() {
        // ProgressDialog.show builds and displays the dialog. The loader layout, transparent
        // background and centring are then applied, and the dialog is hidden at once, so
        // removeCameraService can show it later without building it again.
        progressDialog = ProgressDialog.show(getActivity(), null, null, true);
        progressDialog.setContentView(R.layout.loader_view);
        // Not cancelable, so the back key cannot dismiss the loader while a removal request is
        // pending. Only onServiceResponse or onFailureService hides it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.hide();

        // An owner sees the remove label and anyone else sees the unshare label.
        // removeCameraService branches on the same "owner" test, so the label and the request sent
        // always agree.
        viewBinding.btnRemoveCamera.setText(getString(camera.getShared().contentEquals("owner") ? R.string.remove_camera : R.string.share_btn_text_unshare));
        viewBinding.btnRemoveCamera.setOnClickListener(getOnClickListenerBtnRemove());

        viewBinding.settingCameraNameValue.setText(camera.getName());
        viewBinding.settingCameraNameValue.setOnClickListener(getOnClickListenerCameraName());
        viewBinding.settingRecordingTypeValue.setOnClickListener(getOnClickListenerRecordingType());
        viewBinding.settingNetworkConsumptionValue.setOnClickListener(getOnClickListenerNetworkConsumption());
        viewBinding.settingSensibilityValue.setOnClickListener(getOnClickListenerSensibility());
        viewBinding.settingSoundStatusValue.setOnClickListener(getOnClickListenerSound());
        viewBinding.settingVideoMirroringValue.setOnClickListener(getOnClickListenerMirroring());
    }

    /**
     * Each of these factories wraps one dialog opener in a new stateless listener, so calling a
     * factory twice just gives two equivalent listeners.
     */
    private View.OnClickListener getOnClickListenerMirroring() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnOffMirroringDialog();
            }
        };
    }

    private View.OnClickListener getOnClickListenerSound() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnOffAudioDialog();
            }
        };
    }

    private View.OnClickListener getOnClickListenerSensibility() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSensibilityDialog();
            }
        };
    }

    private View.OnClickListener getOnClickListenerNetworkConsumption() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetworkConsumptionDialog();
            }
        };
    }

    private View.OnClickListener getOnClickListenerRecordingType() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordingTypesDialog();
            }
        };
    }

    private View.OnClickListener getOnClickListenerCameraName() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraNameDialog();
            }
        };
    }

    private View.OnClickListener getOnClickListenerBtnRemove() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCamera();
            }
        };
    }

    /**
     * Shared by the Cancel button of each settings dialog. Cancelling sends no request and leaves
     * the row as it was.
     */
    private DialogInterface.OnClickListener getCancelDialogListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
    }

    /**
     * Lets the user turn audio on or off. The dialog preselects from the sound row's tag and locks
     * both options while the bandwidth row shows the low label, because at low bandwidth
     * getCameraNetworkConsumption displays audio as off without asking the camera.
     */
    private void showOnOffAudioDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The fragment's view is passed as parent only so the layout params resolve; attachToRoot
        // is false because the builder places the view inside the dialog.
        final View dialogView = layoutInflater.inflate(R.layout.dialog_on_off_options, (ViewGroup) getView(), false);

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle("Configurar Sonido");
        alertDialogBuilder.setCancelable(false);

        final RadioGroup radioGroup = dialogView.findViewById(R.id.general_dialog_radio_group);
        // The tag is "0" or "1" once a read or a successful write has filled the row, and null if
        // neither has happened yet.
        final Object audioValue = viewBinding.settingSoundStatusValue.getTag();
        final TextView audioWarningText = dialogView.findViewById(R.id.audio_warning_text);

        final RadioButton optionOneButton = radioGroup.findViewById(R.id.general_dialog_option_1);
        final RadioButton optionTwoButton = radioGroup.findViewById(R.id.general_dialog_option_2);

        // Bandwidth is judged from the row's localized label, so this comparison and the one in
        // the OK handler must use the same string resource.
        final String netConsumptionValue = viewBinding.settingNetworkConsumptionValue.getText().toString();

        // With an empty bandwidth label (its read failed or is still pending), this whole block is
        // skipped: the options keep their layout state, nothing is checked, and OK later sends
        // nothing.
        if (!Strings.isNullOrEmpty(netConsumptionValue)) {
            if (netConsumptionValue.equalsIgnoreCase(getString(R.string.setting_network_consumption_low))) {
                // required bandwidth is low, cannot change the audio
                audioWarningText.setVisibility(View.VISIBLE);
                optionOneButton.setEnabled(false);
                optionTwoButton.setEnabled(false);
            } else {
                audioWarningText.setVisibility(View.GONE);
                optionOneButton.setEnabled(true);
                optionTwoButton.setEnabled(true);
            }

            // A tag of "1" checks option 1 and any other tag checks option 2. With no tag, neither
            // option is checked.
            if (audioValue != null) {
                if (audioValue.toString().equalsIgnoreCase("1")) {
                    optionOneButton.setChecked(true);
                } else {
                    optionTwoButton.setChecked(true);
                }
            }
        }

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The empty and low tests are repeated here, so while the options are locked OK
                // just closes the dialog without sending a request.
                if (!Strings.isNullOrEmpty(netConsumptionValue) && !netConsumptionValue.equalsIgnoreCase(getString(R.string.setting_network_consumption_low))) {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    final RadioButton radioButton = radioGroup.findViewById(selectedId);
                    // Nothing is sent while no option is checked (the audio read failed).
                    if (radioButton != null) {
                        // The checked button's layout tag is the value sent as AUDIO.
                        // setCameraParameter then stores that value as the row's tag, so the next
                        // dialog preselects it.
                        setCameraParameter("AUDIO", radioButton.getTag().toString());
                    }
                }
            }
        });
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, getCancelDialogListener());

        alertDialogBuilder.create();

        alertDialogBuilder.show();
    }

    /**
     * Lets the user switch video mirroring. Unlike audio, mirroring is not tied to the bandwidth
     * setting, and the dialog preselects from the mirroring row's "0"/"1" tag.
     */
    private void showOnOffMirroringDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View dialogView = layoutInflater.inflate(R.layout.dialog_on_off_options, (ViewGroup) getView(), false);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle("Configurar Espejado");
        alertDialogBuilder.setCancelable(false);
        final RadioGroup radioGroup = dialogView.findViewById(R.id.general_dialog_radio_group);
        final Object mirroringTag = viewBinding.settingVideoMirroringValue.getTag();

        // With no tag (the read failed or is still pending), neither option is checked and OK
        // sends nothing.
        if (mirroringTag != null) {
            if (mirroringTag.toString().equalsIgnoreCase("1")) {
                ((RadioButton) radioGroup.findViewById(R.id.general_dialog_option_1)).setChecked(true);
            } else {
                ((RadioButton) radioGroup.findViewById(R.id.general_dialog_option_2)).setChecked(true);
            }
        }

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The value sent is the checked RadioButton's tag; nothing is sent while no option
                // is checked (the mirroring read failed).
                int selectedId = radioGroup.getCheckedRadioButtonId();
                final RadioButton radioButton = radioGroup.findViewById(selectedId);
                if (radioButton != null) {
                    setCameraParameter("MIRROR", radioButton.getTag().toString());
                }
            }
        });

        alertDialogBuilder.setNegativeButton(android.R.string.cancel, getCancelDialogListener());

        alertDialogBuilder.create();

        alertDialogBuilder.show();
    }

    /**
     * Edits motion sensitivity on the displayed 1 to 5 scale. The counter starts from the row's
     * text, the up and down buttons step it within MIN_SENSIBILITY and MAX_SENSIBILITY, and OK
     * sends the counter text, which updateSensibilityService translates to the camera's scale.
     */
    private void showSensibilityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View viewInflated = layoutInflater.inflate(R.layout.dialog_sensibility, (ViewGroup) getView(), false);

        builder.setView(viewInflated);
        builder.setTitle(getResources().getString(R.string.spinner_network_sensitivity_level));
        builder.setCancelable(false);
        // Placeholder only. The later setPositiveButton call replaces it, because the builder
        // keeps the last label and listener set for a button.
        builder.setPositiveButton(android.R.string.ok, null);

        final Button sensibilityUp = viewInflated.findViewById(R.id.dialog_sensibility_up);
        final Button sensibilityDown = viewInflated.findViewById(R.id.dialog_sensibility_down);

        final TextView sensibilityText = viewInflated.findViewById(R.id.dialog_sensibility_value);
        // The counter starts from whatever the row shows: a level from 1 to 5 after a successful
        // read or write, and "1" after a failed write.
        sensibilityText.setText(viewBinding.settingSensibilityValue.getText());

        sensibilityUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The level is read back from the counter text on every press, so that text is the
                // only state. For example, at 4 a press shows 5, and a further press leaves 5
                // because 5 is not below MAX_SENSIBILITY.
                Integer currentSensibility = Integer.parseInt(((TextView) viewInflated.findViewById(R.id.dialog_sensibility_value)).getText().toString());
                if (currentSensibility < MAX_SENSIBILITY) {
                    currentSensibility += 1;
                    ((TextView) viewInflated.findViewById(R.id.dialog_sensibility_value)).setText(currentSensibility.toString());
                }
            }
        });

        sensibilityDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the up button. From 3 a press shows 2, and at 1 a press does nothing
                // because 1 is not above MIN_SENSIBILITY.
                Integer currentSensibility = Integer.parseInt(((TextView) viewInflated.findViewById(R.id.dialog_sensibility_value)).getText().toString());
                if (currentSensibility > MIN_SENSIBILITY) {
                    currentSensibility -= 1;
                    ((TextView) viewInflated.findViewById(R.id.dialog_sensibility_value)).setText(currentSensibility.toString());
                }
            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String newSensibilityValue = ((TextView) viewInflated.findViewById(R.id.dialog_sensibility_value)).getText().toString();
                // An empty counter falls back to level 1, which parseSensibilityValue sends as
                // camera value "2".
                if (!Strings.isNullOrEmpty(newSensibilityValue)) {
                    updateSensibilityService(newSensibilityValue);
                } else {
                    updateSensibilityService(DEFAULT_SENSIBILITY_VALUE_TEXT);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, getCancelDialogListener());
        builder.create();
        builder.show();
    }

    /**
     * Lets the user pick high, medium or low bandwidth and warns about the effect of medium and
     * low before anything is sent. The choice goes to setCameraNetworkConsumption, which then
     * reads the setting, and with it the audio row, again.
     */
    private void showNetworkConsumptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View viewInflate = layoutInflater.inflate(R.layout.dialog_network_consumption, (ViewGroup) getView(), false);
        final TextView warningText = viewInflate.findViewById(R.id.network_consumption_warning_text);

        final RadioGroup radioGroup = viewInflate.findViewById(R.id.custom_radio_group);
        final String currentNetworkConsumptionValue = viewBinding.settingNetworkConsumptionValue.getText().toString();

        // The listener is attached before the current option is checked below, so the matching
        // warning is already visible when the dialog opens. Item 2 shows the medium warning, item
        // 3 the low warning, and item 1 hides it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.network_consumption_item_1:
                        warningText.setVisibility(View.GONE);
                        break;
                    case R.id.network_consumption_item_2:
                        warningText.setText(getString(R.string.warning_change_to_medium));
                        warningText.setVisibility(View.VISIBLE);
                        break;
                    case R.id.network_consumption_item_3:
                        warningText.setText(getString(R.string.warning_change_to_low));
                        warningText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // A low label checks item 3, a medium label checks item 2, and any other non-empty label,
        // including the high one, checks item 1. With an empty label nothing is checked and OK
        // sends nothing.
        if (!Strings.isNullOrEmpty(currentNetworkConsumptionValue)) {
            if (currentNetworkConsumptionValue.equalsIgnoreCase(getString(R.string.setting_network_consumption_low))) {
                ((RadioButton) radioGroup.findViewById(R.id.network_consumption_item_3)).setChecked(true);
            } else if (currentNetworkConsumptionValue.equalsIgnoreCase(getString(R.string.setting_network_consumption_medium))) {
                ((RadioButton) radioGroup.findViewById(R.id.network_consumption_item_2)).setChecked(true);
            } else {
                ((RadioButton) radioGroup.findViewById(R.id.network_consumption_item_1)).setChecked(true);
            }
        }

        builder.setView(viewInflate);
        builder.setTitle(getResources().getString(R.string.spinner_network_bandwidth_level));
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        final RadioButton radioButton = radioGroup.findViewById(selectedId);
                        // Nothing is sent while no option is checked (the bandwidth read failed).
                        if (radioButton == null) {
                            return;
                        }
                        // The choice is decided by the button's visible label rather than its id,
                        // so each label must match a setting_network_consumption string. A label
                        // matching neither low nor medium sends HIGH.
                        String selectedConsumptionValue = radioButton.getText().toString();

                        if (!Strings.isNullOrEmpty(selectedConsumptionValue)) {
                            if (selectedConsumptionValue.equalsIgnoreCase(getActivity().getString(R.string.setting_network_consumption_low))) {
                                setCameraNetworkConsumption(camera.getId(), "LOW");
                            } else if (selectedConsumptionValue.equalsIgnoreCase(getActivity().getString(R.string.setting_network_consumption_medium))) {
                                setCameraNetworkConsumption(camera.getId(), "MEDIUM");
                            } else { // high consumption
                                setCameraNetworkConsumption(camera.getId(), "HIGH");
                            }
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, getCancelDialogListener());
        builder.create();
        builder.show();
    }

    /**
     * Offers continuous, motion or scheduled recording. Continuous and motion are sent at once
     * with COMMAND_START. The third option sends nothing here; it loads the user's profiles and
     * then opens the schedule screen.
     */
    private void showRecordingTypesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View viewInflate = layoutInflater.inflate(R.layout.dialog_recording_types, (ViewGroup) getView(), false);

        final RadioGroup radioGroup = viewInflate.findViewById(R.id.recording_radio_group);
        // The tag is an Integer written only by updateCameraRecordingStatus. Without one (the
        // status did not load, or has no profile) the dialog opens as for tag 0.
        final Object recordingTag = viewBinding.settingRecordingTypeValue.getTag();
        final int currentSetting = recordingTag == null ? 0 : (Integer) recordingTag;

        // 21: continuous, 22: motion, anything else: off or scheduled
        switch (currentSetting) {
            case CameraStatus.STATUS_CONTINUOUS:
                ((RadioButton) radioGroup.findViewById(R.id.recording_option_1)).setChecked(true);
                break;
            case CameraStatus.STATUS_MOTION:
                ((RadioButton) radioGroup.findViewById(R.id.recording_option_2)).setChecked(true);
                break;
            // Off shares option 3 with scheduled and unknown statuses, so a camera reported as off
            // opens with the scheduled option checked.
            case CameraStatus.STATUS_OFF:
            default:
                ((RadioButton) radioGroup.findViewById(R.id.recording_option_3)).setChecked(true);
                break;
        }

        builder.setView(viewInflate);
        builder.setTitle("Tipos de grabación");
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The checked id is read when OK is pressed. Option 3 goes through
                        // showProgrammedSubMenu, whose profile request must finish before the
                        // screen changes.
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.recording_option_1:
                                updateRecordTypeService(COMMAND_START, CAMERA_RECORD_TYPE_CONTINUOUS);
                                break;
                            case R.id.recording_option_2:
                                updateRecordTypeService(COMMAND_START, CAMERA_RECORD_TYPE_MOTION);
                                break;
                            case R.id.recording_option_3:
                                showProgrammedSubMenu();
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, getCancelDialogListener());
        builder.create();
        builder.show();
    }

    /** Gets the current status of the video mirroring*/
    private void getCameraMirrorStatus() {
        // The row stays disabled until a 200 reply fills its tag, so the mirroring dialog cannot
        // open on an unknown value. After a failure or another code, it stays disabled.
        viewBinding.settingVideoMirroringValue.setEnabled(false);
        viewBinding.progresBarVideoMirroring.setVisibility(View.VISIBLE);

        // The sound row is hidden here too and shown again by both callbacks below.
        // getCameraNetworkConsumption hides the same row, so this read's reply can show the sound
        // row before the audio value has arrived.
        viewBinding.settingSoundStatusValue.setVisibility(View.GONE);

        this.getCameraParameter("MIRROR", new Callback<Parameter>() {
            @Override
            public void onResponse(Call<Parameter> call, Response<Parameter> response) {
                // Only a reply with a body changes the screen; a reply without one leaves the
                // spinner and the disabled row as they are.
                if (response.body() != null && getActivity() != null) {
                    if (response.code() == 200) {
                        // A value of "1" shows STATUS_ON and stores tag "1"; any other value, such
                        // as "0" or "2", shows STATUS_OFF and stores tag "0".
                        viewBinding.settingVideoMirroringValue.setText(response.body().getValue().equals("1") ? STATUS_ON : STATUS_OFF);
                        viewBinding.settingVideoMirroringValue.setTag(!response.body().getValue().equals("1") ? "0" : "1");
                        viewBinding.settingVideoMirroringValue.setEnabled(true);
                    } else {
                        viewBinding.settingVideoMirroringValue.setEnabled(false);
                    }
                    viewBinding.progresBarVideoMirroring.setVisibility(View.GONE);

                    viewBinding.settingSoundStatusValue.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Parameter> call, Throwable t) {
                if (getActivity() != null) {
                    viewBinding.progresBarVideoMirroring.setVisibility(View.GONE);
                    viewBinding.settingSoundStatusValue.setVisibility(View.VISIBLE);
                    Utils.showErrorTryLater(getActivity());
                }
            }
        });
    }


    /**
     * Reads the AUDIO parameter. Within this class it is called only from
     * getCameraNetworkConsumption, and only for medium and high bandwidth.
     */
    private void getCameraAudioStatus() {
        viewBinding.settingSoundStatusValue.setVisibility(View.GONE);
        viewBinding.progresBarSoundStatus.setVisibility(View.VISIBLE);
        this.getCameraParameter("AUDIO", new Callback<Parameter>() {
            @Override
            public void onResponse(Call<Parameter> call, Response<Parameter> response) {
                if (response.body() != null && getActivity() != null) {
                    if (response.code() == 200) {
                        viewBinding.settingSoundStatusValue.setEnabled(true);
                        // setAudioValue fills both the label and the "0"/"1" tag that the audio
                        // dialog preselects from.
                        setAudioValue(response.body().getValue());
                    } else {
                        viewBinding.settingSoundStatusValue.setEnabled(false);
                    }
                    viewBinding.progresBarSoundStatus.setVisibility(View.GONE);
                    viewBinding.settingSoundStatusValue.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Parameter> call, Throwable t) {
                if (getActivity() != null) {
                    viewBinding.settingSoundStatusValue.setVisibility(View.VISIBLE);
                    viewBinding.progresBarSoundStatus.setVisibility(View.GONE);
                    Utils.showErrorTryLater(getActivity());
                }
            }
        });
    }

    /**
     * Writes the sound row's label and tag from a raw value: "1" gives STATUS_ON with tag "1", and
     * anything else gives STATUS_OFF with tag "0". Callers must pass a non-null value, because
     * equals is called on it.
     */
    private void setAudioValue(String value) {
        viewBinding.settingSoundStatusValue.setText(value.equals("1") ? STATUS_ON : STATUS_OFF);
        viewBinding.settingSoundStatusValue.setTag(!value.equals("1") ? "0" : "1");
    }

    /**
     * Reads the bandwidth setting and shows its localized label. Depending on the value, it either
     * displays audio as off (low or unknown) or starts the audio read (medium or high).
     * setCameraNetworkConsumption calls this again after each successful change, so the audio row
     * is refreshed along with it.
     */
    private void getCameraNetworkConsumption() {
        viewBinding.progresBarNetworkingStatus.setVisibility(View.VISIBLE);
        viewBinding.settingNetworkConsumptionValue.setVisibility(View.GONE);

        // The sound row is hidden here as well because what it shows depends on this reply.
        viewBinding.progresBarSoundStatus.setVisibility(View.VISIBLE);
        viewBinding.settingSoundStatusValue.setVisibility(View.GONE);

        final CameraService cameraService = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        cameraService.getCameraNetworkConsumption(camera.getId()).enqueue(new Callback<Parameter>() {
           @Override
           public void onResponse(Call<Parameter> call, Response<Parameter> response) {
               if (response.body() != null && getActivity() != null) {
                    if (response.code() == 200) {
                        // A missing value is treated as LOW: a body with a null value shows the
                        // low label with audio off.
                        String networkConsumption = response.body().getValue() == null ? "LOW" : response.body().getValue();

                        switch (networkConsumption) {
                            // Low bandwidth: audio is shown as off with tag "0", and the row
                            // appears straight away without reading AUDIO from the camera.
                            case "LOW":
                                viewBinding.settingNetworkConsumptionValue.setText(getString(R.string.setting_network_consumption_low));
                                setAudioValue("0");
                                viewBinding.progresBarSoundStatus.setVisibility(View.GONE);
                                viewBinding.settingSoundStatusValue.setVisibility(View.VISIBLE);
                                break;
                            case "MEDIUM":
                                viewBinding.settingNetworkConsumptionValue.setText(getString(R.string.setting_network_consumption_medium));
                                getCameraAudioStatus();
                                break;
                            case "HIGH":
                                viewBinding.settingNetworkConsumptionValue.setText(getString(R.string.setting_network_consumption_high));
                                getCameraAudioStatus();
                                break;
                            // Any unrecognised value is handled exactly like LOW.
                            default:
                                viewBinding.settingNetworkConsumptionValue.setText(getString(R.string.setting_network_consumption_low));
                                setAudioValue("0");
                                viewBinding.progresBarSoundStatus.setVisibility(View.GONE);
                                viewBinding.settingSoundStatusValue.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    // These lines run after every 200 reply and for other codes too. For medium
                    // and high, they hide the spinner that getCameraAudioStatus has just shown,
                    // while the sound row stays hidden until the audio reply arrives.
                    viewBinding.progresBarSoundStatus.setVisibility(View.GONE);
                    viewBinding.progresBarNetworkingStatus.setVisibility(View.GONE);
                    viewBinding.settingNetworkConsumptionValue.setVisibility(View.VISIBLE);
               }
           }

           // On failure the sound spinner is cleared, but the sound row is not shown here; the
           // mirroring read's callbacks are what make it visible again.
           @Override
           public void onFailure(Call<Parameter> call, Throwable t) {
               if (getActivity() != null) {
                   viewBinding.progresBarNetworkingStatus.setVisibility(View.GONE);
                   viewBinding.settingNetworkConsumptionValue.setVisibility(View.VISIBLE);

                   viewBinding.progresBarSoundStatus.setVisibility(View.GONE);
                   Utils.showErrorTryLater(getActivity());
               }
           }
       });
    }

    /**
     * Reads the recording status into the camera model; updateCameraRecordingStatus then turns it
     * into the row's label and Integer tag. It runs on start and again after each successful
     * updateRecordTypeService.
     */
    private void getCameraRecordingStatus() {
        viewBinding.progresBarRecordingType.setVisibility(View.VISIBLE);
        viewBinding.settingRecordingTypeValue.setVisibility(View.GONE);

        final CameraService cameraService = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        cameraService.getCameraRecordingStatus(camera.getId()).enqueue(new Callback<CameraStatus>() {
            @Override
            public void onResponse(Call<CameraStatus> call, Response<CameraStatus> response) {
                if (getActivity() != null) {

                    if (response.code() == 200) {
                        // The reply replaces the model's alert status, whose profile id
                        // showProgrammedSubMenu later matches against the user's profiles.
                        camera.setAlertStatus(response.body()); // update camera record status
                        updateCameraRecordingStatus();
                    } else {
                        // On any other code the row keeps its previous label and tag, and only a
                        // toast is shown.
                        Utils.showToast(getActivity(), "A ocurrido un error actualizando datos. Intente nuevamente");
                    }
                    viewBinding.progresBarRecordingType.setVisibility(View.GONE);
                    viewBinding.settingRecordingTypeValue.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CameraStatus> call, Throwable t) {
                if (getActivity() != null) {
                    viewBinding.progresBarRecordingType.setVisibility(View.GONE);
                    viewBinding.settingRecordingTypeValue.setVisibility(View.VISIBLE);
                    Utils.showErrorTryLater(getActivity());
                }
            }
        });
    }

    /**
     * Sends LOW, MEDIUM or HIGH while the row shows a spinner. Codes above 400 show an error, and
     * 401 also logs the user out. Any other reply triggers a new getCameraNetworkConsumption,
     * which redraws the label and the audio row from the camera instead of from the value sent.
     */
    private void setCameraNetworkConsumption(final int cameraId, final String networkConsumption) {
        viewBinding.settingNetworkConsumptionValue.setVisibility(View.GONE);
        viewBinding.progresBarNetworkingStatus.setVisibility(View.VISIBLE);

        final CameraService cameraService = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        cameraService.setCameraNetworkConsumption(cameraId, networkConsumption).enqueue(new Callback<Parameter>() {
            @Override
            public void onResponse(Call<Parameter> call, Response<Parameter> response) {
                if (getActivity() != null) {
                    viewBinding.settingNetworkConsumptionValue.setVisibility(View.VISIBLE);
                    viewBinding.progresBarNetworkingStatus.setVisibility(View.GONE);
                    if (response.code() > 400) {
                        if (response.code() == 401) {
                            Utils.showErrorCredentialExpired(getActivity());
                            MainActivity.logOut(getActivity());
                        } else {
                            Utils.showErrorTryLater(getActivity());
                        }
                    } else {
                        getCameraNetworkConsumption();
                    }
                }
            }

            @Override
            public void onFailure(Call<Parameter> call, Throwable t) {
                if (getActivity() != null) {
                    viewBinding.settingNetworkConsumptionValue.setVisibility(View.VISIBLE);
                    viewBinding.progresBarNetworkingStatus.setVisibility(View.GONE);
                    Utils.showErrorTryLater(getActivity());
                }
            }
        });
    }

    /**
     * Replaces the model used by later service calls. onCreateView overwrites it from the CAMERA
     * argument, so a camera set before the view is created does not persist.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Confirmation step before removal: only OK calls removeCameraService, and both buttons close
     * the dialog.
     */
    private void removeCamera() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(getString(R.string.warning_dialog_title));
        alertDialogBuilder.setMessage(getString(R.string.warning_removing_camera_text));

        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The request is started before the dismiss. Its callbacks act on the fragment and
                // its loader, not on this dialog.
                removeCameraService();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the shared loader, then deletes the camera if the user owns it, or removes only the
     * logged user's share otherwise. Both branches end in onServiceResponse or onFailureService,
     * and each of those hides the loader.
     */
    private void removeCameraService() {
        progressDialog.show();
        //Owner users can remove a camera, but guest users only can remove the shared camera.
        if (camera.getShared().contentEquals("owner")) {
            final CameraService service = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
            service.delete(camera.getId()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    onServiceResponse(response.code());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    onFailureService();
                }
            });
        } else {
            final UserService service = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
            // deleteShare receives the camera id and the logged user, so only that user's access
            // is removed and the camera itself remains.
            service.deleteShare(camera.getId(), WelsalioApplication.getInstance().getLoggedUser()).enqueue(new Callback<SharedUserResponse>() {
                @Override
                public void onResponse(Call<SharedUserResponse> call, Response<SharedUserResponse> response) {
                    onServiceResponse(response.code());
                }

                @Override
                public void onFailure(Call<SharedUserResponse> call, Throwable t) {
                    onFailureService();
                }
            });
        }
    }

    /**
     * Common end of both removal requests. Codes above 400 show an error (401 also logs out) and
     * keep the screen open. Otherwise the camera list is flagged for refresh, MainActivity is
     * started, and the host activity finishes.
     */
    private void onServiceResponse(Integer code) {
        if (getActivity() != null) {
            progressDialog.hide();
            if (code > 400) {
                if (code == 401) {
                    Utils.showErrorCredentialExpired(getActivity());
                    MainActivity.logOut(getActivity());
                } else {
                    Utils.showErrorTryLater(getActivity());
                }
            } else {
                WelsalioApplication.getInstance().setFlagRefreshCameras(true); //camera list needs to be updated

                // we start the main activity and clean the stack
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                // activities above it are cleared instead of stacking a second MainActivity on
                // top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                // The host activity is also finished explicitly, so this settings screen closes
                // even when it is not above MainActivity in the task.
                getActivity().finish();
            }
        }
    }

    /**
     * Network failure during removal: the loader is hidden, an error is shown, and the user stays
     * on this screen.
     */
    private void onFailureService() {
        if (getActivity() != null) {
            progressDialog.hide();
            Utils.showErrorTryLater(getActivity());
        }
    }

    /**
     * Sends a displayed level from 1 to 5 as the camera's MOTION_SENSITIVITY value through
     * parseSensibilityValue; for example, "3" is sent as "6". On success the row shows the
     * displayed level, not the value sent.
     */
    private void updateSensibilityService(final String newSensibilityValue) {
        viewBinding.settingSensibilityValue.setVisibility(View.GONE);
        viewBinding.progresBarSensibility.setVisibility(View.VISIBLE);

        final CameraService service = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        service.setCameraParameter(camera.getId(),  CAMERA_PARAM_MOTION_SENSITIVITY,parseSensibilityValue(newSensibilityValue)).enqueue(new Callback<Parameter>() {
            @Override
            public void onResponse(Call<Parameter> call, Response<Parameter> response) {
                // getView() is checked as well because the reply writes into rows of the
                // fragment's view through the binding.
                if (getView() != null && getActivity() != null) {
                    viewBinding.progresBarSensibility.setVisibility(View.GONE);
                    viewBinding.settingSensibilityValue.setVisibility(View.VISIBLE);
                    if (response.code() > 400) {
                        if (response.code() == 401) {
                            Utils.showErrorCredentialExpired(getActivity());
                            MainActivity.logOut(getActivity());
                        } else {
                            Utils.showErrorTryLater(getActivity());
                        }
                    } else {
                        viewBinding.settingSensibilityValue.setText(newSensibilityValue);

                        Toast.makeText(getActivity(), "La sensibilidad de la camara se actualizo correctamente", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Parameter> call, Throwable t) {
                if (getActivity() != null) {
                    viewBinding.progresBarSensibility.setVisibility(View.GONE);
                    viewBinding.settingSensibilityValue.setVisibility(View.VISIBLE);
                    // After a failed update the row's text is reset to "1", which is the level the
                    // sensitivity dialog opens with next time.
                    viewBinding.settingSensibilityValue.setText(DEFAULT_SENSIBILITY_VALUE_TEXT);

                    Utils.showErrorTryLater(getActivity());
                }
            }
        });
    }

    /**
     * Sends START with CONTINUOUS or MOTION. On success it only shows a toast and calls
     * getCameraRecordingStatus again, so the row changes according to the camera's reply rather
     * than the choice made.
     */
    private void updateRecordTypeService(String status, String recordingType) {
        viewBinding.progresBarRecordingType.setVisibility(View.VISIBLE);
        viewBinding.settingRecordingTypeValue.setVisibility(View.GONE);
        final CameraService service = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        service.updateCameraRecordingStatus(camera.getId(), status, recordingType).enqueue(new Callback<CameraStatus>() {
            @Override
            public void onResponse(Call<CameraStatus> call, Response<CameraStatus> response) {
                if (getActivity() != null) {
                    viewBinding.progresBarRecordingType.setVisibility(View.GONE);
                    viewBinding.settingRecordingTypeValue.setVisibility(View.VISIBLE);
                    if (response.code() > 400) {
                        if (response.code() == 401) {
                            Utils.showErrorCredentialExpired(getActivity());
                            MainActivity.logOut(getActivity());
                        } else {
                            Utils.showErrorTryLater(getActivity());
                        }
                    } else {
                        Utils.showToast(getActivity(), "El estado de grabación se actualizó correctamente.");
                        getCameraRecordingStatus();
                    }
                }
            }

            @Override
            public void onFailure(Call<CameraStatus> call, Throwable t) {
                if (getActivity() != null) {
                    viewBinding.progresBarRecordingType.setVisibility(View.GONE);
                    viewBinding.settingRecordingTypeValue.setVisibility(View.VISIBLE);
                    Utils.showErrorTryLater(getActivity());
                }
            }
        });
    }

    /**
     * Sets some camera parameters like audio or mirror settings
     *
     * @param cameraParam The parameter to configure (AUDIO, MIRROR)
     * @param value The value of the parameter
     */
    private void setCameraParameter(final String cameraParam, final String value) {
        // Only AUDIO and MIRROR have rows here. Any other parameter name is still sent, but no row
        // shows a spinner or gets updated.
        if (cameraParam.equalsIgnoreCase("AUDIO")) {
            viewBinding.settingSoundStatusValue.setVisibility(View.GONE);
            viewBinding.progresBarSoundStatus.setVisibility(View.VISIBLE);
        } else if (cameraParam.equalsIgnoreCase("MIRROR")) {
            viewBinding.settingVideoMirroringValue.setVisibility(View.GONE);
            viewBinding.progresBarVideoMirroring.setVisibility(View.VISIBLE);
        }

        final CameraService cameraService = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        cameraService.setCameraParameter(camera.getId(), cameraParam, value).enqueue(new Callback<Parameter>() {
            @Override
            public void onResponse(Call<Parameter> call, Response<Parameter> response) {
                if (getActivity() != null) {
                    // The row shows again, with its new value once the camera took it.
                    if (cameraParam.equalsIgnoreCase("AUDIO")) {
                        viewBinding.progresBarSoundStatus.setVisibility(View.GONE);
                        viewBinding.settingSoundStatusValue.setVisibility(View.VISIBLE);
                    } else if (cameraParam.equalsIgnoreCase("MIRROR")) {
                        viewBinding.progresBarVideoMirroring.setVisibility(View.GONE);
                        viewBinding.settingVideoMirroringValue.setVisibility(View.VISIBLE);
                    }
                    if (response.code() > 400) {
                        if (response.code() == 401) {
                            Utils.showErrorCredentialExpired(getActivity());
                            MainActivity.logOut(getActivity());
                        } else {
                            Utils.showErrorTryLater(getActivity());
                        }
                    } else {
                        Utils.showToast(getActivity(), "El parametro de la cámara se actualizó correctamente.");
                        // On success the row takes its label from the on/off string resources ("0"
                        // shows off, anything else on) and stores the value sent as its tag, so
                        // the next dialog preselects it.
                        if(cameraParam.equalsIgnoreCase("AUDIO")) {
                            viewBinding.settingSoundStatusValue.setText(TextUtils.equals(value, "0") ? getString(R.string.setting_dialog_status_off) : getString(R.string.setting_dialog_status_on));
                            viewBinding.settingSoundStatusValue.setTag(value);
                        } else if (cameraParam.equalsIgnoreCase("MIRROR")) {
                            viewBinding.settingVideoMirroringValue.setText(TextUtils.equals(value, "0") ? getString(R.string.setting_dialog_status_off) : getString(R.string.setting_dialog_status_on));
                            viewBinding.settingVideoMirroringValue.setTag(value);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Parameter> call, Throwable t) {
                // On failure an error is shown and the row becomes visible again, while its tag
                // keeps the previous value.
                if (getActivity() != null) {
                    Utils.showErrorTryLater(getActivity());

                    if(cameraParam.equalsIgnoreCase("AUDIO")) {
                        viewBinding.settingSoundStatusValue.setText(TextUtils.equals(value, "0") ? getString(R.string.setting_dialog_status_off) : getString(R.string.setting_dialog_status_on));
                        viewBinding.progresBarSoundStatus.setVisibility(View.GONE);
                        viewBinding.settingSoundStatusValue.setVisibility(View.VISIBLE);
                    } else if (cameraParam.equalsIgnoreCase("MIRROR")) {
                        viewBinding.settingVideoMirroringValue.setText(TextUtils.equals(value, "0") ? getString(R.string.setting_dialog_status_off) : getString(R.string.setting_dialog_status_on));
                        viewBinding.progresBarVideoMirroring.setVisibility(View.GONE);
                        viewBinding.settingVideoMirroringValue.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Shared by the mirroring and audio reads. Each passes its own callback, which Retrofit on
     * Android runs on the main thread, so the callbacks can touch views directly.
     */
    private void getCameraParameter(final String parameter, Callback<Parameter> callback) {
        final CameraService cameraService = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        cameraService.getCameraParameter(camera.getId(), parameter).enqueue(callback);
    }

    /**
     * Loads the logged user's profiles and picks the one matching the camera's current profile id.
     * It then opens the schedule screen with that profile, or with null when none matches or the
     * reply is not 200.
     */
    private void showProgrammedSubMenu() {
        final UserService service = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
        service.getProfiles(WelsalioApplication.getInstance().getLoggedId()).enqueue(new Callback<List<Profile>>() {
            @Override
            public void onResponse(Call<List<Profile>> call, Response<List<Profile>> response) {
                if (getActivity() != null) {
                    // The camera's current profile, if it is one of the user's, fills the schedule
                    Profile profileToUse = null;
                    if (response.code() == 200) {
                        for (Profile profile : response.body()) {
                            // Ids are compared as strings, so profile id 7 matches "7". If several
                            // profiles match, the last one in the list wins.
                            if (String.valueOf(profile.getId()).equals(camera.getAlertStatus().getProfileId())) {
                                profileToUse = profile;
                            }
                        }
                    }
                    showProgrammedSubMenu(profileToUse);
                }
            }

            @Override
            public void onFailure(Call<List<Profile>> call, Throwable t) {
                Utils.showErrorTryLater(getActivity());
            }
        });
    }

    /**
     * Replaces the main_content container with a ProgrammedCameraFragment for this camera.
     * addToBackStack lets the back key return to these settings. profileToUse may be null.
     */
    private void showProgrammedSubMenu(Profile profileToUse) {
        final FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        ProgrammedCameraFragment programmedCameraFragment = new ProgrammedCameraFragment();
        programmedCameraFragment.setCam(camera);
        programmedCameraFragment.setProfileToUse(profileToUse);
        fragmentTransaction.replace(R.id.main_content, programmedCameraFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Asks for a new camera name. The dialog stays open and marks the field with an error for as
     * long as the field is empty.
     */
    private void showCameraNameDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View dialogView = layoutInflater.inflate(R.layout.dialog_change_camera_name, (ViewGroup) getView(), false);

        final EditText input = dialogView.findViewById(R.id.new_camera_name);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle("Cambiar nombre");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null); //Set to null. We override the onclick
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, getCancelDialogListener());

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        // The positive button exists only after show(), so its listener is replaced here. This
        // listener replaces the builder's automatic dismiss, which is why dismiss() is called
        // explicitly, and only for a valid name.
        Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected; a name made only of spaces is sent unchanged.
                if (!Strings.isNullOrEmpty(input.getText().toString())) {
                    updateCameraName(input.getText().toString());
                    dialog.dismiss();
                } else {
                    input.setError("Ingrese un nombre válido");
                }
            }
        });
    }

    /**
     * Sends the new name while the name row shows a spinner; the row is written only once the
     * reply arrives.
     */
    private void updateCameraName(final String newName) {
        viewBinding.progresBarCameraName.setVisibility(View.VISIBLE);
        viewBinding.settingCameraNameValue.setVisibility(View.INVISIBLE);

        final CameraService cameraService = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        cameraService.changeName(camera.getId(), newName).enqueue(new Callback<Camera>() {
            @Override
            public void onResponse(Call<Camera> call, Response<Camera> response) {
                if (getActivity() != null) {
                    if (response.code() > 400) {
                        // The row was never changed before the reply, so this writes the model's
                        // name back over the same text.
                        viewBinding.settingCameraNameValue.setText(camera.getName()); // revert name value
                        if (response.code() == 401) {
                            Utils.showErrorCredentialExpired(getActivity());
                            MainActivity.logOut(getActivity());
                        } else {
                            Utils.showErrorTryLater(getActivity());
                        }
                    } else {
                        // On success the application receives the refresh flag and the new name,
                        // while this fragment's camera model keeps its old name.
                        WelsalioApplication.getInstance().setFlagRefreshCameras(true);
                        WelsalioApplication.getInstance().setNewCamName(newName);
                        viewBinding.settingCameraNameValue.setText(newName);
                        viewBinding.progresBarCameraName.setVisibility(View.INVISIBLE);
                        viewBinding.settingCameraNameValue.setVisibility(View.VISIBLE);

                        Utils.showToast(getActivity(), "El nombre de la cámara se actualizó correctamente");
                    }
                }
            }

            @Override
            public void onFailure(Call<Camera> call, Throwable t) {
                if (getActivity() != null) {
                    viewBinding.progresBarCameraName.setVisibility(View.INVISIBLE);
                    viewBinding.settingCameraNameValue.setVisibility(View.VISIBLE);
                    Utils.showErrorTryLater(getActivity());
                }
            }
        });
    }

    /**
     * Reads MOTION_SENSITIVITY and shows it on the displayed 1 to 5 scale through
     * parseSensibilityResponse. Codes above 400 show a toast, and 401 also logs the user out.
     */
    private void getSensibility() {
        viewBinding.settingSensibilityValue.setVisibility(View.GONE);
        viewBinding.progresBarSensibility.setVisibility(View.VISIBLE);
        final CameraService service = ServiceFactory.CAMERA.create(WelsalioApplication.getInstance().getAuthorization());
        service.getCameraParameter(camera.getId(), CAMERA_PARAM_MOTION_SENSITIVITY).enqueue(new Callback<Parameter>() {
            @Override
            public void onResponse(Call<Parameter> call, Response<Parameter> response) {
                if (getView() != null && getActivity() != null) {
                    if (response.code() > 400) {
                        if (response.code() == 401) {
                            Utils.showErrorCredentialExpired(getActivity());
                            MainActivity.logOut(getActivity());
                        } else {
                            Toast.makeText(getActivity(), "No se pudo obtener el valor de sensibilidad de detección", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A reply without a body throws here and leaves the row invisible instead
                        // of showing a level. A missing or non-numeric value shows "1" instead,
                        // because parseSensibilityResponse catches that case itself.
                        try {
                            viewBinding.settingSensibilityValue.setText(parseSensibilityResponse(response.body().getValue()));
                            viewBinding.progresBarSensibility.setVisibility(View.GONE);
                            viewBinding.settingSensibilityValue.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            viewBinding.progresBarSensibility.setVisibility(View.GONE);
                            viewBinding.settingSensibilityValue.setVisibility(View.INVISIBLE); //Set camera sensibility invisible
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Parameter> call, Throwable t) {
                if (getActivity() != null) {
                    viewBinding.progresBarSensibility.setVisibility(View.GONE);
                    viewBinding.settingSensibilityValue.setVisibility(View.INVISIBLE); //Set camera sensibility invisible
                    Toast.makeText(getActivity(), "No se pudo obtener el valor de sensibilidad de detección", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets the camera record status
     */
    private void updateCameraRecordingStatus() {
        // Does nothing unless a status has been stored and the fragment still has a view and an
        // activity.
        if (camera.getAlertStatus() != null && getView() != null && getActivity() != null) {
            if (!TextUtils.isEmpty(camera.getAlertStatus().getProfileId())) {
                // The profile id doubles as a status code. The three CameraStatus constants get
                // their own labels, and any other number means a schedule and is stored as tag 0.
                switch (Integer.parseInt(camera.getAlertStatus().getProfileId())) {
                    case CameraStatus.STATUS_CONTINUOUS:
                        viewBinding.settingRecordingTypeValue.setText(R.string.setting_recording_type_continuo);
                        viewBinding.settingRecordingTypeValue.setTag(CameraStatus.STATUS_CONTINUOUS);
                        break;
                    case CameraStatus.STATUS_MOTION:
                        viewBinding.settingRecordingTypeValue.setText(R.string.setting_recording_type_movimiento);
                        viewBinding.settingRecordingTypeValue.setTag(CameraStatus.STATUS_MOTION);
                        break;
                    case CameraStatus.STATUS_OFF:
                        viewBinding.settingRecordingTypeValue.setText(R.string.setting_dialog_status_off);
                        viewBinding.settingRecordingTypeValue.setTag(CameraStatus.STATUS_OFF);
                        viewBinding.recordErrorMessage.setVisibility(View.VISIBLE); // advises the user that camera has an error
                        break;
                    default:
                        // Tag 0 is also what showRecordingTypesDialog assumes when no tag is set,
                        // so both cases open with option 3 checked.
                        viewBinding.settingRecordingTypeValue.setTag(0);
                        viewBinding.settingRecordingTypeValue.setText(R.string.setting_recording_type_programada);
                        break;
                }
            } else {
                viewBinding.recordErrorMessage.setVisibility(View.GONE); // if no data returned it assumes is OK
            }
        }
    }

    /**
     * Returns the displayed value for the sensibility.
     * */
    private String parseSensibilityResponse(String rawValue) {
        // Camera values 4, 6, 8 and 10 become levels 2 to 5. Any other number, including 2, and
        // any non-numeric or null input become level 1. For example, "8" shows "4" and "7" shows
        // "1".
        String numericValue = "1";
        try {
            int responseInt = Integer.parseInt(rawValue);
            switch(responseInt) {
                case 4:
                    numericValue = "2";
                    break;
                case 6:
                    numericValue = "3";
                    break;
                case 8:
                    numericValue = "4";
                    break;
                case 10:
                    numericValue = "5";
                    break;
                default:
                    numericValue = "1";
                    break;
            }
            return numericValue;
        } catch (Exception ex) {
            LCL.w("Camera setting Motion Senstivity is not an int");
            return "1";
        }
    }

    /**
     * Returns the value sent to the camera for a displayed sensibility.
     * */
    private String parseSensibilityValue(String rawValue) {
        // Reverses parseSensibilityResponse for levels 2 to 5; for example, "5" is sent as "10".
        // Level 1 or any other number sends "2", and non-numeric input returns "1".
        String numericValue = "2";
        try {
            int responseInt = Integer.parseInt(rawValue);
            switch(responseInt){
                case 2:
                    numericValue = "4";
                    break;
                case 3:
                    numericValue = "6";
                    break;
                case 4:
                    numericValue = "8";
                    break;
                case 5:
                    numericValue = "10";
                    break;
                default:
                    numericValue = "2";
                    break;
            }
            return numericValue;
        } catch (Exception ex) {
            LCL.w("Camera setting Motion Senstivity is not an int");
            return "1";
        }
    }
}
