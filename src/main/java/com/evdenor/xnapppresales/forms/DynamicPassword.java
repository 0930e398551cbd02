/*
 * Asks for a password derived from a random token shown on screen and from the current UTC date,
 * and closes with RESULT_OK when the typed value matches. initViews reads the request type from
 * the PasswordType extra. setPasswordLabel then creates and shows the token and maps the request
 * type to the pass type it expects. comparePassword regenerates that password through
 * generatePassword and compares it with the input. The static verifiedType records which kind of
 * override was accepted for request types -1, 6 and 7, and a failed match shows an error dialog
 * and keeps the screen open.
 */
package com.evdenor.xnapppresales.forms;

import app.data.RouteConfig;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.Calendar;
import java.util.Random;

public class DynamicPassword extends XnappBaseActivity {

    public EditText passwordInput;

    public TextView labelView;
    public TextView tokenView;

    /**
     * Name of the Intent extra that carries the request type.
     */
    public static String passwordTypeExtra = "PasswordType";

    public int requestType = -1;
    /**
     * Static pass type for the current request, set by setPasswordLabel; comparePassword accepts
     * it only in the range 0 to 7.
     */
    public static int expectedCode = -1;
    /**
     * Static result flag: initViews resets it to 0, and comparePassword sets it to 2 or 3 on
     * certain successful matches.
     */
    public static int verifiedType = 0;

    /**
     * Decimal token shown to the user and used as the prefix of every generated password; it
     * changes each time setPasswordLabel runs.
     */
    public String token = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        
        setContentView(R.layout.dynamicpassword_layout);

        setupToolbars(true, true, true, false, false,
                new int[] {R.id.item_done},
                new int[] {},
                getString(R.string.TitleText_GetPassword));

        // initViews must run first, so requestType is set before setPasswordLabel picks the label
        // and the expected pass type.
        initViews();
        setPasswordLabel();
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "DynamicPassword - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Leaving with back or a right swipe stores 0 under RouteDeviation before the screen
            // closes.
            AppUtils.saveInt("RouteDeviation", 0, this);
            finish();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onSwipeRight() {
        AppUtils.saveInt("RouteDeviation", 0, this);
        finish();
    }

    @Override
    public void onSwipeLeft() {
        submitPassword();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            if (item.getItemId() == R.id.item_done) {
                submitPassword();
            }
            else {
                return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }

        return true;
    }

    public void submitPassword() {
        comparePassword();
    }

    public final void comparePassword() {
        try {
            String password = passwordInput.getText().toString();
            // With no request type, either pass type 0 or pass type 1 is accepted: type 0 sets
            // verifiedType 2, and type 1 sets 3 and also calls RouteConfig.setForceGpsOff with 2.
            if (requestType == -1) {
                String firstPW = generatePassword(0);
                String secondPW = generatePassword(1);

                if (password.equals(firstPW)) {
                    verifiedType = 2;
                }
                else if (password.equals(secondPW)) {
                    verifiedType = 3;
                    RouteConfig.setForceGpsOff(this, (byte) 2);
                }
                else {
                    showMessageDialog(false);
                }

                // verifiedType was reset to 0 in initViews, so the screen closes here only after
                // one of the two matches above.
                if (verifiedType == 2 || verifiedType == 3) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return;
            }

            String matchPassword;
            // Example: request type 3 maps to pass type 5 in setPasswordLabel, so only
            // generatePassword(5) is accepted.
            if ((expectedCode >= 0 && expectedCode <= 7)) {
                matchPassword = generatePassword(expectedCode);

                if (password.equals(matchPassword)) {
                    // Only request types 6 and 7 set verifiedType; other request types close with
                    // it still at 0.
                    if (requestType == 6 && expectedCode == 1) {
                        verifiedType = 3;
                    }
                    else if (requestType == 7 && expectedCode == 0) {
                        verifiedType = 2;
                    }

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    showMessageDialog(false);
                }
            }
            else
                showMessageDialog(false);
        } catch (Exception ex) {
            FileLogger.logException("comparepassword", ex, this.getClass()
                    .getSimpleName());
        }
    }

