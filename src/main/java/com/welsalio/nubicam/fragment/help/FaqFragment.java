package com.welsalio.nubicam.fragment.help;

import android.app.Fragment;

public class FaqFragment extends Fragment {
}
