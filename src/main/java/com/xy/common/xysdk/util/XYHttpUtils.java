/*
 * Runs HTTP POST and GET requests on a new thread per call and delivers the results through a
 * Handler to the AsyncHttpCallBack given at construction. Each instance is bound to one
 * NetWorkAction, whose functionName is appended to the request path. POST bodies are parsed as
 * JSON into a Bean with ret, msg and data; GET bodies reach the callback as a raw string. Failures
 * arrive as FAILED_MSG and are shown as a Toast, and the progress indicator shown before a request
 * is dismissed after each handled message.
 */
package com.xy.common.xysdk.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.xy.common.xysdk.network.NetworkConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class XYHttpUtils<T> {
	public static final String HOST = "http://service.example";

	/**
	 * Both timeouts are in milliseconds, 20 s each, and apply to the POST and GET paths alike.
	 */
	public static final int CONNECT_TIME_OUT = 20000;

	public static final int READ_TIME_OUT = 20000;

	/**
	 * Message codes passed from the worker threads to the handler; every message carries a String
	 * in obj.
	 */
	public static final int SUCCESS_POST_MSG = 1;
	public static final int SUCCESS_GET_MSG = 2;
	public static final int FAILED_MSG = 3;

	private AsyncHttpCallBack<T> mCallBack = null;

	private NetWorkAction action = null;

	public XYHttpUtils(AsyncHttpCallBack<T> listener, NetWorkAction action) {
		this.action = action;
		this.mCallBack = listener;
	}

	/**
	 * The no-arg Handler binds to the Looper of the thread constructing this object and throws if
	 * there is none, so the callbacks and the Toast run on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String data = (String) msg.obj;
			switch (msg.what) {
			case SUCCESS_GET_MSG:
				mCallBack.onSuccess(action, data);
				break;
			case SUCCESS_POST_MSG:
				Logger.d("xy", "data:" + data);
				Bean bean = new Bean();
				JSONObject obj;
				try {
					// A body such as {"ret":0,"msg":"ok","data":{}} yields a Bean with ret 0 and
					// msg "ok"; malformed JSON or a missing key throws and is turned into a
					// FAILED_MSG instead of onSuccess.
					obj = new JSONObject(data);
					bean.setRet(obj.getInt("ret"));
					bean.setMsg(obj.get("msg").toString());
					bean.setData(obj.get("data"));
				} catch (JSONException e) {
					e.printStackTrace();
					Message failed = new Message();
					failed.what = FAILED_MSG;
					failed.obj = "http connet failed JSONException:" + e.getMessage();
					handler.sendMessage(failed);
					break;
				}
				mCallBack.onSuccess(action, bean);
				break;
			case FAILED_MSG:
				// An empty error text falls back to the fixed timeout text; otherwise the error
				// text itself is shown.
				Toast toast = Toast.makeText(BaseAnchorImpl.sAppContext, StringUtils.isEmpty(msg.obj.toString()) ?
						"网络连接超时..." : msg.obj.toString(), Toast.LENGTH_SHORT);
				toast.show();
				break;
			default:
				break;
			}
			// Runs after every message type, including the JSON failure case, which triggers a
			// second dismissal when its FAILED_MSG arrives.
			YpfUtils.dismissProgress();
		};
	};

	private void doPost(final String path,
			final Map<String, String> params) {
		new Thread(new Runnable() {
			public void run() {
				HttpClient httpClient = null;
				try {

					// An empty path or a null map ends the thread without sending any message, so
					// no callback runs.
					if (StringUtils.isEmpty(path) || params == null) {
						return;
					}

					Iterator<Entry<String, String>> iterator = params.entrySet()
							.iterator();
					List<NameValuePair> nvp = new ArrayList<NameValuePair>();
					while (iterator.hasNext()) {
						Entry<String, String> entry = iterator.next();
						nvp.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
					httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							CONNECT_TIME_OUT);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, READ_TIME_OUT);

					// The target is NetworkConfig.resolve applied to path plus functionName, e.g.
					// path "api/" and functionName "login" give resolve("api/login").
					HttpUriRequest httpRequest = new HttpPost(NetworkConfig.resolve(path
							+ action.functionName));
					// An empty map sends a POST with no body.
					if (!nvp.isEmpty()) {
						UrlEncodedFormEntity entity;
						entity = new UrlEncodedFormEntity(nvp);
						((HttpPost) httpRequest).setEntity(entity);

					}
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// Only status 200 counts as success; e.g. 500 becomes "http connet
					// failed:500". A 200 with no entity sends no message.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						if (httpEntity != null) {
							InputStream iStream;
							iStream = httpEntity.getContent();

							BufferedReader br = new BufferedReader(
									new InputStreamReader(iStream, "UTF-8"));

							StringBuilder sb = new StringBuilder();
							String data = null;
							// readLine drops line breaks, so lines are joined with no separator
							// before the trim.
							while ((data = br.readLine()) != null)
								sb.append(data);
							br.close();
							String strResult = sb.toString().trim();
							Message msg = new Message();
							msg.what = SUCCESS_POST_MSG;
							msg.obj = strResult;
							handler.sendMessage(msg);
							return;
						}
					} else {
						Logger.e("xy", "code:" + httpResponse.getStatusLine().getStatusCode() + "," + httpResponse);
						Message msg = new Message();
						msg.what = FAILED_MSG;
						msg.obj = "http connet failed:"
								+ httpResponse.getStatusLine().getStatusCode();
						handler.sendMessage(msg);
					}

				} catch (UnsupportedEncodingException e) {
					Message msg = new Message();
					msg.what = FAILED_MSG;
					msg.obj = "http connet failed UnsupportedEncodingException:" + e.getMessage();
					handler.sendMessage(msg);
				} catch (IllegalStateException e) {
					Message msg = new Message();
					msg.what = FAILED_MSG;
					msg.obj = "http connet failed IllegalStateException:" + e.getMessage();
					handler.sendMessage(msg);
				} catch (IOException e) {
					Message msg = new Message();
					msg.what = FAILED_MSG;
					msg.obj = "http connet failed IOException:" + e.getMessage();
					handler.sendMessage(msg);
				} finally {
					if (httpClient != null) {
						// Shuts the client down after each request; no connection is reused
						// between calls.
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		}).start();
	}

	public void doPostRequest(String path, final Map<String, String> paramss) {
		YpfUtils.showProgress(action);
		// Progress is always shown here; the overload below shows it only when needProgress is
		// true, while the handler dismisses it either way.
		doPost(path, paramss);
	}

	public void doPostRequest(String path, final Map<String, String> paramss, boolean needProgress) {
		if(needProgress){
			YpfUtils.showProgress(action);
		}
		doPost(path, paramss);
	}


	public void doGetRequest(String path,
			HashMap<String, String> paramss) {
		// Returns before showing progress or starting a thread when path is empty or params is
		// null or empty.
		if(StringUtils.isEmpty(path) || paramss == null||paramss.size() ==0){
			return;
		}

		final StringBuffer sb = new StringBuffer();
		sb.append(path);
		sb.append(action.functionName);
		Set<Entry<String, String>> set = paramss.entrySet();
		Iterator<Entry<String, String>> itor = set.iterator();
		// Pairs follow an "&", never a "?"; values go through Uri.encode but keys do not. E.g.
		// path "P", functionName "F" and {k:"a b"} build "PF&k=a%20b" once the trailing "&" is
		// removed below.
		sb.append("&");
		while (itor.hasNext()) {
			Entry<String, String> entry = itor.next();
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(Uri.encode(entry.getValue()));
			sb.append("&");
		}
		// The loop always ends with "&" for a non-empty map, so this check removes it.
		if (sb.lastIndexOf("&") == sb.length() - 1) {
			sb.deleteCharAt(sb.length() - 1);
		}

		YpfUtils.showProgress(action);
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(NetworkConfig.resolve(sb.toString()));
					Logger.d("get url:" + sb.toString());
					// 获取网络链接对象
					conn = (HttpURLConnection) url
							.openConnection();
					// 设置链接方法
					conn.setRequestMethod("GET");
					// 设置链接超时时间
					conn.setConnectTimeout(CONNECT_TIME_OUT);
					conn.setReadTimeout(READ_TIME_OUT);
					conn.setDoOutput(false);
					// 读取响应内容的缓冲
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					int code = conn.getResponseCode();
					Logger.d("url:" + sb.toString()
							+ " ,responseCode=" + code);
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						int len = 0;
						// Reads one byte at a time into the buffer until the end of the stream.
						while ((len = in.read()) != -1) {
							bout.write(len);
						}
						in.close();
						bout.flush();

						byte[] temp = bout.toByteArray();
						String data = null;
						// Decodes with the platform default charset, which is UTF-8 on Android.
						data = new String(temp, 0, temp.length);
						Message msg = new Message();
						msg.what = SUCCESS_GET_MSG;
						msg.obj = data;
						handler.sendMessage(msg);
						return;
					}else{
						// Any status other than 200 becomes a FAILED_MSG carrying the code.
						Message msg = new Message();
						msg.what = FAILED_MSG;
						msg.obj = "http connet failed:"
								+code;
						handler.sendMessage(msg);
					}
				} catch (UnsupportedEncodingException e) {
					Message msg = new Message();
					msg.what = FAILED_MSG;
					msg.obj = "http connet failed UnsupportedEncodingException:" + e.getMessage();
					handler.sendMessage(msg);
				} catch (IllegalStateException e) {
					Message msg = new Message();
					msg.what = FAILED_MSG;
					msg.obj = "http connet failed IllegalStateException:" + e.getMessage();
					handler.sendMessage(msg);
				} catch (IOException e) {
					Message msg = new Message();
					msg.what = FAILED_MSG;
					msg.obj = "http connet failed IOException:" + e.getMessage();
					handler.sendMessage(msg);
				} finally {
					if (conn != null) {
						// Disconnects after every request, whatever the outcome.
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
