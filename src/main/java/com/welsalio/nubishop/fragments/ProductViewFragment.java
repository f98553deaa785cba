package com.welsalio.nubishop.fragments;

import android.app.Fragment;

public class ProductViewFragment extends Fragment {
}
