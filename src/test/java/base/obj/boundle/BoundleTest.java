/*
 * Checks that a boundle element (90) naming object page SD row 1 supplies objects, and that event
 * 134, run as the root state's first events, puts two of them in the sleep buffer. sleeping()
 * reads that buffer through reflection. The test then calls getBoundleObj with true, which makes a
 * new object on each call, and with false, which takes one from the buffer.
 */
package base.obj.boundle;

import static base.Game.SD;
import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import base.Art;
import base.Game;
import base.GameHost;
import base.data.ObjBuffer;
import base.obj.BaseObj;
import base.platform.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoundleTest {

	/** The SD data set's sleeping objects of object page 0, row 1 (no accessor holds them). */
	private static List<BaseObj> sleeping() throws Exception {
		// Buffers are indexed [page][row]; index 0 is the SD data set's object page.
		ObjBuffer[][] buffers = (ObjBuffer[][]) Art.field(Art.field(Tools.getCtrl(), "mSDCardCtrl"), "mTotalObjBuffer");
		return new ArrayList<BaseObj>(buffers[0][1].getSleepObjList());
	}

	@Test
	public void boundleGivesItsObjectAndTheEventSendsItToSleep() throws Exception {
		Game g = new Game();
		short boundle = g.element(90, "short[]", row(SD + ";1"));
		// The last column, 2, matches the two sleeping objects asserted below.
		short toSleep = g.events(134, "short[][],short[][],short[]", row("[" + boundle + ";0]", null, "2"));
		short state = g.element(100, Game.STATE, row("[" + toSleep + ";0]", null, null, null));
		short rect = g.element(20, "short,short,int,short,byte,short[]", row(50, 50, "0xFF0000", 255, 1, null));
		g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]"), obj(100, 100, null, null, 1, null, null, "[" + rect + ";0]"));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = Art.show(host, SD);
		List<BaseObj> asleep = sleeping();
		assertEquals(2, asleep.size());
		for (BaseObj o : asleep) {
			assertEquals(-2, o.getLiveType());
			assertEquals(1, o.getRowId());
		}
		// asleep, outside the tree: not drawn
		assertEquals(0, root.getChildList().size());
		host.savePng("boundle");
		// The sleeping object's 50x50 red rect at (100,100) would cover (125,125); black here
		// shows it is not drawn.
		assertEquals(0xFF000000, host.pixel(125, 125));

		BoundleObj b = (BoundleObj) Tools.getCtrl().getElementFromRegistry(root, boundle, (short) 0);
		b.init();
		BaseObj made = b.getBoundleObj(true);
		assertEquals(SD, made.getPageId());
		assertEquals(1, made.getRowId());
		assertFalse(asleep.contains(made));
		assertNotSame(made, b.getBoundleObj(true));
		// Taking from the buffer removes that object, so one of the two is left.
		BaseObj woken = b.getBoundleObj(false);
		assertTrue(asleep.contains(woken));
		assertEquals(1, sleeping().size());
		host.stop();
	}
}
