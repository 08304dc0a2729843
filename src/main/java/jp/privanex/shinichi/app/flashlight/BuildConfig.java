package jp.privanex.shinichi.app.flashlight;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
