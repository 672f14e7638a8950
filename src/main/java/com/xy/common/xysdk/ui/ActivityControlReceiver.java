/*
 * Closes the activity it was built for when an Intent with the int extra "close_all" arrives, and
 * the value picks which activities react. Code 1 finishes any activity and then ends the whole
 * process. Codes 2 to 5 and 7 each finish only one activity type, and 6 finishes every activity
 * except the one held in StringUtils.gameActivity. A missing extra reads as 0 and does nothing.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.xy.common.xysdk.util.StringUtils;

public class ActivityControlReceiver extends BroadcastReceiver {
    private Activity activity;

    public ActivityControlReceiver(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int closeCode = intent.getIntExtra("close_all",0);

        if(closeCode == 1){
            activity.finish();
            System.exit(0);
        }else if(closeCode == 2){
           if(activity instanceof XYLoginThemeActivity){
               activity.finish();
           }

        }else if(closeCode == 3){
            if(activity instanceof XYChangeAccountActivity){
                activity.finish();
            }
        }else if(closeCode == 4){
            if(activity instanceof XYAccountManagementActivity){
                activity.finish();
            }

        }else if(closeCode == 5){
            if(activity instanceof XYDynamicPaswActivity){
                activity.finish();
            }

        }else if(closeCode == 6){
                // This compares references, so only that exact stored instance stays open; if the
                // stored value is null, every activity finishes.
                if(activity != StringUtils.gameActivity){
                    activity.finish();
                }

        }else if(closeCode == 7){
                if(activity instanceof XYAutoLoginActivity){
                    activity.finish();
                }
        }
    }
}
