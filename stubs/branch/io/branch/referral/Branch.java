// Stand-in for the Branch deep-linking and attribution SDK (io.branch.referral, not served by Maven Central):
// no Branch service is reached. A session completes with the link parameters the app was opened with (the
// query of its launch Uri), which are kept locally; with no link they are empty.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
	private static Branch instance;

	final Context context;
	JSONObject latestReferringParams = new JSONObject();

	private Branch(Context context) {
		this.context = context;
	}

	public static synchronized Branch getAutoInstance(Context context) {
		if (instance == null) {
			instance = new Branch(context.getApplicationContext());
		}
		return instance;
	}

	public static InitSessionBuilder sessionBuilder(Activity activity) {
		return new InitSessionBuilder(getAutoInstance(activity));
	}

	public interface BranchReferralInitListener {
		void onInitFinished(JSONObject referringParams, BranchError error);
	}

	public interface BranchLinkCreateListener {
		void onLinkCreate(String url, BranchError error);
	}

	public static class InitSessionBuilder {
		private final Branch branch;
		private BranchReferralInitListener callback;
		private Uri data;

		InitSessionBuilder(Branch branch) {
			this.branch = branch;
		}

		public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
			this.callback = callback;
			return this;
		}

		public InitSessionBuilder withData(Uri data) {
			this.data = data;
			return this;
		}

		/**
		 * The callback runs before init returns; the Branch SDK calls it later, after its server
		 * replies.
		 */
		public void init() {
			JSONObject params = new JSONObject();
			if (data != null && data.isHierarchical()) {
				try {
					for (String name : data.getQueryParameterNames()) {
						params.put(name, data.getQueryParameter(name));
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
			branch.latestReferringParams = params;
			if (callback != null) {
				callback.onInitFinished(params, null);
			}
		}
	}
}
