/*
 * Shows a single promotions image inside a WebView that loads fresh on each open, since caching is
 * turned off. Overview mode and a wide viewport, together with an initial scale of 1, zoom the
 * content out to fit the screen width. The custom client keeps any followed link inside this
 * WebView rather than handing it to another app.
 */
package com.welsalio.nubicam.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsalio.nubicam.R;

public class PromotionsFragment extends Fragment {

	private WebView webContent;

	public PromotionsFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_promotions, container, false);

		webContent = view.findViewById(R.id.webContent);
		WebSettings webSettings = webContent.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webContent.setInitialScale(1);
		webContent.loadUrl("https://api.promo-host.example:3003/app_content/promociones.jpg");
		webContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webContent.setScrollbarFadingEnabled(false);
		webContent.setWebViewClient(new MyWebViewClient());

		return view;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning false lets this WebView load the clicked URL itself.
			return false;
		}
	}
}
