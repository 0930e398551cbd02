/*
 * Shows the details of one loyalty scheme, read-only, from a PriceCalculator passed in as a
 * serializable intent extra. onCreate first guards against a second launch, then inflates the
 * layout and toolbar and calls loadDetails, which fills every text view from that object.
 * onDestroy clears the loaded mark set in onCreate. A right swipe closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.LoyaltyRepository;

import android.os.Bundle;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import model.PriceCalculator;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

public class LoyaltyschemePromotionDetails extends XnappBaseActivity
{
	/**
	 * Holds the same text as the literal key that loadDetails passes to getSerializableExtra.
	 */
	public static String schemeDetailsExtra = "SCHEME_DETAILS";
	@Override
	public void onSwipeRight()
	{
		finish();
	}
	public void loadDetails()
	{
		try
		{
			PriceCalculator loyaltyScheme = null;
			TextView tvGroupDesc = (TextView)findViewById(R.id.txt_GroupDesc);
			TextView tvSchemeName = (TextView)findViewById(R.id.txt_SchemeName);
			TextView tvStartDate = (TextView)findViewById(R.id.txt_StartDate);
			TextView tvEndDate = (TextView)findViewById(R.id.txt_EndDate);
			TextView tvPaymentStartDate = (TextView)findViewById(R.id.txt_PayStart);
			TextView tvPaymentEndDate = (TextView)findViewById(R.id.txt_PayEnd);
			TextView tvTargetAmount = (TextView)findViewById(R.id.txt_TargetAmt);
			TextView tvAchievedAmount = (TextView)findViewById(R.id.txt_AchievedAmt);
			TextView tvStatus = (TextView)findViewById(R.id.txt_Status);

			if(getIntent() != null)
			{
				// A missing extra gives null, and a wrong type throws on the cast; either way the
				// failure is caught below and logged under "initialize".
				loyaltyScheme = (PriceCalculator)getIntent().getSerializableExtra("SCHEME_DETAILS");

				// English fields are used when the language is unset, empty, or matches the
				// English label ignoring case; any other language gets the local name fields.
				if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					tvGroupDesc.setText(loyaltyScheme.getGroupDescription());
					tvSchemeName.setText(loyaltyScheme.getSchemeName());
				} else {
					tvGroupDesc.setText(loyaltyScheme.getGroupDescriptionLocal());
					tvSchemeName.setText(loyaltyScheme.getSchemeNameLocal());
				}
				// The dates use a fixed English-locale dd/MM/yyyy pattern, independent of the
				// device locale.
				tvStartDate.setText(AppUtils.getFormattedDateFull(loyaltyScheme.getStartDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")),true));
				tvEndDate.setText(AppUtils.getFormattedDateFull(loyaltyScheme.getEndDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")),true));

				// Payment dates are optional; when one is null its view keeps whatever text the
				// layout gave it.
				if(loyaltyScheme.getPaymentStartDate() != null)
				{
					tvPaymentStartDate.setText(AppUtils.getFormattedDateFull(loyaltyScheme.getPaymentStartDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")),true));
				}
				if(loyaltyScheme.getPaymentEndDate() != null)
				{
					tvPaymentEndDate.setText(AppUtils.getFormattedDateFull(loyaltyScheme.getPaymentEndDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")),true));
				}
				// Both amounts go through AppUtils.roundDecimal, with
				// AppStartup.getSequenceLength() as the precision argument, before they are
				// formatted.
				tvTargetAmount.setText(AppUtils.formatDouble(AppUtils.roundDecimal(loyaltyScheme.getTargetAmount(), AppStartup.getSequenceLength())));
				tvAchievedAmount.setText(AppUtils.formatDouble(AppUtils.roundDecimal(loyaltyScheme.getAchievedAmount(), AppStartup.getSequenceLength())));

				// The scheme carries only a status code; LoyaltyRepository looks up the display
				// text for it.
				LoyaltyRepository rp = new LoyaltyRepository(this);
				String status = rp.getLoyaltyStatus(loyaltyScheme.getStatusCode());

				tvStatus.setText(status);


			}
		}
		catch(Exception ex)
		{
			FileLogger.logException("initialize", ex, getClass().getSimpleName());
		}
	}
	@Override
	public void onCreate(Bundle instance)
	{
		super.onCreate(instance);
		try
		{
			// When the activity is reported as already loaded, this instance closes before
			// inflating anything, so loadDetails never runs.
			if(AppUtils.checkAndMarkActivityLoaded(this))
			{
				finish();
				return;
			}
			setContentView(R.layout.loyalty_program_details);
			setupToolbars(true, false, true, false, false, null, null, getString(R.string.LblText_LoyaltyScheme));
			loadDetails();
		}
		catch(Exception ex)
		{
			FileLogger.logException("oncreate", ex, getClass().getSimpleName());
		}
	}
	@Override
	public void onDestroy()
	{
		// Clears the mark set by checkAndMarkActivityLoaded in onCreate, so the screen can be
		// opened again.
		AppUtils.clearActivityLoaded(this, "CustomerLoyaltyPromotions - onDestroy");
		super.onDestroy();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// The app language is reapplied on every resume, so it also applies after returning
			// from other screens.
			AppUtils.setLanguage(this);
		}
		catch(Exception ex)
		{
			FileLogger.logException("onResume", ex, getClass().getSimpleName());
		}
	}

}
