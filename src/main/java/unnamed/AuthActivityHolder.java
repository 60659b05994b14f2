package unnamed;

import com.alipay.sdk.auth.AuthActivity;

/**
 * Starts the authorisation page's loading on a thread of its own.
 */
public class AuthActivityHolder {
	final AuthActivity activity;

	public AuthActivityHolder(AuthActivity activity) {
		this.activity = activity;
	}

	public void start() {
		// Each call starts a new AuthHostThread holding this holder.
		new AuthHostThread(this).start();
	}
}
