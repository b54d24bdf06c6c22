// Stand-in for the billing result (see IabHelper): success or failure of one billing call.
package valnezo.whitenoise.util;

public class IabResult {

	private final boolean mSuccess;

	/**
	 * Holds only success, without the real result's response code and message.
	 */
	public IabResult(boolean success) {
		mSuccess = success;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public boolean isFailure() {
		return !mSuccess;
	}
}
