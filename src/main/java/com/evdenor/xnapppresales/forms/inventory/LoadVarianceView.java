/*
 * Shows a per-item variance list for a load check in one of two modes, load-in or load-out, which
 * it reads from the PI_CHECK extra. onCreate sets the title and the column layout for the mode. It
 * then has showItems bind Load_PI_Check.items, a list held by that class, through
 * LoadVarianceAdapter. Search text from the base activity's toolbar narrows that list by label and
 * names, and each rebind repoints the activity's items field, which the adapter reads. In load-in
 * mode a print menu item builds a report and closes the screen; Back or a right swipe also close
 * it.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.model2.StatsRecord;
import app.printing.PrintAdapter;
import app.report.LoadVarianceReport;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class LoadVarianceView extends XnappBaseActivity{
    public TextView itemCountView;
    public ListView varianceList;
    /**
     * Holds the list last passed to showItems, because each new LoadVarianceAdapter stores its
     * list here and then reads it back.
     */
    public ArrayList<StatsRecord> items = new ArrayList<>();
    /**
     * Current search query; an empty value means the full list is shown.
     */
    public CharSequence searchText  = "";
    /**
     * Compared against Load_PI_Check's mode constants in onCreate, onKeyDown and the adapter to
     * pick titles, columns, quantities and the Back behaviour.
     */
    public int piCheckMode;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.li_variance_view);
        try {
            String title;
            int[] customizedMenuIDs = {};

            // A missing extras bundle throws here. The catch below logs it and the screen stays
            // without toolbar setup or list.
            piCheckMode = getIntent().getExtras().getInt("PI_CHECK");

            if(piCheckMode == Load_PI_Check.modeLoadIn){
                title = getString(R.string.TitleText_LoadInVarianceView);
                // Menu ID 107 is the print action handled in onCustomMenuItemClick, so printing is
                // offered only in load-in mode.
                customizedMenuIDs = new int[]{107}; // print

            }else{
                title = getString(R.string.TitleText_LoadOutVarianceView);
                // Load-out rows have no total-stock column or image. The header therefore gives
                // the first title weight 2 and hides the second title and its image, matching the
                // row layout that getView sets.
                findViewById(R.id.lstTitleText1).setLayoutParams(
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
                findViewById(R.id.imageView2).setVisibility(View.GONE);
                findViewById(R.id.lstTitleText2).setVisibility(View.GONE);
            }

            setupToolbars(true, true,
                    true, true, true,
                    customizedMenuIDs, new int[]{102},
                    title);

            // initViews must run before showItems, which writes to varianceList and itemCountView.
            initViews();
            showItems(Load_PI_Check.items);

        }
        catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // A repeat count of 0 makes a held key act once. Load-out
        // shows a cancelled message; load-in saves search history. Both then close the screen.
        if ((i == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {
            if(piCheckMode == Load_PI_Check.modeLoadOut){
                android.widget.Toast.makeText(this,getString(R.string.Msg_OutLoad_Cancelled) , Toast.LENGTH_SHORT).show();
            }else {
                AppUtils.saveHistoryToFile(this);
            }

            finish();
        }
        return false;
    }

    @Override
    public void onSearchQueryChanged(String query) {
        searchText = query;
        // Filtering runs on every query change, and the query is also stored in the search
        // history.
        filterItems();
        AppUtils.saveHistory(this,query);
    }

    @Override
    public void onSwipeRight() {
        finish();
    }

    public final void filterItems(){

        // An empty query rebinds the full shared list. Any other query builds a new list of
        // matches and leaves the shared list unchanged.
        if (searchText.equals("")) {
            showItems(Load_PI_Check.items);
        }else{

            if (Load_PI_Check.items != null) {
                ArrayList<StatsRecord> filterdData = new ArrayList<StatsRecord>();
                try {
                    StatsRecord entry;
                    for (int i = 0; i < Load_PI_Check.items.size(); i++) {
                        entry = Load_PI_Check.items.get(i);
                        // Case-insensitive substring match on label, NameB or, when it is present,
                        // NameC. The whole query is one term, so 'COLA 1L' only matches that exact
                        // text, space included.
                        if (entry.getNameB().toUpperCase().contains(searchText.toString().toUpperCase()) ||
                                entry.getLabel().toUpperCase().contains(searchText.toString().toUpperCase()) ||
                                (entry.getNameC() != null && entry.getNameC().toUpperCase().contains(searchText.toString().toUpperCase()))
                        ) {

                            filterdData.add(entry);
                        }
                    }
                    showItems(filterdData);
                    itemCountView.setText(String.valueOf(filterdData.size()));
                } catch (Exception ex) {
                    FileLogger.logException("filterdData", ex, this.getClass().getSimpleName());
                }
            }


        }
    }


    public final void initViews(){
        try{
            varianceList = (ListView)findViewById(R.id.lv_VarianceView);

            itemCountView = (TextView) findViewById(R.id.tvItemCount);
        }catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    public final void showItems(ArrayList<StatsRecord> items){
        // Creates a fresh adapter on each call; its constructor points the activity's items field
        // at this list, which getCount and getView then read.
        LoadVarianceAdapter adapter = new LoadVarianceAdapter(items);
        varianceList.setAdapter(adapter);

        itemCountView.setText(String.valueOf(items.size()));
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 107:
                printReport();
                return true;
        }
        return false;
    }

    public void printReport(){
        try{
            // The report text comes from LoadVarianceReport alone, and the screen closes only if
            // printing raises no exception.
            String reportData = new LoadVarianceReport().printLoadInVariance();
            new PrintAdapter(this).printReport(reportData,"","","");
            finish();
        }catch(Exception err){
            FileLogger.logException("btnPrint", err, this.getClass().getSimpleName());
        }
    }

    // ##########################################
    // ########## Customized List View
    // ##########################################
    public class LoadVarianceAdapter extends BaseAdapter {

        /**
         * Stores the list on the enclosing activity rather than inside the adapter.
         */
        public LoadVarianceAdapter(ArrayList<StatsRecord> items) {
            LoadVarianceView.this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                // Rows are recycled. A new row inflates the layout and caches its views in a
                // ViewHolder tag, while a reused row reads that holder back.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(
                            R.layout.li_variance_list_main, null);

                    holder.codeView = ((TextView) convertView.findViewById(R.id.tvItemCode));
                    holder.uomView = ((TextView) convertView.findViewById(R.id.tvUom));
                    holder.descView = ((TextView) convertView.findViewById(R.id.tvItemDesc));
                    holder.qtyView = ((TextView) convertView.findViewById(R.id.tvQty));
                    holder.totalStockView = ((TextView) convertView.findViewById(R.id.tvTotalStock));
                    holder.valueImage = (ImageView) convertView.findViewById(R.id.imageViewValue);

                    holder.listRow = (android.widget.LinearLayout) convertView.findViewById(R.id.linLipiCheckList);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    StatsRecord statsRecord = items.get(position);

                    holder.codeView.setText(statsRecord.getLabel());
                    holder.uomView.setText(statsRecord.getNameD());
                    holder.descView.setText(statsRecord.getNameB());

                    double qty;
                    if(piCheckMode == Load_PI_Check.modeLoadOut){
                        // Load-out shows F + K − M: F=10, K=2, M=15 gives −3. Total stock and the
                        // image are hidden, and the quantity column takes weight 2.
                        qty = (statsRecord.getValueF() + statsRecord.getValueK()) - statsRecord.getValueM();
                        holder.totalStockView.setVisibility(View.GONE);
                        holder.qtyView.setLayoutParams(
                                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
                        holder.valueImage.setVisibility(View.GONE);
                    }else {
                        // Load-in shows M as the quantity and N, formatted by UomHelper for the
                        // item's label, as total stock.
                        qty = statsRecord.getValueM();
                        holder.totalStockView.setText(UomHelper.getAutoUom(LoadVarianceView.this, statsRecord.getLabel(), statsRecord.getValueN(), false));

                    }

                    // A negative value is formatted from its absolute value with a '- ' prefix, so
                    // −3 shows as '- ' followed by the formatted 3.
                    if(qty < 0.0){
                        String qtyText = "- " + UomHelper.getAutoUom(LoadVarianceView.this, statsRecord.getLabel(), Math.abs(qty), false);
                        holder.qtyView.setText(qtyText);
                    }else{
                        holder.qtyView.setText(UomHelper.getAutoUom(LoadVarianceView.this, statsRecord.getLabel(), qty, false));
                    }

                    // Row Highlighting
                    if(holder.listRow != null){
                        // In both modes, rows whose M is above zero get the lstrow_qty background
                        // and the others get the plain one.
                        if(statsRecord.getValueM() > 0.0){
                            holder.listRow.setBackgroundResource(R.drawable.lstrow_qty);
                        }else{
                            holder.listRow.setBackgroundResource(R.drawable.lstrow);
                        }
                    }
                }
            } catch (Exception e) {
                // On a binding error the row is returned as far as it was filled, so the list
                // keeps drawing.
                FileLogger.logException("getView", e,
                        LoadVarianceAdapter.class.getSimpleName());
                return convertView;
            }
            return convertView;
        }
    }

    public class ViewHolder {
        public TextView descView, codeView, uomView, qtyView, totalStockView;
        public ImageView valueImage;
        public android.widget.LinearLayout listRow;
    }



}
