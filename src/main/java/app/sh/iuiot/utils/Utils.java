/*
 * Static helpers shared across the app: starting activities with an optional slide transition,
 * showing one shared alert dialog that a Timer closes, reading MAC addresses and package versions,
 * storage paths and sizes, pixel/dip conversion, soft keyboard control, MD5 and DES/Base64
 * encryption, byte/hex/number conversions, and mapping type codes to groups. The launch helpers
 * all end in startActivityWithBundle, startActivityForResultWithBundle or startIntentWithAnim and
 * then call applyTransition right after the start call, so the chosen animation replaces the
 * default one. The static timer and dialog fields are the only shared state: each show method
 * cancels and dismisses whatever is there before storing new ones, and dismissDialog() clears
 * both. The byte conversions are big-endian except bytesToLongLE.
 */
package app.sh.iuiot.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.sh.iuiot.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
	/**
	 * Timer for the dialog helpers; cancelled before each new dialog and by dismissDialog(). A
	 * cancelled Timer cannot schedule again, so each show creates a fresh one.
	 */
	public static Timer timer;
	/**
	 * The dialog last shown by showTimedDialog or showExitDialog; showing a new one first
	 * dismisses this one.
	 */
	public static AlertDialog dialog;
	/**
	 * Plain launch: no extras and no applyTransition call, so the system default animation is
	 * used.
	 */
	public static void startActivity(Activity activity, Class<?> clz) {
		Intent intent = new Intent();
		intent.setClass(activity, clz);
		activity.startActivity(intent);
	}
	
	/**
	 * @param activity
	 * @param clz 要跳转的Activity
	 */
	public static void startActivityForResult(Activity activity,Class<?> clz,int anim){
		// Starts with startActivity through startActivityWithBundleAnim with a null bundle, so no
		// request code is passed; anim only picks the transition.
		startActivityWithBundleAnim(activity, clz, null,anim);
	}
	
	public static void startActivityWithBundle(Activity activity, Class<?> clz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(activity, clz);
		// A null bundle is allowed; extras are added only when one is given.
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
	
	public static void startActivityWithAnim(Activity activity, Class<?> clz,int type) {
		// Goes through the for-result path, so when the target finishes the caller's
		// onActivityResult receives request code 1.
		startActivityForResultWithBundle(activity, clz, null,type);
	}
	
	public static void startActivityForResultWithBundle(Activity context,Class<?> clz, Bundle bundle,int type) {
		Intent intent = new Intent();
		intent.setClass(context, clz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Every launch through this method uses request code 1, so onActivityResult sees 1
		// whatever the target.
		context.startActivityForResult(intent, 1);
		// Applied after the start call, because overridePendingTransition only affects a
		// transition that has already been requested.
		applyTransition(context, type);
	}
	
	public static void startIntentForResult(Activity activity,Intent intent,int type) {
		activity.startActivityForResult(intent, 1);
    	applyTransition(activity, type);
	}
	
	public static void startIntent(Activity activity,Intent intent) {
		// Defaults to type 1, the slide in from the right.
		startIntentWithAnim(activity, intent,1);
	}
	
	public static void startIntentWithAnim(Activity activity,Intent intent,int type) {
    	activity.startActivity(intent);
    	applyTransition(activity, type);
	}
	
	public static void startActivityWithBundleAnim(Activity activity, Class<?> clz, Bundle bundle,int type) {
		startActivityWithBundle(activity, clz, bundle);
		applyTransition(activity, type);
	}

	public static void startActivity(Activity activity, Class<?> clz, int type) {
		startActivityWithBundleAnim(activity, clz, null, type);
	}

	/**
	 * switchActivity, jumpTo and openActivity behave exactly like startActivity(activity, clz,
	 * type): no bundle, then the transition for type.
	 */
	public static void switchActivity(Activity activity, Class<?> clz, int type) {
		startActivityWithBundleAnim(activity, clz, null, type);
	}

	public static void jumpTo(Activity activity, Class<?> clz, int type) {
		startActivityWithBundleAnim(activity, clz, null, type);
	}

	public static void openActivity(Activity activity, Class<?> clz, int type) {
		startActivityWithBundleAnim(activity, clz, null, type);
	}

	/**
	 * Same as startIntentWithAnim; unlike the two-argument startIntent, the caller picks the
	 * transition.
	 */
	public static void startIntent(Activity activity, Intent intent, int type) {
		startIntentWithAnim(activity, intent, type);
	}

	public static void launchIntent(Activity activity, Intent intent, int type) {
		startIntentWithAnim(activity, intent, type);
	}

	/**
	 * Type 1 slides the new screen in from the right and the old one out to the left; type 2 is
	 * the mirror, for going back. Any other value, e.g. 0, leaves the system default.
	 */
	public static void applyTransition(Activity context,int type) {
		switch (type) {
		case 1:
			context.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		case 2:
			context.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		default:
			break;
		}
	}
	
	public static void setDialogShowing(DialogInterface dialog) {
		setDialogShowing(dialog, true);
	}

	/**
	 * Writes the mShowing field declared on the dialog's superclass, which for an AlertDialog is
	 * Dialog. Dialog's dismiss returns early when mShowing is false, so passing false keeps the
	 * dialog on screen after a button click, and passing true lets a later dismiss close it.
	 */
	public static void setDialogShowing(DialogInterface dialog, boolean showing) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * closable true lets the next dismiss close the dialog; false makes it be ignored.
	 */
	public static void setDialogClosable(DialogInterface dialog, boolean closable) {
		setDialogShowing(dialog, closable);
	}

	public static void dismissDialog(DialogInterface dialog) {
		// Sets mShowing to true and does not close anything itself; the next framework dismiss
		// then takes effect. Unrelated to the no-argument dismissDialog().
		setDialogShowing(dialog);
	}

	public static void closeDialog(DialogInterface dialog) {
		setDialogShowing(dialog);
	}

	//read a mac address  
	public static String getMacAddress() {
		return readMacFromIfconfig();
	}
	
    public static String readMacFromIfconfig(){
        String result = null;
        String cmd = "busybox ifconfig";
		// Returns the first output line containing the marker, null when no line contains it, or
		// "" when running the command fails.
		result = execCommandLine(cmd,"HWaddr");
		// Null is logged and turned into ""; an empty result from a failed command passes through
		// unchanged because the contains check fails.
		if (result == null) {
			Log.println("网络出错，请检测网络");
			result = "";
		} else {
			if (result.length() > 0 && result.contains("HWaddr") == true) {
				int len = result.indexOf("HWaddr");
				// Keeps the text after the six-character marker up to, but not including, the last
				// character: "... HWaddr 00:11:22:33:44:55 " becomes " 00:11:22:33:44:55", leading
				// space kept.
				result = result.substring(len + 6, result.length() - 1);
			}
		}
        return result;
    }
	/**
	 * 执行命令并且输出结果
	 */
	public static String execCommandLine(String cmd,String param) {
		// Reads the command's stdout line by line and stops at the first line containing param. If
		// none matches, line ends as null, which is returned; if exec or reading throws, "" is
		// returned.
		String line = "";
		String macSerial = "";
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(cmd);
			InputStreamReader ir = new InputStreamReader(p.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			while ((line = input.readLine()) != null) {
				if(line.contains(param)){
					break;
				}
				// Only lines that do not match are logged, since the match breaks out first.
				Log.println("line==="+line);
			}
			macSerial = line;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return macSerial;
	}
	
	/**
	 * Switches Wi-Fi on and leaves it on if it was off, then blocks the calling thread while
	 * polling, so it should not run on the main thread. The MAC is read even if Wi-Fi is still off
	 * after the wait.
	 */
	public static String getWifiMacAddress(Context context){
		WifiManager wfManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(!wfManager.isWifiEnabled()){
			wfManager.setWifiEnabled(true);
		}
		// Waits at most 3 s for Wi-Fi to come on; the state may not read "enabling" yet right after the request.
		for(int i = 0; i < 30 && !wfManager.isWifiEnabled(); i++){
			SystemClock.sleep(100);
		}
	    WifiInfo winfo = wfManager.getConnectionInfo();
	    return winfo.getMacAddress();
	}
	
	/**
	 * 与网络掩码进行与操作得到
	 * @param ipAddr
	 * @param netMask
	 * @return
	 */
	public static int ipAnd(String ipAddr,String netMask){
		String ip[] = ipAddr.split("\\.");
		int length = ip.length;
		int tmp = 0,ipResult=0;
		for (int i = 0; i < length; i++) {
			tmp = Integer.parseInt(ip[i], 10);
			ipResult |= tmp << (24 - i*8);
		}
		
		length = 0;
		String netMasks[] = netMask.split("\\.");
		length = netMasks.length;
		tmp = 0;
		int netMask2 = 0;
		for (int i = 0; i < length; i++) {
			tmp = Integer.parseInt(netMasks[i], 10);
			netMask2 |= tmp << (24 - i*8);
		}
		int result = ipResult & netMask2;
		Log.println("result==="+((result>>24&0xff)+"."+(result>>16&0xff)+"."+(result>>8&0xff)+"."+(result&0xff)));
		return result;
	}
	
	
	
	/**
	 * 与规范ip进行合并
	 * @param result
	 * @param start
	 * @return
	 */
	public static String mergeIpAddress(int result,String start){
		String ip[] = start.split("\\.");
		int tmp_ip[] = new int[ip.length];
		int length = tmp_ip.length;
		for (int i = 0; i < length; i++) {
			tmp_ip[i] = Integer.parseInt(ip[i],10);
		}
		int temp = 0;
		temp = (result >>24)&0xff;
		Log.println("temp=0==="+temp);
		tmp_ip[0] = temp == 0?tmp_ip[0]:temp;
		temp = (result >>16)&0xff;
		Log.println("temp=1==="+temp);
		tmp_ip[1] = temp == 0?tmp_ip[1]:temp;
		temp = (result >>8) & 0xff;
		Log.println("temp=2==="+temp);
		tmp_ip[2] = temp == 0?tmp_ip[2]:temp;
		temp = result&0xff;
		Log.println("temp=3==="+temp);
		tmp_ip[3] = temp == 0?tmp_ip[3]:temp;
		return tmp_ip[0]+"."+tmp_ip[1]+"."+tmp_ip[2]+"."+tmp_ip[3];
	}
	
	/**
	 * Replaces any earlier dialog, shows a prompt with one confirm button and schedules
	 * DismissTask on a new Timer after 3000 ms. Timer tasks run on the Timer's own thread, not the
	 * UI thread.
	 */
	public static void showTimedDialog(Context context,String content) {
		 if (timer != null){
			 timer.cancel();//用来处理异步线程，等同于handler.removeCallbacks(runnable)
		 }
		 if (dialog != null){
			 dialog.dismiss();
		 }
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 builder.setTitle(context.getString(R.string.warm_prompt));
		 builder.setMessage(content);
		 builder.setPositiveButton(context.getString(R.string.sure), new CancelDialogListener());
		 dialog = builder.create();
		 // Back key and outside touches do not close it; only the button or the scheduled task
		 // can.
		 dialog.setCancelable(false);
		 dialog.show();
		 timer = new Timer();
		 /**
		  * 设置时间
		  */
		 timer.schedule(new DismissTask(), 3*1000);
	 }
	 
	 /**
	  * Cancels and clears both shared fields so the next show starts from nothing; does nothing
	  * when neither is set.
	  */
	 public static void dismissDialog(){
		 if(timer != null){
			 //用来处理异步线程，等同于handler.removeCallbacks(runnable)
			 timer.cancel();
			 timer = null;
		 }
		 if(dialog != null){
			 dialog.dismiss();
			 dialog = null;
		 }
	 }
	 
	 /**
	  * Same replace-then-schedule sequence as showTimedDialog, but with a confirm button bound to
	  * CloseActivityListener for this activity, a cancel button bound to DismissListener, and
	  * DismissTimerTask after 3 s.
	  */
	 public static void showExitDialog(Activity activity){
		 if (timer != null){
			 timer.cancel();//用来处理异步线程，等同于handler.removeCallbacks(runnable)
		 }
		 if(dialog != null){
			 dialog.dismiss();
		 }
		 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 builder.setTitle(activity.getString(R.string.warm_prompt));
		 builder.setMessage("是否确定退出物联国际应用？");
		 builder.setPositiveButton(activity.getString(R.string.sure), new CloseActivityListener(activity)).setNegativeButton(activity.getString(R.string.cancel), new DismissListener());
		 dialog = builder.create();
		 dialog.setCancelable(false);
		 dialog.show();
		 timer = new Timer();
		 /**
		  * 设置时间
		  */
		 timer.schedule(new DismissTimerTask(), 3*1000);
	 }
	 
	 
	 public static int getVersionCode(Context context) {
		int version = 0;
		try {
			// Any failure, including an unknown package name, leaves the result at 0; the
			// Throwable catch also covers errors, not just exceptions.
			version = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionCode;
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return version;
	}

	public static String getVersionName(Context context) {
		String version = "";
		try {
			// Falls back to "" on any failure.
			version = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionName;
		} catch (Throwable e) {
		}
		return version;
	}
	
	public static String getPackageName(Context context){
		String name = "";
		try {
			// If this throws, name stays "", and the version lookups above then fail and return
			// their defaults.
			name = context.getPackageName();
		} catch (Throwable e) {
		}
		return name;
	}
	
	/**
	 * 是否存在外部存储
	 * @return
	 */
	public static boolean isExternalStorageMounted(){
		// True only for MEDIA_MOUNTED; a read-only mount counts as not mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	
	public static String getStoragePath(Context context) {
		String path = "";
		if (isExternalStorageMounted()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			path = context.getCacheDir().getAbsolutePath();
		}
		// The result comes from getFilePath with an empty name, so it is the bare external storage
		// root or, when that is not mounted, the app cache directory.
		return getFilePath(context, "");
	}
	
	public static String getFileSeparator(){
		return File.separator;
	}
	
	public static String getFilePath(Context context,String fileName){
		String path = "";
		if (isExternalStorageMounted()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			path = context.getCacheDir().getAbsolutePath();
		}
		// The separator and fileName are appended only for a non-empty name; e.g. "a.txt" with
		// root "/sdcard" gives "/sdcard/a.txt". No directory is created.
		if(!InputeValidate.isEmpty(fileName)){
			path = path+getFileSeparator() + fileName;
		}
		return path;
	}
    
    public static long getSdFreeSpaceMb(){
    	//获得sdcard上 sd空间的信息
    	 StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	 //获得sd卡Block大小
    	 long blockSize = statFs.getBlockSize();
    	 // Free blocks also include blocks reserved from apps, so this can exceed
    	 // getSdAvailableSpace.
    	 long availaBlock = statFs.getFreeBlocks();
    	 // Integer division truncates: 1000 free blocks of 4096 bytes are 4,096,000 bytes,
    	 // reported as 3 MB.
    	 return availaBlock * blockSize/1024/1024;
    }
    
    public static int px2dip(Context context, float pxValue){
    	final float scale = context.getResources().getDisplayMetrics().density;
    	Log.println("====density=="+scale);
        // Adding 0.5 before the int cast rounds positive values to the nearest whole: at density
        // 2.0, 45 px is 22.5 + 0.5, giving 23 dip.
        return (int) (pxValue/scale+0.5f);
    }
    
    public static int dip2px(Context context, float dipValue) { 
    	float scale = context.getResources().getDisplayMetrics().density;
    	// At density 1.5, 7 dip is 10.5 + 0.5, giving 11 px.
    	return (int) (dipValue*scale + 0.5f);
    }
    
    /**
     * For callers that already hold the density; same rounding as px2dip.
     */
    public static int px2dipWithDensity(float scale, float pxValue){
    	Log.println("====density=="+scale);
        return (int) (pxValue/scale+0.5f);
    }
    
    public static int dip2pxWithDensity(float scale, float dipValue) { 
    	return (int) (dipValue*scale + 0.5f);
    }
    
    /**
     * 隐藏软键盘
     * @param context
     * @param v
     */
	public static void hideSoftInput(Context context, View v){
       InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
       // v must be attached to a window; a detached view has no window token to hide against.
       imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	 }
	
    /**
     * 显示软键盘
     * @param context
     * @param v
     */
	public static void hideSoftInput(Activity activity){
		// Hides the keyboard through hideKeyboard, using the activity's focused view.
		hideKeyboard(activity);
	}

	public static void showSoftInput(Context context, View v){
       InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
       // SHOW_FORCED asks for the keyboard even without an explicit user request, and it stays
       // until hidden explicitly.
       imm.showSoftInput(v, InputMethodManager.SHOW_FORCED); 
       }
	
	
	/**
	 * 对字符串进行md5加密
	 * @param pwd
	 * @return
	 */
	public static String md5(String pwd){
		// Null or whitespace-only input returns "" instead of a hash.
		if(pwd == null || pwd.trim().length() == 0)
			return "";
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cast to its low 8 bits, so ASCII and Latin-1 text hashes as its bytes, but
		// characters above 0xFF contribute only their low byte.
		char[] cha = pwd.toCharArray(); 
        byte[] by = new byte[cha.length]; 
        for(int i = 0; i < cha.length; i++) {
          by[i] = (byte) cha[i];
        }
        byte[] result = messageDigest.digest(by);
        return bytesToHex(result);
	}
	
	/**
	 * Lowercase hex, two characters per byte: byte -1 becomes 255 and then "ff", byte 10 becomes
	 * "a" and then "0a". A 16-byte MD5 digest gives 32 characters.
	 */
	public static String bytesToHex(byte[] bytes){
		StringBuilder hexString = new StringBuilder();
		for (byte byteValue : bytes) {
			int v = byteValue & 0xFF;
			String s = Integer.toHexString(v);
			if (s.length() < 2) {
				hexString.append("0");
			}
			hexString.append(s);
		}
		return hexString.toString();
	}

	/**
	 * 长度限制
	 * @param i
	 * @return
	 */
	public static InputFilter lengthFilter(int i){
		return new LengthLimitFilter(i);
	}
	
	public static int getResourceId(String resName, int defId) {
		try {
			Log.println("name========" + resName);
			// The field is static, so the object passed to getInt is ignored. An unknown or null
			// name leaves defId unchanged.
			Field field = R.drawable.class.getDeclaredField(resName);
			defId = field.getInt(resName);
		} catch (Exception ex) {
		} catch (Throwable thr) {
		}
		return defId;
	}

	/**
	 * 获取文件名称
	 * @param path 文件路径
	 * @return
	 */
	public static String getFileName(String path) {
		// null or "" gives "".
		if (TextUtils.isEmpty(path)){
			return "";
		}
		// Text after the last separator, or the whole string when there is none (index -1 + 1 =
		// 0): "/a/b.png" gives "b.png"; a trailing separator gives "".
		return path.substring(path.lastIndexOf(File.separator) + 1);
	}

	/**
	 * 将byte转成16进制字符串
	 * @param b
	 * @return
	 */
	public static String byteToHex(byte b) {
		// Masking with 0xff stops sign extension: (byte) 0xF0 gives "f0", not "fffffff0".
		String hex = Integer.toHexString(b & 0xff);
			if (hex.length() < 2) {
				hex = "0" + hex;
		}
		return hex;
	}
	
	/**
	 * 将int转成16进制字符串
	 * @param b
	 * @return
	 */
	public static String intToHex(int b) {
		// Only the low 8 bits are used: 0x1234 gives "34".
		String hex = Integer.toHexString(b & 0xff);
			if (hex.length() < 2) {
				hex = "0" + hex;
		}
		return hex;
	}
	
	public static String formatDeviceType(int type) {
		// Example: type 0x18 gives "23,24,25".
		return getFileTypeCodes(type);
	}

	/**
	 * 将short转成16进制字符串
	 * @param b
	 * @return
	 */
	public static String shortToHex(short b) {
		// Also only the low byte: 0x0A3C gives "3c".
		String hex = Integer.toHexString(b & 0xff);
			if (hex.length() < 2) {
				hex = "0" + hex;
		}
		return hex;
	}

	/**
	 * 将16进制字符串转换成字节数组
	 * @param hex
	 * @return
	 */
	public static byte[] hexStringToBytes(String hex) {
		// Characters are taken in pairs: "0aFF" gives {0x0A, (byte) 0xFF}. With an odd length the
		// last character is never parsed, since the array holds length/2 bytes. Null input or a
		// non-hex pair throws.
		int acidByteNum = hex.length();
		byte[] bt = new byte[acidByteNum / 2];
		String bit = "";
		int k = 0;
		for (int i = 0; i < acidByteNum; i++)
		{
			Log.println("decodeHexString====charAt("+i+")==="+hex.charAt(i));
			if (i % 2 == 0) {
				bit = ""+hex.charAt(i);
			} else {
				bit += hex.charAt(i);
				int bt_num = Integer.parseInt(bit, 16);
				bt[k] = (byte) (0xff & bt_num);
				k++;
			}
		}
		return bt;
	}

	/**
	 * 将高低位xx转换为char
	 * @param high
	 * @param low
	 * @return
	 */
	public static char combineToChar(int high, int low) {
		// Applied in order: cast, shift left 8, mask 0xffff, then OR low. low is not masked, so
		// values outside 0..255 also set high bits. high 0x12 and low 0x34 give 0x1234.
		char back = (char) ((char) (high&0xffff)<<8&0xffff | low);
		return (char) (back & 0xffff);
	}

	/**
	 * 将高低位字节转换成char
	 * @param high
	 * @param low
	 * @return
	 */
	public static char bytesToChar(byte high, byte low) {
		Log.println("===getShort===="+"high=="+high+"===low==="+low+"===="+(low & 0xff));
	    // Both bytes are masked to unsigned: high (byte) 0x80 and low 0x01 give 0x8001, i.e.
	    // 32769.
	    char back = (char) (((high & 0xff) << 8));
		Log.println("===getShort===="+"high=="+high+"===low==="+low+"===back=="+back);
	    back = (char) (((back | (low & 0xff)) & 0xffff));
		Log.println("=2222==getShort===="+"high=="+high+"===low==="+low+"===back=="+back);
		Log.println("==333=getShort===="+"high=="+high+"===low==="+low+"===back=="+back);
		Log.println("======back===================="+Integer.toBinaryString(back));
		return back;
	}
	
	/**
	 * 将short转换成字节数组
	 * @param num
	 * @return
	 */
	public static byte[] shortToBytes(short num){
		byte []b = new byte[2];
		// Big-endian: 0x1234 gives {0x12, 0x34}.
		b[0] = (byte) ((num>>8) & 0xff);
		b[1] = (byte) (num & 0xff);
		return b;
	}
	
	public static void hideKeyboard(Activity context){
		  InputMethodManager m = (InputMethodManager) context   
	                .getSystemService(Context.INPUT_METHOD_SERVICE);   
	        // Needs a focused view: getCurrentFocus() returns null otherwise, and the call then
	        // throws.
	        m.hideSoftInputFromWindow(context.getCurrentFocus()   
	                .getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
    /**
     * 使用默认的KEY加密
     * @param plainText
     * @return
     */
    public static String encryptDes(String plainText) { 
    	// Uses the built-in default key; getBytes uses the platform default charset here and
    	// below.
    	return encryptDesBase64("CHANGEME",plainText.getBytes());
    } 
    
    /**
     * 使用指定的KEY加密
     * @param key
     * @param str
     * @return
     */
    public static String encryptDesWithKey(String key,String str){
    	return encryptDesBase64(key,str.getBytes());
    }
    /**
     * 加密字符串
     * @param key
     */
    
    public static String encryptDesBase64(String key,byte[] str){
    	String toBeBack = "";
    	try{
    		// This fixed 8-byte IV must match the one in decryptDesBase64. PKCS5 padding rounds
    		// the ciphertext up to the next multiple of 8 bytes, adding a full block when the
    		// input already is one: 5 bytes become 8, 8 become 16.
    		IvParameterSpec zeroIv = new IvParameterSpec(new byte[]{1,2,3,4,5,6,7,8});
            SecretKeySpec key2 = new SecretKeySpec(key.getBytes(), "DES"); 
            Cipher cipher;
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key2,zeroIv); 
            byte[] BackBytes = cipher.doFinal(str); 
            toBeBack = Base64.encode(BackBytes);
            return toBeBack;
    	}catch(Exception ex){
    		// Any failure is printed and "" is returned.
    		ex.printStackTrace();
    	}catch(Throwable ex){}
    	return toBeBack;
    }
    /**
     * 解密
     */
    public static byte[] decryptDesBase64(String key,String str){
    	byte[] toBeBack = new byte[0];
    	try{
            Base64 base64 = new Base64();
            byte[] bytes = Base64.decode(str);

            IvParameterSpec zeroIv = new IvParameterSpec(new byte[]{1,2,3,4,5,6,7,8});
            SecretKeySpec sckey = new SecretKeySpec(key.getBytes(), "DES");        
            Cipher jcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            jcipher.init(Cipher.DECRYPT_MODE, sckey,zeroIv);        
            // Same key derivation, IV, mode and padding as encryptDesBase64, so only text
            // encrypted with the same key decrypts. Bad Base64 or a wrong key, which usually fails
            // the padding check, returns the empty array.
            return jcipher.doFinal(bytes);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}catch(Throwable ex){}
    	
    	return toBeBack;
    }
    
    public static String decryptDesDefault(String str){
    	// Same default key as encryptDes.
    	return decryptDesWithKey("CHANGEME",str);
    }
    public static String decryptDesWithKey(String key,String str){
		if(TextUtils.isEmpty(str)){
			return "";
		}
		String back = "";
		try{
		byte[] bytes = decryptDesBase64(key,str);
		// A failed decrypt gives an empty array and therefore ""; bytes are read with the platform
		// default charset. back becomes null only for a non-Exception Throwable.
		back = new String(bytes);
		}catch(Exception ex){}catch(Throwable thr){
			back = null;
		}
		return back;
    }
    public static int getSdkVersion() {  
         int version=0;  
         try{  
              // Plain SDK_INT, e.g. 21 on Android 5.0.
              version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);  
         }catch(Exception e){  
              e.printStackTrace();  
         }  
         return version;  
   }
    
    //    -----------format size----------------------------- 
    /** 
    * 字节单位换算 1GB=1024MB,1MB=1024KB,1KB=1024B 
    * @param long theSize 
    * @return String 
    */ 
   public static String formatFileSize(long theSize) {       
         // Binary units: 1536 becomes 1.5 before NumberUtil.roundTwoDouble and is suffixed "KB";
         // values below 1024 keep whole bytes.
         if (theSize<1024) {                  
                return theSize + "B";             
         } else if (theSize<(1024 * 1024)) {                  
                return NumberUtil.roundTwoDouble(theSize / (1024d)) + "KB";             
         } else if (theSize<(1024 * 1024 * 1024)) {                  
                return NumberUtil.roundTwoDouble(theSize / (1024d * 1024d)) + "MB";             
         } else {                  
                return NumberUtil.roundTwoDouble(theSize / (1024d * 1024d * 1024d)) + "GB";             
         }       
   }

   
   /** 
    * 字节单位换算 1GB=1024MB,1MB=1024KB,1KB=1024B 
    * @param long theSize 
    * @return String 
    */ 
   public static String formatFileSizeShort(long theSize) {             
         // No byte unit: anything under 1 MiB is shown in K, so 512 is 0.5 before rounding.
         if (theSize<(1024 * 1024)) {                  
                return NumberUtil.roundTwoDouble(theSize / (1024d)) + "K";             
         } else if (theSize<(1024 * 1024 * 1024)) {                  
                return NumberUtil.roundTwoDouble(theSize / (1024d * 1024d)) + "M";             
         } else {                  
                return NumberUtil.roundTwoDouble(theSize / (1024d * 1024d * 1024d)) + "G";             
         }       
   }
   
   public static boolean isImageFile(String imgPath){
       boolean isImageFile = false;
       if(!TextUtils.isEmpty(imgPath)){
    	   int index = imgPath.lastIndexOf(".");
    	   if( index >= 0){
    		   String sf=imgPath.substring(index+1);
    		   // The extension matches when it appears anywhere in the pattern string, so "jpg"
    		   // and "jpe" both match. The check is case-sensitive and does not lowercase, unlike
    		   // getMediaType.
    		   if("png|jpg|jpeg|bmp".indexOf(sf) > -1){
    			   isImageFile = true;
    		   }
    	   }
       }
       return isImageFile;
   }
   
   /**
    * 根据类型码返回同组的类型码，以逗号分隔
    */
   public static String getFileTypeCodes(int fileType){
	   StringBuilder builder = new StringBuilder();
	   // Only the low 8 bits choose the group, so 0x118 acts like 0x18. The result is decimal
	   // codes joined by commas: 0x22 gives "35,33,34", 0x00 gives "0", and an unlisted code gives
	   // "".
	   switch(fileType&0xff){
		   case 0x00:
			   builder.append("0");
			   break;
		   case 0x51:
		   case 0x52:
		   case 0x50:
		   case 0x01:
		   case 0x02:
		   case 0x03:
		   case 0x04:
		   case 0x05:
		   case 0x06:
		   case 0x07:
		   case 0x0b:
		   case 0x0a:
		   case 0x08:
		   case 0x09:
		   case 0x0c:
			   builder.append(1).append(",").append(2).append(",").append(3).
			   append(",").append(4).append(",").append(5).append(",").append(6).
			   append(",").append(7).append(",").append(8).append(",").append(9).
			   append(",").append(10).append(",").append(11).append(",").append(12).
			   append(",").append(80).append(",").append(81).append(",").append(82);
			   break;
		   case 0x17:
		   case 0x18:
		   case 0x19:
			   builder.append(23).append(",").append(24).append(",").append(25);
			   break;
		   case 0x21:
		   case 0x22:
		   case 0x23:
			   builder.append(35).append(",").append(33).append(",").append(34);
			   break;
		   case 0x32:
			   builder.append(52);
			   break;
		   case 0x41:
		   case 0x42:
		   case 0x43:
		   case 0x44:
		   case 0x45:
		   case 0x46:
		   case 0x47:
		   case 0x48:
			   builder.append(65).append(",").append(66).append(",").append(67).append(",").append(68).append(",").
			   append(69).append(",").append(70).append(",").append(71).append(",").append(72);
			   break;
		   case 0x31:
			   builder.append(49);
			   break;
		   case 0x33:
			   builder.append(51);
			   break;
		   case 0x34:
			   builder.append(52);
			   break;
		   case 0x38:
			   builder.append(56);
			   break;
		   case 0x39:
			   builder.append(57);
			   break;
		   case 0x58:
			   builder.append(88);
			   break;
		   case 0x59:
			   builder.append(89);
			   break;
		   case 0x5A:
			   builder.append(90);
			   break;
		   case 0x5B:
			   builder.append(91);
			   break;
		   case 0x5C:
			   builder.append(92);
			   break;
		   case 0xE0:
			   builder.append(224);
			   break;
		   case 0xE1:
		   case 0xE2:
			   builder.append(225).append(",").append(226);
			   break;
		   default:
			   break;
	   }
	   return builder.toString();
   }
    
    public static int getMediaType(String imgPath){
        int mediaType = -1;
        if(!TextUtils.isEmpty(imgPath)){
     	   int index = imgPath.lastIndexOf(".");
     	   if( index >= 0){
     		   // Lowercased first. The lists are tried in order: image 1, exact "txt" 0, video 3,
     		   // audio 2. Each list uses a substring search, so an extension found in an earlier
     		   // list wins. "Movie.MP4" becomes "mp4" and returns 3; no dot or no match returns
     		   // -1.
     		   String sf=imgPath.substring(index+1).toLowerCase();
     		   Log.println("==get_file_ext==end=="+sf);
     		   if("png|jpg|jpeg|bmp".indexOf(sf) > -1){
     			   mediaType = 1;
     		   }else if("txt".equals(sf)){
     			   mediaType = 0;
     		   }else if("mpeg|mp4|avi|3gp|rmvb|rm|flv|h264|mkv".indexOf(sf) > -1){
     			   mediaType = 3;
     		   }else if("mp3|aac|wav|wma|cda|flac|m4a|mid|mka|mp2|mpa|mpc|ape|ofr|ogg|ra|wv|tta|ac3|dts".indexOf(sf) > -1){
     			   mediaType = 2;
     		   }
     	   }
        }
        return mediaType;
    }
    
    /**
     * 获取SD卡的总大小
     * @return
     */
    public static long getSdTotalSpace (){
    	StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	long blockSize = sf.getBlockSize();
    	long blockCount = sf.getBlockCount();
    	// Block size is held in a long, so the product does not overflow int on large volumes.
    	return blockSize * blockCount;
    }
    
    /**
     * 获取SD卡剩余空间
     * @return
     */
    public static long getSdAvailableSpace (){
    	StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	long blockSize = sf.getBlockSize();
    	// Available blocks are those usable by apps; reserved blocks are not counted.
    	long blockCount = sf.getAvailableBlocks();
    	return blockSize * blockCount;
    }
    
    /**
     * 获取机身的总大小
     * @return
     */
    public static long getDataTotalSpace (){
    	// Same calculation for the internal data partition.
    	StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
    	long blockSize = sf.getBlockSize();
    	long blockCount = sf.getBlockCount();
    	return blockSize * blockCount;
    }
    
    /**
     * 获取机身剩余空间
     * @return
     */
    public static long getDataAvailableSpace(){
    	StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
    	long blockSize = sf.getBlockSize();
    	long blockCount = sf.getAvailableBlocks();
    	return blockSize * blockCount;
    }
    
    /**
     * 是否存在外部存储空间
     * @return
     */
    public static boolean isExternalStorageAvailable(){
    	String state = Environment.getExternalStorageState();
    	return Environment.MEDIA_MOUNTED.equals(state);
    }
    
    /**
     * Big-endian over at most the first 4 bytes; null gives 0. The shift comes before the length
     * check, so a shorter array is shifted once more: {0x01, 0x02} gives 0x10200, not 0x102.
     */
    public static int bytesToInt(byte[] b) {
    	int bt = 0;
    	if(b != null){
	    	for (int i = 0; i < 4; i++) {
	    		bt = bt<<8;
	    		if(i >= b.length){
	    			break;
	    		}
	    		bt |= (b[i] & 0xff);
			}
    	}
    	return bt;
    }
    
    public static long bytesToLong8(byte[] b) {
    	long bt = 0;
    	if(b != null){
	    	// Same rule for up to 8 bytes: a 4-byte array ends shifted by one extra byte.
	    	for (int i = 0; i < 8; i++) {
	    		bt = bt<<8;
	    		if(i >= b.length){
	    			break;
	    		}
	    		bt |= (b[i] & 0xff);
			}
    	}
    	return bt;
    }
    
    public static long bytesToLong4(byte[] b) {
    	// Built in a long, so {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295 instead of -1.
    	long bt = 0;
    	if(b != null){
	    	for (int i = 0; i < 4; i++) {
	    		bt = bt<<8;
	    		if(i >= b.length){
	    			break;
	    		}
	    		bt |= (b[i] & 0xff);
			}
    	}
    	return bt;
    }
    
    public static long bytesToLongLE(byte[] b) {
    	long bt = 0;
    	if(b != null){
	    	// Little-endian: reads b[3] down to b[0], so {0x01, 0, 0, 0} gives 1. With fewer than
	    	// 4 bytes the first check breaks at once and 0 is returned.
	    	for (int i = 3; i >= 0; i--) {
	    		if(i >= b.length){
	    			break;
	    		}
	    		bt = bt << 8 | (b[i] & 0xff);
			}
    	}
    	return bt;
    }
    
    public static byte[] intToBytes(int value){
    	byte [] result = new byte [4];
    	result[3] = (byte) (value & 0xff);
    	result[2] = (byte) ((value >> 8) & 0xff);
    	result[1] = (byte) ((value >> 16) & 0xff);
    	// Big-endian, the inverse of bytesToInt for 4-byte arrays: 0x01020304 gives {1, 2, 3, 4}.
    	result[0] = (byte) ((value >> 24) & 0xff);
    	return result;
    }
    
    public static byte[] charToBytes(char num){
		byte []b = new byte[2];
		// Same layout as shortToBytes: high byte first.
		b[0] = (byte) ((num>>8) & 0xff);
		b[1] = (byte) (num & 0xff);
		return b;
	}
    
    public static char bytesToCharValue(byte[] b) {
    	char bt = 0;
    	if(b != null){
	    	for (int i = 0; i < 2; i++) {
	    		// Same shift-before-check rule as bytesToInt: {0x12} gives 0x1200.
	    		bt = (char) (bt<<8);
	    		if(i >= b.length){
	    			break;
	    		}
	    		bt |= (b[i] & 0xff);
			}
    	}
    	return bt;
    }
    
    public static String getMacFromSysfs(){
    	String macSerial = null;
        String str = "";
     Process pp = null;
     try {
    	 // Runs cat on the wlan0 address file and returns its first line trimmed; null if there is
    	 // no output or the command fails.
    	 pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
    	 InputStreamReader ir = new InputStreamReader(pp.getInputStream());
         LineNumberReader input = new LineNumberReader(ir);
         for (; null != str; ) {   
             str = input.readLine();   
             if (str != null) {   
                 macSerial = str.trim();// 去空格   
                 break;   
             }   
         }   
     } catch (Exception ex) {
		ex.printStackTrace();
	}
        return macSerial;   
    }

	public static int sizeOfList(List<?> list){
		// Treats null as empty.
		return list == null ? 0 : list.size();
	}

	public static int sizeOfMap(Map<?, ?> map){
		return map == null ? 0 : map.size();
	}

	public static int sizeOf(List<?> list){
		return sizeOfList(list);
	}

	public static int getIconResId(String resName, int defId) {
		return getResourceId(resName, defId);
	}
}
