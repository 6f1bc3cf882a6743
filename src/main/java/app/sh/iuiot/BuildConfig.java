package app.sh.iuiot;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
