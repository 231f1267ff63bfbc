package jp.jalmenia.atgc_lw_019;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
