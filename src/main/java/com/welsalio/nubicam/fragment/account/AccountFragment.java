/*
 * Fills account_user with the logged user and wires the change password and About options; the
 * notifications switch mirrors a status read from the server. The switch starts disabled and a
 * status request goes out. A reply with code 200 and a body sets the check and enables the switch.
 * Each user toggle disables it again and sends on or off, and that reply goes through the same
 * callback.
 */
package com.welsalio.nubicam.fragment.account;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.welsalio.domain.model.Notification;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.AboutActivity;
import com.welsalio.nubicam.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Mi cuenta: el usuario logueado, el cambio de contraseña, las notificaciones de este teléfono y
 * Acerca de.
 */
public class AccountFragment extends Fragment {

    /**
     * The two status values sent to the server and compared against its reply.
     */
    private static final String NOTIFICATIONS_ON = "on";
    private static final String NOTIFICATIONS_OFF = "off";

    private Switch switchNotifications;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_account, container, false).getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.account_user)).setText(WelsalioApplication.getInstance().getLoggedUser());
        // Change password replaces account_container and goes on the back stack, which
        // AccountChangePasswordFragment pops after a successful change.
        view.findViewById(R.id.option_change_password).setOnClickListener(v -> getFragmentManager().beginTransaction()
                .replace(R.id.account_container, new AccountChangePasswordFragment())
                .addToBackStack("AccountChangePasswordFragment")
                .commit());
        view.findViewById(R.id.option_about).setOnClickListener(v -> startActivity(new Intent(getActivity(), AboutActivity.class)));
        switchNotifications = view.findViewById(R.id.switch_notifications);
        // Disabled until the server's status arrives; on an error reply or a failure it stays
        // disabled.
        switchNotifications.setEnabled(false);
        service().getPushNotificationStatus(WelsalioApplication.getInstance().getLoggedId(),
                WelsalioApplication.getDeviceMac(), WelsalioApplication.getDeviceToken()).enqueue(getNotificationCallback());
    }

    /**
     * A new service per call, built with the authorization current at that moment.
     */
    private UserService service() {
        return ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
    }

    /**
     * Attached only after the first reply, so the initial setChecked cannot trigger a request.
     */
    private final CompoundButton.OnCheckedChangeListener onNotificationsChanged = (button, checked) -> {
        // Disabling blocks further toggles until the server confirms the new state.
        switchNotifications.setEnabled(false);
        service().turnOnOffPushNotifications(WelsalioApplication.getInstance().getLoggedId(),
                WelsalioApplication.getDeviceMac(), WelsalioApplication.getDeviceToken(),
                checked ? NOTIFICATIONS_ON : NOTIFICATIONS_OFF).enqueue(getNotificationCallback());
    };

    /**
     * Muestra en el switch el estado que guardó el servidor.
     */
    private Callback<Notification> getNotificationCallback() {
        return new Callback<Notification>() {
            @Override
            public void onResponse(Call<Notification> call, Response<Notification> response) {
                // A reply that arrives after the fragment has left its activity is ignored.
                if (getActivity() == null) {
                    return;
                }
                if (response.code() == 200 && response.body() != null) {
                    // Detaching the listener around setChecked keeps the server's own value from
                    // being sent back as a new change request.
                    switchNotifications.setOnCheckedChangeListener(null);
                    // Any status other than on, including null, shows the switch off.
                    switchNotifications.setChecked(NOTIFICATIONS_ON.equals(response.body().getStatus()));
                    switchNotifications.setOnCheckedChangeListener(onNotificationsChanged);
                    switchNotifications.setEnabled(true);
                } else {
                    Utils.handleErrorMessage(getActivity(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<Notification> call, Throwable t) {
                Utils.showErrorTryLater(getActivity());
            }
        };
    }
}
