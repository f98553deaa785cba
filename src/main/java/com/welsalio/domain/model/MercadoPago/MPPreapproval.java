/*
 * Request body for MercadoPagoService.getPreapproval. Gson maps each field to the snake_case JSON
 * key given in @SerializedName, and every field is marked @Expose. It is a plain holder: setters
 * store values as given, with no checks or defaults, so any field left unset stays null.
 */
package com.welsalio.domain.model.MercadoPago;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MPPreapproval {

    @Expose
    @SerializedName("payer_email")
    private String payerEmail;

    @Expose
    @SerializedName("back_url")
    private String backUrl;

    @Expose
    @SerializedName("reason")
    private String reason;

    @Expose
    @SerializedName("external_reference")
    private String externalReference;

    /**
     * Boxed Double, so an unset fee is null rather than 0.0.
     */
    @Expose
    @SerializedName("setup_fee")
    private Double setupFee;

    /**
     * Nested object, serialized as a JSON object under auto_recurring.
     */
    @SerializedName("auto_recurring")
    @Expose
    private MPAutorecurring autoRecurring;

    public String getPayerEmail() {
        return payerEmail;
    }

    public void setPayerEmail(String payerEmail) {
        this.payerEmail = payerEmail;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getExternalReference() {
        return externalReference;
    }

    public void setExternalReference(String externalReference) {
        this.externalReference = externalReference;
    }

    public Double getSetupFee() {
        return setupFee;
    }

    public void setSetupFee(Double setupFee) {
        this.setupFee = setupFee;
    }

    public MPAutorecurring getAutoRecurring() {
        return autoRecurring;
    }

    public void setAutoRecurring(MPAutorecurring autoRecurring) {
        this.autoRecurring = autoRecurring;
    }
}
