/*
 * Shows one price of a plan, picked by index from the product's price list in the arguments, and
 * loads that price's URL in the checkout WebView. PreApprovalFragment also uses openCheckout.
 */
package com.welsalio.nubishop.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welsalio.domain.model.Price;
import com.welsalio.domain.model.Product;
import com.welsalio.nubishop.R;
import com.welsalio.nubishop.Utils.Constants;

import java.util.Locale;

/**
 * One price of a plan: shows it and opens its payment link.
 */
public class ProductViewFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_product_view, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Product product = (Product) getArguments().getSerializable(Constants.EXTRA_PRODUCT);
    // The index must fall inside the product's price list; for example, index 1 picks the second
    // Price, and an index past the end throws.
    Price price = product.getPrices().get(getArguments().getInt(Constants.EXTRA_PRODUCT_PRICE_INDEX));
    ((TextView) view.findViewById(R.id.txt_title)).setText(product.getName());
    ((TextView) view.findViewById(R.id.txt_price)).setText(
      String.format(Locale.getDefault(), "%s: $%.2f", price.getPaymentType(), price.getPrice()));
    openCheckout((WebView) view.findViewById(R.id.web_checkout), price.getUrl());
  }

  /**
   * Loads a checkout page; its links and redirects stay inside the WebView.
   */
  static void openCheckout(WebView webView, String url) {
    // JavaScript is switched on before the page loads.
    webView.getSettings().setJavaScriptEnabled(true);
    // A plain WebViewClient keeps links and redirects in this WebView instead of handing them to
    // another app.
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(url);
  }
}
