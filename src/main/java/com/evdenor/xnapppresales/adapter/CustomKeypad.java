/*
 * Adds an on-screen numeric keypad and a search-text key to an activity built on the app's base
 * activity. The digit, dot, plus, minus and backspace buttons all go through handleKeyInput. It
 * edits the text of the keypad field, checks the min, max and length limits, stores the result in
 * keypadValue and calls onValueChanged, an empty hook for subclasses. pendingReset is set by
 * setKeypadText and by the step keys, and it makes the next digit replace the text instead of
 * extending it. The space key writes to a separate search field through appendSearchText, where a
 * long click upper-cases the next append.
 */
package com.evdenor.xnapppresales.adapter;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdenor.xnapppresales.common.CodeType;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

public class CustomKeypad extends XnappBaseActivity implements View.OnTouchListener, View.OnLongClickListener {
    public LinearLayout keypadLayout;
    /**
     * True until attachKeyListeners first runs, so the touch listeners are attached at most once.
     */
    public boolean listenersAttached = true;

    public boolean uppercaseNext = false;
    public String keypadValue;
    public int keypadIndex;
    /**
     * A value of -1 means there is no upper bound, and handleKeyInput then skips the max check.
     */
    public double maxValue = -1;
    public double minValue = 0;
    /**
     * Longest allowed keypad text in characters, counting any dot and sign.
     */
    public double maxLength = 5;

    public CustomKeypad() {
        CodeType codeType = CodeType.Alpha;
    }

    /**
     * When true, the next digit replaces the field text instead of being appended to it.
     */
    public boolean pendingReset = false;
    public boolean decimalAllowed = true;

    public boolean appendMode = false;

    public void btnKeyPad(View view)
    {
        // The button's own label becomes the key value, so every digit and dot button can share
        // this handler.
        String value = ((Button)view).getText().toString();
        handleKeyInput(value);
    }

