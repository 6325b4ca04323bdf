/*
 * Application subclass that, in every process but the privonor one, stores itself as the static
 * instance and then starts crash reporting, Branch, Kiip, OneSignal, InMarket and the two Buzz
 * SDKs in that order. The no-argument constructor also runs first from the two other constructors,
 * so the keep-alive setting is applied before any context is attached.
 */
package com.elderex.app;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Build;

import com.elderex.app.core.MyConstants;
import com.elderex.app.sdk.BranchUtil;
import com.elderex.app.sdk.BuzzAdUtil;
import com.elderex.app.sdk.BuzzScreenHostUtil;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.sdk.InMarketUtil;
import com.elderex.app.sdk.KiipUtil;
import com.elderex.app.sdk.OneSignalUtil;
import com.elderex.app.util.MyUtil;
import com.github.kevinsawicki.http.HttpRequest;

public class MyApplication extends Application {
	private static MyApplication instance;

	public MyApplication() {
		// On API 8 and below, HttpRequest connections are not kept alive; newer releases keep the
		// library default.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			HttpRequest.keepAlive(false);
		}
	}

	/**
	 * Lets code build an instance by hand with a base context already attached, rather than
	 * waiting for the system to attach one.
	 */
	public MyApplication(Context context) {
		this();
		attachBaseContext(context);
	}

	public MyApplication(Instrumentation instrumentation) {
		this();
		attachBaseContext(instrumentation.getTargetContext());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The privonor offerwall runs in its own process, which starts none of the app's SDKs.
		if (MyConstants.PROCESS_NAME_PRIVONOR.equals(MyUtil.getProcessName(this))) {
			return;
		}
		instance = this;
		CrashUtil.initialize(this);
		BranchUtil.initAutoInstance(this);
		KiipUtil.initialize(this);
		OneSignalUtil.onCreateOneSignal(this);
		InMarketUtil.initialize(MyUtil.getUserIdStr(this), this);
		BuzzScreenHostUtil.initialize(this);
		BuzzAdUtil.initBuzzAd(this);
	}

	/**
	 * Null until onCreate has passed the process check, so it stays null in the privonor process.
	 */
	public static MyApplication getInstance(){
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
}
