/*
 * Shows a shelf table for one merchandise location and can swap it for a planogram image of the
 * current customer. initViews reads the location index from the intent, loads one string map per
 * shelf into rows, and binds PlanogramAdapter. It also attaches a click handler that opens
 * ShelfDetails with the tapped row's shelf ID. The adapter and the handler both index the same
 * rows list, so table positions line up with the data. The toolbar item with id 128, registered in
 * onCreate, drives toggleImage.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.PlanogramQueries;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ThrottledItemClickListener;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Shows merchandise plan-o-gram
 */
public class MerchandisePlanogram extends XnappBaseActivity {

    /**
     * The index of each key is fixed: index 0 holds the shelf ID, used only for navigation, and
     * index 1 holds a running shelf number. Indexes 2 to 6 hold the query totals and dimensions,
     * and the adapter shows indexes 1 to 6.
     */
    public String[] columnKeys = new String[]{"shelfId", "shelf", "totalItem", "facing", "side", "qty", "Dimension"};
    public ArrayList<HashMap<String, String>> rows;

    public ListView planogramList;
    public ImageView planogramImage;
    public LinearLayout titleLayout;


    /**
     * Taken from the intent extra MerchandiseStockCheck.locationIdKey, with a default of 0 when
     * the extra is absent. loadPlanogramData passes it to getShelfLists.
     */
    public int stockIndex;

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            // Any other item id returns false, which marks it as not handled here. 128 is the
            // custom id that onCreate passes to setupToolbars. If toggleImage throws, the method
            // still returns true.
            if (item.getItemId() != 128) {
                return false;
            }
            toggleImage();
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, getClass().getSimpleName());
        }
        return true;
    }

    public final void initViews() {
        try {
            // Must be set before loadPlanogramData, which queries by it. rows must likewise exist
            // before the load adds to it.
            stockIndex = getIntent().getIntExtra(MerchandiseStockCheck.locationIdKey, 0);

            planogramList = (ListView) findViewById(R.id.listView_Planogram);

            rows = new ArrayList<>();
            titleLayout= (LinearLayout) findViewById(R.id.linTitle);
            planogramImage = (ImageView) findViewById(R.id.ivPlanogramImage);

            loadPlanogramData();

            planogramList.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(MerchandisePlanogram.this, ShelfDetails.class);
                    // Sends the hidden ShelfID value, not the running number shown in the row. For
                    // example, the first row shows "1" but passes the ShelfID of the first cursor
                    // row.
                    String shelfID = rows.get(position).get(columnKeys[0]);
                    intent.putExtra(ShelfDetails.EXTRA_SHELF_ID, shelfID);
                    CommonMethodsV2.launchPendingIntent(MerchandisePlanogram.this, intent, 0);
                }
            });

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }



    /**
     * Uses the title row's visibility as the toggle state. When it is visible, the table is hidden
     * and the image is loaded and shown. Otherwise the image is hidden and the table comes back.
     * If no image bytes are returned, the table stays hidden and the next toggle restores it.
     */
    public void toggleImage(){
        try{
            if (titleLayout.getVisibility() == View.VISIBLE){
                titleLayout.setVisibility(View.GONE);
                planogramList.setVisibility(View.GONE);

                PlanogramQueries queries = new PlanogramQueries(MerchandisePlanogram.this);
                // Looked up by the session customer ID rather than by stockIndex. The image is
                // queried again on every switch to the image view.
                byte[] image = queries.getPlanogramImage(CustomerSession.getCustomerId());
                if (image != null){
                    // decodeByteArray returns null for bytes it cannot decode, and
                    // setImageBitmap(null) then leaves the view empty.
                    Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
                    planogramImage.setImageBitmap(bmp);
                    planogramImage.setVisibility(View.VISIBLE);
                }

            } else {
                planogramImage.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                planogramList.setVisibility(View.VISIBLE);

            }

        }catch (Exception ex){
            FileLogger.logException("loadImage", ex, getClass().getSimpleName());
        }
    }

    public final void loadPlanogramData() {
        try {
            PlanogramQueries queries = new PlanogramQueries(MerchandisePlanogram.this);
            Cursor cur = queries.getShelfLists(stockIndex);
            if(cur != null){
                if(cur.moveToFirst()){
                    // The shelf number follows cursor order, starting at 1. Three rows give "1",
                    // "2" and "3", whatever their ShelfID values are.
                    int count = 1;
                    do {
                        HashMap<String, String> row = new HashMap<String, String>();
                        row.put(columnKeys[0], cur.getString(cur.getColumnIndex("ShelfID")));
                        row.put(columnKeys[1], String.valueOf(count));
                        row.put(columnKeys[2], cur.getString(cur.getColumnIndex("TotalItems")));
                        row.put(columnKeys[3], cur.getString(cur.getColumnIndex("TotalFacing")));
                        row.put(columnKeys[4], cur.getString(cur.getColumnIndex("TotalSide")));
                        row.put(columnKeys[5], cur.getString(cur.getColumnIndex("TotalQty")));
                        row.put(columnKeys[6], cur.getString(cur.getColumnIndex("Dimensions")));
                        rows.add(row);
                        count++;
                    } while(cur.moveToNext());
                }
                cur.close();
            }

            // The adapter is bound even when the cursor is null or empty. In that case getCount is
            // 0 and the list shows no rows.
            PlanogramAdapter adapter = new PlanogramAdapter();
            planogramList.setAdapter(adapter);
        } catch (Exception ex) {
            FileLogger.logException("loadPlanogramData", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
        } else {
            setContentView(R.layout.merchandise_planogram);

            // Registers custom toolbar item 128, which onCustomMenuItemClick matches.
            setupToolbars(true, true, true, false, false, new int[]{128}, new int[]{}, getString(R.string.TitleText_Planogram));

            initViews();
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "MerchandisePlanogram - onDestroy");
        super.onDestroy();
    }

    /**
     * Reads the activity's rows list directly, so it must only be bound after rows has been
     * created.
     */
    public class PlanogramAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public PlanogramAdapter() {
            inflater = LayoutInflater.from(MerchandisePlanogram.this);
        }

        @Override
        public int getCount() {
            return rows.size();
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
            try {
                PlanogramViewHolder holder;
                // Inflates and tags a new row view only when no recycled view is given. A recycled
                // view gets its cached holder back through getTag.
                if (convertView == null) {
                    holder = new PlanogramViewHolder();
                    convertView = inflater.inflate(R.layout.merchandise_planogram_child, null, true);

                    holder.shelfView = (TextView) convertView.findViewById(R.id.tv1);

                    holder.totalItemView = (TextView) convertView.findViewById(R.id.tv2);

                    holder.facingView = (TextView) convertView.findViewById(R.id.tv3);

                    holder.sideView = (TextView) convertView.findViewById(R.id.tv4);

                    holder.qtyView = (TextView) convertView.findViewById(R.id.tv5);

                    holder.dimensionView = (TextView) convertView.findViewById(R.id.tv6);

                    convertView.setTag(holder);
                } else {
                    holder = (PlanogramViewHolder) convertView.getTag();
                }
                // Fills the six text views from keys 1 to 6. Key 0, the shelf ID, is never
                // displayed. A recycled view without a holder tag keeps its previous text.
                if (holder != null) {
                    HashMap<String, String> row = rows.get(position);

                    holder.shelfView.setText(row.get(columnKeys[1]));

                    holder.totalItemView.setText(row.get(columnKeys[2]));

                    holder.facingView.setText(row.get(columnKeys[3]));

                    holder.sideView.setText(row.get(columnKeys[4]));

                    holder.qtyView.setText(row.get(columnKeys[5]));

                    holder.dimensionView.setText(row.get(columnKeys[6]));
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, PlanogramAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * Caches the six column TextViews of one table row for reuse across recycled views.
     */
    public class PlanogramViewHolder {
        public TextView shelfView;
        public TextView totalItemView;
        public TextView facingView;
        public TextView sideView;
        public TextView qtyView;
        public TextView dimensionView;
    }
}
