package com.welsalio.nubicam.fragment;

import android.app.Fragment;

public class LegalFragment extends Fragment {
}
