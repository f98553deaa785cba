/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and returns that same bitmap, so the
 * caller's pixels are overwritten. The RenderScript context is destroyed in the finally block
 * whether or not the blur succeeds.
 */
package com.welsalio.nubicam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RSBlur {
    public static Bitmap blur(Context context, Bitmap source, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            // U8_4 means four 8-bit channels per pixel. The intrinsic accepts only radii above 0
            // and up to 25.
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(radius);
            script.forEach(output);
            output.copyTo(source);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
        return source;
    }
}
