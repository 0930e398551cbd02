/*
 * Renders an order as a fixed-width plain-text document and saves it to a file under the app's
 * base directory. printOrderDocument reads the balance due from the request map and calls
 * buildBody, which calls buildFullReport; that method emits a header and a detail block for each
 * page and adds the footer after the last page. buildDetails walks the order lines from the shared
 * itemIndex, so each page continues where the previous one stopped. Along the way it accumulates
 * case, unit, gross, discount and tax totals and the quantity strings that buildFooter sums.
 * Because these counters live on the instance, pages must be built in order on one object.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.model.OrderModels.CatalogUom;
import app.model.OrderModels.OrderLine2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;
import app.util.UomHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class OrderDocumentPrinter {

    public Context context;
    /**
     * CRLF is used for every line break in the document.
     */
    public String newLine = "\r\n";
    /**
     * itemIndex is the position of the next order line to print; totalCases and totalUnits add up
     * the last two slash-separated quantity parts of each printed line.
     */
    public int  totalCases = 0 ,totalUnits =  0, itemIndex = 0;
    /**
     * Set only when there are more than 30 lines; buildDetails then stops each page after 30 rows.
     */
    public boolean limitPages = false;
    /**
     * The printed row number, which keeps counting across pages, unlike the per-page counter in
     * buildDetails.
     */
    public int lineNumber = 1;
    /**
     * Parsed from the request; printed as the total amount and spelled out in words in the footer.
     */
    public double  balanceDue = 0;
    /**
     * These are accumulated only for lines whose free flag is 0. grossAmount feeds the footer's
     * Amount and Net Amount rows.
     */
    public double discountTotal ,taxTotal,grossAmount;
    /**
     * Holds the quantity string of every printed line, in print order, for the footer's total row.
     */
    public ArrayList<String> orderCodes;

    /**
     * Returns the document text. If BalanceDueAmount is missing or not a number, the exception is
     * logged and an empty string is returned without writing the file.
     */
    public String printOrderDocument(Context context, ArrayList<OrderLine2> orderLineData, Map<String, String> orderRequest) {

        String orderReportData = "";
        this.context = context;
        try {
            orderCodes = new ArrayList<>();
            balanceDue = Double.parseDouble(orderRequest.get("BalanceDueAmount"));
            orderReportData =  newLine+buildBody(orderLineData);
          String fileName = "OrderDocument.txt";
          String outputFile =  AppConstants.baseDir+"/"+fileName;
          File fd = new File(outputFile);
          // An earlier document with the same name is removed first, so writeToFile starts with no
          // file present.
          if(fd.exists()){
              fd.delete();
              FileLogger.logInfo("Already existing File Deleted " + fd.getName(), OrderDocumentPrinter.class.getName());
          }
          AppUtils.writeToFile(orderReportData,fileName);
        } catch (Exception e) {
            FileLogger.logError("printPreOrderDocument",e,OrderDocumentPrinter.class.getSimpleName());
        }

        return orderReportData;
    }

    /**
     * Wraps the full report and adds three trailing blank lines.
     */
    public final String buildBody(ArrayList<OrderLine2> orderLineData){
        StringBuilder body = null;
        try {

            body = new StringBuilder();

            body.append(buildFullReport(orderLineData));
            body.append(newLine);
            body.append(newLine);
            body.append(newLine);
        }catch (Exception e){
            FileLogger.logError("printPreOrderDocumentBody",e,OrderDocumentPrinter.class.getSimpleName());
        }
        return body != null ? body.toString() : null;
    }

    public final String buildFullReport(ArrayList<OrderLine2> orderLineData)
    {
        StringBuilder body = null;
        try{
            body = new StringBuilder();
            int lineCount = orderLineData.size();

            // With 30 lines or fewer, limitPages stays false and a single pass of buildDetails
            // prints every line.
            if(lineCount  >30) limitPages = true;

            // Every line is counted, since buildDetails prints every line. Example: 61 lines give 2
            // full pages plus a remainder, so 3.
            int pageCount = pageCount(lineCount);
            int page  = 0;
            // The do-while always runs at least once. With an empty list pageCount is 0, so page 1
            // gets a header and column heading, and since 1 is not 0 no footer is added.
            do{

                page++;
                body.append(buildTopHeader(page,pageCount));
                body.append(buildDetails(orderLineData));

                // Only the final page gets the totals footer.
                if(page ==  pageCount)
                    body.append(buildFooter());

            }while(page < pageCount);

        }catch (Exception e){
            FileLogger.logError("printFullReport",e,OrderDocumentPrinter.class.getSimpleName());
        }
        return body != null ? body.toString() : null;
    }

    /**
     * Counts lines with a positive quantity. If an exception is thrown, for example on a null
     * list, it is logged and the count reached so far is returned.
     */
    public final int countLines(ArrayList<OrderLine2>   list){
        int count = 0;
        try{
            for(int i = 0; i < list.size(); i++){
                if(list.get(i).getQuantity() > 0)
                    count++;
            }
        }catch (Exception e){
            FileLogger.logError("getTotalLinesCount",e,OrderDocumentPrinter.class.getSimpleName());
        }
        return count;
    }

    /**
     * Ceiling division by 30 rows per page: 0 gives 0, 30 gives 1, 31 gives 2.
     */
    public final int pageCount(int getTotalLines)
    {
        int count = 0;
        try{
            count = getTotalLines/30;
            int mod = getTotalLines%30;
            if(mod > 0)
                count++;
        }catch (Exception e){
            FileLogger.logError("getPageCount",e,OrderDocumentPrinter.class.getSimpleName());
        }
        return count;
    }
    /**
     * Builds the page number line, the title and the customer, date, route and salesman block; the
     * customer data is read from static session state and the date is today's.
     */
    public final StringBuilder buildTopHeader(int page,int pageCount){
        StringBuilder sb = null;
        try{
            sb =  new StringBuilder();
            // Callers pass pages from 1 upward, so every header starts with eight blank lines.
            if(page > 0){
                sb.append(newLine);
                sb.append(newLine);
                sb.append(newLine);
                sb.append(newLine);
                sb.append(newLine);
                sb.append(newLine);
                sb.append(newLine);
                sb.append(newLine);
            }

            sb.append(AppUtils.repeatString(" ",60));
            sb.append("Page :");
            sb.append(page);
            sb.append("/");
            sb.append(pageCount);
            sb.append(newLine);
            sb.append(newLine);
            sb.append(AppUtils.repeatString(" ",40));
            // The title appears only on the first page; later pages keep the indent but print no
            // text.
            sb.append(page>1 ? "" :"ORDER REPORT" );
            sb.append(newLine);
            sb.append(newLine);
            RouteConfig.getRouteCode();
            SalesmanSession.getSalesmanName();
            sb.append(AppUtils.padString("Customer Code : ",18,'L'));
            sb.append(AppUtils.padString(CustomerSession.getCustomerCode(),30,'R'));
            sb.append(AppUtils.spaces(5));
            sb.append(AppUtils.padString("Date : ",16,'L'));
            sb.append(AppUtils.padString(AppUtils.formatCurrentDate("dd/MM/yyyy"),10,'R'));
            sb.append(newLine);
            sb.append(AppUtils.padString("Customer Name : ",18,'L'));
            sb.append(AppUtils.padString(CustomerSession.getCustomerName(),30,'R'));
            sb.append(AppUtils.spaces(8));
            sb.append(AppUtils.padString("Sales Route : ",16,'L'));
            sb.append(AppUtils.padString(RouteConfig.getRouteCode(),10,'R'));
            sb.append(newLine);
            sb.append(AppUtils.padString("Address: ",18,'L'));
            sb.append(AppUtils.padString(CustomerSession.getAddress(),30,'R'));
            sb.append(AppUtils.spaces(8));
            sb.append(AppUtils.padString("Salesman : ",16,'L'));
            sb.append(AppUtils.padString(AppUtils.capitalizeWords(SalesmanSession.getSalesmanName()),10,'R'));
            sb.append(newLine);
            sb.append(AppUtils.padString("Telephone : ",18,'L'));
            sb.append(AppUtils.padString(CustomerSession.getTelephone(),30,'R'));
            sb.append(newLine);

        }catch (Exception e){
            FileLogger.logError("printTopHeader",e,OrderDocumentPrinter.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Prints the column heading and then order lines from itemIndex onward. If a line throws, the
     * exception is logged and the rows already built are returned.
     */
    public final StringBuilder buildDetails(ArrayList<OrderLine2>  orderLineData)
    {
        StringBuilder sb = null;

        try{
            sb =  new StringBuilder();
            sb.append(AppUtils.repeatString("-",86));
            sb.append(newLine);
            sb.append(AppUtils.padString("No.", 3, 'R'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Item Code", 10, 'R'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Item Description", 24, 'R'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Pack/Case", 10, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Price/Case", 10, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Order Taken", 11, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Total Amount", 12, 'L'));
            sb.append(newLine);
            sb.append(AppUtils.repeatString("-",86));
            sb.append(newLine);

            String itemCode, description ,qty,grosAmout,unitPrice;
            int packSize;
            int count = 0 ;
            // resumes after the last item printed on the previous page; at most 30 rows per page when paging
            for(int i = itemIndex; i < orderLineData.size(); i++)
            {
                count++;
                // count is raised before the check, so the 31st line breaks out before itemIndex
                // advances, leaving that line as the first row of the next page.
                if(limitPages && count> 30) break;
                itemIndex++;
                OrderLine2 orderLine = orderLineData.get(i);

                itemCode  = orderLine.getItemCode();
                description = orderLine.getDescription();
                qty =  String.valueOf(orderLine.getOrderQty());
                 // The quantity string is recorded before it is parsed, so it reaches the footer's
                 // total even if parsing below fails.
                 orderCodes.add(qty);
                packSize = (int) UomHelper.getConversionFactor(context,orderLine.getItemCode());

                // The order quantity is slash-separated, and its last two parts are read as cases
                // and units: "3/4" gives 3 cases and 4 units, and "1/3/4" also gives 3 and 4. With
                // fewer than two parts the array index fails and the page ends at that line.
                String[] selQty = qty.split("/");

                int cases = Integer.parseInt(selQty[selQty.length-2]);
                int units = Integer.parseInt(selQty[selQty.length-1]);

                totalCases = totalCases+cases;
                totalUnits = totalUnits+units;

                // Only lines with free flag 0 add to the money totals used in the footer.
                if(orderLine.getFreeFlag() == 0){
                    grossAmount = grossAmount+orderLine.getGrossAmount();
                    discountTotal = discountTotal +  (orderLine.getDiscount() * orderLine.getQuantity());

                    taxTotal += orderLine.getTaxAmount();
                }

                ArrayList<CatalogUom> catAlogUnits = orderLine.getUoms();
                if(catAlogUnits != null){
                    if(catAlogUnits.size()>= 2){
                        catAlogUnits.get(catAlogUnits.size()-2).getCasePack();
                        catAlogUnits.get(catAlogUnits.size()-2).getUnitCost();
                        orderLine.getPrice();
                    }
                }
                double netAmount = 0;
                // Flag 1 shows **Free** with a zero case price. Any other flag value is priced
                // like a paid line but stays out of the totals.
                if (orderLine.getFreeFlag() == 1) {
                    grosAmout = "**Free**";
                    unitPrice = "0.00";
                } else{
                    // The line amount is the net price plus tax, times quantity. For example,
                    // price 10, discount 1 and other discount 0.5 give 8.5; at 12% tax that
                    // becomes 9.52; with quantity 3 the amount is 28.56.
                    double netSales = orderLine.getPrice() - orderLine.getDiscount() -  orderLine.getOtherDiscount();
                    netAmount = (netSales+TaxCalculator.lastTaxPercentage*netSales/100) * orderLine.getQuantity();

                    grosAmout = AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(netAmount,AppStartup.getDecimalPlaces()),true);
                    double cs = (double)packSize;
                    // The case price is the unit price times the pack size from UomHelper, plus
                    // tax. For example, 10 x 12 = 120, and at 12% tax that gives 134.4.
                    double netSales1 = orderLine.getPrice() * cs;
                    unitPrice = AppUtils.formatDecimalValue(AppUtils.roundDecimal(netSales1+TaxCalculator.lastTaxPercentage*netSales1/100,AppStartup.getDecimalPlaces()));
                }

                sb.append(AppUtils.padString(String.valueOf(lineNumber), 3, 'R'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(String.valueOf(itemCode), 10, 'R'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(description, 24, 'R'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(String.valueOf(packSize), 10, 'L'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(unitPrice, 10, 'L'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(qty , 11, 'L'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(grosAmout, 12, 'L'));
                sb.append(newLine);

                lineNumber++;
            }




        }catch (Exception e){
            FileLogger.logError("getReportDetails",e,OrderDocumentPrinter.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Builds the quantity total row, the amount in words, a notice line and the money summary
     * block.
     */
    public final StringBuilder buildFooter()
    {
        StringBuilder sb = null;
        try{
            sb = new StringBuilder();
            sb.append(newLine);
            sb.append(AppUtils.spaces(61));
            // The total is the column-wise sum of every recorded quantity string, indented to sit
            // under the quantity column.
            sb.append(AppUtils.padString(getCalculatedQTY(orderCodes), 12, 'L'));
            sb.append(newLine);
            sb.append(newLine);
            OrderTransaction.getVatAmount();
            String amountwords = "";
            // Whole and fractional parts are worded separately, so 1234.56 gives 1234 and 56. The
            // fraction is rounded to the app's decimal places, then scaled by 100 and rounded.
            int number = (int) Math.floor(balanceDue);
            double decimal = balanceDue - Math.floor(balanceDue);
            decimal =  AppUtils.roundDecimal(decimal,AppStartup.getDecimalPlaces());
            int paisa = (int) Math.round(decimal * 100);
            amountwords = NumberWords.toWords(number) + " PESO AND " + NumberWords.toWords(paisa) + " CENTAVO ONLY";
            sb.append("**Above Orders Are Subject To Availability And May Change Without Prior Notice**");
            sb.append(newLine);
            sb.append(AppUtils.padString("Amount in Words :",17,'R'));
            sb.append(AppUtils.wrapText(amountwords,67));
            sb.append(newLine);
            sb.append(newLine);
            sb.append(AppUtils. spaces(46));
            sb.append(AppUtils.padString("Amount", 25, 'L'));
                // Amount is the gross of the non-free lines accumulated while the details were
                // printed.
                sb.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(grossAmount, AppStartup.getDecimalPlaces()),true), 15, 'L'));
            sb.append(newLine);
            sb.append(AppUtils. spaces(46));
            sb.append(AppUtils.padString("DT Discount", 25, 'L'));
                sb.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(OrderTransaction.getDiscountAmount("DT", false), AppStartup.getDecimalPlaces()),true), 15, 'L'));
            sb.append(newLine);
            sb.append(AppUtils. spaces(46));
            sb.append(AppUtils.padString("Net Amount", 25, 'L'));
                // Net Amount subtracts the DT discount reported by OrderTransaction from the
                // accumulated gross; discountTotal is not used here.
                sb.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(grossAmount - OrderTransaction.getDiscountAmount("DT", false), AppStartup.getDecimalPlaces()),true), 15, 'L'));
            sb.append(newLine);
            sb.append(AppUtils. spaces(46));
            // The VAT rate in the label comes from TaxCalculator, while the amount comes from
            // OrderTransaction.
            sb.append(AppUtils.padString("VAT "+ TaxCalculator.lastTaxPercentage + " %", 25, 'L'));
                sb.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(OrderTransaction.getVatAmount(), AppStartup.getDecimalPlaces()),true), 15, 'L'));
            sb.append(newLine);
            sb.append(AppUtils. spaces(46));
            sb.append(AppUtils.padString("Total Amount", 25, 'L'));
                // The total is the balance due from the request, not a sum of the rows above it.
                sb.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(balanceDue, AppStartup.getDecimalPlaces()),true), 15, 'L'));
            sb.append(newLine);
            sb.append(newLine);

        }catch (Exception e){
            FileLogger.logError("getFooter",e,OrderDocumentPrinter.class.getSimpleName());
        }
        return sb;
    }

    // sums the "/"-separated quantities column by column; shorter entries are left-padded with zeros
    public final String getCalculatedQTY(ArrayList<String> orderCodes){
        String totQty = "";

        try{
            ArrayList<String[]>  rows =  new ArrayList<>();
            int maxLength = 0;
            // The first pass finds the widest entry so that the second pass can left-pad every row
            // to that many columns.
            for(int i = 0; i < orderCodes.size(); i++){
                String[] row = orderCodes.get(i).split("/");
                int currentLength =  row.length;
                if(currentLength >  maxLength)
                    maxLength = currentLength;
            }

            for(int i = 0; i < orderCodes.size(); i++){
                String[] row = orderCodes.get(i).split("/");
                String[] g = new String[maxLength];
                int index =  0 ;
                if(row.length < maxLength) {
                    for (int j = 0; j < maxLength - row.length; j++) {
                        g[index] = "0";
                        index++;
                    }
                }

                for(String s : row){
                    g[index] = s;
                    index++;
                }
                rows.add(g);
            }

            // Sums each column across rows: "2/5" and "7" become ["2","5"] and ["0","7"], giving
            // "2/12". An empty list leaves maxLength at 0 and returns an empty string.
            for(int index = 0; index < maxLength; index++){
                int sum = 0;
                for(int row = 0 ; row < rows.size(); row++) {
                    String value = rows.get(row)[index];
                    sum = sum + AppUtils.convertStringToInteger(value);
                }
                if(index == 0)
                    totQty =  String.valueOf(sum);
                else
                    totQty =  totQty+"/"+sum;
            }
        }catch (Exception e){
            FileLogger.logError("calculateDisplayQTY",e,OrderDocumentPrinter.class.getSimpleName());
        }

        return totQty;
    }

}
