package com.obbetor.platform;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * @className: GPlatform
 * @classDescription: 游戏与SDK之间的消息平台。游戏发来的消息交给同名的处理者，SDK的结果交给游戏注册的接收者
 */
public class GPlatform extends HashMap<String, IGPlatform> {

    /**
     * The game's side: it receives every result the SDK sends.
     */
    public interface Receiver {
        void onMessage(String name, JSONObject message);
    }

    protected static GPlatform instance;

    protected Receiver receiver;

    public static GPlatform getInstance() {
        if (instance == null) {
            instance = new GPlatform();
        }
        return instance;
    }

    private GPlatform() {
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    /**
     * 游戏 -> SDK: the handler registered under name answers; an unknown name answers null.
     */
    public JSONObject receiveMessage(String name, JSONObject message) {
        IGPlatform handler = get(name);
        return handler == null ? null : handler.receiveMessage(message);
    }

    /**
     * SDK -> 游戏. The message may be null.
     */
    public void sendMessage(String name, JSONObject message) {
        if (receiver != null) {
            receiver.onMessage(name, message);
        }
    }
}
