package com.welsalio.domain.model;

/**
 * The answer to a licence purchase: the checkout that pays it.
 */
public class PreapprovalLicenseResponse {
}
