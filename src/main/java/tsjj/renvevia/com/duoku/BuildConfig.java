package tsjj.renvevia.com.duoku;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
