package com.welsalio.nubicam.fragment;

import android.app.Fragment;

public class AboutFragment extends Fragment {
}
