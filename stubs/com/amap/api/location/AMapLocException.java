// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the outcome of a location or weather request: a code (0 when it worked) and a message.
package com.amap.api.location;

public class AMapLocException {
    public static final int ERROR_CODE_NONE = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 33;

    private final int code;
    private final String message;

    public AMapLocException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The message. */
    public String a() {
        return message;
    }

    /** The code (0 when it worked). */
    public int b() {
        return code;
    }
}
