/*
 * Loads four raw sounds into one SoundPool when constructed, then plays them by number at a given
 * volume.
 */
package game.forest.ludo;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the game's four short sounds through one SoundPool: 1 a dice face change, 2 the dice
 * settling, 3 a token step, 4 a snake or ladder jump.
 */
public class Game_Forest_SoundUtil {

    /**
     * At most four sounds can play at the same time.
     */
    SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    /**
     * The array has size 5 so that sound numbers 1 to 4 index it directly; slot 0 is never loaded.
     */
    int[] soundIds = new int[5];

    public Game_Forest_SoundUtil(Context context) {
        soundIds[1] = soundPool.load(context, R.raw.dice_face, 1);
        soundIds[2] = soundPool.load(context, R.raw.dice_settle, 1);
        soundIds[3] = soundPool.load(context, R.raw.step, 1);
        soundIds[4] = soundPool.load(context, R.raw.jump, 1);
    }

    public void playSound(int sound, float volume) {
        // Priority 1, no loop, normal rate. A sound number above 4 or below 0 throws an array
        // index error.
        soundPool.play(soundIds[sound], volume, volume, 1, 0, 1f);
    }
}
