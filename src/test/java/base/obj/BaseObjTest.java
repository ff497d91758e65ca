/*
 * Each test builds a data set with Game whose object row 0 is the root window that show() opens,
 * starts the host and then watches the object core through global int counters, object fields and
 * screen pixels. The helpers r, timer and counters build the cell strings and rows the workbooks
 * hold. The game thread keeps its own pace, so waitUntil polls frame by frame rather than
 * expecting a fixed frame count, and the @After method stops the host.
 */
package base.obj;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import base.Game;
import base.GameHost;
import base.platform.GlobalController;
import base.platform.tools.Tools;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The object core run on windows made in workbooks: tree and drawing, input, states, sleep, values, flow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseObjTest {
	/**
	 * Each test calls g.objects once, so that page's id is always SD.
	 */
	static final short OBJS = Game.SD; // the one objects page
	/**
	 * Column types of the rect element rows; each row lists its cells in this order.
	 */
	static final String RECT = "short,short,int,short,byte,short[]";
	static final String TIMER = "int,byte,int[][][],short[][][],int[],short[][],byte";
	static final String INPUT = "byte,short[],byte,short[][],short[][],short[][],short[][],byte,short[][],short,short,byte,byte";
	static final String SET_GLOBAL = "short[],byte,int[],byte,byte";
	static final String SET_PARAM = "int[][],byte[],short[],int[][],byte";
	/**
	 * ARGB values as getPixel returns them; the rects give colours without alpha and 255 in their
	 * alpha column.
	 */
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLACK = 0xFF000000;

	private GameHost mHost;

	@After
	public void stop() {
		// mHost stays null when a test fails before show.
		if (mHost != null) {
			mHost.stop();
		}
	}

	static String r(int page, int row) {
		// A "[page;row]" reference; concatenating several gives a list, and a pair wrapped in
		// braces gives one timer step.
		return "[" + page + ";" + row + "]";
	}

	static int global(int id) {
		// Global int ids start at 1000 and follow the order of the globalInt calls.
		return Tools.getCtrl().getGlobalIntData(id).getInt();
	}

	/** Globals 1000.. at 0 and a page of events whose row i adds 1 to global 1000 + i and returns ret[i]. */
	static short counters(Game g, int... ret) {
		Object[][] rows = new Object[ret.length][];
		for (int i = 0; i < ret.length; i++) {
			g.globalInt("g" + i, 0);
			// Counters are declared before any other global int in the tests that use them, so
			// global g i is id 1000 + i; ret[i] becomes the flow value the row returns.
			rows[i] = row("-3;" + (Game.SD + i), 1, "-1;1", 0, ret[i]);
		}
		return g.events(125, SET_GLOBAL, rows);
	}

	/** A timer logic row running the events every frame, or every `every` frames when given. */
	static Object[] timer(String events, int onChange, String every, String end) {
		// Cells follow TIMER: an every of null runs the events each frame, and onChange fills the
		// last column.
		return row(null, 0, every, events, end, null, onChange);
	}

	BaseObj show(Game g) throws Exception {
		// Written before start, because the host loads the data set as it starts.
		g.write();
		mHost = GameHost.start();
		return mHost.show(OBJS, 0);
	}

	void waitUntil(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			mHost.waitFrames(1);
		}
		assertTrue(what, done.call());
	}

	@Test
	public void windowBuildsItsTreeAndDrawsChildrenOverParentEveryFrame() throws Exception {
		Game g = new Game();
		short ev = counters(g, 0);
		// Adds 1 to parameter 7, the x that the key {-7, 0, 7} reads back as 30 below; paired with
		// counter 0, global 1000 tracks the pixels moved.
		short move = g.events(128, SET_PARAM, row(null, "1", "7", "[-1;1]", 0));
		short logic = g.element(46, TIMER, timer("{" + r(ev, 0) + r(move, 0) + "}", 0, null, null));
		short area = g.element(80, "short,short,short,short", row(0, 0, 40, 40));
		short input = g.element(60, INPUT, row(0, null, 0, null, null, null, null, 0, null, -1, -1, 0, 0));
		short state = g.element(100, Game.STATE, row(null, "[1;" + area + ";0]", input + ";0", null),
				row(null, null, null, r(logic, 0)));
		short rect = g.element(20, RECT, row(200, 200, "0xFF0000", 255, 1, null), row(40, 40, "0x00FF00", 255, 1, null));
		// Root at (10, 20) draws a 200×200 red rect and has child row 1 at (30, 40), drawn as a
		// 40×40 green rect.
		g.objects(obj(10, 20, null, null, 1, 0, r(state, 0), r(rect, 0), r(OBJS, 1)),
				obj(30, 40, null, null, 1, 0, r(state, 1), r(rect, 1)));
		final BaseObj root = show(g);
		final BaseObj child = root.getChild(0);
		assertEquals(1, root.getChildList().size());
		assertSame(root, child.getParrent());
		assertEquals(1, root.getDraw().length);
		assertEquals(40, root.getCurStateAreaByType((short) 1).getW());
		assertNotNull(root.getCurState().mInputPointer);
		assertEquals(0, root.getCurStateIndex());
		// the child's logic moves it one pixel a frame; the screen follows it
		waitUntil("child moved", new Callable<Boolean>() {
			public Boolean call() {
				return child.getX() >= 80;
			}
		});
		int moved = child.getX() - 30;
		// Within 1, since the counter and x are read while the game thread keeps running.
		assertTrue(Math.abs(global(1000) - moved) <= 1);
		mHost.waitFrames(2);
		// The child's screen x is the root's 10 plus its own x; its screen y is 20 + 40 = 60, so y
		// 80 falls inside its rect.
		int x = 10 + child.getX();
		assertEquals(RED, mHost.pixel(15, 25));
		// 10 + 30 = 40 was the child's first left edge; it has moved at least 50 px, so red shows
		// there again.
		assertEquals(RED, mHost.pixel(45, 65)); // where the child first stood
		assertEquals(GREEN, mHost.pixel(x + 15, 80));
		assertEquals(BLACK, mHost.pixel(300, 300));
	}

	@Test
	public void touchRunsDownDragUpEventsAndDragMovesTheObject() throws Exception {
		Game g = new Game();
		// Down adds 1, up adds 10 and drag adds 100, so the sequence below reads 1, 101, 111.
		short ev = g.events(125, SET_GLOBAL, row("-3;1000", 1, "-1;1", 0, 0), row("-3;1000", 1, "-1;10", 0, 0),
				row("-3;1000", 1, "-1;100", 0, 0));
		g.globalInt("hits", 0);
		// Moves x and y by the finger's movement: (150, 150) → (170, 180) takes the button from
		// (100, 100) to (120, 130).
		short drag = g.events(128, SET_PARAM, row(null, "0;0", "7;8", "[-2;0;-2;2;2][-2;0;-2;2;3]", 0));
		short input = g.element(60, INPUT, row(0, null, 1, r(ev, 0), r(ev, 1), null, null, 0,
				r(ev, 2) + r(drag, 0), -1, -1, 0, 0));
		short state = g.element(100, Game.STATE, row(null, null, input + ";0", null));
		short rect = g.element(20, RECT, row(100, 100, "0x00FF00", 255, 1, null));
		g.objects(obj(0, 0, null, null, 1, null, null, null, r(OBJS, 1) + r(OBJS, 2)),
				obj(100, 100, null, null, 1, 0, r(state, 0), r(rect, 0)), obj(300, 300, null, null, 1, 0, r(state, 0), r(rect, 0)));
		BaseObj button = show(g).getChild(0);
		// Below both buttons, so no counter changes.
		mHost.tap(400, 600);
		assertEquals(0, global(1000));
		mHost.touch(MotionEvent.ACTION_DOWN, 150, 150);
		mHost.waitFrames(3);
		assertEquals(1, global(1000));
		mHost.touch(MotionEvent.ACTION_MOVE, 170, 180);
		mHost.waitFrames(3);
		assertEquals(101, global(1000));
		assertEquals(120, button.getX());
		assertEquals(130, button.getY());
		mHost.touch(MotionEvent.ACTION_UP, 170, 180);
		mHost.waitFrames(3);
		assertEquals(111, global(1000));
		assertEquals(GREEN, mHost.pixel(215, 225));
		// The moved rect covers 120..220 by 130..230, so (215, 225) is green and its old corner
		// (110, 110) black.
		assertEquals(BLACK, mHost.pixel(110, 110));
		// a second finger drags it while the first rests on the other button
		mHost.touch(MotionEvent.ACTION_DOWN, 350, 350);
		mHost.waitFrames(3);
		// Pointer index 1 in the action bits makes this the second finger's down.
		touch2(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 170, 180);
		mHost.waitFrames(3);
		touch2(MotionEvent.ACTION_MOVE, 190, 210);
		mHost.waitFrames(3);
		// The second finger moved by (20, 30), taking the button from (120, 130) to (140, 160).
		assertEquals(140, button.getX());
		assertEquals(160, button.getY());
	}

	/** Two fingers: the first at (350, 350), the second at (x, y). */
	private void touch2(int action, int x, int y) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 350;
		at[0].y = 350;
		at[1].x = x;
		at[1].y = y;
		// Two pointers, no buttons or meta state, precision 1 on both axes.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0);
		mHost.view.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void stateChangeEndsOldStateAndStartsNewOne() throws Exception {
		Game g = new Game();
		short ev = counters(g, 0, 0, 0, 0);
		short change = g.events(120, "int[],byte", row("-1;1", 0));
		// a timer without action events: its end events change the state after one step of 8 frames
		short logic = g.element(46, TIMER, row(null, 0, "{[-1;8]}", null, "1", r(change, 0), 0),
				timer("{" + r(ev, 1) + "}", 1, null, null), timer("{" + r(ev, 2) + "}", 0, null, null),
				timer("{" + r(ev, 3) + "}", 1, null, null));
		// State 0 runs the state-changing timer plus counters 1 (on-change 1) and 2 (on-change 0);
		// state 1 runs counter 0 on entry and counter 3 as logic.
		short state = g.element(100, Game.STATE, row(null, null, null, r(logic, 0) + r(logic, 1) + r(logic, 2)),
				row(r(ev, 0), null, null, r(logic, 3)));
		g.objects(obj(0, 0, null, null, 1, 0, r(state, 0) + r(state, 1)));
		final BaseObj root = show(g);
		waitUntil("state 1", new Callable<Boolean>() {
			public Boolean call() {
				return root.getCurStateIndex() == 1 && global(1003) > 0;
			}
		});
		// Snapshots taken as soon as state 1 runs, compared after five more frames.
		int interrupted = global(1001), kept = global(1002), started = global(1003);
		mHost.waitFrames(5);
		assertEquals(1, global(1000)); // the new state's first events, once
		assertEquals(interrupted, global(1001)); // on-change type 1: stopped by the change
		// Counter 1 ran each frame until the change ended it.
		assertTrue(interrupted >= 5);
		assertTrue(global(1002) > kept); // on-change type 0 keeps running
		assertTrue(global(1003) > started); // the new state's logic
	}

	@Test
	public void sleepingObjectIsReusedAndDeletedOneLeavesTheTree() throws Exception {
		Game g = new Game();
		short set = g.events(128, SET_PARAM, row("[2;0]", "0", "6", "[-1;-1]", 0), row("[2;0]", "0", "6", "[-1;-128]", 0));
		short add = g.events(123, "int[][],short[],short[][],short[][],byte[],int[],short[][][],short[][][],short[][][],byte",
				row("[0]", "-1", r(OBJS, 1), "[-1;1]", "1", null, null, null, null, 0));
		// the second step gives its interval as a range of two sources, the others as one
		String every = "{[-1;12]}{[-1;12][-1;13]}{[-1;12]}";
		// Three steps, each 12 frames apart except the second, whose interval is the range 12 to
		// 13.
		short logic = g.element(46, TIMER, timer("{" + r(set, 0) + "}{" + r(add, 0) + "}{" + r(set, 1) + "}", 0, every, "3"));
		short state = g.element(100, Game.STATE, row(null, null, null, r(logic, 0)));
		// Root's children: a (row 1 at (5, 5)) and b (row 2 at (6, 6)).
		g.objects(obj(0, 0, null, null, 1, 0, r(state, 0), null, r(OBJS, 1) + r(OBJS, 2)), obj(5, 5), obj(6, 6));
		final BaseObj root = show(g);
		final BaseObj a = root.getChild(0), b = root.getChild(1);
		waitUntil("a sleeps", new Callable<Boolean>() {
			public Boolean call() {
				return a.getLiveType() == -2;
			}
		});
		// The sleeping a has left the child list, so only b remains.
		assertEquals(1, root.getChildList().size());
		waitUntil("a reused", new Callable<Boolean>() {
			public Boolean call() {
				return root.getChildList().contains(a) && a.getLiveType() == 1;
			}
		});
		waitUntil("b deleted", new Callable<Boolean>() {
			public Boolean call() {
				return b.getLiveType() == -127;
			}
		});
		assertEquals(1, root.getChildList().size());
		// After b's deletion, the reused a is the only child.
		assertSame(a, root.getChild(0));
	}

	@Test
	public void valuesAndStringsReadTheObjectTree() throws Exception {
		Game g = new Game();
		// Global int 1000 is 42, the int array {1, 2, 3}, string global "hi"; "total" becomes the
		// first row of the strings page.
		g.globalInt("i", 42).globalIntArray("a", "1;2;3").globalString("s", "hi").rows(Game.STRINGS, row("total"));
		// Extra rows: the root gets "rootStr" and 11, the child "childStr" and 22.
		short ext = g.element(0, "string,int", row("rootStr", 11), row("childStr", 22));
		// The root's third cell, 77, is the value the lookup keys containing 77 match.
		g.objects(obj(0, 0, 77, null, 1, null, null, null, r(OBJS, 1), ext + ";0", null, "[13;5]"),
				obj(30, 40, null, null, 1, null, null, null, null, ext + ";1"));
		BaseObj root = show(g);
		BaseObj c = root.getChild(0);
		// Target slot 0 of the child points at the root.
		c.setTargetObj(0, root);
		GlobalController ctrl = Tools.getCtrl();
		// Send parameter 2 holds 9, which key {-6, 2} reads.
		ctrl.getSendParams().setIntParam(2, 9);
		int[][] keys = { { -1, 5 }, { -3, 1000 }, { -4, 1000, 2 }, { -6, 2 }, { -7, 0, 7 }, { -7, 1, 13 },
				{ -7, 5, 0, 13 }, { -7, 7, -1, 77, 13 }, { -8, 0, 1 }, { -8, 1, 1 }, { -8, 5, 0, 1 }, { -8, 7, -1, 77, 1 },
				{ -7, 7, -1, 99, 13 }, { -8, 7, -1, 99, 1 } };
		// Paired index by index with keys; -128 is what a lookup that matches nothing gives.
		int[] expected = { 5, 42, 3, 9, 30, 5, 5, 5, 22, 11, 11, 11, -128, -128 };
		for (int i = 0; i < keys.length; i++) {
			assertEquals("key " + i, expected[i], ctrl.getValue(c, keys[i]));
		}
		// no object with find id 99
		assertEquals(-128, ctrl.getValue(c, new short[] { -7, 7, -1, 99, 13 }));
		assertEquals(-128, ctrl.getValue(c, new short[] { -8, 7, -1, 99, 1 }));
		// Through child 0 of the root: parameter 8 is its y, 40.
		assertEquals(40, ctrl.getValue(root, new int[] { -7, 2, 0, 8 }));
		assertEquals(22, ctrl.getValue(root, new int[] { -8, 2, 0, 1 }));
		assertEquals("total", ctrl.getString(c, 0, new int[] { -102, 1000 }));
		assertEquals("hi", ctrl.getString(c, 0, new int[] { -101, 1000 }));
		assertEquals("childStr", ctrl.getString(c, 0, new int[] { -100, 0 }));
		assertEquals("rootStr", ctrl.getString(c, 0, new int[] { 1, 0 }));
		assertEquals("childStr", ctrl.getString(root, 0, new int[] { 2, 0, 0 }));
		assertEquals("rootStr", ctrl.getString(c, 0, new int[] { 7, -1, 77, 0 }));
		ctrl.setString(c, 0, new int[] { -100, 0 }, "written");
		assertEquals("written", ctrl.getString(c, 0, new int[] { -100, 0 }));
		// The write changed only the child's string.
		assertEquals("rootStr", ctrl.getString(root, 0, new int[] { -100, 0 }));
	}

	@Test
	public void flowOfTwoOrMoreStopsTheRestOfTheFrame() throws Exception {
		Game g = new Game();
		// Counter 0 returns 2 (P), counter 2 returns 3 (X) and counter 5 returns 2 (T's first
		// event).
		short ev = counters(g, 2, 0, 3, 0, 0, 2, 0);
		short logic = g.element(46, TIMER, timer("{" + r(ev, 0) + "}", 0, null, null), timer("{" + r(ev, 1) + "}", 0, null, null),
				timer("{" + r(ev, 2) + "}", 0, null, null), timer("{" + r(ev, 3) + "}", 0, null, null),
				timer("{" + r(ev, 4) + "}", 0, null, null), timer("{" + r(ev, 6) + "}", 0, null, null));
		// root: P (flow 2; child Q), S (children X flow 3, Y), Z, T (first event flow 2)
		short st = g.element(100, Game.STATE, row(null, null, null, r(logic, 0)), row(null, null, null, r(logic, 1)),
				row(null, null, null, r(logic, 2)), row(null, null, null, r(logic, 3)), row(null, null, null, r(logic, 4)),
				row(r(ev, 5), null, null, r(logic, 5)));
		// Root's children are rows 1 (P), 3 (S), 6 (Z) and 7 (T); P holds row 2 (Q) and S holds
		// rows 4 (X) and 5 (Y).
		g.objects(obj(0, 0, null, null, 1, null, null, null, r(OBJS, 1) + r(OBJS, 3) + r(OBJS, 6) + r(OBJS, 7)),
				obj(0, 0, null, null, 1, 0, r(st, 0), null, r(OBJS, 2)), obj(0, 0, null, null, 1, 0, r(st, 1)),
				obj(0, 0, null, null, 1, null, null, null, r(OBJS, 4) + r(OBJS, 5)), obj(0, 0, null, null, 1, 0, r(st, 2)),
				obj(0, 0, null, null, 1, 0, r(st, 3)), obj(0, 0, null, null, 1, 0, r(st, 4)), obj(0, 0, null, null, 1, 0, r(st, 5)));
		show(g);
		mHost.waitFrames(5);
		assertTrue(global(1000) > 0);
		assertEquals(0, global(1001)); // Q: its parent's logic gave 2
		assertTrue(global(1002) > 0);
		assertEquals(0, global(1003)); // Y: its sibling gave 3
		assertTrue(global(1004) > 0); // Z: a 2 or 3 stops only below its own parent
		// T's entry event ran once and gave 2.
		assertEquals(1, global(1005)); // T's first event gave 2 ...
		assertEquals(0, global(1006)); // ... so the state's logic was not added
	}

	@Test
	public void hiddenObjectRunsLogicButIsNotDrawnNorTouched() throws Exception {
		Game g = new Game();
		short ev = counters(g, 0, 0);
		short logic = g.element(46, TIMER, timer("{" + r(ev, 0) + "}", 0, null, null));
		short input = g.element(60, INPUT, row(2, "0;0;480;854", 0, r(ev, 1), null, null, null, 0, null, -1, -1, 0, 0));
		short state = g.element(100, Game.STATE, row(null, null, input + ";0", r(logic, 0)), row(null, null, input + ";0", null));
		short rect = g.element(20, RECT, row(50, 50, "0xFF0000", 255, 1, null));
		// Row 1 is hidden (its fifth cell is 0), with a whole-screen input and logic; row 2 at
		// (100, 0) is shown with the same input.
		g.objects(obj(0, 0, null, null, 1, null, null, null, r(OBJS, 1) + r(OBJS, 2)),
				obj(0, 0, null, null, 0, 0, r(state, 0), r(rect, 0)), obj(100, 0, null, null, 1, 0, r(state, 1)));
		show(g);
		mHost.tap(300, 300);
		assertTrue(global(1000) > 0);
		// The hidden object's logic still counts, but it took no touch.
		assertEquals(1, global(1001)); // only the shown object took the touch
		// The hidden 50×50 red rect at (0, 0) is not drawn.
		assertEquals(BLACK, mHost.pixel(20, 20));
	}
}
