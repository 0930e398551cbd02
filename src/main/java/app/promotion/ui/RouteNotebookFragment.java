/*
 * Shows one editable note held in app preferences under a key built from the note id. The text is
 * loaded when the view is created and written back whenever the fragment pauses.
 */
package app.promotion.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;

public class RouteNotebookFragment extends Fragment
{
    private Integer noteId;
    private EditText notebookText;
    String prefKey ;

    public RouteNotebookFragment(){}

    public static RouteNotebookFragment newInstance(Integer noteId, String status){
        RouteNotebookFragment fragment =  new RouteNotebookFragment();
        Bundle bundle = new Bundle();
        // putInt unboxes noteId, so a null id throws here.
        bundle.putInt("param1",noteId);
        bundle.putString("param2",status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            noteId = getArguments().getInt("param1");
            String mParam2  = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_route_notebook_layout, container, false);
        notebookText = (EditText)rootView.findViewById(R.id.etMessage);
        // An id of 3 gives "Pref_Note_Book3". Without arguments noteId stays null and the key ends
        // in "null".
        prefKey = "Pref_Note_Book" + noteId;
        notebookText.setText(AppUtils.getStringPreference(prefKey, getActivity()));
        return rootView;
    }

    @Override
    public void onPause() {
        // Saving on every pause keeps edits when the screen is left. This relies on onCreateView
        // having already set prefKey and notebookText.
        AppUtils.savePreference(prefKey, notebookText.getText().toString(), getActivity());
        super.onPause();
    }
}
