/*
 * Uploads log files from dated subfolders of the configured log directory and deletes them once
 * handled. run skips the folder named after today's date, posts each large-enough file as one JSON
 * batch, deletes it on success, and removes folders left empty. The stopped flag set by stop is
 * checked after each folder, together with payment and network state, so a stop takes effect
 * between folders. Deletion runs through a shell process.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.app.monitor.MonitorEnum;
import com.alipay.android.app.monitor.SystemTimeTask;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.lib.plusin.protocol.RequestUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public final class LogUploadTask extends SystemTimeTask {
	private boolean stopped;

	public LogUploadTask(Context context) {
		super(context);
	}

	@Override
	public void onError(Throwable tr) {
		// do nothing
	}

	@Override
	protected void stop() {
		// 停止立刻停止执行
		stopped = true;
	}

	@Override
	protected void run() {
		// 开始标记
		stopped = false;
		
		// Nothing is done while a payment is in progress or the network is not ready.
		if(!isPaying() && isNetworkReady()) {
			try {
				File root = new File(GlobalContext.getInstance().getConfig().getLogDir());
				if(root.exists() == false) {
					return;
				}
			
				// If root is not a directory, listFiles gives null and the exception on
				// files.length is caught below, ending the run.
				File[] files = root.listFiles();
				for(int i = 0; i < files.length; i++) {
					File f = files[i];
					// Compared against the current date in yyyy-MM-dd form; a matching folder is
					// left for a later run.
					String date = CrashReport.formatCurrentTime("yyyy-MM-dd");
					if(TextUtils.equals(f.getName(), date))
						continue;
					
					// A plain file at this level gives null here, and that exception escapes the
					// inner handler and ends the whole run.
					File[] fs = f.listFiles();
					for(int j = 0; j < fs.length; j++){
						File sub = fs[j];
						try {
							// Only files at least as large as the threshold from
							// getConfig().getLogUploadMinSize() are uploaded. Smaller files stay
							// for a later run.
							if(sub.length() >= GlobalContext.getInstance().getConfig().getLogUploadMinSize()){
								if(uploadLogFile(sub)) {
									deleteFile(sub);
								} else {
									// On a failed upload the file is still deleted when
									// root.length() exceeds 1<<20, which is 1,048,576 bytes.
									if(root.length() > (1<<20))
										deleteFile(sub);
								}
							}
						} catch (Exception e) {
							// ignore
						}
					}
					
					// Listed again after the deletions so only remaining entries are counted.
					fs = f.listFiles();
					if(fs == null || fs.length == 0){
						deleteFile(f);
					}
					if(stopped || isPaying() || !isNetworkReady()) {
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected boolean needsNetwork() {
		return true;
	}
	
	/**
	 * Each line must hold one complete JSON object; reading stops at the first line that fails to
	 * parse, keeping the objects already added. An unreadable file adds nothing.
	 */
	private static void readLogLines(File f, JSONArray out) {
		if(f.canRead() == false ) {
			return;
		}
		
		BufferedReader br = null;
		try{
			br = new BufferedReader(new FileReader(f));
			String line = null;
			while((line = br.readLine()) != null) {
				out.put(new JSONObject(line));
			}
		} catch (Exception e) {
			// ignore
		} finally {
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
	
	/**
	 * The logs array is filled after being put into data, which works because data holds the same
	 * array object. Returns true for a status below 400 or 500 and above, and for a 404 on files
	 * without a crash or UI tag; false for any other 4xx, a 404 on those tagged files, or any
	 * exception.
	 */
	private boolean uploadLogFile(File f) {
		HttpResponse resp = null;
		try {
			JSONObject req = new JSONObject();
			JSONArray logs = new JSONArray();
			JSONObject data = new JSONObject();
			data.put("namespace", "com.alipay.logs");
			data.put("api_name", "log");
			data.put("api_version", GlobalConstant.SDK_VERSION);
			data.put("device", Build.MODEL);
			data.put("logs", logs);
			
			req.put("data", data);
			
			readLogLines(f, logs);
			resp = RequestUtils.sendRequest(getContext(), GlobalConstant.logUploadUrl, req.toString()
					);
			
			int code = resp.getStatusLine().getStatusCode();
			
			// on 404 only crash and UI logs count as not uploaded
			if(code == 404) {
				String name = f.getName();
				// indexOf must be above 0, so a name that starts with the tag gives 0 and is
				// treated as uploaded.
				if(name.indexOf(MonitorEnum.AppCrash.getTag()) > 0 || name.indexOf(MonitorEnum.UI.getTag()) > 0) {
					return false;
				}
				return true;
			}
			
			// any other 4xx counts as not uploaded
			if(code < 400 || code >= 500) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			// Runs on every return path, including the early ones above.
			if(resp != null) {
				try {
					resp.getEntity().getContent().close();
				} catch (Exception e) {
				}
			}
		}
		
		return false;
	}
	
	private void deleteFile(File file) {
		// The quoting turns a'b into 'a'\''b', closing the quote, adding an escaped quote and
		// reopening.
		String cmd = null;
		// single-quote the path so the shell does not interpret it
		String quotedPath = "'" + file.getAbsolutePath().replace("'", "'\\''") + "'";
		// Regular files use rm, and other existing absolute paths use rm -rf. The command goes to
		// sh's input followed by exit, and the process is awaited and then destroyed.
		if(file.exists() && file.isFile()) {
			cmd = "rm " + quotedPath;
		} else if(file.exists() && file.isAbsolute()) {
			cmd = "rm -rf " + quotedPath;
		}
		
		// A missing file, or an existing relative path that is not a file, leaves cmd null and
		// nothing runs.
		if(TextUtils.isEmpty(cmd) == false) {
            OutputStream out = null;
            try{
                Process process = Runtime.getRuntime().exec("sh");
                out = process.getOutputStream();
                out.write((cmd + "\nexit\n").getBytes());
                out.flush();
                process.waitFor();
                process.destroy();
            } catch (Exception e) {
            } finally {
                try{
                	// If exec throws, out is still null and the resulting exception from close is
                	// swallowed.
                	out.close();
                } catch (Exception e) {
                }
            }
            // Logged whether or not the command succeeded.
            LogUtils.debug("msp", file.getAbsolutePath());
        }
	}

}
