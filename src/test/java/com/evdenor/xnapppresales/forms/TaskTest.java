/*
 * Drives the task screens of a customer visit under Robolectric and checks what ends up in
 * RtTaskResponse. Each test seeds and logs in, opens the visit, starts TaskList with an empty
 * intent and taps a row to reach TaskMain. A sub-task is reached by rebuilding SubTask from the
 * intent TaskMain started for a result; SubTask's result is then handed back by hand, because
 * Robolectric only delivers it through receiveResult. Stored rows are read with SQL, and the
 * newest VisitKey in RtCstOpControl picks out the current visit.
 */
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

/** The visit's task list opens the task with its instructions and sub-task; the reason picked and the sub-task done are stored. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * Robolectric gives each test a fresh application, so the seeding and login inside each test
     * start from nothing.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void taskResultIsStoredForTheVisit() throws Exception {
        // The two scripts provide the merchandising visit and the survey tasks that the task list
        // shows.
        Outlet.login(app, "merch-visit.sql", "survey-tasks.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        TaskList list = Outlet.start(TaskList.class, new Intent()); // as OperationMenu item type 9 starts it
        Outlet.tap(list, R.id.listViewTask, 0);
        TaskMain task = Device.next(list, TaskMain.class);
        // A pager fragment adapter tags each page as android:switcher:<pager id>:<position>, so
        // this finds page 0, the instructions page. Its first row view is built straight from the
        // adapter, so the test does not depend on the list having been laid out.
        ListView instructions = task.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_taskmain + ":0").getView().findViewById(R.id.lv_instructionFrag);
        assertEquals("Place the display at the entrance", Outlet.texts(instructions.getAdapter().getView(0, null, instructions)));
        ((androidx.viewpager.widget.ViewPager) task.findViewById(R.id.pager_taskmain)).setCurrentItem(2);
        // Idling lets the pager create page 2 before its sub-task list is tapped.
        ShadowLooper.idleMainLooper();
        Outlet.tap(task, R.id.ivTaskSubDescription, 0);
        // The recorded request intent is used twice: to build SubTask, and later to match the
        // result handed back to TaskMain.
        org.robolectric.shadows.ShadowActivity.IntentForResult toSubTask = Shadows.shadowOf(task).getNextStartedActivityForResult();
        SubTask subTask = org.robolectric.Robolectric.buildActivity(SubTask.class, toSubTask.intent).setup().get();
        // The first press leaves the toggle on no and the second on yes, so the stored sub-task
        // status reflects the second state.
        subTask.findViewById(R.id.lstToggle).performClick(); // no
        subTask.findViewById(R.id.lstToggle).performClick(); // yes
        Outlet.menu(subTask, R.id.toolbar_footer, R.id.item_next);
        // Delivers SubTask's result code and data to TaskMain; without this call TaskMain would
        // never see the sub-task as answered.
        Shadows.shadowOf(task).receiveResult(toSubTask.intent, Shadows.shadowOf(subTask).getResultCode(), Shadows.shadowOf(subTask).getResultIntent());
        // Item 119 opens a choice dialog, and its first entry is the reason whose remark is
        // checked below.
        Outlet.menu(task, R.id.toolbar_footer, 119);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Next, with a reason chosen, saves the task and closes TaskMain, which the following
        // assertion checks.
        Outlet.menu(task, R.id.toolbar_footer, R.id.item_next);
        assertTrue(task.isFinishing());
        // The subquery limits the check to the newest visit, and SubTaskID IS NULL selects the
        // task's own row rather than a sub-task row. The expected value is customer, task and
        // remark joined with colons.
        assertEquals("501:41:Done as asked", Outlet.scalar("SELECT CustomerID || ':' || TaskID || ':' || Remarks FROM RtTaskResponse"
                + " WHERE VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl) AND SubTaskID IS NULL"));
        // The sub-task answer is stored as its own row, keyed by SubTaskID 1 and carrying task 41.
        assertEquals("41:1:1", Outlet.scalar("SELECT TaskID || ':' || SubTaskID || ':' || Status FROM RtTaskResponse WHERE SubTaskID = 1"));
    }

    /** On the first sub-task layout (route parameter 336 = 0), Next takes the answer "no" back to the task. */
    @Test
    public void subTaskAnsweredNoIsTakenBack() throws Exception {
        // Follows the same path as the first test, but stops at the sub-task with a single press.
        Outlet.login(app, "merch-visit.sql", "survey-tasks.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        TaskList list = Outlet.start(TaskList.class, new Intent());
        Outlet.tap(list, R.id.listViewTask, 0);
        TaskMain task = Device.next(list, TaskMain.class);
        ((androidx.viewpager.widget.ViewPager) task.findViewById(R.id.pager_taskmain)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        Outlet.tap(task, R.id.ivTaskSubDescription, 0);
        // SubTask is built inline from the intent TaskMain started for a result.
        SubTask subTask = org.robolectric.Robolectric.buildActivity(SubTask.class, Shadows.shadowOf(task).getNextStartedActivityForResult().intent).setup().get();
        subTask.findViewById(R.id.lstToggle).performClick(); // no
        // Next right after one press, so the answer goes back as no.
        Outlet.menu(subTask, R.id.toolbar_footer, R.id.item_next);
        assertTrue(subTask.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(subTask).getResultCode());
        // The answer returns as a SubTaskDefinition parcelable under the SubTaskDetails extra; its
        // unit reads "0" after the single press.
        assertEquals("0", ((com.evdenor.xnapppresales.common.SubTaskDefinition) Shadows.shadowOf(subTask).getResultIntent().getParcelableExtra("SubTaskDetails")).getUnit());
    }

    /** A task answered on an earlier visit is stored again for this visit. */
    @Test
    public void taskAnsweredBeforeIsStoredForThisVisit() throws Exception {
        // The third script adds an earlier answer for the same task, which the class comment
        // describes.
        Outlet.login(app, "merch-visit.sql", "survey-tasks.sql", "task-earlier.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        TaskList list = Outlet.start(TaskList.class, new Intent());
        Outlet.tap(list, R.id.listViewTask, 0);
        // Tapping an already answered task raises a confirmation dialog first. The positive button
        // is pressed and the loop idled before TaskMain is looked for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); // update it?
        ShadowLooper.idleMainLooper();
        TaskMain task = Device.next(list, TaskMain.class);
        Outlet.menu(task, R.id.toolbar_footer, 119);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Outlet.menu(task, R.id.toolbar_footer, R.id.item_next);
        // Scoping the query to the newest VisitKey means the earlier visit's row cannot satisfy
        // it. Only a row stored for this visit passes.
        assertEquals("Done as asked", Outlet.scalar("SELECT Remarks FROM RtTaskResponse"
                + " WHERE VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl) AND SubTaskID IS NULL"));
    }

    @Test
    public void aTaskWithoutAReasonIsNotSaved() throws Exception {
        Outlet.login(app, "merch-visit.sql", "survey-tasks.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        TaskList list = Outlet.start(TaskList.class, new Intent());
        Outlet.tap(list, R.id.listViewTask, 0);
        TaskMain task = Device.next(list, TaskMain.class);
        Outlet.menu(task, R.id.toolbar_footer, R.id.item_next);
        // The refusal is shown as an alert carrying Msg_TaskIncomplete, and TaskMain stays open.
        assertEquals(task.getString(R.string.Msg_TaskIncomplete), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!task.isFinishing());
        // A count of zero shows that nothing was written, not even a partial row.
        assertEquals("0", Outlet.scalar("SELECT COUNT(*) FROM RtTaskResponse"));
    }

    /** A task that the system brings back from its saved state shows its own instructions, not those of the task opened after it. */
    @Test
    public void aRestoredTaskShowsItsOwnInstructions() throws Exception {
        // task-second.sql adds a second task, so that row 1 of the list opens a different
        // TaskMain.
        Outlet.login(app, "merch-visit.sql", "survey-tasks.sql", "task-second.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        TaskList list = Outlet.start(TaskList.class, new Intent());
        Outlet.tap(list, R.id.listViewTask, 0);
        // The copy freezes the first task's extras, because the started intent object would
        // otherwise change when row 1 is tapped.
        Intent toFirst = new Intent(Shadows.shadowOf(list).getNextStartedActivity()); // as started: TaskList reuses its intent
        android.os.Bundle saved = new android.os.Bundle();
        // Builds the first task's screen, saves its state into the bundle and tears it down, as
        // the system does when it reclaims an activity.
        org.robolectric.Robolectric.buildActivity(TaskMain.class, toFirst).setup().pause().saveInstanceState(saved).stop().destroy();
        Outlet.tap(list, R.id.listViewTask, 1);
        // Another TaskMain is created between the save and the restore.
        Device.next(list, TaskMain.class);
        // Writing the bundle to a Parcel and reading it back keeps only what was really saved, not
        // live object references. setDataPosition(0) rewinds the parcel before reading.
        android.os.Parcel parcel = android.os.Parcel.obtain(); // the saved state as the system keeps it
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Recreated with the copied first-task intent and the parcelled state, as the system
        // recreates an activity.
        TaskMain task = org.robolectric.Robolectric.buildActivity(TaskMain.class, toFirst).setup(android.os.Bundle.CREATOR.createFromParcel(parcel)).get();
        ShadowLooper.idleMainLooper();
        ListView instructions = task.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_taskmain + ":0").getView().findViewById(R.id.lv_instructionFrag);
        // The expected text is the first task's first instruction, the same one the first test
        // checks.
        assertEquals("Place the display at the entrance", Outlet.texts(instructions.getAdapter().getView(0, null, instructions)));
    }
}
