package com.welsalio.nubishop;

import android.app.Activity;

public class NubiShopActivity extends Activity {
}
