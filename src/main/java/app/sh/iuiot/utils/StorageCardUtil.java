/*
 * Finds the device's storage volumes, caches them under internalLabel and externalLabel, and picks
 * one to hold log, audio, video or FTP files. getStorageMap fills the shared storageCache once. On
 * SDK below 14 it reads etc/vold.fstab under the system root; otherwise it calls StorageManager's
 * getVolumePaths and getVolumeState through reflection. The select methods read that map, prefer
 * the mounted primary external storage, fall back to another mounted volume, and test free space
 * through Utils. The file variants then create the app subdirectory and turn the mount point into
 * a full file path.
 */
package app.sh.iuiot.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import app.sh.iuiot.smarthome.model.table.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 检测sd卡的工具类。
 */
public class StorageCardUtil {
	
	public static String internalLabel="internal";
	public static String externalLabel="external";
	/**
	 * getStorageMap hands out this same instance. A non-empty cache is never rescanned, so its
	 * mount flags stay as they were at scan time.
	 */
	public static HashMap<String, StorageInfo> storageCache=new HashMap<String, StorageInfo>(0);
	
	/**
	 * appDirName is the top folder under the chosen mount point. The FTP, log, record and video
	 * names below it are its subfolders.
	 */
	private static String appDirName="zhj";
	private static String captureDirName="CaptureFile";
	private static String ftpDirName="FTP";
	private static String logDirName="LOG";
	private static String logFileName="log.txt";
	private static String recordDirName="record";

	private static String audioSuffix=".g711a";
	
	private static String videoDirName="video";
	private static String videoSuffix=".zhj";
	
	/**
	 * 读取storage列表
	 * @param context
	 * @return
	 */
	public static HashMap<String, StorageInfo> getStorageMap(Context context){
		// Locking the class serialises the first scan across threads. Only a null or empty cache
		// is scanned again, so a scan that found nothing is retried on the next call.
		synchronized(StorageCardUtil.class){
			if(storageCache==null||storageCache.size()==0){
				if(Utils.getSdkVersion()<14){
					storageCache = scanVoldFstab();
				}else{
					storageCache = scanVolumePaths(context);
				}
			}
		}
		return storageCache;
	}

	public static boolean isExternalMounted(HashMap<String, StorageInfo> volumePaths,String mountPoint){
		// False when the map or its external entry is missing. Otherwise it returns that entry's
		// cached mounted flag.
		return volumePaths==null?false:volumePaths.get(externalLabel)==null?false:volumePaths.get(externalLabel).isMounted();	
	}

	/**
	 * 扫描vold.fstab文件，查找所有storage
	 * @return
	 */
	public static HashMap<String, StorageInfo> scanVoldFstab(){
		HashMap<String, StorageInfo> storageMap = new HashMap<String, StorageInfo>();
		List<String> filecontent = null;
		String mstr = Environment.getRootDirectory().getAbsoluteFile()
				+ File.separator + "etc" + File.separator + "vold.fstab";
		try {
			BufferedReader bufferedreader = new BufferedReader(new FileReader(
					mstr));
			filecontent = new ArrayList<String>();
			String line = "";
			while ((line = bufferedreader.readLine()) != null) {
				// 查找包含dev_mount的token这里包括了SD卡和扩展SD卡
				if (line.startsWith("dev_mount")) {
					filecontent.add(line);
				}
			}
			bufferedreader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the first two dev_mount lines are used, since i runs from 0 to 1. Each is split on
		// single spaces, with field 1 as the label and field 2 as the mount point: "dev_mount
		// sdcard /mnt/sdcard auto" gives sdcard and /mnt/sdcard. If opening the file fails,
		// filecontent stays null and the map is empty.
		int max=1;
		int len=filecontent==null?0:filecontent.size();
		for (int i = 0; i < len && i <= max; i++) {
			StorageInfo store = new StorageInfo();
			String[] info = filecontent.get(i).split(" ");
			store.setLabel(info[1]);
			store.setMountPoint(info[2]);

			// The entry at the primary external storage directory becomes externalLabel, with its
			// state taken from Environment. Any other entry is kept only if its mount point starts
			// with /mnt.
			if (store.getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
				store.setMounted(Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED));
				storageMap.put(externalLabel, store);
			} else if (store.getMountPoint().startsWith("/mnt")
					&& !store.getMountPoint().equals(
							Environment.getExternalStorageDirectory()
									.getAbsolutePath())) {

				// Mount test: an existing temp directory counts as mounted. Otherwise, creating it
				// (and then deleting it) counts as mounted, and failing to create it counts as not
				// mounted.
				File dir = new File(store.getMountPoint() + File.separator
						+ "temp");
				if (dir.exists()) {
					store.setMounted(true);
				} else {
					if (dir.mkdir()) {
						dir.delete();
						store.setMounted(true);
					} else {
						store.setMounted(false);
					}
					storageMap.put(internalLabel, store);

				}
			}
		}
		return storageMap;
	}
	
