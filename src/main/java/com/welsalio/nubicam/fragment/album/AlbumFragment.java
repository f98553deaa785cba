/*
 * Inflates fragment_album, wires its two buttons to open, and in onResume sets the action bar
 * title to nav_title_album each time this screen comes to the front, including after a pop from
 * clips or images.
 */
package com.welsalio.nubicam.fragment.album;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.welsalio.nubicam.R;
import com.welsalio.nubicam.activity.AlbumActivity;

/**
 * The album menu: clips or images. Each choice replaces main_container and can be popped back.
 */
public class AlbumFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = DataBindingUtil.inflate(inflater, R.layout.fragment_album, container, false).getRoot();
        // Each tap creates a new fragment instance.
        root.findViewById(R.id.btn_album_clips).setOnClickListener(v -> open(new AlbumClipsFragment()));
        root.findViewById(R.id.btn_album_images).setOnClickListener(v -> open(new AlbumImagesFragment()));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clips and images screens set their own titles.
        ((AlbumActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.nav_title_album));
    }

    /**
     * The back-stack name is the class name, for example the fully qualified name of
     * AlbumClipsFragment, so popBackStack by name can target it.
     */
    private void open(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }
}
