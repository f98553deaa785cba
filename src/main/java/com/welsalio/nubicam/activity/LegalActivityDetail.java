/*
 * Shows one legal document: it reads the LegalLink from the intent, uses its title resource for
 * the action bar and hands the same link to a LegalFragment in the data container.
 */
package com.welsalio.nubicam.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.domain.model.LegalLink;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.fragment.LegalFragment;

public class LegalActivityDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_detail);

        // The link extra is required, since its title is read right away.
        final LegalLink linkToOpen = getIntent().getParcelableExtra("LEGAL_LINK_TO_OPEN");
        this.getSupportActionBar().setTitle(linkToOpen.getTitleRes());
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        goToMainFragment(linkToOpen);
    }

    private void goToMainFragment(final LegalLink linkToOpen) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final LegalFragment fragment = new LegalFragment();

        //Pass the link to open as an argument of the fragment
        final Bundle bundle = new Bundle();
        bundle.putParcelable("LEGAL_LINK_TO_OPEN", linkToOpen);
        fragment.setArguments(bundle);

        // Replace drops any fragment already in the container, and the transaction is not added to
        // the back stack.
        transaction.replace(R.id.data_container, fragment);
        transaction.commit();
    }

    /**
     * Any menu item, including Up, goes back and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
