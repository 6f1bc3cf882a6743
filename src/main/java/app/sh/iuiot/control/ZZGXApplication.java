package app.sh.iuiot.control;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import app.sh.iuiot.ExitApp;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import cn.jpush.android.api.JPushInterface;

import com.evbedor.network.P2pSocketEngine;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds process-wide state: intent and listener caches, the activity stack, session and polling
 * timers, and JPush alias setup.
 */
public class ZZGXApplication extends Application {
    
	public static final int MAX_VALUE_PLACEHOLDER = 0x02;
    
    public interface ResultListener {
        public void onResult(
            int what, int result, ArrayList<?> list
        );
    }
    
    /**
     * define the appkey for remote api calls.
     */
    final String appKey = "YOUR_APP_KEY";
    
    /**
     * define the api host name.
     */
    final String apiHost = "https://open.ys7.com";
    
    /**
     * define the auth host name.
     */
    final String authHost = "https://auth.ys7.com";

    /**
     * define the session timeout millisecond value, which is 2 hours.
     */
    final int sessionTimeoutMs = 7200000;
    
    /**
     * define the request key listener intent map.
     */
    HashMap<String, Intent> intentCache;
    
    /**
     * define the request key to listener map.
     */
    public static LinkedHashMap<String, ResultListener> 
        listeners = new LinkedHashMap<>();
    
    /**
     * shared database helper.
     */
    static DbOperator dbHelper;
    
    /**
     * application instance.
     */
    private static ZZGXApplication instance;
    
    Timer sessionTimer;
    
    static String sessionToken;
    
    static int sessionId;
    
    public static boolean exiting = false;
    
    HashMap<String, Object> attributes = new HashMap<>(); 
    
    public static boolean enabled = true;
    static final int aliasTimeoutMsg = 110;
    static final int tagsTimeoutMsg = 111;
    static int aliasStatus = -1;
    static Handler mainHandler;
    
    Timer pollTimer;
    
    final byte notifyCode = 100;
    
    Intent currentIntent;

    public boolean foreground = true;
    
    private boolean connected;
    
    LinkedList<Activity> activityStack = new LinkedList<Activity>();
    
    TimerTask pollTask;
    
    long pollElapsed;
    
    // 捕获Crash
    CrashHandler crashHandler;
    
    /**
     * JPush and the main handler are set up before the locale and the instance field. Static
     * accessors return null until this method sets the instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        exiting = false;
        
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        
        intentCache = new HashMap<>(0);
        listeners = new LinkedHashMap<>(0);
        // Created on the main thread, so alias and tag timeout messages are handled there.
        mainHandler = new AppEventHandler(this);

        // 全局捕获异常处理
        crashHandler = new CrashHandler(getApplicationContext());
        
        // Replaces the uncaught-exception handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        
        // change language
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty setting leaves the device locale unchanged. "zh-TW" selects Traditional
        // Chinese, any other "zh…" selects China, and any "bn…" selects bn-IN. Other values keep
        // only the part before '-', so "fr-CA" becomes "fr".
        String language = sp.getString("set_locale", "");
        if (language != null && !language.equals("")) {
        	Locale locale;
        	if (language.equals("zh-TW")) {
        		locale = Locale.TRADITIONAL_CHINESE;
        	} else if (language.startsWith("zh")) {
        		locale = Locale.CHINA;
        	} else if (language.equals("pt-BR")) {
        		locale = new Locale("pt", "BR");
        	} else if (language.equals("bn-IN") || language.startsWith("bn")) {
        		locale = new Locale("bn", "IN");
        	} else {
        		if (language.contains("-")) {
        			language = language.substring(0, language.indexOf('-'));
        		}
        		locale = new Locale(language);
        	}
        	// setDefault changes formatting for the whole process. updateConfiguration changes
        	// only the base context's resources.
        	Locale.setDefault(locale);
        	Configuration config = new Configuration();
        	config.locale = locale;
        	getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        
        // getAppContext, getInstance and getDatabase depend on this assignment.
        ZZGXApplication.instance = this;
        
        File cacheDir = new File(getCacheDir().getAbsolutePath() + File.separator + 
            "zhj" + File.separator + "localCache");
        // LIFO means the most recently requested images load first. Images are cached on disk
        // under MD5 file names with no size limit.
        ImageLoaderConfiguration config = 
        new ImageLoaderConfiguration.Builder(this)
            .discCache(new UnlimitedDiscCache(cacheDir))
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs().build();
            
        ImageLoader.getInstance().init(config);
    }
    
    /**
     * start the session timer to expire session token.
     */
    public void startSessionTimer() {
        // A cancelled Timer cannot schedule again, so a new one is created each time. Cancelling
        // first leaves at most one expiry task pending.
        this.cancelSessionTimer();
        sessionTimer = new Timer();
        sessionTimer.schedule(
            new StartTimeoutTask(this), 
            this.sessionTimeoutMs
        );
    }
    
