package com.calrerix.cordova.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.calrerix.filecast11.media.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.cordova.LOG;

/**
 * Static helpers that measure storage in bytes and look for a removable card path. The
 * external-size getters return -1 when primary external storage is not mounted.
 */
public class SDMemoryCheck {
	public static void SHOW_MEMORYSIZE() {//메모리 용량 표시
		if (IsExternalMemoryAvailable()) {
			LOG.i("Memory", "Total External MemorySize : " + GetTotalExternalMemorySize());
			LOG.i("Memory", "Available External MemorySize : " + GetAvailableExternalMemorySize());
		}
	}

	/* 장치로부터 외부 메모리 마운트가 되었는지 체크한다 */
	static boolean IsExternalMemoryAvailable() {
		// Only a read/write mount counts here. A read-only mount makes every external getter
		// return -1.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/* 장치에 남아있는  내부 메모리 총 용량을 체크한다 */
	static long GetTotalInternalMemorySize() {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Both values are widened to long before multiplying, so large volumes do not overflow
		// int. For example, 4096 × 3,000,000 = 12,288,000,000 bytes, which is above the int
		// maximum.
		return totalBlocks * blockSize;
	}

	/* 장치에 남아있는  내부 메모리 가용 용량을 체크한다 */
	private static long GetAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/* 장치에 남아있는  외부 메모리 총 용량을 체크한다 */
	public static long GetTotalExternalMemorySize() {
		if (IsExternalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			return path.getTotalSpace();
		} else {
			// -1 separates "not mounted" from a mounted volume with 0 bytes.
			return -1;
		}
	}

	/* 장치에 남아있는  외부 메모리 가용 용량을 체크한다 */
	public static long GetAvailableExternalMemorySize() {
		if (IsExternalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return -1;
		}
	}

	/**
	 * StatFs throws IllegalArgumentException for a path it cannot stat, so the path must already
	 * exist.
	 */
	public static long GetAvailableSize(String path) {
		File file = new File(path);
		StatFs stat = new StatFs(file.getPath());
		long blockSize = stat.getBlockSize(); // SD카드의 한 블럭당 용량 크기
		long availableBlocks = stat.getAvailableBlocks(); // SD카드의 사용가능한 블럭 수
		// byte 크기로 계산
		return availableBlocks * blockSize;
	}

	public static long GetSDMemorySize(String path) {
		File file = new File(path);
		StatFs stat = new StatFs(file.getPath());
		long blockSize = stat.getBlockSize(); // SD카드의 한 블럭당 용량 크기
		long availableBlocks = stat.getAvailableBlocks(); // SD카드의 사용가능한 블럭 수
		// byte 크기로 계산
		return availableBlocks * blockSize;
	}

	/* 엑티비티에게 남아있는 메모리크기를 반환을 해준다 */
	public static long GetAvailableExternalMemorySize(String path) {
		// File.getFreeSpace returns 0 when the path does not name a partition. It counts all free
		// blocks, not just those available to the app.
		return new File(path).getFreeSpace();
	}

	/* 엑티비티에게 체크할 메모리경로, 체크하는 용량의 크기를 받아와서 가용여부를 반환을 해준다. */
	public static boolean isAvailableSDMemory(String path, long checksize) {
		File file = new File(path);
		if (file.getFreeSpace() < checksize) {
			return false;
		} else {
			return true;
		}
	}

	/* 엑티비티에게 저장소 경로를 전달해준다 */
	public static String GetStoragePath(Context context) {
		String storagepath = "";

		// Before API 19 there is no per-volume files dir. The fallback returns the literal
		// "unmounted" as a marker, so callers must not treat the result as a real path. An
		// unavailable volume is a null entry; when the path would come from a null first entry it
		// stays "".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			File[] storage = ContextCompat.getExternalFilesDirs(context, null);
			// The second entry is used only when exactly two volumes are reported. With three or
			// more, the first volume is used.
			if (storage.length == 2) {

				// 두 번째 저장소가 없거나 unmounted 상태이면 첫 번째 저장소를 사용한다
				if(storage[1]!=null) {

					// Each result drops the last path segment, so "/a/b/files" becomes "/a/b". A
					// second entry whose parent reads "unmounted" falls back to the first.
					String detected_unmount = storage[1].toString().substring(0,storage[1].toString().lastIndexOf("/"));
					if(detected_unmount.equals("unmounted"))
					{
						storagepath = storage[0] == null ? "" : storage[0].toString().substring(0,storage[0].toString().lastIndexOf("/"));
					}
					else {
						storagepath = storage[1].toString().substring(0,storage[1].toString().lastIndexOf("/"));
					}
				}
				else
				{
					storagepath = storage[0] == null ? "" : storage[0].toString().substring(0,storage[0].toString().lastIndexOf("/"));
				}
			}
			else
			{
				storagepath = storage[0] == null ? "" : storage[0].toString().substring(0,storage[0].toString().lastIndexOf("/"));
			}
		}
		else
		{
			String ext = Environment.getExternalStorageState();
			if(!ext.equals(Environment.MEDIA_MOUNTED) && Utils.isExternalStorageRemovable() == true)
			{
				storagepath = "unmounted";
			}
			else
			{
				storagepath = getMicroSDCardDirectory();
			}
		}
		return storagepath;
	}



