/*
 * Inflates fragment_legal through data binding, reads the LegalLink parcelable from the arguments
 * and loads its URL in legal_web_view. The fragment needs arguments that hold a link under
 * LEGAL_LINK_TO_OPEN, since getArguments() and the link are used directly.
 */
package com.welsalio.nubicam.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.welsalio.domain.model.LegalLink;
import com.welsalio.nubicam.R;

/**
 * Muestra en un WebView la página del LegalLink recibido en "LEGAL_LINK_TO_OPEN".
 */
public class LegalFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = DataBindingUtil.inflate(inflater, R.layout.fragment_legal, container, false).getRoot();
        LegalLink link = getArguments().getParcelable("LEGAL_LINK_TO_OPEN");
        WebView webView = view.findViewById(R.id.legal_web_view);
        // Los links siguen dentro del WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link.getUrl());
        return view;
    }
}
