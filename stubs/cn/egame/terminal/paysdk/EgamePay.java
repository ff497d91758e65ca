package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the EGame pay SDK (not the real SDK, and no payment is made): init does nothing
 * and every pay request is answered at once with payFailed and PAY_FAILED, so the game stays
 * unpaid.
 */
public class EgamePay {
	public static final int PAY_FAILED = -1;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		listener.payFailed(params, PAY_FAILED);
	}
}
