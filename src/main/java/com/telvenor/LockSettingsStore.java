/*
 * Reads and writes lock-screen preferences in Settings.Secure, and checks patterns and passwords
 * against gesture.key and password.key in the data directory's system folder. The first instance
 * resolves those paths and starts a static FileObserver. Its events keep two AtomicBooleans saying
 * whether each file is non-empty, so isGestureKeySet and isPasswordKeySet never read the disk.
 * Patterns are encoded one byte per cell and SHA-1 hashed. Passwords get a random salt kept in
 * Settings and become SHA-1 hex followed by MD5 hex. Quality checks combine the stored type, its
 * alternate, those flags and DevicePolicyManager values.
 */
package com.telvenor;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.FileObserver;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取/保存用户对屏幕锁定的偏好。
 */
@SuppressLint("NewApi")
public class LockSettingsStore {
    public static final int FAILED_ATTEMPTS_BEFORE_TIMEOUT = 5;
    public static final int FAILED_ATTEMPTS_BEFORE_RESET = 20;
    /**
     * Lockout length. updateLockoutDeadline adds it to elapsedRealtime, and
     * getLockoutAttemptDeadline discards deadlines more than this far ahead.
     */
    public static final long FAILED_ATTEMPT_TIMEOUT_MS = 30000L;
    public static final long COUNTDOWN_INTERVAL_MS = 1000L;
    public static final int FAILED_ATTEMPTS_GRACE = 5;
    public static final int MIN_LOCK_PATTERN_SIZE = 4;
    public static final int MIN_PATTERN_REGISTER_FAIL = 4;
    /**
     * Settings.Secure keys. PASSWORD_TYPE_KEY holds a DevicePolicyManager quality; when that
     * quality is BIOMETRIC_WEAK, the alternate key holds the quality of the fallback lock.
     */
    public static final String PASSWORD_TYPE_KEY = "lockscreen.password_type";
    public static final String PASSWORD_TYPE_ALTERNATE_KEY = "lockscreen.password_type_alternate";
    public static final String BIOMETRIC_WEAK_FALLBACK_KEY = "lockscreen.biometric_weak_fallback";
    public static final String BIOMETRIC_WEAK_EVER_CHOSEN_KEY = "lockscreen.biometricweakeverchosen";
    private static final String FACELOCK_ENABLED_VALUE = "enable_facelock";
    private static final String TAG = "LockPatternUtils";
    private static final String ROOT_SYSTEM_PATH = "/system/";
    private static final String LOCKED_OUT_PERMANENTLY_KEY = "lockscreen.lockedoutpermanently";
    private static final String LOCKOUT_DEADLINE_KEY = "lockscreen.lockoutattemptdeadline";
    private static final String PATTERN_EVER_CHOSEN_KEY = "lockscreen.patterneverchosen";
    private static final String PASSWORD_SALT_KEY = "lockscreen.password_salt";
    private static final String LOCK_DISABLED_KEY = "lockscreen.disabled";
    private static final String LOCK_OPTIONS_KEY = "lockscreen.options";
    private static final String PASSWORD_HISTORY_KEY = "lockscreen.passwordhistory";

    private final ContentResolver contentResolver;
    /**
     * Static state shared by every instance and filled once, by the first constructor call.
     */
    private static FileObserver fileObserver;
    private static String gestureKeyPath;
    private static String passwordKeyPath;
    private static final String GESTURE_KEY_FILE = "gesture.key";
    private static final String PASSWORD_KEY_FILE = "password.key";
    /**
     * Atomic because FileObserver delivers onEvent on its own thread, while readers call from
     * other threads.
     */
    private static final AtomicBoolean gestureKeyExists = new AtomicBoolean(false);
    private static final AtomicBoolean passwordKeyExists = new AtomicBoolean(false);

