/*
 * Persists a customer's pre-order cart as JSON and restores it. savePreOrder writes the line items
 * for the customer held in CustomerSession, and loadPreOrder reads a customer's file back into
 * OrderTakingV2.cartLines as PreOrderLine objects. hasPreOrder and deletePreOrder check for and
 * remove that file, and listPreOrderIds lists matching file names. Every file path is built from
 * the shared AppConstants.preOrderFilePrefix, so the prefix must hold the same value across a save
 * and the later has, load or delete calls for them to reach the same file.
 */
package app.model;

import app.data.CustomerSession;

import android.content.Context;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.OrderTakingV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppConstants;
import app.util.FileLogger;

/**
 * Saves and restores a customer's named pre-orders. Each is a JSON file named preOrderFilePrefix
 * (the pre-order's name and "_", set by PreOrderTransaction) + customer id + ".json" in the
 * PreOrder folder under baseDir.
 */
public class PreOrderStore {
    /**
     * Ends with "/", and deletePreOrder and hasPreOrder add another. File normalises the doubled
     * separator, so the path still resolves.
     */
    public String folderPath = AppConstants.baseDir + "/PreOrder/";

    /**
     * Returns the names of files whose name contains the decimal digits of customerId, with the current
     * customer's id + ".json" removed. Matching is by substring, so customerId = 1 also matches names
     * containing 12.
     */
    public static ArrayList<String> listPreOrderIds(int customerId) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String path = AppConstants.baseDir + "/PreOrder/";
            // listFiles returns null when the folder is missing. files.length then throws a
            // NullPointerException, which is caught and logged, and an empty list is returned.
            File files[] = (new File(path)).listFiles();
            for (int j = 0; j < files.length; j++) {
                String fileName = files[j].getName();
                if (fileName.contains(String.valueOf(customerId))) {
                    // Strips the session customer's id + ".json", not customerId's. Example: with
                    // both ids 5, "Weekly_5.json" becomes "Weekly_". When the ids differ, the file
                    // name is returned unchanged.
                    list.add(fileName.replace(CustomerSession.getCustomerId() + ".json", ""));
                }
            }
        } catch (Exception exception) {
            FileLogger.logException("getPreOrderList", exception, "CommonMethods");
        }

        return list;
    }

    /**
     * The context is not stored or used.
     */
    public PreOrderStore(Context context)
    {

    }

    /**
     * Removes only a regular file for the current prefix. A missing file does nothing, and the
     * result of delete is ignored.
     */
    public void deletePreOrder(int customerId) {
        File file = new File(folderPath + "/" + AppConstants.preOrderFilePrefix + customerId + ".json");
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Returns a boxed 0.0 for a missing or unreadable key, so a stored 0 cannot be told apart from
     * a missing value.
     */
    public static Double getJsonDouble(JSONObject jsonobject, String key) {
            try {
                return jsonobject.getDouble(key);
            } catch (Exception ex) {
                FileLogger.logException("getJsonObjectInt " + key, ex, "AppConfig");
                return 0.0;
            }
    }

    public static String getJsonString(JSONObject jsonobject, String key) {
        String value;
        try {
            value = jsonobject.getString(key);
        } catch (Exception ex) {
            FileLogger.logException("getJsonObjectInt " + key, ex, "AppConfig");
            return "";
        }
        return value;
    }

    /**
     * Writes to prefix + session customer id + ".json", creating the folder if needed. Each value
     * is written as a quoted JSON string, including the numbers; loadPreOrder's getDouble parses
     * them back.
     */
    public String savePreOrder(ArrayList<OrderSummaryV2.LineItem> arraylist) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String fileName = AppConstants.preOrderFilePrefix + CustomerSession.getCustomerId() + ".json";
        StringBuilder stringbuilder = new StringBuilder();
        File file = new File(folder, fileName);
        try {
            // createNewFile returns false if the file already exists. The exists check still
            // passes, and FileWriter then overwrites the old contents.
            file.createNewFile();
            if (file.exists()) {
                stringbuilder.append("{\"preOrder\": [ ");
                for (int i = 0; i < arraylist.size(); i++) {
                    OrderSummaryV2.LineItem lineitem = arraylist.get(i);
                    stringbuilder.append("{");
                    stringbuilder.append("\"Item_Number\":\"" + lineitem.getItemNumber() + "\"");
                    stringbuilder.append(",");
                    stringbuilder.append("\"ItemPrice\":\"" + lineitem.getUnscaledUnitPrice() + "\"");
                    stringbuilder.append(",");
                    stringbuilder.append("\"Quantity\":\"" + lineitem.getQuantity() + "\"");
                    stringbuilder.append(",");
                    stringbuilder.append("\"DisplayQuantity\":\"" + lineitem.getOrderQuantity() + "\"");

                    // Adds a comma after each element except the last. Example: three items give
                    // "},", "}," and "}", and one item gives "}". An empty list yields
                    // {"preOrder": [ ] }.
                    if (arraylist.size() > 1 && i != arraylist.size() - 1) {
                        stringbuilder.append("},");
                    } else {
                        stringbuilder.append("}");
                    }
                }

                stringbuilder.append("] }");
                String json = stringbuilder.toString();
                FileWriter filewriter = new FileWriter(file);
                filewriter.write(json);
                filewriter.close();

            }
        } catch (Exception exception) {
            // Any failure while creating or writing the file makes the method return null.
            stringbuilder = null;
        }

        // null signals that the pre-order could not be written
        return stringbuilder == null ? null : stringbuilder.toString();
    }

    /**
     * Clears cartLines before reading. On a missing file or a parse error the cart is left empty
     * or holds only the lines added before the failure, and the error is only logged.
     */
    public void loadPreOrder(int customerId) {
        try {
            OrderTakingV2.cartLines.clear();
            BufferedReader reader = new BufferedReader(new FileReader(AppConstants.baseDir + "/PreOrder/" +  AppConstants.preOrderFilePrefix + customerId + ".json"));
            StringBuilder builder = new StringBuilder();
            String line;
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line);
            }

            String json = builder.toString();

            JSONArray array = (new JSONObject(json)).getJSONArray("preOrder");
            for (int i1 = 0; i1 < array.length(); i1++) {
                JSONObject entry = array.getJSONObject(i1);
                String itemNumber = getJsonString(entry, "Item_Number");
                // A missing or non-numeric Quantity or ItemPrice becomes 0.0 through
                // getJsonDouble.
                double dblQty = getJsonDouble(entry, "Quantity");
                double dblPrice = getJsonDouble(entry,"ItemPrice");
                // Kept as the exact string that was saved, with no parsing.
                String displayQty = getJsonString(entry, "DisplayQuantity");

                PreOrderLine preOrderLine = new PreOrderLine();
                preOrderLine.setItemNumber(itemNumber);
                preOrderLine.setQuantity(dblQty);
                preOrderLine.setPrice(dblPrice);
                preOrderLine.setDisplayQuantity(displayQty);

                OrderTakingV2.cartLines.add(preOrderLine);
            }

        } catch (Exception e) {
            FileLogger.logException("getPreOrderdata", e, PreOrderStore.class.getSimpleName());
        }
    }

    /**
     * True only when the file exists and is a regular file, not a folder.
     */
    public boolean hasPreOrder(int customerId) {
        File f = new File(folderPath + "/" + AppConstants.preOrderFilePrefix+customerId+".json");
        return f.isFile();
    }

    /**
     * Non-static. loadPreOrder creates one per saved element, with quantity and price as doubles
     * and the display quantity as text.
     */
    public class PreOrderLine {

        public String itemNumber;
        public double quantity;
        public double price;
        public String displayQuantity;

        public String getDisplayQuantity() { return displayQuantity; }

        public String getItemNumber() {
            return itemNumber;
        }

        public double getPrice() {
            return price;
        }

        public double getQuantity() {
            return quantity;
        }

        public void setDisplayQuantity(String s) { displayQuantity = s; }

        public void setItemNumber(String s) {
            itemNumber = s;
        }

        public void setPrice(double v) {
            price = v;
        }

        public void setQuantity(double v) {
            quantity = v;
        }

    }

}
