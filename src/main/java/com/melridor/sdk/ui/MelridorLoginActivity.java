/*
 * Empty activity subclass; it adds nothing to the base's static listener fields.
 */
package com.melridor.sdk.ui;

public class MelridorLoginActivity extends MelridorGameSdkBaseActivity {
}
