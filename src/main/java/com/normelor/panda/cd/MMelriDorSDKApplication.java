/*
 * Runs the base SDK application setup first, then fills a CHDGameConfig with app id, sign and game
 * id and hands it to CHDGameProxy.init with this application.
 */
package com.normelor.panda.cd;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.a.MelriDorSDKApplication;
import com.melridor.sdk.model.CHDGameConfig;

public class MMelriDorSDKApplication extends MelriDorSDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        CHDGameConfig config = new CHDGameConfig();
        config.setAppId("YOUR_APP_ID");
        config.setAppSign("YOUR_APP_SIGN");
        config.setgId("YOUR_GAME_ID");
        CHDGameProxy.init(this, config);
    }
}