	/**
	 * @desc 反射 android.os.storage.StorageManager 类的方法 getVolumePaths()取得所有可用的存储器的目录
	 * @return 以Map的格式返回可用的存储器的列表
	 */
	public static HashMap<String, StorageInfo> scanVolumePaths(Context context) {
		HashMap<String, StorageInfo> volumePathList = new HashMap<String, StorageInfo>();
		// Starts empty, so a failed reflective call gives an empty map rather than null.
		String[] volumePath = new String[] {};
		try {
			StorageManager sm = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);

			Method getVolumePaths = sm.getClass().getMethod("getVolumePaths",
					new Class[] {});
			getVolumePaths.setAccessible(true);

			volumePath = (String[]) getVolumePaths.invoke(sm);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the first two paths are used. The first is keyed externalLabel if it equals the
		// primary external storage directory, otherwise internalLabel, and the second takes the
		// remaining key. For example, /storage/emulated/0 and /storage/sdcard1, with
		// /storage/emulated/0 as the primary directory, give external for the first and internal
		// for the second.
		if (volumePath != null && volumePath.length > 0) {
			String mountedPath = volumePath[0];
			StorageInfo mMounted = new StorageInfo();
			mMounted.setMountPoint(mountedPath);
			mMounted.setMounted(isVolumeMounted(context, mountedPath));
			
			boolean firstIsExternal;
			if(Environment.getExternalStorageDirectory().getAbsolutePath().equals(mountedPath)){
				volumePathList.put(externalLabel, mMounted);
				firstIsExternal=true;
			}else{
				volumePathList.put(internalLabel, mMounted);
				firstIsExternal=false;
			}
			
			if (volumePath.length >= 2) {
				mountedPath = volumePath[1];
				StorageInfo mMountedN = new StorageInfo();
				mMountedN.setMountPoint(mountedPath);
				mMountedN.setMounted(isVolumeMounted(context, mountedPath));
				
				// 第二个存储器取第一个未占用的标签
				if(firstIsExternal){
					volumePathList.put(internalLabel, mMountedN);
				}else{
					volumePathList.put(externalLabel, mMountedN);
				}
			}
		}
		return volumePathList;
	}
	
