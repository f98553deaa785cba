/*
 * Shows the two legal options and opens either the terms and conditions or the privacy policy in
 * LegalActivityDetail. Each option is a LegalLink that pairs a title string resource with an
 * address. The static start methods let any Context open a document without going through this
 * screen, passing the link under the LEGAL_LINK_TO_OPEN key that the detail screen reads back.
 */
package com.welsalio.nubicam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.domain.model.LegalLink;
import com.welsalio.nubicam.R;

public class LegalActivity extends AppCompatActivity {

    public static final LegalLink LINK_PRIVACY_POLICY = new LegalLink(
            R.string.text_privacy_agreement,
            "https://api.vendor.example:3003/app_content/privacypolicy"
    );

    public static final LegalLink LINK_TERMS_AND_CONDITIONS = new LegalLink(
            R.string.text_terms_and_conditions_agreement,
            "https://api.vendor.example:3003/app_content/terminosycondiciones"
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.option_terms_and_conditions).setOnClickListener(getOptionTermsAndConditionsOnClickListener());
        findViewById(R.id.option_privacy).setOnClickListener(getOptionPrivacyOnClickListener());

    }

    /**
     * The extra key must match the one LegalActivityDetail reads with getParcelableExtra.
     */
    private static void startLegalWindow(final Context context, final LegalLink legalLinkToOpen) {
        Intent intent = new Intent(context, LegalActivityDetail.class);
        intent.putExtra("LEGAL_LINK_TO_OPEN", legalLinkToOpen);
        context.startActivity(intent);
    }


    public static void startTermsAndConditions(final Context context) {
        startLegalWindow(context, LINK_TERMS_AND_CONDITIONS);
    }

    public static void startPrivacyPolicy(final Context context) {
        startLegalWindow(context, LINK_PRIVACY_POLICY);
    }


    private View.OnClickListener getOptionPrivacyOnClickListener() {
        return view -> {
            startPrivacyPolicy(LegalActivity.this);
        };
    }

    private View.OnClickListener getOptionTermsAndConditionsOnClickListener() {
        return view -> {
            startTermsAndConditions(LegalActivity.this);
        };
    }

    /**
     * Any menu item, including Up, acts as Back and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
