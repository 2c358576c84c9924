/*
 * Text view that acts as a log sink: each message becomes one tab-separated line of priority, tag,
 * message and stack trace, appended on the UI thread of the hosting activity and then passed on to
 * the next sink in the chain.
 */
package us.syvitro.logger;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/** Simple TextView which is used to output log data received through the LogSink interface.
 */

public class LogView extends TextView implements LogSink {

    /**
     * Next sink in the chain, called after the line is queued; null ends the chain.
     */
    LogSink delegate;
    public LogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void println(int priority, String tag, String msg, Throwable tr) {
        String priorityStr = null;

        // An unknown priority leaves priorityStr null, and appendField then leaves that column
        // out.
        switch(priority) {
            case Log.VERBOSE:
                priorityStr = "VERBOSE";
                break;
            case Log.DEBUG:
                priorityStr = "DEBUG";
                break;
            case Log.INFO:
                priorityStr = "INFO";
                break;
            case Log.WARN:
                priorityStr = "WARN";
                break;
            case Log.ERROR:
                priorityStr = "ERROR";
                break;
            case Log.ASSERT:
                priorityStr = "ASSERT";
                break;
        }
        String exceptionStr = null;
        if (tr != null) {
            exceptionStr = Log.getStackTraceString(tr);
        }

        StringBuilder outputBuilder = new StringBuilder();

        // Example: ERROR, tag "net", message "down" and no throwable give "ERROR\tnet\tdown\t",
        // with a trailing tab.
        String delimiter = "\t";
        appendField(outputBuilder, priorityStr, delimiter);
        appendField(outputBuilder, tag, delimiter);
        appendField(outputBuilder, msg, delimiter);
        appendField(outputBuilder, exceptionStr, delimiter);
        final StringBuilder finalBuilder=outputBuilder;
        // Requires the view's context to be an Activity; any other context makes this cast throw
        // ClassCastException.
        final Activity activity=(Activity)getContext();
          // runOnUiThread only calls run on the Thread object, which calls the inner runnable's
          // run, so no new thread is started and the append happens on the UI thread.
          activity.runOnUiThread(new Thread(new Runnable() {
              @Override
              public void run() {
                  LogView.this.append("\n" + finalBuilder.toString());
              }
          }));

        if (delegate != null) {
            delegate.println(priority, tag, msg, tr);
        }
    }

    private static StringBuilder appendField(StringBuilder sb, String fieldStr, String delimiter) {
        if (fieldStr != null) {
            // Only add delimiter after field if the field is not empty.
            String fieldDelimiter = (fieldStr.length() == 0 ? "" : delimiter);
            sb.append(fieldStr).append(fieldDelimiter);
        }
        return sb;
    }
}
