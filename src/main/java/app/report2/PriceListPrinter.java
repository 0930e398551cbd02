/*
 * Builds a fixed-width text price list from order lines, then writes it to a file and returns the
 * text. printPriceList stores the context, calc index and unit, then calls
 * printPreOrderDocumentBody, which calls printFullReport. printFullReport counts the lines, splits
 * them into pages of 40, and for each page appends printTopHeader followed by getReportDetails.
 * Each page continues where the previous one stopped because getReportDetails resumes from the
 * itemIndex field and advances it. The itemIndex, itemNumber and overLimit fields stay on the
 * instance between calls, and nothing here resets them.
 */
package app.report2;

import android.content.Context;

import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.util.ArrayList;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.TaxCalculator;
import app.model.OrderModels;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

public class PriceListPrinter {
    public Context context;
    /**
     * Set to true by printFullReport when the total line count exceeds 40. Only when it is true
     * does getReportDetails cut a page off at the limit.
     */
    public boolean overLimit = false;
    /**
     * Running number printed in the No column. It advances for every visited line, including lines
     * that print nothing, so the printed numbers can skip.
     */
    public int itemNumber = 1;
/**
 * A value of -1 means the location defaults supply both the multiplier and the unit. Any other
 * value multiplies the gross price, and selectedUnit is then used as given.
 */
public int calcIndex=-1;
public String selectedUnit="";

    /**
     * Rounds up when dividing by 40. For example, 85 lines is 2 full pages with 5 left over,
     * giving 3 pages; 0 lines gives 0 pages.
     */
    public final int getPageCount(int linesCount) {
        int pageCount = 0;
        try {
            pageCount = linesCount / 40;
            if (linesCount % 40 > 0) {
                pageCount++;
            }
        } catch (Exception e) {
            FileLogger.logException("getPageCount", e, PriceListPrinter.class.getSimpleName());
        }
        return pageCount;
    }

