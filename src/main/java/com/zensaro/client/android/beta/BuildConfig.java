package com.zensaro.client.android.beta;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
