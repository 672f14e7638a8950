/*
 * Runs the game's Activity under Robolectric. It registers itself as GPlatform's receiver, hands
 * each lifecycle callback to GLifeCycle and records every SDK result in results. Permission
 * answers are not passed to GLifeCycle; they become a "Permissions" result in the same list.
 */
package com.obbetor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obbetor.lifecycle.GLifeCycle;
import com.obbetor.platform.GPlatform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The example host: a game's Activity that starts the SDK through GLifeCycle, forwards its lifecycle,
 * and prints each result the SDK sends through GPlatform.
 */
public class GameActivity extends Activity implements GPlatform.Receiver {
    /** Each result as "Name {json}", in the order it came. */
    public final List<String> results = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is set before GLifeCycle.onCreate, so a result the SDK sends while it
        // starts is already recorded.
        GPlatform.getInstance().setReceiver(this);
        GLifeCycle.getInstance().onCreate(this);
    }

    @Override
    public void onMessage(String name, JSONObject message) {
        // JSONObject's toString gives compact JSON, so an empty result reads "Update {}".
        String line = name + " " + message;
        results.add(line);
        System.out.println("[game] <- " + line);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GLifeCycle.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GLifeCycle.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GLifeCycle.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GLifeCycle.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GLifeCycle.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GLifeCycle.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GLifeCycle.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the SDK gets the same request code, result code and data.
        GLifeCycle.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The arrays are stored as their Arrays.toString text, such as "[0, 0]" for two grants,
        // not as JSON arrays.
        JSONObject answer = new JSONObject();
        try {
            answer.put("requestCode", requestCode);
            answer.put("permissions", Arrays.toString(permissions));
            answer.put("grantResults", Arrays.toString(grantResults));
        } catch (JSONException ignored) {
        }
        // Going through onMessage records the answer in results like an SDK result, though it
        // never passes through GPlatform.
        onMessage("Permissions", answer);
    }
}
