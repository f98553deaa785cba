/*
 * Shows subscription products in a horizontal list and routes a tap to a product-price screen or a
 * pre-approval screen. The fragment's arguments supply the user's email, camera id and
 * authorization, which onViewCreated reads and both navigation methods forward. Each onStart
 * fetches the product list through Retrofit with a Basic authorization header and shows the
 * progress bar until the reply. It then keeps only products passing productFilter and swaps in a
 * new SubscriptionAdapter. The inner adapter calls back into loadProductPrice and buyItem, which
 * replace the activity's fragment_container with the next fragment.
 */
package com.welsalio.nubishop.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.domain.model.Helper;
import com.welsalio.domain.model.Price;
import com.welsalio.domain.model.Product;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.SuscriptionService;
import com.welsalio.nubishop.R;
import com.welsalio.nubishop.Utils.Constants;
import com.welsalio.nubishop.Utils.NSL;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NubiShopActivityFragment extends Fragment {
  private static final String ANUAL = "1";
  private static final String MENSUAL = "5";
  /**
   * Formatted with the default locale, so the decimal separator follows it: 12.5 with "USD" gives
   * "Precio : 12.50 USD" in an English locale.
   */
  static final String PRICE_FORMAT = "Precio : %.2f %s";

  /**
   * Last unfiltered list from the service, replaced on each successful response; the adapter holds
   * its own filtered list.
   */
  private List<Product> products;

  private RecyclerView recyclerView;
  private SubscriptionAdapter adapter;

  private String userEmail;
  /**
   * Filled by getInt, which yields 0 when the key is absent.
   */
  private Integer userCameraId;
  private String userAuthentication;
  private ProgressBar progressBar;
  private Button btnClose;

  public NubiShopActivityFragment() {
    NSL.d("NubiShopActivityFragment()");
    products = new ArrayList<>();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_nubi_shop, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(R.id.recycler);
    // An empty adapter lets the list lay out before the first response; createProductList later
    // replaces it.
    adapter = new SubscriptionAdapter(getActivity(), new ArrayList<>());
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    // getArguments must be non-null, so the fragment has to be created with a Bundle holding these
    // keys.
    userEmail = this.getArguments().getString(Constants.EXTRA_USER_EMAIL);
    userCameraId = this.getArguments().getInt(Constants.EXTRA_USER_CAMERA_ID);
    userAuthentication = this.getArguments().getString(Constants.EXTRA_USER_AUTHORIZATION);
    progressBar = view.findViewById(R.id.progressBar);

    btnClose = view.findViewById(R.id.btn_close);
    btnClose.setOnClickListener(getBtnCloseOnClickListener());
  }

  private View.OnClickListener getBtnCloseOnClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(getActivity() != null){
          // Closing defers to the activity's back handling; the null check covers a click after
          // the fragment has left its activity.
          getActivity().onBackPressed();
        }
      }
    };
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so coming back to this fragment reloads the list; progressBar is
    // already set because onViewCreated comes first.
    getListOfProducts();
  }

  private void getListOfProducts() {
    NSL.d("NubiShopActivityFragment() getListOfProducts");
    // HTTP Basic form: user name and Helper.getHash joined by a colon, then Base64 with NO_WRAP so
    // no newline enters the header.
    String credential = String.format("%s:%s", "app.vendor.example", Helper.getHash());
    String authorization = "Basic " + Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);
    progressBar.setVisibility(View.VISIBLE);
    ((SuscriptionService) ServiceFactory.SUSCRIPTION.create())
      .getList(authorization)
      .enqueue(new Callback<List<Product>>() {
        @Override
        public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
          // Any status of 400 or more counts as a failure; showToast itself skips the toast when
          // the fragment has no activity.
          if (response.code() >= 400) {
            showToast(getActivity(), "No podemos cargar los productos en este momento.");
            progressBar.setVisibility(View.GONE);
            return;
          }

          // A reply arriving after the fragment left its activity is dropped, since getActivity is
          // then null.
          if (getActivity() != null) {
            products = response.body();
            createProductList();
            progressBar.setVisibility(View.GONE);
          }
        }

        @Override
        public void onFailure(Call<List<Product>> call, Throwable t) {
          // Retrofit calls onFailure for network errors and for replies it cannot convert.
          if (getActivity() != null) {
            showErrorTryLater(getActivity());
            progressBar.setVisibility(View.GONE);
          }
        }
      });
  }

  /**
   * With code type "SUBSCRIPTION", showInStore "5" and two prices a product passes; the same
   * product with showInStore "2" or no prices is dropped.
   */
  private Boolean productFilter(@NonNull Product product) {
    return product.getCodeType().equals("SUBSCRIPTION") &&
      (product.getShowInStore().equals(ANUAL) || product.getShowInStore().equals(MENSUAL)) &&
      !product.getPrices().isEmpty();
  }

  private void createProductList() {
    ArrayList<Product> productList = new ArrayList<>();
    // An empty service list leaves the current adapter in place; otherwise a fresh adapter
    // replaces it, even when every product was filtered out.
    if (products.size() > 0) {
      for (int i = 0; i < products.size(); i++) {
        Product product = products.get(i);
        if (productFilter(product))
          productList.add(product);
      }
      adapter = new SubscriptionAdapter(getActivity(), productList);
      recyclerView.setAdapter(adapter);
    } else {
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * priceIndex is the position of the pressed price in product.getPrices(), 0 to 3. Requires an
   * attached activity that contains fragment_container.
   */
  public void loadProductPrice(Product product, int priceIndex) {
    NSL.d("NubiShopActivityFragment() buyItem: " + product);
    // Hands the product, its price index and the user's details to ProductViewFragment through its
    // arguments.
    FragmentManager fragmentManager = getActivity().getFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    ProductViewFragment productViewFragment = new ProductViewFragment();

    Bundle args = new Bundle();
    args.putSerializable(Constants.EXTRA_PRODUCT, product);
    args.putInt(Constants.EXTRA_PRODUCT_PRICE_INDEX, priceIndex);

    args.putString(Constants.EXTRA_USER_EMAIL, userEmail);
    args.putInt(Constants.EXTRA_USER_CAMERA_ID, userCameraId);
    args.putString(Constants.EXTRA_USER_AUTHORIZATION, userAuthentication);
    productViewFragment.setArguments(args);

    // Replaces whatever sits in fragment_container; commit runs asynchronously and nothing is put
    // on the back stack.
    transaction.replace(R.id.fragment_container, productViewFragment);
    transaction.commit();
  }

  public void buyItem(Product product) {
    NSL.d("NubiShopActivityFragment() buyItem: " + product);
    // Same hand-off as loadProductPrice, but to PreApprovalFragment and without a price index.
    FragmentManager fragmentManager = getActivity().getFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    PreApprovalFragment preApprovalFragment = new PreApprovalFragment();

    Bundle args = new Bundle();
    args.putSerializable(Constants.EXTRA_PRODUCT, product);
    args.putString(Constants.EXTRA_USER_EMAIL, userEmail);
    args.putInt(Constants.EXTRA_USER_CAMERA_ID, userCameraId);
    args.putString(Constants.EXTRA_USER_AUTHORIZATION, userAuthentication);
    preApprovalFragment.setArguments(args);

    transaction.replace(R.id.fragment_container, preApprovalFragment);
    transaction.commit();
  }

  private void showToast(Activity activity, String s) {
    if (activity != null) {
      Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
    }
  }

  private void showErrorTryLater(Activity activity) {
    if (activity != null) {
      Toast.makeText(activity, "Ha ocurrido un error. Por favor intente más tarde.", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Inner rather than static so its click handlers can reach the fragment's loadProductPrice and
   * buyItem.
   */
  public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Product> products;

    private SubscriptionAdapter(Context context, ArrayList<Product> products) {
      inflater = LayoutInflater.from(context);
      // The given list is kept by reference, not copied.
      this.products = products;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.recycle_view_item, parent, false);
      return new MyViewHolder(view);
    }

    /**
     * Visibility is set again because holders are recycled and an earlier bind may have hidden
     * this button; the listener is replaced with one for this product and index.
     */
    private void setPrice(Button button, Product product, String text, int priceIndex) {
      button.setText(text);
      button.setVisibility(View.VISIBLE);
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          loadProductPrice(product, priceIndex);
        }
      });
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
      final Product product = products.get(position);
      NSL.d("NubiShopActivityFragment() onBindViewHolder: " + product);
      holder.title.setText(product.getName());
      holder.detail.setText(product.getFeatures());
      holder.price.setText(String.format(Locale.getDefault(), PRICE_FORMAT, product.getUnitPrice(), product.getCurrency()));

      // Replacing the listener on each bind stops a recycled holder from buying the product it
      // showed before.
      holder.btnBuy.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          buyItem(product);
        }
      });

      List<Price> prices = product.getPrices();
      Locale locale = Locale.getDefault();
      String text;
      int i;
      // The first four prices fill price1 to price4 in order; later ones get no button, and the
      // loop leaves i at prices.size().
      for (i = 0; i < prices.size(); i++) {
        Price price = prices.get(i);
        // A price with payment type "Card" and value 9.9 reads "Card: $9.90" in an English locale.
        text = String.format(locale, "%s: $%.2f", price.getPaymentType(), price.getPrice());
        switch (i) {
          case 0: setPrice(holder.price1, product, text, i); break;
          case 1: setPrice(holder.price2, product, text, i); break;
          case 2: setPrice(holder.price3, product, text, i); break;
          case 3: setPrice(holder.price4, product, text, i); break;
        }
      }

      // Hide the price buttons that have no price left to show
      while(i < 4) {
        // Starts where the price loop stopped: two prices leave i at 2, so price3 and price4 are
        // hidden; four or more hide nothing.
        switch (i) {
          case 0: holder.price1.setVisibility(View.GONE); break;
          case 1: holder.price2.setVisibility(View.GONE); break;
          case 2: holder.price3.setVisibility(View.GONE); break;
          case 3: holder.price4.setVisibility(View.GONE); break;
        }
        i++;
      }
    }

    @Override
    public int getItemCount() {
      return products.size();
    }

    /**
     * Finds the item views once per holder so each bind reuses them without searching the tree
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
      TextView title;
      TextView detail;
      TextView price;
      Button btnBuy;
      Button price1;
      Button price2;
      Button price3;
      Button price4;

      private MyViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.txt_title);
        detail = view.findViewById(R.id.txt_description);
        price = view.findViewById(R.id.txt_price);
        btnBuy = view.findViewById(R.id.btn_buy);
        price1 = view.findViewById(R.id.price1);
        price2 = view.findViewById(R.id.price2);
        price3 = view.findViewById(R.id.price3);
        price4 = view.findViewById(R.id.price4);
      }
    }
  }
}
