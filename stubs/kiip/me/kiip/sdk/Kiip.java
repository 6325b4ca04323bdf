// Stand-in for the Kiip rewards SDK (me.kiip.sdk, not served by Maven Central): no Kiip service is reached, so a
// session or a saved moment finishes with no reward to show (a null Poptart) and no content is ever credited.
package me.kiip.sdk;

import android.app.Application;

public class Kiip {
	private static Kiip instance;

	final String appKey;
	String userId;
	OnContentListener onContentListener;

	private Kiip(String appKey) {
		this.appKey = appKey;
	}

	public interface Callback {
		void onFinished(Kiip kiip, Poptart poptart);

		void onFailed(Kiip kiip, Exception exception);
	}

	public interface OnContentListener {
		void onContent(String momentId, int quantity, String transactionId, String signature);
	}

	public static void init(Application application, String appKey, String appSecret) {
		instance = new Kiip(appKey);
	}

	public static Kiip getInstance() {
		return instance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOnContentListener(OnContentListener listener) {
		this.onContentListener = listener;
	}

	public void saveMoment(String momentId, Callback callback) {
		callback.onFinished(this, null);
	}

	public void startSession(Callback callback) {
		callback.onFinished(this, null);
	}

	public void endSession(Callback callback) {
		callback.onFinished(this, null);
	}
}
