package com.u8.sdk.plugin;

import android.os.Handler;
import android.os.Message;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.MyLogger;
import com.u8.sdk.utils.ToastUtil;
import com.u8.sdk.verify.U8Verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外API封装类
 */
public class U8Pay {
	/**
	 * Created lazily on the first getInstance call and never replaced afterwards.
	 */
	private static U8Pay instance;
	private IPay payPlugin;

    private U8Pay(){

    }

	public static U8Pay getInstance(){
		if (instance == null) {
			instance = new U8Pay();
		}
		return instance;
	}

    public void init(){
        // Until init runs, payPlugin stays null, so isSupport returns false and pay returns
        // without doing anything.
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(PluginFactory.TYPE_PAY);
    }
    
    public boolean isSupport(String methodName){
    	if(this.payPlugin == null){
    		return false;
    	}else{
    		return payPlugin.isSupportMethod(methodName);
    	}
    }

    PayParams payParams = null;
    Handler mHandler ;
    String orderId;
    // 从服务端获取订单号，成功后交给 mHandler 发起支付；每次支付有自己的参数和 mHandler
    Runnable orderIdRunnable(final PayParams payParams, final Handler mHandler) { return new Runnable() {
		
		@Override
		public void run() {
			try {
				// Runs on the worker thread that runThread starts, never on the caller's thread.
				String orderIdJson =U8Verify.getOrderId(payParams.getMap(payParams));
				MyLogger.LHLog().d("orderIdJson:"+orderIdJson);
				if (orderIdJson!= null && orderIdJson.length()!=0) {
					JSONObject jo=new JSONObject(orderIdJson);
					MyLogger.LHLog().d("jo:"+jo);
					// The order id is nested one level down, as {"data": {"orderId": ...}}.
					// Reading data as a string and parsing it again accepts both a JSON-encoded
					// string and a plain object.
					String data = jo.getString("data");
					JSONObject jd=new JSONObject(data);
					String orderId = jd.getString("orderId");
					MyLogger.LHLog().d("orderId:"+orderId);
					payParams.setOrderID(orderId);
					Message msg = new Message();
					msg.obj = orderId;
					// mHandler hands the order id back to the thread that called pay.
					mHandler.sendMessage(msg);
				} else {
					ToastUtil.showToastInUiThread(U8SDK.getInstance().getContext(), "网络异常获取订单失败，请稍后再试");
					MyLogger.LHLog().d("xOrderId is "+ orderId);
					mHandler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key: the same toast, and the failure goes to the caller.
				e.printStackTrace();
				ToastUtil.showToastInUiThread(U8SDK.getInstance().getContext(), "网络异常获取订单失败，请稍后再试");
				mHandler.sendEmptyMessage(0);
			}
		}
	}; }
    
    public void pay(final PayParams params) throws JSONException{
		if (this.payPlugin == null) {

            return;
        }
		payParams = params;
		runThread();
    }

	private void runThread() {
		// A Handler built with no Looper uses the current thread's Looper, so pay must be called
		// from a Looper thread such as the main thread.
		final PayParams params = payParams;
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String xorderid = (String) msg.obj;
				if (xorderid == null) {
					// No order id: the pay result tells the game that the payment did not start.
					U8SDK.getInstance().onPayResult(failure("网络异常获取订单失败，请稍后再试"));
					return;
				}
				params.setOrderID(xorderid);
				if (payPlugin != null) {
					payPlugin.pay(params);
				}
			}
		};
		new Thread(orderIdRunnable(params, mHandler)).start();
	}

	/**
	 * The pay result of a payment that could not start (no order id, or a pay message that could
	 * not be read): code -102 and the reason, as a failed payment reaches the game.
	 */
	public static JSONObject failure(String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", -102);
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void Payjson(JSONObject params) throws JSONException{
		if (this.payPlugin == null) {
			
			return;
		}
	}
}