    public final StringBuilder getReportDetails(ArrayList<OrderModels.OrderLine2> l) {
        int limit = 40;
        StringBuilder sb_ReportDetail = null;
        try {
            sb_ReportDetail = new StringBuilder();
            sb_ReportDetail.append(AppUtils.repeatString("-", 84));
            sb_ReportDetail.append(newLine);
            sb_ReportDetail.append(AppUtils.padString(context.getString(R.string.LblText_No), 3, 'R'));
            sb_ReportDetail.append(AppUtils.replicateSpaces(1));
            sb_ReportDetail.append(AppUtils.padString(context.getString(R.string.LblText_Itemcode), 9, 'R'));
            sb_ReportDetail.append(AppUtils.replicateSpaces(1));
            sb_ReportDetail.append(AppUtils.padString(context.getString(R.string.LblText_ItemDescription), 25, 'R'));
            sb_ReportDetail.append(AppUtils.replicateSpaces(1));
            sb_ReportDetail.append(AppUtils.padString(context.getString(R.string.LblText_ZeroVoldisc), 10, 'R'));
            sb_ReportDetail.append(AppUtils.replicateSpaces(1));
            sb_ReportDetail.append(AppUtils.padString(context.getString(R.string.LblText_OneVoldisc), 10, 'R'));
            sb_ReportDetail.append(AppUtils.replicateSpaces(1));
            sb_ReportDetail.append(AppUtils.padString(context.getString(R.string.LblText_TwoVoldisc), 10, 'R'));
            sb_ReportDetail.append(AppUtils.replicateSpaces(1));
            sb_ReportDetail.append(AppUtils.padString(context.getString(R.string.LblText_ThreeVoldisc), 10, 'R'));
            sb_ReportDetail.append(newLine);
            sb_ReportDetail.append(AppUtils.repeatString("-", 84));
            sb_ReportDetail.append(newLine);
            //detail
            String itemCode = "", itemDescription1 = "";
            double grossPrice = 0;
            int counter = 0;
            // Starts at the shared itemIndex cursor. The counter counts the rows printed on this
            // page, including promo rows. Once overLimit is set, the loop stops as soon as the
            // counter passes 40.
            for (int i = itemIndex; i < l.size(); i++) {
                counter++;
                if (overLimit && counter > limit)
                    break;
                // Advanced only after the limit check, so a line that would overflow the page is
                // left for the next page rather than skipped.
                itemIndex++;
                OrderModels.OrderLine2 orderLine = l.get(i);
                itemCode = orderLine.getItemCode();
                grossPrice = 0;
                ArrayList<OrderModels.CatalogUom> orderLineUomLineList = orderLine.getUomList();
                // With default settings, the unit is reloaded from LocationConfig for every row.
                // Otherwise, the unit passed by the caller is kept.
                if(calcIndex==-1)
                selectedUnit = LocationConfig.getDefaultPriceUnit();
                // The gross price is the net unit price multiplied by numerator/denominator of the
                // UOM whose code matches selectedUnit, ignoring case. If no UOM matches, the price
                // stays 0; if several match, the last one wins. For example, price 10, discount 2
                // and UOM 12/1 gives 96.
                for (int j = 0; j < orderLineUomLineList.size(); j++) {
                    if (selectedUnit.equalsIgnoreCase(orderLineUomLineList.get(j).getUomCode())) {
                        double numerator = orderLineUomLineList.get(j).getNumerator();
                        double Denominator = orderLineUomLineList.get(j).getDenominator();
                        double basePriceUnit = numerator / Denominator;
                        grossPrice = ((orderLine.getUnitPrice() - orderLine.getUnitDiscount()) * basePriceUnit);
                    }
                }
                int price1Index = 0;
                // Multiplies by the default calc index or the chosen one. With calcIndex 3, the 96
                // above becomes 288.
                if (calcIndex == -1) {
                    price1Index = LocationConfig.getDefaultCalcIndex();
                    grossPrice = grossPrice * price1Index;
                }else{
                    grossPrice = grossPrice * calcIndex;
                }
                //tax
                double taxValue=(grossPrice*TaxCalculator.lastTaxPercentage)/100;
                taxValue=taxValue+grossPrice;

                // The four columns are the tax-inclusive price and that price less 1%, 2% and 3%.
                // For 302.4 these are 302.4, 299.376, 296.352 and 293.328, each then rounded using
                // AppStartup.getSequenceLength().
                String voldiscZero = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(taxValue, AppStartup.getSequenceLength()), true);
                String voldiscOne = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(taxValue - ((taxValue * 1.0) / 100), AppStartup.getSequenceLength()), true);
                String voldiscTwo = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(taxValue - ((taxValue * 2.0) / 100), AppStartup.getSequenceLength()), true);
                String voldiscThree = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(taxValue - ((taxValue * 3.0) / 100), AppStartup.getSequenceLength()), true);

                // Only lines of type 0 are printed. Lines of other types still advance itemIndex
                // and itemNumber, and they count toward the page limit.
                if (orderLine.getLineType() == 0) {
                    itemDescription1 = orderLine.getItemDescription();
                    sb_ReportDetail.append(AppUtils.padString(String.valueOf(itemNumber), 3, 'R'));
                    sb_ReportDetail.append(AppUtils.replicateSpaces(1));
                    sb_ReportDetail.append(AppUtils.padString(String.valueOf(itemCode), 9, 'R'));
                    sb_ReportDetail.append(AppUtils.replicateSpaces(1));
                    sb_ReportDetail.append(AppUtils.padString(itemDescription1, 25, 'R'));
                    sb_ReportDetail.append(AppUtils.replicateSpaces(1));
                    sb_ReportDetail.append(AppUtils.padString(voldiscZero, 10, 'L'));
                    sb_ReportDetail.append(AppUtils.replicateSpaces(1));
                    sb_ReportDetail.append(AppUtils.padString(voldiscOne, 10, 'L'));
                    sb_ReportDetail.append(AppUtils.replicateSpaces(1));
                    sb_ReportDetail.append(AppUtils.padString(voldiscTwo, 10, 'L'));
                    sb_ReportDetail.append(AppUtils.replicateSpaces(1));
                    sb_ReportDetail.append(AppUtils.padString(voldiscThree, 10, 'L'));
                    sb_ReportDetail.append(newLine);
                    // Order promo description
                    if (orderLine.getPromoFlag().equals("1")) {
                        counter++;
                        int promoId = Integer.parseInt(orderLine.getPromoId());
                        String promoDescription = DbCommon.getPromotionDescription(context,promoId);
                        sb_ReportDetail.append(AppUtils.replicateSpaces(14));
                        sb_ReportDetail.append(AppUtils.padString(promoDescription, 40, 'R'));
                        sb_ReportDetail.append(newLine);
                    }
                }
                itemNumber++;
            }

        } catch (Exception e) {
            FileLogger.logException("getReportDetails", e, PriceListPrinter.class.getSimpleName());
        }
        return sb_ReportDetail;
    }

    /**
     * CRLF line ending used in every part of the report.
     */
    public String newLine = "\r\n";
    /**
     * Cursor into the order list, shared across successive getReportDetails calls.
     */
    public int itemIndex = 0;

    /**
     * Counts one line per order line plus one more for each promo flag "1", whatever the line
     * type. This is the same rule the page counter in getReportDetails follows.
     */
    public final int getTotalLinesCount(ArrayList<OrderModels.OrderLine2> l) {
        int lines = 0;
        try {


            for (int i = 0; i < l.size(); i++) {
                OrderModels.OrderLine2 cOrderLine = l.get(i);
                lines++;
                // Order promo description takes an extra line
                if (cOrderLine.getPromoFlag().equals("1")) {
                    lines++;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getTotalLinesCount", e, PriceListPrinter.class.getSimpleName());
        }
        return lines;
    }

    /**
     * The do-while always emits at least one page. For an empty list, pageCount is 0, yet one
     * header and an empty column table are still printed, reading "Page 1/0".
     */
    public final String printFullReport(ArrayList<OrderModels.OrderLine2> lstTempOrderList) {
        String sRet = null;
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            int i = 0;
            int lines = getTotalLinesCount(lstTempOrderList);
            // With 40 lines or fewer, overLimit stays false, so the single page takes every line
            // without a cutoff.
            if (lines > 40)
                overLimit = true;
            int pageCount = getPageCount(lines);
            do {
                i++;
                sb.append(printTopHeader(i, pageCount));
                sb.append(getReportDetails(lstTempOrderList));
            } while (i < pageCount);
        } catch (Exception e) {
            FileLogger.logException("printFullReport", e, PriceListPrinter.class.getSimpleName());
        }
        if (sb != null) {
            sRet = sb.toString();
        }
        return sRet;
    }

    /**
     * The stored parameters must be set before the body is built, because both the header and the
     * rows read them. The returned text starts with a newline.
     */
    public String printPriceList(Context context, ArrayList<OrderModels.OrderLine2> l,int calcIndex,String selectedUnit) {

        this.context = context;
        String sRet = "";
        try {
            this.calcIndex=calcIndex;
            this.selectedUnit = selectedUnit;
            sRet = newLine;
            sRet = sRet + printPreOrderDocumentBody(l);

            // Any existing PriceListDocument.txt under AppConstants.baseDir is deleted first.
            // AppUtils.writeToFile is then given only the file name.
            File priceListTxtFile = new File(AppConstants.baseDir + "/PriceListDocument.txt");
            if (priceListTxtFile.exists()) {
                priceListTxtFile.delete();
                FileLogger.logMessage("Already existing File Deleted " + priceListTxtFile.getName(), PriceListPrinter.class.getName());
            }
            String fileName = "PriceListDocument.txt";
            AppUtils.writeToFile(sRet, fileName);
        } catch (Exception e) {
            FileLogger.logException("printPriceList", e, PriceListPrinter.class.getSimpleName());
        }
        return sRet;
    }

    public final String printPreOrderDocumentBody(ArrayList<OrderModels.OrderLine2> l) {
        String sRetVal = null;
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            sb.append(printFullReport(l));
            sb.append(newLine);
            sb.append(newLine);
            sb.append(newLine);
        } catch (Exception e) {
            FileLogger.logException("printPreOrderDocumentBody", e, PriceListPrinter.class.getSimpleName());
        }
        if (sb != null)
            sRetVal = sb.toString();

        return sRetVal;
    }

    /**
     * printFullReport passes pageIndex starting at 1, so the four leading blank lines are always
     * added. The price-list title appears only on page 1; later pages keep just the 40-space
     * indent.
     */
    public final StringBuilder printTopHeader(int pageIndex, int pages) {
        StringBuilder sb = null;
        try {
            String cls = "", cat = "";
            sb = new StringBuilder();
            if (pageIndex > 0) {
                sb.append(newLine);
                sb.append(newLine);
                sb.append(newLine);
                sb.append(newLine);
            }

            // Both descriptions are looked up under the customer's hierarchy code, using the
            // location's classification and category ids.
            cls = DbCommon.getHierarchyDescription(context, CustomerSession.getHierarchyCode(),String.valueOf(LocationConfig.getClassificationId()));
            cat = DbCommon.getHierarchyDescription(context, CustomerSession.getHierarchyCode(),String.valueOf(LocationConfig.getCategoryId()));
            sb.append(AppUtils.repeatString(" ", 40));
            sb.append((pageIndex > 1) ? "" : context.getString(R.string.LblText_PriceList));
            sb.append(newLine);
            sb.append(newLine);

            // The calculation line shows the multiplier and unit actually used for the rows: the
            // caller's values when calcIndex is set, and the location defaults when it is -1.
            if(calcIndex!=-1){
                sb.append(AppUtils.padString("* " + context.getString(R.string.LblText_AllCalculations) + " '" + calcIndex + " " + selectedUnit + "'", 80, 'R'));
                sb.append(newLine);
            }else{
                sb.append(AppUtils.padString("* " + context.getString(R.string.LblText_AllCalculations) + " '" + LocationConfig.getDefaultCalcIndex() + " " + LocationConfig.getDefaultPriceUnit() + "'", 80, 'R'));
                sb.append(newLine);
            }
            sb.append(AppUtils.padString(context.getString(R.string.LblText_CLS), 13, 'R'));
            sb.append(AppUtils.padString(cls, 53, 'R'));
            // The page label is not padded, so the classification column must end at 66 characters
            // for "Page x/y" to line up with the date on the next line.
            sb.append(context.getString(R.string.LblText_Page));
            sb.append(pageIndex);
            sb.append("/");
            sb.append(pages);
            sb.append(newLine);
            sb.append(AppUtils.padString(context.getString(R.string.LblText_CAT), 16, 'R'));
            sb.append(AppUtils.padString(cat, 50, 'R'));
            // The date uses the device's current date in dd/MM/yyyy format, padded to 18
            // characters to finish the category line.
            sb.append(AppUtils.padString((context.getString(R.string.LblText_Date) + " :"
                    + AppUtils.formatCurrentDate("dd/MM/yyyy")), 18, 'R'));
            sb.append(newLine);
        } catch (Exception e) {
            FileLogger.logException("printTopHeader", e, PriceListPrinter.class.getSimpleName());
        }
        return sb;
    }
}
