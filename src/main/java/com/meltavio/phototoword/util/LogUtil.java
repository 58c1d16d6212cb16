/*
 * Writes messages to logcat under a "LeScanner_" tag prefix, only when debugEnabled is set,
 * splitting long text into 2000-character pieces. Each public level method funnels into
 * printChunked with a level number. Warn and error lines are prefixed with the calling class and
 * line found through callerLocation. logErrorWithTrace also reports the throwable to Crashlytics
 * in public builds, whether or not logcat output is on, and appends the full stack trace to the
 * message.
 */
package com.meltavio.phototoword.util;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.meltavio.phototoword.flags.BuildFlags;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {
    /**
     * Computed once when the class loads. Both string comparisons are between constants, so only
     * BuildFlags.isTestBuild() decides logcat output.
     */
    private static final boolean debugEnabled = BuildFlags.isTestBuild() || "dev".equals("public_") || "leak".equals("public_");

    // level: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    private static void printChunked(int level, String tag, String msg) {
        if (!debugEnabled || msg == null) {
            return;
        }

        tag = "LeScanner_" + tag;

        // A 4500-character message is written in three calls covering 0-2000, 2000-4000 and
        // 4000-4500, and each piece becomes its own logcat entry.
        final int MTU = 2000;

        int start = 0;
        int length = msg.length();
        while (start < length) {
            int end = Math.min(start + MTU, length);
            String sub = msg.substring(start, end);
            switch (level) {
                case 1:
                    Log.v(tag, sub);
                    break;
                case 2:
                    Log.d(tag, sub);
                    break;
                case 3:
                    Log.i(tag, sub);
                    break;
                case 4:
                    Log.w(tag, callerLocation(sub));
                    break;
                case 5:
                    Log.e(tag, callerLocation(sub));
                    break;
                // Any level outside 1 to 5 is written as an error, without the caller prefix.
                default:
                    Log.e(tag, sub);
                    break;
            }
            start += MTU;
        }
    }

    private static String callerLocation(String msg) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Fixed frame index counted from the stack capture up through callerLocation, printChunked
        // and the public level method. It points at the intended caller only while that call depth
        // stays the same, so adding a wrapper in between changes the reported location.
        int callPoint = 5;
        String caller = elements[callPoint].getClassName();
        // Keeps only the simple class name, so a.b.Foo becomes Foo and an inner class such as
        // a.b.Foo$1 becomes Foo$1.
        caller = caller.substring(caller.lastIndexOf(".") + 1);
        return "(" + caller + ".java:" + String.valueOf(elements[callPoint].getLineNumber()) + ") " + msg;
    }

    public static void verbose(String tag, String message) {
        printChunked(1, tag, message);
        discard(tag, message);
    }

    public static void debug(String tag, String message) {
        printChunked(2, tag, message);
        discard(tag, message);
    }

    public static void info(String tag, String message) {
        printChunked(3, tag, message);
        discard(tag, message);
    }

    public static void warn(String tag, String message) {
        printChunked(4, tag, message);
        discard(tag, message);
    }

    public static void error(String tag, String message) {
        printChunked(5, tag, message);
        discard(tag, message);
    }

    public static void logException(String tag, Throwable exp) {
        logErrorWithTrace(tag, "", exp);
    }

    public static void logErrorWithTrace(String tag, String message, Throwable exp) {
        if (BuildFlags.isPublicBuild()) {
            try {
                // Exceptions from the Crashlytics call are swallowed so that reporting does not
                // stop the logcat output below.
                Crashlytics.logException(exp);
            } catch (Exception e) {
            }
        }
        String msg = message + "\n-----------ERROR.PRINTED BY DEV-----------\n";
        msg += (TextUtils.isEmpty(msg) ? "" : "\n") + stackTraceOf(exp);
        printChunked(5, tag, msg);
        discard(tag, msg);
    }

    private static String stackTraceOf(Throwable e) {
        // A null throwable adds nothing after the separator.
        if (e == null) {
            return "";
        }
        Throwable cause = e;
        while (cause != null) {
            cause = cause.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private static void discard(String tag, String msg) {
    }
}
