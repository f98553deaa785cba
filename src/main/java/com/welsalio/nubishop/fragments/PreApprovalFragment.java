package com.welsalio.nubishop.fragments;

import android.app.Fragment;

public class PreApprovalFragment extends Fragment {
}