    public void setKeypadText(String sValue)
    {

        final EditText edtValue = (EditText) findViewById(R.id.edtKeypadValue);
        if (edtValue != null)
        {
            edtValue.setText(sValue);
            keypadValue = sValue;
            // Text set from code counts as a default that the next typed digit overwrites.
            pendingReset = true;
        }
    }
    public void setDecimalAllowed(boolean allowed) {
        decimalAllowed = allowed;
    }
    @SuppressLint("ClickableViewAccessibility")
    public void attachKeyListeners() {
        if (listenersAttached) {
            listenersAttached = false;
            Button button;
            button = findViewById(R.id.btnKeyPad0);
            Button button1 = findViewById(R.id.btnKeyPad1);
            Button button2 = findViewById(R.id.btnKeyPad2);
            Button button3 = findViewById(R.id.btnKeyPad3);
            Button button4 = findViewById(R.id.btnKeyPad4);
            Button button5 = findViewById(R.id.btnKeyPad5);
            Button button6 = findViewById(R.id.btnKeyPad6);
            Button button7 = findViewById(R.id.btnKeyPad7);
            Button button8 = findViewById(R.id.btnKeyPad8);
            Button button9 = findViewById(R.id.btnKeyPad9);
            if (button != null) {
                button.setOnTouchListener(this);
                button1.setOnTouchListener(this);
                button2.setOnTouchListener(this);
                button3.setOnTouchListener(this);
                button4.setOnTouchListener(this);
                button5.setOnTouchListener(this);
                button6.setOnTouchListener(this);
                button7.setOnTouchListener(this);
                button8.setOnTouchListener(this);
                button9.setOnTouchListener(this);
            }
        }
    }
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the buttons' normal click handling still
        // runs.
        return false;
    }

    public void btnKeyPadBackSpace(View view)
    {
        // "-1" is the backspace code that handleKeyInput checks for.
        handleKeyInput("-1");
    }

    public void btnKeyPadMinus(View view)
    {
        handleKeyInput("-");
    }

    public void btnKeyPadOk(View view)
    {
        try
        {
            // Hides the keypad, shows the footer toolbar again and switches the window to full
            // screen.
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        catch (Exception ex)
        {
            FileLogger.logException("btnKeyPadOk", ex, getClass().getSimpleName());
        }
    }

    public void btnKeyPadPlus(View view)
    {
        handleKeyInput("+");
    }

    public void btnKeyPadSpace(View view)
    {
        appendSearchText(" ");
    }

    public void handleKeyInput(String keyvalue) {
        try {
            // With decimals off, a dot key is dropped before the field is read.
            if (!decimalAllowed && keyvalue.equals(".")) {
                return;
            }
            EditText edtValue = findViewById(R.id.edtKeypadValue);
            if (edtValue != null) {
                String value = edtValue.getText().toString();
                if (keyvalue.equals("-1"))
                {
                    // Backspace removes one character. For example, "5" becomes "" and then "0",
                    // and "12.5" becomes "12.", whose dot is blanked and trimmed away to give
                    // "12".
                    value = value.substring(0, value.length() - 1);
                    if (value.length() == 0)
                    {
                        value = "0";
                    } else if (value.endsWith("."))
                    {
                        value = value.replace(".", " ").trim();
                    }
                } else if (keyvalue.equals("+"))
                {
                    pendingReset = true;
                    // Step results are float strings, so "3" becomes "4.0". A digit typed next
                    // replaces it.
                    float val = Float.valueOf(value) + 1;
                    value = String.valueOf(val);
                } else if (keyvalue.equals("-"))
                {
                    pendingReset = true;
                    // A step below minValue is undone by the checks further down. For example, "-"
                    // on "0" gives "-1.0", which is under the default minimum of 0, so the field
                    // reverts to "0".
                    float val = Float.valueOf(value) - 1;
                    value = String.valueOf(val);
                }
                else if (value.length() == 0 || value.equals("0") || value.equals("0.0"))
                {
                    // For an empty or zero field, a dot gives "0.", and a digit replaces "" or
                    // "0". A digit is appended to "0.0", so "0.0" followed by 7 gives "0.07".
                    if (keyvalue.equals(".")) {
                        value = "0.";
                    } else {
                        pendingReset = false;
                        if (value.equals("0.0")) {
                            value += keyvalue;
                        } else {
                            value = keyvalue;
                        }
                    }
                }
                else if (keyvalue.equals("."))
                {
                    // A second dot is ignored, so "1.5" stays "1.5".
                    if (!value.contains(".")) {
                        value += keyvalue;
                    }
                }
                else
                {
                    // Text here is never empty, "0" or "0.0", since the branch above handles
                    // those, so the digit is appended unless a reset is pending.
                    if (appendMode) {
                        if (pendingReset) {
                            pendingReset = false;
                            value = keyvalue;
                        } else {
                            value += keyvalue;
                        }
                    } else {
                        if (pendingReset) {
                            pendingReset = false;
                            value = keyvalue;
                        } else {
                            value += keyvalue;
                        }
                    }
                }

                // Text containing "/" skips every limit check, because those checks parse the text
                // as a float.
                if (!value.contains("/")) {
                    if (maxValue != -1) {
                        // Any limit that is broken restores the field's earlier text. For example,
                        // with maxLength 5, typing 6 on "12345" gives "123456", which is six
                        // characters, so the field reverts to "12345".
                        if (Float.valueOf(value) > maxValue) {
                            value = edtValue.getText().toString();
                        }
                    }

                    if (Float.valueOf(value) < minValue) {
                        value = edtValue.getText().toString();
                    }

                    if (value.length() > maxLength) {
                        value = edtValue.getText().toString();
                    }
                }

                // The field, keypadValue and onValueChanged all receive the final text, even when
                // it was reverted.
                edtValue.setText(value);
                keypadValue = value;
                onValueChanged(keypadValue);
            }
        } catch (Exception ex) {
            // A float parse failure, or a backspace on empty text, throws here. The error is
            // logged, and the field keeps its old text.
            FileLogger.logException("setKeypadValue", ex, getClass().getSimpleName());
        }
    }

    public void setMaxLength(int length) {
        // The int is widened to double, and handleKeyInput compares the text length against it.
        maxLength = length;
    }

    /**
     * Pass -1 as maxValue to remove the upper bound.
     */
    public void setValueRange(double minValue, double maxValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    /**
     * Empty hook that runs after every key press with the new text, for subclasses to override.
     */
    public void onValueChanged(String sValue) {

    }
    public boolean onLongClick(View v) {
        uppercaseNext = true;
        // Returning false leaves the event unconsumed, so a normal click can still follow. The
        // next appendSearchText call upper-cases its text.
        return false;
    }


    public void appendSearchText(String value) {
        try {
            EditText edtValue =  findViewById(R.id.etSearchText);;
            if (edtValue != null) {
                String sValue = edtValue.getText().toString();
                // "-1" deletes the last character of the search text instead of being appended.
                if (value.equals("-1")) {
                    sValue = sValue.substring(0, sValue.length() - 1);
                } else {
                    if (uppercaseNext) {
                        sValue = sValue + value.toUpperCase();
                    } else {
                        sValue = sValue + value;
                    }
                }
                edtValue.setText(sValue);
            }
        } catch (Exception ex) {
            FileLogger.logException("setSearchValue", ex, getClass().getSimpleName());
        }
        // Reset after the try block, so an upper-case request covers exactly one append, even one
        // that failed.
        uppercaseNext = false;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change. onCreate applies it when the
        // activity starts.
        AppUtils.setLanguage(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLanguage(this);
    }
}
