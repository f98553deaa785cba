/*
 * Empty type with no fields or methods; it holds nothing.
 */
package com.welsalio.domain.model.MercadoPago;

public class MPPreapprovalResponse {
}
