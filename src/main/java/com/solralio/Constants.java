package com.solralio;

/**
 * Class providing global constants used by this library
 */
public final class Constants {

    /**
     * This is used to identify the version of the SDK, and help solve debugging issues.
     */
    public static final String SDK_VERSION = "1.0.5";
}
