/*
 * Lists the merchandise locations of the current customer session and opens a stock-check screen
 * for the one the user taps. onCreate sets the layout and toolbar and calls initViews, which finds
 * the list view and gives the static stockList a new empty list. Every onResume then refills that
 * same list from LocationQueries and binds a new StockAdapter over it. The tap handler puts the
 * chosen StockDetails into the Intent as a Parcelable, along with its list position. StockDetails
 * is the row model, and its parcel write order and read order must stay identical.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.LocationQueries;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.ui.ThrottledItemClickListener;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Shows merchandise location
 */
public class MerchandiseLocation extends XnappBaseActivity {

    public ListView listView;
    /**
     * Static, so every instance of this screen shares one list, and each initViews call replaces
     * it. The adapter and the click handler both read this same list object, so a reload changes
     * what they see.
     */
    public static ArrayList<StockDetails> stockList;

    @Override
    public void onSwipeRight() {
        finish();
    }

    /**
     * Must run before onResume. If stockList were still null there, loadStockData would throw on
     * clear(), and the catch would only log it.
     */
    public final void initViews() {
        try {
            listView = (ListView) findViewById(R.id.lv_MainMenu);
            stockList = new ArrayList<>();
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Clears the list first so that repeated onResume calls don't append duplicate rows. It then
     * adds one StockDetails per cursor row, in the order the cursor returns them.
     */
    public final void loadStockData(){
        try{
            stockList.clear();
            LocationQueries locationQueries = new LocationQueries(MerchandiseLocation.this);
            // The query may return null, and the whole read is skipped in that case. Columns are
            // looked up by name on each row.
            Cursor cur = locationQueries.getLocationsByCustID(CustomerSession.getCustomerId());
            if(cur != null){
                if(cur.moveToFirst()){
                    do{
                        StockDetails stockDetails = new StockDetails();
                        // The ID column is read as a string and turned into an int through
                        // AppUtils.
                        stockDetails.setLocationId(AppUtils.convertStringToInteger(cur.getString(cur.getColumnIndex("MerchLocationID"))));
                        stockDetails.setName(cur.getString(cur.getColumnIndex("MerchLocationName")));
                        stockDetails.setNotes(cur.getString(cur.getColumnIndex("Notes")));
                        stockDetails.setWidth(cur.getString(cur.getColumnIndex("Width")));
                        stockDetails.setHeight(cur.getString(cur.getColumnIndex("Height")));
                        stockDetails.setDepth(cur.getString(cur.getColumnIndex("Depth")));
                        stockDetails.setTotalShelf(cur.getString(cur.getColumnIndex("TotalShelf")));
                        stockDetails.setPlanogramName(cur.getString(cur.getColumnIndex("PlanogramName")));
                        stockDetails.setLocationType(cur.getString(cur.getColumnIndex("LocationType")));
                        stockDetails.setStoreLocation(cur.getString(cur.getColumnIndex("StoreLocation")));
                        // No Bitmap field is set here, so the adapter's icon receives getImage()
                        // for these rows as whatever that field holds, which is the default null.
                        stockList.add(stockDetails);
                    } while(cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception ex){
            FileLogger.logException("loadStockData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds a new adapter over stockList on each call. It also replaces the item click listener,
     * so only one handler is ever attached.
     */
    public final void bindListView(){
        try{
            StockAdapter adapter = new StockAdapter(stockList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> listView, View view, int position, long id) {
                    try{
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(MerchandiseLocation.this, MerchandiseStockCheck.class);

                        // The tapped position indexes stockList directly, because the adapter
                        // shows that list in the same order.
                        bundle.putParcelable(MerchandiseStockCheck.locationDetailKey, stockList.get(position));
                        intent.putExtras(bundle);
                        // The position is also sent as a separate int extra, next to the parcelled
                        // row.
                        intent.putExtra(MerchandiseStockCheck.selectedPositionKey, position);
                        CommonMethodsV2.launchPendingIntent(MerchandiseLocation.this, intent, 0);
                    } catch(Exception ex){
                        FileLogger.logException("onItemClick", ex, getClass().getSimpleName());
                    }
                }
            });
        } catch(Exception ex){
            FileLogger.logException("setListViewData", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When the helper reports this activity as already loaded, this instance finishes at
            // once and skips the layout and view setup.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
            } else {
                setContentView(R.layout.main);

                // Only the title string differs from the other screens' toolbar calls. The unused
                // image view in the shared layout is then hidden.
                setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.LblText_MerchandiseLocation));
                ((ImageView) findViewById(R.id.imageView1)).setVisibility(View.GONE);

                initViews();
            }
        } catch (Exception ex) {
            FileLogger.logException("MerchandiseLocation", ex, this.getClass().getSimpleName());
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the checkAndMarkActivityLoaded call in onCreate. It runs before
        // super.onDestroy.
        AppUtils.clearActivityLoaded(this, "MerchandiseLocation - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtils.setLanguage(this);

        // The load and the bind run on every resume, so returning from the stock-check screen
        // shows freshly queried rows. Their order matters: the list has to be filled before the
        // adapter is built over it.
        loadStockData();
        bindListView();
    }

    /**
     * Adapter over a list that other code owns. getCount follows the list's size at call time.
     */
    public class StockAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public ArrayList<StockDetails> items = new ArrayList<>();

        /**
         * Keeps the caller's list reference in place of the field's initial empty list. Later
         * changes to stockList are therefore visible through this adapter.
         */
        public StockAdapter(ArrayList<StockDetails> items) {
            this.items = items;
            inflater = LayoutInflater.from(MerchandiseLocation.this);
        }

        @Override
        public int getCount() {
            return items.size();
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
                StockViewHolder holder;
                if (convertView == null) {
                    holder = new StockViewHolder();
                    convertView = inflater.inflate(R.layout.menulist_full, null, true);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_MenuText);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.iv_menuIcon);
                    convertView.setTag(holder);
                } else {
                    holder = (StockViewHolder) convertView.getTag();
                }
                // Guards against a recycled view that carries no holder tag. In that case the view
                // comes back with its old content.
                if (holder != null) {
                    holder.nameView.setText(items.get(position).getName());
                    holder.iconView.setImageBitmap(items.get(position).getImage());
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, StockAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * Row model for one location. It is Parcelable so that it can travel in an Intent to the
     * stock-check and details screens. The dimension and shelf fields hold raw strings from the
     * query.
     */
    public static class StockDetails implements Parcelable {
        public int locationId;
        public String name;
        public Bitmap image;
        public String notes;
        public String width;
        public String depth;
        public String height;
        public Bitmap thumbnail;
        public Bitmap banner;
        public String totalShelf;
        public String planogramName;
        public Bitmap storeImage;
        public String locationType;
        public String storeLocation;

        public int getLocationId(){
            return locationId;
        }

        public void setLocationId(int locationId){
            this.locationId = locationId;
        }

        public String getName(){
            return name;
        }

        public void setName(String name){
            this.name = name;
        }

        public Bitmap getImage(){
            return image;
        }

        public String getNotes(){
            return notes;
        }

        public void setNotes(String notes){
            this.notes = notes;
        }

        public String getWidth(){
            return width;
        }

        public void setWidth(String width){
            this.width = width;
        }

        public String getDepth(){
            return depth;
        }

        public void setDepth(String depth){
            this.depth =depth;
        }

        public String getHeight(){
            return height;
        }

        public void setHeight(String height){
            this.height = height;
        }

        public void setTotalShelf(String totalShelf){
            this.totalShelf = totalShelf;
        }

        public void setPlanogramName(String planogramName){
            this.planogramName = planogramName;
        }

        public String getLocationType(){
            return locationType;
        }

        public void setLocationType(String locationType){
            this.locationType = locationType;
        }

        public String getStoreLocation(){
            return  storeLocation;
        }

        public void setStoreLocation(String storeLocation){
            this.storeLocation = storeLocation;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is locationId, the strings, then the bitmaps interleaved. The Parcel
         * constructor must read in exactly this order. Swapping two writes would, for example, put
         * height into width on the receiving side.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(locationId);
            parcel.writeString(name);
            parcel.writeString(notes);
            parcel.writeString(width);
            parcel.writeString(height);
            parcel.writeString(depth);
            parcel.writeString(totalShelf);
            // writeParcelable accepts a null Bitmap and writes a null marker, and readParcelable
            // then returns null. The unset bitmaps from loadStockData therefore survive the round
            // trip as null.
            parcel.writeParcelable(image,flags);
            parcel.writeString(planogramName);
            parcel.writeParcelable(storeImage, flags);
            parcel.writeString(locationType);
            parcel.writeString(storeLocation);
            parcel.writeParcelable(thumbnail, flags);
            parcel.writeParcelable(banner, flags);
        }

        /**
         * Required by the Parcelable contract. Android calls it to rebuild a StockDetails from a
         * parcel, for instance from Bundle.getParcelable.
         */
        public static final Creator<StockDetails> CREATOR = new Creator<StockDetails>() {
            @Override
            public StockDetails createFromParcel(Parcel in) {
                return new StockDetails(in);
            }

            @Override
            public StockDetails[] newArray(int size) {
                return new StockDetails[size];
            }
        };

        public StockDetails(Parcel in) {
            locationId = in.readInt();
            name = in.readString();
            notes = in.readString();
            width = in.readString();
            height = in.readString();
            depth = in.readString();
            totalShelf = in.readString();
            image = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
            planogramName = in.readString();
            storeImage = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
            locationType = in.readString();
            storeLocation = in.readString();
            thumbnail = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
            banner = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
        }
        /**
         * Used by loadStockData, which fills the fields through setters.
         */
        public StockDetails(){

        }
    }

    /**
     * Caches the two row views so getView doesn't look them up again on recycled rows.
     */
    public class StockViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }


}
