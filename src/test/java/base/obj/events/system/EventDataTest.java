package base.obj.events.system;

import static base.Game.obj;
import static base.Game.row;
import static base.obj.events.EventObjTest.ev;
import static base.obj.events.EventObjTest.gi;
import static base.obj.events.EventObjTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import base.Game;
import base.GameHost;
import base.obj.BaseObj;
import base.platform.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** EventSetGlobalData (125), EventMany (127), EventSetSendParams (147), EventSaveOrLoad (203). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventDataTest {
	@Test
	public void globalDataIsSetSavedLoadedAndSentAndManyRunsItsList() throws Exception {
		Game g = new Game();
		g.globalInt("count", 0).globalInt("saved", 5).globalIntArray("arr", "1;2;3");
		short sg = g.events(125, "short[],byte,int[],byte,byte",
				row("-3;1000", 1, "-1;1", 0, 0), // 0: count + 1 (the marker)
				row("-3;1001", 0, "-1;42", 1, 0), // 1: saved = 42, saved at once
				row("-4;1000;1", 1, "-7;0;7", 0, 2), // 2: arr[1] += own x, return 2
				row("-3;1001", 2, "-1;99", 0, 0), // 3: set type 2 changes nothing
				row("-3;1001", 0, "-1;7", 0, 0)); // 4: saved = 7, not saved
		short many = g.events(127, "short[][],byte", row(ev(sg, 0) + ev(sg, 0), 2), row(null, 0));
		short send = g.events(147, "byte[],short[],int[][],byte", row("0;10;2;5", "3;3;4;1", "[-1;8][-1;5][2;0][-1;1]", 0));
		short save = g.events(203, "byte,short[]", row(0, null), row(1, null), row(2, null));
		short st = g.element(100, Game.STATE,
				row(ev(sg, 1) + ev(sg, 4) + ev(save, 1) + ev(sg, 3) + ev(sg, 2) + ev(sg, 0), null, null, null),
				row(ev(sg, 4) + ev(save, 0) + ev(save, 2) + ev(many, 0) + ev(sg, 0), null, null, null),
				row(ev(many, 1) + ev(send, 0) + ev(sg, 0), null, null, null));
		short o = g.objects(obj(30, 0, null, null, 1, 0, ev(st, 0)), obj(0, 0, null, null, 1, 0, ev(st, 1)),
				obj(0, 0, null, null, 1, 0, ev(st, 2), null, ev(Game.SD, 3)), obj(11, 0));
		g.write();
		GameHost host = GameHost.start();
		show(host, o, 0);
		assertEquals(42, gi(1001)); // 7 was loaded over by the saved 42; set type 2 left it
		assertEquals(32, Tools.getCtrl().getGlobalIntArrayData(1000).getInt(1));
		assertEquals(0, gi(1000)); // return 2 skipped the marker
		assertEquals(42, host.activity.getSharedPreferences("TowerShooterRMS1", 0).getInt("saved", -1));
		show(host, o, 1);
		assertEquals(7, host.activity.getSharedPreferences("TowerShooterRMS1", 0).getInt("saved", -1));
		assertEquals(2, gi(1000)); // save returns 0 (also for an unknown type); many ran both, return 2 skipped the marker
		BaseObj root = show(host, o, 2);
		assertEquals(3, gi(1000)); // an empty list: many returned 0, so did the send params
		assertEquals(13, Tools.getCtrl().getSendParams().getIntParam(3)); // set 8, add 5; code 5 skipped
		assertSame(root.getChild(0), Tools.getCtrl().getSendParams().getObjParam(4));
		host.stop();
	}
}
