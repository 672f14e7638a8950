/*
 * Loads a channel-specific IGSdk implementation by reflection and connects it to GPlatform by
 * message name. init takes the current Activity from GLifeCycle and reads its "channel" meta-data.
 * It then instantiates com.obbetor.channel.<channel>, clears GPlatform, and, if loading worked,
 * calls the implementation's init and registers one handler per name. Most handlers move the call
 * to the UI thread and return null, while Device, Update and Custom call the implementation on the
 * caller's thread and return its JSON. The on* methods send results the other way through
 * GPlatform.sendMessage.
 */
package com.obbetor.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obbetor.lifecycle.GLifeCycle;
import com.obbetor.platform.GPlatform;
import com.obbetor.platform.IGPlatform;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GSdk extends HashMap<String,IGSdk>
{
    private static final String TAG = "GSdk";

    protected static GSdk instance;

    /**
     * Set only after a successful load. The handlers capture the local variable of the same name
     * inside init, not this field.
     */
    protected IGSdk sdk;

    public static GSdk getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (instance == null) {
            instance = new GSdk();
        }
        return instance;
    }

    private GSdk() {

    }

    public void init() {
        // The lifecycle context must be an Activity, since runOnUiThread is called on it. A failed
        // cast is not caught, because the catch below handles only NameNotFoundException.
        final Activity context = (Activity) GLifeCycle.getInstance().getContext();
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value picks the class, e.g. channel "abc" loads com.obbetor.channel.abc.
            // A missing key yields "com.obbetor.channel.null", which fails to load.
            final String channel = applicationInfo.metaData.getString("channel");
            IGSdk sdk = createInstance(IGSdk.class,"com.obbetor.channel." + channel);
            // Runs before the null check, so it happens even when loading fails, and then no
            // handlers are registered.
            GPlatform.getInstance().clear();
            if (sdk == null) {
                return;
            }
            this.sdk = sdk;
            // The implementation's init finishes before any of the handlers below are registered.
            this.sdk.init();
            // Each void handler posts its call to the Activity's UI thread and returns null at
            // once. The sender gets no result, and the call may run after receiveMessage has
            // returned.
            GPlatform.getInstance().put("Login", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.login(message);
                        }
                    });

                    return null;
                }
            });
            GPlatform.getInstance().put("SwitchLogin", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.switchLogin(message);
                        }
                    });
                    return null;
                }
            });
            GPlatform.getInstance().put("ShowAccountCenter", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.showAccountCenter(message);
                        }
                    });
                    return null;
                }
            });
            GPlatform.getInstance().put("SubmitExtraData", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.submitExtraData(message);
                        }
                    });
                    return null;
                }
            });
            GPlatform.getInstance().put("Logout", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.logout(message);
                        }
                    });
                    return null;
                }
            });
            GPlatform.getInstance().put("Exit", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.exit(message);
                        }
                    });
                    return null;
                }
            });
            GPlatform.getInstance().put("Pay", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.pay(message);
                        }
                    });
                    return null;
                }
            });
            GPlatform.getInstance().put("Share", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.share(message);
                        }
                    });
                    return null;
                }
            });
            GPlatform.getInstance().put("LogEvent", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.logEvent(message);
                        }
                    });
                    return null;
                }
            });
            GPlatform.getInstance().put("UserData", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.userData(message);
                        }
                    });
                    return null;
                }
            });
            GPlatform.getInstance().put("RequestURL", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(final JSONObject message) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdk.requestURL(message);
                        }
                    });

                    return null;
                }
            });
            // Device and Update run synchronously on the calling thread and return the
            // implementation's JSON directly.
            GPlatform.getInstance().put("Device", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(JSONObject object) {
                    return sdk.device(object);
                }
            });

            GPlatform.getInstance().put("Update", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(JSONObject object) {
                    return sdk.update(object);
                }
            });

            GPlatform.getInstance().put("Custom", new IGPlatform() {
                @Override
                public JSONObject receiveMessage(JSONObject object) {
                    try {
                        // The message needs a string "Head" field. For {"Head":"x",...} the call
                        // is custom("x", message). A missing field throws, prints the trace and
                        // returns null.
                        String head = object.getString("Head");
                        return sdk.custom(head,object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // Only a package lookup failure ends here. Other exceptions, such as a missing
            // meta-data bundle, propagate out of init.
            e.printStackTrace();
        }
    }

    /**
     * Builds className through its public no-arg constructor. Returns null on any failure: missing
     * class, inaccessible constructor, constructor exception, or an object that is not a clazz.
     */
    protected <T> T createInstance(Class<T> clazz, String className) {
        try {
            Object object = Class.forName(className).newInstance();
            if (clazz.isInstance(object)) {
                // isInstance has just confirmed the type, so this unchecked cast cannot fail at
                // run time.
                return (T) object;
            }
            // Reached when the object was built but is not a clazz. The exception is caught just
            // below, so the method returns null.
            throw new Exception("对象跟字节码不兼容");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onLoginResult(JSONObject object) {
        // Outgoing names mostly match the incoming handler names, but an account switch goes out
        // as "SwitchAccount" while requests come in as "SwitchLogin".
        GPlatform.getInstance().sendMessage("Login",object);
    }

    public void onSwitchAccount(JSONObject object) {
        GPlatform.getInstance().sendMessage("SwitchAccount",object);
    }

    public void onLogout(JSONObject object) {
        GPlatform.getInstance().sendMessage("Logout",object);
    }

    public void onPayResult(JSONObject object) {
        GPlatform.getInstance().sendMessage("Pay",object);
    }

    public void onLogEvent(JSONObject object) {
        GPlatform.getInstance().sendMessage("LogEvent",object);
    }

    public void onUpdateUrl(String downUrl) {
        // Wraps the URL as {"Url": downUrl} and sends it under "Update". If put throws, the trace
        // is printed and nothing is sent.
        JSONObject object = new JSONObject();
        try {
            object.put("Url",downUrl);
            GPlatform.getInstance().sendMessage("Update",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
