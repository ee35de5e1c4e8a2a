/*
 * Captures crashes and prepares log storage on external storage for the SDK. The instance made by
 * getApp installs itself as the default uncaught-exception handler, while remembering the handler
 * that was there before. On a crash it writes a logcat dump plus the stack trace to a crash_ file,
 * then hands the throwable on. Creating the instance also empties the log directory and opens a
 * new timestamped log file there.
 */
package com.eltator.mobile;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.net.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MobilePlatformApplication extends Application implements Thread.UncaughtExceptionHandler {
	private static final boolean DEBUG = false; //默认debug模式关闭

	private static final String TAG = "EltaTor.App";

	private static MobilePlatformApplication app;

	/**
	 * getApp creates an instance only on its first call, so through that path this setup runs
	 * once.
	 */
	private MobilePlatformApplication() {
		// 在创建时初始化一个捕获未捕获（即未处理）异常的handler
		Thread.setDefaultUncaughtExceptionHandler(this);

		// 初始化日志输出文件
		try {
			// 每次启动都清除之前的文件
			CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
			File rootFile = getLogExternalRoot();
			// The millisecond timestamp keeps each start's file name distinct.
			String fileName = "tw"
					+ new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault()).format(new Date()) + ".log";
			File file = new File(rootFile, fileName);
			FileOutputStream fout = new FileOutputStream(file);
			new PrintStream(fout);

		} catch (Exception e) {
			Log.e(TAG, "Can not initialize log output", e); //$NON-NLS-1$
		}
	}

	public static MobilePlatformApplication getApp() {
		if (app == null) {
			app = new MobilePlatformApplication();
		}
		return app;
	}

	/**
	 * 获取建议保存异常外部存储的根目录
	 * 
	 * @return
	 */
	private File getExternalRoot() {
		// Returns null when external storage gives no directory or the folder cannot be made.
		// uncaughtException then passes null as the parent, which File treats as no parent, so the
		// crash file name becomes a relative path.
		File file = Environment.getExternalStorageDirectory();
		if (file != null) {
			file = new File(file, "com.eltator.mobile");
			if (!file.exists() && !file.mkdirs()) {
				file = null;
			}
		}
		return file;
	}

	/**
	 * 获取建议保存log的根目录
	 * 
	 * @return
	 */
	private File getLogExternalRoot() {
		File file = Environment.getExternalStorageDirectory();
		if (file != null) {
			file = new File(file, "com.eltator.mobile" + File.separator + "log");
			if (!file.exists() && !file.mkdirs()) {
				file = null;
			}
		}
		return file;
	}

	/**
	 * Read errors are swallowed, so the stack trace is still written after a failed dump.
	 */
	private void logcat(PrintWriter out) {
		try {
			ArrayList<String> cmds = new ArrayList<String>();
			// -d dumps the current buffer and exits instead of following it, -v long selects the
			// multi-line format, and *:V includes every tag at verbose level.
			cmds.add("logcat"); //$NON-NLS-1$
			cmds.add("-d"); //$NON-NLS-1$
			cmds.add("-v"); //$NON-NLS-1$
			cmds.add("long"); //$NON-NLS-1$
			cmds.add("*:V"); //$NON-NLS-1$

			Process process = Runtime.getRuntime().exec(cmds.toArray(new String[cmds.size()]));
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$
			String line;
			while ((line = reader.readLine()) != null) {
				out.append(line).append(lineSeparator);
			}
			reader.close();

		} catch (IOException e) {
			// Ignore
		}
	}

	/**
	 * 测试外部存储剩余空间是否足够存储
	 * 
	 * @param size
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public boolean isExternalStorageEnough(long size) {
		boolean enough = false;
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(path.getPath());
			// The int block getters are widened to long before multiplying. For example, 4096-byte
			// blocks times 1000 free blocks gives 4096000, and a size of exactly 4096000 is not
			// enough because the test is strict. The method returns false whenever storage is not
			// mounted.
			long blockSize = statFs.getBlockSize();
			long availableCount = statFs.getAvailableBlocks();
			if (size < (availableCount * blockSize)) {
				enough = true;
			}

		}
		return enough;
	}

	/**
	 * Field initialisers run before the constructor body, so this captures the previous default
	 * handler before the constructor replaces it with this object. That keeps the delegation below
	 * from calling back into itself.
	 */
	private Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			File rootFile = getExternalRoot();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA);
			String fileName = "crash_" + PhoneBaseInfoHelper.getPhoneId(TwBaseInfo.gContext) + "_" + dateFormat.format(new Date()) + ".html";
			File file = new File(rootFile, fileName);
			FileOutputStream fout = new FileOutputStream(file);
			PrintWriter out = new PrintWriter(fout);
			logcat(out);
			e.printStackTrace(out);
			out.close();
		} catch (Exception e2) {
		} finally {
			// Runs whether or not writing the file failed, so the prior handler still receives the
			// crash.
			if (originalHandler != null) {
				originalHandler.uncaughtException(t, e);
			}
		}
	}

}
