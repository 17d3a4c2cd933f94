package com.cyvolin.ofblepen.aipen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvolin.ofblepen.aipen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cyvolin";
  public static final int VERSION_CODE = 98;
  public static final String VERSION_NAME = "2.2";
}
