package com.evdenor.xnapppresales.forms.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import app.data.SmtpSettings;
import app.menu.ConfigEntry;
import app.util.AppSettings;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.CashCollection;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnappsales.ulph.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import jakarta.mail.internet.MimeMessage;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J53/J64 e-mail legs: with auto e-mail on, the cash van invoice (Cola 5, Water 3, 13.00 paid in cash) is mailed by SMTP
 * (RtSMTPMapping) to the report address as the invoice report, and its cash payment as the collection report (receipt).
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceMailTest {
    private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTPS.dynamicPort());

    @After
    public void stop() {
        smtp.stop();
    }

    @Test
    public void savedCashInvoiceAndItsCollectionAreMailed() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-save.sql");
        mailOn(ctx);

        OperationMenu operations = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        operations.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        InvoiceSalesV2 sales = VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(operations).getNextStartedActivity());
        key(sales, 0, R.id.btnKeyPad5);
        key(sales, 1, R.id.btnKeyPad3);
        VanVisit.next(sales);
        Intent toSummary = Shadows.shadowOf(sales).getNextStartedActivity();
        InvoiceSummaryV2 summary = VanVisit.start(InvoiceSummaryV2.class, toSummary);
        VanVisit.next(summary);
        yes();
        back(sales, summary, toSummary);
        PayInvoice pay = VanVisit.start(PayInvoice.class, Shadows.shadowOf(sales).getNextStartedActivity());
        menu(pay, 1);
        Intent toCash = Shadows.shadowOf(pay).getNextStartedActivity();
        CashCollectionInvoice cash = VanVisit.start(CashCollectionInvoice.class, toCash);
        cash.findViewById(R.id.btnKeyPad1).performClick();
        cash.findViewById(R.id.btnKeyPad3).performClick();
        menu(cash, R.id.item_done);
        back(pay, cash, toCash);
        menu(pay, R.id.item_done);
        CollectionSummaryV1 collected = VanVisit.start(CollectionSummaryV1.class, Shadows.shadowOf(pay).getNextStartedActivity());
        VanVisit.next(collected);
        yes();

        assertTrue(smtp.waitForIncomingEmail(20000, 2));
        Map<String, String> bySubject = new HashMap<>();
        for (MimeMessage mail : smtp.getReceivedMessages()) {
            assertEquals("office@example.com", mail.getAllRecipients()[0].toString());
            bySubject.put(mail.getSubject(), GreenMailUtil.getBody(mail));
        }
        String invoice = bySubject.get(ctx.getString(R.string.LblText_Invoice_Report));
        assertTrue(bySubject.toString(), invoice != null && invoice.contains("INVOICE NO: VI5001") && invoice.contains("Cola 500ml"));
        String collection = bySubject.get(ctx.getString(R.string.LblText_Colln_Report));
        assertTrue(bySubject.toString(), collection != null && collection.contains("VI-5001") && collection.contains("CASH")
                && collection.contains("DATE: " + new java.text.SimpleDateFormat("dd/MM/yy").format(new java.util.Date())));
    }

    /** J64 on its own: a cash collection confirmed on the collection summary (CollectionsV2, INV9001) is mailed as the collection report. */
    @Test
    public void confirmedCashCollectionIsMailed() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "gps-loyalty.sql");
        mailOn(ctx);

        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Collections));
        VanVisit.settle();
        CollectionsV2 hub = VanVisit.start(CollectionsV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        ListView list = hub.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        menu(hub, 1); // cash
        Intent toCash = Shadows.shadowOf(hub).getNextStartedActivityForResult().intent;
        CashCollection cash = VanVisit.start(CashCollection.class, toCash);
        for (int id : new int[] {R.id.btnKeyPad1, R.id.btnKeyPad0, R.id.btnKeyPad0}) cash.findViewById(id).performClick();
        VanVisit.next(cash);
        back(hub, cash, toCash);
        Shadows.shadowOf(ctx).clearNextStartedActivities();
        VanVisit.next(hub);
        yes();
        CollectionSummaryV1 summary = VanVisit.start(CollectionSummaryV1.class, Shadows.shadowOf(hub).getNextStartedActivity());
        VanVisit.next(summary);
        yes();

        assertTrue(smtp.waitForIncomingEmail(20000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("office@example.com", mail.getAllRecipients()[0].toString());
        assertEquals(ctx.getString(R.string.LblText_Colln_Report), mail.getSubject());
        String body = GreenMailUtil.getBody(mail);
        assertTrue(body, body.contains("9001") && body.contains("100.00"));
    }

    /** Auto e-mail on to the report address, through a test SMTP server entered in RtSMTPMapping. */
    private void mailOn(Application ctx) throws Exception {
        startOnJdkTls(smtp);
        trustTestServers();
        smtp.setUser("sales@example.com", "sales", "secret");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(VanVisit.db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO RtSMTPMapping (SMTP_EmailFrom, SMTP_EmailUserName, SMTP_EmailPassword, SMTP_EmailPasswordPlain, SMTP_ServerName, SMTP_Port, SMTP_FactorySocket)"
                    + " VALUES ('sales@example.com', 'sales', '', 'secret', '127.0.0.1', ?, ?)", new Object[]{smtp.getSmtps().getPort(), smtp.getSmtps().getPort()});
        }
        new SmtpSettings(ctx).loadSmtpDetails();
        AppSettings.saveSettingsArray(new ConfigEntry[]{entry("REPORTEMAILID", "office@example.com"), entry("AUTOEMAIL", "1")}, ctx);
    }

    private static void key(InvoiceSalesV2 sales, int line, int... buttons) {
        sales.expandableList.performItemClick(sales.expandableList.getChildAt(line), line, line);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int b : buttons) sales.findViewById(b).performClick();
        sales.btnKeyPadOk(null);
        sales.expandableList.collapseGroup(line);
        ShadowLooper.idleMainLooper();
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static void menu(Activity a, int id) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) a.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void back(Activity caller, Activity screen, Intent intent) {
        Shadows.shadowOf(caller).receiveResult(intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        VanVisit.settle();
    }

    /** A setting as ConfigAdvancedSettingsV1 saves it. */
    private static ConfigEntry entry(String key, String value) {
        ConfigEntry entry = new ConfigEntry();
        entry.key = key;
        entry.value = value;
        return entry;
    }

    /** GreenMail's test server socket offers cipher suites that Robolectric's Conscrypt refuses: it is opened with the JDK's TLS. */
    private static void startOnJdkTls(GreenMail server) throws Exception {
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        try {
            SSLContext jdk = SSLContext.getInstance("TLS", "SunJSSE");
            jdk.init(null, null, null);
            jdk.createSSLEngine();
            server.start();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
    }

    /** The test JVM trusts the test SMTP server's own certificate (JavaMail's socket factory is the default SSL one). */
    private static void trustTestServers() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        SSLContext.setDefault(context);
    }
}
