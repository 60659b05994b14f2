/*
 * Checks a server for an update package, downloads it and installs it, through a lazily created
 * singleton. The state field tracks the cycle: -1 before a check and after release, 0 once
 * startDownload runs, and 1 when the download finishes. startDownload clears old files and sends
 * an encrypted request on the calling thread, then decrypts the answer. It either downloads at
 * once (isAlios) or posts a notification whose tap broadcast goes to UpdateInstallReceiver.
 * FileDownloader reports back through onProgress, onFinish and onFailure, and installIfReady
 * installs only when no business context is open. release drops the singleton, so the next
 * getInstance builds a fresh manager.
 */
package com.alipay.android.mini.window;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.alipay.android.app.data.BizDataSource;
import com.alipay.android.app.down.FileDownloader;
import com.alipay.android.app.encrypt.TriDes;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.monitor.MonitorThread;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.sys.NetConnectionType;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.app.util.FileUtils;
import com.alipay.android.app.util.JsonUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.lib.plusin.protocol.RequestUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UpdateInstallReceiver;
import unnamed.UpdateCheckThread;

public class MiniUpdateManager implements FileDownloader.IDownloadProgress
{
    public static final String KEY_API_NAME = "api_name";

    public static final String KEY_NAMESPACE = "namespace";

    public static final String KEY_API_VERSION = "api_version";

    public static final String KEY_CODE = "code";

    public static final String KEY_VERSION = "version";

    public static final String KEY_PARAMS = "params";

    public static final String KEY_TID = "tid";

    public static final String KEY_SESSION = "session";

    public static final String KEY_CLIENT = "client";

    public static final String KEY_REQUEST_DATA = "requset_data";

    public static final String KEY_DATA = "data";

    private static MiniUpdateManager instance;

    /**
     * Appended to the cache directory chosen in resetDownloadFiles. The temporary file is only
     * deleted there, and the apk name is the rename target on the isAlios install path.
     */
    private static final String DIFF_FILE_SUFFIX = "/msp.diff";

    private static final String TMP_DIFF_FILE_SUFFIX = "/msp.diff.tmp";

    private static final String APK_FILE_SUFFIX = "/msp.apk";


    /**
     * These two values fill namespace and api_name in every request wrapper.
     */
    private static final String HOST_PACKAGE = "com.alipay.mobilecashier";

    private static final String QUICKPAY_PACKAGE = "com.alipay.quickpay";

    /**
     * One action string is shared by the notification's pending broadcast and the receiver's
     * filter.
     */
    private static final String UPDATE_ACTION = "NOTIFICATION_SERVICE_UPDATE";

    private int state = -1;

    private String diffFilePath;

    private Notification progressNotification;

    private NotificationManager notificationManager;

    private FileDownloader downloader;

    /**
     * Fixed in the constructor from the channel. It selects immediate download, Wi-Fi-only checks
     * and the reflective install path.
     */
    private boolean isAlios = false;

    /**
     * Kept from the last updateInfo, so both the update prompt and the failure notification carry
     * the same url.
     */
    private String downloadUrl;

    private BroadcastReceiver installReceiver = new UpdateInstallReceiver(this);
    private MiniUpdateManager()
    {
        // This manager is registered as the progress listener, so the downloader's callbacks land
        // in onProgress, onFinish and onFailure.
        this.downloader = new FileDownloader(true);
        this.downloader.setProgressListener(this);
        isAlios = TextUtils.equals(GlobalConstant.channel, "alios");
    }

