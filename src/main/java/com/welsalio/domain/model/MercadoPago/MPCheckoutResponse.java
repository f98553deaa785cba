/*
 * Holds the init_point string read from a checkout JSON reply, exposed read-only through
 * getInitPoint.
 */
package com.welsalio.domain.model.MercadoPago;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class MPCheckoutResponse {

    @Expose
    @SerializedName("init_point")
    private String initPoint;

    public String getInitPoint() {
        return initPoint;
    }
}
