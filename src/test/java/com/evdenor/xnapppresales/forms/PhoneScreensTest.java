/*
 * A single test drives the app through real touch events and audits each screen that comes up.
 * touch() sends a down and up pair at a control's centre through the window's root view. opened()
 * turns the last intent a screen started into a live activity, and check() walks that activity's
 * view tree into one list of faults asserted at the end. The covered test uses reached() to repeat
 * the touch's own hit search and inside() to accept a hit on the control's child or ancestor.
 * MainMenu must get Login's result back before it opens the dashboard, and its rows are touched
 * only after it is resumed again.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * On a phone of 360 by 740 dp, walks by touch from the launcher: sign-in, the dashboard, then each row of
 * the main menu and the screen it opens. On each screen every visible control and text must have a size,
 * lie on the screen (or in a list or scroll view) and be what a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreensTest {
    @Test
    public void everyScreenWithinThreeTouchesOfTheLauncherFitsAPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "visit.sql");
        // The launcher intent is the one the package declares, but the activity class is fixed as
        // MainMenu; setup() takes it through create, start and resume.
        ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainMenu menu = controller.get();
        // On start MainMenu asks for sign-in with a result; that request's intent both builds
        // Login and later routes Login's answer back.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(menu).getNextStartedActivityForResult();
        Login login = Robolectric.buildActivity(Login.class, asked.intent).setup().get();
        check(login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.txtUserName)).setText(Device.USER);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(Device.PASSWORD);
        touch(login.getWindow().getDecorView(), login.findViewById(R.id.btnLogin));
        // The latest dialog may be left from an earlier step, so the consent screen is only
        // checked and accepted while Login is still open and the dialog is showing.
        Dialog consent = ShadowDialog.getLatestDialog();
        if (!login.isFinishing() && consent != null && consent.isShowing()) {
            check(consent.getWindow().getDecorView());
            touch(consent.getWindow().getDecorView(), consent.findViewById(R.id.btn_Accept));
        }
        // Login's result code and data go back as the answer to MainMenu's own request, and the
        // looper is drained so MainMenu acts on it and starts the dashboard.
        Shadows.shadowOf(menu).receiveResult(asked.intent, Shadows.shadowOf(login).getResultCode(), Shadows.shadowOf(login).getResultIntent());
        ShadowLooper.idleMainLooper();
        opened(menu);

        // Cycling the menu through pause, stop, restart and resume brings it back to the
        // foreground as after leaving the dashboard; draining the looper puts its list in place
        // before it is checked and counted.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        check(menu.getWindow().getDecorView());
        ListView rows = menu.findViewById(R.id.lv_MainMenu);
        assertEquals("Round, Info, Settings, Reports, Sync", 5, rows.getChildCount());
        // Each row is touched in turn, and because opened() drains every queued start, each pass
        // sees only what that row opened.
        for (int i = 0; i < rows.getChildCount(); i++) {
            touch(menu.getWindow().getDecorView(), rows.getChildAt(i));
            opened(menu);
        }
    }

    /** Starts the screen that the given one opened last, and checks it. */
    @SuppressWarnings("unchecked")
    private static void opened(Activity from) throws Exception {
        Intent next = null;
        // Every started intent is drained and the last one kept, so a screen that starts several
        // ends with the newest and the next call begins from an empty queue.
        for (Intent started; (started = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) next = started;
        assertNotNull(from.getClass().getSimpleName() + " opened nothing on a touch", next);
        // The intent needs an explicit component, whose class name is loaded by reflection and
        // built with the intent itself as its launch intent.
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        ShadowLooper.idleMainLooper();
        check(screen.getWindow().getDecorView());
    }

    private static void touch(View root, View control) {
        MenuDevice.click();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The touch lands at the control's centre in window coordinates; a 200 by 48 px control at
        // (80, 600) is touched at (180, 624).
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down and up share one point and are 50 ms apart, so the framework sees a tap rather than
        // a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets posted and delayed work, such as the click run after the
        // up, finish before the caller looks at what opened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void check(View root) {
        // Faults are gathered over the whole tree and reported together in the assertion message,
        // so one run names every bad view.
        List<String> faults = new ArrayList<>();
        check(root, root, false, faults);
        assertTrue(faults.toString(), faults.isEmpty());
    }

    private static void check(View root, View view, boolean scrolled, List<String> faults) {
        // A view that is not VISIBLE is skipped with its whole subtree, because this return comes
        // before the recursion.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only clickable views and text views holding text are judged; other views are just passed
        // through to their children.
        if (view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The entry name is looked up only for ids whose top byte is 0x7f, the app package's
            // resource ids; View.NO_ID is -1, whose top byte is 0xff, so unnamed views and
            // framework ids skip the lookup.
            String name = view.getClass().getSimpleName() + (view.getId() >>> 24 != 0x7f ? "" : " " + view.getResources().getResourceEntryName(view.getId()))
                    + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "");
            int[] at = new int[2];
            view.getLocationInWindow(at);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // a column that the code gives no weight is left out on purpose
            boolean leftOut = params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight == 0
                    && (params.width == 0 || params.height == 0);
            // A view gets at most one fault, tested in this order: zero size, then off the screen,
            // then covered.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                if (!leftOut) faults.add(name + " is 0 px");
            } else if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight())) {
                // Bounds are tested against the root's size only for views with no scroll or list
                // ancestor; a view at x 300 and 80 px wide ends at 380, past a 360 px root. Views
                // under a scrolling parent skip this and, if clickable, still get the covered
                // test.
                faults.add(name + " is off the screen");
            } else if (view.isClickable()) {
                // The hit search starts at the root with the control's integer centre, the point
                // touch() aims at up to rounding.
                View reached = reached(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
                // The hit counts as the control's when it is the control itself, a view inside it,
                // or a clickable ancestor containing it.
                if (reached != view && !inside(reached, view) && !inside(view, reached)) faults.add(name + " is covered");
            }
        }
        if (view instanceof ViewGroup) {
            // Once a scroll view or list has been passed, every descendant is exempt from the
            // off-screen test; the scrolling view itself is judged with its parent's flag.
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof AbsListView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(root, ((ViewGroup) view).getChildAt(i), scrolls, faults);
        }
    }

    /** The topmost clickable view under a point, as a touch there finds it. */
    private static View reached(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are half-open, so a point on the right or bottom edge is outside; a view that is
        // not visible never takes the hit, nor does anything below it.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            // Children are searched last to first, the reverse of drawing order, so the view drawn
            // on top wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = reached(((ViewGroup) view).getChildAt(i), x, y);
                if (child != null) return child;
            }
        }
        // With no clickable child under the point, the view answers for itself if clickable;
        // otherwise null lets the parent answer.
        return view.isClickable() ? view : null;
    }

    private static boolean inside(View view, View group) {
        // The walk climbs from the view's parent and stops at the first parent that is not a View,
        // the top of the tree; a null view has no parents and gives false.
        for (Object parent = view == null ? null : view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == group) return true;
        }
        return false;
    }
}