    /**
     * cancel the session timer.
     */
    public void cancelSessionTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
    }
    
    /**
     * define the method to set current intent.
     * @param intent
     */
    public void setCurrentIntent(Intent intent) {
        this.currentIntent = intent;
    }
    
    /**
     * define the method to get current intent.
     * @return intent
     */
    public Intent getCurrentIntent() {
        return this.currentIntent;
    }
    
    /**
     * define the method to clear current intent.
     */
    public void clearCurrentIntent() {
        this.currentIntent = null;
    }
    
    /**
     * define the method to set foreground value.
     * @param isForeground
     */
    public void setForeground(boolean isForeground) {
        this.foreground = isForeground;
    }
    
    /**
     * define the method to get current foreground.
     * @return isForeground
     */
    public boolean isForeground() {
        return this.foreground;
    }
    
    /**
     * define the method to judge if connected yet.
     * @return isConnected
     */
    public boolean isConnected() {
        // Returns true only when the connection flag is set and the app is in the foreground.
        return this.connected && this.foreground;
    }
    
    /**
     * define the method to set connected.
     * @param connected
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
    
    /**
     * define the method to clear an intent cache.
     */
    public void clearIntentCache() {
        if (this.intentCache != null) {
            this.intentCache.clear();
            // The map is set to null here, and putIntent recreates it.
            this.intentCache = null;
        }
    }
    
    /**
     * define the method to get current intent.
     * @return intent
     */
    public Intent peekCurrentIntent() {
        return this.currentIntent;
    }

    /**
     * defnie the method to replace current intent.
     * @param intent
     */
    public void replaceCurrentIntent(Intent intent) {
        this.currentIntent = intent;
    }

    /**
     * define the method to put intent cache.
     * @param key
     * @param intent
     */
    public void putIntent(String key, Intent intent) {
        if (this.intentCache == null) {
            this.intentCache = new HashMap<>();
        }
        this.intentCache.put(key, intent);
    }
    
    /**
     * define the method to get intent from cache.
     * @param key
     * @return intent
     */
    public Intent getIntent(String key) {
        return 
        this.intentCache == null ? 
            null : this.intentCache.get(key);
    }

    /**
     * define the method to remove intent from cache.
     * @param key
     */
    public void removeIntent(String key) {
        // Intent and listener caches share keys. Removing by key through either method clears
        // both.
        if (this.intentCache != null && this.intentCache.size() > 0) {
            this.intentCache.remove(key);
        }
        
        if (this.listeners != null && this.listeners.size() > 0) {
            this.listeners.remove(key);
        }
    }

    /**
     * define the method to get attribute.
     * @param key
     * @return obj
     */
    public Object getAttribute(String key) {
        return 
        this.attributes == null ? 
            null : this.attributes.get(key);
    }
    
    /**
     * define the method to put an attribute.
     * @param key
     * @param value
     */
    public void putAttribute(String key, Object value) {
        if (this.attributes == null) {
            this.attributes = new HashMap<>();
        }
        this.attributes.put(key, value);
    }
    
    /**
     * define the method to remove an attribute.
     * @param key
     */
    public void removeAttribute(String key) {
        if (this.attributes != null && this.attributes.size() > 0) {
            this.attributes.remove(key);
        }
    }
    
    /**
     * define the method to clear all attributes.
     */
    public void clearAttributes() {
        if (this.attributes != null && this.attributes.size() > 0) {
            this.attributes.clear();
        }
    }
    
    /**
     * define the method to get intent cache.
     * @return map
     */
    public HashMap<String, Intent> getIntentCache() {
        return this.intentCache;
    }

    /**
     * define the method to set intent cache.
     * @param intentCache
     */
    public void setIntentCache(HashMap<String, Intent> intentCache) {
        this.intentCache = intentCache;
    }
    
    /**
     * define the method to get listener from cache.
     * @param key
     * @return listener
     */
    public ResultListener getListener(String key) {
        return this.listeners == null ? null : this.listeners.get(key);
    }
    
    /**
     * define the method to put a listener in the cache.
     * @param key
     * @param listener
     */
    public void putListener(String key, ResultListener listener) {
        // clearListeners sets the map to null, so this recreates it.
        if (this.listeners == null) {
            this.listeners = new LinkedHashMap<>();
        }
        this.listeners.put(key, listener);
    }
    
    /**
     * define the method to the remove listener for specified key.
     * @param key
     */
    public void removeListener(String key) {
        if (this.listeners != null) {
            this.listeners.remove(key);
        }
        
        if (this.intentCache != null) {
            this.intentCache.remove(key);
        }
    }
    
    /**
     * define the method to clear the listener map.
     */
    public void clearListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }
    }
    
    /**
     * define the method to set exit application.
     * @param isExit
     */
    public void setExiting(boolean isExit) {
    	ZZGXApplication.exiting = isExit;
        System.out.println("==set_is_exit_app=is_exit_app==" + ZZGXApplication.exiting);
    }
    
    /** The main page is gone: nothing restarts the service from here on (as setExiting). */
    public void setMainDestroyed(boolean destroyed) {
        setExiting(destroyed);
    }

    /**
     * close all activity.
     */
    public void closeActivities() {
    	// The index advances only past ExitApp entries. Otherwise the removal shifts the next
    	// activity into slot i. The size is re-read on each pass.
    	if (Utils.sizeOfList(activityStack) > 0) {
    		for (int i = 0; i < Utils.sizeOfList(activityStack); ) {
    			Activity activity = activityStack.get(i);
    			if (activity.getClass().getName().equalsIgnoreCase(ExitApp.class.getName())) {
    				i++;
    				continue;
    			}
    			if (activity == null || activity.isFinishing()) {
    				activityStack.remove(i);
    			} else {
    				activity.finish();
    				activityStack.remove(i);
    			}
    		}
    	}
    }
    
    /**
     * Behaves the same as closeActivities: every activity except ExitApp is finished and removed.
     */
    public void closeActivitiesSkipExit() {
    	if (Utils.sizeOfList(activityStack) > 0) {
    		for (int i = 0; i < Utils.sizeOfList(activityStack); ) {
    			Activity activity = activityStack.get(i);
    			if (activity.getClass().getName().equalsIgnoreCase(ExitApp.class.getName())) {
    				i++;
    				continue;
    			}
    			if (activity == null || activity.isFinishing()) {
    				activityStack.remove(i);
    			} else {
    				activity.finish();
    				activityStack.remove(i);
    			}
    		}
    	}
    }
    
    public void startMainService() {
    	
    	// Nothing is started while the exiting flag is set. prepareExit sets it, and onCreate
    	// clears it.
    	if (ZZGXApplication.exiting) {
    		return;
    	}
    	
        Intent serviceIntent = new Intent();
        
        serviceIntent.putExtra("is_request_connet_socket", true);
        serviceIntent.putExtra("is_login_page", false);
        
        serviceIntent.setClass(this, MainService.class);
        ((Context)this).startService(serviceIntent);
    }
    
    /**
     * define the method to set the exiting global flag and clear the caches. 
     */
    public void prepareExit() {
    	// The flag is set before the caches are cleared, so startMainService refuses during
    	// teardown.
    	exiting = true;
    	this.clearIntentCache();
    	this.clearAttributes();
    	this.clearCurrentIntent();
        this.clearListeners();
    }
    
    /**
     * 关闭会话，停止相关服务，清除session.
     */
    public void shutdownSession() {
    	// Order matters. Polling and the session timer stop first, then the caches, FTP tasks and
    	// database are cleared. Activities other than ExitApp are finished, then the stack is
    	// emptied, which drops ExitApp without finishing it.
    	stopPolling();
    	this.prepareExit();
        this.cancelSessionTimer();
        
        app.sh.iuiot.utils.FtpTransferManager ftpTransferManager = app.sh.iuiot.utils.FtpTransferManager.getInstance();
        if (ftpTransferManager != null) {
        	ftpTransferManager.clearTasks();
        }
        
        connected = false;
        if (dbHelper != null) {
            dbHelper.close();
        }
        
        closeActivitiesSkipExit();
        
        if (activityStack != null) {
            activityStack.clear();
        }

        // Logout failures are ignored so the session fields below are still reset.
        try {
        	if (P2pSocketEngine.isLoggedIn()) {
        		P2pSocketEngine.logout();
        	}
        } catch (Exception e) {
        	
        }
        
        // reset the session state
        sessionToken = null;
        // -1 matches the initial alias status and marks the session as unset.
        ZZGXApplication.sessionId = -1;
        
        aliasStatus = -1;
    }
    
    /**
     * define the method to get the application context.
     * @return context
     */
    public static Context getAppContext() {
        return ZZGXApplication.instance;
    }
    
    /**
     * define the method to get the application instance.
     * @return instance
     */
    public static ZZGXApplication getInstance() {
        return ZZGXApplication.instance;
    }
    
    /**
     * define the method to get application resources.
     * @return resources
     */
    public static Resources getAppResources() {
        return instance == null ? null : instance.getResources();
    }
    
    /**
     * define the method to get the application database.
     * @return database
     */
    public static SQLiteDatabase getDatabase() {
        // The shared helper is created on first use from getAppContext. This only works after
        // onCreate has set the instance.
        if (dbHelper == null) {
            dbHelper = new DbOperator(
                ZZGXApplication.getAppContext()
            );
        }
        return ZZGXApplication.dbHelper.getDatabase3();
    }
    
    public void stopPolling() { 
    	if (pollTask != null) {
    		pollTask.cancel();
    		pollTask = null;
    	}
    	if (pollTimer != null) {
    		pollTimer.cancel();
    		pollTimer = null;
    	}
		// Resetting the counter means the next startPolling counts from zero.
		pollElapsed = 0;
	}
    
    public void startPolling() {
		stopPolling();
		pollTimer = new Timer();
		pollTask = new BackgroundTimerTask(this);
		// The first run is after 1 s, then runs repeat every 1 s with fixed delay.
		pollTimer.schedule(pollTask, 1000, 1000);
	}

    /**
     * Returns true only when this package's process is found at IMPORTANCE_BACKGROUND. Any other
     * importance, or no matching process, returns false.
     */
    public boolean isAppInBackground() {
    	boolean ret = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(getPackageName())) {
                if (appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    System.out.println(String.format("Background App:", appProcess.processName));
                    ret = true;
                } else {
                    System.out.println(String.format("Foreground App:", appProcess.processName));
                    ret = false;
                }
                break;
            }
        }
        return ret;
    }
    
    public void addActivity(Activity activity){
    		activityStack.add(activity);
			if (activity != null) {
				System.out.println("=Activity=aa=classname==" + activity.getClass().getName());
			}
    }
    
    public Activity getTopActivity(){
    	Activity activity;
    	if (activityStack == null || activityStack.size() == 0) {
    		activity = null;
		} else {
			// The top activity is the most recently added one.
			activity = activityStack.get(activityStack.size() - 1);
			if (activity != null) {
				System.out.println("=Activity=poll===size==" + activityStack.size() + "==classname==" + activity.getClass().getName());
			}
		}
    	return activity;
    }
    
    public void removeActivity(Activity activity){
    	if (activityStack != null) {
    		activityStack.remove(activity);
    	}
    }
    
    public static void setAliasStatus(int status) {
    	ZZGXApplication.aliasStatus = status;
    }
    
    /**
     * if network changed, the alias & tags are cleared
     * @param context
     */
    public static void resetAliasAndTags(Context context) {
    	// Pending alias and tag timeouts are removed so a stale timeout cannot fire against the
    	// new attempt.
    	if (ZZGXApplication.mainHandler != null) {
			ZZGXApplication.mainHandler.removeMessages(aliasTimeoutMsg);
		}
    	if (ZZGXApplication.mainHandler != null) {
			ZZGXApplication.mainHandler.removeMessages(tagsTimeoutMsg);
		}
    	new PushAliasThread(context).start();
    }
    
    /**
     * alias & tags
     * @param context
     * @param alias
     * @param tags
     */
    public static void setAliasAndTags(Context context, String alias, int tags) {
    	Log.d("JPush", "=setAliasAndTags=alias==2222222=" + alias + "=tags==" + tags);
    	// Without a network connection this returns early, and any pending timeouts stay queued.
    	if (!NetUtils.isNetworkAvailable(context)) {
			return;
		}
    	if (ZZGXApplication.mainHandler != null) {
			ZZGXApplication.mainHandler.removeMessages(aliasTimeoutMsg);
		}
    	if (ZZGXApplication.mainHandler != null) {
			ZZGXApplication.mainHandler.removeMessages(tagsTimeoutMsg);
		}
    	new PushTagThread(alias, tags, context).start();
    }
}
