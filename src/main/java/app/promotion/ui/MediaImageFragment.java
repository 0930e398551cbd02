/*
 * Lists image files (jpg, jpeg, png, gif) from the "Product Images" folder under
 * AppConstants.baseDir and shows each one with its name and a thumbnail. A file is kept only if
 * the database links it to a hierarchy code that matches the current customer and reports it as
 * active. onCreateView runs bindControls, loadImageFiles (which fills imageEntries and attaches
 * the adapter), the click listener and then the footer, in that order, so the footer total counts
 * the files that were kept. The adapter reads the same list object through adapterEntries, so a
 * row's position is also its index in imageEntries, and the click handler uses that index to open
 * the tapped file in SurveyImageDisplay.
 */
package app.promotion.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.SurveyImageDisplay;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.ui.ThrottledItemClickListener;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class MediaImageFragment extends Fragment {

    /**
     * Inflated layout that every control lookup searches, so it must be assigned before
     * bindControls runs.
     */
    View rootView;

    ListView imageList;

    /**
     * One map per accepted file, keyed by mapKeys. bindControls creates it, so loadImageFiles and
     * setFooterData depend on bindControls having run first.
     */
    public ArrayList<HashMap<String, String>> imageEntries;
    /**
     * Assigned by the ImageAdapter constructor to the list it receives, which is imageEntries
     * itself, so the adapter and the click handler index the same rows.
     */
    ArrayList<HashMap<String, String>> adapterEntries;

    /**
     * Index 0 is the display name and index 1 is the absolute path. Rows are written and read with
     * these keys.
     */
    String[] mapKeys = new String[]{"Name", "FullPath"};

    // controls
    TextView totalText, dateText;


    public MediaImageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.mediaimage_list, container, false);

        // assign controls
        bindControls();

        // display images
        loadImageFiles();

        // set click listener
        setItemClickListener();

        // set footer data
        setFooterData();

        return rootView;
    }

    // decode file into bitmap
    public Bitmap decodeBitmap(String filePath, int reqWidth, int reqHeight) {
        // Opens the file as a stream and decodes from its file descriptor. If the file is missing,
        // the stream stays null and null is returned. Any other exception is printed and also
        // yields null, so callers must check for null.
        Bitmap img = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;                       // Disable Dithering mode
            options.inPurgeable = true;                     // Tell to gc that whether it needs free memory, the Bitmap can be cleared
            options.inInputShareable = true;                // Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
            // Gives the decoder a 32 KB scratch buffer for this call.
            options.inTempStorage = new byte[32 * 1024];

            String url = filePath;
            File file = new File(url);
            FileInputStream f = null;
            try {
                f = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                img = null;
                if (f != null) {
                    img = BitmapFactory.decodeFileDescriptor(f.getFD(), null, options);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally whether or not decoding succeeded, so no
                // descriptor stays open after the call.
                if (f != null) {
                    try {
                        f.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            img = null;
        }

        return img;
    }


    /**
     * A new list is created on every view creation, so re-creating the view starts from an empty
     * list instead of adding to rows from an earlier scan.
     */
    private void bindControls() {
        try {
            // array to store images
            imageEntries = new ArrayList<HashMap<String, String>>();

            // controls in footer
            TextView txtTodayBeat = (TextView) rootView.findViewById(R.id.txtTodayBeat);
            totalText = (TextView) rootView.findViewById(R.id.txtTotalBeats);
            dateText = (TextView) rootView.findViewById(R.id.txtDate);
            imageList = (ListView) rootView.findViewById(R.id.listView_ImageSelection);
        } catch (Exception ex) {
            FileLogger.logException("loadControls", ex, this.getClass().getSimpleName());
        }
    }

    private void loadImageFiles() {
        try {
            // Search for desired files in baseDir
            String folderPath = AppConstants.baseDir + "/" + "Product Images";
            // The folder is created only if it is missing. A new folder has no entries, so the
            // list then shows nothing.
            File directory = new File(folderPath);
            if (!directory.exists()) {
                directory.mkdir(); // Make dir if it doesn't exist
            }
            File dirListing = new File(folderPath);
            // listFiles returns null if the path cannot be listed. The loop then throws, the catch
            // below logs it, and showImageList is skipped, so no adapter is attached.
            File[] fileList = dirListing.listFiles();

            // Array to store desired file types
            String[] fileTypes = {"jpg", "jpeg", "png", "gif"};

            // Check if file extension exists in desired array of extensions
            for (File currFile : fileList) {

                // The extension is the text after the last dot, so "BRAND_X12.JPG" gives "JPG" and
                // matches "jpg" ignoring case. For a path without a dot, lastIndexOf gives -1 and
                // the +1 makes the whole path the extension, which matches nothing.
                String extension = currFile.getAbsolutePath().substring(
                        currFile.getAbsolutePath().lastIndexOf(".") + 1);

                for (int idx = 0; idx < fileTypes.length; idx++) {
                    // When desired file type is encountered
                    if (extension.equalsIgnoreCase(fileTypes[idx])) {
                        // Add entry into ArrayList
                        HashMap<String, String> mapRow = new HashMap<String, String>();

                        String imgName = currFile.getName();
                        mapRow.put(mapKeys[0], imgName);
                        mapRow.put(mapKeys[1], currFile.getAbsolutePath());

                        // Check if media is for current customer: get media name
                        String mediaName = currFile.toString().substring(0, currFile.toString().lastIndexOf('.')).replace(folderPath + "/", "");

                        // Names without an underscore are never added. The break below still ends
                        // the extension loop for them.
                        if (mediaName.contains("_")) {
                            // Splits at the last underscore: "BRAND_X12" gives type "BRAND" and
                            // name "X12". "A_B_C" gives type "A_B" and name "C".
                            String mediaType = mediaName.substring(0, mediaName.lastIndexOf('_'));
                            mediaName = mediaName.replace(mediaType + "_", "");

                            // Get hierarchy codes of customers media is for
                            ArrayList<String> hierarchyList = DbCommon.getMediaCustomerHierarchies(getActivity(), mediaType, mediaName);

                            // Add entry only for media that customer needs
                            for (int hIdx = 0; hIdx < hierarchyList.size(); hIdx++) {
                                // Check if media is for current customer
                                // If customer has no tags -or- media hierarchy matches customer hierarchy
                                if (hierarchyList.get(hIdx) == null ||
                                        CustomerSession.getHierarchyCode().contains(hierarchyList.get(hIdx))) {

                                    // Also check if current media is active
                                    if (DbCommon.isMediaActive(getActivity(), mediaType, mediaName)) {
                                        // The active check is repeated for each matching code
                                        // until one passes. The break after the add keeps each
                                        // file in the list only once.
                                        imageEntries.add(mapRow);
                                        break;
                                    }
                                }
                            }
                        }

                        // Stops comparing the other extensions once one has matched.
                        break;
                    }
                }
            }

            // Display images
            showImageList();
        } catch (Exception ex) {
            FileLogger.logException("loadImageFileData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Binds imageEntries to the list using the row layout videolist_listview. That layout's second
     * text and image are hidden in getView.
     */
    private void showImageList() {
        // create adapter and bind to list
        ImageAdapter imgAdapter = new ImageAdapter(getActivity(), R.layout.videolist_listview, imageEntries);
        imageList.setAdapter(imgAdapter);

        // don't highlight any item
        imageList.setSelection(-1);
    }

    private void setFooterData() {
        try {
            // The total is the number of images kept by the filter. The date is formatted as
            // "dd/MM/yyyy HH:mm:ss" and its first 10 characters, the "dd/MM/yyyy" part, are shown.
            totalText.setText(getString(R.string.FooterText_Totalimages) + imageEntries.size());
            dateText.setText(app.util.AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10));
        } catch (Exception ex) {
            FileLogger.logException("setFooterData", ex, this.getClass().getSimpleName());
        }
    }

    private void setItemClickListener() {
        try {
            // The hosting activity is captured when the listener is set and is used as the
            // Intent's context.
            final Context activity = getActivity();

            imageList.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> listView, View item, int position, long id) {

                    try {
                        // The position indexes imageEntries directly, which is valid because the
                        // adapter holds that same list.
                        String mediaFullPath = imageEntries.get(position).get(mapKeys[1]);

                        // Highlight current item
                        imageList.setSelection(position);

                        Intent imgIntent = new Intent(activity, SurveyImageDisplay.class);
                        Bundle extras = new Bundle();
                        extras.putString(SurveyImageDisplay.IMAGE_PATH_EXTRA, mediaFullPath);
                        imgIntent.putExtras(extras);
                        // Starts the image screen with the file's absolute path passed under
                        // SurveyImageDisplay.IMAGE_PATH_EXTRA.
                        CommonMethodsV2.launchPendingIntent(getActivity(), imgIntent, 0);

                    } catch (Exception ex) {
                        FileLogger.logException("setBeatSelectionListener", ex, this.getClass().getSimpleName());
                    }
                }
            });

        } catch (Exception ex) {
            FileLogger.logException("setFooterData", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1, the app's language setting is applied again after the launched
        // screen returns.
        if (requestCode == 1) {
            try {
                // Apply selected language
                AppUtils.setLanguage(getActivity());

            } catch (Exception ex) {
                FileLogger.logException("onActivityResult", ex, this.getClass().getSimpleName());
            }
        }
    }

    /**
     * Row data comes from the outer adapterEntries field. getItem and getItemId are not used for
     * lookups, because the click handler reads imageEntries by position.
     */
    public class ImageAdapter extends BaseAdapter {
        Context context;
        int layoutResourceId;

        public ImageAdapter(Context context, int layoutResourceId,
                            ArrayList<HashMap<String, String>> data) {
            super();
            this.context = context;
            adapterEntries = data;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public int getCount() {
            return adapterEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageViewHolder holder = null;

            try {
                // A new row inflates the layout and stores its views in a holder tag. A recycled
                // row reuses the holder taken from its tag, so findViewById runs only once per row
                // view.
                if (convertView == null) {
                    holder = new ImageViewHolder();

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(layoutResourceId, null);

                    // bind control
                    holder.nameText = (TextView) convertView.findViewById(R.id.tv1);
                    holder.hiddenText = (TextView) convertView.findViewById(R.id.tv2);
                    holder.thumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail1);
                    holder.hiddenThumbnail = (ImageView) convertView.findViewById(R.id.imageView1);

                    // hide extra controls
                    holder.hiddenText.setVisibility(View.GONE);
                    holder.hiddenThumbnail.setVisibility(View.GONE);

                    convertView.setTag(holder);

                } else {
                    holder = (ImageViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    holder.nameText.setText(adapterEntries.get(position).get(mapKeys[0]));

                    // decode image to get thumbnail (short image)
                    Bitmap img = decodeBitmap(adapterEntries.get(position).get(mapKeys[1]), 10, 10);

                    // The thumbnail is set only when decoding returned a bitmap.
                    if (img != null) {
                        // bind thumbnail
                        holder.thumbnail.setImageBitmap(img);
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, this.getClass().getSimpleName());
            }

            return convertView;
        }
    }


    /**
     * Row views stored as the row's tag so they can be reused.
     */
    class ImageViewHolder {
        TextView nameText, hiddenText;
        ImageView thumbnail, hiddenThumbnail;
    }
}
