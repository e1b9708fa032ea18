package mobile.pos;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "Mobile.POS";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "abs";
    public static final int VERSION_CODE = 755;
    public static final String VERSION_NAME = "2026.38";

    // Build-specific flavor information
    public static final String build_flavor = "absemv";
}
