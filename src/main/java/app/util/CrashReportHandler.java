/*
 * Logs each uncaught exception with a date header and its full stack trace. It then hands the
 * exception to whatever default handler existed when this instance was built, so the usual crash
 * handling still runs.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = null;

    public CrashReportHandler() {
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String startLogText = "************ " + AppUtils.formatCurrentDate("ddMMyyyy") + " ************";

            final StringWriter result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter); // stacktrace to printwriter

            String entireLogText= startLogText + System.getProperty("line.separator") + result.toString();

            printWriter.close();

            FileLogger.logTrace(entireLogText);

            // Delegating after logging makes sure the trace is written before the prior handler
            // takes over.
            defaultUncaughtExceptionHandler.uncaughtException(thread, ex);

        } catch (Exception e)
        {
            FileLogger.logException("uncaughtException", e, CrashReportHandler.class.getSimpleName());
        }
    }
}
