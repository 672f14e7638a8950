/*
 * Activity-style callbacks that GLifeCycle forwards to each registered listener in list order,
 * each with the context stored at onCreate. U8 implements them by calling U8SDK.
 */
package com.obbetor.lifecycle;

import android.content.Context;
import android.content.Intent;

/**
 * @className: IGLifeCycle
 * @classDescription: 接口生命周期
 */
public interface IGLifeCycle {


    void onCreate(Context activity);

    void onDestroy(Context activity);

    void onPause(Context activity);

    void onResume(Context activity);

    void onStart(Context activity);

    void onStop(Context activity);

    void onRestart(Context activity);

    void onNewIntent(Context activity,Intent intent);

    void onActivityResult(Context activity,int requestCode, int resultCode, Intent data);
}
