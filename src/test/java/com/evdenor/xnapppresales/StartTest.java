package com.evdenor.xnapppresales;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.XnappSync;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The launcher on a device with no downloaded data goes to the first-time sync screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstLaunchOpensTheSyncScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenu.class.getName(), launch.getComponent().getClassName());
        MainMenu menu = Robolectric.buildActivity(MainMenu.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(XnappSync.class.getName(), next.getComponent().getClassName());
    }
}
