/*
 * Lets the user edit three sync and connection URLs. onCreate binds the three inputs and fills
 * them: the DR sync URL comes from LocationConfig and the other two from the AppConfig shared
 * preferences. The toolbar's next item calls saveSettings. That method packs the inputs into
 * ConfigEntry key/value pairs and passes them to AppSettings through the application's xmlDataSets
 * list, then reloads the settings, shows a toast and closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import app.data.LocationConfig;
import app.menu.ConfigEntry;
import app.util.AppSettings;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.util.Map;

public class MoreSettings extends XnappBaseActivity {
    /**
     * Holds the value saved under the key DRSYNCURL.
     */
    public EditText drSyncUrlInput;
    /**
     * Holds the value saved under the key SMARTSYNCURL.
     */
    public EditText smartSyncUrlInput;
    /**
     * Holds the value saved under the key SMARTCONNECTION.
     */
    public EditText smartConUrlInput;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moresettings);
        super.setupToolbars(true,true,true,false,false,new int[]{R.id.item_next},new int[]{},getString(R.string.TitleText_MoreSettings));
        try {
            // The views are bound before loadSettings writes into them.
            bindViews();
            loadSettings();
        } catch (Exception exception) {
            FileLogger.logException("onCreate", exception, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem menuItem) {
        try {
            // Only the next item saves; any other item falls through and returns false.
            if (menuItem.getItemId() == R.id.item_next) {
                saveSettings();
            }
        } catch (Exception exception) {
            FileLogger.logException("onToolBarMenuItemSelected", exception, this.getClass().getSimpleName());
            return true;
        }
        return false;
    }
    public void saveSettings() {
        try {
            // saveApplicationSettings catches its own errors, so the reload, toast and finish
            // still follow when writing fails.
            saveApplicationSettings();
            AppSettings.loadApplicationSettings(this);
            Toast.makeText(MoreSettings.this, MoreSettings.this.getString(R.string.LblText_ConfigUpdated), Toast.LENGTH_LONG).show();
            finish();
        } catch (Exception exception) {
            FileLogger.logMessage("Exception in btnDone :" + exception.getMessage(), "AppConfig");
        }
    }
    public final void bindViews(){
        drSyncUrlInput = (EditText)findViewById(R.id.etDrSyncUrl);
        smartSyncUrlInput = (EditText)findViewById(R.id.etSmartSyncUrl);
        smartConUrlInput = (EditText)findViewById(R.id.etSmartConUrl);
    }
    public final void loadSettings() {
        try {
            // The two smart URLs come from the AppConfig preferences, while the DR sync URL comes
            // from LocationConfig instead.
            SharedPreferences sp = getSharedPreferences("AppConfig", MODE_PRIVATE);
            Map<String, ?> settings = sp.getAll();

            if (settings == null || settings.size() == 0) {
                drSyncUrlInput.setText("");
                smartSyncUrlInput.setText("");
                smartConUrlInput.setText("");
            }
            drSyncUrlInput.setText(LocationConfig.getDrSyncUrl());
            smartSyncUrlInput.setText(settings.get("SMARTSYNCURL").toString());
            smartConUrlInput.setText(settings.get("SMARTCONNECTION").toString());
        } catch (Exception ex) {
            FileLogger.logMessage("Exception in readSharedPrefs :" + ex.getMessage(), "AppConfig");
        }
    }
    public final void saveApplicationSettings() {
        try {
            String drSyncUrl = drSyncUrlInput.getText().toString();
            String smartSyncUrl = smartSyncUrlInput.getText()
                    .toString();
            String smartConurl = smartConUrlInput.getText()
                    .toString();
            // keys and values are paired by index, so both arrays must keep the same order and
            // length.
            String keys[] = {"DRSYNCURL", "SMARTSYNCURL", "SMARTCONNECTION"};
            String values[] = {drSyncUrl, smartSyncUrl, smartConurl};
            ConfigEntry settings[] = new ConfigEntry[keys.length];
            for (int i = 0; i < keys.length; i++) {
                settings[i] = new ConfigEntry();
                settings[i].key = keys[i];
                settings[i].value = values[i];
            }
            XnappPreSalesMain appContext = (XnappPreSalesMain) getApplicationContext();
            // The shared xmlDataSets list is cleared first, so index 0 holds exactly this settings
            // array when it is passed on.
            appContext.xmlDataSets.clear();
            appContext.xmlDataSets.add(settings);
            if (appContext.xmlDataSets != null && appContext.xmlDataSets.size() != 0) {
                AppSettings.saveSettingsArray((ConfigEntry[]) appContext.xmlDataSets.get(0), MoreSettings.this);
            }
        } catch (Exception ex) {
            FileLogger.logMessage("Exception in saveApplicationSettings :" + ex.getMessage(), "AppConfig");
        }
    }
}
