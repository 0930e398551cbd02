/*
 * Builds a plain-text denomination report as one CRLF-separated string. It holds a title, today's
 * date, the route name and code from RouteConfig, one row per denomination and a total of the row
 * amounts. Column layout comes from the AppUtils padding and repeat helpers.
 */
package app.report2;

import app.util.AppUtils;
import app.util.FileLogger;
import app.data.RouteConfig;

public class DenominationReport {

    /**
     * Reads exactly the first nine entries of each array, so every array needs at least nine
     * elements. A shorter array throws inside the try, which logs the error and returns the lines
     * built so far.
     */
    public String createDenominationReport(double[] denomination, int[] denomCount, double[] denomAmount){
        StringBuilder strDenoContent = new StringBuilder();
        double expectedCash = 0.0;

        try{
            strDenoContent.append(AppUtils.padString("Denomination Report",20,'R') + AppUtils.repeatString(" ",3) + "\r\n");
            strDenoContent.append(AppUtils.repeatString("-",35) + "\r\n");
            // Keeps the first ten characters of the formatted timestamp, which with this pattern
            // is the dd/MM/yyyy day part without the time.
            strDenoContent.append(AppUtils.padString("Date : ",7,'R') + AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0,10) + "\r\n" +
                    AppUtils.padString("Sales Man : ",15,'R') + AppUtils.padString(RouteConfig.getRouteName(),20,'R') + "\r\n" +
                    AppUtils.padString("Sales Man Code : ",20,'R') + AppUtils.padString(RouteConfig.getRouteCode(),15,'R') + "\r\n");
            strDenoContent.append(AppUtils.repeatString("-",35) + "\r\n");
            strDenoContent.append(AppUtils.padString("Denomination",7,'R') + AppUtils.repeatString(" ",3)
                    + AppUtils.padString("Count",10,'R') + AppUtils.repeatString(" ",3)
                    + AppUtils.padString("Value",10,'R') + "\r\n");

            strDenoContent.append(AppUtils.repeatString("-",35) + "\r\n");
            for(int index = 0; index < 9; index ++){
                String denom = String.valueOf(denomination[index]);
                String count = String.valueOf(denomCount[index]);
                String amount = String.valueOf(denomAmount[index]);
                // The total adds the given per-row amounts rather than multiplying denomination by
                // count, e.g. amounts 500.0 and 200.0 total 700.0.
                expectedCash += denomAmount[index];

                strDenoContent.append(AppUtils.padString(denom,7,'R') + AppUtils.repeatString(" ",3)
                        + AppUtils.padString(count,10,'R') + AppUtils.repeatString(" ",3)
                        + AppUtils.padString(amount,30,'R') + "\r\n");

            }

            strDenoContent.append(AppUtils.repeatString("-",35) + "\r\n");
            strDenoContent.append(AppUtils.padString("Total Amount ",23,'R') + AppUtils.padString(String.valueOf(expectedCash),35,'R') + "\r\n");


        }catch (Exception ex){
            FileLogger.logException("createDenominationReport", ex, DenominationReport.class.getSimpleName());
        }

        return strDenoContent.toString();

    }
}
