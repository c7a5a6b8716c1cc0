package com.crystal.frozen;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
