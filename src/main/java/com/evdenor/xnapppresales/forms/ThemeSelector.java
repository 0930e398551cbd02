/*
 * Lets the user pick one of twelve themes laid out as four rows of three tiles. onCreate builds a
 * titleless window with a transparent background and registers this activity as both click and
 * touch listener on every tile. While a finger is down, the touched tile and its row are enlarged.
 * A click asks for confirmation; OK stores the theme number under APPTHEME, sets result code 99
 * and closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppSettings;

public class ThemeSelector extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Tiles whose ids btnTheme1 to btnTheme12 map to theme numbers 1 to 12 in onClick.
	 */
	public LinearLayout themeBtn1, themeBtn2, themeBtn3, themeBtn4, themeBtn5, themeBtn6, themeBtn7, themeBtn8, themeBtn9,
			themeBtn10, themeBtn11, themeBtn12;
	/**
	 * Row containers: tiles 1–3 sit in row 1, 4–6 in row 2, 7–9 in row 3 and 10–12 in row 4, as
	 * mapped in onTouch.
	 */
	public LinearLayout themeLin1, themeLin2, themeLin3, themeLin4;

	@Override
	public void onClick(View v) {

		// Stays 0 if the clicked view is not one of the twelve tiles.
		int selectedTheme = 0;

		switch (v.getId()) {
		case R.id.btnTheme1:
			selectedTheme = 1;
			break;
		case R.id.btnTheme2:
			selectedTheme = 2;
			break;
		case R.id.btnTheme3:
			selectedTheme = 3;
			break;
		case R.id.btnTheme4:
			selectedTheme = 4;
			break;
		case R.id.btnTheme5:
			selectedTheme = 5;
			break;
		case R.id.btnTheme6:
			selectedTheme = 6;
			break;
		case R.id.btnTheme7:
			selectedTheme = 7;
			break;
		case R.id.btnTheme8:
			selectedTheme = 8;
			break;
		case R.id.btnTheme9:
			selectedTheme = 9;
			break;
		case R.id.btnTheme10:
			selectedTheme = 10;
			break;
		case R.id.btnTheme11:
			selectedTheme = 11;
			break;
		case R.id.btnTheme12:
			selectedTheme = 12;
			break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ThemeSelector.this);

		builder.setMessage(getString(R.string.Txt_Resart_appy_theme));
		builder.setTitle(getString(R.string.Txt_Select_Theme));

		// A final copy is needed because the anonymous listener can capture only effectively final
		// locals, and selectedTheme is reassigned in the switch.
		final int overridenTheme = selectedTheme;
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				AppSettings.saveInt("APPTHEME", overridenTheme, ThemeSelector.this);
				// Result 99 is set only on OK; the theme is stored here, not applied.
				setResult(99);
				finish();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			// Cancel only closes the dialog, leaving the screen open for another choice.
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.show();

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_selector);
		// ColorDrawable(0) is fully transparent, so whatever lies behind shows around the tiles.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		themeBtn1 = (LinearLayout) findViewById(R.id.btnTheme1);
		themeBtn2 = (LinearLayout) findViewById(R.id.btnTheme2);
		themeBtn3 = (LinearLayout) findViewById(R.id.btnTheme3);
		themeBtn4 = (LinearLayout) findViewById(R.id.btnTheme4);
		themeBtn5 = (LinearLayout) findViewById(R.id.btnTheme5);
		themeBtn6 = (LinearLayout) findViewById(R.id.btnTheme6);
		themeBtn7 = (LinearLayout) findViewById(R.id.btnTheme7);
		themeBtn8 = (LinearLayout) findViewById(R.id.btnTheme8);
		themeBtn9 = (LinearLayout) findViewById(R.id.btnTheme9);
		themeBtn10 = (LinearLayout) findViewById(R.id.btnTheme10);
		themeBtn11 = (LinearLayout) findViewById(R.id.btnTheme11);
		themeBtn12 = (LinearLayout) findViewById(R.id.btnTheme12);

		themeLin1 = (LinearLayout) findViewById(R.id.linTheme1);
		themeLin2 = (LinearLayout) findViewById(R.id.linTheme2);
		themeLin3 = (LinearLayout) findViewById(R.id.linTheme3);
		themeLin4 = (LinearLayout) findViewById(R.id.linTheme4);

		themeBtn1.setOnClickListener(this);
		themeBtn2.setOnClickListener(this);
		themeBtn3.setOnClickListener(this);
		themeBtn4.setOnClickListener(this);
		themeBtn5.setOnClickListener(this);
		themeBtn6.setOnClickListener(this);
		themeBtn7.setOnClickListener(this);
		themeBtn8.setOnClickListener(this);
		themeBtn9.setOnClickListener(this);
		themeBtn10.setOnClickListener(this);
		themeBtn11.setOnClickListener(this);
		themeBtn12.setOnClickListener(this);

		themeBtn1.setOnTouchListener(this);
		themeBtn2.setOnTouchListener(this);
		themeBtn3.setOnTouchListener(this);
		themeBtn4.setOnTouchListener(this);
		themeBtn5.setOnTouchListener(this);
		themeBtn6.setOnTouchListener(this);
		themeBtn7.setOnTouchListener(this);
		themeBtn8.setOnTouchListener(this);
		themeBtn9.setOnTouchListener(this);
		themeBtn10.setOnTouchListener(this);
		themeBtn11.setOnTouchListener(this);
		themeBtn12.setOnTouchListener(this);

	}

	/**
	 * Grows the touched tile and its row to weight 1.5 on press and returns them to 1.0 on release
	 * by replacing their layout params; tile width and row height are 0 so the weights decide the
	 * size.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LinearLayout themeBtn = null, themeLin = null;
		switch (v.getId()) {

		case R.id.btnTheme1:
			themeBtn = themeBtn1;
			themeLin = themeLin1;
			break;

		case R.id.btnTheme2:
			themeBtn = themeBtn2;
			themeLin = themeLin1;
			break;

		case R.id.btnTheme3:
			themeBtn = themeBtn3;
			themeLin = themeLin1;
			break;

		case R.id.btnTheme4:
			themeBtn = themeBtn4;
			themeLin = themeLin2;
			break;

		case R.id.btnTheme5:
			themeBtn = themeBtn5;
			themeLin = themeLin2;
			break;

		case R.id.btnTheme6:
			themeBtn = themeBtn6;
			themeLin = themeLin2;
			break;

		case R.id.btnTheme7:
			themeBtn = themeBtn7;
			themeLin = themeLin3;
			break;

		case R.id.btnTheme8:
			themeBtn = themeBtn8;
			themeLin = themeLin3;
			break;

		case R.id.btnTheme9:
			themeBtn = themeBtn9;
			themeLin = themeLin3;
			break;

		case R.id.btnTheme10:
			themeBtn = themeBtn10;
			themeLin = themeLin4;
			break;

		case R.id.btnTheme11:
			themeBtn = themeBtn11;
			themeLin = themeLin4;
			break;

		case R.id.btnTheme12:
			themeBtn = themeBtn12;
			themeLin = themeLin4;
			break;

		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			themeBtn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
			themeLin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.5f));

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			themeBtn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			themeLin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		}
		// Returning false leaves the event unconsumed, so the click listener still fires after
		// release.
		return false;
	}

}
