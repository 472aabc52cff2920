package com.solrerix.photopatternlock;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
