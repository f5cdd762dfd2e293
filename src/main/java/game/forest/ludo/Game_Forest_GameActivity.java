/*
 * Hosts the single-player board. onCreate loads the shared sound pool, drops the title bar,
 * inflates the solitaire layout and raises the static play flag. Back opens a Yes/No dialog, and
 * only Yes lowers the flag and finishes the activity.
 */
package game.forest.ludo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class Game_Forest_GameActivity extends Activity {

    /**
     * Read by the solitaire view at each turn step: true from onCreate until exit is confirmed.
     */
    protected static Boolean play;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Game_Forest_StaticVariables.initSoundPool(getApplicationContext());
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_forest_snack_solitaire);

        // It is set on every create, so a game opened again after an earlier Yes starts with the
        // flag true.
        play = true;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByBackKey();

                // Returning true consumes Back, so the activity stays open until Yes is chosen in
                // the dialog.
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
                                // The flag is lowered before finish, so the board's next turn step
                                // sees false and stops moving.
                                play=false;
                                finish();
                            }
                        })
                .setNegativeButton("No", null)
                .show();
    }
}
