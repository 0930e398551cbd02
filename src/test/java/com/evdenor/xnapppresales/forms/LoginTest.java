package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import com.evdenor.xnapppresales.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** On a licensed device the launcher opens Login; the salesman's password lets him in to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginOpensTheDashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app);
        MainMenu menu = Device.login(app).get();
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
    }
}
