/*
 * Shows a full-screen interstitial ad between screens in the free version, then hands control back
 * through a caller-supplied callback. run() stores the callback in a static field and starts the
 * activity. onCreate requests the ad and shows the wait view. The ad listener shows the ad once it
 * loads, and on a load failure or when the ad is closed it finishes and calls the callback; back
 * does the same. Because the callback is static, each run() call in the free path replaces the
 * previous one.
 */
package game.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.o0.game.railroad.app.R;

public class SplashActivity extends Activity {
    static final int RC_REQUEST = 0;
    static final String TAG = "@@@SplashActivity";

    public Handler mHandler;

    public com.google.android.gms.ads.InterstitialAd mInterstitial;
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            // The ad is shown as soon as it loads. The wait screen stays up until loading succeeds
            // or fails.
            // Not after back has closed the splash: the close listener has already run then.
            if (!isFinishing())
                mInterstitial.show();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            if (isFinishing())
                return; // back has already closed the splash and run the listener
            finish();
            if (mOnCloseListener != null)
                mOnCloseListener.onClose();
        }

        @Override
        public void onAdClosed() {
            // Dismissing the ad ends the splash and resumes the caller's flow.
            finish();
            if (mOnCloseListener != null)
                mOnCloseListener.onClose();
        }
    };


    /**
     * Static because run() is static and has no instance; the new activity instance reads it from
     * here.
     */
    private static OnCloseListener mOnCloseListener = null;

    public interface OnCloseListener {
        public void onClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log("Start Creating Splash Activity...");

        mHandler = new Handler();

        setContentView(R.layout.activity_splash);

        mInterstitial = new InterstitialAd(this);
        // Set the ad unit ID for the interstitial ad you want to load
        mInterstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        mInterstitial.setAdListener(mAdListener);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        mInterstitial.loadAd(adRequest);

        // let's start waiting
        setWaitScreen(true);
    }

    /**
     * Modal message with one OK button whose null listener just dismisses the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        log("Showing alert dialog: " + message);
        bld.create().show();
    }

    public static void log(String message) {
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Takes the method name at index 3 of the current thread's stack trace, so the line reads
        // "name() -> message".
        StackTraceElement element = stackTraceElements[3];
        String methodName = element.getMethodName();

        Log.d(TAG, methodName + "() -> " + message);
    }

    void setWaitScreen(boolean set) {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        findViewById(R.id.screen_wait).setVisibility(set ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After this finish(), the ad listener's isFinishing() checks stop it from showing the ad
        // or calling the callback again.
        finish();
        if (mOnCloseListener != null)
            mOnCloseListener.onClose();
    }


    public static void run(Context context, OnCloseListener onCloseListener) {
        // The ad appears only in the free version while the ad_removed preference is false;
        // otherwise the callback runs at once on the calling thread and no activity starts.
        if ((App.isFreeVersion() && !Prefs.ad_removed.get())) {
            mOnCloseListener = onCloseListener;
            context.startActivity(new Intent(App.inst.getApplicationContext(), SplashActivity.class));
        } else {
            onCloseListener.onClose();
        }
    }
}
