package standin;

import android.util.Log;

import com.normelor.panda.java.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side (the engine's C++ game, not rebuilt): logs each call that
 * Java makes into it under the tag "game", so a run sees what the game was handed.
 */
@Implements(utils.class)
public class ShadowGameNative {
    static final String TAG = "game";

    @Implementation
    protected static void paydone(int price, String token) {
        Log.i(TAG, "paydone " + price + " " + token);
    }

    @Implementation
    protected static void gotologin() {
        Log.i(TAG, "gotologin");
    }

    @Implementation
    protected static void gamelogin(String ouid, String token, String uname, String date) {
        Log.i(TAG, "gamelogin " + ouid + " " + token + " " + uname + " " + date);
    }
}
