package com.lanterel.RPGame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
