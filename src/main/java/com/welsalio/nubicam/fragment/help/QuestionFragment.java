package com.welsalio.nubicam.fragment.help;

import android.app.Fragment;

public class QuestionFragment extends Fragment {
}
