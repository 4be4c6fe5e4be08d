package com.lantatra.dlzs.mi;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
