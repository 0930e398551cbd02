package app.report;

import app.data.AppStartup;
import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;

/**
 * Load request as comma-separated text for the print formats above 0: one row per item with a
 * quantity (the rows LoadRequest fills: code, description, quantity by UOM), then the load amount
 * and the load limit. The text is also written to LoadRequestDetails.csv.
 */
public class LoadRequestCsvExporter {

    public String newline = "\r\n";
    public double loadAmount;
    public double loadLimit;

    public void setLoadAmount(double loadAmount) {
        this.loadAmount = loadAmount;
    }

    public void setLoadLimit(double loadLimit) {
        this.loadLimit = loadLimit;
    }

    // Quotes a field, doubling any quote inside it
    private static String csvField(String value) {
        return "\"" + (value == null ? "" : value.replace("\"", "\"\"")) + "\"";
    }

    /**
     * On an exception the text built so far is returned.
     */
    public String generate(ArrayList<StatsRecord> items) {
        StringBuilder csv = new StringBuilder();
        try {
            csv.append("Item,Description,Qty").append(newline);
            for (StatsRecord item : items) {
                if (item.getRangeD() > 0) {
                    csv.append(csvField(item.getLabel())).append(",").append(csvField(item.getNameB())).append(",")
                            .append(csvField(item.getNameH())).append(newline);
                }
            }
            csv.append("Load Amount,").append(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), loadAmount)).append(newline);
            csv.append("Load Limit,").append(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), loadLimit)).append(newline);
            AppUtils.writeToFile(csv.toString(), "LoadRequestDetails.csv");
        } catch (Exception e) {
            FileLogger.logException("generate", e, LoadRequestCsvExporter.class.getSimpleName());
        }
        return csv.toString();
    }
}