    /**
     * Produces {"data": {namespace, api_name, api_version "4.0.3", params, tid, session, version
     * ""}}. session is left out when it is empty; requestUpdateInfo passes "", so its requests
     * carry no session key. A JSONException is printed, and the partly built object is still
     * returned.
     */
    private JSONObject buildRequest(JSONObject params, String tid,
        String session, boolean shouldToJson)
    {
        JSONObject wrapObject = new JSONObject();
        try
        {
            wrapObject.put(KEY_NAMESPACE, HOST_PACKAGE);
            wrapObject.put(KEY_API_NAME, QUICKPAY_PACKAGE);
            wrapObject.put(KEY_API_VERSION, "4.0.3");
            wrapObject.put(KEY_PARAMS, params);
            wrapObject.put(KEY_TID, tid);
            if (!TextUtils.isEmpty(session))
            {
                wrapObject.put(KEY_SESSION, session);
            }
            wrapObject.put(KEY_VERSION, "");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        JSONObject obj = new JSONObject();
        try
        {
            obj.put(KEY_DATA, wrapObject);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Looks up the four-argument installPackage(Uri, IPackageInstallObserver, int, String) on
     * PackageManager by reflection and invokes it on the app's package manager. A failed lookup or
     * invocation propagates as one of the declared reflective exceptions.
     */
    private void installPackage(Uri packageUri,
                                IPackageInstallObserver observer, int installFlags,
                                String installerPackageName)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException
    {
        PackageManager pm = GlobalContext.getInstance().getContext().getPackageManager();

        Method m = PackageManager.class.getMethod("installPackage", new Class[] { Uri.class,
                IPackageInstallObserver.class,
                int.class, String.class });

        m.invoke(pm, new Object[] { packageUri, observer, installFlags,
                installerPackageName });
    }

    public static void runDownload(MiniUpdateManager manager)
    {
        manager.startDownload();
    }

    public static void downloadFromUrl(MiniUpdateManager manager, String urlStr)
    {
        manager.downloadFrom(urlStr);
    }

    /**
     * Uses the singleton's downloader rather than this object's; an empty url ends the cycle
     * through release instead.
     */
    private void downloadFrom(String urlStr)
    {
        //下载路径不为空，则进行下载
        if (!TextUtils.isEmpty(urlStr))
        {
            instance.downloader.setUrl(urlStr);
            instance.downloader.start();
        } else
        {
            release();
        }
    }

    /**
     * Follows data, then params, then res_data in the response. It decrypts res_data with the same
     * request key that encrypted the request and reads updateInfo.url. getJSONObject throws when a
     * key is missing, so every absent step and every JSONException ends in release. Only a found
     * updateInfo returns early.
     */
    private void parseUpdateResponse(String data, String reqKey)
    {
        try
        {
            if (!TextUtils.isEmpty(data))
            {
                JSONObject dataObject = new JSONObject(data);
                if (dataObject != null)
                {
                    JSONObject wrapObject = dataObject.getJSONObject(KEY_DATA);
                    JSONObject paramsObject = wrapObject.getJSONObject(KEY_PARAMS);
                    if (paramsObject != null && paramsObject.has("res_data"))
                    {
                        String resData = paramsObject.getString("res_data");
                        String res = TriDes.decrypt(reqKey, resData);
                        JSONObject result = new JSONObject(res);
                        if (result.has("updateInfo"))
                        {
                            JSONObject obj = result.getJSONObject("updateInfo");
                            if (obj != null)
                            {
                                this.downloadUrl = obj.optString("url");
                                // isAlios downloads without asking. Other channels go through
                                // handleUpdateInfo, which decides on a prompt.
                                if (isAlios)
                                {
                                    downloadFrom(downloadUrl);
                                } else
                                {
                                    handleUpdateInfo(obj);
                                }
                                // the download or the notification goes on with this state
                                return;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        release();
    }

    private void showUpdateNotification(String url,String title,String message)
    {
        Context context = GlobalContext.getInstance().getContext();
        // The receiver is registered again on every call, including the calls from onFailure.
        context.registerReceiver(installReceiver, new IntentFilter(UPDATE_ACTION));

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap sends an UPDATE_ACTION broadcast carrying downloadUrl. FLAG_UPDATE_CURRENT makes
        // a repeated notification replace that extra in the earlier pending intent.
        Notification notification = new Notification(
                ResUtils.getDrawable("alipay_icon"), title, System
                .currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(context
                .getPackageName(),ResUtils.getLayout("mini_notification_layout"));
        contentView.setImageViewResource(ResUtils.getId("notifyIcon"),
                ResUtils.getDrawable("alipay_icon"));
        contentView.setTextViewText(ResUtils.getId("notifyMsg"),
                title);
        notification.contentView = contentView;
        Intent notificationIntent = new Intent(UPDATE_ACTION);
        notificationIntent.putExtra("downloadUrl", url);
        PendingIntent contentIntent = PendingIntent
                .getBroadcast(context, 0,notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title,
                message, contentIntent);
        // The prompt uses id 1 and download progress uses id 2, so both can show at once.
        // installApk cancels only id 2.
        manager.notify(1, notification);
    }

    /**
     * "must" releases without downloading or prompting, and "choice" posts the prompt. Any other
     * type does neither, so state stays 0 and checkUpdate starts no new check on this manager.
     */
    private void handleUpdateInfo(JSONObject obj)
    {
        String type = obj.optString("type");
        if (TextUtils.equals("must",type))
        {
            release();
        } else if (TextUtils.equals("choice",type))
        {
        	String message = GlobalContext.getInstance().getContext().getString(ResUtils.getString("msp_update_notify"));
        	showUpdateNotification(this.downloadUrl, "更新快捷支付", message);

        }
    }

    /**
     * Puts user_agent, tid and an action {method check, type update} in one object and encrypts it
     * with reqKey into req_data. It wraps that with buildRequest, also sets user_agent on the
     * outer data, and posts the whole thing to the configured server url. actionObject is filled
     * after being put, which still works because the parent holds the same object. Any exception
     * releases and returns null; parseUpdateResponse then finds no data and calls release again,
     * which does nothing once instance is null.
     */
    private String requestUpdateInfo(String reqKey)
    {
        JSONObject rootObject = new JSONObject();
        JSONObject actionObject = new JSONObject();
        JSONObject userInfoObject = new JSONObject();
        String response = null;
        try
        {
            TidInfo tidInfo = TidInfo.load();
            String userAgent = MspConfig.getInstance().getUserAgent(tidInfo);

            userInfoObject.put("user_agent", userAgent);
            userInfoObject.put("tid", tidInfo.getTid());
            userInfoObject.put("action", actionObject);
            actionObject.put("method", "check");
            actionObject.put("type", "update");
            rootObject.put("req_data",
                    JsonUtils.encrypt(reqKey, userInfoObject.toString()));
            JSONObject requestObject = buildRequest(rootObject,
                    tidInfo.getTid(), "", true);
            requestObject.getJSONObject("data").put("user_agent", userAgent);

            String url = GlobalContext.getInstance().getConfig().getServerUrl();

            response = RequestUtils.readResponseString(RequestUtils.sendRequest(
                    GlobalContext.getInstance().getContext(), url, requestObject.toString()));
        } catch (Exception e)
        {
            e.printStackTrace();
            // 更新分析阶段异常只能release
            release();
        }
        return response;
    }

    /**
     * After release this returns a new manager with state -1 and a fresh downloader.
     */
    public static MiniUpdateManager getInstance()
    {
        if (instance == null)
        {
            instance = new MiniUpdateManager();
        }
        return instance;
    }

    /**
     * Uses <external storage>/msp when an SD card is mounted and the app cache directory
     * otherwise. For example, cache "/x/cache" gives diffFilePath "/x/cache/msp.diff". Both that
     * file and msp.diff.tmp in the same directory are deleted, so each download starts from empty.
     */
    private void resetDownloadFiles()
    {
        if (instance != null)
        {
            String cache;
            if (DeviceInfo.isSdCardMounted())
            {
                cache = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/msp";
                instance.diffFilePath = (cache + DIFF_FILE_SUFFIX);
            } else
            {
                cache = GlobalContext.getInstance().getContext().getCacheDir()
                        .getAbsolutePath();
                instance.diffFilePath = (cache + DIFF_FILE_SUFFIX);
            }
            File diffFile = new File(diffFilePath);
            if (diffFile.exists())
            {
                diffFile.delete();
            }
            
            File tmpFile = new File(cache + TMP_DIFF_FILE_SUFFIX);
            if (tmpFile.exists()) {
            	tmpFile.delete();
            }
        }
    }

    /**
     * The order matters: cancel any running download, mark state 0, reset the files, then point
     * the downloader at the new path before the request. A new request key is created on each run
     * and passed to both request and parse.
     */
    private void startDownload()
    {
        if (instance != null)
        {
            instance.downloader.cancel();
            this.state = 0;
            this.resetDownloadFiles();
            instance.downloader.setFilePath(instance.diffFilePath);
            String reqKey = GlobalContext.createRequestKey();
            String response = requestUpdateInfo(reqKey);
            parseUpdateResponse(response, reqKey);
        }
    }

    /**
     * Clears the static instance along with the state, downloader and path; later calls do nothing
     * because instance is null.
     */
    private void release()
    {
        if (instance != null)
        {
            instance.state = -1;
            instance.downloader = null;
            instance.diffFilePath = null;
            instance = null;
        }
    }

    /**
     * Removes the progress notification, then makes the file mode 644 so it is readable by all
     * users. FileUtils.tryInstall is tried first. If it returns false, an ACTION_VIEW intent with
     * the package archive type is started, and that needs FLAG_ACTIVITY_NEW_TASK because the
     * context comes from GlobalContext. The manager is released afterwards in both cases.
     */
    private void installApk()
    {
        if (notificationManager != null)
        {
            notificationManager.cancel(2);
        }

        try
        {
            Runtime.getRuntime()
                    .exec(new String[] { "chmod", "644", diffFilePath });
            Context context = GlobalContext.getInstance().getContext();
            if (!FileUtils.tryInstall(context, diffFilePath))
            {
                // install by system framework.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(
                        diffFilePath)),
                        "application/vnd.android.package-archive");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (IOException e)
        {
            MonitorThread.getInstance().reportError(e, "install apk");
            LogUtils.printException(e);
        }
        // 下载安装完成，准备清空实例
        release();
    }

    @Override
    public void onFinish()
    {
        // If a business context is still open, installIfReady returns here, and a later call to it
        // performs the install.
        state = 1;
        installIfReady();
    }

    /**
     * Builds the notification and its layout on the first call only. Each call then rewrites the
     * text and reposts id 2; progress 42.5 gives the progress message followed by "42.5%".
     */
    @Override
    public void onProgress(float progress)
    {
        Context context = GlobalContext.getInstance().getContext();
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            progressNotification = new Notification(ResUtils.getDrawable("alipay_icon"),
                    context.getString(ResUtils.getString(
                            "msp_start_download")),
                    System.currentTimeMillis());
            progressNotification.flags = Notification.FLAG_AUTO_CANCEL;

            RemoteViews contentView = new RemoteViews(context
                    .getPackageName(), ResUtils.getLayout("mini_notification_layout"));
            contentView.setImageViewResource(ResUtils.getId("notifyIcon"),
                    ResUtils.getDrawable("alipay_icon"));
            progressNotification.contentView = contentView;

        }
        RemoteViews contentView = progressNotification.contentView;
        String msg = context.getString(ResUtils
                .getString("msp_download_progress"))
                + progress + "%";
        contentView.setTextViewText(ResUtils.getId("notifyMsg"), msg);
        notificationManager.notify(2, progressNotification);

    }

    @Override
    public void onFailure()
    {
		//通知栏显示下载失败
		String message = "下载失败，点击重试";
		// The failure reuses the prompt notification with the stored url, so its tap broadcast
		// carries the same downloadUrl again.
		showUpdateNotification(downloadUrl, "更新快捷支付", message);

    }

    public void checkUpdate()
    {
        NetConnectionType type = DeviceInfo.getNetConnectionType();
        // isAlios checks only on Wi-Fi, and other channels on any network. Either way a check
        // starts only while state is -1, and it runs on its own thread.
        boolean networkAllowed = !isAlios || type == NetConnectionType.WIFI;
        if (networkAllowed && this.state == -1)
        {
            new UpdateCheckThread(this).start();
        }
    }

    public void installIfReady()
    {
        // Waits while any business context exists or the download has not reached state 1.
        if (BizDataSource.getInstance().getBizCount() > 0 || this.state != 1) {
            return;
        }

        if (!isAlios)
        {
            installApk();
        } else
        {
            try {
				Runtime.getRuntime().exec(new String[] { "chmod", "644", diffFilePath });
				Context context = GlobalContext.getInstance().getContext();
				// If tryInstall fails, the file is renamed from msp.diff to msp.apk in the same
				// directory, for example "/x/cache/msp.diff" to "/x/cache/msp.apk", after deleting
				// any old apk. It is then installed by reflection with INSTALL_REPLACE_EXISTING.
				// On that path, release waits for the observer callback.
				if (!FileUtils.tryInstall(context, diffFilePath)) {
					File file = new File(diffFilePath);
					String toPath = diffFilePath.replace(DIFF_FILE_SUFFIX, APK_FILE_SUFFIX);
					File apkFile = new File(toPath);
					if (apkFile.exists()) {
						apkFile.delete();
					}
					boolean success = file.renameTo(apkFile);
					if (success) {
						Uri packageUri = Uri.fromFile(apkFile);
						try {
						installPackage(packageUri,
								new SilentInstallObserver(),
								PackageManager.INSTALL_REPLACE_EXISTING,
								context.getPackageName());
						} catch (Exception e) {
							release();
							e.printStackTrace();
						}

					}
				} else {
					release();
				}
			} catch (IOException e) {
				release();
				MonitorThread.getInstance().reportError(e, "install apk");
				LogUtils.printException(e);
			}
        }
    }

    /**
     * Logs the install return code and releases the manager whatever the result.
     */
    class SilentInstallObserver extends IPackageInstallObserver.Stub
    {
        @Override
        public void packageInstalled(String packageName,
                                     final int returnCode)
        {
            Log.v("alios", " silent install result " + returnCode);
            release();
        }
    }

}