	/**
	 * Calls getVolumeState for path by reflection and compares the result with MEDIA_MOUNTED. An
	 * empty path or any reflective failure gives false.
	 */
	public static boolean isVolumeMounted(Context context,String path) {
		if(TextUtils.isEmpty(path))
			return false;
		StorageManager sm = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method getVolumeState = sm.getClass().getMethod("getVolumeState",
					String.class);
			String state = (String) getVolumeState.invoke(sm, path);
			return Environment.MEDIA_MOUNTED.equals(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 返回ftp的根目录。
	 * @return
	 */
	public static String getFtpDirectory(Context context){
		HashMap<String, StorageInfo> volumePathList = new HashMap<String, StorageInfo>();
		volumePathList=getStorageMap(context);
		String ftpDir=null;
		// Uses the external entry when it is mounted, otherwise a mounted internal entry. The
		// result is mount/appDirName/ftpDirName, and no directory is created. With no external
		// entry at all, the result is null.
		if(volumePathList==null||volumePathList.size()==0){
			ftpDir=null;
		}else{
			if(volumePathList.get(externalLabel)==null){
				ftpDir=null;
			}else{
				if(!volumePathList.get(externalLabel).isMounted()){
					if(volumePathList.get(internalLabel)==null){
						ftpDir=null;
					}else{
						if(volumePathList.get(internalLabel).isMounted()){
							ftpDir=volumePathList.get(internalLabel).getMountPoint()+File.separator+appDirName+File.separator+ftpDirName;
						}else{
							ftpDir=null;
						}
					}
				}else{
					ftpDir=volumePathList.get(externalLabel).getMountPoint()+File.separator+appDirName+File.separator+ftpDirName;
				}
			}
		}
		return ftpDir;
	}
	
	/**
	 * 选择默认的存储卡并返回存储信息。
	 * @param context
	 * @return
	 */
	public static StorageObj selectDefaultStorage(Context context){
		// 256 is compared with the Utils available-space values, in whatever unit they use.
		return selectStorage(context, 256L);
	}
	
	/**
	 * 选择合适的存储卡，并存入日志文件路径。
	 * 优先选择外置存储卡。
	 * @param defaultSpace 存储卡的最小剩余空间，若剩余空间小于此值，则认为存储卡已满
	 * @return 所选的存储信息。
	 */
	public static StorageObj selectStorage(Context context,long defaultSpace){
		// Starts as STATE_NONE with a null path, which is what the caller gets if no mounted
		// volume qualifies.
		StorageObj storageObject=new StorageObj();
		HashMap<String, StorageInfo> volumePathList = new HashMap<String, StorageInfo>();
		volumePathList=getStorageMap(context);

		//检测是否存在外置sd卡
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//存在已挂载的sd卡
			Iterator<String> iterator=volumePathList.keySet().iterator();
			// This first pass runs only when Environment reports the primary external storage
			// mounted. It looks for a mounted entry at that directory and checks
			// Utils.getSdAvailableSpace against defaultSpace.
			while(iterator.hasNext()){
				String key=iterator.next();
				if(volumePathList.get(key)!=null&&volumePathList.get(key).isMounted()){
					if(volumePathList.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
						//外置sd卡挂载
						storageObject.setState(StorageObj.STATE_READY);
						storageObject.setPath(volumePathList.get(key).getMountPoint());
						storageObject.setMounted(true);
						storageObject.setLabel("外置存储卡");
						
						if(Utils.getSdAvailableSpace()<defaultSpace){
							storageObject.setState(StorageObj.STATE_NO_SPACE);
						}
						
						break;
					}
				}
			}
		}
		
		//检测是否存在内置存储卡。
		if(storageObject.getState()!=StorageObj.STATE_READY){
			//内存卡未准备好。
			Iterator<String> iterator=volumePathList.keySet().iterator();
			// This second pass also runs after STATE_NO_SPACE, so a mounted volume away from the
			// primary directory can replace an external card that is full. Its space comes from
			// Utils.getDataAvailableSpace.
			while(iterator.hasNext()){
				String key=iterator.next();
				if(volumePathList.get(key)!=null&&volumePathList.get(key).isMounted()){
					if(!volumePathList.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
						//内置存储器挂载
						storageObject.setState(StorageObj.STATE_READY);
						storageObject.setPath(volumePathList.get(key).getMountPoint());
						storageObject.setMounted(true);
						storageObject.setLabel("内存存储卡");
						
						if(Utils.getDataAvailableSpace()<defaultSpace){
							storageObject.setState(StorageObj.STATE_NO_SPACE);
						}
						
						break;
					}
				}
			}
		}

		// With fewer than two mounted entries, the label is reset to the internal text even when
		// the external card was chosen.
		int mounts=0;
		Iterator<String> iterator=volumePathList.keySet().iterator();
		while(iterator.hasNext()){
			String key=iterator.next();
			if(volumePathList.get(key)!=null&&volumePathList.get(key).isMounted()){
				mounts+=1;
			}
		}
		
		if(mounts<2){
			//只有一个挂载
			storageObject.setLabel("内存存储卡");
		}

		// Only a ready result gets mount/appDirName/logDirName created and its path set to the log
		// file in it. A STATE_NO_SPACE result keeps the bare mount point.
		if(storageObject.getState()==StorageObj.STATE_READY){
			StringBuilder samplePathBuffer=new StringBuilder();
			samplePathBuffer.append(storageObject.getPath()).append(File.separator).append(appDirName).append(File.separator).append(logDirName);
			File file =new File(samplePathBuffer.toString());
			if(!file.exists()){
				file.mkdirs();
			}
			
			samplePathBuffer.append(File.separator).append(logFileName);
			storageObject.setPath(samplePathBuffer.toString());
		}
		
		return storageObject;
	}
	
	public static StorageObj selectRecordStorageDefault(Context context){
		// The name is UserInfo.userName, an underscore and DateUtil.getCurrentCompactDate(). The
		// .g711a suffix is appended later.
		return selectRecordStorageNamed(context, 256L, UserInfo.userName+"_"+DateUtil.getCurrentCompactDate());
	}
	
	/**
	 * 选择合适的存储卡，并存入录音文件路径。
	 * @param defaultSpace 存储卡的最小剩余空间，若剩余空间小于此值，则认为存储卡已满
	 * @return 若context为null则返回null。
	 */
	public static StorageObj selectRecordStorage(Context context,long defaultSpace){
		return selectRecordStorageNamed(context, defaultSpace, UserInfo.userName+"_"+DateUtil.getCurrentCompactDate());
	}
	
	/**
	 * Same selection as selectStorage, but a null context returns null and the space checks are
	 * skipped when defaultSpace is 0 or less. A ready path becomes
	 * mount/appDirName/recordDirName/fileNoSuffix.g711a, so rec1 gives .../zhj/record/rec1.g711a.
	 */
	public static StorageObj selectRecordStorageNamed(Context context,long defaultSpace,String fileNoSuffix){
		
		if(context==null){
			return null;
		}
		
		StorageObj storageObject=new StorageObj();
		HashMap<String, StorageInfo> volumePathList = new HashMap<String, StorageInfo>();
		volumePathList=getStorageMap(context);

		//检测是否存在外置sd卡
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//存在已挂载的sd卡
			Iterator<String> iterator=volumePathList.keySet().iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				if(volumePathList.get(key)!=null&&volumePathList.get(key).isMounted()){
					if(volumePathList.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
						//外置sd卡挂载
						storageObject.setState(StorageObj.STATE_READY);
						storageObject.setPath(volumePathList.get(key).getMountPoint());
						storageObject.setMounted(true);
						storageObject.setLabel("外置存储卡");
						
						if(Utils.getSdAvailableSpace()<defaultSpace&&defaultSpace>0){
							storageObject.setState(StorageObj.STATE_NO_SPACE);
						}
						
						break;
					}
				}
			}
		}
		
