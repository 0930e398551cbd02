/*
 * Shows a full-screen list of progress bars that sums up the current customer's visit score.
 * onCreate calls loadScoreCard, which builds a data ScoreCard for the CustomerSession customer and
 * turns it into seven label/max/progress rows in items. The inner ScoreListAdapter then shows
 * those rows, and the header text views are filled from the same scoreReport. Touches pass through
 * dispatchTouchEvent to a GestureDetector, and onFling closes the screen on a rightward horizontal
 * swipe. onToggleStatusbar shows the status bar for a while, then a Timer puts full screen back on
 * the UI thread after AppConstants.statusBarDelay.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.SalesmanSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

public class ScoreCard extends Activity implements GestureDetector.OnGestureListener {

	/**
	 * Rows shown by ScoreListAdapter, in list order. loadScoreCard rebuilds them, and getCount and
	 * getView read them live.
	 */
	public ArrayList<ScoreItem> items = new ArrayList<ScoreCard.ScoreItem>();
	/**
	 * Stays null until the end of onCreate, so dispatchTouchEvent and onTouchEvent both check it
	 * before use.
	 */
	public GestureDetector gestureDetector;

	/**
	 * One bar row. max and progress are doubles that getView truncates to int when it sets them on
	 * the ProgressBar.
	 */
	public class ScoreItem {

		public String label;
		public double max;
		public double progress;

		public ScoreItem() {
			label = "";
		}

	}

	/**
	 * Set by loadScoreCard and read by onCreate for the header texts. If its construction throws,
	 * it stays null, and the header code in onCreate throws into onCreate's catch.
	 */
	public app.data.ScoreCard scoreReport;

	/**
	 * Rebuilds items from a new ScoreCard for CustomerSession.getCustomerId(). If an exception
	 * is thrown, items keeps whatever rows were added before it.
	 */
	public final void loadScoreCard( String vid ) {

		try {

			// Clearing first means a repeated call replaces the rows instead of appending a second
			// set.
			items.clear();

			scoreReport = new app.data.ScoreCard( this );

			scoreReport.loadScoreCard( CustomerSession
					.getCustomerId() );

			// Each row is added in a fixed order, and that order is the list position the adapter
			// shows.
			ScoreItem totalCalls = new ScoreItem();
			totalCalls.label = getString( R.string.LblText_Score );
			totalCalls.max = scoreReport
					.getRouteSequenceVisits();
			totalCalls.progress = scoreReport.getTotalVisited();
			items.add( totalCalls );

			ScoreItem totalSales = new ScoreItem();
			totalSales.label = getString( R.string.LblText_Replenishment );
			totalSales.max = scoreReport.getTotalPogQty();
			totalSales.progress = scoreReport.getTotalQtyAfter();
			items.add( totalSales );

			ScoreItem productiveCalls = new ScoreItem();
			productiveCalls.label = getString( R.string.LblText_POG_Compliance );
			productiveCalls.max = scoreReport.getTotalPogFacing();
			productiveCalls.progress = scoreReport.getTotalFacing();
			items.add( productiveCalls );

			// This row, labelled with the Displays string, takes the visit score as its max and
			// the route score as its progress.
			ScoreItem batteryLevel = new ScoreItem();
			batteryLevel.label = getString( R.string.MenuBtnText_Displays );
			batteryLevel.max = scoreReport.getVisitScore();
			batteryLevel.progress = scoreReport.getRouteScore();
			items.add( batteryLevel );

			ScoreItem survey = new ScoreItem();
			survey.label = getString( R.string.LblText_Survey );
			survey.max = scoreReport.getTotalSurvey();
			survey.progress = scoreReport.getTotalSurveyCompleted();
			items.add( survey );

			ScoreItem checklist = new ScoreItem();
			checklist.label = getString( R.string.MenuBtnText_CheckList );
			checklist.max = scoreReport
					.getTotalCheckList();
			checklist.progress = scoreReport
					.getTotalCheckListVerified();
			items.add( checklist );

			ScoreItem assetCount = new ScoreItem();
			assetCount.label = getString( R.string.LblText_Objectives );
			assetCount.max = scoreReport
					.getTotalAssets();
			assetCount.progress = scoreReport
					.getTotalAssetsVerified();
			items.add( assetCount );

		} catch ( Exception e ) {

			FileLogger.logException( "getScoreCard", e, this
					.getClass()
					.getSimpleName() );

		}

	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
		// The event goes to the window's views first. Once the detector exists, its return value
		// replaces the views' result.
		boolean handled = super.dispatchTouchEvent( ev );
		if ( gestureDetector == null ) {
			return handled;
		}
		return gestureDetector.onTouchEvent( ev );
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super
				.onConfigurationChanged( newConfig );

		// Applies the app's chosen language again after the system configuration changes.
		AppUtils.setLanguage( this );

	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super
				.onCreate( savedInstanceState );

		try {

			// Android only accepts window features that are requested before setContentView.
			requestWindowFeature( Window.FEATURE_NO_TITLE );

			// check if the activity is already loaded
			if ( AppUtils.checkAndMarkActivityLoaded( this ) ) {
				finish();
				return;
			}

			setContentView( R.layout.score_card );
			ListView _listview = (ListView) findViewById( R.id.lv_Score );

			Intent intent = getIntent();
			String vid = intent.getStringExtra( Contracts.extraKey );

			// Must run before the adapter and the header texts, since both read items and
			// scoreReport.
			loadScoreCard( vid );

			ScoreListAdapter adapter = new ScoreListAdapter( this );

			_listview.setAdapter( adapter );

			TextView tv2 = (TextView) findViewById( R.id.textView2 );
			tv2.setText( "Stores" );

			TextView tvScore = (TextView) findViewById( R.id.textViewScore );
			// Both counts are truncated to int. For example, 3.0 visited of 8.0 route visits shows
			// "3/8".
			tvScore.setText( (int) scoreReport.getTotalVisited()
					+ "/"
					+ (int) scoreReport.getRouteSequenceVisits() );

			TextView tvHeader = (TextView) findViewById( R.id.textViewHeaderTitle );
			tvHeader
					.setText( getString( R.string.TitleText_ScoreCard )
							+ " : "
							+ SalesmanSession
									.getSalesmanName() );

			TextView tvVisitStartTime = (TextView) findViewById( R.id.tvVisitStartTime );
			tvVisitStartTime
					.setText(
							scoreReport.getVisitStartTime() );

			TextView tvCurrentTime = (TextView) findViewById( R.id.tvCurrentTime );
			tvCurrentTime.setText( scoreReport.getScoreDate() );

			// Enters full screen here, and onToggleStatusbar reverses this only for a while.
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );

			// Created last, so touches during setup skip gesture handling.
			gestureDetector = new GestureDetector( this );

		} catch ( Exception e ) {

			FileLogger.logException( "onCreate", e, this
					.getClass().getSimpleName() );

		}

	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded( this, "ScoreCard - onDestroy" );
		super.onDestroy();
	}

	@Override
	public boolean onDown( MotionEvent e ) {

		return false;
	}

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY ) {

		try {

			// deltaXAbs is positive when the finger moves right. deltaYAbs is positive when it
			// moves up. Despite the names, both keep their sign.
			float deltaXAbs = e2.getX() - e1.getX();
			float deltaYAbs = e1.getY() - e2.getY();

			// A horizontal swipe needs under 250 px of vertical drift, horizontal speed of at
			// least 200 and travel of at least 120 px. For example, x 100→300, y 400→450 and
			// velocityX 800 give a delta of 200 with a drift of 50, so the screen closes. A
			// leftward swipe is consumed without any action.
			if ( Math.abs( deltaYAbs ) < 250
					&& Math.abs( velocityX ) >= 200
					&& Math.abs( deltaXAbs ) >= 120 ) {
				if ( deltaXAbs > 0 ) {
					finish();
				}
				return true;
			}

			else if ( Math.abs( deltaXAbs ) < 250
					&& Math.abs( velocityY ) >= 200
					&& Math.abs( deltaYAbs ) >= 120 ) {
				return true;
			}

		} catch ( Exception e ) {

			FileLogger.logException( "onFling", e, this
					.getClass().getSimpleName() );

		}

		// Reached for every other gesture, and also after an exception has been logged.
		return false;
	}

	@Override
	public void onLongPress( MotionEvent e ) {

	}

	/**
	 * Shows the status bar by swapping the fullscreen flags, then schedules the reverse swap. Each
	 * call starts a new Timer.
	 */
	public void onToggleStatusbar( View sender ) {

		try {

			getWindow().addFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );

			new Timer().schedule( new TimerTask() {

				@Override
				public void run() {

					// Timer tasks run on a background thread, so the window flags are changed
					// through runOnUiThread.
					ScoreCard.this.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
							getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
						}
					} );

				}

			}, AppConstants.statusBarDelay );

		} catch ( Exception e ) {

			FileLogger.logException( "onToggleStatusbar", e, this
					.getClass().getSimpleName() );

		}

	}

	@Override
	public boolean onScroll( MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY ) {

		return false;
	}

	@Override
	public void onShowPress( MotionEvent e ) {

	}

	@Override
	public boolean onSingleTapUp( MotionEvent e ) {

		return false;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {

		if ( this.gestureDetector != null ) {
			this.gestureDetector.onTouchEvent( event );
		}
		// Always reports the event as handled, whether or not a detector exists.
		return true;
	}

	/**
	 * Reads the outer activity's items directly, so it shows whatever loadScoreCard last built.
	 */
	public class ScoreListAdapter extends BaseAdapter {

		public LayoutInflater inflater;

		public ScoreListAdapter( Context context ) {

			try {

				inflater = LayoutInflater
						.from( context );

			} catch ( Exception e ) {

				FileLogger.logException( "ListViewAdapter",
						e, ScoreListAdapter.class
								.getSimpleName() );
			}
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem( int position ) {

			// Returns the position index itself, not the ScoreItem.
			return position;
		}

		@Override
		public long getItemId( int position ) {

			return position;
		}

		@Override
		public View getView( int position, View convertView,
				ViewGroup parent ) {

			View v = null;

			try {

				// Reuses a recycled row view when the list supplies one, and inflates
				// score_card_child only otherwise.
				if ( convertView == null ) {
					v = inflater.inflate(
							R.layout.score_card_child, null, true );

				} else {
					v = convertView;
				}

				if ( v == null ) {
					return v;
				}

				final ScoreItem item = new ScoreItem();
				item.max = 0;
				item.progress = 0;

				ScoreItem ri = items.get( position );

				TextView tvCaption = (TextView) v.findViewById( R.id.textViewType );
				tvCaption.setText( ri.label );
				ProgressBar pb = (ProgressBar) v.findViewById( R.id.progressBar1 );
				// Max is set before progress so the new progress is not clamped against the bar's
				// old max. For example, max 12.7 becomes 12.
				pb.setMax( (int) ri.max );
				pb.setProgress( (int) ri.progress );

			} catch ( Exception e ) {

				FileLogger.logException( "getView", e,
						ScoreListAdapter.class.getSimpleName() );

			}

			// If an exception is logged, the view is returned as far as it was filled, and it can
			// be null.
			return v;

		}

	}

}
