/*
 * Lists the current customer's printed documents from PrintLogStore and reprints the one tapped.
 * loadDocuments fills documents and the list titles in the same order, so a list position indexes
 * documents directly. printDocument rebuilds the text with TextReportBuilder from the stored lines
 * and from the header that readHeader parses out of the saved XML. It then sends the text to
 * PrintAdapter, increments the copy count in the log and reloads the list. The static copyCount is
 * shared with the report builders and holds a value only while buildReport runs.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import app.data.CustomerSession;
import app.printing.PrintAdapter;
import app.report2.PrintLogStore;
import app.report2.TextReportBuilder;
import app.ui.ThrottledItemClickListener;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

/**
 * Reprints the current customer's documents found in the print log (OperationMenu item 7). While a
 * document is built, copyCount holds the copies already printed, so the report builders mark the
 * print as a duplicate when it is above zero.
 */
public class PrintTransaction extends XnappBaseActivity {

    /**
     * Set back to 0 both after buildReport and in the catch of printDocument, so only the reprint
     * being built sees a nonzero count.
     */
    public static int copyCount = 0;

    /**
     * One map per print-log row, from column name to its string value. It is kept in the same
     * order as the titles shown in the list.
     */
    public ArrayList<HashMap<String, String>> documents = new ArrayList<>();
    public PrintLogStore printLogStore;
    public ListView documentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.reports_menu);
            setupToolbars(false, false, true, false, false, null, null, getString(R.string.TitleText_PrintTransaction));
            printLogStore = new PrintLogStore(this);
            documentList = (ListView) findViewById(R.id.lv_Menu);
            documentList.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position maps straight into documents because loadDocuments adds each
                    // map and its title together.
                    printDocument(documents.get(position));
                }
            });
            loadDocuments();
        } catch (Exception ex) {
            FileLogger.logException("PrintTransaction onCreate", ex, getClass().getSimpleName());
        }
    }

    /**
     * Lists the customer's logged orders (Flags.defaultLevel), invoices (2) and delivery notes (10),
     * sales first and then returns of each type.
     */
    public final void loadDocuments() {
        documents.clear();
        ArrayList<String> titles = new ArrayList<>();
        try {
            // Six queries in all: each of the three document types, first as sales and then as
            // returns, which fixes the order of the list.
            for (int documentType : new int[]{Flags.defaultLevel, 2, 10}) {
                for (boolean isReturn : new boolean[]{false, true}) {
                    Cursor cursor = printLogStore.getTransactionHeaders(documentType, CustomerSession.getCustomerId(), isReturn);
                    // A type that returns no cursor is skipped, and the loop goes on to the next
                    // query.
                    if (cursor == null) continue;
                    while (cursor.moveToNext()) {
                        HashMap<String, String> document = new HashMap<>();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            document.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        documents.add(document);
                        String description = document.get("DocumentTypeDesc");
                        // Example: DocumentNumber A12, DocumentTypeDesc "Invoice" and NoofCopies 2
                        // give "A12  Invoice  (2)". A null description drops the middle part.
                        titles.add(document.get("DocumentNumber") + (description != null ? "  " + description : "")
                                + "  (" + document.get("NoofCopies") + ")");
                    }
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("loadDocuments", ex, getClass().getSimpleName());
        }
        // The adapter is set even after an exception, so the rows read before the failure still
        // show.
        documentList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    /**
     * Builds the document again from its saved header and its stored lines, prints it and counts
     * the copy in the print log.
     */
    public final void printDocument(HashMap<String, String> document) {
        try {
            // A missing or non-numeric column makes parseInt throw. The catch below then resets
            // copyCount and shows the print-error toast.
            int transactionKey = Integer.parseInt(document.get("TransactionKey"));
            TextReportBuilder builder = new TextReportBuilder();
            builder.context = this;
            builder.dbHelper = printLogStore;
            builder.loadItems(transactionKey, Integer.parseInt(document.get("VisItKey"))); // the header column is spelt VisItKey

            // The copies already printed. Any value above 0 makes the builders mark this print as
            // a copy.
            copyCount = Integer.parseInt(document.get("NoofCopies"));
            String report = builder.buildReport(this, builder.items, readHeader(document.get("SavedDocument")),
                    Integer.parseInt(document.get("DocumentType")), transactionKey);
            copyCount = 0;

            new PrintAdapter(this).printReport(report, "", "", "");
            // The log is updated by document number only after printReport returns. The list is
            // reloaded so that its title shows the new count.
            printLogStore.updatePrintLog(document.get("DocumentNumber"));
            loadDocuments();
        } catch (Exception ex) {
            copyCount = 0;
            FileLogger.logException("printDocument", ex, getClass().getSimpleName());
            Toast.makeText(this, getString(R.string.Msg_PrintError), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the RtCstTrnHeader fields of a saved transaction XML into a map of tag to text.
     */
    public final HashMap<String, String> readHeader(String savedDocument) throws Exception {
        // Keeps the trimmed text of each element nested in RtCstTrnHeader, keyed by that element's
        // tag, and skips whitespace-only text. A repeated tag keeps its last text. Example:
        // <RtCstTrnHeader><A>1</A><B>2</B></RtCstTrnHeader> gives {A=1, B=2}.
        HashMap<String, String> header = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(savedDocument));
        boolean inHeader = false;
        String tag = "";
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if (tag.equals("RtCstTrnHeader")) inHeader = true;
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("RtCstTrnHeader")) {
                inHeader = false;
            } else if (event == XmlPullParser.TEXT && inHeader && parser.getText().trim().length() > 0) {
                header.put(tag, parser.getText().trim());
            }
        }
        return header;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app language is applied again each time the screen resumes.
        AppUtils.setLanguage(this);
    }
}