		//检测是否存在内置存储卡。
		if(storageObject.getState()!=StorageObj.STATE_READY){
			
			//内存卡未准备好。
			Iterator<String> iterator=volumePathList.keySet().iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				if(volumePathList.get(key)!=null&&volumePathList.get(key).isMounted()){
					if(!volumePathList.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
						//内置存储器挂载
						storageObject.setState(StorageObj.STATE_READY);
						storageObject.setPath(volumePathList.get(key).getMountPoint());
						storageObject.setMounted(true);
						storageObject.setLabel("内存存储卡");
						
						if(Utils.getDataAvailableSpace()<defaultSpace&&defaultSpace>0){
							storageObject.setState(StorageObj.STATE_NO_SPACE);
						}
						
						break;
					}
				}
			}
		}

		int mounts=0;
		Iterator<String> iterator=volumePathList.keySet().iterator();
		while(iterator.hasNext()){
			String key=iterator.next();
			if(volumePathList.get(key)!=null&&volumePathList.get(key).isMounted()){
				mounts+=1;
			}
		}
		
		if(mounts<2){
			//只有一个挂载
			storageObject.setLabel("内存存储卡");
		}

		if(storageObject.getState()==StorageObj.STATE_READY){

			StringBuilder samplePathBuffer=new StringBuilder();
			samplePathBuffer.append(storageObject.getPath()).append(File.separator).append(appDirName).append(File.separator).append(recordDirName);
			File file =new File(samplePathBuffer.toString());
			if(!file.exists()){
				file.mkdirs();
			}
			
			samplePathBuffer.append(File.separator).append(fileNoSuffix).append(audioSuffix);
			storageObject.setPath(samplePathBuffer.toString());
		}
		
		return storageObject;
	}
	
	
	/**
	 * 选择可用的存储卡，只要存储卡已经挂载，就返回存储卡路径。
	 * 优先选择外置存储卡。
	 * 不创建任何目录或文件。
	 * @param defaultSpace 存储卡的最小剩余空间，若剩余空间小于此值，则认为存储卡已满
	 * @return 若context为null则返回null。
	 */
	public static StorageObj selectStorageNoFile(Context context,long defaultSpace){
		if(context==null){
			return null;
		}
		
		// Same selection as selectStorage, but no directory is created and the path stays the bare
		// mount point.
		StorageObj storageObject=new StorageObj();
		HashMap<String, StorageInfo> volumePathList = new HashMap<String, StorageInfo>();
		volumePathList=getStorageMap(context);

		//检测是否存在外置sd卡
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//存在已挂载的sd卡
			Iterator<String> iterator=volumePathList.keySet().iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				if(volumePathList.get(key)!=null&&volumePathList.get(key).isMounted()){
					if(volumePathList.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
						//外置sd卡挂载
						storageObject.setState(StorageObj.STATE_READY);
						storageObject.setPath(volumePathList.get(key).getMountPoint());
						storageObject.setMounted(true);
						storageObject.setLabel("外置存储卡");
						
						if(Utils.getSdAvailableSpace()<defaultSpace){
							storageObject.setState(StorageObj.STATE_NO_SPACE);
						}
						
						break;
					}
				}
			}
		}
		
		//检测是否存在内置存储卡。
		if(storageObject.getState()!=StorageObj.STATE_READY){
			//内存卡未准备好。
			Iterator<String> iterator=volumePathList.keySet().iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				if(volumePathList.get(key)!=null&&volumePathList.get(key).isMounted()){
					if(!volumePathList.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
						//内置存储器挂载
						storageObject.setState(StorageObj.STATE_READY);
						storageObject.setPath(volumePathList.get(key).getMountPoint());
						storageObject.setMounted(true);
						storageObject.setLabel("内存存储卡");
						
						if(Utils.getDataAvailableSpace()<defaultSpace){
							storageObject.setState(StorageObj.STATE_NO_SPACE);
						}
						
						break;
					}
				}
			}
		}

		int mounts=0;
		Iterator<String> iterator=volumePathList.keySet().iterator();
		while(iterator.hasNext()){
			String key=iterator.next();
			if(volumePathList.get(key)!=null&&volumePathList.get(key).isMounted()){
				mounts+=1;
			}
		}
		
		if(mounts<2){
			//只有一个挂载
			storageObject.setLabel("内存存储卡");
		}

		return storageObject;
	}
	
	public static StorageObj selectVideoStorage(Context context,long defaultSpace){
		// The name is built from UserInfo.userName and the compact date, as for recordings.
		return selectVideoStorageNamed(context, defaultSpace, UserInfo.userName+"_"+DateUtil.getCurrentCompactDate());
	}
	
	public static StorageObj selectVideoStorageByName(Context context,String nameFile){
		// Uses the same 256 threshold as selectDefaultStorage.
		return selectVideoStorageNamed(context, 256L, nameFile);
	}
	
	/**
	 * 选择合适的存储空间，并在所选择的存储空间设置录像文件路径，必要时创建录像目录。
	 * @param context 
	 * @param defaultSpace 查询的存储空间的最小空间。
	 * @return 所选的存储空间，若context为null则返回null。
	 */
	public static StorageObj selectVideoStorageNamed(Context context,long defaultSpace,String fileNoSuffix){
		
		StorageObj storage=null;
		if(context==null){
			return storage;
		}
		
		// When ready, the mount point becomes mount/appDirName/videoDirName/fileNoSuffix.zhj. A
		// STATE_NO_SPACE result keeps the mount point.
		storage=selectStorageNoFile(context, defaultSpace);
		
		if(storage!=null&&storage.getState()==StorageObj.STATE_READY){
			StringBuilder samplePathBuffer=new StringBuilder();
			samplePathBuffer.append(storage.getPath()).append(File.separator).append(appDirName).append(File.separator).append(videoDirName);
			File file =new File(samplePathBuffer.toString());
			if(!file.exists()){
				file.mkdirs();
			}
			
			samplePathBuffer.append(File.separator).append(fileNoSuffix).append(videoSuffix);
			storage.setPath(samplePathBuffer.toString());
		}
		return storage;
	}
	
}
