package com.obtetix.pocketfootball_360;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
