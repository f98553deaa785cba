package com.welsalio.nubicam;

/**
 * An empty class used by the data binding setup.
 */
@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