	/* 엑티비티에게 외부저장소 유무를 전달해준다. */
	public static boolean isExternalStorage()
	{
		String ext = Environment.getExternalStorageState();
		// True when the primary storage is mounted, and also when it is non-removable, even if it
		// is not mounted.
		if(ext.equals(Environment.MEDIA_MOUNTED) || Utils.isExternalStorageRemovable() == false)//외부저장소가 마운트되거나, 외부저장소인식 플래그가 false인 경우
		{
			return true;
		}
		else {
			return false;
		}
	}

	/* 폴더의 용량을 하위 폴더까지 측정하여 long으로 반환해준다 */
	public static long folderMemoryCheck(String path)
	{
		// listFiles returns null for a non-directory or on an I/O error, so such paths count as 0.
		// The sum is file lengths, not allocated blocks.
		File[] list = new File(path).listFiles();
		long folder_size = 0;
		if(list == null)
		{
			return 0;
		}
		for(File f : list) {
			if (f.isDirectory())
				folder_size += folderMemoryCheck(f.getAbsolutePath());
			else {
				folder_size += f.length();
			}
		}
		return folder_size;
	}

	/**
	 * Falls back to primary external storage when vold.fstab lists no mounted removable path.
	 */
	public static String getMicroSDCardDirectory() {
		String microSDCardDirectory = getMount_sd();
		if (!TextUtils.isEmpty(microSDCardDirectory))
			return microSDCardDirectory;
		else
			return Environment.getExternalStorageDirectory().getAbsolutePath();  // Here external storage is non removable storage
	}
	/**
	 * Only lines starting with /dev/block/vold/ are kept. A read error ends the scan and returns
	 * whatever was collected so far.
	 */
	private static List<String> readMountsFile() {
		/*
		 * Scan the /proc/mounts file and look for lines like this:
		 * /dev/block/vold/179:1 /mnt/sdcard vfat rw,dirsync,nosuid,
		 * nodev,noexec,relatime,uid=1000,gid=1015, fmask=0602,dmask=0602,
		 * allow_utime=0020,codepage=cp437,iocharset=iso8859-1,shortname=
		 * mixed,utf8,errors=remount-ro 0 0
		 *
		 * When one is found, split it into its elements and then pull out the path
		 * to the that mount point and add it to the arraylist
		 */

		// some variables
		String mount = null;
		List<String> mMounts = new ArrayList<String>();
		try {
			Scanner scanner = new Scanner(new File("/proc/mounts"));

			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				if (line.startsWith("/dev/block/vold/")) {
					// Fields are split on runs of spaces or tabs, so repeated separators do not
					// produce empty fields.
					String[] lineElements = line.split("[ \t]+");
					//element[0] = device name  例  /dev/block/vold/179:1
					//element[1] = mount point  例  /mnt/sdcard
					//element[2] = file system type    例 vfat
					//element[3] = mount options    例 rw,dirsync,nosuid,nodev,noexec,relatime,uid=1000,gid=1015,fmask=0602,dmask=0602,allow_utime=0020,codepage=cp437,iocharset=iso8859-1,shortname=mixed,utf8,errors=remount-ro
					//element[4] = dump frequency(Unused, always 0)    例 0
					//element[5] = pass number(Unused, always 0)    例 0

					// grab the mount point
					mount = lineElements[1];
					LOG.i("DEBUG15", "element : " + mount);
					// add it to the list
					mMounts.add(mount);
				}
			}
		} catch (
				Exception e
				) {
			// swallow - don't care
			e.printStackTrace();
		}
		return mMounts;
	}
	private static List<String> readVoldFile() {
		/*
		 * Scan the /system/etc/vold.fstab file and look for lines like this:
		 * dev_mount sdcard /mnt/sdcard 1
		 * /devices/platform/s3c-sdhci.0/mmc_host/mmc0 When one is found, split it
		 * into its elements and then pull out the path to the that mount point and
		 * add it to the arraylist.
		 */

		List<String> mVold = new ArrayList<String>();
		try {
			Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"));
			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				if (line.startsWith("dev_mount")) {


					String[] lineElements = line.split("[ \t]+");
					//element[0] = label       例  dev_mount
					//element[1] = mount_point   例  sdcard
					//element[2] = mount point    例  /mnt/sdcard
					//element[3] = a voldmanaged flag     例  1
					//element[4] = device path    例   /devices/platform/s3c-sdhci.0/mmc_host/mmc0

					String element = lineElements[2];

					// Everything from the first colon on is dropped. For example,
					// "/mnt/sdcard:auto" becomes "/mnt/sdcard".
					if (element.contains(":"))
						element = element.substring(0, element.indexOf(":"));
					mVold.add(element);
				}
			}
		} catch (Exception e) {
			// swallow - don't care
			e.printStackTrace();
		}
		return mVold;
	}
	/*
     * Check whether the storage at the given path holds at least 1 GB.
     */
	private static boolean checkMicroSDCard(String path) {
		StatFs stat = new StatFs(path);
		// This checks total capacity, not free space. The casts keep the product in long, and
		// 1024³ = 1,073,741,824 still fits in int.
		if ((long) stat.getBlockSize() * (long) stat.getBlockCount() >= 1024 * 1024 * 1024)
			return true;
		else
			return false;
	}
	private static boolean isAvailableFileSystem(String str) {
		// Matching is by substring, so "/mnt/media/data" is rejected because it contains "/data".
		String[] except_dir = {"/dev", "/mnt/asec", "/mnt/obb", "/system", "/data", "/cache", "/efs", "/firmware"};
		for (int i = 0; i < except_dir.length; i++) {
			if (str.contains(except_dir[i]))
				return false;
		}
		if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(str))
			return false;
		else
			return true;
	}

	public static String getFormatFileSize(Context context, long size) {
		return Formatter.formatFileSize(context,size);
	}

	/**
	 * Uses binary units. i is the index of the highest set bit divided by 10. For example, 1536
	 * has its top bit at 10, so i is 1 and the output is "1.50 KB". Long.MAX_VALUE gives i=6,
	 * which is "E". Negative sizes take the first branch.
	 */
	public static String getFormatFileSize(long size) {
		if(size < 1024) {
			return size + " B";
		}
		else
		{
			// Index 0 (the space) is never used, because sizes below 1024 return earlier.
			final String Unit = " KMGTPE";
			int i = (63 - Long.numberOfLeadingZeros(size)) / 10;
			// String.format uses the default locale, so the decimal separator can be a comma.
			return String.format("%.2f %sB", (double) size / (1L << (i * 10)), Character.valueOf(Unit.charAt(i)));
		}
	}



	/**
	 * Collects the third field of dev_mount and fuse_mount lines without duplicates. It removes a
	 * non-removable primary path, drops entries not listed in /proc/mounts, and returns the first
	 * remaining entry or null. A missing vold.fstab also gives null.
	 */
	private static String getMount_sd() {
		// This file contains the mount points for the storage devices.
		String voldFileName = "/system/etc/vold.fstab";
		// a array to hold the physical locations of the sdcards
		List<String> paths = new ArrayList<String>();
		// The following lines read the /system/etc/vold.fstab
		// and get the storage locations
		Scanner scanner = null;
		try {
			scanner = new Scanner(new FileInputStream(new File(voldFileName)));
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
					// Fields are split on runs of spaces or tabs, so repeated separators do not
					// produce empty fields.
					String[] lineElements = line.split("[ \t]+");
					String element = lineElements[2];
					if (paths.contains(element) == false)
						paths.add(element);
				}
			}
		} catch (FileNotFoundException e) {
			return null;
		} finally {
			// If we didn't open it, there's no need to close it.
			if (scanner != null) {
				scanner.close();
			}
		}
		// Environment.isExternalStorageRemovable exists only from API 9.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Environment.isExternalStorageRemovable() != true) {
			paths.remove(Environment.getExternalStorageDirectory().getPath());
		}
		for(int i=0;i<paths.size(); i++){
			if(isMounted(paths.get(i))== false)
			{
				paths.remove(i);
				// Stepping back keeps i on the element that shifted into the removed slot.
				i--;
			}
		}

		String path=null;
		if(paths.size()>0)
		{
			path = paths.get(0);
		}
		return path;
	}

	public static boolean isMounted(String path) {
		final String MOUNT_INFO = "/proc/mounts";
		Scanner scr = null;
		try {
			scr = new Scanner(new FileInputStream(new File(MOUNT_INFO)));
			while (scr.hasNextLine()) {
				String line = scr.nextLine();
				// The path must appear as a whole field, so "/mnt/sd" does not match "/mnt/sdcard".
				if (line.contains(" " + path + " ")) {
					return true;
				}
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}  finally {
			// If we didn't open it, there's no need to close it.
			if (scr != null) {
				scr.close();
			}
		}
		return false;
	}
}
