/*
 * Makes the Spinner call its item-selected listener again when item 2 is already selected and a
 * layout pass runs. A plain Spinner only reports changes of selection. onLayout compares the
 * current position with lastSelected.
 */
package com.welsalio.nubicam.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class SelectAgainSpinner extends AppCompatSpinner {
    public SelectAgainSpinner(Context context) {
        super(context);
    }

    public SelectAgainSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectAgainSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int lastSelected = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The repeat fires only for position 2, and only when the position equals the one recorded
        // earlier.
        if (lastSelected == getSelectedItemPosition()) {
            if (getOnItemSelectedListener() != null) {
                if (getSelectedItemPosition() == 2) {
                    getOnItemSelectedListener().onItemSelected(this, getSelectedView(), getSelectedItemPosition(), getSelectedItemId());
                }

            }
        }

        // lastSelected is updated only on layout passes where the view's size and position did not
        // change.
        if (!changed) {
            lastSelected = getSelectedItemPosition();
        }

        super.onLayout(changed, l, t, r, b);
    }
}
