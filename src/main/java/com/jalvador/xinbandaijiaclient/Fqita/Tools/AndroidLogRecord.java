/*
 * Appends timestamped log entries to a text file on external storage, at the path formed by the
 * storage root, logPath and logFileName. The constructor records the storage root only if storage
 * is mounted at that moment, and it names the file after the application. The setters change the
 * location, so they must be called before recordToExternalStorage. delFile removes the same file
 * that the writes append to.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Date;

public class AndroidLogRecord {

	// 保存路径
	private String logPath = File.separator + "xinbandaijiaclient"
			+ File.separator;
	// 文件名称
	private String logFileName = "";
	// 应用程序名称
	private String appName = "";
	/**
	 * Stays empty when storage was not mounted at construction, so later paths then begin with
	 * logPath alone.
	 */
	private String sdcardPath = "";

	public AndroidLogRecord(String application) {
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			sdcardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		appName = application;
		// For example, an application of "client" gives the default file name "client.txt".
		logFileName = appName + ".txt";
	}

	/**
	 * 
	 * @parm aPath need set before recordToExternalStorage
	 */
	public void setlogPath(String aPath) {
		logPath = aPath;
	}

	/**
	 * 
	 * @parm aLogFileName need set before recordToExternalStorage
	 */
	public void setLogFileName(String aLogFileName) {
		logFileName = aLogFileName;
	}

	/**
	 * 上传至服务器 未实现
	 * 
	 * @return always false
	 */
	public boolean recordToServer(String strLogDetail, String httpUrl) {
		boolean bRet = false;
		// 上传服务器未实现
		return bRet;
	}

	/**
	 * 删除文件
	 */
	public void delFile() {
		try {
			// File.delete signals failure through its return value rather than an exception, so a
			// missing file passes silently here.
			File file = new File(sdcardPath + logPath + logFileName);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将日志保存到外部存储 SD卡中
	 * 
	 * @parm strLogDetail
	 * @return false if external storage is not mounted or the entry could not be written
	 */
	public boolean recordToExternalStorage(String strLogDetail, String strSCInfo) {
		boolean bRet = true;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File fileDir = new File(sdcardPath + logPath);
				// mkdirs returns false when the directory already exists, so success is judged by
				// the exists check that follows instead.
				fileDir.mkdirs();
				if (!fileDir.exists()) {
					throw new FileNotFoundException(appName
							+ "directory create fail!");
				}
				File file = new File(sdcardPath + logPath + logFileName);
				// createNewFile returns false if the file is already there; the writer below
				// appends either way.
				file.createNewFile();
				if (null != file) {
					if (file.exists()) {
						// Opening in append mode makes each call add a block after earlier entries
						// instead of replacing them.
						FileWriter fileWriter = new FileWriter(file, true);
						BufferedWriter buffWriter = new BufferedWriter(
								fileWriter);
						try {
							Date date = new Date();
							// Each entry is an "Application:" line, a "date:" line, an optional
							// "developer:" line, and then "LogDetail:" followed by the detail text
							// on its own line.
							buffWriter.append("Application:" + appName);
							buffWriter.newLine();
							buffWriter.append("date:" + date.toLocaleString());
							buffWriter.newLine();
							if ((null != strSCInfo) && (!strSCInfo.equals(""))) {
								buffWriter.append("developer:" + strSCInfo);
								buffWriter.newLine();
							}
							buffWriter.append("LogDetail:");
							buffWriter.newLine();
							buffWriter.append(strLogDetail);
							buffWriter.newLine();
							buffWriter.flush();
						} finally {
							// Closing in finally releases the file even if an append throws; that
							// exception then reaches the outer catch and the method returns false.
							buffWriter.close();
						}
					}
				}
			} else {
				bRet = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}

		return bRet;
	}
}
