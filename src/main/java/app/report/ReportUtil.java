/*
 * Declares one static method with an empty body, so calling it has no effect.
 */
package app.report;

public class ReportUtil {

    public static void noOp() {
    }
}
