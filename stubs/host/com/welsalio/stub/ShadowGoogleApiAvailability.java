/*
 * Host stand-in: Play services answered as on a phone that has them.
 */
package com.welsalio.stub;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minVersion) {
        // Ignores minVersion, which the real check compares with the installed version.
        return ConnectionResult.SUCCESS;
    }
}
