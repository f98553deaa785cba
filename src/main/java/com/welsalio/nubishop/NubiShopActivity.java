package com.welsalio.nubishop;

import android.app.Activity;
import android.os.Bundle;

import com.welsalio.nubishop.fragments.NubiShopActivityFragment;

/**
 * The shop for one camera. The extras USER_EMAIL, USER_AUTHORIZATION and USER_CAMERA_ID become the
 * arguments of the product list.
 */
public class NubiShopActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nubi_shop);
    // On a re-creation the fragment manager restores the fragment shown.
    if (savedInstanceState == null) {
      NubiShopActivityFragment fragment = new NubiShopActivityFragment();
      fragment.setArguments(getIntent().getExtras());
      getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
  }
}
