package us.syvitro.logger;

/** Interface to be used with <code>DebugLog</code> or other implementing classes.
 *
 * <p>This interface is intended to be used by any classes wanting to
 * chain Log statements to multiple sources.</p>
 *
 */
public interface LogSink {

    /** Outputs an log message.
     *
     * @param priority Log constant representing importance of message.
     * @param tag TAG associated with Log message.
     * @param msg Message to log.
     * @param tr Throwable to log.  Can be null.
     */
    public void println(int priority, String tag, String msg, Throwable tr);
}
