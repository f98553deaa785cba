/*
 * An ArrayAdapter of strings that restyles the closed spinner view: light-blue text aligned to the
 * end when the flag is set, gray text otherwise, and 20dp text in both cases. Drop-down rows keep
 * the look of the layout passed in.
 */
package com.welsalio.nubicam.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsalio.nubicam.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Set once in the constructor and read on every getView call.
     */
    boolean showLightBlueAndRight;

    public SpinnerAdapter(Context ctx, int txtViewResourceId, List<String> objects, boolean showLightBlueAndRight) {
        super(ctx, txtViewResourceId, objects);
        this.showLightBlueAndRight = showLightBlueAndRight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the resource passed to the constructor to be a layout whose root is a
        // TextView.
        TextView v = (TextView) super.getView(position, convertView, parent);

        if (showLightBlueAndRight) {
            v.setTextColor(getContext().getResources().getColor(R.color.pop_up_bg));
            v.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            v.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        } else {
            v.setTextColor(getContext().getResources().getColor(R.color.general_gray_letter));
        }

        // In dp, so the size is 20dp regardless of the user's font scale.
        v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

}
