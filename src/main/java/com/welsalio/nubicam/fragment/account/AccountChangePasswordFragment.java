/*
 * Reads the three password fields when btn_change_password is pressed, checks them locally and
 * sends the old and new password to UserService.changePassword for the logged user. On success it
 * updates the stored password and authorization in WelsalioApplication and pops back to the
 * previous screen. On an error reply or a network failure it only shows a message.
 */
package com.welsalio.nubicam.fragment.account;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.google.gson.JsonElement;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.fragment.login.LoginFragment;
import com.welsalio.nubicam.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cambio de contraseña. Tras el cambio guarda la contraseña y la autorización nuevas, que usan
 * las llamadas siguientes y el próximo inicio.
 */
public class AccountChangePasswordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_account_change_password, container, false).getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The texts are read at click time, not when the listener is set.
        view.findViewById(R.id.btn_change_password).setOnClickListener(v -> changePassword(
                text(R.id.old_password), text(R.id.new_password), text(R.id.confirm_password)));
    }

    /**
     * Looks up in getView(), so it works only while the view exists.
     */
    private EditText field(int id) {
        return getView().findViewById(id);
    }

    private String text(int id) {
        return field(id).getText().toString();
    }

    private void changePassword(String oldPass, final String newPass, String confirmPass) {
        // When LoginFragment.emptyField returns true for these fields, nothing is compared or
        // sent.
        if (LoginFragment.emptyField(field(R.id.old_password), field(R.id.new_password), field(R.id.confirm_password))) {
            return;
        }
        // Mismatch example: a new password "abc1" with confirmation "abc2" shows
        // account_passwords_differ and no request goes out.
        if (!newPass.equals(confirmPass)) {
            Utils.showAlertDialog(getActivity(), getString(R.string.account_passwords_differ), false);
            return;
        }
        // The request is authenticated with the authorization in effect before the change.
        final WelsalioApplication app = WelsalioApplication.getInstance();
        ((UserService) ServiceFactory.USER.create(app.getAuthorization()))
                .changePassword(app.getLoggedId(), oldPass, newPass).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // getString and getFragmentManager need an attached fragment, so a late reply is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    app.setLoggedPassword(newPass);
                    // The new basic authorization pairs the logged user with newPass.
                    app.setAuthorization(Utils.getBasicAuthorization(app.getLoggedUser(), newPass));
                    Utils.showToast(getActivity(), getString(R.string.account_password_changed));
                    getFragmentManager().popBackStack();
                } else {
                    Utils.handleErrorMessage(getActivity(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Utils.showErrorTryLater(getActivity());
            }
        });
    }
}
