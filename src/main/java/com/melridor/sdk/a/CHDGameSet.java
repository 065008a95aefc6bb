/*
 * Contract for setting an activity's screen direction, vertical or not.
 */
package com.melridor.sdk.a;

import android.app.Activity;

public interface CHDGameSet {
    void setScreebDirection(Activity activity, boolean isVertical);
}
