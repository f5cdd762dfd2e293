/*
 * Screen for a two-player game. onCreate prepares the shared sound pool, drops the title bar,
 * inflates the layout, raises the static play flag and requests a banner ad. The Back key is
 * intercepted and routed to a Yes/No dialog, and only Yes clears play and closes the screen.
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

public class Game_Forest_TwoPlayerGameActivity extends Activity {

    /**
     * The flag is static, so it is shared by every instance of this class and outlives any single
     * screen.
     */
    protected static Boolean play;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Game_Forest_StaticVariables.initSoundPool(getApplicationContext());
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_forest_snack_two_player);

        // Reset on every create, so a screen reopened after a Yes exit starts with play true
        // again.
        play = true;
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByBackKey();

                // Returning true consumes Back, so the default Activity close is skipped and the
                // dialog is the only way out by that key.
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
                                        // Cleared before finish so code polling play sees false as
                                        // the screen closes.
                                        play=false;
                                        finish();

                                    }
                                })

                        .setNegativeButton("No",

                                new DialogInterface.OnClickListener() {
                                    // No has an empty handler; the dialog dismisses itself and the
                                    // game simply continues.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .show();
    }
}
