package com.melridor.sdk.ui;

import android.app.Activity;

import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.callback.MelridorPayCallbackListener;

/**
 * Holds the game's listeners for the SDK's pages and callbacks.
 */
public class MelridorGameSdkBaseActivity extends Activity {
    public static MelridorLoginCallBackListener mMelridorLoginCallBackListener;
    public static MelridorPayCallbackListener mMelridorPayCallbackListener;
}
