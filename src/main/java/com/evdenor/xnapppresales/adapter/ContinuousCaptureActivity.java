/*
 * Runs a camera barcode scanner that plays a sound for each decoded code and, in the default scan
 * mode 0, hands the first code back to the calling activity as the SCAN_RESULT extra and then
 * closes. onCreate reads the scan mode from an int intent extra, inflates the layout and starts
 * continuous decoding with the shared callback. Lifecycle and button handlers pause and resume the
 * scanner view, and triggerScan asks for one more decode through the same callback.
 */
package com.evdenor.xnapppresales.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.evdenor.xnappsales.ulph.R;

import java.util.List;

import app.util.FileLogger;

public class ContinuousCaptureActivity extends Activity {

    public DecoratedBarcodeView barcodeView;

    {
        // The current time is read here but its value is not kept.
        System.currentTimeMillis();
    }

    /**
     * Called by the scanner view for each decode. Results with null text are ignored, and any
     * exception is logged instead of leaving the camera callback.
     */
    public BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            try {
                if (result.getText() != null) {
                    // A new player is created for each result, and its completion listener resets
                    // and releases it.
                    mediaPlayer = MediaPlayer.create(ContinuousCaptureActivity.this, R.raw.s1);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                    // Only mode 0 ends the scan. In any other mode decoding goes on, and each code
                    // just plays the sound.
                    if (scanMode == 0) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("SCAN_RESULT", result.getText());
                        // The result is set before finish so that the caller receives it with
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }
                }
            } catch(Exception ex) {
            FileLogger.logException("Exception in Barcode result ", ex, getClass().getSimpleName());
        }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
    public MediaPlayer mediaPlayer;
    public int scanMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanMode = getIntent().getIntExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);

        setContentView(R.layout.continuous_scan);

        barcodeView =  findViewById(R.id.barcode_scanner);
        barcodeView.decodeContinuous(callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first, and only keys it does not handle reach the default
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera while the activity is not in the foreground, and onResume starts it
        // again.
        barcodeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    public void pause(View view) {
        barcodeView.pause();
    }

    public void resume(View view) {
        barcodeView.resume();
    }

    public void triggerScan(View view) {
        // Uses the same callback as continuous decoding, so in mode 0 a single decode also returns
        // the code and finishes.
        barcodeView.decodeSingle(callback);
    }

}
