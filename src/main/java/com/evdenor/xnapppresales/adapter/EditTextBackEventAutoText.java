/*
 * Gives an AutoCompleteTextView the same Back reporting: when the Back key is released before the
 * keyboard handles it, the listener gets the field and its text. The keyboard action is set to
 * Done.
 */
package com.evdenor.xnapppresales.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import app.util.FileLogger;

@SuppressLint("AppCompatCustomView")
public class EditTextBackEventAutoText extends AutoCompleteTextView {
    public AutoTextImeBackListener imeBackListener;

    public EditTextBackEventAutoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // An exception thrown by the listener is logged and swallowed, so the event is still
        // dispatched.
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (imeBackListener != null) {
                    imeBackListener.onImeBack(this, this.getText().toString());
                }
            }
        } catch (Exception e) {
            FileLogger.logException("onKeyPreIme", e, this.getClass().getSimpleName());
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(AutoTextImeBackListener listener) {
        imeBackListener = listener;
    }

    public interface AutoTextImeBackListener {
        void onImeBack(AutoCompleteTextView ctrl, String text);
    }
}
