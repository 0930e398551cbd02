/*
 * Reports the Back key, while the soft keyboard has focus, to a listener, passing the field and
 * its current text so a screen can react when the keyboard is dismissed. The listener fires only
 * on key release, once per press, and the keyboard action is set to Done.
 */
package com.evdenor.xnapppresales.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class EditTextBackEvent extends EditText {
    public ImeBackListener imeBackListener;

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (imeBackListener != null) {
                imeBackListener.onImeBack(this, this.getText().toString());
            }
        }
        // The event is then handed to normal key dispatch, so Back keeps its default effect.
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(ImeBackListener listener) {
        imeBackListener = listener;
    }

    public interface ImeBackListener {
        void onImeBack(EditTextBackEvent ctrl, String text);
    }
}
