/*
 * Drives an on-screen keypad for an activity. Digit, point, backspace and operator buttons all go
 * through setKeypadValue, which edits the edtKeypadValue field within length and range limits and
 * reports each result through onValueChanged. With calculatorMode off, plus and minus step the
 * shown number by one. With it on, the operator keys build a running sum whose operands live in
 * shared fields and are keyed by previousOperation; finishCalculation, reached from the OK key,
 * turns that state into a result and resets it. initKeypad must run before any operator key, since
 * the operator and reset code use the buttons it looks up. A second path, setSearchValue, types
 * into a search field and upper-cases a character after a long press.
 */
package com.evdenor.xnapppresales.adapter;

import app.data.RouteConfig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.CalcOperation;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

public class CustomKeypadV2 extends XnappBaseActivity implements View.OnTouchListener, View.OnLongClickListener {
    /**
     * Guards attachKeyListeners so the digit listeners are attached only on its first call.
     */
    public boolean keypadUnbound = true;
    /**
     * Set by a long press; makes the next search character upper case and is cleared by
     * setSearchValue after every call.
     */
    public boolean uppercaseNext = false;
    /**
     * Upper bound on the number of characters in the keypad field, counting any point or minus
     * sign; a longer candidate is rejected and the old text kept.
     */
    public double maxLength = 5;
    public boolean allowDecimal = true;
    /**
     * True right after a plus key; if multiply follows directly, the multiply is marked as
     * chained.
     */
    public boolean addPending = false;
    /**
     * When set, a chained product replaces accumulatedTotal instead of being added to it, so 2 + 4
     * x 3 finishes as 12.
     */
    public boolean multiplyChained = false;
    /**
     * True after any operator key, so the next digit starts a new number rather than appending.
     */
    public boolean afterOperator = false;
    /**
     * Value restored into the field before an operator key is applied; "0" means nothing is saved,
     * and each operator key sets it back to that.
     */
    public String savedValue = "0";
    /**
     * Chooses between stepping by one (false) and calculator arithmetic (true) for the plus and
     * minus keys.
     */
    public boolean calculatorMode = false;
    /**
     * currentOperation is the operator pressed in the running setKeypadValue call, or None for
     * other keys; previousOperation is the pending operator that later digits feed and
     * finishCalculation applies.
     */
    public CalcOperation currentOperation = CalcOperation.None;
    public CalcOperation previousOperation = CalcOperation.None;
    /**
     * accumulatedTotal is the running result, addend and subtrahend hold the number typed after
     * plus or minus, and multiplicand and multiplier are the two factors of a multiply; factors
     * reset to 1 and the rest to 0.
     */
    public double accumulatedTotal = 0, subtrahend = 0, addend = 0, multiplier = 1, multiplicand = 1;
    /**
     * Whether a finished product is added to or subtracted from accumulatedTotal, taken from the
     * operator pending when multiply was pressed.
     */
    public CalcOperation multiplyOperator = CalcOperation.None;
    public ImageButton addButton, subtractButton, multiplyButton;
    /**
     * When its label equals the AdvList_Price string, results are shown as doubles; otherwise, or
     * when it is null, as truncated integers.
     */
    public Button priceOrQtyButton;
    /**
     * Installed packages whose name contains "calcul", each a map with appName and packageName,
     * filled by initKeypad.
     */
    public ArrayList<HashMap<String, Object>> calculatorApps = new ArrayList<>();
    public PackageManager packageManager = null;
    public int keypadStyle;
    public LinearLayout keypadLayout;
    public String lastValue = "";
    /**
     * When true, the next digit replaces the field text instead of appending; set by operators and
     * setEditValue, cleared by the next digit.
     */
    public boolean replaceOnInput = false;
    /**
     * Inclusive range for the keypad value; a maxValue of -1 turns off the upper check, and a
     * candidate outside the range is rejected.
     */
    public double maxValue = -1, minValue = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLanguage(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setLanguage(this);
    }

