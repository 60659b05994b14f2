/*
 * Places phone calls and sends text messages through the context held by GlobalContext. sendSms
 * hands the message to a debug helper when the debug constant and a stored preference are both
 * set. Otherwise it registers a fresh SmsSendReceiver for two actions and sends through SmsManager
 * with PendingIntents that broadcast those same actions, each carrying a start time.
 */
package com.alipay.android.mini.lua.scriptable;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;

import com.alipay.android.app.SmsSendReceiver;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.BizDebugUtils;
import com.alipay.android.app.util.LogUtils;

import java.lang.reflect.Method;

/**
 * 手机功能对象
 */
public class PhoneScriptable implements IPhoneScriptable {

	@Override
	public void dial(String phone) {
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + phone));
		// NEW_TASK is needed because Android requires it when an activity is started from a
		// context that is not an Activity.
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
		GlobalContext.getInstance().getContext().startActivity(callIntent);

	}

	@Override
	public void sendSms(String phone, String sms) {
		Context ctx = GlobalContext.getInstance().getContext();

		// sms
		boolean canFakeSms = ctx.getSharedPreferences("global_settings",
				Context.MODE_PRIVATE).getBoolean("is_auto_send_fake_sms",
				false);
		try {
			if (GlobalConstant.DEBUG && canFakeSms) {
				// debug 调用调试类
				BizDebugUtils.sendFakeSms(ctx, phone, sms);
			} else {
				// The filter lists the same two actions that the sent and delivered intents carry,
				// so the receiver gets both broadcasts. A new receiver is registered on every
				// call.
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.alipay.receiver.sms.sent");
				filter.addAction("com.alipay.receiver.sms.successed");

				ctx.registerReceiver(new SmsSendReceiver(), filter);
				SmsManager smsManager = SmsManager.getDefault();
				Intent sent = new Intent();
				sent.setAction("com.alipay.receiver.sms.sent");
				sent.putExtra("time_start", System.currentTimeMillis());
				// Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT; their different
				// actions keep them distinct, and a repeat send only updates the time_start extra.
				PendingIntent sentPI = PendingIntent.getBroadcast(ctx, 0, sent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// deliver
				Intent delivered = new Intent();
				delivered.setAction("com.alipay.receiver.sms.successed");
				delivered.putExtra("time_start", System.currentTimeMillis());
				PendingIntent deliveredPI = PendingIntent.getBroadcast(ctx, 0,
						delivered, PendingIntent.FLAG_UPDATE_CURRENT);
				// 双卡 默认用户发送
				try {
					// The method is looked up by name at run time; if it is missing or fails, the
					// error is printed and the message still goes out on the default subscription.
					Method method = smsManager.getClass().getMethod(
							"setPreferredSmsSubscription",
							new Class[] { int.class });
					method.invoke(smsManager, new Object[] { GlobalContext.getInstance()
							.getSubscriptionId() });
				} catch (Exception e) {
					e.printStackTrace();
				}
				smsManager.sendTextMessage(phone, null, sms, sentPI, deliveredPI);
			}
		} catch (Exception e) {
			// Failures are logged and not rethrown, so the caller gets no sign that sending
			// failed.
			LogUtils.printException(e);
		}
	}

}
