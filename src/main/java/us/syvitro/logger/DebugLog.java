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
     * Only set by code in this class; it writes each message to the Android log.
     */
    private static LogSink sink = new LogSink() {
        @Override
        public void println(int priority, String tag, String msg, Throwable tr) {
            Log.println(priority, tag, msg);
        }
    };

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
