/*
 * Reads KEY_CLIP_NAME and KEY_CLIP_URL from the arguments, starts an Ion download whose progress
 * drives download_progress and download_progress_text, and keeps the returned future in download.
 * The callback reports the outcome and pops the back stack, and onDestroy cancels the same future.
 */
package com.welsalio.nubicam.fragment.album;

import android.app.Fragment;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.utils.Utils;

import java.io.File;

/**
 * Downloads the clip at KEY_CLIP_URL to Downloads/&lt;KEY_CLIP_NAME&gt;.mp4 with its progress, then
 * returns to the list. Leaving the screen cancels the download.
 */
public class AlbumClipDownloaderFragment extends Fragment {

    /**
     * The pending transfer, kept so that onDestroy can cancel it.
     */
    private Future<File> download;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = DataBindingUtil.inflate(inflater, R.layout.fragment_album_clip_downloader, container, false).getRoot();
        String name = getArguments().getString("KEY_CLIP_NAME");
        ProgressBar progressBar = root.findViewById(R.id.download_progress);
        TextView progressText = root.findViewById(R.id.download_progress_text);
        ((TextView) root.findViewById(R.id.clip_name_label)).setText(name);

        // mkdirs creates the public Downloads folder when it does not exist yet.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        // Progress text example: after 524288 of 1048576 bytes it reads "524288 de 1048576 bytes".
        download = Ion.with(getActivity())
                .load(getArguments().getString("KEY_CLIP_URL"))
                .progressBar(progressBar)
                .progressHandler((downloaded, total) -> progressText.setText(downloaded + " de " + total + " bytes"))
                .write(new File(folder, name + ".mp4"));
        download.setCallback((e, file) -> {
            // A download cancelled by leaving the screen (onDestroy) reports nothing.
            if (getActivity() == null || isRemoving())
                return;
            if (e == null) {
                // Scanning registers the new .mp4 with the media store so that media apps list it.
                MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null, null);
                Utils.showToastLong(getActivity(), "Se completó la descarga del clip en " + file.getParent());
            } else {
                Utils.showToastLong(getActivity(), "No se pudo completar la descarga del clip. Compruebe su conexión a Internet");
            }
            // Success and failure both return to the previous screen.
            getFragmentManager().popBackStack();
        });
        return root;
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops the transfer when the fragment goes away; download was set in
        // onCreateView.
        download.cancel();
        super.onDestroy();
    }
}
