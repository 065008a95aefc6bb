package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's helper: only the call that ends the game's process.
 */
public class Cocos2dxHelper {

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
