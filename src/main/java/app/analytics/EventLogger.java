/*
 * Sends named events to Firebase Analytics and, when the boolean "log" in the "user_info"
 * preferences is true, also shows each one as a toast. logEvent reaches Firebase through the
 * static instance set by getInstance, so getInstance must run first. The Firebase client is
 * created lazily and cached in a static field.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {
    public static EventLogger instance;
    public Context context;
    public static FirebaseAnalytics firebaseAnalytics;
    public EventLogger(Context context){
        this.context = context;
    }

    /**
     * Only the first call's context is kept; contexts passed on later calls are ignored.
     */
    public static EventLogger getInstance(Context context){
        if (instance == null)
            instance = new EventLogger(context);
        return instance;
    }

    /**
     * If creating the client throws, the field stays null and the next call tries again.
     */
    public final FirebaseAnalytics getAnalytics(){
        if (firebaseAnalytics == null) {
            try {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }catch (Exception e){
                // analytics stays unavailable
            }
        }
        return firebaseAnalytics;
    }


    public void logEvent(String eventName, String action){
        final FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();

        if(action != null && action.length() > 100)
            action = action.substring(0,100);

        bundle.putString("action",action);

        // Example: "3d-view" starts with a digit, so it becomes "K3d-view", and the dash then
        // becomes "_", giving "K3d_view"; the prefix is added before the 40-character cut.
        if (!TextUtils.isEmpty(eventName)) {
            if(!Character.isLetter(eventName.charAt(0)))
                eventName = "K" + eventName;

            if (eventName.length() > 40) {
                eventName = eventName.substring(0, 40);
            }

            for(int i=0;i<eventName.length();i++) {
                if(!Character.isLetterOrDigit(eventName.charAt(i)) && eventName.charAt(i) != '_') {
                    // replace changes every occurrence of that character at once.
                    eventName = eventName.replace(eventName.charAt(i), '_');
                }
            }
        }

        analytics.logEvent(eventName, bundle);

        final String msg = eventName + " " + action ;
        SharedPreferences userInfo = context != null ? context.getSharedPreferences("user_info", Context.MODE_PRIVATE) : null;
        if (userInfo != null && userInfo.getBoolean("log",false)){
            if (handler == null) {
                // A main-looper Handler lets the toast appear even when logEvent runs on a
                // background thread.
                handler = new Handler(Looper.getMainLooper());
            }

            handler.post(()-> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public Handler handler;
}
