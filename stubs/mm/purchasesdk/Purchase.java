package mm.purchasesdk;

import android.content.Context;

/**
 * Stand-in for the MM billing SDK (not the real SDK, and no billing is done): it keeps the app
 * info it is given, answers init with INIT_OK and every order with BILLING_FAILED, a code that
 * IAPListener counts as unpaid.
 */
public class Purchase {
	public static final int INIT_OK = 100;
	public static final int BILLING_FAILED = 401;

	private static Purchase sInstance;

	private String mAppId;
	private String mAppKey;

	public static Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init ok";
		case BILLING_FAILED:
			return "billing failed: no billing service (stand-in)";
		default:
			return "code " + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
		mAppId = appId;
		mAppKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, int count, OnPurchaseListener listener) {
		listener.onBillingFinish(BILLING_FAILED, null);
	}
}
