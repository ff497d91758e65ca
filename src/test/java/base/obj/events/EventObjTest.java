package base.obj.events;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;

import base.Game;
import base.GameHost;
import base.data.ObjBuffer;
import base.obj.BaseObj;
import base.platform.GlobalController;
import base.platform.LocalCtrl;
import base.platform.tools.Tools;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** EventCrossObj (122), EventAddChilds (123), EventAddToSleepObjList (134), run from a window's first events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventObjTest {
	/** EventSetGlobalData rows: row 0 adds 1 to global int 1000 (the marker), row 1 sets global int 1001 to its object's x. */
	private static final String SG = "short[],byte,int[],byte,byte";
	private static final int O = Game.SD;

	public static String ev(int page, int row) {
		return "[" + page + ";" + row + "]";
	}

	public static int gi(int id) {
		return Tools.getCtrl().getGlobalIntData(id).getInt();
	}

	/** Shows the window and waits for its first events, which the game thread runs after the root is set. */
	public static BaseObj show(GameHost host, int page, int row) {
		BaseObj win = host.show(page, row);
		host.waitFrames(20);
		return win;
	}

	/** Objects of (page, row) waiting in the SD controller's sleep buffer. */
	private static int sleeping(int page, int row) throws Exception {
		Field ctrl = GlobalController.class.getDeclaredField("mSDCardCtrl");
		Field buffer = LocalCtrl.class.getDeclaredField("mTotalObjBuffer");
		ctrl.setAccessible(true);
		buffer.setAccessible(true);
		return ((ObjBuffer[][]) buffer.get(ctrl.get(Tools.getCtrl())))[page - Game.SD][row].getSleepObjList().size();
	}

	@Test
	public void crossObjRunsItsEventsOnTheObjectReachedElseTheFallback() throws Exception {
		Game g = new Game();
		g.globalInt("count", 0).globalInt("x", 0);
		short sg = g.events(125, SG, row("-3;1000", 1, "-1;1", 0, 0), row("-3;1001", 0, "-7;0;7", 0, 0));
		short cross = g.events(122, "int[][],short[][],byte,short[][],byte",
				row("[2;0]", ev(sg, 1) + "[-1;0]", 2, ev(sg, 0), 0), // child 0: its x, then its own out event 0
				row("[2;3]", ev(sg, 0), 0, ev(sg, 1), 0)); // no child 3: the fallback runs on the source
		short st = g.element(100, Game.STATE, row(ev(cross, 0) + ev(sg, 0), null, null, null),
				row(ev(cross, 1) + ev(sg, 0), null, null, null));
		g.objects(obj(0, 0, null, null, 1, 0, ev(st, 0), null, ev(O, 2)), obj(33, 0, null, null, 1, 0, ev(st, 1)),
				obj(77, 5, null, null, 1, null, null, null, null, null, ev(sg, 0)));
		g.write();
		GameHost host = GameHost.start();
		show(host, O, 0);
		assertEquals(77, gi(1001));
		assertEquals(1, gi(1000)); // the child's out event ran; return 2 skipped the marker
		show(host, O, 1);
		assertEquals(33, gi(1001));
		assertEquals(2, gi(1000)); // fallback return 0: the marker ran
		host.stop();
	}

	@Test
	public void sleepListFillsTheBufferThatAddChildsTakesFrom() throws Exception {
		Game g = new Game();
		g.globalInt("count", 0);
		short sg = g.events(125, SG, row("-3;1000", 1, "-1;1", 0, 0));
		short boundle = g.element(90, "short[]", row(O + ";2"));
		// row 0: a null boundle row is skipped, the next gives one object; row 1: two objects of the list
		short sleep = g.events(134, "short[][],short[][],short[]", row("[]" + ev(boundle, 0), null, "0;1"),
				row(null, ev(O, 2), "2"));
		short add = g.events(123, "int[][],short[],short[][],short[][],byte[],int[],short[][][],short[][][],short[][][],byte",
				row("[0]", "-1", ev(O, 2), "[-1;4]", "1", null, "{[-1;10]}", "{[-1;20]}", "{" + ev(sg, 0) + "}", 0),
				row("[0]", "-1", ev(O, 2), "[-1;0]", "1", null, null, null, null, 2));
		String fill = ev(sleep, 0) + ev(sleep, 1);
		short st = g.element(100, Game.STATE, row(fill + ev(add, 0) + ev(sg, 0), null, null, null),
				row(fill + ev(add, 1) + ev(sg, 0), null, null, null));
		g.objects(obj(40, 50, null, null, 1, 0, ev(st, 0)), obj(0, 0, null, null, 1, 0, ev(st, 1)), obj(0, 0));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = show(host, O, 1);
		assertEquals(3, sleeping(O, 2));
		assertEquals(0, root.getChildList().size()); // a count of 0 adds nothing
		assertEquals(0, gi(1000)); // return 2 skipped the marker
		root = show(host, O, 0);
		assertEquals(0, sleeping(O, 2)); // the three sleeping ones were taken, one more was made
		assertEquals(4, root.getChildList().size());
		for (BaseObj child : root.getChildList()) {
			assertEquals(50, child.getX());
			assertEquals(70, child.getY());
			assertEquals(1, child.getLiveType());
		}
		assertEquals(5, gi(1000)); // each child's event, then the marker
		host.stop();
	}
}
