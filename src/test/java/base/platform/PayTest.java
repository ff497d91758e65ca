/*
 * Checks the pay event: an order through the EGame (0) or MM (1) SDK runs its success events,
 * which set the value read as global int 1000 to 1, or its failure events, which set it to 2.
 * order builds a window whose state starts the pay event as soon as it is shown, and returns the
 * value that results. The EGame order is made to succeed by a Robolectric shadow. The MM order is
 * made to succeed by replacing BaseActivity.mPurchase and firing the kept pay event again. Each
 * test stops the host that order started.
 */
package base.platform;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import base.Game;
import base.GameHost;
import base.platform.tools.Tools;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** EventSystem TYPE_PAY: the order's success events set global int 0 to 1, its failure events to 2. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {
	/**
	 * Host started by order; each test must stop it after its asserts.
	 */
	private GameHost mHost;
	/**
	 * Id of the pay event set, kept so a test can fire the same order again.
	 */
	private short mPay;

	/** Test-only: the EGame SDK answering paid. */
	@Implements(EgamePay.class)
	public static class PaidEgamePay {
		/**
		 * Replaces EgamePay.pay only in tests that list this shadow, answering paySuccess at once
		 * instead of payFailed.
		 */
		@Implementation
		protected static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
			listener.paySuccess(params);
		}
	}

	/** Starts a game whose window orders through sdk (0 EGame, 1 MM) in its first events; returns global int 0. */
	private int order(int sdk) throws Exception {
		Game g = new Game().globalInt("paid", 0).globalString("product", "30000").globalString("price", "200");
		// Row 0 writes 1 and row 1 writes 2 into the value read as global int 1000.
		short set = g.events(125, "short[],byte,int[],byte,byte", row("-3;1000", 0, "-1;1", 0, 0), row("-3;1000", 0, "-1;2", 0, 0));
		// One pay row of type 64, for example '1;1000;1001;-127;s;0;-126;s;1' with sdk 1. The sdk
		// comes first, then 1000 and 1001, which arrive as pay code 30000 and count 200 in the MM
		// test. After -127 comes the success event [set;0], and after -126 the failure event
		// [set;1].
		mPay = g.events(201, "byte,short[]", row(64, sdk + ";1000;1001;-127;" + set + ";0;-126;" + set + ";1"));
		// The state's first list holds the pay event, so showing the window places the order.
		short state = g.element(100, Game.STATE, row("[" + mPay + ";0]", null, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]"));
		g.write();
		mHost = GameHost.start();
		mHost.show(objs, 0);
		// Three frames give the SDK callback's events time to run before the value is read.
		mHost.waitFrames(3);
		return paid();
	}

	private int paid() {
		return Tools.getCtrl().getGlobalIntData(1000).getInt();
	}

	@Test
	public void egameOrderStaysUnpaidAndRunsFailureEvents() throws Exception {
		// EgamePay.pay answers payFailed, so the failure row sets 2.
		assertEquals(2, order(0));
		mHost.stop();
	}

	@Test
	@Config(shadows = PaidEgamePay.class, instrumentedPackages = "cn.egame.terminal.paysdk")
	public void egameOrderPaidRunsSuccessEvents() throws Exception {
		assertEquals(1, order(0));
		mHost.stop();
	}

	@Test
	public void mmOrderStaysUnpaidThenPaidByTestPurchase() throws Exception {
		// Purchase.order answers BILLING_FAILED, giving 2; a purchase that answers 102 is then put
		// in place, and the same pay event is fired again.
		assertEquals(2, order(1));
		BaseActivity.mPurchase = new Purchase() {
			@Override
			public void order(Context context, String payCode, int count, OnPurchaseListener listener) {
				assertEquals("30000 200", payCode + " " + count);
				// The following assert of 1 shows that the listener treats code 102 as paid.
				listener.onBillingFinish(102, null);
			}
		};
		Tools.doEvent(mHost.view.getRootWindow(), Tools.getCtrl().getEvents(mPay, (short) 0));
		mHost.waitFrames(3);
		assertEquals(1, paid());
		mHost.stop();
	}
}
