package com.renvevia.unityd.showNotification;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
