/*
 * Shows the text fields of one StockDetails that arrives in the launching intent's extras under
 * MerchandiseStockCheck.locationDetailKey. onCreate sets the layout and toolbar, then calls
 * initViews and afterwards showDetails. That order is needed because showDetails writes into the
 * TextViews that initViews looks up. A swipe in either direction finishes the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Shows merchandise location
 */
public class MerchandiseLocationDetails extends XnappBaseActivity {

    public TextView typeView, nameView, locationView,widthView, heightView, depthView, descriptionView;

    @Override
    public void onSwipeRight() {
        finish();
    }
    @Override
    public void onSwipeLeft() { closeScreen(); }

    /**
     * Finishing is the only action, so a left swipe behaves the same as a right swipe.
     */
    public void closeScreen(){
        finish();
    }

    public final void initViews() {
        try {
            typeView = (TextView) findViewById(R.id.tvType);
            nameView = (TextView) findViewById(R.id.tvName);
            locationView = (TextView) findViewById(R.id.tvLocInStore);
            widthView = (TextView) findViewById(R.id.tvwidth);
            heightView = (TextView) findViewById(R.id.tvheight);
            depthView = (TextView) findViewById(R.id.tvDepth);
            descriptionView = (TextView) findViewById(R.id.tvDescription);

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Reads the parcelled row back through StockDetails.CREATOR and copies its type, name, store
     * location, dimensions and notes into the views. The bitmap fields are not shown.
     */
    public final void showDetails() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        MerchandiseLocation.StockDetails stockDetails = (MerchandiseLocation.StockDetails) bundle.getParcelable(MerchandiseStockCheck.locationDetailKey);

        typeView.setText(stockDetails.getLocationType());
        nameView.setText(stockDetails.getName());
        locationView.setText(stockDetails.getStoreLocation());
        widthView.setText(stockDetails.getWidth());
        heightView.setText(stockDetails.getHeight());
        depthView.setText(stockDetails.getDepth());
        descriptionView.setText(stockDetails.getNotes());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // A second instance reported as already loaded finishes before any view is set up.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
            } else {
                setContentView(R.layout.locationdetails_layout);

                setupToolbars(true, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.TitleText_LocationDetails));

                initViews();

                showDetails();
            }
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }

    }

    @Override
    public void onDestroy() {
        // Counterpart of the checkAndMarkActivityLoaded call in onCreate.
        AppUtils.clearActivityLoaded(this, "MerchandiseLocationDetails - onDestroy");
        super.onDestroy();
    }

}
