/*
 * Declares an empty type with no fields, methods or behavior.
 */
package com.welsalio.domain.model;

public class LogReceived {
}
