/*
 * Shows a gift centre that fetches the latest gift bags or the user's claim record from the
 * server, decrypts each reply and shows the chosen list in one list view. switchBt stores the
 * selected tab in type, sends that tab's request and recolours the headers. Each list callback
 * checks type first, so a late reply for the other tab cannot replace the adapter now on screen.
 * Row actions arrive as messages through the shared XYHandler singleton, which this activity takes
 * over in onCreate and releases in onDestroy. handleMsg then either claims a gift or copies a
 * received code, and claiming a mobile-only gift first checks the account for a bound phone.
 */
package com.xy.common.xysdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.bean.XY2AESinfo;
import com.xy.common.xysdk.data.Adapter.GiftBagAdapter;
import com.xy.common.xysdk.data.Adapter.GiftReceiveAdapter;
import com.xy.common.xysdk.data.GiftBean;
import com.xy.common.xysdk.data.GiftReceiveListBean;
import com.xy.common.xysdk.data.ReceiveGiftBean;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.XYHandler;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gift centre with two tabs sharing one list view: the latest gift bags (CONFIG_LATEST_GIFTBAG)
 * and the claim record (CONFIG_GETTHERECORD). Each tab's response installs its own adapter while
 * its tab is the selected one.
 */
public class XYGiftActivity extends BaseControlActivity implements XYHandler.HandleMsgListener{

    private LinearLayout xyyou_lly_xygift_bg;
    private RelativeLayout xyyou_rl_xygift_bg;

    private ImageView xy_iv_close;
    private Button xy_lefttitle_head;
    private Button xy_righttitle_head;
    private TextView xyyou_gift_prompt;
    private View xy_leftline_head;
    private View xy_rightline_head;
    private ListView xy_lv_list;
    /**
     * Rows for the latest-gift tab; each successful reply replaces this with the list object
     * parsed from that reply.
     */
    private List<GiftBean.Gift> giftList = new ArrayList<>();
	private List<GiftReceiveListBean.Gift> receiveGiftList = new ArrayList<>();
    /**
     * These two constants are both the tab ids that switchBt takes and the Message.what codes that
     * handleMsg switches on.
     */
    public static final int CONFIG_LATEST_GIFTBAG = 0;
    public static final int CONFIG_GETTHERECORD = 1;
    /**
     * Selected tab; an int field starts at 0, which is CONFIG_LATEST_GIFTBAG, so the first
     * getGiftList reply gets past its guard before any tab is clicked.
     */
    private int type;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name through ResourcesId, so the names here
        // must match the resource names exactly.
        setContentView(ResourcesId.getResourcesId(this, "layout", "xyyou_activity_xygift"));

        // XYHandler keeps a single listener, so only the most recently created activity gets
        // messages; onDestroy clears it again.
        XYHandler.getInstance().setHandleMsgListener(this);
        mContext = this;
        xy_lefttitle_head = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xy_lefttitle_head"));
        xy_righttitle_head = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xy_righttitle_head"));
        xyyou_lly_xygift_bg = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_lly_xygift_bg"));
        xyyou_rl_xygift_bg = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_xygift_bg"));
        xy_iv_close = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_iv_close"));
        xyyou_gift_prompt = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_gift_prompt"));
        xy_leftline_head = findViewById(ResourcesId.getResourcesId(this, "id", "xy_leftline_head"));
        xy_rightline_head = findViewById(ResourcesId.getResourcesId(this, "id", "xy_rightline_head"));
        xy_lv_list = (ListView) findViewById(ResourcesId.getResourcesId(this, "id", "xy_lv_list"));

