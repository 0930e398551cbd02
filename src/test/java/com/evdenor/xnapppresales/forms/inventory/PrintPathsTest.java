package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import app.printing.PrintAdapter;
import app.promotion.ui.VanStockPrintFragment;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.Printer;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The printer the route's print format chooses gets the van stock report in its own language. */
@RunWith(RobolectricTestRunner.class)
public class PrintPathsTest {

    /** Van stock on a paired printer, with the stock of stock.sql and the given settings. */
    static VanStockPrintFragment vanStock(Printer[] printer, String... scripts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] all = new String[scripts.length + 1];
        all[0] = "stock.sql";
        System.arraycopy(scripts, 0, all, 1, scripts.length);
        Device.seed(app, all);
        printer[0] = Printer.pair(app);
        MainMenu main = Device.login(app).pause().resume().get();
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { } // the dashboard
        ListView list = main.findViewById(R.id.lv_MainMenu);
        for (int i = 0; i < main.vanSalesMenuItems.size(); i++) {
            if (main.vanSalesMenuItems.get(i).menuId == 1) { // Inventory
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
            }
        }
        InventoryMenu menu = Device.next(main, InventoryMenu.class);
        VanStock_MainV1 stock = Van.open(menu, 4, VanStock_MainV1.class);
        return (VanStockPrintFragment) stock.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_vanstock + ":0");
    }

    /** The ZPL text with each ^FH escape (_ and two hex digits) turned back into its character. */
    static String unhex(String zpl) {
        Matcher m = Pattern.compile("_([0-9A-F]{2})").matcher(zpl);
        StringBuilder text = new StringBuilder();
        while (m.find()) m.appendReplacement(text, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        return m.appendTail(text).toString();
    }

    static void print(VanStockPrintFragment tab) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) tab.getView().findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(1, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void labelFormatSendsTheVanStockAsOneZplLabel() throws Exception {
        Printer[] printer = new Printer[1];
        VanStockPrintFragment tab = vanStock(printer, "print-zebra.sql");
        print(tab);

        assertEquals(2, printer[0].awaitResult());
        String printed = printer[0].received();
        // one ZPL format whose label length (^LL) is where the report ends
        assertTrue(printed, printed.startsWith("^XA^LL630^LH10,10^CWT,TT0003M_.TTF^CFT21,21^CI28^\r\n^FO0,60^FDVAN STOCK REPORT^FS"));
        assertTrue(printed, printed.endsWith("^FO0,540^FDSupervisor:^FS^FO120,540^FD_________________________^FS^XZ"));
        assertTrue(printed, printed.contains("^FO0,300^FD501^FS^FO120,300^FDCola 330ml ^FS^FO490,300^FD10^FS"
                + "^FO0,330^FD502^FS^FO120,330^FDLemonade 1L ^FS^FO490,330^FD6^FS"));
        assertTrue(printed, printed.contains("^FO250,390^FDTotal qty:^FS^FO470,390^FD16^FS"));
    }

    @Test
    public void aujanFormatSendsEachReportLineAsAZplField() throws Exception {
        Printer[] printer = new Printer[1];
        VanStockPrintFragment tab = vanStock(printer, "print-zebra-lines.sql");
        print(tab);

        assertEquals(2, printer[0].awaitResult());
        String printed = printer[0].received();
        assertTrue(printed, printed.startsWith("^XA^LL553^LH10,10^CWT,E:TT0003M_.TTF^CFT21,21^CI28^^FO20,20^FH^FD^FS^FO20,41^FH^FD_56_41_4E_20"));
        assertTrue(printed, printed.endsWith("^XZ^XA^LL205^LH10,10^CWT,E:TT0003M_.TTF^CFT21,21 CI28^^XZ")); // then the printer's set-up label
        String text = unhex(printed); // each line of the text report is a hex-escaped (^FH) field of its own, 21 dots apart
        assertTrue(text, text.contains("^FO20,41^FH^FDVAN STOCK REPORT^FS"));
        assertTrue(text, text.contains("^FO20,209^FH^FD501       Cola 330ml" + " ".repeat(21) + "EA        10.0^FS"
                + "^FO20,230^FH^FD502       Lemonade 1L" + " ".repeat(20) + "EA         6.0^FS"));
        assertTrue(text, text.contains("^FO20,272^FH^FD" + " ".repeat(30) + "Total Qty            16.0^FS"));
    }

    /** With the QR code setting (2090) on, a report handed a QR text sets up, stores (its byte count + 3) and prints the symbol before the report. */
    @Test
    public void qrCodeIsStoredAndPrintedBeforeTheReport() throws Exception {
        Printer printer = Printer.pair(RuntimeEnvironment.getApplication());
        InventoryMenu menu = Van.inventoryMenu("invoice-qr.sql");
        new PrintAdapter(menu).printReport("Receipt\r\n", "", "", "Caf\u00e9 12");

        assertEquals(2, printer.awaitResult());
        String printed = printer.received(); // as ISO-8859-1: the UTF-8 e-acute is two characters
        assertTrue(printed, printed.contains("\u001d(k\u0004\u00001A2\u0000\u001d(k\u0003\u00001C\u0003\u001d(k\u0003\u00001E0"
                + "\u001d(k\u000b\u00001P0Caf\u00c3\u00a9 12\u001d(k\u0003\u00001Q0Receipt\r\n"));
    }

    /** A route that prints in Arabic (setting 1023) sends the report's Latin letters as they are, y and z too, and an Arabic product name as five code page 864 glyphs, its lam last (read right to left), in the name's column. */
    @Test
    public void arabicReportKeepsEveryLatinLetterAndPrintsTheArabicName() throws Exception {
        String printed = printedVanStock("print-arabic.sql");
        assertTrue(printed, printed.contains("UOM   Qty \r\n"));
        assertTrue(printed, printed.contains("Total Qty            16.0\r\n"));
        String arabic = new String(printed.getBytes(StandardCharsets.ISO_8859_1), "IBM864");
        assertTrue(arabic, arabic.matches("(?s).*\r\n502       [\uFE70-\uFEFC]{4}[\uFEDD-\uFEE0] {26}EA         6\\.0\r\n.*"));
    }

    /** A route that prints in Thai sends a Thai product name in TIS-620, one byte a letter, in the name's column. */
    @Test
    public void thaiReportPrintsTheThaiNameInTis620() throws Exception {
        String printed = new String(printedVanStock("print-thai.sql").getBytes(StandardCharsets.ISO_8859_1), "TIS-620");
        assertTrue(printed, printed.contains("\r\n502       \u0e21\u0e30\u0e19\u0e32\u0e27" + " ".repeat(26) + "EA         6.0\r\n"));
    }

    /** Prints the van stock report on a route set up by the given script and gives what the printer received. */
    static String printedVanStock(String script) throws Exception {
        Printer[] printer = new Printer[1];
        VanStockPrintFragment tab = vanStock(printer, script);
        print(tab);
        assertEquals(2, printer[0].awaitResult());
        return printer[0].received();
    }
}
