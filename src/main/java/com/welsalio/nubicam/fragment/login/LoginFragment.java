/*
 * Runs the login form. login() checks the fields, builds a Basic credential from e-mail and
 * password, and sends it with device data to the user service; on a 200 carrying a user id the
 * application stores the session, and afterLogin picks the next screen. Password recovery and
 * account creation in RegisterFragment send the app's own credential from appAuthorization instead
 * of the user's. The static helpers afterLogin, appAuthorization and emptyField are shared with
 * OnboardingFragment and RegisterFragment. Each request callback uses the e-mail, password and
 * credential captured when the request began, not the current field values.
 */
package com.welsalio.nubicam.fragment.login;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.common.base.Strings;
import com.welsalio.domain.model.Helper;
import com.welsalio.domain.model.RecoverParams;
import com.welsalio.domain.model.User;
import com.welsalio.domain.service.RegisterService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.BuildConfig;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.LoginActivity;
import com.welsalio.nubicam.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login form: e-mail and password go to the same call as the splash's auto-login. Links to
 * RegisterFragment and to password recovery.
 */
public class LoginFragment extends Fragment {

    /**
     * Set in onCreateView and read by the click handlers, so they always point at the views of the
     * current layout.
     */
    private EditText email;
    private EditText password;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false).getRoot();
        email = view.findViewById(R.id.login_email);
        password = view.findViewById(R.id.login_password);
        view.findViewById(R.id.btn_login).setOnClickListener(v -> login());
        view.findViewById(R.id.btn_recover_password).setOnClickListener(v -> recoverPassword());
        // The register form replaces this one and is put on the back stack, so Back, or
        // RegisterFragment's popBackStack after a created account, returns to this form.
        view.findViewById(R.id.btn_register).setOnClickListener(v -> getFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, new RegisterFragment()).addToBackStack(null).commit());
        return view;
    }

    private void login() {
        // Stops before any request when a field is blank; emptyField has already set the error on
        // each blank field.
        if (emptyField(email, password)) {
            return;
        }
        // The e-mail is trimmed but the password is sent exactly as typed, so leading or trailing
        // spaces in a password are part of it.
        final String userId = email.getText().toString().trim();
        final String pwd = password.getText().toString();
        final String authorization = Utils.getBasicAuthorization(userId, pwd);
        String deviceMac = WelsalioApplication.getDeviceMac();
        String deviceToken = WelsalioApplication.getDeviceToken();
        // Mac and token are sent as a pair: if either is missing or empty, both go as null.
        if (Strings.isNullOrEmpty(deviceMac) || Strings.isNullOrEmpty(deviceToken)) {
            deviceMac = null;
            deviceToken = null;
        }

        UserService service = ServiceFactory.USER.create();
        Call<User> call = service.login(authorization, deviceMac, deviceToken,
                "Android", WelsalioApplication.getSystemOp(), WelsalioApplication.getDeviceName(), BuildConfig.VERSION_NAME);

        call.enqueue(new Callback<User>() {

            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Success needs status 200, a body, and an id in that body. Otherwise a 401 means
                // wrong credentials, and every other outcome goes to Utils.handleErrorMessage.
                if (response.code() == 200 && response.body() != null && response.body().getId() != null) {
                    // The session is stored before afterLogin runs, because afterLogin reads
                    // getLoggedUser to decide which screen comes next.
                    WelsalioApplication.getInstance().userLogIn(userId, response.body().getId(), pwd, authorization);
                    WelsalioApplication.getInstance().setUserData(response.body());
                    afterLogin((LoginActivity) getActivity());
                } else if (response.code() == 401) {
                    Utils.showAlertDialog(getActivity(), getString(R.string.wrong_user_or_password_message), false);
                } else {
                    Utils.handleErrorMessage(getActivity(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Retrofit calls this when the request could not be completed or its response
                // could not be processed, so no server message is available.
                Utils.showErrorTryLater(getActivity());
            }
        });
    }

    private void recoverPassword() {
        if (emptyField(email)) {
            return;
        }
        RegisterService service = ServiceFactory.REGISTER.create();
        // Recovery sends the app credential rather than a user's, since nobody is logged in at
        // this point.
        service.recoverPassword(appAuthorization(), email.getText().toString().trim()).enqueue(new Callback<RecoverParams>() {

            @Override
            public void onResponse(Call<RecoverParams> call, Response<RecoverParams> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The reply's expiration minutes fill the message's format argument; for
                    // example, 30 is inserted as 30 into the recovery text.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.recover_password_sent, response.body().getExpirationInMinutes()))
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } else {
                    Utils.handleErrorMessage(getActivity(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<RecoverParams> call, Throwable t) {
                Utils.showErrorTryLater(getActivity());
            }
        });
    }

    /**
     * The logged user sees the onboarding the first time on this device, then the tutorial once,
     * then the main screen.
     */
    static void afterLogin(LoginActivity activity) {
        // Each check reads a per-flag list of users kept by the application. OnboardingFragment
        // adds the user to the SAW_ONBOARDING list before calling this again, so that second call
        // falls through to the tutorial check.
        WelsalioApplication app = WelsalioApplication.getInstance();
        String user = app.getLoggedUser();
        if (!app.getUsersLoggedFor(WelsalioApplication.SAW_ONBOARDING).contains(user)) {
            activity.launchOnboarding();
        } else if (!app.getUsersLoggedFor(WelsalioApplication.SAW_TUTORIAL).contains(user)) {
            activity.launchTutorial();
        } else {
            activity.afterLogin();
        }
    }

    /**
     * The app's own credential for the public/ calls, built as the shop builds it.
     */
    static String appAuthorization() {
        // RegisterFragment also uses this credential for account creation.
        return Utils.getBasicAuthorization("app.vendor.example", Helper.getHash());
    }

    /**
     * Marks each empty field with the form's message; true when any was empty.
     */
    public static boolean emptyField(EditText... fields) {
        // Every field is checked rather than stopping at the first blank one, so all blank fields
        // are marked at once. Whitespace-only text counts as blank. For example, with the e-mail
        // blank and the password "x", only the e-mail gets the error and the result is true.
        boolean empty = false;
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(field.getContext().getString(R.string.login_required_field));
                empty = true;
            }
        }
        return empty;
    }
}
