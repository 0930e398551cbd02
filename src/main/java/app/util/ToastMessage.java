/*
 * Wraps an Android toast: create fills in the context, text and duration, and show builds a
 * centered toast, sizing its text from a dimension resource when a view exists.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

public class ToastMessage {

    public Context context;
    public String message;
    public int duration;
    public static int durationLong = 1;
    public static int created;

    /**
     * The defaults leave context null, so show needs a context assigned first, as create does.
     */
    public ToastMessage() {

        message = "";
        duration = 0;
    }

    public static ToastMessage create(Context context, String message, int duration) {
        ToastMessage newMsgBox = new ToastMessage();
        newMsgBox.context = context;
        newMsgBox.duration = duration;
        newMsgBox.message = message;
        return newMsgBox;
    }

    public void show() {

        Toast displayMsg = Toast.makeText(context, message, duration);
        // Centered, then moved 70 pixels down.
        displayMsg.setGravity(Gravity.CENTER, 0, 70);
        ViewGroup group = (ViewGroup) displayMsg.getView();
        // From Android 11 a text toast has no view of its own, and it is shown as it is.
        if (group != null) {
        TextView messageTextView = (TextView) group.getChildAt(0);
        // getDimension gives pixels; dividing by density yields the dp value, which setTextSize
        // reads as sp, so 36px at density 2 gives 18.
        messageTextView.setTextSize(context.getResources().getDimension(R.dimen.ft_toast_text) / context.getResources().getDisplayMetrics().density);
        }
        displayMsg.show();
    }
}
