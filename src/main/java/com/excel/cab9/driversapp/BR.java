/*
 * Holds a single public int constant, _all, fixed at zero.
 */
package com.excel.cab9.driversapp;

public class BR {
  public static final int _all = 0;
}
