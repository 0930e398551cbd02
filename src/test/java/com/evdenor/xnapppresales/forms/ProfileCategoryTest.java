/*
 * Opens the first customer's profile with the category script loaded and checks that the SPW
 * status label ends with the category's description rather than a code.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile names Corner Grocer's SPW status by its category description (type 4, category 2: Silver). */
@RunWith(RobolectricTestRunner.class)
public class ProfileCategoryTest {
    @Test
    public void profileShowsTheSpwStatusByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Row 0 picks the customer. invoice-category.sql supplies the category row whose
        // description the label shows.
        CustomerProfile profile = Visit.profile(app, 0, "invoice-category.sql");
        assertEquals(app.getString(R.string.LblText_SPWStatus) + "Silver", profile.lblSPWStatus.getText().toString());
    }
}
