package com.welsalio.nubicam.fragment.account;

import android.app.Fragment;

public class AccountFragment extends Fragment {

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }
}
