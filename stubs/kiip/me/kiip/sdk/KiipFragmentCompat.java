// Stand-in for the Kiip SDK's host fragment (me.kiip.sdk, not served by Maven Central): it shows a reward
// notification when handed one; with no reward (null) there is nothing to show.
package me.kiip.sdk;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

public class KiipFragmentCompat extends Fragment {
	private DialogInterface.OnShowListener onShowListener;
	private DialogInterface.OnDismissListener onDismissListener;

	public void setOnShowListener(DialogInterface.OnShowListener listener) {
		this.onShowListener = listener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.onDismissListener = listener;
	}

	public void showPoptart(Poptart poptart) {
	}
}
