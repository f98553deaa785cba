/*
 * Shows a plan's name and price, then asks the subscription service for a pre-approved licence
 * purchase for the camera in the arguments. The returned start link is loaded into the WebView
 * through ProductViewFragment.openCheckout. The arguments must carry the product, the user
 * authorization and the camera id under the Constants keys. The reply arrives asynchronously, so
 * both callbacks first check that the fragment still has an activity.
 */
package com.welsalio.nubishop.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalio.domain.model.PreapprovalLicenseResponse;
import com.welsalio.domain.model.Product;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.SuscriptionService;
import com.welsalio.nubishop.R;
import com.welsalio.nubishop.Utils.Constants;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subscribes the camera to a plan: asks the service for a licence purchase and opens the checkout
 * it answers with.
 */
public class PreApprovalFragment extends Fragment {

  /**
   * Gateway code sent with the licence request.
   */
  private static final String GATEWAY_CODE = "MERCADOPAGO";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Reuses the product view layout, which holds the title, the price and the checkout WebView.
    return inflater.inflate(R.layout.fragment_product_view, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Product product = (Product) getArguments().getSerializable(Constants.EXTRA_PRODUCT);
    ((TextView) view.findViewById(R.id.txt_title)).setText(product.getName());
    ((TextView) view.findViewById(R.id.txt_price)).setText(
      String.format(Locale.getDefault(), NubiShopActivityFragment.PRICE_FORMAT, product.getUnitPrice(), product.getCurrency()));
    final WebView webView = view.findViewById(R.id.web_checkout);
    ((SuscriptionService) ServiceFactory.SUSCRIPTION.create())
      .getPreapprovalLicense(getArguments().getString(Constants.EXTRA_USER_AUTHORIZATION),
        getArguments().getInt(Constants.EXTRA_USER_CAMERA_ID), product.getId(), GATEWAY_CODE)
      .enqueue(new Callback<PreapprovalLicenseResponse>() {
        @Override
        public void onResponse(Call<PreapprovalLicenseResponse> call, Response<PreapprovalLicenseResponse> response) {
          // With no activity the fragment is detached, so the reply is dropped without a toast or
          // a page load.
          if (getActivity() == null) {
            return;
          }
          // Only statuses of 400 and above count as failures here; any lower status goes on to
          // read the start link from the body.
          if (response.code() >= 400) {
            Toast.makeText(getActivity(), "No podemos iniciar la compra en este momento.", Toast.LENGTH_SHORT).show();
          } else {
            ProductViewFragment.openCheckout(webView, response.body().getInitPoint());
          }
        }

        @Override
        public void onFailure(Call<PreapprovalLicenseResponse> call, Throwable t) {
          if (getActivity() != null) {
            Toast.makeText(getActivity(), "Ha ocurrido un error. Por favor intente más tarde.", Toast.LENGTH_SHORT).show();
          }
        }
      });
  }
}