    public final String generatePassword(int passType) {
        int len = 0;
        String pass = "";
        try {
            // Appends the pass type as a final digit, so each pass type yields a different
            // password from the same token.
            String temp = token + passType;
            int codeStr = 0;
            // Adds up each leading prefix of temp, converted by AppUtils.convertStringToInteger
            // and multiplied by its length. Example, with the conversion reading the digits: temp
            // "12340" gives 1*1 + 12*2 + 123*3 + 1234*4 + 12340*5 = 67030.
            while (len++ < temp.length()) {
                codeStr = codeStr
                        + (AppUtils.convertStringToInteger(temp.substring(0,
                        len)) * len);

            }

            // Adding the UTC date as yyMMdd makes the password change when the UTC day changes.
            String date = AppUtils.getUtcTimestamp("yyMMdd");
            codeStr += AppUtils.convertStringToInteger(date);

            pass = String.valueOf(codeStr);

            StringBuffer sb = new StringBuffer(pass);
            // The decimal digits are reversed, so a sum of 1234 becomes "4321"; if an exception
            // occurs, the empty string is returned.
            pass = sb.reverse().toString();
        } catch (Exception ex) {
            FileLogger.logException("generatePassword", ex, this.getClass()
                    .getSimpleName());
        }
        return pass;
    }

    public final void initViews() {
        try {
            labelView = (TextView) findViewById(R.id.txtLabel);
            tokenView = (TextView) findViewById(R.id.txtPassword);
            passwordInput = (EditText) findViewById(R.id.edtPassword);

            Intent currIntent = getIntent();
            requestType = currIntent.getIntExtra(passwordTypeExtra, -1);
            // Resets the static verifiedType so that a value from an earlier run is not reused.
            verifiedType = 0;
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass()
                    .getSimpleName());
        }
    }

    public final void setPasswordLabel() {
        try {
            final Random tknNo = new Random();
            // nextInt(8999) returns 0 to 8998, so this value lies between 1000 and 9998.
            int token = tknNo.nextInt(8999) + 1000;

            final Calendar gcal = Calendar.getInstance();
            // Hour, minute, second and millisecond add between 0 and 1140, so the token ranges
            // from 1000 to 11138.
            long totValue = gcal.get(Calendar.HOUR_OF_DAY)
                    + gcal.get(Calendar.MINUTE) + gcal.get(Calendar.SECOND)
                    + gcal.get(Calendar.MILLISECOND);
            totValue = totValue + token;

            this.token = String.valueOf(totValue);
            tokenView.setText(getString(R.string.LblText_PwdTokenNo) + " : " + this.token);

            // Maps each request type to the pass type it expects; types 6 and 7 expect 1 and 0,
            // the same two pass types accepted when no request type is given.
            switch (requestType) {
                case 0:
                    labelView.setText(getString(R.string.LblText_BS));
                    expectedCode = 2;
                    break;

                case 1:
                    labelView.setText(getString(R.string.LblText_RD));
                    expectedCode = 3;
                    break;

                case 2:
                    labelView.setText(getString(R.string.LblText_JP));
                    expectedCode = 4;
                    break;

                case 3:
                    labelView.setText(getString(R.string.LblText_VOID));
                    expectedCode = 5;
                    break;

                case 4:
                    labelView.setText(getString(R.string.LblText_RETURNPWD));
                    expectedCode = 6;
                    break;

                case 5:
                    labelView.setText(getString(R.string.LblText_CC));
                    expectedCode = 7;
                    break;

                case 6:
                    labelView.setText(getString(R.string.LblText_R));
                    expectedCode = 1;
                    break;

                case 7:
                    labelView.setText(getString(R.string.LblText_C));
                    expectedCode = 0;
                    break;

                // Any other request type, including -1, shows the GPS password label and expects
                // 0, although comparePassword handles -1 separately.
                default:
                    labelView.setText(getString(R.string.LblText_CustGPSPwd));
                    expectedCode = 0;
            }
        } catch (Exception ex) {
            FileLogger.logException("setPasswordLabel", ex, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * Only called with false here, so the incorrect-password message is the one shown.
     */
    public final void showMessageDialog(boolean match) {
        final String message;
        try {
            String password = getString(R.string.Msg_IncorrectPWD);
            if (match) {
                message = getString(R.string.Msg_PasswordMatch);
            } else {
                message = password;
            }
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(
                    getString(R.string.TitleText_AppName)).setMessage(message).setPositiveButton(
                    getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface barcodeScannerView, int i) {
                            FileLogger.writeLog("password - Ok clicked",
                                    getClass().getSimpleName(), 3, "NAV");
                            ((AlertDialog) barcodeScannerView)
                                    .getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            if (barcodeScannerView != null) {
                                barcodeScannerView.dismiss();
                            }
                        }
                    }).show();

        } catch (Exception ex) {
            FileLogger.logException("showMessageDialog", ex, this.getClass()
                    .getSimpleName());
        }
    }
}
