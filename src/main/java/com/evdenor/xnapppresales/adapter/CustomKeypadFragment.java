/*
 * Provides numeric keypad input for an activity built on the app's fragment-based base activity.
 * The key buttons feed handleKeyInput, which edits the keypad field, checks the min, max and
 * length limits, stores keypadValue and reports through the empty onValueChanged hook.
 * pendingReset makes the digit after setKeypadText or a step key replace the text. Search keys
 * append their own labels to a separate search field, and a long click upper-cases the next
 * append.
 */
package com.evdenor.xnapppresales.adapter;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdenor.xnapppresales.common.CodeType;
import com.evdenor.xnapppresales.forms.XnappBaseFragmentActivity;
import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

public class CustomKeypadFragment extends XnappBaseFragmentActivity implements View.OnTouchListener, View.OnLongClickListener {
    public boolean uppercaseNext = false;
    public String keypadValue;
    /**
     * -1 means there is no upper bound.
     */
    public double maxValue = -1;
    public double minValue = 0;
    public double maxLength = 5;

    public CustomKeypadFragment() {
        CodeType codeType = CodeType.Alpha;
    }

    /**
     * Set by setKeypadText and by the step keys. The next digit then replaces the text.
     */
    public boolean pendingReset = false;
    public boolean decimalAllowed = true;


    public void btnKeyPad(View view)
    {
        // The button label is the key value, so all digit and dot buttons share this handler.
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
            pendingReset = true;
        }
    }
    public void setDecimalAllowed(boolean allowed) {
        decimalAllowed = allowed;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Unconsumed, so normal click handling goes on.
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

    /**
     * Empty, so the OK button has no effect here.
     */
    public void btnKeyPadOk(View view)
    {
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
            if (!decimalAllowed && keyvalue.equals(".")) {
                return;
            }
            EditText edtValue = findViewById(R.id.edtKeypadValue);
            if (edtValue != null) {
                String value = edtValue.getText().toString();

                if (keyvalue.equals("-1")) {
                    // Backspace turns "7" into "0", and "3.5" into "3." and then "3". On empty
                    // text, substring throws, and the exception is logged.
                    value = value.substring(0, value.length() - 1);
                    if (value.length() == 0) {
                        value = "0";
                    } else if (value.endsWith(".")) {
                        value = value.replace(".", " ").trim();
                    }
                } else if (keyvalue.equals("+")) {
                    pendingReset = true;
                    // "+" on "3" gives "4.0" and sets pendingReset, so the next digit starts the
                    // text over.
                    float val = Float.valueOf(value) + 1;
                    value = String.valueOf(val);
                } else if (keyvalue.equals("-")) {
                    pendingReset = true;
                    float val = Float.valueOf(value) - 1;
                    value = String.valueOf(val);
                } else if (value == null || value.length() == 0 || value.equals("0") || value.equals("0.0")) {

                    // Any digit replaces an empty or zero field, including "0.0", so "0.0"
                    // followed by 7 gives "7".
                    if (keyvalue.equals(".")) {
                        value = "0.";
                    } else {
                        pendingReset = false;
                        value = keyvalue;
                    }
                } else if (keyvalue.equals(".")) {
                    if (!value.contains(".")) {
                        value += keyvalue;
                    }
                } else {
                    // After a reset, a digit turns "4.0" into, for example, "9". Otherwise "12"
                    // followed by 3 gives "123".
                    if (pendingReset) {
                        pendingReset = false;
                        value = keyvalue;
                    } else
                        value += keyvalue;
                }

                // Text containing "/" bypasses the limit checks, which parse the text as a float.
                if (!value.contains("/")) {
                    if (maxValue != -1) {
                        if (Float.valueOf(value) > maxValue) {
                            value = edtValue.getText().toString();
                        }
                    }

                    // Falling below minValue reverts the text. For example, "-" on "0" gives
                    // "-1.0", and with the default minimum the field is restored to "0".
                    if (Float.valueOf(value) < minValue) {
                        value = edtValue.getText().toString();
                    }

                    if (value.length() > maxLength) {
                        value = edtValue.getText().toString();
                    }
                }

                // The final text is stored and reported even when it was reverted.
                edtValue.setText(value);
                keypadValue = value;
                onValueChanged(keypadValue);
            }
        } catch (Exception ex) {
            FileLogger.logException("setKeypadValue", ex, getClass().getSimpleName());
        }
    }



    public void onValueChanged(String sValue) {

    }
    public boolean onLongClick(View v) {
        // Returning false keeps the normal click, and the next appended text is upper-cased.
        uppercaseNext = true;
        return false;
    }


    public void appendSearchText(String value) {
        try {
            EditText edtValue =  findViewById(R.id.etSearchText);;
            if (edtValue != null) {
                String sValue = edtValue.getText().toString();
                // "-1" deletes the last search character instead of being appended.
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
        // Reset after the try block, so an upper-case request lasts for one append only.
        uppercaseNext = false;
    }

    public void btnKeyPadSearch(View view) {
        // Appends the pressed button's label, upper-cased if a long click came first.
        appendSearchText(((Button)view).getText().toString());
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The language is applied through the application context, both on create and on
        // configuration change.
        AppUtils.setLanguage(getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLanguage(getApplicationContext());
    }
}