        initDatas();
    }

    @Override
    public void initDatas() {
        BordUtils.getBoder(this,xyyou_lly_xygift_bg,XYTheme.bigdialogbackgroundColorWidth,XYTheme.bigdialogbackgroundColorHeight,"xyyou2_bigdialogbackground.png");
       // The panel background is built from the theme's size, colour and corner radius.
       xyyou_rl_xygift_bg.setBackground(BordUtils.getBoder(this,xyyou_rl_xygift_bg,XYTheme.UIWidth,XYTheme.UIHeight,XYTheme.backgroundColor,XYTheme.UIRadius));
       BordUtils.customtextview(xyyou_gift_prompt,XYTheme.giftSize,XYTheme.supportColor);
       BordUtils.customtextview(xy_lefttitle_head,XYTheme.loginTipSize,XYTheme.mainColor);
       BordUtils.customtextview(xy_righttitle_head,XYTheme.loginTipSize,XYTheme.primaryColor);
        // The underline of the selected tab uses mainColor and the other uses supportColor; the
        // left tab starts selected, which matches type's default of 0.
        xy_leftline_head.setBackgroundColor(Color.parseColor(XYTheme.mainColor));
        xy_rightline_head.setBackgroundColor(Color.parseColor(XYTheme.supportColor));
        xy_iv_close.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_new_cloes.png"));
        // setListeners ends by requesting the gift list, so the first tab loads during onCreate
        // through initDatas and then setListeners.
        setListeners();

    }

    @Override
    public void setListeners() {
        xy_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYGiftActivity.this.finish();
            }
        });

      xy_lefttitle_head.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              switchBt(CONFIG_LATEST_GIFTBAG);
          }
      });

        xy_righttitle_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBt(CONFIG_GETTHERECORD);
            }
        });
        getGiftList();
    }

    /**
     * Sets type before sending the request so that the reply's guard accepts it. Clicking the tab
     * that is already open fetches its list again, and an unknown id does nothing.
     */
    protected void switchBt(int id) {
        switch (id) {
            case CONFIG_LATEST_GIFTBAG:
                type = CONFIG_LATEST_GIFTBAG;
                getGiftList();
                xyyou_gift_prompt.setText(getString(ResourcesId.getResourcesId(this, "string", "xyyou_gift_prompt_left")));
                xy_leftline_head.setBackgroundColor(Color.parseColor(XYTheme.mainColor));
                BordUtils.customtextview(xy_lefttitle_head,XYTheme.loginTipSize,XYTheme.mainColor);
                BordUtils.customtextview(xy_righttitle_head,XYTheme.loginTipSize,XYTheme.primaryColor);
                xy_rightline_head.setBackgroundColor(Color.parseColor(XYTheme.supportColor));
                break;
            case CONFIG_GETTHERECORD:
                type = CONFIG_GETTHERECORD;
                giftReceiveList();
                xyyou_gift_prompt.setText(getString(ResourcesId.getResourcesId(this, "string", "xyyou_gift_prompt_right")));
                BordUtils.customtextview(xy_lefttitle_head,XYTheme.loginTipSize,XYTheme.primaryColor);
                BordUtils.customtextview(xy_righttitle_head,XYTheme.loginTipSize,XYTheme.mainColor);
                xy_leftline_head.setBackgroundColor(Color.parseColor(XYTheme.supportColor));
                xy_rightline_head.setBackgroundColor(Color.parseColor(XYTheme.mainColor));
                break;
            default:
                break;
        }
    }

    public void getGiftList() {
        // The plain query holds token, uid, gid, bd_vid and design_id. It goes with the endpoint
        // to StringUtils.AESencryption, whose result is what Soul.loopGet requests.
        Soul.loopGet(StringUtils.AESencryption(this,new StringBuilder()
                        .append("token="+XYSdk.userInfo.token)
                        .append("&uid="+XYSdk.userInfo.id)
                        .append("&gid="+XYSdk.gameId)
                        .append("&bd_vid="+StringUtils.bdVid)
                        .append("&design_id="+StringUtils.desginId)
                ,"https://www.sdk.example/sdkv2/cdk/getGiftList"))
                .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>(){},this) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                        // Drops a reply that arrives after the user has switched to the record
                        // tab, so it cannot overwrite the record adapter.
                        if (type != CONFIG_LATEST_GIFTBAG) {
                            return;
                        }
                        XYCommonResp<XY2AESinfo> resp = response.body();
                        if (response.body().isSuccess()) {
                            // The payload comes in the result's o and t fields; once decrypted it
                            // is the JSON text for GiftBean.
                            String result = StringUtils.AESdecrypt(resp.result.o, resp.result.t);
                          GiftBean  giftBean = new Gson().fromJson(result, GiftBean.class);

                            List<GiftBean.Gift> mobileGifts = new ArrayList<>();
                            if (giftBean.giftList != null) {
                                giftList= giftBean.giftList;
                                for (int i=0;i<giftList.size();i++) {
                                    GiftBean.Gift gift = giftList.get(i);
                                    // Every row gets the claim label and the theme's button
                                    // colours here, because the adapter reads these display fields
                                    // from the bean.
                                    gift.isRedemption = "领取";
                                    gift.btTextColor = XYTheme.buttonColor;
                                    gift.btBackColor = XYTheme.mainColor;
                                    // isMobileCdk == 1 marks gifts that claimGift only releases to
                                    // accounts with a bound phone.
                                    if (gift.isMobileCdk == 1) {
                                        mobileGifts.add(gift);
                                    }
                                }
                                // mobileGifts is built from giftList, so this check always passes.
                                // Moving the mobile gifts to the end and then reversing puts them
                                // first, both groups in reverse order. For example, [A, B(m), C,
                                // D(m)] becomes [A, C, B, D] and then [D, B, C, A].
                                if (giftList.containsAll(mobileGifts)) {
                                    giftList.removeAll(mobileGifts);
                                    giftList.addAll(mobileGifts);
                                }
                                Collections.reverse(giftList);
                            } else { //清空列表
                                // A successful reply without a gift list still shows the server's
                                // message and empties the rows.
                                ToastUtil.showTipChoice(XYGiftActivity.this,response.body().msg,2);
                                giftList.clear();
                            }
                        }else {
                            giftList.clear();
                            ToastUtil.showTipChoice(XYGiftActivity.this,response.body().msg,2);
                        }
                        //创建适配器
                        GiftBagAdapter giftBagAdapter = new GiftBagAdapter(XYGiftActivity.this,giftList,0);
                        // A new adapter is set on every accepted reply, including the empty ones,
                        // so a failed fetch clears the rows of the previous tab.
                        xy_lv_list.setAdapter(giftBagAdapter);
                    }
                });
    }

    /**
     * Sends a claim for one gift; giftId is always added and sid only when it is not null. Unlike
     * the list fetches, this reply has no tab guard.
     */
    public void receiveGift(GiftBean.Gift mgift) {
        StringBuilder m = new StringBuilder();
        m.append("token="+XYSdk.userInfo.token);
        m.append("&uid="+XYSdk.userInfo.id);
        m.append("&gid="+XYSdk.gameId);
        m.append("&bd_vid="+StringUtils.bdVid);
        m.append("&design_id="+StringUtils.desginId);
        m.append("&giftId="+mgift.giftId);
        if (mgift.sid!=null) {
            m.append("&sid="+mgift.sid);
        }
        Soul.loopGet(StringUtils.AESencryption(this,m,"https://www.sdk.example/sdkv2/cdk/receiveGift"))
                .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>(){},this) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                        XYCommonResp<XY2AESinfo> resp = response.body();
                        if (response.body().isSuccess()) {
                            String result = StringUtils.AESdecrypt(resp.result.o, resp.result.t);
                            ReceiveGiftBean  receiveGiftBean = new Gson().fromJson(result, ReceiveGiftBean.class);
                            // A status of 0 switches to the record tab, which also fetches the
                            // record list again. Any other status leaves the tab as it is but
                            // still shows the server's message.
                            if (receiveGiftBean.status == 0) {
                                switchBt(CONFIG_GETTHERECORD);
                            }
                            // After a successful claim of a mobile-only gift, the shared
                            // StringUtils.tips flag is set to false.
                            if (mgift.isMobileCdk == 1) {
                                StringUtils.tips = false;
                            }
                            // Success and failure both show the server's msg; only the last
                            // argument of showTipChoice differs, 3 here and 2 on failure.
                            ToastUtil.showTipChoice(XYGiftActivity.this, response.body().msg,3);
                        }else {
                            ToastUtil.showTipChoice(XYGiftActivity.this,response.body().msg,2);
                        }
                    }
                });
    }

    /**
     * Fetches the claim record with the same base query as getGiftList and fills receiveGiftList.
     */
    public void giftReceiveList() {
        Soul.loopGet(StringUtils.AESencryption(this,new StringBuilder()
                        .append("token="+XYSdk.userInfo.token)
                        .append("&uid="+XYSdk.userInfo.id)
                        .append("&gid="+XYSdk.gameId)
                        .append("&bd_vid="+StringUtils.bdVid)
                        .append("&design_id="+StringUtils.desginId)
                , "https://www.sdk.example/sdkv2/cdk/giftReceiveList"))
                .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>(){},this) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                        // Ignores the reply once the user has gone back to the latest-gift tab.
                        if (type != CONFIG_GETTHERECORD) {
                            return;
                        }
                        XYCommonResp<XY2AESinfo> resp = response.body();

                        if (response.body().isSuccess()) {
                            String result = StringUtils.AESdecrypt(resp.result.o,resp.result.t);
                        GiftReceiveListBean giftReceiveListBean = new Gson().fromJson(result, GiftReceiveListBean.class);
                            if (giftReceiveListBean.giftList != null) {
                                receiveGiftList = giftReceiveListBean.giftList;
                                for (int i=0;i<receiveGiftList.size();i++) {
                                    GiftReceiveListBean.Gift gift = receiveGiftList.get(i);
                                    // Record rows get the copy label instead of the claim label,
                                    // and the same theme colours.
                                    gift.isRedemption = "复制";
                                    gift.btTextColor = XYTheme.buttonColor;
                                    gift.btBackColor = XYTheme.mainColor;
                                    LogUtils.i(gift.toString());
                                }
                            } else { //领取记录列表
                                // Unlike the gift tab, a success without a list clears the rows
                                // and shows no message.
                                receiveGiftList.clear();
                            }
                        }else {
                            receiveGiftList.clear();
                            ToastUtil.showTipChoice(XYGiftActivity.this,response.body().msg,2);
                        }
                        //创建适配器
                        GiftReceiveAdapter giftReceiveAdapter = new GiftReceiveAdapter(XYGiftActivity.this,receiveGiftList,1);
                        xy_lv_list.setAdapter(giftReceiveAdapter);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the singleton listener so that messages no longer reach this activity once it
        // is destroyed.
        XYHandler.getInstance().setHandleMsgListener(null);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case CONFIG_LATEST_GIFTBAG:
                Bundle mBundle = msg.getData();
                GiftBean.Gift mgift = (GiftBean.Gift) mBundle.getSerializable("gift");
                claimGift(mgift);
                break;
            case CONFIG_GETTHERECORD:
                Bundle mreceiveBundle = msg.getData();
                GiftReceiveListBean.Gift receivedGift = (GiftReceiveListBean.Gift)mreceiveBundle.getSerializable("bundle");
                StringUtils.copyText(receivedGift.giftCode,mContext);
                ToastUtil.showTipChoice(this,"礼包码已复制",3);
                break;
            default:
                break;
        }
    }

    /**
     * Gifts with isMobileCdk == 1 first query getUserStatus and read bindPhone from the decrypted
     * XY2AccountManagement. An empty or null number shows the bind-phone prompt; otherwise
     * receiveGift runs. If the status reply fails, nothing happens, and other gifts go to
     * receiveGift at once.
     */
    private void claimGift(GiftBean.Gift mgift) {
        if (mgift.isMobileCdk == 1) {
            Soul.loopGet(StringUtils.AESencryption(this,new StringBuilder().append("bd_vid="+StringUtils.bdVid)
                            .append("&design_id="+StringUtils.desginId).append("&token="+XYSdk.userInfo.token)
                            .append("&uid="+XYSdk.userInfo.id),"https://www.sdk.example/sdkv2/profile/getUserStatus"))
                    .execute(new XYJsonCallback<XYCommonResp<XY2AESinfo>>(new TypeToken<XYCommonResp<XY2AESinfo>>(){}
                            ,mContext) {
                        @Override
                        public void onSuccess(Response<XYCommonResp<XY2AESinfo>> response) {
                            XYCommonResp<XY2AESinfo> resp = response.body();
                            if (response.body().isSuccess()) {
                                String result = StringUtils.AESdecrypt(resp.result.o,resp.result.t);
                                XY2AccountManagement manage = new Gson().fromJson(result,XY2AccountManagement.class);
                                // TextUtils.equals(x, null) is true only when x is null, so this
                                // covers both a missing number and an empty one.
                                if (TextUtils.equals(manage.bindPhone,"") || TextUtils.equals(manage.bindPhone,null)) {
                                    ToastUtil.showTipChoice(mContext,"绑定手机后才能领取本礼包哦~",1);
                                } else {
                                    receiveGift(mgift);
                                }
                            }
                        }
                    });
        } else {
            receiveGift(mgift);
        }
    }

}
