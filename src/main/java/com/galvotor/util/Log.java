/*
 * Passes verbose and error messages straight to android.util.Log under the same tag.
 */
package com.galvotor.util;

public class Log {
    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
