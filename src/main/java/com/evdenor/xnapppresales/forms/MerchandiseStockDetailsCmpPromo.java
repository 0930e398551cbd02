/*
 * Shows the cmp promotion text for the row at MerchandiseStockDetailsMain.stockCheckPosition. In
 * stock-check mode (screenType 1) the text comes from MerchandiseStockCheck.brandRows and can be
 * edited. In replenishment mode (screenType 2) it comes from MerchandiseReplenish.stockCategories
 * and is shown read-only. The field and index are static, so the static saveCmpPromo can write the
 * text back to brandRows without an instance.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.EditText;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

public class MerchandiseStockDetailsCmpPromo extends XnappBaseActivity{

	public static EditText promoField;
	/**
	 * Stays -1 until loadPromo runs; saveCmpPromo skips the write while it is -1.
	 */
	public static int selectedIndex;
	
	static{
		selectedIndex = -1;
	}
	
	/**
	 * Needs loadPromo to have set promoField first. Any exception, such as a null field or an
	 * index past the end of brandRows, is logged rather than thrown.
	 */
	public static void saveCmpPromo(){
		try{
			if(MerchandiseStockDetailsCmpPromo.selectedIndex != -1){
				MerchandiseStockCheck.brandRows.get(MerchandiseStockDetailsCmpPromo.selectedIndex).setCmpPromotion(MerchandiseStockDetailsCmpPromo.promoField.getText().toString());
			}
		}catch(Exception ex){
			FileLogger.logException("setValuesCmpPromo", ex, "MerchandiseStockDetails");
		}
	}
	
	public final void makeReadOnly(){

		promoField.setEnabled(false);
		promoField.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
	}
	
	public final void loadPromo(){

		try{
			
			selectedIndex = MerchandiseStockDetailsMain.stockCheckPosition;
			promoField = (EditText) findViewById(R.id.etCmpPromo);
			
			// Any other screenType leaves the field empty and editable.
			switch(MerchandiseStockDetails.screenType){
				
				// Replenishment: shown read-only
				case 2:
					promoField.setText(MerchandiseReplenish.stockCategories.get(selectedIndex).getCmpPromotion());
					makeReadOnly();
					break;
				// Stock check
				case 1:
					promoField.setText(MerchandiseStockCheck.brandRows.get(selectedIndex).getCmpPromotion());
					break;
				}
			
		}catch(Exception ex){
			FileLogger.logException("initialise", ex, this.getClass().getSimpleName());
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// When this returns true, the new instance finishes before its layout is set, so loadPromo
		// never runs for it.
		if(AppUtils.checkAndMarkActivityLoaded(this)){
			finish();
			return;
		}
		
		setContentView(R.layout.merchandise_stockdetails_cmp_promo);

		setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, this.getString(R.string.TxtTitle_MerchandizeStockPromo));
		loadPromo();
	}

	@Override
	public void onDestroy() {
		
		AppUtils.clearActivityLoaded(this, "MerchandiseStockDetailsCmpPromo - onDestroy");
		super.onDestroy();
	}	
}