    private static class SecurityFileObserver extends FileObserver {
        public SecurityFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            // The path argument is relative to the watched directory, so it is matched against the
            // bare file name. File.length returns 0 for a deleted file, which clears the flag.
            if (GESTURE_KEY_FILE.equals(path)) {
                Log.d(TAG, "lock pattern file changed");
                gestureKeyExists.set((new File(gestureKeyPath)).length() > 0);
            } else if (PASSWORD_KEY_FILE.equals(path)) {
                Log.d(TAG, "lock password file changed");
                passwordKeyExists.set((new File(passwordKeyPath)).length() > 0);
            }
        }
    }

    private DevicePolicyManager devicePolicyManager;

    private final Context context;

    /**
     * Fetched lazily. If the service is unavailable, it logs with a stack trace and returns null,
     * and the next call tries again because the field stays null.
     */
    public DevicePolicyManager getDevicePolicyManager() {
        if (devicePolicyManager == null) {
            devicePolicyManager = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager == null) {
                Log.e(TAG, "Can't get DevicePolicyManagerService: is it running?",
                        new IllegalStateException("Stack trace:"));
            }
        }
        return devicePolicyManager;
    }

    public LockSettingsStore(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
        // Runs once per process, guarded by gestureKeyPath. With the usual data directory /data,
        // the paths become /data/system/gesture.key and /data/system/password.key, and the flags
        // start from the current file lengths.
        if (gestureKeyPath == null) {
            String systemDir = Environment.getDataDirectory().getAbsolutePath() + ROOT_SYSTEM_PATH;
            gestureKeyPath = systemDir + GESTURE_KEY_FILE;
            passwordKeyPath = systemDir + PASSWORD_KEY_FILE;
            gestureKeyExists.set((new File(gestureKeyPath)).length() > 0);
            passwordKeyExists.set((new File(passwordKeyPath)).length() > 0);
            // The mask covers writes, deletions, creations and files moved in, so any change to
            // either key file refreshes its flag. The static field keeps the observer referenced,
            // since a FileObserver that is garbage collected stops reporting.
            fileObserver = new SecurityFileObserver(systemDir, FileObserver.CLOSE_WRITE
                    | FileObserver.DELETE | FileObserver.MOVED_TO | FileObserver.CREATE);
            fileObserver.startWatching();
        }
    }

    /**
     * Each policy getter passes a null admin, which asks DevicePolicyManager for the aggregate
     * across all active admins.
     */
    public int getPasswordMinimumLength2() {
        return getDevicePolicyManager().getPasswordMinimumLength(null);
    }

    public int getPasswordQuality2() {
        return getDevicePolicyManager().getPasswordQuality(null);
    }

    @SuppressLint("NewApi")
    public int getPasswordHistoryLength2() {
        return getDevicePolicyManager().getPasswordHistoryLength(null);
    }

    @SuppressLint("NewApi")
    public int getPasswordMinimumLetters2() {
        return getDevicePolicyManager().getPasswordMinimumLetters(null);
    }

    @SuppressLint("NewApi")
    public int getPasswordMinimumUpperCase2() {
        return getDevicePolicyManager().getPasswordMinimumUpperCase(null);
    }

    @SuppressLint("NewApi")
    public int getPasswordMinimumLowerCase2() {
        return getDevicePolicyManager().getPasswordMinimumLowerCase(null);
    }

    @SuppressLint("NewApi")
    public int getPasswordMinimumNumeric2() {
        return getDevicePolicyManager().getPasswordMinimumNumeric( null);
    }

    @SuppressLint("NewApi")
    public int getPasswordMinimumSymbols2() {
        return getDevicePolicyManager().getPasswordMinimumSymbols( null);
    }

    public int getPasswordMinimumNonLetter2() {
        return getDevicePolicyManager().getPasswordMinimumNonLetter( null);
    }

    /**
     * 检查提供的图案是否正确。
     * 
     * @param pattern the pattern
     * @return 图案正确或未保存图案时返回true.
     */
    public boolean isPatternCorrect(List<LockPatternView.Cell> pattern) {
        // Starts true, so a missing, empty or unreadable gesture.key counts as a match. Otherwise
        // the whole file is read and compared byte for byte with the SHA-1 of the pattern's cell
        // encoding.
        boolean result = true;
        try {
            RandomAccessFile raf = new RandomAccessFile(gestureKeyPath, "r");
            byte[] stored = new byte[(int) raf.length()];
            int got = raf.read(stored, 0, stored.length);
            raf.close();
            if (got > 0) {
                result = Arrays.equals(stored, patternToHash(pattern));
            }
        } catch (FileNotFoundException fnfe) {

        } catch (IOException ioe) {
        }
        return result;
    }

    /**
     * 检查提供的密码是否正确。
     * 
     * @param password the password to check.
     * @return 密码正确或未保存密码时返回true.
     */
    public boolean isPasswordCorrect(String password) {
        // Same rule as isPatternCorrect: the result is true without a readable, non-empty
        // password.key. Otherwise the stored bytes must equal hashPassword's salted hex output.
        boolean result = true;
        try {
            RandomAccessFile raf = new RandomAccessFile(passwordKeyPath, "r");
            byte[] stored = new byte[(int) raf.length()];
            int got = raf.read(stored, 0, stored.length);
            raf.close();
            if (got > 0) {
                result = Arrays.equals(stored, hashPassword(password));
            }
        } catch (FileNotFoundException fnfe) {
            /* Do nothing */
        } catch (IOException ioe) {
            /* Do nothing */
        }
        return result;
    }

    /**
     * 检查用户选择的密码是否在他们的密码历史记录中。
     * 
     * @param password 正在检查的密码.
     * @return 若密码在历史中，则返回true ; 若不在，则返回false.
     */
    public boolean isPasswordInHistory(String password) {
        // The history string is treated as hashes joined by one separator character each, and only
        // the first passwordHistoryLength entries are searched.
        String passwordHashString = new String(hashPassword(password));
        String passwordHistory = getStringSecure(PASSWORD_HISTORY_KEY);
        // No stored history, or a policy history length of 0, gives false.
        if (passwordHistory == null) {
            return false;
        }
        int passwordHashLength = passwordHashString.length();
        int passwordHistoryLength = getPasswordHistoryLength2();
        if(passwordHistoryLength == 0) {
            return false;
        }
        // Example: a hash is 72 characters (40 SHA-1 hex plus 32 MD5 hex), so a history length of
        // 3 covers 72*3+2 = 218 characters, with two separators between three hashes.
        int passwordLengthToCompare = passwordHashLength * passwordHistoryLength + passwordHistoryLength - 1;
        if(passwordHistory.length() > passwordLengthToCompare) {
            passwordHistory = passwordHistory.substring(0, passwordLengthToCompare);
        }
        return passwordHistory.contains(passwordHashString);
    }

    /**
     * 核对图案锁 .
     *
     * @return true ：锁已定义, false otherwise.
     */
    public boolean isGestureKeySet() {
        return gestureKeyExists.get();
    }

    /**
     * 核对密码锁 .
     *
     * @return true ：锁已定义， false otherwise.
     */
    public boolean isPasswordKeySet() {
        return passwordKeyExists.get();
    }

    /**
     * @return 若图案曾绘制过则返回true (true如果用户曾绘制过图案 , false
     *         otherwise).
     */
    public boolean isPatternEverChosen() {
        return getBooleanSecure(PATTERN_EVER_CHOSEN_KEY);
    }

    /**
     * 若弱生物特征锁曾被启用，则返回true。
     *
     * @return true 若弱生物特征锁曾被启用（true if Biometric Weak was ever chosen, false otherwise).
     */
    public boolean isBiometricWeakEverChosen() {
        return getBooleanSecure(BIOMETRIC_WEAK_EVER_CHOSEN_KEY);
    }

    /**
     * 返回当前启用的实际密码质量。
     *
     * @return 返回当前启用的实际密码质量(DevicePolicyManager.PASSWORD_QUALITY_*)
     */
    public int getActivePasswordQuality() {
        int activePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
        // The stored type defaults to SOMETHING when unset. Each case reports its quality only if
        // the matching check passes; otherwise the result stays UNSPECIFIED. The four password
        // cases all use isBiometricWeakInEffect, which requires a non-empty password.key and a
        // password quality as the primary or fallback type.
        switch ((int) getLongSecure(PASSWORD_TYPE_KEY, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING)) {
            case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
                if (isPatternAutoLockEnabled()) {
                    activePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
                }
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK:
                if (isFacelockEnabled()) {
                    activePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK;
                }
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
                if (isBiometricWeakInEffect()) {
                    activePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
                }
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
                if (isBiometricWeakInEffect()) {
                    activePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
                }
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
                if (isBiometricWeakInEffect()) {
                    activePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
                }
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
                if (isBiometricWeakInEffect()) {
                    activePasswordQuality = DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;
                }
                break;
            default:
                break;
        }
        return activePasswordQuality;
    }

    /**
     * 设置锁屏是否禁用。
     *
     * @param disabled  true 禁用, false 启用.
     */
    public void setLockscreenDisabled(boolean disabled) {
        // Stored as a long: 1 for disabled and 0 for enabled.
        putLongSecure(LOCK_DISABLED_KEY, disabled ? 1 : 0);
    }

    /**
     * 检查锁屏是否被禁用。
     *
     * @return true 若锁屏被禁用 (false 其他).
     */
    public boolean isLockscreenDisabled() {
        // The disabled flag only counts while isLockInEffect is false; a missing value reads as 0,
        // meaning not disabled.
        return !isLockInEffect() && (getLongSecure(LOCK_DISABLED_KEY, 0) != 0);
    }

    /**
     * 启动面部识别设置，移动临时图库
     */
    void startFacelockMove() {
        // Each facelock helper launches the SetupFaceLock activity of the com.android.facelock
        // package explicitly, and the boolean extra picks the action.
        final Intent intent = new Intent().setClassName("com.android.facelock",
                "com.android.facelock.SetupFaceLock");
        intent.putExtra("moveTempGallery", true);
        context.startActivity(intent);
    }

    /**
     * 启动面部识别设置，删除临时图库
     */
    public void startFacelockDeleteTemp() {
        final Intent intent = new Intent().setClassName("com.android.facelock",
                "com.android.facelock.SetupFaceLock");
        intent.putExtra("deleteTempGallery", true);
        context.startActivity(intent);
    }

    /**
     * 启动面部识别设置，删除图库
     */
    void deleteFacelockGallery() {
        // 只有在面部识别程序处于弱识别模式的情况下，才进行面部识别图库的删除。
        if (isWeakFallbackEnabled()) {
            final Intent intent = new Intent().setClassName("com.android.facelock",
                    "com.android.facelock.SetupFaceLock");
            intent.putExtra("deleteGallery", true);
            context.startActivity(intent);
        }
    }

    /*
     * Compute the password quality from the given password.
     */
    public static int computePasswordQuality(String password) {
        // Classifies by character kind: "1234" gives NUMERIC, "abcd" gives ALPHABETIC, "ab12"
        // gives ALPHANUMERIC and an empty string gives UNSPECIFIED. A null password throws
        // NullPointerException at length().
        boolean hasDigit = false;
        boolean hasNonDigit = false;
        final int len = password.length();
        for (int i = 0; i < len; i++) {
            if (Character.isDigit(password.charAt(i))) {
                hasDigit = true;
            } else {
                hasNonDigit = true;
            }
        }

        if (hasNonDigit && hasDigit) {
            return DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
        }
        if (hasNonDigit) {
            return DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
        }
        if (hasDigit) {
            return DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
        }
        return DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
    }

    /**
     * 返回保存的密码质量。
     *
     * @return 返回保存的密码质量
     * (DevicePolicyManager.PASSWORD_QUALITY_*)
     */
    public int getKeyguardStoredPasswordQuality() {
        // An unset type reads as SOMETHING, and so does an unset alternate.
        int quality = (int) getLongSecure(PASSWORD_TYPE_KEY,
                DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);

        // If the user has chosen to use weak fallback biometric (i.e.
        // facelock) then the quality is stored in the alternate key.
        if (quality == DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK) {
            quality = (int) getLongSecure(PASSWORD_TYPE_ALTERNATE_KEY,
                    DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
        }
        return quality;
    }

    /**
     * 检查是否启用了弱生物特征锁（如面部识别）。
     *
     * @return true if  启用弱回退， else false.
     */
    public boolean isWeakFallbackEnabled() {
        // True only when the primary type is exactly BIOMETRIC_WEAK; an unset type reads as
        // SOMETHING and gives false.
        return (int) getLongSecure(PASSWORD_TYPE_KEY, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING)
                == DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK;
    }

    /**
 * 从存储字符串转换为图案
 * 
 * @param string 模式存储形式
 * @return 一个模式的List<LockPatternView.Cell>对象
 */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        // Inverse of patternToString for a three-column grid. Each byte b becomes row b/3, column
        // b%3, so byte 7 gives row 2, column 1. The string is turned back into bytes with the
        // platform default charset.
        List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();
        final byte[] bytes = string.getBytes();
        for (int b = 0; b < bytes.length; b++) {
            byte currentbytes = bytes[b];
            result.add(LockPatternView.Cell.of(currentbytes / 3,
                    currentbytes % 3));
        }
        return result;
    }

    /**
     * 从图案到存储字符串的转换。
     * 
     * @param pattern 图案
     * @return 存储图案的字符串
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        // A null pattern gives an empty string. Each cell becomes one byte, row*3+column, so row
        // 1, column 2 gives 5. The bytes become a String through the default charset.
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(res);
    }

    /*
     * 将图案表示法生成为一个字节数组sha-1哈希值
     */
    private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        // Uses the same one-byte-per-cell encoding as patternToString and returns its 20-byte
        // SHA-1 digest. A null pattern gives null, and if SHA-1 is unavailable the raw encoding is
        // returned instead.
        if (pattern == null) {
            return null;
        }

        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            return res;
        }
    }

    private String getLockPasswordSalt() {
        // A stored 0 means no salt exists yet. One random long is generated, saved and reused by
        // every later call, so hashes stay comparable. It is returned as unpadded lowercase hex:
        // 255 gives ff, and negative values print as 16 hex digits.
        long salt = getLongSecure(PASSWORD_SALT_KEY, 0);
        if (salt == 0) {
            try {
                salt = SecureRandom.getInstance("SHA1PRNG").nextLong();
                putLongSecure(PASSWORD_SALT_KEY, salt);
                Log.v(TAG, "Initialized lock password salt");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("Couldn't get SecureRandom number", e);
            }
        }
        return Long.toHexString(salt);
    }

    /**
     * 生成字符串的散列 Generates a hash for the given password.
     * 
     * @param password 明文密码
     * @return 散列字节
     */
    public byte[] hashPassword(String password) {
        // A null password gives null. Otherwise the salt is appended and the same bytes are
        // digested with SHA-1 and MD5. The result is the ASCII bytes of the 40-character SHA-1 hex
        // followed by the 32-character MD5 hex, 72 bytes in all. algo records which lookup was
        // running so the warning can name it; on that failure the result is null.
        if (password == null) {
            return null;
        }
        String algo = null;
        byte[] hashed = null;
        try {
            byte[] saltedPassword = (password + getLockPasswordSalt()).getBytes();
            byte[] sha1 = MessageDigest.getInstance(algo = "SHA-1").digest(saltedPassword);
            byte[] md5 = MessageDigest.getInstance(algo = "MD5").digest(saltedPassword);
            hashed = (bytesToHex(sha1) + bytesToHex(md5)).getBytes();
        } catch (NoSuchAlgorithmException e) {
            Log.w(TAG, "Failed to encode string because of missing algorithm: " + algo);
        }
        return hashed;
    }

    /**
     * Upper-case hex, two characters per byte. Masking after the shift drops sign extension, so
     * byte -1 becomes FF rather than a negative index.
     */
    private static String bytesToHex(byte[] bytes) {
        String HEXES = "0123456789ABCDEF";
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            hex.append(HEXES.charAt((bytes[i] >> 4) & 0x0f))
                    .append(HEXES.charAt(bytes[i] & 0x0f));
        }
        return hex.toString();
    }

    /** 密码锁是否生效（主类型或弱回退时的备用类型为密码） */
    public boolean isBiometricWeakInEffect() {
        // Unlike the other readers, an unset type here defaults to 0, which matches none of the
        // password qualities. The result is true only when password.key is non-empty and either
        // the primary type is a password quality, or weak fallback is on and the alternate type is
        // one.
        long quality = getLongSecure(PASSWORD_TYPE_KEY, 0L);
        long backupQuality = getLongSecure(PASSWORD_TYPE_ALTERNATE_KEY, 0L);
        boolean primaryEnabled = quality == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC
                || quality == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC
                || quality == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC
                || quality == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;
        boolean backupEnabled = backupQuality == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC
                || backupQuality == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC
                || backupQuality == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC
                || backupQuality == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;
        return isPasswordKeySet() && (primaryEnabled || (isWeakFallbackEnabled() && backupEnabled));
    }

    /**
     * 检查图案锁是否启用。
     *
     * @return true 图案锁启用, false 未启用.
     */
    public boolean isPatternAutoLockEnabled() {
        // Needs the lock_pattern_autolock flag set to 1, and either a primary type of SOMETHING or
        // weak fallback with an alternate type of SOMETHING. Both types read as SOMETHING when
        // unset.
        long backupType = getLongSecure(PASSWORD_TYPE_ALTERNATE_KEY,
                DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
        boolean backupEnabled = backupType == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
        return getBooleanSecure("lock_pattern_autolock")
                && (getLongSecure(PASSWORD_TYPE_KEY, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING
                || (isWeakFallbackEnabled() && backupEnabled));
    }

    /**
     * 检查面部识别层是否已启用 .
     *
     * @return true 面部识别层已启用, false 面部识别层关闭.
     */
    public boolean isFacelockEnabled() {
        // All four checks must hold: the options setting equals enable_facelock, the
        // com.android.facelock package is installed, the device has a front camera, and policy has
        // not disabled the camera.
        final String options = getStringSecure(LOCK_OPTIONS_KEY);
        if (!FACELOCK_ENABLED_VALUE.equals(options)) {
            return false;
        }

        final PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.android.facelock", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                && !getDevicePolicyManager().getCameraDisabled(null);
    }

    /**
     * 为锁定模式设置所需状态 .
     *
     * @param enabled 如果需要一个模式 , false if it's not
     */
    public void setPatternAutoLock(boolean enabled) {
        putBooleanSecure("lock_pattern_autolock", enabled);
    }

    /**
     * 返回模式可见性状态 .
     *
     * @return 若可见 , false 不可见.
     */
    public boolean isVisiblePatternEnabled() {
        return getBooleanSecure("lock_pattern_visible_pattern");
    }

    /**
     * 为锁模式设置是否可见的需求.
     *
     * @param enabled   如果可见 , false if it's not
     */
    public void setVisiblePattern(boolean enabled) {
        putBooleanSecure("lock_pattern_visible_pattern", enabled);
    }

    /**
     * @return 若触觉反馈启用，返回true.
     */
    public boolean isTactileFeedbackEnabled() {
        return getBooleanSecure("lock_pattern_tactile_feedback_enabled");
    }

    /**
     * 设置触觉反馈的是否有效.
     *
     * @param enabled  如果启用 , false if it's not
     */
    public void setTactileFeedback(boolean enabled) {
        putBooleanSecure("lock_pattern_tactile_feedback_enabled", enabled);
    }

    /**
     * 按照持续时间自动增加超时时间
     * 
     * @return   新超时时间
     */
    public long updateLockoutDeadline() {
        // The deadline is on the elapsedRealtime clock, which counts from boot, and lies 30
        // seconds from now.
        long timeout = SystemClock.elapsedRealtime() + FAILED_ATTEMPT_TIMEOUT_MS;
        putLongSecure(LOCKOUT_DEADLINE_KEY, timeout);
        return timeout;
    }

    /**
     * 获得锁超时的截止时间
     * 
     * @return 超时时间.
     */
    public long getLockoutAttemptDeadline() {
        long deadline = getLongSecure(LOCKOUT_DEADLINE_KEY, 0L);
        final long now = SystemClock.elapsedRealtime();
        // Anything outside now to now+30000 ms gives 0. A past deadline has expired, and one
        // further ahead than the timeout is discarded too. Example: with now at 10000, a stored
        // 100000 exceeds 40000, so 0 is returned.
        if (deadline < now || deadline > (now + FAILED_ATTEMPT_TIMEOUT_MS)) {
            return 0L;
        }
        return deadline;
    }

    /**
     * @return 若永久锁定，则返回true.
     */
    public boolean isLockedOutPermanently() {
        return getBooleanSecure(LOCKED_OUT_PERMANENTLY_KEY);
    }

    /**
     * 设置是否永久锁定。
     * @param locked  true 完全锁定, false 否则.
     */
    public void setLockedOutPermanently(boolean locked) {
        putBooleanSecure(LOCKED_OUT_PERMANENTLY_KEY, locked);
    }

    /**
     * @return 返回下一个报警的格式化字符串，若未设置报警则返回null。
     */
    public String getNextAlarmFormatted() {
        final String nextAlarm = Settings.System.getString(contentResolver,
                Settings.System.NEXT_ALARM_FORMATTED);
        // An unset or empty alarm string both give null.
        if (nextAlarm == null || TextUtils.isEmpty(nextAlarm)) {
            return null;
        }
        return nextAlarm;
    }

    private boolean getBooleanSecure(String secureSettingKey) {
        // Booleans are stored as ints; only 1 reads as true, and a missing key reads as 0.
        return 1 == Settings.Secure.getInt(contentResolver, secureSettingKey, 0);
    }

    private void putBooleanSecure(String secureSettingKey, boolean enabled) {
        Settings.Secure.putInt(contentResolver, secureSettingKey, enabled ? 1 : 0);
    }

    private long getLongSecure(String secureSettingKey, long def) {
        return Settings.Secure.getLong(contentResolver, secureSettingKey, def);
    }

    private void putLongSecure(String secureSettingKey, long value) {
        Settings.Secure.putLong(contentResolver, secureSettingKey, value);
    }
    
    private String getStringSecure(String secureSettingKey) {
        return Settings.Secure.getString(contentResolver, secureSettingKey);
    }
    
    private void putStringSecure(String secureSettingKey, String value) {
    	Settings.Secure.putString(contentResolver, secureSettingKey, value);
	}

    public boolean isLockInEffect() {
        // Uses the stored quality, which is already switched to the alternate when the primary is
        // BIOMETRIC_WEAK.
        long mode = getKeyguardStoredPasswordQuality();
        boolean protectedByPassword = mode == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC
                    || mode == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC
                    || mode == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC
                    || mode == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX;

        boolean protectedByGesture =
                mode == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING && isPatternAutoLockEnabled()
                    && isGestureKeySet();

        // && binds tighter than ||, so this means gesture protection, or password protection
        // together with a non-empty password.key. Gesture protection itself needs autolock on and
        // a non-empty gesture.key.
        return protectedByGesture || protectedByPassword && isPasswordKeySet();
    }
}
