/*
 * Screen for a game against the computer. It is built like the two-player screen: sound pool,
 * title bar removed, layout, play flag and banner ad. It also starts loading a full-screen
 * interstitial ad on create. Back opens a confirm dialog. Yes clears play, finishes the screen and
 * shows the interstitial only if it has loaded by then.
 */
package game.forest.ludo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Game_Forest_VsCompGameActivity extends Activity {

    /**
     * A separate static from the two-player screen's flag of the same name, so each screen's code
     * reads only its own.
     */
    protected static Boolean play;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Game_Forest_StaticVariables.initSoundPool(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_forest_snack_vs_comp);

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id is taken from a string resource and must be set before loadAd is called.
        mInterstitialAd.setAdUnitId(getString(R.string.ludointerstial));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts at creation so the ad has the whole game time to become ready before the
        // exit dialog needs it.
        mInterstitialAd.loadAd(adRequest);

        play = true;
        AdView mAdView = findViewById(R.id.adView);
        // A fresh request is built for the banner rather than reusing the interstitial's.
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);


    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByBackKey();

                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    protected void exitByBackKey() {

                new AlertDialog.Builder(this)
                        .setMessage("Do you want to exit game?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        play=false;
                                        // finish only asks the system to close the screen, so the
                                        // lines after it still run within this click.
                                        finish();
                                        // If loading has not finished or has failed, the screen
                                        // exits without any ad.
                                        if (mInterstitialAd.isLoaded()) {
                                            mInterstitialAd.show();
                                        }                                    }
                                })

                        .setNegativeButton("No",

                                new DialogInterface.OnClickListener() {
                                    // No leaves play, the screen and the pending interstitial
                                    // untouched.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .show();
    }


}
