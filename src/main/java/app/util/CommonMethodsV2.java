/*
 * Static helpers for Android screens. showFilterChips turns the active filters into wrapped rows
 * of chips, and each chip's click broadcasts a removal request through sendPendingBroadcast.
 * handleVerticalSwipe moves a row's info layout while it is being dragged, and
 * resetVerticalSwipeLayout puts the row back at rest afterwards. Other helpers request
 * permissions, start activities through PendingIntents, build a FileProvider image URI, validate
 * emails, round amounts and rotate bitmaps. Several methods cast the Context to Activity. Most
 * methods catch exceptions and log them with FileLogger, but showFilterChips swallows them
 * silently.
 */
package app.util;

import androidx.core.app.ActivityCompat;
import app.data.LocationConfig;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.evdenor.xnapppresales.common.MultiFilter;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonMethodsV2
{
    //Filter Chips
    public static void showFilterChips(Context context, LinearLayout layoutFilter, ArrayList<FilterResponse> list)
    {
        // Any exception ends rendering early and leaves in place whatever chips were already
        // added.
        try
        {
            // An empty list hides the container. A null list throws here, and the catch below
            // swallows it, so the container stays as it was.
            if(list.size() > 0)
            {
                // Get the screen width
                Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                int screenWidth = size.x;

                // Old chips are cleared on every call, so repeated calls rebuild the chips rather
                // than append to them.
                layoutFilter.setVisibility(View.VISIBLE);
                layoutFilter.removeAllViews();
                // Sorts the caller's own list in place by FilterResponse's natural order, which
                // sets the chip order.
                Collections.sort(list);

                // parentRow is the row being filled and counter is the pixel width it already
                // uses. Both carry across multi and single filters, so chips of both kinds share
                // rows.
                LinearLayout parentRow = null;
                int counter = 0;
                // Holds the names of single-value filters already shown. A multi-filter value that
                // matches one of them is dropped instead of being shown twice.
                ArrayList<String> addedFilterList = new ArrayList<String>();
                for(final FilterResponse filter : list)
                {
                    if(filter.getMultiFilterList()!=null && filter.getMultiFilterList().size()>0)
                    {
                        // Iterates over a copy because the duplicate branch removes entries from
                        // the filter's own list, and removing during direct iteration would fail.
                        for(MultiFilter pmf : new ArrayList<>(filter.getMultiFilterList()))
                        {
                            String filterValue = "";
                            // Known keys map to localized selected or unselected labels. The
                            // Unfulfilled keys show the raw value whatever the selection. Unknown
                            // keys show the value when selected and an empty label otherwise.
                            switch (pmf.getKey())
                            {
                                case "OrderTaken":
                                    filterValue = pmf.isSelected() ? context.getResources().getString(R.string.LblText_OrderTaken) : context.getResources().getString(R.string.LblText_OrderNotTaken);
                                    break;
                                case "InvoiceTaken":
                                    filterValue = pmf.isSelected() ? context.getResources().getString(R.string.LblText_InvoiceTaken) : context.getResources().getString(R.string.LblText_InvoiceNotTaken);
                                    break;
                                case "PreOrderTaken":
                                    filterValue = pmf.isSelected() ? context.getResources().getString(R.string.LblText_PreOrderTaken) : context.getResources().getString(R.string.LblText_PreOrderNotTaken);
                                    break;
                                case "StkTakeOrder":
                                case "StkTake":
                                    filterValue = pmf.isSelected() ? context.getResources().getString(R.string.LblText_StockTakenShort) : context.getResources().getString(R.string.LblText_StockNotTakenShort);
                                    break;
                                case "Unfulfilled_SKU":
                                case "Unfulfilled_QTY":
                                    filterValue = pmf.getValue();
                                    break;
                                case "AchievedAssortment":
                                    filterValue=  pmf.isSelected() ? context.getResources().getString(R.string.LblText_AssortmentAchieved): context.getResources().getString(R.string.LblText_AssortmentNotAchieved);
                                    break;
                                case "WarehouseStock":
                                    filterValue=  pmf.isSelected() ? context.getResources().getString(R.string.LblText_StockAvailable): context.getResources().getString(R.string.LblText_StockNotAvailable);
                                    break;
                                case "PromoProducts":
                                    if(pmf.isSelected()) {
                                        filterValue = pmf.getValue();
                                    }
                                    else
                                    {
                                        // This continue applies to the enclosing for loop, so an
                                        // unselected promo filter gets no chip at all.
                                        continue;
                                    }
                                    break;
                                default:
                                    filterValue = pmf.isSelected() ? pmf.getValue() : "";
                                    break;
                            }

                            // Only single filter names are ever added to addedFilterList. This
                            // check therefore drops a multi value only when a single filter with
                            // the same text appeared earlier in the sorted list.
                            if(!addedFilterList.contains(pmf.getValue()))
                            {
                                // The first chip of the call creates the first row lazily.
                                if(parentRow == null)
                                {
                                    parentRow = (LinearLayout) LinearLayout.inflate(context, R.layout.filter_row_layout_v2, null);
                                    layoutFilter.addView(parentRow);
                                    counter = 0;
                                }
                                final LinearLayout childRow = (LinearLayout) LinearLayout.inflate(context, R.layout.filter_grid_main_v2, null);
                                Button btnFilter = childRow.findViewById(R.id.tvSelectedFilter);
                                btnFilter.setText(filterValue);
                                btnFilter.setTag(filter);
                                // Caps each chip at half the screen width.
                                btnFilter.setMaxWidth(screenWidth/2);
                                // measure(0, 0) passes UNSPECIFIED specs, so the button reports
                                // its natural width, bounded by the max width, before layout has
                                // run.
                                btnFilter.measure(0, 0); // must call measure!
                                int btnWidth = btnFilter.getMeasuredWidth()+8;
                                int rowWidth = counter + btnWidth;
                                // Example: with screen 1080, counter 900 and a chip of 200+8=208,
                                // the sum is 1108 > 1080. A new row starts holding only this chip,
                                // and counter becomes 208.
                                if(rowWidth > screenWidth)
                                {
                                    counter = 0;
                                    parentRow = (LinearLayout) LinearLayout.inflate(context, R.layout.filter_row_layout_v2, null);
                                    layoutFilter.addView(parentRow);
                                    parentRow.addView(childRow);
                                    counter+= btnWidth;
                                }
                                else
                                {
                                    counter = rowWidth;
                                    parentRow.addView(childRow);
                                }

                                btnFilter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The tag read at click time is the owning FilterResponse.
                                        // The captured pmf tells the receiver which multi entry to
                                        // remove.
                                        FilterResponse btnResponse = ((FilterResponse)childRow.findViewById(R.id.tvSelectedFilter).getTag());
                                        Intent broadcastIntent =  new Intent("com.example.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
                                        broadcastIntent.putExtra("com.example.xnapppresales.INTENT_DATA_REMOVE_FILTER" , btnResponse);
                                        broadcastIntent.putExtra("com.example.xnapppresales.INTENT_DATA_REMOVE_MULTI_FILTER", pmf);
                                        CommonMethodsV2.sendPendingBroadcast(context, broadcastIntent);
                                    }
                                });

                            }
                            else
                            {
                                // Removes the duplicate from the filter's own list, so the
                                // caller's data changes as well as the display.
                                filter.getMultiFilterList().remove(pmf);
                            }
                        }
                    }
                    else
                    {
                        // Filters named with the all, IQ-all or multi-selected resource strings,
                        // or with an empty name, get no chip and are not recorded in
                        // addedFilterList.
                        if(filter.getFilterName().equals(context.getString(R.string.Msg_All)) || filter.getFilterName().equals(context.getString(R.string.Msg_IQAll)) || filter.getFilterName().equals(context.getString(R.string.Msg_MultiSelected)) || filter.getFilterName().length() == 0)
                        {
                            continue;
                        }
                        if(parentRow == null)
                        {
                            parentRow = (LinearLayout) LinearLayout.inflate(context, R.layout.filter_row_layout_v2, null);
                            layoutFilter.addView(parentRow);
                            counter = 0;
                        }
                        final LinearLayout childRow = (LinearLayout) LinearLayout.inflate(context, R.layout.filter_grid_main_v2, null);
                        Button btnFilter = childRow.findViewById(R.id.tvSelectedFilter);
                        btnFilter.setText(filter.getFilterName());
                        btnFilter.setTag(filter);
                        btnFilter.setMaxWidth(screenWidth/2);
                        btnFilter.measure(0, 0); // must call measure!
                        int btnWidth = btnFilter.getMeasuredWidth()+8;

                        // Recorded so that a later multi-filter value with this same text is
                        // dropped.
                        addedFilterList.add(filter.getFilterName());

                        btnFilter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FilterResponse btnResponse = ((FilterResponse)childRow.findViewById(R.id.tvSelectedFilter).getTag());
                                Intent broadcastIntent =  new Intent("com.example.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
                                broadcastIntent.putExtra("com.example.xnapppresales.INTENT_DATA_REMOVE_FILTER" , btnResponse);
                                CommonMethodsV2.sendPendingBroadcast(context, broadcastIntent);
                            }
                        });

                        // Same wrapping rule as the multi branch, written as add-then-test. On
                        // overflow, counter is reset and then holds only this chip's width.
                        counter += btnWidth;
                        if(counter > screenWidth)
                        {
                            counter = 0;
                            parentRow = (LinearLayout) LinearLayout.inflate(context, R.layout.filter_row_layout_v2, null);
                            layoutFilter.addView(parentRow);
                            parentRow.addView(childRow);
                            counter+= btnWidth;
                        }
                        else
                        {
                            parentRow.addView(childRow);
                        }

                    }
                }
            }
            else
            {
                layoutFilter.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {

        }
    }

    public static boolean isValidEmail(String email)
    {
        try {
            String expression =  "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(email);
            if (matcher.matches()) {
                return true;
            } else {
                return false;
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("emailValidator",  ex, "CommonMethodsV2");
            return  false;
        }
    }

    public static Uri getCaptureImageUri(Context context, String directory, String fileName)
    {
        // Stays null on any failure, including when getExternalFilesDir returns null because
        // external storage is unavailable.
        Uri outputFileUri = null;
        try
        {
            FileLogger.writeLog("captureImage filename" + fileName, context.getClass().getSimpleName(), 3, "TRACE");
            // Files go into the app-specific external ASSET folder, which is created on first use.
            File retailerInvoiceDir = context.getExternalFilesDir("/ASSET/");
            if(!retailerInvoiceDir.exists()) {
                retailerInvoiceDir.mkdirs();
            }
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this folder. Otherwise getUriForFile throws, and null is returned.
            outputFileUri = FileProvider.getUriForFile(context, "com.evdenor.xnappsales.ulph.provider", new File(retailerInvoiceDir.getPath(), fileName));
            FileLogger.writeLog("captureImage File Uri" + outputFileUri, context.getClass().getSimpleName(), 3, "TRACE");

        } catch (Exception ex) {
            FileLogger.logException("getCaptureImageOutputUri", ex, context.getClass().getSimpleName());
        }
        return outputFileUri;
    }

    /**
     * Counts twentieths with half-up truncation: 12.37 gives 247.4+0.5=247.9, cast to 247, which
     * is 12.35. 12.38 gives 248.1, cast to 248, which is 12.40. Formats with the configured
     * language's locale and returns null if formatting throws.
     */
    public static String formatCentsRounded(double amount)
    {
        // round to the nearest 0.05
        long twentieths = (long) (amount * 20.0 + 0.5);
        final double roundedAmount = twentieths / 20.0;
        try{
            return AppUtils.formatAmount(roundedAmount, new Locale(LocationConfig.getLanguageCode()));
        }
        catch (Exception e) {
            FileLogger.logException("getCentsRoundValue", e, "CommonMethodsV2");
        }
        return null;
    }

    /**
     * Checks that the permissions are granted for the calling activity and ask them in one shot if not granted
     *
     * @return true if all permissions are granted, false otherwise
     */

    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        // Below Android 6 the result is true, because permissions are granted at install. It is
        // false when a request was started or an exception occurred. The user's answer arrives
        // later in the activity's permission result callback carrying requestCode.
        boolean doNotRequestAgain = false;
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                List<String> permissionsToRequest = new ArrayList<>();
                for(int i=0; i<permissions.length; i++)
                {
                    if(activity.checkCallingOrSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
                    {
                        // Bluetooth connect and scan are runtime permissions only from Android 12.
                        // On older releases they are left out, so their ungranted state there does
                        // not stop a true result.
                        if(permissions[i].equalsIgnoreCase(Manifest.permission.BLUETOOTH_CONNECT) || permissions[i].equalsIgnoreCase(Manifest.permission.BLUETOOTH_SCAN))
                        {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                                permissionsToRequest.add(permissions[i]);
                        }
                        else
                        {
                            permissionsToRequest.add(permissions[i]);
                        }
                    }
                }
                if(permissionsToRequest.size()>0)
                {
                    // All missing permissions go in a single request.
                    ActivityCompat.requestPermissions(activity, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
                    doNotRequestAgain = false;
                }
                else
                {
                    doNotRequestAgain = true;
                }
            }
            else
            {
                doNotRequestAgain = true;
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("isPermissionGranted", ex, activity.getClass().getName());
        }
        return  doNotRequestAgain;
    }

    public static void resetVerticalSwipeLayout(LinearLayout innerLayout, LinearLayout innerRightLayout, boolean isItemClickedSuccessfully, LinearLayout linearLayoutOverlay, boolean isOverlayRequired, LinearLayout llLeftToRight, LinearLayout llInnerRightFooter, LinearLayout llRightToLeft, boolean isLeftHintHideDisplay, boolean disableClickedHint, int retailerSkuSkipRuleCode)
    {
        // Both inner layouts must sit in a RelativeLayout, since their params are cast to
        // RelativeLayout.LayoutParams. A failed cast is logged, and the views are left untouched.
        try {
            // bring back to normal
            final RelativeLayout.LayoutParams lpInnerRetailerInfo = (RelativeLayout.LayoutParams) innerLayout.getLayoutParams();
            final RelativeLayout.LayoutParams lpInnerRetailerButtons = (RelativeLayout.LayoutParams) innerRightLayout.getLayoutParams();

            // On success the button side stays shown and the info side is hidden. Hint arrows are
            // hidden when isLeftHintHideDisplay is set or the skip rule code is 1; otherwise they
            // show unless disableClickedHint is set. On failure the info side returns and the
            // buttons are hidden. The footer and hint views may be null.
            if (isItemClickedSuccessfully) {
                lpInnerRetailerInfo.setMargins(0, 0, 0, 0);
                innerLayout.setLayoutParams(lpInnerRetailerInfo);
                innerLayout.setVisibility(View.GONE);
                innerRightLayout.setVisibility(View.VISIBLE);
                lpInnerRetailerButtons.setMargins(0, 0, 0, 0);
                innerRightLayout.setLayoutParams(lpInnerRetailerButtons);
                if (llInnerRightFooter != null)
                    llInnerRightFooter.setVisibility(View.GONE);
                if ((isLeftHintHideDisplay) || (retailerSkuSkipRuleCode == 1)) {
                    if (llLeftToRight != null)
                        llLeftToRight.setVisibility(View.GONE);
                    if (llRightToLeft != null)
                        llRightToLeft.setVisibility(View.GONE);
                } else {
                    if (llLeftToRight != null && !disableClickedHint)
                        llLeftToRight.setVisibility(View.VISIBLE);
                    if (llRightToLeft != null && !disableClickedHint)
                        llRightToLeft.setVisibility(View.VISIBLE);
                }
            } else {
                lpInnerRetailerInfo.setMargins(0, 0, 0, 0);
                innerLayout.setLayoutParams(lpInnerRetailerInfo);
                innerLayout.setVisibility(View.VISIBLE);
                lpInnerRetailerButtons.setMargins(0, 0, 0, 0);
                innerRightLayout.setLayoutParams(lpInnerRetailerButtons);
                innerRightLayout.setVisibility(View.GONE);
            }
            if (linearLayoutOverlay != null) {
                if (isOverlayRequired) {
                    linearLayoutOverlay.setVisibility(View.VISIBLE);
                    linearLayoutOverlay.bringToFront();
                } else {
                    // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
                    linearLayoutOverlay.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception ex)
        {FileLogger.logException("resetVerticalSwipe",  ex, "CommonMethodsV2");

        }
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle)
    {
        // The output is sized to the bounding box of the rotated source, so 90 or 270 degrees
        // swaps width and height. Filtering smooths pixels at other angles.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static void sendPendingBroadcast(Context context, Intent intent)
    {
        try
        {
            // Wraps the intent in a PendingIntent and fires it at once. The request code is fixed
            // at 1, so intents that differ only in extras share one PendingIntent.
            // FLAG_UPDATE_CURRENT or FLAG_CANCEL_CURRENT makes sure the newest extras are the ones
            // sent. From Android 12 a mutability flag is mandatory, hence FLAG_IMMUTABLE.
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            pendingIntent.send();
        }
        catch (Exception ex)
        {FileLogger.logException("startPendingBroadcast",  ex, "CommonMethodsV2");

        }
    }

    public static void launchPendingIntent(Activity activity, Intent intent, int requestCode)
    {
        try
        {
            // From Android 7 the start goes through a PendingIntent with request code 1 and the
            // same flags as sendPendingBroadcast. A nonzero requestCode uses
            // startIntentSenderForResult, so the result returns to the activity's
            // onActivityResult; zero sends with no result. Below Android 7 the intent is started
            // directly.
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    pendingIntent = PendingIntent.getActivity(activity, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                else
                    pendingIntent = PendingIntent.getActivity(activity, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                if(requestCode != 0)
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
                else
                    pendingIntent.send();
            }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            {
                if(requestCode != 0)
                    activity.startActivityForResult(intent, requestCode);
                else
                    activity.startActivity(intent);
            }
        }
        catch (Exception ex)
        {FileLogger.logException("startPendingIntent",  ex, "CommonMethodsV2");

        }
    }

    public static boolean handleVerticalSwipe(Context context, LinearLayout mInnerRetailerInfo, LinearLayout mInnerRetailerButton, boolean isSwipeComplete, float swipedViewMargin, boolean disableLeftSwipe)
    {
        // Called for each drag step with the horizontal offset in pixels. It returns the
        // completion flag, which the caller must keep and pass back on the next call. Offsets
        // within ±50 change nothing. For a 1080 px screen, the threshold is 216 and distance is
        // 1056.
        try
        {
            final RelativeLayout.LayoutParams lpInnerRetailerInfo = (RelativeLayout.LayoutParams) mInnerRetailerInfo.getLayoutParams();
            final RelativeLayout.LayoutParams lpInnerRetailerButtons = (RelativeLayout.LayoutParams) mInnerRetailerButton.getLayoutParams();

            // check for swipe detection
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int actualwidth = metrics.widthPixels;
            int swipeThreshold = actualwidth / 5;
            int distance = (actualwidth - 24);

            if (swipedViewMargin > 50.0f)
            {
                // A rightward drag acts only on a row already swiped open, and closes it once past
                // the threshold.
                if (!isSwipeComplete)
                    return isSwipeComplete;
                if (swipedViewMargin > swipeThreshold)
                    isSwipeComplete = false;

                mInnerRetailerInfo.setVisibility(View.VISIBLE);
                mInnerRetailerButton.setVisibility(View.VISIBLE);
                mInnerRetailerInfo.bringToFront();
                // Example: offset 300 gives a margin of -(1056-300) = -756, so 300 px of the info
                // layout slides back in from the left.
                lpInnerRetailerInfo.setMargins(-(distance - (int) swipedViewMargin), 0, 0, 0);
                lpInnerRetailerInfo.width = distance;
                mInnerRetailerInfo.setLayoutParams(lpInnerRetailerInfo);
            }
            else if (swipedViewMargin < -50.0f)
            {
                if (disableLeftSwipe)
                    return isSwipeComplete;
                if (swipedViewMargin < (-swipeThreshold))
                    isSwipeComplete = true;
                mInnerRetailerInfo.setVisibility(View.VISIBLE);
                mInnerRetailerButton.setVisibility(View.VISIBLE);
                mInnerRetailerInfo.bringToFront();
                // A leftward offset shifts the info layout directly. At -300 it moves 300 px left
                // to uncover the buttons, and past -216 the swipe counts as complete.
                lpInnerRetailerInfo.setMargins((int) swipedViewMargin, 0, 0, 0);
                lpInnerRetailerInfo.width = distance;
                mInnerRetailerInfo.setLayoutParams(lpInnerRetailerInfo);
            }
        }
        catch (Exception ex)
        {FileLogger.logException("verticalSwipe",  ex, "CommonMethodsV2");

        }
        // After an exception, the flag is returned as it was passed in or as already changed
        // before the failure.
        return  isSwipeComplete;
    }

}
