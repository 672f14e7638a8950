package com.obbetor.platform;

import org.json.JSONObject;

/**
 * @className: IGPlatform
 * @classDescription: 平台消息处理接口
 */
public interface IGPlatform {
    JSONObject receiveMessage(JSONObject message);
}
