package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J109: the visit's task list opens the task with its instructions; the reason picked is stored as the task result. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void taskResultIsStoredForTheVisit() throws Exception {
        Outlet.login(app, "merch-visit.sql", "survey-tasks.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        TaskList list = Outlet.start(TaskList.class, new Intent()); // as OperationMenu item type 9 starts it
        Outlet.tap(list, R.id.listViewTask, 0);
        TaskMain task = Device.next(list, TaskMain.class);
        ListView instructions = task.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_taskmain + ":0").getView().findViewById(R.id.lv_instructionFrag);
        assertEquals("Place the display at the entrance", Outlet.texts(instructions.getAdapter().getView(0, null, instructions)));
        Outlet.menu(task, R.id.toolbar_footer, 119);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Outlet.menu(task, R.id.toolbar_footer, R.id.item_next);
        assertTrue(task.isFinishing());
        assertEquals("501:41:Done as asked", Outlet.scalar("SELECT CustomerID || ':' || TaskID || ':' || Remarks FROM RtTaskResponse"
                + " WHERE VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl) AND SubTaskID IS NULL"));
    }
}
