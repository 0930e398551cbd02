/*
 * Shows one task image scaled toward screen size. It looks up the image URL stored for an image
 * id, takes the file name from that URL, and decodes the matching file from the app's
 * Merchandising_OutBound external folder. onCreateView inflates the layout, binds the ImageView
 * and then loads the image; loadImage depends on this order because it uses both rootView and
 * imageView. The image id travels in the arguments bundle, with the static imageId as a fallback.
 * When the file is absent, the image is hidden and a message view is shown instead.
 */
package app.promotion.ui;

import app.data.TaskRepository;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.SurveyImageDisplay;
import com.evdenor.xnappsales.ulph.R;
import app.util.Details;
import app.util.FileLogger;

import java.io.File;
import java.util.ArrayList;

public class ImageTaskFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_IMAGE_ID = "imageId";

    public View rootView;
    public ImageView imageView;
    /**
     * Static, and set by the last newInstance call. Each instance reads its own image id from its
     * arguments bundle, so it is restored with them.
     */
    public static int imageId;


    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, only reads the image size
     * into options without allocating pixels. SurveyImageDisplay.calculateInSampleSize then turns
     * that size and the requested width and height into a subsampling factor, and the second pass
     * decodes with it. BitmapFactory returns null when the file cannot be decoded, and that null
     * is passed on to the caller.
     */
    public static Bitmap decodeSampledBitmap(String res, int width, int height) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(res, options);

        // Calculate inSampleSize
        options.inSampleSize = SurveyImageDisplay.calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(res, options);
    }

    public ImageTaskFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ImageTaskFragment.
     */
    public static ImageTaskFragment newInstance(String param1, String param2, int id, int mHeaderLogoWidth, ArrayList<Details> docposFields) {
        ImageTaskFragment fragment = new ImageTaskFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The id is written both to the arguments bundle and to the static field; a fragment
        // restored by the framework still finds its own id in its arguments.
        args.putInt(ARG_IMAGE_ID, id);
        fragment.setArguments(args);
        imageId = id;
        return fragment;
    }

    public final Bitmap loadBitmapForScreen(String uri) {
        // Uses the default display's pixel width and height as the target, so the decoded bitmap
        // is subsampled toward the screen size.
        final Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        return decodeSampledBitmap(uri, defaultDisplay.getWidth(), defaultDisplay.getHeight());
    }

    public final String getImageName() {
        String imageName = "";
        try {
            TaskRepository rep = new TaskRepository(getActivity());
            // The id from the arguments wins; the static value is used only when there is no
            // arguments bundle or the key is missing from it.
            Cursor c = rep.getTaskImageUrl(getArguments() != null ? getArguments().getInt(ARG_IMAGE_ID, imageId) : imageId);
            if (c != null) {
                if (c.moveToFirst()) {
                    String url = c.getString(c.getColumnIndex("ImageURL"));
                    // Keeps the text after the last slash, so "images/tasks/shelf1.jpg" gives
                    // "shelf1.jpg", and a value with no slash is kept whole. If the query, the
                    // column lookup or the split throws, the exception is logged and the name
                    // stays empty.
                    String[] arrImageUrl = url.split("/");
                    imageName = arrImageUrl[arrImageUrl.length - 1];
                }

                c.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("getImageName", ex, this.getClass().getSimpleName());
        }

        return imageName;
    }

    public final void loadImage() {
        try {

            // getExternalFilesDir returns null when external storage is unavailable; the exists()
            // call then throws, and the catch below logs it.
            File imageFile = getActivity().getExternalFilesDir("/Images/Merchandising_OutBound");
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }
            String imageName = getImageName();
            File logofile = new File(imageFile.getPath(), imageName);
            String logoFile = logofile.toString();
            // Only an existing file is decoded; otherwise the image view is hidden and the txtMsg
            // view is made visible.
            if (logofile.exists()) {
                Bitmap bp = loadBitmapForScreen(logoFile);

                imageView.setImageBitmap(bp);
            } else {
                imageView.setVisibility(View.GONE);
                rootView.findViewById(R.id.txtMsg).setVisibility(View.VISIBLE);
                rootView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            FileLogger.logException("getSDCardPath", ex, this.getClass().getSimpleName());
        }

    }

    public final void bindViews() {
        try {
            // Needs rootView to be inflated first; loadImage relies on the imageView set here.
            imageView = (ImageView) rootView.findViewById(R.id.ivTaskDescription);
        } catch (Exception e) {
            FileLogger.logException("initilize", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString(ARG_PARAM1);
            String param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_image_task, container, false);
            bindViews();
            loadImage();
        } catch (Exception ex) {
            FileLogger.logException("onCreateView", ex, this.getClass().getSimpleName());
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
