package com.xy.common.xysdk.ui;

import android.app.Activity;

/**
 * An SDK screen on which the float ball stays hidden (XYFloatingItems names it, with the classic
 * login dialog, in the ball's activity filter).
 */
public class FloatActivity extends Activity {
}
