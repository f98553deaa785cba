package com.welsalio.nubicam.fragment.login;

import android.app.Fragment;

public class LoginFragment extends Fragment {
}
