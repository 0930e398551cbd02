/*
 * Asks for a masked text entry before opening ConfigAdvancedSettingsV1. show() builds and shows
 * its own AlertDialog with the message, a single-line masked field and one OK button, rather than
 * this Dialog's window. In mode 2, OK compares the entry with RouteConfig.getParamString239(). A
 * match launches the settings screen with the caller's name as an extra; any other entry shows a
 * toast.
 */
package app.util;

import app.data.RouteConfig;
import app.ui.ThrottledDialogClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;
import com.evdenor.xnappsales.ulph.R;

public class PasswordDialog extends Dialog {

    /**
     * Shown as the alert's body text.
     */
    public String message;
    public Activity activity;
    /**
     * Chooses what OK does; only mode 2 has a handler.
     */
    public final int mode;
    /**
     * Forwarded as the "CallingActivity" extra.
     */
    public final String callingActivity;
    public PasswordDialog(Activity activity, int mode, String message, String callingActivity) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.message = message;
        this.callingActivity = callingActivity;
    }

    /**
     * super.show() is not called, so only the AlertDialog built here appears; any exception while
     * building it is logged.
     */
    @Override
    public void show() {
        try {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(activity.getString(R.string.TitleText_AppName));
            alertDialog.setMessage(message);


            LinearLayout linearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)activity.getResources().getDimension(R.dimen.form_view_height));
            linearLayout.setLayoutParams(linearLayoutParams);

            LayoutInflater inflater = LayoutInflater.from(activity);

            // Inflated with a null root, so no layout params come from the XML, which is why they
            // are set explicitly below.
            EditText edtPasswordField = (EditText) inflater.inflate(R.layout.edittext_customized, null);
            LinearLayout.LayoutParams EdtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)activity.getResources().getDimension(R.dimen.form_view_height));
            EdtParams.setMargins((int)activity.getResources().getDimension(R.dimen.form_edt_view_left_margin), (int)activity.getResources().getDimension(R.dimen.form_edt_view_left_margin), (int)activity.getResources().getDimension(R.dimen.form_edt_view_left_margin), (int)activity.getResources().getDimension(R.dimen.form_edt_view_left_margin));

            edtPasswordField.setLayoutParams(EdtParams);
            edtPasswordField.setPadding((int)activity.getResources().getDimension(R.dimen.form_edt_view_left_padding), (int)activity.getResources().getDimension(R.dimen.form_edt_view_left_padding), (int)activity.getResources().getDimension(R.dimen.form_edt_view_left_padding), (int)activity.getResources().getDimension(R.dimen.form_edt_view_left_padding));
            edtPasswordField.setSingleLine();
            edtPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The input type and the transformation method both mask the typed characters.
            edtPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

            // Detaches the field from any parent so that addView does not throw.
            if (edtPasswordField.getParent() != null) {
                ((ViewGroup) edtPasswordField.getParent()).removeView(edtPasswordField);
            }
            linearLayout.addView(edtPasswordField);

            if (linearLayout.getParent() != null) {
                ((ViewGroup) edtPasswordField.getParent()).removeView(linearLayout);
            }
            alertDialog.setView(linearLayout);

            // Final reference for use inside the anonymous click listener.
            final EditText finalEdtPasswordField = edtPasswordField;
            alertDialog.setNeutralButton(activity.getString(R.string.LblText_Ok),
                    new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int which) {
                            // journey setup
                            if (mode == 2) {
                                    try {
                                        // An exact, case-sensitive match via equals.
                                        if (finalEdtPasswordField.getText().toString().equals(RouteConfig.getParamString239())){
                                            Intent intent = new Intent(getActivity(), ConfigAdvancedSettingsV1.class);
                                            intent.putExtra("CallingActivity", callingActivity);
                                            CommonMethodsV2.launchPendingIntent(getActivity(), intent, 0);
                                        }else {
                                            // A wrong entry only shows a long toast; no screen is
                                            // launched.
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.LblText_Incorrect_Password), Toast.LENGTH_LONG).show();
                                        }
                                    }catch (Exception e){
                                        // Failures while checking or launching are logged under
                                        // the JOURNEY_SETUP tag.
                                        FileLogger.logException("showPasswordDialog JOURNEY_SETUP", e, getClass().getSimpleName());
                                    }
                            }

                        }
                    });

            alertDialog.show();
        }catch (Exception e){
            FileLogger.logException("showPasswordDialog", e, PasswordDialog.class.getSimpleName());
        }
    }

    /**
     * Used by the OK handler to build the Intent and the Toast.
     */
    public Activity getActivity() {
        return activity;
    }
}
