package com.welsalio.nubicam.fragment.album;

import android.app.Fragment;

public class AlbumClipDownloaderFragment extends Fragment {
}
