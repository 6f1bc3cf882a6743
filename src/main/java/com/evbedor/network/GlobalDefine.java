/*
 * Holds process-wide static settings and helpers for the app's storage layout, screen scaling and
 * saved configuration. Paths are built under a root (baseDir or the external storage root) as
 * root/zhj/subfolder/file. ensureDir creates each folder one level at a time, and the path
 * builders return null when a folder cannot be made. The scale helpers give 1:1 results until
 * setScreenSize runs, and internalFileExists needs appContext to be set first. saveConfigure and
 * loadConfigure round-trip the username, password and device id fields through one properties
 * file. Every field is static and mutable, so all callers share it.
 */
package com.evbedor.network;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.StorageInfo;
import app.sh.iuiot.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class GlobalDefine {
    public static final String APP_DIR = "zhj";
    public static final String RECORD_DIR = "RecordFile";
    public static final String CAPTURE_DIR = "CaptureFile";
    static final String SERVER_LIST_DIR = "ServerlistFile";
    static final String CONFIGURE_DIR = "ConfigureFile";
    static final String IPC_DIR = "IPC";
    static final String LOCAL_PROPERTIES_FILE = "Local.properties";
    public static final String MP4_EXT = ".mp4";
    public static final String JPG_EXT = ".jpg";
    public static final String PATH_SEPARATOR = "/";
    public static final int MAX_RETRY = 4;
    public static final int CONNECT_TIMEOUT_MS = 5000;
    public static final int LONG_TIMEOUT_MS = 12000;
    public static final int MODE_SEND = 1;
    public static final int MODE_RECV = 2;

    public static int defaultWidth = 352;
    public static int defaultHeight = 240;
    public static int largeWidth = 720;
    public static int largeHeight = 480;
    public static int smallWidth = 352;
    public static int smallHeight = 240;
    public static int thumbWidth = 176;
    public static int thumbHeight = 120;

    /**
     * These are copied from defaultWidth and defaultHeight once, at class load, so later changes
     * to the defaults do not reach them. P2P sizes its receive buffer from their product, 352 ×
     * 240 = 84480 bytes by default.
     */
    public static int viewWidth = defaultWidth;
    public static int viewHeight = defaultHeight;
    public static int displayMode = 1;
    public static int designWidth = 480;
    public static int designHeight = 800;
    /**
     * These start equal to the design size, so scaleX and scaleY stay 1.0 until setScreenSize is
     * called.
     */
    public static int screenWidth = designWidth;
    public static int screenHeight = designHeight;
    //帧率
    public static int frameRate = 60;
    //屏幕缩放比例
    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;
    public static int invalidId = -1;
    public static int fontSize = 26;
    public static int iconSize = 16;
    public static Context appContext = null;
    /**
     * The capture path finders return this as a marker distinct from null. null means no usable
     * storage, while this string means storage exists but lacks the requested space.
     */
    public static String noMemoryMessage = "no_enought_memory";
    //存储介质
    public static String baseDir = "data";
    public static String username = "";
    public static String password = "";
    public static String deviceId = "";

    public static boolean flagQ = false;
    public static boolean flagR = false;
    public static boolean flagS = false;
    public static String valueT = null;
    public static String valueU = null;
    public static String valueV = null;
    public static String valueW = null;
    public static boolean flagX = false;
    public static boolean flagY = true;
    public static boolean flagZ = false;

    public static Activity currentActivity = null;

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // The scale factors map design pixels (480 × 800) to real ones; a 720 × 1280 screen gives
        // scaleX 1.5 and scaleY 1.6.
        scaleX = (float) screenWidth / (float) designWidth;
        scaleY = (float) screenHeight / (float) designHeight;
    }

    static public int scaleWidth(int pixel) {
        // The cast truncates: with scaleX 1.5, 3 pixels become 4.5 and then 4.
        return (int) (scaleX * pixel);
    }

    static public float scaleWidthFloat(float pixel) {
        return (scaleX * pixel);
    }

    static public int scaleHeight(int pixel) {
        return (int) (scaleY * pixel);
    }

    static public float scaleHeightFloat(float pixel) {
        return (scaleY * pixel);
    }

    //设置缓存目录
    static public void setBaseDir(String path) {
        baseDir = path;
    }

    static public boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    //验证目录是否存在，不存在则创建
    static public boolean ensureDir(String path) {
        // mkdir creates only the last level and fails if the parent is missing, which is why
        // callers create zhj before each subfolder. An existing path counts as success even if it
        // is a file.
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return file.mkdir();
        }
    }

    //获取IPC配置路径及文件名
    static public String getIpcConfigPath() {
        String path = null;
        String directory = baseDir + "/" + APP_DIR;

        if (ensureDir(directory)) {
            directory += "/" + IPC_DIR;
            if (ensureDir(directory)) {
                // The file name is the value of Time.currentMillis(), so two calls that get the
                // same value return the same path.
                String millis = String.valueOf(Time.currentMillis());
                path = directory + "/" + millis + ".properties";
            }
        }

        return path;
    }

    //获取数据路径及文件名
    static public String getIpcDataPath() {
        String path = null;
        String directory = baseDir + "/" + APP_DIR;

        if (ensureDir(directory)) {
            directory += "/" + IPC_DIR;
            if (ensureDir(directory)) {

                // The name is fixed, so every call returns the same IPC/123.264 path, in the
                // folder that loadIpcConfigs reads.
                String millis = String.valueOf("123");
                path = directory + "/" + millis + ".264";
            }
        }

        return path;
    }

    static public boolean internalFileExists(String name) {
        boolean exists = false;
        try {
            // appContext must be set, or this throws NullPointerException. Only a missing file
            // gives false, after printing the stack trace.
            appContext.openFileInput(name);
            exists = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            exists = false;
        }
        return exists;
    }

    static public String getAdConfigPath() {
        String path = null;
        String directory = baseDir + "/" + APP_DIR;

        if (ensureDir(directory)) {
            directory += "/ADList";
            if (ensureDir(directory)) {
                // The file name is fixed, unlike the time-stamped IPC and capture paths.
                path = directory + "/AD.properties";
            }
        }
        return path;
    }

    static public String getCapturePhotoPath() {
        String path = null;
        String directory = baseDir;

        // The external storage root replaces baseDir whenever StorageCheck reports it mounted.
        // Free space is not checked here, unlike in getCaptureDir.
        if (StorageCheck.isExternalMounted()) {
            directory = Environment.getExternalStorageDirectory().toString();
        }

        directory += "/" + APP_DIR;

        if (!ensureDir(directory)) {
            return path;
        }

        directory += "/" + CAPTURE_DIR;

        if (!ensureDir(directory)) {
            return path;
        }

        directory += "/" + String.valueOf(Time.currentMillis());
        // The result has the form root/zhj/CaptureFile/millis.jpg.
        path = directory + JPG_EXT;
        return path;
    }

    static public String findCaptureImagePath(Context context, int path_size) {
        // existstate is -2 when no volume was examined, -1 when the examined volumes lacked space,
        // and 0 once a volume with enough space is chosen.
        int existstate = -2;
        int storagecount = 0;
        String flashpath = "";
        String sdpath = "";
        if (context != null) {
            // Each entry's mount state and mount point drive the choice, in the map's iteration
            // order.
            HashMap<String, StorageInfo> hmap = StorageCardUtil.getStorageMap(context);
            Iterator<String> ite = hmap.keySet().iterator();
            while (ite.hasNext()) {
                String strKey = ite.next();
                if (hmap.get(strKey).isMounted()) {
                    storagecount++;
                    // The first pass considers only the volume mounted at the external storage
                    // directory, and stops at it whether or not it has room.
                    if (hmap.get(strKey).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        // The space from Utils.getSdAvailableSpace() is compared with path_size as
                        // it is, with no unit conversion.
                        long available_size = Utils.getSdAvailableSpace();
                        if (available_size >= path_size) {
                            existstate = 0;
                            sdpath = hmap.get(strKey).getMountPoint();
                            break;
                        } else {
                            existstate = -1;
                            sdpath = "";
                            // 会有别的存储卡待判断
                            break;
                        }
                    }
                }
            }//end while

            // The second pass runs only when the external volume was absent or short, and takes
            // the first other mounted volume. Every candidate is tested against the same
            // Utils.getDataAvailableSpace() value, not its own. Example: a short external volume
            // sets -1, then an internal volume passing the data-space check sets 0 and fills
            // flashpath.
            if (existstate != 0) {
                ite = hmap.keySet().iterator();
                while (ite.hasNext()) {
                    String strKey = ite.next();
                    if (hmap.get(strKey).isMounted()) {
                        // storagecount counts mounted entries in both passes, so a volume can be
                        // counted twice; only whether it is zero matters below.
                        storagecount++;
                        if (!hmap.get(strKey).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            long available_size = Utils.getDataAvailableSpace();
                            if (available_size >= path_size) {
                                existstate = 0;
                                flashpath = hmap.get(strKey).getMountPoint();
                                sdpath = "";
                                break;
                            } else {
                                existstate = -1;
                                sdpath = "";
                                // 会有别的存储卡待判断
                            }
                        }
                    }
                }//end while
            }

            // With no mounted volume, existstate stays -2 and storagecount is 0, so the result is
            // null. -1 means volumes were examined but none had room.
            if (existstate == -2 || storagecount == 0) {
                return null;
            } else if (existstate == -1) {
                return noMemoryMessage;
            } else if (existstate == 0) {
                StringBuilder tmpPath = new StringBuilder();

                // An empty sdpath means the second pass chose flashpath. The folder is
                // mount/zhj/CaptureFile/UserInfo.userName.
                if (sdpath.equals("")) {
                    tmpPath.append(flashpath).append(File.separator).append(APP_DIR).append(File.separator).append(CAPTURE_DIR).append(File.separator).append(UserInfo.userName);
                } else {
                    tmpPath.append(sdpath).append(File.separator).append(APP_DIR).append(File.separator).append(CAPTURE_DIR).append(File.separator).append(UserInfo.userName);
                }
                File file = new File(tmpPath.toString());
                if (!file.exists()) {
                    // mkdirs also creates missing parents; if the folder still does not exist, the
                    // method falls through to null.
                    file.mkdirs();
                }
                if (file.exists() && file.isDirectory()) {
                    tmpPath.append("/").append(String.valueOf(Time.currentMillis())).append(JPG_EXT);
                    return tmpPath.toString();
                }
            }
        }
        return null;
    }

    /**
     * Follows the same two-pass volume selection as findCaptureImagePath and also writes under
     * CaptureFile; only the extension differs (.mp4).
     */
    static public String findCaptureVideoPath(Context context, int path_size) {
        int existstate = -2;
        int storagecount = 0;
        String flashpath = "";
        String sdpath = "";
        if (context != null) {
            HashMap<String, StorageInfo> hmap = StorageCardUtil.getStorageMap(context);
            Iterator<String> ite = hmap.keySet().iterator();
            while (ite.hasNext()) {
                String strKey = ite.next();
                if (hmap.get(strKey).isMounted()) {
                    storagecount++;
                    if (hmap.get(strKey).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        long available_size = Utils.getSdAvailableSpace();
                        if (available_size >= path_size) {
                            existstate = 0;
                            sdpath = hmap.get(strKey).getMountPoint();
                            break;
                        } else {
                            existstate = -1;
                            sdpath = "";
                            // 会有别的存储卡待判断
                            break;
                        }
                    }
                }
            }//end while

            if (existstate != 0) {
                ite = hmap.keySet().iterator();
                while (ite.hasNext()) {
                    String strKey = ite.next();
                    if (hmap.get(strKey).isMounted()) {
                        storagecount++;
                        if (!hmap.get(strKey).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            long available_size = Utils.getDataAvailableSpace();
                            if (available_size >= path_size) {
                                existstate = 0;
                                flashpath = hmap.get(strKey).getMountPoint();
                                sdpath = "";
                                break;
                            } else {
                                existstate = -1;
                                sdpath = "";
                                // 会有别的存储卡待判断
                            }
                        }
                    }
                }//end while
            }

            if (existstate == -2 || storagecount == 0) {
                return null;
            } else if (existstate == -1) {
                return noMemoryMessage;
            } else if (existstate == 0) {
                StringBuilder tmpPath = new StringBuilder();

                if (sdpath.equals("")) {
                    tmpPath.append(flashpath).append(File.separator).append(APP_DIR).append(File.separator).append(CAPTURE_DIR).append(File.separator).append(UserInfo.userName);
                } else {
                    tmpPath.append(sdpath).append(File.separator).append(APP_DIR).append(File.separator).append(CAPTURE_DIR).append(File.separator).append(UserInfo.userName);
                }
                File file = new File(tmpPath.toString());
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (file.exists() && file.isDirectory()) {
                    tmpPath.append("/").append(String.valueOf(Time.currentMillis())).append(GlobalDefine.MP4_EXT);
                    return tmpPath.toString();
                }
            }
        }
        return null;
    }

    static public String getCaptureDir() {
        String path = null;
        String directory = baseDir;

        if (StorageCheck.isExternalMounted()) {
            directory = Environment.getExternalStorageDirectory().toString();

            // A mounted external volume that reports no free space falls back to baseDir.
            if (Utils.getSdAvailableSpace() <= 0) {
                directory = null;
            }
        }

        if (directory == null) {
            directory = baseDir;
        }

        directory += "/" + APP_DIR;

        if (!ensureDir(directory)) {
            return path;
        }

        // Returns the folder itself, without a file name, or null if it cannot be created.
        path = directory + "/" + CAPTURE_DIR;

        if (!ensureDir(path)) {
            path = null;
        }

        return path;
    }

    static public String getRecordVideoPath() {
        String path = null;
        String directory = baseDir;

        // The root is chosen as in getCapturePhotoPath, with no space check, giving
        // root/zhj/RecordFile/millis.mp4.
        if (StorageCheck.isExternalMounted()) {
            directory = Environment.getExternalStorageDirectory().toString();
        }

        directory += "/" + APP_DIR;

        if (!ensureDir(directory)) {
            return path;
        }

        directory += "/" + RECORD_DIR;

        if (!ensureDir(directory)) {
            return path;
        }

        directory += "/" + String.valueOf(Time.currentMillis());
        path = directory + MP4_EXT;
        return path;
    }

    static public boolean saveProperties(String path, Properties props) {
        boolean success = false;
        // A null path gives false without touching the file system. Write failures are printed and
        // also give false.
        if (path != null) {
            try {
                OutputStream os = new FileOutputStream(path);
                props.store(os, "");
                os.close();
                success = true;
            } catch (FileNotFoundException exp) {
                System.out.println("Write configure file failed");
            } catch (IOException exp) {
                System.out.println("Write props to OutputStream failed");
            }
        } else {
            success = false;
        }
        return success;
    }

    static public boolean saveConfigure() {
        boolean success = false;

        String directory = baseDir + "/" + APP_DIR;
        if (ensureDir(directory)) {
            directory += "/Configure";
            if (ensureDir(directory)) {
                String path = directory + "/Configure.properties";
                Properties props = new Properties();
                // Properties rejects null values, so username, password and deviceId must be
                // non-null here or put throws NullPointerException. The key DevicID must stay
                // exactly as loadConfigure reads it.
                props.put("Username", username);
                props.put("Password", password);
                props.put("DevicID", deviceId);

                success = saveProperties(path, props);
            }
        }
        return success;
    }

    static public boolean loadConfigure() {
        boolean success = false;

        String directory = baseDir + "/" + APP_DIR;
        if (ensureDir(directory)) {
            directory += "/Configure";
            if (ensureDir(directory)) {
                String path = directory + "/Configure.properties";
                Properties props = new Properties();
                try {
                    // Reads the file that saveConfigure writes. A key absent from the file sets
                    // the matching field to null through its setter.
                    InputStream is = new FileInputStream(path);
                    props.load(is);
                    is.close();
                    String value = props.getProperty("Username");
                    setUsername(value);
                    value = props.getProperty("Password");
                    setPassword(value);
                    value = props.getProperty("DevicID");
                    setDeviceId(value);
                    success = true;
                } catch (FileNotFoundException exp) {
                    System.out.println("Read configure file failed");
                } catch (IOException exp) {
                    System.out.println("Load props from InputStream failed");
                }
            }
        }
        return success;
    }

    /**
     * Returns null when the zhj or IPC folder cannot be made. Otherwise it returns a list,
     * possibly empty, with one Properties object per readable entry.
     */
    static public ArrayList<Properties> loadIpcConfigs() {
        ArrayList<Properties> propsList = null;
        ArrayList<Properties> list = new ArrayList<Properties>();

        String directory = baseDir + "/" + APP_DIR;
        if (ensureDir(directory)) {
            directory += "/" + IPC_DIR;
            if (ensureDir(directory)) {
                String configPath = directory + "/";
                File filesPath = new File(configPath);
                // Every entry is loaded whatever its extension, including the 123.264 file from
                // getIpcDataPath. Entries that cannot be opened, such as subfolders, are skipped
                // after a printed message. A null from listFiles leaves the list empty.
                File[] files = filesPath.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        String path = files[i].getAbsolutePath();
                        Properties props = new Properties();
                        try {
                            InputStream is = new FileInputStream(path);
                            props.load(is);
                            is.close();
                            list.add(props);
                        } catch (FileNotFoundException exp) {
                            System.out.println("Read configure file failed");
                        } catch (IOException exp) {
                            System.out.println("Load props from InputStream failed");
                        }
                    }
                }
                propsList = list;
            }
        }
        return propsList;
    }

    static public void setUsername(String value) {
        username = value;
    }

    static public void setPassword(String value) {
        password = value;
    }

    static public void setDeviceId(String value) {
        deviceId = value;
    }

    public static String ipToString(long addr) {
        int ips[] = new int[4];
        ips[0] = (int) ((addr >> 24) & 0xFF);
        ips[1] = (int) ((addr >> 16) & 0xFF);
        ips[2] = (int) ((addr >> 8) & 0xFF);
        ips[3] = (int) (addr & 0xFF);
        /*将IP转换为字符串:ip*/
        Integer ipdata = new Integer(0);
        String ip = Integer.toString(ips[0]) + "." + Integer.toString(ips[1]) + "." + Integer.toString(ips[2]) + "."
                + Integer.toString(ips[3]);
        return ip;
    }
}