    public void btnKeyPad(View view) {
        // The pressed button's label is the key value, so digit and point buttons share this one
        // handler.
        setKeypadValue(((Button) view).getText().toString());
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attachKeyListeners() {
        if (keypadUnbound) {
            keypadUnbound = false;

            Button num0 = (Button) findViewById(R.id.btnKeyPad0);
            Button num1 = (Button) findViewById(R.id.btnKeyPad1);
            Button num2 = (Button) findViewById(R.id.btnKeyPad2);
            Button num3 = (Button) findViewById(R.id.btnKeyPad3);
            Button num4 = (Button) findViewById(R.id.btnKeyPad4);
            Button num5 = (Button) findViewById(R.id.btnKeyPad5);
            Button num6 = (Button) findViewById(R.id.btnKeyPad6);
            Button num7 = (Button) findViewById(R.id.btnKeyPad7);
            Button num8 = (Button) findViewById(R.id.btnKeyPad8);
            Button num9 = (Button) findViewById(R.id.btnKeyPad9);

            // Whether the 0 key exists decides whether all ten listeners are attached.
            if (num0 != null) {
                num0.setOnTouchListener(this);
                num1.setOnTouchListener(this);
                num2.setOnTouchListener(this);
                num3.setOnTouchListener(this);
                num4.setOnTouchListener(this);
                num5.setOnTouchListener(this);
                num6.setOnTouchListener(this);
                num7.setOnTouchListener(this);
                num8.setOnTouchListener(this);
                num9.setOnTouchListener(this);
            }
        }
    }

    public void btnKeyPadBackSpace(View view) {
        // "-1" is the backspace code understood by setKeypadValue.
        setKeypadValue("-1");
    }

    public void btnKeyPadHide(View view) {
        // Hides the keypad without finishing a calculation, so any pending operator and operands
        // stay in place.
        keypadLayout.setVisibility(View.GONE);
        footerToolbar.setVisibility(View.VISIBLE);
    }

    public void btnKeyPadOk(View view) {
        try {
            // The pending calculation is applied before the keypad hides, so the field shows the
            // result.
            finishCalculation();
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ignored) {
            FileLogger.logException("btnKeyPadOk", ignored, getClass().getSimpleName());
        }
    }

    // Called after the keypad value is updated; subclasses override it to react.
    public void onValueChanged(String newValue) {

    }

    public void setEditValue(String value) {
        EditText edt = (EditText) findViewById(R.id.edtKeypadValue);
        if (edt != null) {
            edt.setText(value);
            // Records the value and sets replaceOnInput, so the next digit starts a fresh number
            // instead of appending to it.
            lastValue = value;
            replaceOnInput = true;
        }
    }

    public void finishCalculation() {
        try {
            // Outside calculator mode nothing happens; with no pending operator the display is
            // left as is, but the state is still reset.
            if (calculatorMode) {
                EditText edt = (EditText) findViewById(R.id.edtKeypadValue);
                String value;

                if (previousOperation == CalcOperation.Add) {
                    if (priceOrQtyButton != null) {
                        // Price results keep decimals, so 2.5 + 1 shows "3.5"; quantity results
                        // are cast to int, truncating toward zero, so 3.5 shows "3".
                        if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                            value = String.valueOf(accumulatedTotal + addend);
                        } else {
                            value = String.valueOf((int) (accumulatedTotal + addend));
                        }
                    } else {
                        value = String.valueOf((int) (accumulatedTotal + addend));
                    }
                    edt.setText(value);
                    lastValue = value;
                    onValueChanged(value);
                } else if (previousOperation == CalcOperation.Subtract) {
                    if (priceOrQtyButton != null) {
                        if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                            value = String.valueOf(accumulatedTotal - subtrahend);
                        } else {
                            value = String.valueOf((int) (accumulatedTotal - subtrahend));
                        }
                    } else {
                        value = String.valueOf((int) (accumulatedTotal - subtrahend));
                    }
                    edt.setText(value);
                    lastValue = value;
                    onValueChanged(value);
                } else if (previousOperation == CalcOperation.Multiply) {
                    // A chained product replaces the total; otherwise it is added or subtracted
                    // according to multiplyOperator.
                    if (multiplyOperator == CalcOperation.Add) {
                        if (multiplyChained) {
                            accumulatedTotal = (multiplicand * multiplier);
                        } else {
                            accumulatedTotal += (multiplicand * multiplier);
                        }
                    } else if (multiplyOperator == CalcOperation.Subtract) {
                        accumulatedTotal -= (multiplicand * multiplier);
                    }

                    if (priceOrQtyButton != null) {
                        if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                            value = String.valueOf(accumulatedTotal);
                        } else {
                            value = String.valueOf((int) accumulatedTotal);
                        }
                    } else {
                        value = String.valueOf((int) accumulatedTotal);
                    }
                    edt.setText(value);
                    lastValue = value;
                    onValueChanged(value);
                }
                // Returns every operand to its neutral value and clears the operator highlights,
                // so the next entry starts a new calculation.
                previousOperation = currentOperation = CalcOperation.None;
                multiplyChained = false;
                accumulatedTotal = 0;
                multiplier = 1;
                addend = 0;
                subtrahend = 0;
                multiplicand = 1;

                addButton.setBackgroundResource(R.drawable.keypad_keys_v2);
                subtractButton.setBackgroundResource(R.drawable.keypad_keys_v2);
                multiplyButton.setBackgroundResource(R.drawable.keypad_keys_v2);
            }
        } catch (Exception ignored) {
            FileLogger.logException("CalculatorDone", ignored, getClass().getSimpleName());
        }
    }

    /**
     * Clears calculator state as finishCalculation does at its end, but leaves the field text
     * unchanged.
     */
    public void resetCalculator() {
        replaceOnInput = true;
        previousOperation = currentOperation = CalcOperation.None;
        multiplyChained = false;
        accumulatedTotal = 0;
        multiplier = 1;
        addend = 0;
        subtrahend = 0;
        multiplicand = 1;

        addButton.setBackgroundResource(R.drawable.keypad_keys_v2);
        subtractButton.setBackgroundResource(R.drawable.keypad_keys_v2);
        multiplyButton.setBackgroundResource(R.drawable.keypad_keys_v2);
    }

    /**
     * Restores any saved value into the field first so the operator acts on it, then sets
     * savedValue back to "0"; btnKeyPadPlus does the same for plus.
     */
    public void btnKeyPadMinus(View view) {
        if (!savedValue.equalsIgnoreCase("0")) {
            setEditValue(savedValue);
        }
        setKeypadValue("-");
        savedValue = "0";
    }

    public void btnKeyPadPlus(View view) {
        if (!savedValue.equalsIgnoreCase("0")) {
            setEditValue(savedValue);
        }
        setKeypadValue("+");
        savedValue = "0";
    }

    /**
     * With decimals off, the point key is ignored and non-calculator stepping parses the value as
     * an integer.
     */
    public void setDecimalAllowed(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    /**
     * Looks up the operator buttons for the layout style. Style 2 uses the quantity or weight
     * button and Flags.defaultLevel the price button; any other style leaves priceOrQtyButton
     * untouched, and it starts as null, so results show as integers.
     */
    public void initKeypad(int keypadStyle) {
        addButton = (ImageButton) findViewById(R.id.btnKeyPadPlus);
        subtractButton = (ImageButton) findViewById(R.id.btnKeyPadMinus);
        if (keypadStyle == 2) {
            priceOrQtyButton = (Button) findViewById(R.id.btnKeyPadQtyWeight);
            multiplyButton = (ImageButton) findViewById(R.id.btnSaleKeyPadMultiply);
        } else if (keypadStyle == Flags.defaultLevel) {
            priceOrQtyButton = (Button) findViewById(R.id.btnKeyPadPrice);
            multiplyButton = (ImageButton) findViewById(R.id.btnKeyPadMultiply);
        } else {
            multiplyButton = (ImageButton) findViewById(R.id.btnStkKeyPadMultiply);
        }

        // With route parameter 343 at 1, the multiply key becomes a calculator launcher and
        // installed packages are scanned for calculator apps.
        if (RouteConfig.getParamInt343() == 1) {
            try {
                multiplyButton.setImageResource(R.drawable.calculator);

                packageManager = getPackageManager();
                List<PackageInfo> packageList = packageManager.getInstalledPackages(0);

                for (int i = 0; i < packageList.size(); i++) {
                    PackageInfo packageInfo = packageList.get(i);

                    // Matches lower-cased package names containing "calcul"; entries are appended
                    // to calculatorApps, so a repeated initKeypad call adds them again.
                    if (packageInfo.packageName.toLowerCase().contains("calcul")) {
                        HashMap<String, Object> addContent = new HashMap<String, Object>();
                        addContent.put("appName", packageInfo.applicationInfo.loadLabel(packageManager));
                        addContent.put("packageName", packageInfo.packageName);
                        calculatorApps.add(addContent);
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("initKeypad", e, this.getClass().getSimpleName());
            }
        } else {
            multiplyButton.setImageResource(R.drawable.multiply);
        }
    }

    /**
     * Applies one key, which is a digit or ".", "-1" for backspace, or "+", "-" or "x". It builds
     * a candidate text, checks it against the range and length limits, feeds it to the calculator
     * operands, then writes the result to the field and onValueChanged. Any exception is logged
     * and the call stops.
     */
    public void setKeypadValue(String value) {
        try {
            String newValue = value;
            currentOperation = CalcOperation.None;
            // The point key is dropped entirely when decimals are off.
            if (!allowDecimal && value.equals("."))
                return;

            EditText edt = (EditText) findViewById(R.id.edtKeypadValue);

            if (edt != null) {
                String text = edt.getText().toString();

                // Tracks whether multiply directly follows plus, which makes the multiply chained.
                if (value.equalsIgnoreCase("+"))
                    addPending = true;
                else if (value.equalsIgnoreCase("x")) {
                    if (addPending) multiplyChained = true;
                    addPending = false;
                } else
                    addPending = false;

                // Backspace drops the last character and any point left trailing, so "12.5"
                // becomes "12" in one step; emptying the field gives "0". It also clears
                // accumulatedTotal.
                if (value.equals("-1")) {
                    newValue = text.substring(0, text.length() - 1);
                    if (newValue.length() == 0)
                        newValue = "0";
                    else if (newValue.endsWith(".")) {
                        newValue = newValue.replace(".", " ").trim();
                    }

                    currentOperation = CalcOperation.None;
                    addButton.setBackgroundResource(R.drawable.keypad_keys_v2);
                    accumulatedTotal = 0;
                } else if (value.equals("+")) {
                    // Outside calculator mode, plus steps the value by one, as a float when
                    // decimals are allowed, so "2" becomes "3.0".
                    if (!calculatorMode) {
                        replaceOnInput = true;
                        if (allowDecimal)
                            newValue = String.valueOf(Float.valueOf(text) + 1);
                        else
                            newValue = String.valueOf(Integer.valueOf(text) + 1);
                    } else {
                        // In calculator mode the shown number stays and plus is highlighted; when
                        // an operator was pending, the other operator keys lose their highlight.
                        if (previousOperation != CalcOperation.None) {
                            subtractButton.setBackgroundResource(R.drawable.keypad_keys_v2);
                            multiplyButton.setBackgroundResource(R.drawable.keypad_keys_v2);
                        }
                        replaceOnInput = true;
                        currentOperation = CalcOperation.Add;
                        addButton.setBackgroundColor(this.getResources().getColor(R.color.keypad_key_selected));
                        newValue = text;
                    }
                } else if (value.equals("-")) {
                    // Mirrors the plus branch, stepping down by one or selecting subtraction.
                    if (!calculatorMode) {
                        replaceOnInput = true;
                        if (allowDecimal)
                            newValue = String.valueOf(Float.valueOf(text) - 1);
                        else
                            newValue = String.valueOf(Integer.valueOf(text) - 1);
                    } else {
                        if (previousOperation != CalcOperation.None) {
                            addButton.setBackgroundResource(R.drawable.keypad_keys_v2);
                            multiplyButton.setBackgroundResource(R.drawable.keypad_keys_v2);
                        }
                        replaceOnInput = true;
                        currentOperation = CalcOperation.Subtract;
                        subtractButton.setBackgroundColor(this.getResources().getColor(R.color.keypad_key_selected));
                        newValue = text;
                    }
                } else if (value.equals("x")) {
                    // Multiply records which operator was pending so the product can later be
                    // added or subtracted. With no pending operator it counts as an addition, and
                    // a repeated multiply keeps the earlier choice.
                    replaceOnInput = true;
                    if (previousOperation == CalcOperation.Add) {
                        multiplyOperator = CalcOperation.Add;
                        addButton.setBackgroundResource(R.drawable.keypad_keys_v2);
                    } else if (previousOperation == CalcOperation.Subtract) {
                        subtractButton.setBackgroundResource(R.drawable.keypad_keys_v2);
                        multiplyOperator = CalcOperation.Subtract;
                    } else if (previousOperation != CalcOperation.Multiply) {
                        multiplyOperator = CalcOperation.Add;
                        addButton.setBackgroundResource(R.drawable.keypad_keys_v2);
                    }
                    currentOperation = CalcOperation.Multiply;
                    multiplyButton.setBackgroundColor(this.getResources().getColor(R.color.keypad_key_selected));
                    newValue = text;
                } else if (text.length() == 0 || text.equals("0") || text.equals("0.0")) {
                    if (value.equals("."))
                        newValue = "0.";
                    else {
                        replaceOnInput = false;
                        if (text.equals("0.0")) {
                            newValue = text + value;
                        }
                    }
                } else if (value.equals(".")) {
                    // A second point is ignored.
                    if (!text.contains("."))
                        newValue = text + value;
                    else
                        newValue = text;
                } else if (replaceOnInput || afterOperator) {
                    replaceOnInput = false;
                } else {
                    newValue = text + value;
                }

                // Only operator keys leave afterOperator set; any other key clears it and the
                // saved value.
                if (!value.equalsIgnoreCase("+") && !value.equalsIgnoreCase("x") && !value.equalsIgnoreCase("-")) {
                    afterOperator = false;
                    savedValue = "0";
                } else {
                    afterOperator = true;
                }

                // Numeric candidates are checked against maxValue, minValue and maxLength, and the
                // old text is kept on failure. With minValue 0, stepping "0" down gives "-1.0",
                // which is rejected. Text containing "/" skips these checks.
                if (!newValue.contains("/")) {
                    if (maxValue != -1) {
                        if (Float.valueOf(newValue) > maxValue) {
                            newValue = text;
                        }
                    }

                    if (Float.valueOf(newValue) < minValue) {
                        newValue = text;
                    }

                    if (!(newValue.length() > maxLength)) {
                        text = newValue;
                    }
                } else {
                    text = newValue;
                }

                // A digit or backspace with an operator pending stores the shown number as that
                // operator's second operand and marks the key as previously selected; only
                // unsigned numbers made of digits and an optional fraction are stored.
                if (currentOperation == CalcOperation.None) {
                    if (previousOperation == CalcOperation.Add) {
                        if ((!text.isEmpty() && text.matches("\\d+(?:\\.\\d+)?"))) {
                            addend = Double.parseDouble(text);
                        }
                        addButton.setBackgroundResource(R.drawable.keypad_keys_v2_prev_sel);
                    } else if (previousOperation == CalcOperation.Subtract) {
                        if ((!text.isEmpty() && text.matches("\\d+(?:\\.\\d+)?"))) {
                            subtrahend = Double.parseDouble(text);
                        }
                        subtractButton.setBackgroundResource(R.drawable.keypad_keys_v2_prev_sel);
                    } else if (previousOperation == CalcOperation.Multiply) {
                        if ((!text.isEmpty() && text.matches("\\d+(?:\\.\\d+)?"))) {
                            multiplier = Double.parseDouble(text);
                        }
                        multiplyButton.setBackgroundResource(R.drawable.keypad_keys_v2_prev_sel);
                    }
                } else {
                    // An operator key first folds the pending operation into accumulatedTotal and
                    // shows it, then becomes the pending operator.
                    if (currentOperation == CalcOperation.Multiply) {
                        // A first multiply takes the shown number as multiplicand; a repeated one
                        // folds the current multiplier into it, so 4 x 3 x makes the multiplicand
                        // 12.
                        if (previousOperation != CalcOperation.Multiply) {
                            if ((!text.isEmpty() && text.matches("\\d+(?:\\.\\d+)?"))) {
                                multiplicand = Double.parseDouble(text);
                            }
                        } else {
                            multiplicand *= multiplier;
                            multiplier = 1;
                        }
                        previousOperation = currentOperation;
                    } else if (currentOperation == CalcOperation.Add || currentOperation == CalcOperation.Subtract) {
                        // For 5 + 3 +: the first plus sets accumulatedTotal to 5, the digit makes
                        // addend 3, and the second plus adds them and shows 8.
                        if (previousOperation == CalcOperation.Add) {
                            if ((!text.isEmpty() && text.matches("\\d+(?:\\.\\d+)?"))) {
                                accumulatedTotal += addend;
                                if (priceOrQtyButton != null && priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                                    text = Double.toString(accumulatedTotal);
                                else
                                    text = Integer.toString((int) accumulatedTotal);
                                addend = 0;
                            }
                        } else if (previousOperation == CalcOperation.Subtract) {
                            if ((!text.isEmpty() && text.matches("\\d+(?:\\.\\d+)?"))) {
                                accumulatedTotal -= subtrahend;
                                if (priceOrQtyButton != null && priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                                    text = Double.toString(accumulatedTotal);
                                else
                                    text = Integer.toString((int) accumulatedTotal);
                                subtrahend = 0;
                            }
                        } else if (previousOperation == CalcOperation.Multiply) {
                            if (multiplyOperator == CalcOperation.Add) {
                                if (multiplyChained) {
                                    accumulatedTotal = (multiplicand * multiplier);
                                } else {
                                    accumulatedTotal += (multiplicand * multiplier);
                                }
                                if (priceOrQtyButton != null && priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                                    text = Double.toString(accumulatedTotal);
                                else
                                    text = Integer.toString((int) accumulatedTotal);
                                addend = 0;
                                multiplier = 1;
                                multiplicand = 1;
                                multiplyChained = false;
                            } else if (multiplyOperator == CalcOperation.Subtract) {
                                accumulatedTotal -= (multiplicand * multiplier);
                                if (priceOrQtyButton != null && priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))
                                    text = Double.toString(accumulatedTotal);
                                else
                                    text = Integer.toString((int) accumulatedTotal);
                                subtrahend = 0;
                                multiplier = 1;
                                multiplicand = 1;
                            }
                        } else if (previousOperation == CalcOperation.None) {
                            if ((!text.isEmpty() && text.matches("\\d+(?:\\.\\d+)?"))) {
                                accumulatedTotal = Double.parseDouble(text);
                            }
                        }
                        previousOperation = currentOperation;
                    }
                }

                // The field, lastValue and onValueChanged all get the final text, which is the old
                // text when the candidate was rejected.
                edt.setText(text);
                lastValue = text;
                onValueChanged(text);
            }
        } catch (Exception ignored) {
            FileLogger.logException("setKeypadValue", ignored, getClass().getSimpleName());
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the key's click still runs and
        // types an upper-case character.
        uppercaseNext = true;
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets the digit buttons' normal click handling run.
        return false;
    }

    /**
     * Appends a key to the search field, or removes the last character for "-1"; uppercaseNext is
     * cleared afterwards even if the edit fails.
     */
    public void setSearchValue(String value) {
        try {
            EditText edt = (EditText) findViewById(R.id.etSearchText);
            if (edt != null) {
                String text = edt.getText().toString();

                if (value.equals("-1")) {
                    text = text.substring(0, text.length() - 1);
                } else {
                    if (uppercaseNext)
                        text = text + value.toUpperCase();
                    else
                        text = text + value;
                }

                edt.setText(text);
            }
        } catch (Exception ignored) {
            FileLogger.logException("setSearchValue", ignored, getClass().getSimpleName());
        }
        uppercaseNext = false;
    }

    public void btnKeyPadSearch(View view) {
        setSearchValue(((Button) view).getText().toString());
    }

    public void btnKeyPadSearchBackSpace(View view) {
        setSearchValue("-1");
    }

    public void btnKeyPadSpace(View view) {
        setSearchValue(" ");
    }

    /**
     * With route parameter 343 at 1, the key opens the first calculator app found by initKeypad,
     * or shows a notice when none was found; otherwise it works as the multiply operator.
     */
    public void onBtnKeyPadMultiply(View view) {
        if (RouteConfig.getParamInt343() == 1) {
            try {
                if (calculatorApps.size() >= 1) {
                    String packageName = (String) calculatorApps.get(0).get("packageName");
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.LblText_CalculatorNotAvailable), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                FileLogger.logException("onBtnKeyPadMultiply", e, this.getClass().getSimpleName());
            }
        } else {
            if (!savedValue.equalsIgnoreCase("0")) {
                setEditValue(savedValue);
            }
            setKeypadValue("x");
            savedValue = "0";
        }
    }
}
