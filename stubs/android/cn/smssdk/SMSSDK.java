/*
 * Stand-in for SMSSDK (verification codes by SMS or voice call): no message goes out. Asking for a
 * code makes a random 4-digit code for that phone and logs it (tag "SMSSDK", "code for <phone>:
 * <code>"), in place of the SMS or call. Submitting succeeds only with the code made last for that
 * phone, which is then used up. Every answer reaches the registered EventHandlers on a new thread.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

	private static final String TAG = "SMSSDK";

	public static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	public static final int EVENT_GET_VERIFICATION_CODE = 1;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
	public static final int EVENT_GET_VOICE_VERIFY_CODE = 3;

	private static final List<EventHandler> sHandlers = new CopyOnWriteArrayList<EventHandler>();
	/** The code made last for each phone number. */
	private static final Map<String, String> sCodes = new HashMap<String, String>();
	private static final Random sRandom = new Random();

	public static void initSDK(Context context, String appKey, String appSecret) {
		Log.d(TAG, "initSDK appKey=" + appKey);
	}

	public static void registerEventHandler(EventHandler handler) {
		sHandlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		sHandlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		sendCode(EVENT_GET_VERIFICATION_CODE, country, phone);
	}

	public static void getVoiceVerifyCode(String phone, String country) {
		sendCode(EVENT_GET_VOICE_VERIFY_CODE, country, phone);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		boolean right;
		synchronized (sCodes) {
			right = code != null && code.equals(sCodes.get(phone));
			if (right) {
				sCodes.remove(phone);
			}
		}
		if (right) {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phoneData(country, phone));
		} else {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable(
					"验证码错误: " + phone));
		}
	}

	private static void sendCode(int event, String country, String phone) {
		String code = String.format("%04d", sRandom.nextInt(10000));
		synchronized (sCodes) {
			sCodes.put(phone, code);
		}
		Log.i(TAG, "code for " + phone + ": " + code);
		answer(event, RESULT_COMPLETE, phoneData(country, phone));
	}

	private static Map<String, Object> phoneData(String country, String phone) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("phone", phone);
		return data;
	}

	private static void answer(final int event, final int result, final Object data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Handlers unregistered meanwhile get no answer.
				for (EventHandler handler : sHandlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}, TAG).start();
	}
}
