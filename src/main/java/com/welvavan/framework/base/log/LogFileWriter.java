/*
 * Appends timestamped lines to one log file through a single shared buffered writer, and rolls
 * that file over to a backup once it passes the size limit. writeLog builds the file path, renames
 * an oversized file, then reopens or reuses the writer before each append. The shared writer and
 * currentPath are changed only under mLock. flush, close, isOpen and fillLogInfo read or reset the
 * same state, and backups are pruned by age and by count inside logPath.
 */
package com.welvavan.framework.base.log;

import android.os.SystemClock;
import android.util.Log;

import org.apache.commons.lang3.time.FastDateFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class LogFileWriter {
	// log文件大小限制(MB)
	public static final int MAX_FILE_SIZE_MB = 5;
	// log最大备份文件个数
	public static final int DEFAULT_FILE_COUNT = 2;
	// 缓冲区默认大小
	public static final int DEFAULT_BUFF_SIZE = 32 * 1024;
	/**
	 * Shared between threads and guarded by mLock; a null currentPath means no file is open, and
	 * the next writeLog opens one.
	 */
	private static BufferedWriter writer;
	private static String currentPath;

	private static final long FLUSH_INTERVAL_MS = 5 * 1000;
	// 备份文件后缀
	private static final String BACKUP_SUFFIX = ".bak";
	// 备份文件最大保存时长
	private static final long MAX_BACKUP_AGE_MS = 10 * 24 * 60 * 60 * 1000;
	/**
	 * Directory that deleteExpiredLogs, trimBackupFiles and fillLogInfo scan, which is separate
	 * from the dir argument given to writeLog.
	 */
	private static volatile String logPath;
	private static final FastDateFormat timeFormat = FastDateFormat.getInstance("yyyy-MM-dd kk:mm:ss.SSS");
	/**
	 * Appended to the rolled-over file name before BACKUP_SUFFIX; kk gives hours 1 to 24.
	 */
	private static FastDateFormat fileNameFormat = FastDateFormat.getInstance("-MM-dd-kk-mm-ss.SSS");
	// 允许最大的备份文件个数
	private static int maxFileCount = DEFAULT_FILE_COUNT;

	private static int BUFF_SIZE = DEFAULT_BUFF_SIZE;
	private static Object mLock = new Object();
	/**
	 * Measured on SystemClock.elapsedRealtime, so starting at 0 makes the first write flush.
	 */
	private static long lastFlushTime = 0;

	/**
	 * Turns a total size in megabytes into a backup count, rounding up: 12 gives (12 + 4) / 5 = 3,
	 * and 10 gives 2.
	 */
	public static void setMaxFileCount(int maxMegaCount) {
		maxFileCount = (maxMegaCount + MAX_FILE_SIZE_MB - 1) / MAX_FILE_SIZE_MB;
	}

	/**
	 * The path is stored even when creation fails, and an existing directory also returns true
	 * because isDirectory is checked after mkdirs.
	 */
	public static boolean setLogPath(String dir) {
		if ((dir == null) || (dir.length() == 0)) {
			return false;
		}
		logPath = dir;
		new File(dir).mkdirs();
		return new File(dir).isDirectory();
	}

	public static String getLogPath() {
		return logPath;
	}

	public static void setBuffSize(int size) {
		BUFF_SIZE = size;
	}

	public static void write(String dir, String fileName, String text,
			boolean isClose, long nowMs) throws IOException {
		writeLog(dir, fileName, text, isClose, nowMs);
	}

	/**
	 * Returns silently on an empty dir or fileName, or when the file cannot be created; errors
	 * while opening or writing are thrown to the caller.
	 */
	public static void writeLog(String dir, String fileName, String text,
			boolean isClose, long nowMs) throws IOException {
		if ((dir == null) || (dir.length() == 0)) {
			return;
		}
		if ((fileName == null) || (fileName.length() == 0)) {
			return;
		}
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		boolean needRenew = false;
		file = buildLogFile(dir, fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e("Log","can not creare file " + file.getAbsolutePath());
				e.printStackTrace();
				return;
			}
		} else if ((file.length() >>> 20) > MAX_FILE_SIZE_MB) {
			// The rollover holds the lock, so no other thread opens a writer on the old path
			// between the close and the rename.
			synchronized (mLock) {
				// backup occurs
				needRenew = true;
				// Rollover happens only when the whole megabytes exceed the limit: 6291456 bytes
				// gives 6 > 5, while 6000000 bytes gives 5 and keeps appending.
				deleteExpiredLogs();
				String newPostfix = fileNameFormat.format(nowMs);
				StringBuilder topNewFile = new StringBuilder(dir);
				topNewFile.append(File.separator).append(fileName).append(newPostfix).append(BACKUP_SUFFIX);
				// The writer is closed before the rename so that buffered text lands in the old
				// file; close re-enters mLock, which Java monitors allow.
				close();
				file.renameTo(new File(topNewFile.toString()));
				// The same path now names no file, so the append-mode FileWriter below creates a
				// fresh one.
				file = buildLogFile(dir, fileName);
				trimBackupFiles();
			}
		}
		// Each line is written as "timestamp text\n", formatted from the caller's nowMs.
		String showStr = timeFormat.format(nowMs);
		StringBuffer buffer = new StringBuffer(showStr).append(' ')
				.append(text).append('\n');
		// The size check above runs outside the lock; the rename and the writer are guarded.
		synchronized (mLock) {
			BufferedWriter out;
			if (currentPath == null) {
				// no current path means the writer was closed, open a new one
				currentPath = file.getAbsolutePath();
				needRenew = true;
			} else if (!equal(currentPath, file.getAbsolutePath())) {
				if (writer != null) {
					writer.close();
				}
				writer = null;
				currentPath = null;
				needRenew = true;
			}
			out = writer;
			// needRenew is set after a rollover or a path change, so those cases never reuse the
			// old writer.
			if ((needRenew) || (out == null)) {
				currentPath = file.getAbsolutePath();
				// Append mode keeps earlier content when the writer is reopened on an existing
				// file.
				FileWriter fstream = new FileWriter(file, true);
				out = new BufferedWriter(fstream, BUFF_SIZE);
				writer = out;
			}
			out.write(buffer.toString());
			long now = SystemClock.elapsedRealtime();
			// Flushes at most once per FLUSH_INTERVAL_MS; lines written between flushes stay in
			// the buffer until a later flush, a close or a full buffer.
			if (now - lastFlushTime >= FLUSH_INTERVAL_MS) {
				out.flush();
				lastFlushTime = now;
			}
			// isClose releases the file after this line, so the next call opens a new writer.
			if (isClose) {
				out.close();
				currentPath = null;
				writer = null;
			}
		}
	}

	/**
	 * Adds a separator only when dir lacks a trailing one.
	 */
	private static File buildLogFile(String dir, String fileName) {
		File file;
		if (dir.endsWith(File.separator))
			file = new File(dir + fileName);
		else {
			file = new File(dir + File.separator + fileName);
		}
		return file;
	}

	/**
	 * Null-safe equality: two nulls count as equal.
	 */
	private static boolean equal(String s1, String s2) {
		if ((s1 != null) && (s2 != null))
			return s1.equals(s2);
		if ((s1 == null) && (s2 == null)) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes .bak files whose lastModified is more than ten days older than the current
	 * wall-clock time.
	 */
	private static void deleteExpiredLogs() {
		String dir = getLogPath();
		File fileDir = new File(dir);
		if (!fileDir.exists()) {
			return;
		}
		long now = System.currentTimeMillis();
		File[] files = fileDir.listFiles();
		if (files != null)
			for (File file : files)
				if (isBackupFile(file.getName()))
					if (now - file.lastModified() > MAX_BACKUP_AGE_MS)
						file.delete();
	}

	/**
	 * Reports the open log path, or the path writeLog would use when none is open, plus the newest
	 * backup; it returns false only when logPath or logFile is null.
	 */
	public static boolean fillLogInfo(Logger.LogFileInfo info, String logFile) {
		String dir = getLogPath();
		if ((dir == null) || (logFile == null)) {
			return false;
		}
		info.dir = dir;
		
		synchronized (mLock) {
			info.currentLogPath = currentPath;
		}
		if (info.currentLogPath == null) {
			info.currentLogPath = buildLogFile(dir, logFile).getAbsolutePath();
		}
		File[] files = new File(dir).listFiles();
		if (files != null) {
			long laterTime = 0L;
			String laterFile = null;
			for (File file : files) {
				if (!isBackupFile(file.getAbsolutePath())) {
					continue;
				}
				// A strict comparison keeps the first file found among backups with equal times,
				// and latestBackupPath stays null when there are no backups.
				if (file.lastModified() <= laterTime)
					continue;
				laterTime = file.lastModified();
				laterFile = file.getAbsolutePath();
			}
			info.latestBackupPath = laterFile;
		}
		return true;
	}

	private static boolean isBackupFile(String fileName) {
		return fileName.endsWith(BACKUP_SUFFIX);
	}

	private static void trimBackupFiles() {
		String dir = getLogPath();
		File fileDir = new File(dir);
		if (!fileDir.exists()) {
			return;
		}
		File[] files = fileDir.listFiles();
		// This quick exit counts every entry in the directory, not only backups.
		if ((files == null)
				|| (files.length <= Math.max(0, maxFileCount))) {
			return;
		}
		int count = 0;
		for (File file : files)
			if (isBackupFile(file.getName()))
				count++;
		if (count <= 0)
			return;
		File[] backUps = new File[count];
		int i = 0;
		for (File file : files) {
			// Guards the array bound in case backups appear between the counting pass and this
			// one.
			if (i >= count) {
				break;
			}
			if (isBackupFile(file.getName()))
				backUps[(i++)] = file;
		}
		deleteOldFiles(backUps);
	}

	private static void deleteOldFiles(File[] files) {
		if (files.length <= maxFileCount) {
			return;
		}
		// Newest first by modification time, since the name suffix has no year; the first
		// maxFileCount are kept.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File file1, File file2) {
				return Long.compare(file2.lastModified(), file1.lastModified());
			}
		});
		int len = files.length;
		// Indexes from maxFileCount onward are the oldest backups; a failed delete is logged and
		// skipped.
		for (int i = maxFileCount; i < len; ++i) {
			File file = files[i];
			if (file.delete())
				continue;
			Log.e("LogToES", "LogToES failed to delete file " + file);
		}
	}

	public static void flush() {
		synchronized (mLock) {
			BufferedWriter out = writer;
			if (out != null)
				try {
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Clearing writer and currentPath makes writeLog reopen, and isOpen report false.
	 */
	public static void close() {
		synchronized (mLock) {
			BufferedWriter out = writer;
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			writer = null;
			currentPath = null;
		}
	}

	/**
	 * True from the time a writer is opened until close or an isClose write.
	 */
	public static boolean isOpen() {
		synchronized (mLock) {
			return writer != null;
		}
	}
}
