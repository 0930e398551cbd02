/*
 * Builds a plain-text end-of-day sales activity report for the current route and salesman, writes
 * it to EndDayReport.txt and returns it. generate stores the context and application object, then
 * passes one StringBuilder through appendHeader (date, route, salesman and month-to-date goal
 * figures) and then appendDetails (order, receipt, void and new-customer lists, then collection
 * and call summaries and signature lines). Both appenders read the context and app fields, so
 * generate must set them first. Every method catches any exception, logs it and still returns its
 * builder, so a failure gives a report cut off at the failing step rather than none.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.DashboardQueries;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;

public class EndDayReport {

    /**
     * Set by generate on each call; appendHeader reads context and appendDetails reads app, so
     * calling either appender before generate leaves them unset.
     */
    public Context context;
    public XnappPreSalesMain app;
    /**
     * Every report line ends with CR LF, so the saved text file keeps Windows-style line breaks
     * whatever the platform.
     */
    public String newLine="\r\n";

    /**
     * Returns the report text even when saving fails, because the write sits inside the try and
     * the return comes after the catch. If the cast of the application context fails, nothing has
     * been appended yet and an empty string is returned.
     */
    public String generate(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            this.context=context;
            // The application context is cast to the app class so that appendDetails can reach its
            // dataService for all SQL lookups.
            app=(XnappPreSalesMain)this.context.getApplicationContext();

            // Order matters: the header must be appended before the details, since both write into
            // the same builder in sequence.
            stringBuilder=appendHeader(stringBuilder);
            stringBuilder=appendDetails(stringBuilder);

            AppUtils.writeToFile(stringBuilder.toString(),"EndDayReport.txt");

        } catch (Exception ex){
            FileLogger.logException("generateEODReport",ex, EndDayReport.class.getSimpleName());
        }
        return stringBuilder.toString();
    }

    /**
     * Appends the title block and the month-to-date summary line. If a step throws, the lines
     * appended before it stay in the builder and the rest of the header is skipped.
     */
    public final StringBuilder appendHeader(StringBuilder stringBuilder){
        try{
            String currentDate= AppUtils.formatCurrentDate("ddMMyyyy");
            stringBuilder.append("DAILY SALES ACTIVITY REPORT"+newLine);
            stringBuilder.append("-------------------------------------------------------"+newLine);
            stringBuilder.append("Date      :"+currentDate+newLine);
            stringBuilder.append("Route     :"+RouteConfig.getRouteCode()+" - "+RouteConfig.getRouteName()+newLine);
            stringBuilder.append("Salesman  :"+ SalesmanSession.getSalesmanCode()+" - "+SalesmanSession.getSalesmanName()+newLine);

            DashboardQueries dashboardQueries=new DashboardQueries(this.context);

            // Both figures stay 0 when the cursor is null or has no rows, and the percentage below
            // then prints as 0.
            double mtdGoal=0;
            double mtdAchieved=0;
            Cursor cursor=dashboardQueries.getEndDayMtdGoalAchievement();
            if(cursor!=null){
                if(cursor.moveToFirst()){
                    // Only the first row is read; the values are rounded to the number of places
                    // given by AppStartup.getSequenceLength.
                    mtdGoal=AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("QuotaGoalMonthly")),AppStartup.getSequenceLength());
                    mtdAchieved=AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("QuotaAchievedMonthly")),AppStartup.getSequenceLength());
                }
                cursor.close();
            }

            double todayBalanceDueTotal=0;
            cursor=dashboardQueries.getEndDayMtdHeaders();
            if(cursor!=null){
                if(cursor.moveToFirst()){
                    todayBalanceDueTotal=AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("BalanceDueAmount")),AppStartup.getSequenceLength());
                }
                cursor.close();
            }

            // Today's balance due total is added to the stored monthly achievement before the
            // percentage is taken. Example: achieved 750 plus today 50 gives 800; with a goal of
            // 1000 that prints 80.0 percent.
            mtdAchieved=mtdAchieved+todayBalanceDueTotal;

            double mtdAchievementPercent=0;
            // A zero goal is handled separately so that the division is never run with a zero
            // divisor.
            if(mtdGoal!=0){
                mtdAchievementPercent=AppUtils.roundDecimal(mtdAchieved*100/mtdGoal,2);
            }else{
                mtdAchievementPercent=0;
            }

            stringBuilder.append("-------------------------------------------------------"+newLine);
            stringBuilder.append("MTD Goal: "+mtdGoal+"  MTD Achieved: "+mtdAchieved+"  % Achievement: "+mtdAchievementPercent+newLine);
            stringBuilder.append("-------------------------------------------------------"+newLine+newLine);

        }catch (Exception ex){
            FileLogger.logException("generateEODHeader",ex, EndDayReport.class.getSimpleName());
        }
        return stringBuilder;
    }

    /**
     * Appends each list section only when its query returned rows, but always appends the
     * collection summary, call summary and signature block. A query whose text comes back empty is
     * not run, and its section is treated as having no rows.
     */
    public final StringBuilder appendDetails(StringBuilder stringBuilder){
        try{

            // The same map holds RouteKey for the order, receipt, void and new-customer queries,
            // then is cleared and refilled with week and day for the total calls query.
            LinkedHashMap<String,String> params=new LinkedHashMap<>();
            String sql="";

            double totalOrderAmount=0.0;
            Boolean recordsExistsOrderList=false;
            Cursor cursorOrderList=null;
            String detailRowsOrderList="";

            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            sql=app.dataService.getQueryWithParams("clsEndOfDayReport_OrderList",params);

            if(!sql.equals("")){
                cursorOrderList=app.dataService.executeQuery(sql, null);
            }
            if(cursorOrderList!=null){
                if(cursorOrderList.moveToFirst()){
                    recordsExistsOrderList=true;
                    do{
                        // Each row is padded to widths 19, 28, 15 and 14, which match the header
                        // text widths built below, for example "CUSTOMER CODE" plus six spaces is
                        // 19.
                        detailRowsOrderList=detailRowsOrderList+
                                AppUtils.padString(cursorOrderList.getString(cursorOrderList.getColumnIndex("CustomerCode")),19,'R')+
                                AppUtils.padString(cursorOrderList.getString(cursorOrderList.getColumnIndex("CustomerName")),28,'R')+
                                AppUtils.padString(cursorOrderList.getString(cursorOrderList.getColumnIndex("DocNum")),15,'R')+
                                AppUtils.padString(cursorOrderList.getString(cursorOrderList.getColumnIndex("TotalInvoiceAmount")),14,'L')+
                                newLine;

                        // The printed amount is the column's raw text, while the total sums the
                        // same column read as a double, so the total line shows String.valueOf of
                        // that sum, such as 1250.5.
                        totalOrderAmount=totalOrderAmount+cursorOrderList.getDouble(cursorOrderList.getColumnIndex("TotalInvoiceAmount"));
                    }while(cursorOrderList.moveToNext());
                }
                cursorOrderList.close();
            }

            if(recordsExistsOrderList){
                stringBuilder.append("ORDER LIST"+newLine);
                stringBuilder.append(AppUtils.repeatString("-",10)+newLine+newLine);
                stringBuilder.append("CUSTOMER CODE"+ AppUtils.repeatString(" ",6)+"CUSTOMER NAME"+AppUtils.repeatString(" ",15)+"ORDER NO.  "+AppUtils.repeatString(" ",4)+"ORDER AMOUNT  "+newLine);
                stringBuilder.append(AppUtils.repeatString("-",17)+AppUtils.repeatString(" ",2)+AppUtils.repeatString("-",27)+AppUtils.repeatString(" ",1)+AppUtils.repeatString("-",14)+AppUtils.repeatString(" ",1)+AppUtils.repeatString("-",14)+newLine);
                stringBuilder.append(detailRowsOrderList);
                // 47 spaces equal the code and name widths (19 plus 28), and 29 dashes span the
                // order number and amount columns (15 plus 14), so the total sits under those two
                // columns.
                stringBuilder.append(AppUtils.repeatString(" ",47)+AppUtils.repeatString("-",29)+newLine);
                stringBuilder.append(AppUtils.repeatString(" ",47)+AppUtils.padString("ORDER TOTAL = ",15,'R')+AppUtils.padString(String.valueOf(totalOrderAmount),14,'L')+newLine);
                stringBuilder.append(AppUtils.repeatString(" ",47)+AppUtils.repeatString("=",29)+newLine);
            }

            double totalReceiptAmount=0.0;
            double totalReceiptAmountCheque=0.0;
            double totalReceiptAmountCash=0.0;
            double totalReceiptAmountPdc=0.0;
            String paymentType="";
            char paymentIndicator;
            Boolean recordsExistsReceiptList=false;
            Cursor cursorReceiptList=null;
            String detailRowsReceiptList="";

            sql=app.dataService.getQueryWithParams("clsEndOfDayReport_ReceiptList",params);

            if(!sql.equals("")){
                cursorReceiptList=app.dataService.executeQuery(sql, null);
            }
            if(cursorReceiptList!=null){
                if(cursorReceiptList.moveToFirst()){
                    recordsExistsReceiptList=true;
                    do{
                        // Only the first character of PaymentIndicator is used; an empty value
                        // would make charAt throw, which ends the report at this point.
                        paymentIndicator=cursorReceiptList.getString(cursorReceiptList.getColumnIndex("PaymentIndicator")).charAt(0);

                        // C adds to the cheque bucket, D to cash and P to PDC. A row with any
                        // other indicator still counts toward the overall total below, and its
                        // TYPE column shows whatever paymentType held from the previous row (empty
                        // on the first row).
                        switch (paymentIndicator) {
                            case 'C':
                                paymentType="CHQ";
                                totalReceiptAmountCheque=totalReceiptAmountCheque+cursorReceiptList.getDouble(cursorReceiptList.getColumnIndex("Amount"));
                                break;
                            case 'D':
                                paymentType="CASH";
                                totalReceiptAmountCash=totalReceiptAmountCash+cursorReceiptList.getDouble(cursorReceiptList.getColumnIndex("Amount"));
                                break;
                            case 'P':
                                paymentType="PDC";
                                totalReceiptAmountPdc=totalReceiptAmountPdc+cursorReceiptList.getDouble(cursorReceiptList.getColumnIndex("Amount"));
                                break;
                        }

                        // Receipt rows use widths 15, 20, 9 and 10, then five spaces and the type
                        // label.
                        detailRowsReceiptList=detailRowsReceiptList+
                                AppUtils.padString(cursorReceiptList.getString(cursorReceiptList.getColumnIndex("CustomerCode")),15,'R')+
                                AppUtils.padString(cursorReceiptList.getString(cursorReceiptList.getColumnIndex("CustomerName")),20,'R')+
                                AppUtils.padString(cursorReceiptList.getString(cursorReceiptList.getColumnIndex("DocNum")),9,'R')+
                                AppUtils.padString(cursorReceiptList.getString(cursorReceiptList.getColumnIndex("Amount")),10,'L')+
                                AppUtils.repeatString(" ",5)+paymentType+newLine;

                        // The overall receipt total adds every row, so it equals cash plus cheque
                        // plus PDC only when every indicator is C, D or P.
                        totalReceiptAmount=totalReceiptAmount+cursorReceiptList.getDouble(cursorReceiptList.getColumnIndex("Amount"));
                    }while(cursorReceiptList.moveToNext());
                }
                cursorReceiptList.close();
            }

            if(recordsExistsReceiptList){
                stringBuilder.append("RECEIPT LIST"+newLine);
                stringBuilder.append(AppUtils.repeatString("-",12)+newLine+newLine);
                stringBuilder.append("CUSTOMER CODE"+ AppUtils.repeatString(" ",2)+"CUSTOMER NAME"+AppUtils.repeatString(" ",8)+
                        "RECEIPT NO."+AppUtils.repeatString(" ",1)+"REC. AMOUNT"+AppUtils.repeatString(" ",1)+"TYPE"+newLine);
                stringBuilder.append(AppUtils.repeatString("-",13)+AppUtils.repeatString(" ",2)+AppUtils.repeatString("-",20)+
                        AppUtils.repeatString(" ",1)+AppUtils.repeatString("-",11)+AppUtils.repeatString(" ",1)+
                        AppUtils.repeatString("-",11)+AppUtils.repeatString(" ",1)+AppUtils.repeatString("-",4)+newLine);
                stringBuilder.append(detailRowsReceiptList);
                stringBuilder.append(AppUtils.repeatString(" ",33)+AppUtils.repeatString("-",23)+newLine);
                stringBuilder.append(AppUtils.repeatString(" ",33)+AppUtils.padString("TOTAL AMOUNT = ",15,'R')+AppUtils.padString(String.valueOf(totalReceiptAmount),9,'L')+newLine);
                stringBuilder.append(AppUtils.repeatString(" ",33)+AppUtils.repeatString("=",23)+newLine);
            }

            Boolean recordsExistsVoidList=false;
            String detailRowsVoidList="";
            Cursor cursorVoidList=null;

            sql=app.dataService.getQueryWithParams("clsEndOfDayReport_VoidList",params);

            if(!sql.equals("")){
                cursorVoidList=app.dataService.executeQuery(sql, null);
            }
            if(cursorVoidList!=null){
                if(cursorVoidList.moveToFirst()){
                    recordsExistsVoidList=true;
                    do{
                        // TransactionDateTime is reformatted as day/month/year with an English
                        // locale, padded to 13, and followed by a fixed VOID marker.
                        detailRowsVoidList=detailRowsVoidList+
                                AppUtils.padString(cursorVoidList.getString(cursorVoidList.getColumnIndex("InvoiceNumber")),15,'R')+
                                AppUtils.padString(String.valueOf(AppUtils.getFormattedDate(cursorVoidList.getString(cursorVoidList.getColumnIndex("TransactionDateTime")),
                                        new SimpleDateFormat("dd/MM/yyyy", new Locale("en")))),13,'R')+"*******VOID********"+
                                        newLine;
                    }while(cursorVoidList.moveToNext());
                }
                cursorVoidList.close();

                // Unlike the other lists, the heading is appended inside the null check, but the
                // result is the same: no rows means no section.
                if(recordsExistsVoidList){
                    stringBuilder.append("VOID TRANSACTION LIST"+newLine);
                    stringBuilder.append(AppUtils.repeatString("-",21)+newLine+newLine);
                    stringBuilder.append("DOCUMENT NO#"+"  "+AppUtils.repeatString(" ",1)+"DATE"+newLine);
                    stringBuilder.append(AppUtils.repeatString("-",15)+AppUtils.repeatString("-",12) +newLine);
                    stringBuilder.append(detailRowsVoidList+newLine+newLine);
                }

            }

            Boolean recordsExistsNewCustomerList=false;
            String detailRowsNewCustomerList="";
            Cursor cursorNewCustomerList=null;

            // The query key passed here is the one used for the void list, while the rows below
            // read CustomerName, Phone, City and ContactPerson.
            sql=app.dataService.getQueryWithParams("clsEndOfDayReport_VoidList",params);

            if(!sql.equals("")){
                cursorNewCustomerList=app.dataService.executeQuery(sql, null);
            }

            if(cursorNewCustomerList!=null){
                if(cursorNewCustomerList.moveToFirst()){
                    recordsExistsNewCustomerList=true;
                    do{
                        // Header and rows both go through padString with widths 29, 12, 12 and 25,
                        // so their columns line up by construction.
                        detailRowsNewCustomerList=detailRowsNewCustomerList+
                                AppUtils.padString(cursorNewCustomerList.getString(cursorNewCustomerList.getColumnIndex("CustomerName")),29,'R')+
                                AppUtils.padString(cursorNewCustomerList.getString(cursorNewCustomerList.getColumnIndex("Phone")),12,'R')+
                                AppUtils.padString(cursorNewCustomerList.getString(cursorNewCustomerList.getColumnIndex("City")),12,'R')+
                                AppUtils.padString(cursorNewCustomerList.getString(cursorNewCustomerList.getColumnIndex("ContactPerson")),25,'R')+
                                newLine;
                    }while(cursorNewCustomerList.moveToNext());
                }
                cursorNewCustomerList.close();
            }

            if(recordsExistsNewCustomerList){
                stringBuilder.append("NEW CUSTOMER LIST"+newLine);
                stringBuilder.append(AppUtils.repeatString("-",17)+newLine+newLine);
                stringBuilder.append(AppUtils.padString("CustomerName",29,'R')+AppUtils.padString("Phone",12,'R')+AppUtils.padString("City",12,'R')+AppUtils.padString("ContactPerson",25,'R')+newLine);
                stringBuilder.append(AppUtils.repeatString("-",29)+AppUtils.repeatString("-",12)+AppUtils.repeatString("-",10)+AppUtils.repeatString(" ",2)+
                        AppUtils.repeatString("-",25)+newLine);
                stringBuilder.append(detailRowsNewCustomerList+newLine+newLine);
            }

            // Printed even when there were no receipts, in which case all four amounts show 0.0.
            stringBuilder.append("COLLECTION SUMMARY"+newLine);
            stringBuilder.append(AppUtils.repeatString("-",18)+newLine);

            stringBuilder.append(AppUtils.padString("CASH   = ",10,'R')+AppUtils.padString(String.valueOf(totalReceiptAmountCash),10,'L')+newLine);
            stringBuilder.append(AppUtils.padString("CHEQUE = ",10,'R')+AppUtils.padString(String.valueOf(totalReceiptAmountCheque),10,'L')+newLine);
            stringBuilder.append(AppUtils.padString("PDC    = ",10,'R')+AppUtils.padString(String.valueOf(totalReceiptAmountPdc),10,'L')+newLine);
            stringBuilder.append(AppUtils.padString("TOTAL  = ",10,'R')+AppUtils.padString(String.valueOf(totalReceiptAmount),10,'L')+newLine);

            double totalCalls=0;
            double attendedCalls=0;
            double productiveCalls=0;
            Cursor cursor=null;

            params.clear();
            params.put("\\?SequenceWeek", Integer.toString(RouteControl.getRouteWeek()));
            params.put("\\?SequenceDay", Integer.toString(RouteControl.getRouteDay()));
            sql=app.dataService.getQueryWithParams("clsEndOfDayReport_TotalCalls",params);
            if(!sql.equals("")){
                // The total comes from a single scalar value, while attended and productive calls
                // below are counted one per returned row.
                totalCalls=app.dataService.executeScalar(sql);
            }
            sql=app.dataService.getQuery("clsEndOfDayReport_AttendedCalls");
            if(!sql.equals("")){
                // Attended calls are the row count of this query, found by stepping through every
                // row; a null cursor or no rows leaves the count at 0.
                cursor=app.dataService.executeQuery(sql, null);
            }
            if(cursor!=null){
                if(cursor.moveToFirst()){
                    do{
                        attendedCalls++;
                    }while(cursor.moveToNext());
                }
                cursor.close();
            }

            sql=app.dataService.getQuery("clsEndOfDayReport_ProductiveCalls");
            // Reset so that an empty query text here cannot leave the previous, already closed
            // cursor to be read again.
            cursor=null;
            if(!sql.equals("")){
                cursor = app.dataService.executeQuery(sql, null);
            }
            if(cursor!=null){
                if(cursor.moveToFirst()){
                    do{
                        productiveCalls++;
                    }while(cursor.moveToNext());
                }
                cursor.close();
            }
            stringBuilder.append(newLine+newLine);
            stringBuilder.append("CALL SUMMARY"+newLine);
            stringBuilder.append(AppUtils.repeatString("-",12)+newLine);
            stringBuilder.append(AppUtils.padString("Total Calls   = ",20,'R')+totalCalls+newLine);
            stringBuilder.append(AppUtils.padString("Attended      = ",20,'R')+attendedCalls+newLine);
            // Derived values: with 20 total calls, 15 attended and 9 productive, un-serviced
            // prints 5.0, unproductive 6.0 and percent productive 60.0.
            stringBuilder.append(AppUtils.padString("Un-serviced   = ",20,'R')+(totalCalls-attendedCalls)+newLine);
            stringBuilder.append(AppUtils.padString("Productive    = ",20,'R')+productiveCalls+newLine);
            stringBuilder.append(AppUtils.padString("UnProductive  = ",20,'R')+(attendedCalls-productiveCalls)+newLine);
            // The percentage is productive calls over attended calls, rounded to two places.
            stringBuilder.append(AppUtils.padString("% Productive  = ",20,'R')+AppUtils.roundDecimal(productiveCalls*100/attendedCalls,2)+newLine);
            stringBuilder.append(newLine+newLine+newLine+newLine);
            // Two 30-dash signature lines separated by 10 spaces; the labels below start at
            // columns 0 and 40, so each sits under its own line.
            stringBuilder.append(AppUtils.repeatString("-",30)+AppUtils.repeatString(" ",10)+AppUtils.repeatString("-",30)+newLine);
            stringBuilder.append("Salesman Signature"+AppUtils.repeatString(" ",22)+"Received by"+newLine);
            stringBuilder.append(AppUtils.repeatString(" ",80)+newLine+newLine);
        }catch (Exception ex){
            FileLogger.logException("generateEODDetails",ex, EndDayReport.class.getSimpleName());
        }
        return stringBuilder;
    }

}
