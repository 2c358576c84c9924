package us.syvitro.logger;

import android.util.Log;

/** A wrapper class for Log methods and LogSink execution chain.
 *
 * <p>Calls to this class are forwarded to an instance of <code>LogSink</code>'s
 * <code>println</code> method if a <code>LogSink</code> is available.
 * </p>
 *
 */
public final class DebugLog {

    /**
     * Only set by code in this class. While it is null, messages are dropped.
     */
    private static LogSink sink;

    /** Send an ERROR log message
     * @param tag
     * @param msg
     */
    public static void error(String tag, String msg) {
        // With no sink, the message is dropped silently.
        if (sink != null) {
            sink.println(Log.ERROR, tag, msg, null);
        }
    }
}
