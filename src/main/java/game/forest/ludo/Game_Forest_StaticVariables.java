/*
 * Keeps the one sound player that every game screen shares, created lazily by the first activity.
 */
package game.forest.ludo;

import android.content.Context;

/**
 * State shared by every activity and board view.
 */
public class Game_Forest_StaticVariables {

    static Game_Forest_SoundUtil soundUtil;

    /**
     * Every activity calls this in onCreate; the pool is made once, on the application context.
     */
    public static void initSoundPool(Context context) {
        // The null check means later calls keep the first pool and ignore the context they pass.
        if (soundUtil == null) {
            soundUtil = new Game_Forest_SoundUtil(context);
        }
    }
}
