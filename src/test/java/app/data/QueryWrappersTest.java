/*
 * Checks DatabaseAdapter's named-query substitution and its scalar helpers against seeded
 * databases. UserLogin.checkUser runs a named query with the user name and password substituted
 * into it. executeNamedQuery with regex-escaped ?Name keys inserts a row, which the test then
 * reads back.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import app.report.UserLogin;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import java.util.LinkedHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DatabaseAdapter's wrappers: named SQL with its ?Name parameters substituted, and scalars over no rows. */
@RunWith(RobolectricTestRunner.class)
public class QueryWrappersTest {
    @Test
    public void namedQueryTakesQuotesAndDollarSignsInValues() throws Exception {
        XnappPreSalesMain app = DataDevice.open("data-query.sql");
        UserLogin login = new UserLogin(app);
        // The apostrophe and the $1 and $2 sequences in the password are the cases the
        // substitution must carry through unchanged.
        login.setUserName("O'Neil");
        login.setUserType((byte) 1);
        login.setPassword("Pa$1word");
        assertTrue(login.checkUser());
        assertEquals("2027-01-31", login.getExpireDate());

        // Only one digit differs, so the match is on the whole password text.
        login.setPassword("Pa$2word");
        assertFalse(login.checkUser());

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The keys are regular expressions with the ? escaped, and the LinkedHashMap keeps them in
        // insertion order.
        params.put("\\?RouteKey", "5");
        params.put("\\?CustomerID", "601");
        params.put("\\?ReasonCode", "3");
        app.dataService.executeNamedQuery("clsNonServiced_UpdateUnservicedByCustomer_Insert", params);
        try (Cursor row = app.dataService.rawQuery("SELECT RouteKey, CustomerID, ReasonCode FROM RtNonServiced", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("5|601|3", row.getInt(0) + "|" + row.getInt(1) + "|" + row.getInt(2));
        }
    }

    @Test
    public void scalarsOverNoRowsGiveZeroOrEmpty() throws Exception {
        XnappPreSalesMain app = DataDevice.open();
        // Over no rows, the integer scalar and the count give 0, the string scalar gives an empty
        // string, and the double query gives 0.0. An unknown named query gives an empty string
        // instead of failing.
        assertEquals(0, app.dataService.executeScalar("SELECT CustomerID FROM RtCustomer WHERE CustomerID = 999"));
        assertEquals(0, app.dataService.getCount("SELECT CustomerID FROM RtCustomer WHERE CustomerID = 999"));
        assertEquals("", app.dataService.executeScalarString("SELECT CustomerName FROM RtCustomer WHERE CustomerID = 999"));
        assertEquals(0.0, app.dataService.queryDouble("SELECT CreditLimit FROM RtCreditDetail WHERE CustomerID = 999"), 0);
        assertEquals("", app.dataService.getNamedQuery("clsNoSuchQuery"));
        // This COUNT(*) shows that executeScalar returns a real value when a row exists; the
        // unscripted seed still holds one salesman.
        assertEquals(1, app.dataService.executeScalar("SELECT COUNT(*) FROM RtSalesmanDetails"));
    }
}
