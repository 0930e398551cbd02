/*
 * Lists the document files in the "Product Docs" folder under AppConstants.baseDir that pass the
 * current customer's checks, and opens a chosen one in another app. onCreateView runs four steps
 * in order. bindViews creates documentRows and finds the views. loadDocFiles scans the folder,
 * fills documentRows and sets the adapter. setItemClickListener attaches the open action, and
 * updateFooter shows the row count, which is only correct after the scan. documentRows is shared
 * by the scan, the click handler and the footer, and the adapter reaches the same list through
 * visibleRows. A file is kept only when its extension is one of six document types, its name
 * contains an underscore, and the DbCommon lookups accept it.
 */
package app.promotion.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.ui.ThrottledItemClickListener;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaDocumentListFragment extends Fragment {
    private View rootView;
    private ArrayList<HashMap<String, String>> documentRows;
    private ListView listView;
    /**
     * Keys of each row map: the file name with its extension for display, and the absolute path
     * used when the row is opened.
     */
    private String[] keys = new String[]{"Name", "FullPath"};
    /**
     * Set by the DocumentListAdapter constructor to the list it is given, which is documentRows,
     * so both fields point at one list.
     */
    private ArrayList<HashMap<String, String>> visibleRows;
    private TextView totalText;
    private TextView dateText;

    public MediaDocumentListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.mediadocument_list, container, false);
        bindViews();
        loadDocFiles();
        setItemClickListener();
        updateFooter();

        return rootView;
    }

    /**
     * Request code 1 reapplies the app language through AppUtils.setLanguage; other request codes
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                try {
                    AppUtils.setLanguage(getActivity());
                } catch (Exception e) {
                    FileLogger.logException("onActivityResult", e, getClass().getSimpleName());
                }
        }
    }

    private void bindViews() {
        try {
            documentRows = new ArrayList<>();

            TextView todayBeatText = rootView.findViewById(R.id.txtTodayBeat);
            totalText = rootView.findViewById(R.id.txtTotalBeats);
            dateText = rootView.findViewById(R.id.txtDate);

            listView = rootView.findViewById(R.id.listView_ImageSelection);
        } catch (Exception e) {
            FileLogger.logException("loadControls", e, getClass().getSimpleName());
        }
    }

    private void loadDocFiles() {
        try {
            // mkdir creates only the last folder of the path, so this step relies on baseDir
            // already existing; listFiles then reads the folder by the same path.
            String docPath = AppConstants.baseDir + "/Product Docs";
            File directory = new File(docPath);
            if (!directory.exists()) {
                directory.mkdir();
            }
            File files[] = new File(docPath).listFiles();

            String extensions[] = {"pdf", "doc", "docx", "xls", "xlsx", "txt"};

            for (int i = 0; i < files.length; i++) {
                // Obtain the full path
                String path = files[i].getAbsolutePath();
                // Check for extension
                for (int x = 0; x < extensions.length; ++x) {
                    // The extension is the text after the last dot in the full path, compared
                    // ignoring case, so "Guide.PDF" matches "pdf". The break at the end of this
                    // block stops after the first matching extension, whether or not the file was
                    // added.
                    if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase(extensions[x])) {
                        // Add it to a document list
                        HashMap<String, String> rowData = new HashMap<>();
                        rowData.put(keys[0], files[i].getName());
                        rowData.put(keys[1], files[i].getAbsolutePath());
                        // Strips the extension and then the folder prefix; removing the prefix
                        // works because listFiles builds each child path as the folder path plus
                        // "/" plus the name.
                        String fileName = files[i].toString().substring(0, files[i].toString().lastIndexOf('.'));
                        fileName = fileName.replace(docPath + "/", "");
                        // Names without an underscore are never listed. The brand code is
                        // everything before the last underscore, and the rest is the name used for
                        // the lookups: "AB_C1_Promo.pdf" gives brand code "AB_C1" and name
                        // "Promo".
                        if (fileName.contains("_")) {
                            String brandCode = fileName.substring(0, fileName.lastIndexOf("_"));
                            fileName = fileName.replace(brandCode + "_", "");
                            ArrayList<String> hierarchyCodes = DbCommon
                                    .getMediaCustomerHierarchies(getActivity(), brandCode, fileName);
                            // The file is added as soon as one hierarchy code passes. A null code
                            // passes without a session check; any other code must be contained in
                            // the session's hierarchy code. In both cases isMediaActive must also
                            // be true for the brand code and name. The break stops further checks
                            // so the row is added once, and an empty code list adds nothing.
                            for (int j = 0; j < hierarchyCodes.size(); j++) {
                                boolean hierarchyCondition = hierarchyCodes.get(j) == null ||
                                        CustomerSession.getHierarchyCode().contains(hierarchyCodes.get(j));
                                if (hierarchyCondition
                                        && DbCommon.isMediaActive(getActivity(), brandCode, fileName)) {
                                    documentRows.add(rowData);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // The adapter is set only if the whole scan finishes. Any exception, including a
            // failure to list the folder, is logged and leaves the list without an adapter; the
            // footer then counts the rows added before the failure.
            showList();
        } catch (Exception e) {
            FileLogger.logException("loadDocFileData", e, getClass().getSimpleName());
        }
    }

    private void showList() {
        listView.setAdapter(new DocumentListAdapter(getActivity(),
                R.layout.videolist_listview, documentRows));
        listView.setSelection(-1);
    }

    /**
     * onThrottledItemClick receives the tapped position and uses it as a direct index into
     * documentRows. This matches the display because the adapter shows the same list in the same
     * order.
     */
    private void setItemClickListener() {
        try {
            listView.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> adapterView, View itemView, int position, long l) {
                    try {
                        String fileName = documentRows.get(position).get(keys[1]);
                        File file = new File(fileName);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uri = FileProvider.getUriForFile(getActivity(),
                                    "com.evdenor.xnappsales.ulph.provider", file);
                            // The type is picked by substring tests on the whole path in this
                            // order, so ".doc" also catches ".docx", and ".xls" also catches
                            // ".xlsx", before the longer test is reached.
                            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                                // Word document
                                intent.setDataAndType(uri, "application/msword");
                            } else if (file.toString().contains(".pdf")) {
                                // PDF file
                                intent.setDataAndType(uri, "application/pdf");
                            } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                                // Excel file
                                intent.setDataAndType(uri, "application/vnd.ms-excel");
                            } else if (file.toString().contains(".txt")) {
                                // Text file
                                intent.setDataAndType(uri, "text/plain");
                            }

                        } else {
                            intent.setData(Uri.fromFile(file));
                        }

                        // Wrapping the intent in a chooser makes the app picker appear every time,
                        // even when a default viewer is set.
                        Intent chooser = Intent.createChooser(intent,
                                "Choose an application to open with:");
                        startActivity(chooser);
                        listView.setSelection(position);
                    } catch (Exception e) {
                        FileLogger.logException("setBeatSelectionListener", e, getClass().getSimpleName());
                    }
                }
            });
        } catch (Exception e) {
            FileLogger.logException("setFooterData", e, getClass().getSimpleName());
        }
    }

    /**
     * The label is followed directly by the row count from the scan. The date keeps only the first
     * ten characters of "dd/MM/yyyy HH:mm:ss", which is the day, month and year part.
     */
    private void updateFooter() {
        try {
            totalText.setText(getString(R.string.FooterText_Totaldocs)
                    + documentRows.size());
            dateText.setText(AppUtils
                    .formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10));
        } catch (Exception e) {
            FileLogger.logException("setFooterData", e, getClass().getSimpleName());
        }
    }

    /**
     * Shows only the file name of each row. The subtitle and the three image views of the row
     * layout are hidden once, when a row is first inflated, and recycled rows keep that state
     * because nothing shows them again.
     */
    private class DocumentListAdapter extends BaseAdapter {

        private Context context;
        private int layoutID;

        DocumentListAdapter(Context context,
                            int layoutID, ArrayList<HashMap<String, String>> rows) {
            this.context = context;
            visibleRows = rows;
            this.layoutID = layoutID;
        }

        @Override
        public int getCount() {
            return visibleRows.size();
        }

        /**
         * Holder pattern: the views found at inflation go into the row view's tag and are reused
         * when a view is recycled. Any exception is logged, and the view is returned as it stands.
         */
        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            try {
                DocumentRowHolder rowHolder;
                if (rowView == null) {
                    rowHolder = new DocumentRowHolder();
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(layoutID, null);

                    rowHolder.titleText = rowView.findViewById(R.id.tv1);
                    rowHolder.subtitleText = rowView.findViewById(R.id.tv2);
                    rowHolder.thumbnailView1 = rowView.findViewById(R.id.imgThumbnail1);
                    rowHolder.thumbnailView2 = rowView.findViewById(R.id.ImageView01);
                    rowHolder.thumbnailView3 = rowView.findViewById(R.id.imageView1);

                    rowHolder.subtitleText.setVisibility(View.GONE);
                    rowHolder.thumbnailView1.setVisibility(View.GONE);
                    rowHolder.thumbnailView2.setVisibility(View.GONE);
                    rowHolder.thumbnailView3.setVisibility(View.GONE);

                    rowView.setTag(rowHolder);
                } else {
                    rowHolder = (DocumentRowHolder) rowView.getTag();
                }

                if (rowHolder != null) {
                    HashMap<String, String> rowData =
                            visibleRows.get(position);
                    rowHolder.titleText.setText(rowData.get(keys[0]));
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, getClass().getSimpleName());
            }
            return rowView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    private class DocumentRowHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView thumbnailView1;
        ImageView thumbnailView2;
        ImageView thumbnailView3;
    }
}
