/*
 * Shows one editable note page whose text is kept in a string preference keyed by the page id from
 * the intent, and writes the text back each time the page pauses.
 */
package com.evdenor.xnapppresales.forms.startendday;

import android.os.Bundle;
import android.widget.EditText;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;

public class RouteNoteBookActivity extends XnappBaseActivity
{
    //----------------- Constants
    public static String PARAM_ID = "Param_Id";
    
    //----------------- Instance Variables
    public String noteKey;
    public EditText noteEditor;
        
    //----------------- Activity Events
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_notebook_layout);
        setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.TitleText_RouteNoteBook));
        
        noteEditor = (EditText)findViewById(R.id.etMessage);
        
        int id = getIntent().getIntExtra(PARAM_ID, 0); 
        // The key is built from the id, so id 2 gives "Pref_Note_Book2"; without the extra the
        // page uses id 0.
        noteKey = "Pref_Note_Book" + id;
        
        String message = AppUtils.getStringPreference(noteKey, this);
        noteEditor.setText(message);
    }
    
    @Override
    public void onPause()
    {
        // Saving on every pause, before the superclass call, writes the text whenever the page
        // leaves the foreground, with no save button needed.
        AppUtils.savePreference(noteKey, noteEditor.getText().toString(), this);
        super.onPause();
    }
    
}
