package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import app.data.SmtpSettings;
import app.menu.ConfigEntry;
import app.util.AppSettings;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import jakarta.mail.internet.MimeMessage;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With auto e-mail on, the saved order's document (naming the order's division) goes by SMTP (RtSMTPMapping) to the report address. */
@RunWith(RobolectricTestRunner.class)
public class OrderMailTest {
    private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTPS.dynamicPort());

    @After
    public void stop() {
        smtp.stop();
    }

    @Test
    public void savedOrderIsMailedToTheReportAddress() throws Exception {
        Application app = OrderVisit.open();
        mailOn(smtp, app, OrderVisit.db.getPath());

        OrderVisit.takeOrder(app);

        assertTrue(smtp.waitForIncomingEmail(20000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("office@example.com", mail.getAllRecipients()[0].toString());
        assertEquals(app.getString(com.evdenor.xnappsales.ulph.R.string.LblText_Order_Report), mail.getSubject());
        String body = GreenMailUtil.getBody(mail);
        assertTrue(body, body.contains("Cola 330ml") && body.contains("Juice 1l") && body.contains("8.60"));
        assertTrue(body, body.contains("P1001") && body.contains("P1003")); // the Item Code column
        // the order's division by its description (clsCommon_GetDivisionDescription)
        assertTrue(body, body.contains("DIVISION: All products"));
    }

    /** Format M: the mailed order spells its total 8.60 in words with every fraction digit. */
    @Test
    public void orderTotalInWordsKeepsItsFirstFractionDigit() throws Exception {
        Application app = OrderVisit.open("order-format-m.sql");
        mailOn(smtp, app, OrderVisit.db.getPath());

        OrderVisit.takeOrder(app);

        assertTrue(smtp.waitForIncomingEmail(20000, 1));
        String body = GreenMailUtil.getBody(smtp.getReceivedMessages()[0]);
        assertTrue(body, body.contains("EIGHT . SIX"));
    }

    /** Auto e-mail on to the report address, through the test SMTP server entered in RtSMTPMapping of the device database. */
    public static void mailOn(GreenMail smtp, Application app, String dbPath) throws Exception {
        startOnJdkTls(smtp);
        trustTestServers();
        smtp.setUser("sales@example.com", "sales", "secret");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO RtSMTPMapping (SMTP_EmailFrom, SMTP_EmailUserName, SMTP_EmailPassword, SMTP_EmailPasswordPlain, SMTP_ServerName, SMTP_Port, SMTP_FactorySocket)"
                    + " VALUES ('sales@example.com', 'sales', '', 'secret', '127.0.0.1', ?, ?)", new Object[]{smtp.getSmtps().getPort(), smtp.getSmtps().getPort()});
        }
        new SmtpSettings(app).loadSmtpDetails();
        AppSettings.saveSettingsArray(new ConfigEntry[]{entry("REPORTEMAILID", "office@example.com"), entry("AUTOEMAIL", "1")}, app);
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
            jdk.createSSLEngine(); // the JDK's TLS classes initialise with the JDK's EC groups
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
