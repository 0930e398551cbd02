/*
 * Scans the "Product Profile" folder under AppConstants.baseDir for video files and lists each one
 * with its name, a minutes:seconds duration and a thumbnail. It uses the same filter as the image
 * list: a name split at the last underscore, a customer hierarchy match and an active check in the
 * database. The scan runs in LoadVideosTask's background thread and fills videoEntries and
 * videoCount. onPostExecute then attaches the adapter and refreshes the footer on the UI thread.
 * Tapping a row starts VideoPlayer with the file path, and when the player returns,
 * onActivityResult applies the app language again.
 */
package app.promotion.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.VideoPlayer;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.ui.ThrottledItemClickListener;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class VideoListFragment extends Fragment {

    View rootView;

    ListView videoList;

    /**
     * Filled by scanVideoFiles in the background. It is safe for the UI to read only once
     * onPostExecute runs.
     */
    public ArrayList<HashMap<String, String>> videoEntries;
    ArrayList<HashMap<String, String>> adapterEntries;
    /**
     * Incremented together with each add, so after a scan it equals videoEntries.size(). The
     * footer shows this count.
     */
    int videoCount = 0;

    /**
     * Index 0 is the name, 1 the formatted duration, 2 the absolute path.
     */
    String[] mapKeys = new String[]{"Name", "Duration", "FullPath"};

    // controls
    TextView totalText, dateText;

    /**
     * Request code the player is started with. onActivityResult compares against it.
     */
    int playerRequestCode = 1;

    public VideoListFragment() {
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
        rootView = inflater.inflate(R.layout.video_list, container, false);

        // get progress bar
        ProgressBar loadBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // assign controls
        bindControls();

        // display videos
        LoadVideosTask nameLoader = new LoadVideosTask(loadBar);
        // The scan runs on a background thread. The footer set next shows videoCount as it is at
        // that moment, and onPostExecute sets it again once the scan finishes.
        nameLoader.execute();

        // set footer data
        setFooterData();

        // set click listener
        setItemClickListener();

        return rootView;
    }

    /**
     * Prepares a MediaPlayer on the path to read the length in milliseconds. It returns -1 if
     * setup or prepare throws, and the player is released in finally.
     */
    private int getVideoDuration(String videoPath) {
        int timeInMilliseconds = 0;
        MediaPlayer mp = null;

        try {
            mp = new MediaPlayer();
            mp.setDataSource(videoPath);
            mp.prepare();
            timeInMilliseconds = mp.getDuration();

        } catch (Exception ex) {
            FileLogger.logException("getFileDuration", ex, this.getClass().getSimpleName());
            // In the scan, -1 becomes 0 seconds and shows as "0:0".
            timeInMilliseconds = -1;

        } finally {
            mp.release();
        }

        return timeInMilliseconds;
    }

    private void bindControls() {
        try {
            // array to store videos
            videoEntries = new ArrayList<HashMap<String, String>>();

            // controls in footer
            TextView txtTodayBeat = (TextView) rootView.findViewById(R.id.txtTodayBeat);
            totalText = (TextView) rootView.findViewById(R.id.txtTotalBeats);

            dateText = (TextView) rootView.findViewById(R.id.txtDate);

            // listview
            videoList = (ListView) rootView.findViewById(R.id.listView_BeatSelection);

        } catch (Exception ex) {
            FileLogger.logException("loadControls", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Runs in doInBackground, so the database and MediaPlayer calls stay off the UI thread. The
     * adapter is attached only after it returns.
     */
    private void scanVideoFiles() {
        try {
            // Search for desired files in baseDir
            String folderPath = AppConstants.baseDir + "/" + "Product Profile";
            File videosDir = new File(folderPath);
            if (!videosDir.exists()) {
                videosDir.mkdir(); // Make dir if it doesn't exist
            }

            File dirListing = new File(folderPath);
            // If the folder cannot be listed, listFiles returns null and the loop throws. The
            // catch logs it and the list stays empty.
            File[] fileList = dirListing.listFiles();
            videoCount = 0;

            // Array to store desired file types
            String[] fileTypes = {"3gp", "mkv", "mp4", "avi", "flv", "webm", "ts"};

            // Check if file extension exists in desired array of extensions
            for (File currFile : fileList) {

                String extension = currFile.getAbsolutePath().substring(
                        currFile.getAbsolutePath().lastIndexOf(".") + 1);

                for (int idx = 0; idx < fileTypes.length; idx++) {

                    // When desired file type is encountered
                    if (extension.equalsIgnoreCase(fileTypes[idx])) {
                        // Add entry into ArrayList
                        HashMap<String, String> mapRow = new HashMap<String, String>();

                        String imgName = currFile.getName();
                        // The duration is probed for every file with a matching extension, before
                        // the customer filter runs.
                        int duration = getVideoDuration(currFile.getAbsolutePath());
                        mapRow.put(mapKeys[0], imgName);

                        // Converts milliseconds to minutes and seconds: 125000 ms gives 125 s, so
                        // 2 minutes and 5 seconds, shown as "2:5" with no zero padding.
                        int sec = duration / 1000;
                        duration = sec / 60;
                        sec = sec % 60;

                        String timeStr = duration + ":" + sec;
                        mapRow.put(mapKeys[1], timeStr);
                        mapRow.put(mapKeys[2], currFile.getAbsolutePath());

                        // Check if media is for current customer: get media name
                        String mediaName = currFile.toString().substring(0, currFile.toString().lastIndexOf('.')).replace(folderPath + "/", "");
                        // Names without an underscore are left out of the list.
                        if (mediaName.lastIndexOf('_') < 0) {
                            break;
                        }
                        String mediaType = mediaName.substring(0, mediaName.lastIndexOf('_'));
                        // "BRAND_V7" gives type "BRAND" and name "V7". Both are passed to the
                        // hierarchy and active lookups.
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
                                    // The break after the add means a file is counted and listed
                                    // once, even if several codes match.
                                    videoCount++;
                                    videoEntries.add(mapRow);
                                    break;
                                }
                            }
                        }

                        break;
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("loadVideoFileData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * onPreExecute shows the progress bar, doInBackground runs the scan, and onPostExecute hides
     * the bar, binds the list and refreshes the total.
     */
    private class LoadVideosTask extends AsyncTask<Integer, Integer, String> {
        ProgressBar progressBar;

        public LoadVideosTask(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Make progress bar visible
            this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... params) {

            scanVideoFiles();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            this.progressBar.setVisibility(View.GONE);

            // Display videos
            setVideoAdapter();

            // Show the final video count
            setFooterData();
        }
    }

    /**
     * Binds videoEntries using the shared videolist_listview row layout.
     */
    private void setVideoAdapter() {
        // create adapter and bind to list
        VideoAdapter videoAdapter = new VideoAdapter(getActivity(), R.layout.videolist_listview, videoEntries);
        videoList.setAdapter(videoAdapter);

        // don't highlight any item
        videoList.setSelection(-1);
    }

    private void setFooterData() {
        try {
            totalText.setText(getString(R.string.FooterText_Totalvideos) + videoCount);
            dateText.setText(app.util.AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10));
        } catch (Exception ex) {
            FileLogger.logException("setFooterData", ex, this.getClass().getSimpleName());
        }
    }

    private void setItemClickListener() {
        try {
            videoList.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> listView, View item, int position, long id) {

                    try {
                        // The position indexes videoEntries, the same list the adapter holds.
                        String mediaFullPath = videoEntries.get(position).get(mapKeys[2]);

                        // Launch Video Player
                        startVideoPlayer(mediaFullPath);

                        // Highlight current item
                        videoList.setSelection(position);
                    } catch (Exception ex) {
                        FileLogger.logException("setBeatSelectionListener", ex, this.getClass().getSimpleName());
                    }
                }
            });

        } catch (Exception ex) {
            FileLogger.logException("setFooterData", ex, this.getClass().getSimpleName());
        }
    }

    private void startVideoPlayer(String filePath) {
        try {
            Intent videoPlayerIntent = new Intent(getActivity(), VideoPlayer.class);
            videoPlayerIntent.putExtra("INTENT_FILE_PATH", filePath);
            // Starts the player with playerRequestCode so its return is handled in
            // onActivityResult.
            CommonMethodsV2.launchPendingIntent(getActivity(), videoPlayerIntent, playerRequestCode);

        } catch (Exception ex) {
            FileLogger.logException("StartVideoActivity", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == playerRequestCode) {
                // Apply selected language
                AppUtils.setLanguage(getActivity());
            }
        } catch (Exception ex) {
            FileLogger.logException("onActivityResult", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Rows come from the outer adapterEntries field, which the constructor points at videoEntries.
     */
    public class VideoAdapter extends BaseAdapter {
        Context context;
        int layoutResourceId;

        public VideoAdapter(Context context, int layoutResourceId,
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

            VideoViewHolder holder = null;

            try {
                // New rows inflate the layout and keep their views in a holder tag. Recycled rows
                // reuse that holder.
                if (convertView == null) {
                    holder = new VideoViewHolder();

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(layoutResourceId, null);

                    // bind controls
                    holder.nameText = (TextView) convertView.findViewById(R.id.tv1);
                    holder.durationText = (TextView) convertView.findViewById(R.id.tv2);
                    holder.thumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail1);

                    convertView.setTag(holder);
                } else {
                    holder = (VideoViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    holder.nameText.setText(adapterEntries.get(position).get(mapKeys[0]));
                    holder.durationText.setText(adapterEntries.get(position).get(mapKeys[1]));

                    // A MINI_KIND thumbnail is created from the file each time the row is bound.
                    // It is set only if one was returned.
                    Bitmap img = ThumbnailUtils.createVideoThumbnail(
                            adapterEntries.get(position).get(mapKeys[2]), MediaStore.Video.Thumbnails.MINI_KIND);

                    if (img != null) {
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
     * Row views stored as the row's tag.
     */
    class VideoViewHolder {
        TextView nameText, durationText;
        ImageView thumbnail;
    }
}
