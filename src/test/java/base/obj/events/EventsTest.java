package base.obj.events;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.BLUE;
import static android.graphics.Color.RED;
import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import base.Game;
import base.GameHost;
import base.obj.BaseObj;
import base.platform.BaseConstants.LiveType;
import base.platform.BaseConstants.ObjBaseParams;
import base.platform.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Events of LocalCtrl.createEvents, run on windows made in workbooks. Most run
 * as a state's first events, each in an EventMany (127) followed by a mark: a EventSetGlobalData (125)
 * that stores a value in slot k of the global int array 1000 (all -1 at start), so a mark that stays
 * -1 shows that the flow (>= 2) stopped the events after it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsTest {
	private static final String MANY = "short[][],byte", RELS = "int[][],byte[],short[],int[][],byte";
	private short mMarks;
	private int mMarkCount;

	/** Mark rows: row k stores its key's value in slot k; a key starting with '!' makes it return 2. */
	private void marks(Game g, String... keys) {
		Object[][] rows = new Object[keys.length][];
		StringBuilder init = new StringBuilder();
		for (int k = 0; k < keys.length; k++) {
			boolean stop = keys[k].startsWith("!");
			rows[k] = row("-4;1000;" + k, 0, keys[k].substring(stop ? 1 : 0), 0, stop ? 2 : 0);
			init.append(k == 0 ? "-1" : ";-1");
		}
		g.globalIntArray("marks", init.toString());
		mMarks = g.events(125, "short[],byte,int[],byte,byte", rows);
		mMarkCount = keys.length;
	}

	private static String refs(int page, int... rows) {
		StringBuilder s = new StringBuilder();
		for (int r : rows) {
			s.append('[').append(page).append(';').append(r).append(']');
		}
		return s.toString();
	}

	/** An EventMany row: event (page, row), then mark k. */
	private Object[] then(int page, int row, int mark) {
		return row(refs(page, row) + refs(mMarks, mark), 0);
	}

	private String seen() {
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < mMarkCount; k++) {
			s.append(k == 0 ? "" : ",").append(Tools.getCtrl().getGlobalIntArrayData(Game.SD).getInt(k));
		}
		return s.toString();
	}

	@Test
	public void stateConditionParamTargetAndLogicEvents() throws Exception {
		Game g = new Game();
		marks(g, "-7;0;5", "-1;1", "-1;1", "-1;2", "-1;3", "-1;1", "-1;1", "-1;1", "!-1;1", "-7;2;0;7", "-1;1", "-8;0;1",
				"-1;1", "-8;2;0;0", "-1;1", "-7;0;18", "-1;1", "-7;5;0;7", "-1;1", "-7;0;16", "-1;1", "-1;1", "-7;0;5");
		short cs = g.events(120, "int[],byte", row("-1;5", 0), row("-1;1", 2));
		short cd = g.events(126, "int[],byte[][],int[][][],short[][][],short[][],byte",
				row("-1;3", "[0][3]", "{[-1;5]}{[-1;2]}", "{[" + mMarks + ";3]}{[" + mMarks + ";2]}", refs(mMarks, 4), 0),
				row("-1;1", null, null, null, refs(mMarks, 6), 0), row("-1;5", "0", "{[-1;5]}", "{[" + mMarks + ";8]}", null, 0));
		short sb = g.events(128, RELS, row("2;0", "0;1", "7;8", "[-1;30][-1;5]", 0), row("5;3", "0", "7", "-1;99", 2));
		short se = g.events(132, RELS, row(null, "0;1", "0;1", "[-1;9][-1;4]", 0), row("5;3", "0", "0", "-1;77", 2));
		short ext = g.element(75, "int,int", row(1, 2), row(100, 200));
		short so = g.events(146, "short[],byte", row(ext + ";1", 0));
		short ol = g.events(141, "int[][],short[][],byte", row("[2;0][5;3]", refs(so, 0), 0));
		short logic = g.element(42, "int,byte,short[],int,short[][],byte", row(-128, 0, "-1;100", 100, refs(mMarks, 15), 0));
		short al = g.events(131, "short[][],byte", row(logic + ";0", 0), row(logic + ";0", 2));
		short tg = g.events(133, "short,int[][],byte", row(0, "2;1", 0), row(1, "5;3", 2));
		short tp = g.events(139, "int[][][],int[],byte", row("{[-1;100][-1;200]}{[-1;300][-1;400]}", "-1;1", 0), row(null, null, 2));
		short many = g.events(127, MANY, then(cs, 0, 0), then(cd, 0, 1), then(cd, 1, 5), then(cd, 2, 7), then(sb, 0, 9),
				then(sb, 1, 10), then(se, 0, 11), then(se, 1, 12), then(ol, 0, 13), then(al, 0, 14), then(al, 1, 16),
				then(tg, 0, 17), then(tg, 1, 18), then(tp, 0, 19), then(tp, 1, 20), then(cs, 1, 21));
		short states = g.element(100, Game.STATE, row(refs(many, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15), null, null, null),
				row(refs(mMarks, 22), null, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, refs(states, 0, 1), null, refs(Game.SD, 1, 2), ext + ";0"),
				obj(10, 20), obj(50, 60));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(objs, 0);
		host.waitFrames(10);
		// 120: 5 is no state (nothing, flow 0), 1 runs state 1's first events, ret 2 stops mark 21;
		// 126: rule 1 (3 > 2) runs mark 2, no rules run the default, a group's 2 is passed up;
		// 128/132: set and add, a missing object changes nothing; 141 runs 146 on child 0 and skips the missing one;
		// 131: the alpha logic ends at 100 and runs its end events; 133/139 set target and points, empty points clear them.
		assertEquals("0,1,1,-1,-1,1,1,-1,1,30,-1,6,-1,100,1,100,-1,50,-1,300,-1,-1,1", seen());
		BaseObj a = root.getChild(0);
		assertEquals(1, root.getCurStateIndex());
		assertEquals(30, a.getX());
		assertEquals(25, a.getY());
		assertEquals(9, root.getExtendsInt(0));
		assertEquals(200, a.getExtendsInt(1));
		assertEquals(100, root.getBaseParam(ObjBaseParams.ALPHA));
		assertSame(root.getChild(1), root.getTargetObj(0));
		assertNull(root.getTargetObj(1));
		assertNull(root.mTargetXYList);
		host.stop();
	}

	@Test
	public void sideParentChildAndObjectArrayEvents() throws Exception {
		Game g = new Game();
		marks(g, "-7;7;-1;7;7", "-1;1", "!-1;1", "-1;1", "-7;7;-1;7;7", "-7;5;0;6", "-1;1", "-1;1", "-7;0;7", "-7;0;7", "-1;1",
				"-1;1", "-1;1");
		short o = Game.SD;
		short ax = g.events(128, RELS, row(null, "1", "7", "-1;100", 0), row(null, "0", "6", "-1;1", 0));
		short sd = g.events(136, "short[],short[][],byte", row("1", refs(ax, 0), 0), row("3", refs(ax, 0), 0), row("2", refs(mMarks, 2), 0));
		short sp = g.events(142, "int[][],short,byte", row("[1][2;2]", -1, 0), row("6", -1, 0), row("1", -1, 0));
		short ol = g.events(141, "int[][],short[][],byte", row("[7;-1;7][7;-1;99]", refs(sp, 1, 0), 0));
		short dc = g.events(124, "int[][],short[],byte,byte", row("1", "0;9", 1, 0), row("6", null, 2, 2));
		short ia = g.events(207, "int[],int[],byte", row("-1;2", "-1;3", 0));
		String member = refs(sp, 2) + refs(ax, 1);
		short im = g.events(209, "int[][],int[],int[],int[],int[],short[][],short[][],byte",
				row("0", "-1;" + o, "-1;5", "-1;1", "-1;2", member, refs(mMarks, 8), 0), row("0", "-1;" + o, "-1;5", "-1;0", "-1;0", member, null, 0));
		short om = g.events(208, "int[][],int[],int[],byte,short[][],byte", row("0", "-1;1", "-1;2", 2, refs(mMarks, 9), 0),
				row("0", "-1;0", "-1;0", 1, null, 0), row("0", "-1;1", "-1;2", 1, null, 2));
		short many = g.events(127, MANY, then(sd, 0, 0), then(sd, 1, 1), then(sd, 2, 3), then(ol, 0, 4),
				row(refs(g.events(133, "short,int[][],byte", row(0, "[1][2;0]", 0)), 0) + refs(dc, 0) + refs(mMarks, 5), 0), then(dc, 1, 6),
				row(refs(ia, 0) + refs(im, 0, 1) + refs(mMarks, 7), 0), row(refs(im, 0), 0), then(om, 0, 10), then(om, 1, 11), then(om, 2, 12));
		short states = g.element(100, Game.STATE, row(refs(many, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), null, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, null, null, null, refs(o, 1, 2, 3, 4)), obj(10, 10, 7, 1), obj(20, 20, null, 1),
				obj(100, 100, null, 2), obj(0, 0, null, null, 1, 0, refs(states, 0)), obj(5, 5));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(objs, 0);
		host.waitFrames(3);
		BaseObj c = root.getChild(0), d = root.getChild(1), a = c.getChild(0), b = d.getTargetObj(0);
		// 136 adds 100 to side 1's x (an empty side: nothing; a 2 from its events stops mark 3);
		// 141 moves the object of find id 7 under c, keeping its place; 124 sleeps slot 0 (b) and skips slot 9;
		// 207 gives d a 2x3 array, 209 fills slots (1,2) and (0,0) (again: old-member events first),
		// 208 runs events then destroys (1,2), sleeps (0,0), and an empty slot returns its ret.
		assertEquals("110,1,1,-1,10,-2,-1,1,5,5,1,1,-1", seen());
		assertEquals(120, b.getX());
		assertSame(c, a.getParrent());
		assertEquals(10, a.getX());
		assertEquals(LiveType.ABS_SLEEP, b.getLiveType());
		assertEquals(2, root.getChildList().size());
		BaseObj[][] array = d.getObjArray();
		assertEquals(2, array.length);
		assertEquals(3, array[1].length);
		assertNull(array[0][0]);
		assertNull(array[1][2]);
		// only the first member of (1,2), replaced but never put away, is still d's live child
		assertEquals(1, d.getChildList().size());
		assertEquals(LiveType.NORMAL, d.getChild(0).getLiveType());
		host.stop();
	}

	@Test
	public void collideAndTileEvents() throws Exception {
		Game g = new Game();
		marks(g, "-1;1", "-1;1", "-7;6;7", "-7;0;7", "-1;1", "-1;1", "-1;1", "-1;1", "-1;1", "-1;1", "-1;1", "-1;1", "-1;1", "-1;1",
				"-1;1", "-1;1");
		String tiles = g.element(400, "short,short,short,short,short[]", row(2, 3, 20, 20, "0;0;1;0;0;0")) + ";0";
		short ti = g.events(140, "short[],byte", row(tiles, 0), row(tiles, 2));
		short tc = g.events(137, "int[][],byte,int[],short[][],byte", row("1", 1, "-1;25", refs(mMarks, 7), 2),
				row("1", 3, "-1;10", refs(mMarks, 9), 2), row("6", 1, "-1;25", refs(mMarks, 11), 2));
		short sc = g.events(129, "short,short[],short,byte,short,short[][],short[][],byte",
				row(1, "1", 1, 0, 0, refs(mMarks, 0), refs(mMarks, 1), 0), row(1, "2", 1, 0, 0, refs(mMarks, 4), refs(mMarks, 5), 0));
		short rc = g.events(130, "short,byte", row(0, 0), row(0, 2));
		short many = g.events(127, MANY, then(ti, 0, 14), then(ti, 1, 15), then(tc, 0, 8), then(tc, 1, 10), then(tc, 2, 12), then(sc, 0, 2), then(rc, 0, 3),
				then(sc, 1, 6), then(rc, 1, 13));
		String area = "1;" + g.element(80, "short,short,short,short", row(0, 0, 40, 40)) + ";0";
		short st = g.element(100, Game.STATE, row(refs(many, 0, 1), null, null, null), row(null, area, null, null),
				row(refs(many, 2, 3, 4), null, null, null), row(refs(many, 5, 6, 7, 8), area, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, refs(st, 0), null, refs(Game.SD, 1, 2, 3, 4)),
				obj(100, 100, null, 1, 1, 0, refs(st, 1)), obj(300, 300, null, 1, 1, 0, refs(st, 1)),
				obj(20, 5, null, null, 1, 0, refs(st, 2)), obj(120, 110, null, null, 1, 0, refs(st, 3)));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(objs, 0);
		host.waitFrames(3);
		// 140 gives the root a 3x2 map of 20 px tiles, solid at row 0 col 2; 137 from (20,5): 25 right hits
		// (its events, ret 2 stops mark 8), 10 down is free (0), no map object is no hit;
		// 129 finds side 1's overlapping object (not the far one) and stores the overlap, 130 pushes out by its
		// narrower side (20 px right); side 2 is empty: the miss events, then 130 without a collide object does nothing.
		assertEquals("1,-1,100,140,-1,1,1,1,-1,-1,1,-1,1,-1,1,-1", seen());
		assertEquals(3, root.getTileData().getCols());
		BaseObj d = root.getChild(3);
		assertEquals(140, d.getX());
		assertNull(d.getCollideObj());
		assertEquals("[120, 110, 20, 30]", java.util.Arrays.toString(Tools.getCtrl().getSendParams().getIntArrayParam(0)));
		host.stop();
	}

	private static int run(BaseObj obj, int page, int row) {
		return Tools.doEvent(obj, Tools.getCtrl().getEvents((short) page, (short) row));
	}

	/** Draw events fired on the running window's objects; a sprite (red frame in action 0, blue in 1) on SD. */
	@Test
	public void drawClipSpriteAndFrameEvents() throws Exception {
		Game g = new Game();
		File dir = new File(Game.dir(), "sprite");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(RED);
		Canvas blue = new Canvas(bitmap);
		blue.clipRect(20, 0, 40, 20);
		blue.drawColor(BLUE);
		FileOutputStream out = new FileOutputStream(new File(dir, "hero.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		FileWriter sprite = new FileWriter(new File(dir, "hero.sprite"));
		sprite.write("m 0 0 20 20\nm 20 0 20 20\nf 0 0 20 20\np 0 0 0\nf 0 0 20 20\np 1 0 0\na\ns 0 0\na\ns 1 0\n");
		sprite.close();
		g.rows(Game.IMAGES, row(1, "hero"));
		marks(g, "-1;1");
		short rect = g.element(20, "short,short,int,short,byte,short[]", row(100, 100, "0xFF0000", 255, 1, null),
				row(100, 100, "0x00FF00", 255, 1, null), row(60, 20, "0x808080", 255, 1, null));
		short spx = g.element(23, "short", row(Game.SD));
		short bar = g.element(30, "byte,short[][],short[][],short[][],short[][],short,short,short,int[],int[]",
				row(0, spx + ";0", null, rect + ";2", null, 0, 0, Game.SD, "-1;1", "-1;1"));
		short da = g.events(135, "short[],byte,byte", row("0", 0, 0), row("0", 1, 0), row(null, 2, 2));
		short cl = g.events(138, "int[][],byte", row("[-1;0][-1;0][-1;250][-1;50]", 0), row(null, 0));
		short sa = g.events(121, "short[],int[],byte,byte", row("0", "-1;1", 1, 0));
		short pa = g.events(143, "short,byte,byte,short,byte,byte", row(0, 1, -1, 1, 1, 0), row(0, 2, 0, 1, 1, 2));
		short ft = g.events(200, "short[]", row("-1;40"));
		short dd = g.events(206, "short[]", row("-1;1000"), row("-1;1"));
		short objs = g.objects(obj(0, 0, null, null, 1, null, null, refs(rect, 0) + "[" + rect + ";1;200;0]", refs(Game.SD, 1, 2, 3)),
				obj(0, 200, null, null, 1, null, null, refs(spx, 0)), obj(0, 300, null, null, 1, null, null, refs(bar, 0)), obj(0, 400));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(objs, 0);
		BaseObj sprites = root.getChild(0), percent = root.getChild(1);
		int[] points = { 50, 40, 230, 30, 10, 210, 10, 310, 30, 325, 270, 80 };
		assertEquals("R G R R R G", colours(host, points));
		// 135: hide draw 0, show it again; an object without draws does nothing and returns its ret 2,
		// which stops the mark after it
		assertEquals(0, run(root, da, 0));
		host.waitFrames(3);
		assertEquals("K G R R R G", colours(host, points));
		run(root, da, 1);
		BaseEvent[] events = { Tools.getCtrl().getEvents(da, (short) 2), Tools.getCtrl().getEvents(mMarks, (short) 0) };
		assertEquals(2, Tools.doEvent(root.getChild(2), events));
		assertEquals("-1", seen());
		// 121 and 143: the sprite and the bar's sprites show action 1 (blue); 138 clips the window to 250x50
		assertEquals(0, run(sprites, sa, 0));
		run(percent, pa, 0);
		assertEquals(2, run(percent, pa, 1));
		run(root, cl, 0);
		host.waitFrames(3);
		assertEquals("R G K K K K", colours(host, points));
		run(root, cl, 1);
		host.waitFrames(3);
		assertEquals("R G B B B G", colours(host, points));
		// 206: one draw in 1000 frames keeps the old screen while draw 0 hides; 1 draws every frame again; 200 sets the frame time
		run(root, dd, 0);
		host.waitFrames(2);
		run(root, da, 0);
		host.waitFrames(5);
		assertEquals("R G B B B G", colours(host, points));
		assertEquals(0, run(root, dd, 1) + run(root, ft, 0));
		host.waitFrames(5);
		assertEquals("K G B B B G", colours(host, points));
		assertEquals(40, host.view.getFrameTime());
		host.stop();
	}

	/** Each point's colour: R red, G green, B blue, K black, ? other. */
	private static String colours(GameHost host, int[] points) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < points.length; i += 2) {
			int c = host.pixel(points[i], points[i + 1]);
			s.append(i == 0 ? "" : " ").append(c == RED ? 'R' : c == 0xFF00FF00 ? 'G' : c == BLUE ? 'B' : c == BLACK ? 'K' : '?');
		}
		return s.toString();
	}
}
