/*
 * Appends one JSON line per report to msp_<tag>.log. The file sits in a folder named after today's
 * date, under the log directory from GlobalContext's config. Set the message before send; the type
 * and trace are fixed at construction.
 */
package unnamed;

import com.alipay.android.app.monitor.MonitorEnum;
import com.alipay.android.app.sys.GlobalContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record of a crash: one line of today's log file of its kind, which LogUploadTask sends to the
 * gateway on a later day.
 */
public class CrashReport {
	private final MonitorEnum type;
	private final String trace;
	private String message;

	public CrashReport(MonitorEnum type, String trace) {
		this.type = type;
		this.trace = trace;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void send() throws IOException, JSONException {
		// The folder name uses Locale.US, so its digits stay ASCII whatever the device's locale.
		File day = new File(GlobalContext.getInstance().getConfig().getLogDir(), formatCurrentTime("yyyy-MM-dd"));
		// mkdirs returns false when the folder already exists; that result is not checked, and the
		// write below still goes ahead.
		day.mkdirs();
		// org.json drops a key whose value is null, so a report sent without setMessage has no
		// message field.
		JSONObject line = new JSONObject().put("type", type.getTag()).put("time", formatCurrentTime("yyyy-MM-dd HH:mm:ss"))
				.put("message", message).put("trace", trace);
		// true opens the file in append mode, so the day's earlier reports are kept.
		FileWriter out = new FileWriter(new File(day, "msp_" + type.getTag() + ".log"), true);
		// The JSONObject prints as compact single-line JSON, so each report takes exactly one
		// line.
		out.write(line + "\n");
		out.close();
	}

	public static String formatCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
