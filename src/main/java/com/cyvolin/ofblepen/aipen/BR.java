/*
 * Integer ids for bindable properties, mirrored by name in InnerBrLookup.
 */
package com.cyvolin.ofblepen.aipen;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;

  public static final int viewModel1 = 2;
}
