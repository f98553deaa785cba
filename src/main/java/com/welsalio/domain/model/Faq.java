package com.welsalio.domain.model;

/**
 * The FAQ document.
 */
public class Faq {
}
