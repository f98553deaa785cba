/*
 * Inflates fragment_about without attaching it and fills about_version with the version string
 * resource, one space and BuildConfig.VERSION_NAME; for a version name 2.1 the label reads that
 * string, a space, then 2.1.
 */
package com.welsalio.nubicam.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsalio.nubicam.BuildConfig;
import com.welsalio.nubicam.R;

/**
 * Nombre y versión de la app.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.about_version)).setText(getString(R.string.version) + " " + BuildConfig.VERSION_NAME);
        return view;
    }
}
