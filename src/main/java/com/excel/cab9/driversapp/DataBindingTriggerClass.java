/*
 * Declares an empty public class with no fields or methods.
 */
package com.excel.cab9.driversapp;

public class DataBindingTriggerClass {
}
