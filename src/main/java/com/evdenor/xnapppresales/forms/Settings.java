/*
 * Shows one of three device controls, chosen by the int "Mode" extra: 1 is ring volume (the
 * default), 2 is battery status and 3 is screen brightness. Each load method sets its own layout
 * and toolbar, then wires up its seek bar or progress bar and its buttons. A brightness change is
 * previewed on this window only and is written to the system setting only when OK is pressed. A
 * volume change applies to the ring stream at once, and Cancel restores the starting volume. The
 * static brightnessLevel carries the chosen value from the slider to the OK handler.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Manages settings like volume, brightness, power etc
 */
public class Settings extends XnappBaseActivity {

	/**
	 * Brightness on a 0–255 scale. It is static, so it is shared across instances.
	 */
	public static int brightnessLevel;
	/**
	 * Set in loadVolumeControls and used by its slider and Cancel listeners.
	 */
	public AudioManager audioManager;

	// load brightness control activity
	public final void loadBrightnessControls() {

		try {

			setContentView( R.layout.settings );
			setupToolbars( false, false, true, false, false, null, null, "" );
			// Stays 0 if the system brightness setting cannot be read.
			int systemBrightness = 0;

			try {

				systemBrightness = android.provider.Settings.System.getInt( getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS );

			} catch ( android.provider.Settings.SettingNotFoundException e ) {

				FileLogger.logException( "loadBrightnessControls,systemBrightness",
						e, this.getClass()
								.getSimpleName() );
			}

			// start from the current level so confirming without moving the slider keeps it
			brightnessLevel = systemBrightness;

			// The percentage uses integer arithmetic. For example, 128 * 100 / 255 = 12800 / 255,
			// which truncates to 50.
			headerToolbar.setTitle( getString( R.string.MenuBtnText_Brightness )
					+ "  " + systemBrightness * 100
							/ 255 + "%" );

			final SeekBar seekBar = (SeekBar) findViewById( R.id.seekBar1 );
			// 255 matches the range of the system SCREEN_BRIGHTNESS value read above.
			seekBar.setMax( 255 );
			seekBar.setProgress( systemBrightness );
			seekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged( SeekBar seekBar, int progress,
						boolean fromUser ) {

					// The window's screenBrightness takes 0 to 1, so progress is divided by 255.
					// For example, 51 gives 0.2. This changes only this window until OK is
					// pressed.
					WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
					layoutpars.screenBrightness = (float) progress / 255;
					getWindow().setAttributes( layoutpars );
					brightnessLevel = progress;
					headerToolbar
							.setTitle( getString( R.string.MenuBtnText_Brightness )
									+ "  " + progress * 100 / 255 + "%" );

				}

				@Override
				public void onStartTrackingTouch( SeekBar seekBar ) {

				}

				@Override
				public void onStopTrackingTouch( SeekBar seekBar ) {

				}
			} );

			// confirm and dismiss the brightness setting
			Button okButton = (Button) findViewById( R.id.btnPositive );
			okButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {

					// Writes the last slider value, or the starting value if the slider never
					// moved, to the system-wide setting.
					android.provider.Settings.System.putInt( Settings.this.getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS,
							brightnessLevel );

					finish();
				}
			} );

			// Cancel and dismiss the brightness setting
			Button cancelButton = (Button) findViewById( R.id.btnNegative );
			cancelButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {

					// Leaves the system setting as it was. The preview was on this window only, so
					// it ends with the activity.
					finish();

				}
			} );
		} catch ( Exception e ) {

			FileLogger.logException( "loadBrightnessControls", e,
					this.getClass().getSimpleName() );
		}

	}

	public final void loadPowerControls() {

		try {

			setContentView( R.layout.settings_power );
			setupToolbars( false, false, true, false, false, null, null, "" );
			// Read from a static in AppUtils and shown as a percentage out of 100.
			int batteryLevel = AppUtils.batteryLevel;

			headerToolbar.setTitle( getString( R.string.TitleText_BatteryStatus )
					+ " - " + batteryLevel + "%" );

			final ProgressBar progress = (ProgressBar) findViewById( R.id.progressBar1 );
			progress.setProgress( batteryLevel );
			progress.setMax( 100 );

			Button okButton = (Button) findViewById( R.id.btnOk );
			okButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {

					finish();
				}
			} );
		} catch ( Exception e ) {

			FileLogger.logException( "loadPowerControls", e,
					this.getClass().getSimpleName() );
		}

	}

	public final void loadVolumeControls() {

		try {

			// Final so that the Cancel listener can capture the starting volume.
			final int volume;

			setContentView( R.layout.settings );
			setupToolbars( false, false, true, false, false, null, null, "" );
			audioManager = (AudioManager) getSystemService( Context.AUDIO_SERVICE );

			SeekBar seekBar = (SeekBar) findViewById( R.id.seekBar1 );
			// The slider's max is the ring stream's own maximum, so each slider position is one
			// volume step.
			seekBar.setMax( audioManager
					.getStreamMaxVolume( AudioManager.STREAM_RING ) );
			volume = audioManager
					.getStreamVolume( AudioManager.STREAM_RING );
			seekBar.setProgress( volume );

			headerToolbar.setTitle( getString( R.string.MenuBtnText_Volume )
					+ " - " + volume + "%" );

			seekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged( SeekBar seekBar, int progress,
						boolean fromUser ) {

					// Applied at once, and FLAG_PLAY_SOUND plays a sound so the user hears the new
					// level.
					audioManager.setStreamVolume(
							AudioManager.STREAM_RING, progress,
							AudioManager.FLAG_PLAY_SOUND );
					headerToolbar
							.setTitle( getString( R.string.MenuBtnText_Volume )
									+ " - " + progress );

				}

				@Override
				public void onStartTrackingTouch( SeekBar seekBar ) {

				}

				@Override
				public void onStopTrackingTouch( SeekBar seekBar ) {

				}
			} );

			Button okButton = (Button) findViewById( R.id.btnPositive );
			okButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {

					// Keeps whatever volume the slider last set.
					finish();
				}
			} );

			Button cancelButton = (Button) findViewById( R.id.btnNegative );
			cancelButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {

					// Puts the ring volume back to its value from before this screen changed it.
					audioManager.setStreamVolume(
							AudioManager.STREAM_RING, volume,
							AudioManager.FLAG_PLAY_SOUND );
					finish();

				}
			} );
		} catch ( Exception e ) {

			FileLogger.logException( "loadVolumeControls", e,
					this.getClass().getSimpleName() );
		}

	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		try {

			// A missing extra defaults to 1, which is volume.
			int mode = this.getIntent().getIntExtra( "Mode", 1 );

			// check if the activity is already loaded
			if ( AppUtils.checkAndMarkActivityLoaded( this ) ) {
				finish();
				return;
			}

			// Any mode other than 1–3 loads no layout, leaving the activity without content.
			switch ( mode ) {
				case 1 :
					loadVolumeControls();
					break;
				case 2 :
					loadPowerControls();
					break;
				case 3 :
					loadBrightnessControls();
					break;
			}

		} catch ( Exception e ) {

			FileLogger.logException( "onCreate", e,
					this.getClass().getSimpleName() );

		}

	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded( this, "Settings - onDestroy" );
		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Reapplies the app language on every resume.
		AppUtils.setLanguage( this );

	}

}
