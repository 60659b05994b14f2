/*
 * Keeps an app-private user log under the app's files directory. appendToTempLog appends text to a
 * temp file. readUserLog promotes that temp file to the persistent log when no persistent log
 * exists, then returns the persistent log's whole contents. clearUserLog deletes the persistent
 * log. Every method holds Constants.LOG_LOCK, so a rename or delete never interleaves with an
 * append, and all exceptions are swallowed silently.
 */
package com.alipay.android.app.assist;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogBaseHelper {
	public final static String logsDir = "/logs";
	public final static String tempLogFile = "/userlog_temp.log";
	public final static String userLogFile = "/userlog.log";

	public static String formatTimestamp() {
		Date date = new Date();
		// Pattern kk gives hours 1 to 24, so a time just after midnight prints as 24 rather than
		// 00.
		SimpleDateFormat mformat = new SimpleDateFormat(
				"yyyy-MM-dd kk:mm:ss:SSS");
		return mformat.format(date);
	}

	public static void appendToTempLog(Context context, String content) {

		synchronized (Constants.LOG_LOCK) {
			try {
				String filePath = context.getFilesDir().getAbsolutePath()
						+ tempLogFile;
				// Append mode keeps earlier entries; the file is created on first write.
				FileWriter fw = new FileWriter(filePath, true);
				PrintWriter pw = new PrintWriter(fw);
				pw.write(content);
				pw.flush();
				pw.close();
			} catch (Exception e) {
			}
		}

	}

	public static String readUserLog(Context context, String cont) {
		synchronized (Constants.LOG_LOCK) {
			try {
				String tempFilePath = context.getFilesDir().getAbsolutePath()
						+ tempLogFile;
				String filePath = context.getFilesDir().getAbsolutePath()
						+ userLogFile;
				File tempFile = new File(tempFilePath);
				File persistanceFile = new File(filePath);
				// Promote the temp log to the persistent log if none exists yet
				if (!persistanceFile.exists()) {
					if (tempFile.exists()) {
						tempFile.renameTo(persistanceFile);
					} else {
						// With neither file present, opening the stream below fails, and the catch
						// turns that into a null return.
						filePath = "";
					}
				}
				FileInputStream fi = new FileInputStream(filePath);

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = fi.read(buf)) != -1) {
					bytes.write(buf, 0, len);
				}
				fi.close();
				// decoded once, so a character split across two reads stays whole
				String result = bytes.toString();
				// An empty log is reported as null, the same as a missing log or a read failure.
				return result.length() == 0 ? null : result;

			} catch (Exception e) {
			}
			return null;
		}
	}

	public static void clearUserLog(Context context, String cont) {
		synchronized (Constants.LOG_LOCK) {
			try {
				String filePath = context.getFilesDir().getAbsolutePath()
						+ userLogFile;
				File userLog = new File(filePath);
				// Only the persistent log is removed; the next readUserLog promotes whatever the
				// temp file holds by then.
				userLog.delete();
			} catch (Exception e) {
			}
		}
	}
}
