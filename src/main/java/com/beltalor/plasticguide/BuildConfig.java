package com.beltalor.plasticguide;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
