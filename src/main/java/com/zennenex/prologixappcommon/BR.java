/*
 * Holds fixed integer constants: one set to zero, and three numbered one to three.
 */
package com.zennenex.prologixappcommon;

public class BR {
  public static final int _all = 0;

  public static final int vehicleInfoViewModel = 3;

  public static final int vehicleParamsFunctions = 2;

  public static final int vehicleQueryViewModel = 1;
}
