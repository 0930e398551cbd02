package app.report2;

import android.content.Context;

import app.data.CustomerSession;
import app.model.OrderModels.OrderLine2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import com.evdenor.xnappsales.ulph.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Generates a CSV file from order data.
 * This class formats order details into a CSV string, handling headers and data rows,
 * and then writes the content to a file.
 */
public class CsvExporter {
    public Context context;
    public String fileTimestamp;

    /**
     * Writes the given CSV content to a specified file.
     *
     * @param csvFile    The file to write the content to.
     * @param csvContent The StringBuilder containing the CSV data.
     */
    public final void writeFile(File csvFile, StringBuilder csvContent) {
        BufferedWriter writer = null;

        try {
            // Content is written as UTF-8, and the finally block flushes and closes the writer
            // even when appending fails. Write errors are only logged, so exportCsv still returns
            // the path.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csvFile), "UTF-8"));

            writer.append(csvContent);

        } catch (Exception e) {
            FileLogger.logException("createCSV", e, CsvExporter.class.getSimpleName());

        } finally {
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            } catch (IOException e) {
                FileLogger.logException("createCSV-finally", e, CsvExporter.class.getSimpleName());
            }
        }
    }

    /**
     * Builds the complete CSV content string, including header and data rows.
     *
     * @param orderLines The list of order lines to format.
     * @return A StringBuilder containing the full CSV content.
     */
    public final StringBuilder buildCsvContent(ArrayList<OrderLine2> orderLines) {
        StringBuilder csvContent = new StringBuilder();
        try {
            // Appends the header row with variable labels from string resources.
            csvContent.append(context.getString(R.string.LblTextCSV_CodeStore)).append(";");
            csvContent.append(context.getString(R.string.LblTextCSV_PONO)).append(";");
            csvContent.append(context.getString(R.string.LblTextCSV_Barcode)).append(";");
            csvContent.append(context.getString(R.string.LblTextCSV_QTY)).append(";");
            csvContent.append(context.getString(R.string.LblTextCSV_ModalKarton)).append("\n");

            // Appends each order line as a new row in the CSV.
            for (int i = 0; i < orderLines.size(); i++) {
                OrderLine2 currentLine = orderLines.get(i);
                // Keeps the last 6 characters of the customer code. A code shorter than 6
                // characters throws here, and the catch below returns the header and any rows
                // already built.
                String truncatedCustomerCode = CustomerSession.getCustomerCode().substring(CustomerSession.getCustomerCode().length() - 6); // Gets the last 6 characters.

                // The conversion factor is truncated to a whole number before it multiplies the
                // price. For example, 1250.5 × 12 gives 15006, printed with no decimals and with
                // commas removed.
                int uomFactor = (int) UomHelper.getConversionFactor(context, currentLine.getItemCode());
                double unitPrice = currentLine.getUnitPrice();

                csvContent.append(truncatedCustomerCode).append(";");
                // The PO number column uses the same timestamp as the file name, so each row
                // matches its file.
                csvContent.append("POD").append(fileTimestamp).append(";");
                csvContent.append(currentLine.getBarcode()).append(";");
                csvContent.append((int) currentLine.getQuantity()).append(";");
                // Calculates and formats the total price for the row.
                csvContent.append(AppUtils.formatNumber(unitPrice * uomFactor,0).replace(",","")).append("\n");
            }
        } catch (Exception e) {
            FileLogger.logException("getItemHeaderLabels", e, CsvExporter.class.getSimpleName());
        }

        return csvContent;
    }

    /**
     * Exports the given order lines to a CSV file.
     *
     * @param context    The context.
     * @param orderLines The list of order lines to export.
     * @return The path of the generated CSV file.
     */
    public String exportCsv(Context context, ArrayList<OrderLine2> orderLines) {
        // The timestamp has minute precision and is taken once, so the rows and the file name
        // agree. A second export in the same minute replaces the first file.
        this.context = context;
        
        // Generate a timestamp for the filename.
        this.fileTimestamp = AppUtils.formatCurrentDate("ddMMYYHHmm");

        // Build the CSV content.
        StringBuilder csvContent = buildCsvContent(orderLines);

        // Create and get the file path.
        AppConstants.fileName = "POD" + this.fileTimestamp + ".csv";
        // AppConstants.fileName is shared static state and is left pointing at the newest export.
        String filePath = AppConstants.baseDir + "/" + AppConstants.fileName;
        File csvFile = new File(filePath);

        // If the file already exists, delete it before creating a new one.
        if (csvFile.exists()) {
            csvFile.delete();
        }

        // Write the content to the file.
        writeFile(csvFile, csvContent);

        // Return the path to the created file.
        return filePath;
    }
}
