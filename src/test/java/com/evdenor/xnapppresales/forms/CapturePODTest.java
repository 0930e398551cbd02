/*
 * Turns signature capture mode 2 on and starts a visit, picks the second no-sale reason, and lands
 * on the proof-of-delivery pad. One stroke is drawn on the pad before moving on. The test then
 * checks that the pad screen finishes and that RtOrderComments holds a SignaturePath naming a real
 * file.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With signature capture on, a no-sale goes on to the proof-of-delivery pad; the signature is saved and its path stored. */
@RunWith(RobolectricTestRunner.class)
public class CapturePODTest {
    @Test
    public void noSaleSignatureIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The mode is written before the visit starts, so the screens opened below see it.
        app.getSharedPreferences("AppConfig", 0).edit().putInt("SIGNATURECAPTUREMODE", 2).commit();
        OperationMenu visit = Visit.start(app);
        Visit.clickOperation(visit, 6);
        NoSales noSales = Device.next(visit, NoSales.class);
        // Row index 1 is the second no-sale reason.
        Visit.clickRow((ListView) noSales.findViewById(R.id.listView_NoSales), 1);
        CapturePOD pod = Device.next(noSales, CapturePOD.class);

        View pad = pod.findViewById(R.id.signCapture1);
        // One stroke (down, move, up), sharing downTime t with event times 10 ms apart, so the pad
        // holds a drawn line rather than nothing.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 30, 0));
        Visit.clickMenu(pod, R.id.item_next);

        assertTrue(pod.isFinishing());
        // Both the database and the cursor are closed by try-with-resources.
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT SignaturePath FROM RtOrderComments", null)) {
            assertTrue("the signature is recorded", c.moveToFirst());
            // The stored path must name an existing file, not just be present.
            assertTrue(new File(c.getString(0)).isFile());
        }
    }
}
