package base.obj.events.system;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import base.Game;
import base.GameHost;
import base.platform.tools.Tools;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemEventTest {

	/** Window 0's first events send an SMS, open a web address and switch to window 1, whose first event exits. */
	@Test
	public void smsWebTargetWindowAndExit() throws Exception {
		Game g = new Game().rows(Game.STRINGS, row("http://127.0.0.1:8080/news"));
		short sms = g.events(205, "string,string", row("10086", "hello"));
		short sys = g.events(201, "byte,short[]", row(8, "1000"), row(0, "1000;1"), row(127, "0"));
		short state = g.element(100, Game.STATE, row("[" + sms + ";0][" + sys + ";0][" + sys + ";1]", null, null, null),
				row("[" + sys + ";2]", null, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]"), obj(0, 0, null, null, 1, 0, "[" + state + ";1]"));
		g.write();
		// the phone's SMS service, as far as dividing a text asks it (subscription 1, no IMS)
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (p, m, a) -> m.getName().equals("asBinder") ? new Binder()
						: m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null));
		GameHost host = GameHost.start();
		host.show(objs, 0);
		for (int i = 0; i < 50 && !host.activity.isFinishing(); i++) {
			host.waitFrames(1);
		}
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("10086 [hello]", sent.getDestinationAddress() + " " + sent.getParts());
		Intent web = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:8080/news", web.getAction() + " " + web.getDataString());
		// only window 1 exits, so the exit also shows the switch
		assertTrue(host.activity.isFinishing());
		// the finishing activity's surface goes after the game thread has released the graphics
		for (int i = 0; i < 50 && host.view.getGraphics() != null; i++) {
			host.waitFrames(1);
		}
		host.view.surfaceDestroyed(host.view.getHolder());
	}

	/** The window's first event shows the box (on the UI thread) and limits it to 5 characters; text goes both ways; Done runs the edit page's events. */
	@Test
	public void editTextShowsLimitsCopiesAndDone() throws Exception {
		Game g = new Game().globalString("name", "xyz").globalInt("done", 0);
		short done = g.events(125, "short[],byte,int[],byte,byte", row("-3;1000", 0, "-1;1", 0, 0));
		short edit = g.events(210, "byte,int[],byte", row(1, "-1;1", 0), row(0, "-1;5", 0), row(2, "-101;1000", 0), row(3, "-101;1000", 0));
		short ui = g.events(232, "int[],short[][],byte", row("-1;0", "[" + edit + ";0][" + edit + ";1]", 0));
		g.config("1000;0", null, null, null, g.element(5, "short,short[][],short[][],short[][]", row(20, null, null, "[" + done + ";0]")));
		short state = g.element(100, Game.STATE, row("[" + ui + ";0]", null, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]"));
		g.write();
		GameHost host = GameHost.start();
		host.show(objs, 0);
		EditText box = host.activity.getEditText(false);
		assertEquals(View.VISIBLE, box.getVisibility());
		Tools.doEvent(host.view.getRootWindow(), Tools.getCtrl().getEvents(new short[][] { { edit, 3 } }));
		assertEquals("xyz", box.getText().toString());
		box.setText("abcdefgh");
		Tools.doEvent(host.view.getRootWindow(), Tools.getCtrl().getEvents(new short[][] { { edit, 2 } }));
		assertEquals("abcde", Tools.getCtrl().getGlobalStringData(1000).getString());
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, Tools.getCtrl().getGlobalIntData(1000).getInt());
		host.stop();
	}
}
