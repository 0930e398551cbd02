/*
 * Checks the e-mails sent when documents are saved, using a GreenMail SMTPS server on a free port.
 * Each test opens a visit and points the app's mail setup at that server through
 * OrderMailTest.mailOn. It then drives a save or a collection through the screens, waits for the
 * mail and checks the recipient, subject and body. The subjects are the app's report labels, so
 * the first test files the mails by subject to find each one whatever order they arrive in.
 */
package com.evdenor.xnapppresales.forms.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.CashCollection;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnapppresales.forms.OrderMailTest;
import com.evdenor.xnappsales.ulph.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import jakarta.mail.internet.MimeMessage;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * E-mail legs: with auto e-mail on, the cash van invoice (Cola 5, Water 3, 13.00 paid in cash) is mailed by SMTP
 * (RtSMTPMapping) to the report address as the invoice report, and its cash payment as the collection report (receipt).
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceMailTest {
    /**
     * A dynamic port avoids clashes; JUnit creates a new instance for each test, so each test gets
     * its own server.
     */
    private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTPS.dynamicPort());

    @After
    public void stop() {
        smtp.stop();
    }

    @Test
    public void savedCashInvoiceAndItsCollectionAreMailed() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        InvoiceSalesV2 sales = InvoiceSaveTest.openInvoice(ctx);
        // mailOn comes after openInvoice because it needs the database path of the visit just
        // opened.
        OrderMailTest.mailOn(smtp, ctx, VanVisit.db.getPath());
        InvoiceSaveTest.saveCashInvoice(sales);

        // Waits up to 20 seconds for both mails, the invoice report and the collection report.
        assertTrue(smtp.waitForIncomingEmail(20000, 2));
        // Mails are filed under their subject; a second mail with the same subject would replace
        // the first.
        Map<String, String> bySubject = new HashMap<>();
        for (MimeMessage mail : smtp.getReceivedMessages()) {
            assertEquals("office@example.com", mail.getAllRecipients()[0].toString());
            bySubject.put(mail.getSubject(), GreenMailUtil.getBody(mail));
        }
        String invoice = bySubject.get(ctx.getString(R.string.LblText_Invoice_Report));
        // bySubject.toString() is the failure message, so a failure shows every mail that arrived.
        assertTrue(bySubject.toString(), invoice != null && invoice.contains("INVOICE NO: VI5001") && invoice.contains("Cola 500ml"));
        String collection = bySubject.get(ctx.getString(R.string.LblText_Colln_Report));
        // The collection report writes the invoice number with a hyphen, as VI-5001, and prints
        // today's date in dd/MM/yy form.
        assertTrue(bySubject.toString(), collection != null && collection.contains("VI-5001") && collection.contains("CASH")
                && collection.contains("DATE: " + new java.text.SimpleDateFormat("dd/MM/yy").format(new java.util.Date())));
    }

    /** The collection report on its own: a cash collection confirmed on the collection summary (CollectionsV2, INV9001) is mailed as the collection report. */
    @Test
    public void confirmedCashCollectionIsMailed() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // gps-loyalty.sql seeds the open invoice INV9001 listed on the collections screen.
        VanVisit.open(ctx, "gps-loyalty.sql");
        OrderMailTest.mailOn(smtp, ctx, VanVisit.db.getPath());

        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Collections));
        VanVisit.settle();
        CollectionsV2 hub = VanVisit.start(CollectionsV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        ListView list = hub.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        InvoiceSaveTest.menu(hub, 1); // cash
        Intent toCash = Shadows.shadowOf(hub).getNextStartedActivityForResult().intent;
        CashCollection cash = VanVisit.start(CashCollection.class, toCash);
        // The keys 1, 0, 0 make 100, the cash collected.
        for (int id : new int[] {R.id.btnKeyPad1, R.id.btnKeyPad0, R.id.btnKeyPad0}) cash.findViewById(id).performClick();
        VanVisit.next(cash);
        InvoiceSaveTest.back(hub, cash, toCash);
        // Clears the starts recorded on the application, so the next-started lookup below returns
        // the summary started by Next and not an earlier screen.
        Shadows.shadowOf(ctx).clearNextStartedActivities();
        VanVisit.next(hub);
        InvoiceSaveTest.yes();
        CollectionSummaryV1 summary = VanVisit.start(CollectionSummaryV1.class, Shadows.shadowOf(hub).getNextStartedActivity());
        VanVisit.next(summary);
        InvoiceSaveTest.yes();

        assertTrue(smtp.waitForIncomingEmail(20000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("office@example.com", mail.getAllRecipients()[0].toString());
        assertEquals(ctx.getString(R.string.LblText_Colln_Report), mail.getSubject());
        String body = GreenMailUtil.getBody(mail);
        // The body must name the invoice number 9001 and the 100.00 collected.
        assertTrue(body, body.contains("9001") && body.contains("100.00"));
    }
}
