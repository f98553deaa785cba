/*
 * Collects the data for a new account and sends it, with the app credential, to the register
 * service. Name, e-mail and both password fields must be non-blank; phone is optional, and the
 * terms checkbox goes as 1 or 0. On success it shows a toast and pops the back stack to the login
 * form; server rejections go through Utils.handleErrorMessage.
 */
package com.welsalio.nubicam.fragment.login;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.welsalio.domain.model.User;
import com.welsalio.domain.service.RegisterService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.activity.LegalActivity;
import com.welsalio.nubicam.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * New account form, opened from LoginFragment on the back stack. On success it goes back to the
 * login form, where the new account can log in.
 */
public class RegisterFragment extends Fragment {

    /**
     * Bound in onCreateView and read only when register() runs.
     */
    private EditText name, email, phone, password, confirmPassword;
    private CheckBox terms;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = DataBindingUtil.inflate(inflater, R.layout.fragment_register, container, false).getRoot();
        name = view.findViewById(R.id.register_name);
        email = view.findViewById(R.id.register_email);
        phone = view.findViewById(R.id.register_phone);
        password = view.findViewById(R.id.register_password);
        confirmPassword = view.findViewById(R.id.register_confirm_password);
        terms = view.findViewById(R.id.register_terms);
        view.findViewById(R.id.register_terms_link).setOnClickListener(v -> LegalActivity.startTermsAndConditions(getActivity()));
        view.findViewById(R.id.register_privacy_link).setOnClickListener(v -> LegalActivity.startPrivacyPolicy(getActivity()));
        view.findViewById(R.id.btn_create_account).setOnClickListener(v -> register());
        return view;
    }

    private void register() {
        // Phone is not in the check, so it may be sent empty.
        if (LoginFragment.emptyField(name, email, password, confirmPassword)) {
            return;
        }
        // The trimmed e-mail fills two parameters of registerNewUser, the first and the fifth. The
        // two passwords are sent untrimmed and are not compared here; the result depends on the
        // server's reply.
        String mail = email.getText().toString().trim();
        RegisterService service = ServiceFactory.REGISTER.create();
        service.registerNewUser(LoginFragment.appAuthorization(), mail, password.getText().toString(),
                confirmPassword.getText().toString(), name.getText().toString().trim(), mail, null,
                phone.getText().toString().trim(), terms.isChecked() ? 1 : 0).enqueue(new Callback<User>() {

            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Any 2xx status counts as created, whether or not a body came back.
                if (response.isSuccessful()) {
                    Utils.showToastLong(getActivity(), getString(R.string.register_created));
                    // Returns to LoginFragment, which stayed on the back stack when this form was
                    // opened.
                    getFragmentManager().popBackStack();
                } else {
                    Utils.handleErrorMessage(getActivity(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Utils.showErrorTryLater(getActivity());
            }
        });
    }
}
