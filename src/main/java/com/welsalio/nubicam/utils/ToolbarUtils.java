/*
 * Declares the class ToolbarUtils, which has no members.
 */
package com.welsalio.nubicam.utils;

public class ToolbarUtils {
}
