// Stand-in for the Branch SDK's error (io.branch.referral, not served by Maven Central): a message.
package io.branch.referral;

public class BranchError {
	private final String message;

	public BranchError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
