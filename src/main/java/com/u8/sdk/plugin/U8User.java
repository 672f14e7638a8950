/*
 * Forwards account actions from the game (login, logout, account center, extra data, exit and the
 * rest) to a user plugin that init obtains from PluginFactory. init has to run before the other
 * calls are useful: until it does, or when the factory returns null, each forwarding method
 * returns without doing anything and isSupport answers false. One instance is shared through
 * getInstance.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IUser;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.UserData;
import com.u8.sdk.UserExtraData;

import org.json.JSONObject;

/**
 * 对外API封装类
 *
 */
public class U8User{

	String TAG = "U8User";
    private IUser userPlugin;
    
    private U8User(){
    }
    
	private static U8User instance;

    /**
     * This method is used to initialize the user plugin
     */
    public void init(){
		// Each call replaces the stored plugin, so a later null result turns every forwarding
		// method back into a no-op.
		this.userPlugin = (IUser) PluginFactory.getInstance().initPlugin(PluginFactory.TYPE_USER);
    }

    public static U8User getInstance(){
    	// The instance is created lazily without locking and then reused by every later call.
    	if (instance == null) {
    		instance = new U8User();
    	}
    	return instance;
    }
    
    /**
     * With no plugin this logs at debug level and returns false; otherwise the plugin alone
     * decides.
     */
    public boolean isSupport(String methodName){
    	if(this.userPlugin == null){
            Log.d(TAG,"======userPlugin == null");

    		return false;
    	}else{
    		return userPlugin.isSupportMethod(methodName);
    	}
    }
    
    public void login(){
    	if(this.userPlugin == null){
            // Only this overload logs an error when the plugin is missing; the other methods
            // return silently.
            Log.e(TAG,"======userPlugin == null");
    		return;
    	}
    	userPlugin.login();
        // This is logged only after the plugin's login call returns.
        Log.d(TAG,"======userPlugin is !=null");

    }
    
    public void login(final String customParams){
    	if(this.userPlugin == null){
    		return;
    	}
		// The overload with a parameter goes to loginCustom, not to login.
		userPlugin.loginCustom(customParams);
    }

	public void customerservice(final UserData userData){
		if(this.userPlugin == null){
			return;
		}
		userPlugin.customerservice(userData);
	}

	public void logEvent(String eventName){
    	if(this.userPlugin == null){
    		return;
    	}
		userPlugin.logEvent(eventName);
    }

	public void requestUpdateUrl(){
		if(this.userPlugin == null){
			return;
		}
		userPlugin.requestUpdateUrl();
	}
    
    public void onGameStateChange(int curState,int preState){
    	if(this.userPlugin == null){
    		return;
    	}		
		userPlugin.onGameStateChange(curState, preState);
    }
    
    public void registerCustom(final String customParams){
    	if(this.userPlugin == null){
    		return;
    	}
		userPlugin.registerCustom(customParams);
    }
    
    public void bindEmail(final String customParams){
    	if(this.userPlugin == null){
    		return;
    	}		
    	userPlugin.bindEmail(customParams);
    }
    
    public void switchLogin(){
    	if(this.userPlugin == null){
    		return;
    	}
    	userPlugin.switchLogin();
    }

	public void showAccountCenter(){
		if(this.userPlugin == null){
			return;
		}
		userPlugin.showAccountCenter();
	}
    
    public void logout(){
    	if(this.userPlugin == null){
    		return;
    	}
    	userPlugin.logout();
    }

	public void questionnaire(String url,String postData){
		if(this.userPlugin == null){
			return;
		}
		userPlugin.questionnaire(url,postData);

}


	public void submitExtraData(UserExtraData data){
		if(this.userPlugin == null){
			return;
		}
		userPlugin.submitExtraData(data);
	}

	/**
	 * Raw JSON goes to the plugin's JSON overload, kept separate from the UserExtraData version
	 * above.
	 */
	public void submitExtraData(JSONObject jsonObject){
		if(this.userPlugin == null){
			return;
		}
		userPlugin.submitExtraData(jsonObject);
	}
    
    public void exit(){
    	if(this.userPlugin == null){
    		return;
    	}
    	userPlugin.exit();		
    }
}
