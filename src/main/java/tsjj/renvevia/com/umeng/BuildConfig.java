package tsjj.renvevia.com.umeng;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
