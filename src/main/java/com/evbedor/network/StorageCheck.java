/*
 * Reports free and total bytes for the internal data directory and for external storage, each
 * computed as the StatFs block size times a block count, and converts byte counts to KB or MB by
 * integer division.
 */
package com.evbedor.network;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**用于存储检测的类*/
public class StorageCheck {
	/**
	 * 检测是否有外部存储
	 */
	public static boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取数据目录可用的空间
	 */
	public static long getDataAvailable() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The multiplication is done in long, so large volumes do not overflow; 4096-byte blocks
		// times 1000000 free blocks gives 4096000000.
		long blockSize = stat.getBlockSize();
		long availableCount = stat.getAvailableBlocks();
		return blockSize * availableCount;
	}

	/**
	 * 获取数据目录的总的空间
	 */
	public static long getDataTotal() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalCount = stat.getBlockCount();
		return blockSize * totalCount;
	}

	/**
	 * 获取外部存储可用的空间
	 */
	public static long getExternalAvailable() {
		// Unmounted external storage counts as zero bytes instead of failing, which keeps
		// getTotalAvailable usable.
		if (!isExternalMounted()) {
			return 0l;
		}
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableCount = stat.getAvailableBlocks();
		return blockSize * availableCount;
	}

	/**
	 * 获取外部存储的总共空间
	 */
	public static long getExternalTotal() {
		if (!isExternalMounted()) {
			return 0l;
		}
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalCount = stat.getBlockCount();
		return blockSize * totalCount;
	}

	/**
	 * 获取存储可用的空间
	 */
	public static long getTotalAvailable() {
		// Adds external free space, which is zero when unmounted, to the data directory's free
		// space.
		return getExternalAvailable() + getDataAvailable();
	}

	/**
	 * 将字节数转换成KB的形式
	 */
	public static long toKb(long b) {
		// Truncates, so 1536 bytes gives 1.
		return b / 1024l;
	}

	/**
	 * 将字节数转换成MB的形式
	 */
	public static long toMb(long b) {
		// Truncates, so 1048575 bytes gives 0 and 1048576 gives 1.
		return b / (1024l * 1024l);
	}
}
