/*
 * Builds small games in workbooks through Game, starts them with GameHost and checks each logic
 * family by polling object parameters and global counters while the game thread runs frames. Each
 * logic's end events raise one counter from the page that counters makes, so watch can poll until
 * every expected counter is set. onSchedule then matches the distinct readings against the
 * per-step formula the logic should follow, letting readings skip steps because polling is not
 * tied to single frames. Most tests finish by checking drawn pixels or final positions after a few
 * more frames, then stop the host.
 */
package base.obj.logic;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import base.Art;
import base.Game;
import base.GameHost;
import base.obj.BaseObj;
import base.platform.BaseConstants.ObjBaseParams;
import base.platform.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.IntUnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Each logic family on objects made in workbooks, watched frame by frame as the game runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogicTest {
	/**
	 * O equals Game.SD and is the first index of the globals that counters declares, so global(i)
	 * reads O + i; F multiplies the step counts given as durations, such as 20 * F for logics
	 * checked over 20 steps.
	 */
	static final int F = 33, O = Game.SD;
	/**
	 * The trailing column types shared by the logic elements, an end-event reference list and a
	 * byte, appended to each element's type string.
	 */
	static final String END = "short[][],byte";

	/** An event page whose row i adds 1 to global int i (all start at 0). */
	static short counters(Game g, int n) {
		// The globals are declared in the same order as the rows, so row i raises the global that
		// global(i) reads at O + i.
		Object[][] rows = new Object[n][];
		for (int i = 0; i < n; i++) {
			rows[i] = row("-3;" + (O + i), 1, "-1;1", 0, 0);
			g.globalInt("g" + i, 0);
		}
		return g.events(125, "short[],byte,int[],byte,byte", rows);
	}

	/**
	 * Reads the live controller, so the value is whatever the game thread last wrote.
	 */
	static int global(int i) {
		return Tools.getCtrl().getGlobalIntData(O + i).getInt();
	}

	/**
	 * Concatenated results make a reference list, e.g. ref(O, 1) + ref(O, 2) gives "[O;1][O;2]",
	 * used below as a container's child list.
	 */
	static String ref(int page, int row) {
		return "[" + page + ";" + row + "]";
	}

	/** Polls until done (read before the values), keeping each value's distinct successive readings. */
	static List<List<Integer>> watch(GameHost host, BooleanSupplier done, IntSupplier... values) throws Exception {
		// One list of readings per supplier, in the order the suppliers were passed.
		List<List<Integer>> seen = new ArrayList<List<Integer>>();
		for (int i = 0; i < values.length; i++) {
			seen.add(new ArrayList<Integer>());
		}
		// A 90 s deadline; on timeout the assertion message carries every reading seen so far.
		long end = System.currentTimeMillis() + 90000;
		boolean over;
		do {
			assertTrue("timed out: " + seen, System.currentTimeMillis() < end);
			// done is sampled before the values in the same pass, so when it turns true the
			// readings taken just after already show the finished state, and the loop stops after
			// that pass.
			over = done.getAsBoolean();
			for (int i = 0; i < values.length; i++) {
				int v = values[i].getAsInt();
				List<Integer> l = seen.get(i);
				// Only changes are kept: a value that holds for several frames is recorded once,
				// so a list's length counts distinct readings, not frames.
				if (l.isEmpty() || l.get(l.size() - 1) != v) {
					l.add(v);
				}
			}
			// Then waits briefly before polling again.
			host.waitFrames(0);
			Thread.sleep(2);
		} while (!over);
		return seen;
	}

	/** Every reading is f(k) for a k that never goes back (k <= n), the last is f(n), and at least min were seen. */
	static void onSchedule(List<Integer> seen, IntUnaryOperator f, int n, int min) {
		// k only walks forward: for each reading it advances until f(k) matches, so steps may be
		// skipped but never revisited. With f(k) = 3k and n = 10, readings 0, 6, 9, 30 pass, while
		// 6 then 3 fails because k moves past n looking for 3.
		int k = 0;
		for (int v : seen) {
			while (k <= n && f.applyAsInt(k) != v) {
				k++;
			}
			assertTrue("off schedule: " + seen, k <= n);
		}
		// The final reading must be the end value f(n).
		assertEquals("last of " + seen, f.applyAsInt(n), (int) seen.get(seen.size() - 1));
		// min rules out a run where only the start and end values were seen.
		assertTrue("too few frames seen: " + seen, seen.size() >= min);
	}

	static int param(BaseObj o, int index) {
		return o.getBaseParam(index);
	}

	@Test
	public void alphaScaleRotateChangeEachFrameEndAndShowInTheDraw() throws Exception {
		Game g = new Game();
		short set = counters(g, 3);
		// Two red rectangles, 40x40 and 80x20 as the pixel checks below rely on.
		short rect = g.element(20, "short,short,int,short,byte,short[]", row(40, 40, "0xFF0000", 255, 1, null), row(80, 20, "0xFF0000", 255, 1, null));
		// Its value is the rotation's end angle, 90 by the schedule checked below.
		short calc = g.calcs(303, "int[][],byte[]", row("[-1;45][-1;2]", "2"));
		// Alpha runs to 128 over 20 * F, then raises counter 0.
		short alpha = g.element(42, "int,byte,short[],int," + END, row(null, 0, "-1;128", 20 * F, ref(set, 0), 0));
		short scale = g.element(43, "int,byte,byte,short[],short[],int," + END, row(null, 0, 1, "-1;200", "0;0", 20 * F, ref(set, 1), 0));
		short rotate = g.element(51, "int,byte,short[],short[],int," + END, row(null, 0, calc + ";0", null, 20 * F, ref(set, 2), 0));
		// One state per logic: alpha, scale, rotate.
		short st = g.element(100, Game.STATE, row(null, null, null, ref(alpha, 0)), row(null, null, null, ref(scale, 0)),
				row(null, null, null, ref(rotate, 0)));
		// Object 0 is a container listing objects 1 to 3 as its children, which
		// root.getChild(0..2) returns.
		g.objects(obj(0, 0, null, null, 1, null, null, null, ref(O, 1) + ref(O, 2) + ref(O, 3)),
				obj(20, 20, null, null, 1, 0, ref(st, 0), ref(rect, 0)), obj(20, 120, null, null, 1, 0, ref(st, 1), ref(rect, 0)),
				obj(200, 200, null, null, 1, 0, ref(st, 2), ref(rect, 1)));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(O, 0);
		BaseObj a = root.getChild(0), s = root.getChild(1), r = root.getChild(2);
		// Done once each of the three end counters has reached 1.
		List<List<Integer>> seen = watch(host, () -> global(0) + global(1) + global(2) == 3, () -> param(a, ObjBaseParams.ALPHA),
				() -> param(s, ObjBaseParams.SCALE_X), () -> param(r, ObjBaseParams.ROTATE_ANGLE));
		// Integer division truncates toward zero: at k = 10, (128 - 255) * 10 / 20 = -63, giving
		// 192.
		onSchedule(seen.get(0), k -> 255 + (128 - 255) * k / 20, 20, 3);
		// Scale x from 100 to 200, e.g. 125 at k = 5.
		onSchedule(seen.get(1), k -> 100 + 100 * k / 20, 20, 3);
		// Angle from 0 to 90, e.g. 45 at k = 10.
		onSchedule(seen.get(2), k -> 90 * k / 20, 20, 3);
		assertEquals(100, param(s, ObjBaseParams.SCALE_Y));
		assertEquals(0, param(s, ObjBaseParams.SCALE_DIS_X_PERCENT));
		// Some frames later the sum is still 3, so each end event ran only once.
		host.waitFrames(4);
		assertEquals(3, global(0) + global(1) + global(2));
		// Red at alpha 128 over black: the red channel sits near 128 and green and blue stay 0.
		int p = host.pixel(40, 40);
		assertTrue(Integer.toHexString(p), (p >> 16 & 0xFF) > 120 && (p >> 16 & 0xFF) < 136 && (p & 0xFFFF) == 0);
		// scaled along x only, from the left edge: 40x40 -> 80x40
		assertEquals(0xFFFF0000, host.pixel(90, 140));
		// y 165 is below the unchanged 40 px height (120 to 160), so it shows the black
		// background.
		assertEquals(0xFF000000, host.pixel(40, 165));
		// 80x20 turned a quarter about its centre (240, 210)
		assertEquals(0xFFFF0000, host.pixel(240, 240));
		// x 275 is outside the turned 20 px width, so black.
		assertEquals(0xFF000000, host.pixel(275, 210));
		host.stop();
	}

	@Test
	public void movesFollowStepsAngleTargetPointsAndTargetObject() throws Exception {
		Game g = new Game();
		// Six counters: ends of normal, angle, first points route and toObj logic (0 to 3), the
		// points route's point event (4), and the second route's end (5).
		short set = counters(g, 6);
		// Two routes of two points each, one per points-logic row.
		short points = g.events(139, "int[][][],int[],byte", row("{[-1;230][-1;0]}{[-1;230][-1;40]}", null, 0),
				row("{[-1;230][-1;100]}{[-1;260][-1;100]}", null, 0));
		short target = g.events(133, "short,int[][],byte", row(0, "[1][2;4]", 0));
		// end type 1 (END_AT_FIRST_FRAME): steps +2, +4 five times over
		short normal = g.element(41, "int,byte,short,short[],short[],byte,short,short[][],short[][],byte",
				row(null, 0, -128, "2;4", "1", 1, 5, ref(set, 0), null, 0));
		// The angle move raises counter 1 at its end.
		short angle = g.element(49, "int,byte,short,byte,short,int," + END, row(null, 0, -128, 0, 3, 10 * F, ref(set, 1), 0));
		// Row 0 follows route 0, raising counter 4 at a point and counter 2 at its end; row 1
		// raises counter 5 at its end.
		short toPoints = g.element(50, "int,byte,short,byte,short,short[],short[][],short," + END,
				row(null, 0, -128, 0, 5, "0", ref(set, 4), 0, ref(set, 2), 0), row(null, 0, -128, 0, 5, null, null, 1, ref(set, 5), 0));
		// The move toward an object raises counter 3 at its end.
		short toObj = g.element(52, "int,byte,short,byte,short,short," + END, row(null, 0, -128, 1, 5, 0, ref(set, 3), 0));
		short st = g.element(100, Game.STATE, row(null, null, null, ref(normal, 0)), row(null, null, null, ref(angle, 0)),
				row(ref(points, 0), null, null, ref(toPoints, 0)), row(ref(target, 0), null, null, ref(toObj, 0)),
				row(ref(points, 1), null, null, ref(toPoints, 1)));
		// The container's six children; child 4 at (330, 40) has no state and only serves as the
		// target.
		g.objects(obj(0, 0, null, null, 1, null, null, null, ref(O, 1) + ref(O, 2) + ref(O, 3) + ref(O, 4) + ref(O, 5) + ref(O, 6)),
				obj(0, 0, null, null, 1, 0, ref(st, 0)), obj(100, 0, null, null, 1, 0, ref(st, 1), null, null, null, null, "[15;90]"),
				obj(200, 0, null, null, 1, 0, ref(st, 2)), obj(300, 0, null, null, 1, 0, ref(st, 3)), obj(330, 40),
				obj(200, 100, null, null, 1, 0, ref(st, 4)));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(O, 0);
		BaseObj n = root.getChild(0), a = root.getChild(1), p = root.getChild(2), t = root.getChild(3), q = root.getChild(5);
		// Counter 4 is left out of the condition: it is the point event, checked separately; the
		// other five are end counters.
		List<List<Integer>> seen = watch(host, () -> global(0) + global(1) + global(2) + global(3) + global(5) == 5, n::getX, n::getY, a::getY,
				() -> p.getX() * 1000 + p.getY(), () -> t.getX() * 1000 + t.getY(), q::getX);
		// Alternating +2 and +4 steps: 30 after ten steps.
		int[] xs = { 0, 2, 6, 8, 12, 14, 18, 20, 24, 26, 30 };
		onSchedule(seen.get(0), k -> xs[k], 10, 3);
		// y rises by 1 a step.
		onSchedule(seen.get(1), k -> k, 10, 3);
		// a moves 3 px a step along y while x stays 100.
		onSchedule(seen.get(2), k -> 3 * k, 10, 3);
		assertEquals(100, a.getX());
		// along x to (230, 0), its point event, then down to (230, 40)
		onSchedule(seen.get(3), k -> k <= 6 ? (200 + 5 * k) * 1000 : 230000 + 5 * (k - 6), 14, 3);
		assertEquals(1, global(4));
		// straight at the target (3:4 slope), 5 px a frame, snapping onto it
		for (int v : seen.get(4)) {
			// Unpacked offsets from the start (300, 0); on the 3:4 line dx * 4 equals dy * 3, and
			// 7 allows for rounding.
			int dx = v / 1000 - 300, dy = v % 1000;
			assertTrue(seen.get(4).toString(), Math.abs(dx * 4 - dy * 3) <= 7);
		}
		// The mover ends exactly on the target at (330, 40).
		assertEquals(330040, (int) seen.get(4).get(seen.get(4).size() - 1));
		assertTrue(seen.get(4).toString(), seen.get(4).size() >= 3);
		// heading down-right (53° on the whole line; re-aimed from whole-pixel places near the end)
		assertEquals(53, param(t, ObjBaseParams.ANGLE), 8);
		// one loop: on to 260, back from the first point (230) to 260, then the end
		List<Integer> qx = seen.get(5);
		// 260 seen before the last 230 shows the mover went back to the first point before ending
		// at 260.
		assertTrue(qx.toString(), qx.indexOf(260) < qx.lastIndexOf(230) && qx.get(qx.size() - 1) == 260);
		assertEquals(param(t, ObjBaseParams.ANGLE), param(t, ObjBaseParams.ROTATE_ANGLE));
		// Further frames change nothing: positions hold and counters 0 to 3 still total 4, one end
		// each.
		host.waitFrames(4);
		assertEquals(30, n.getX());
		assertEquals(30, a.getY());
		assertEquals(4, global(0) + global(1) + global(2) + global(3));
		host.stop();
	}

	@Test
	public void spriteIsPlayedWatchedByFrameAndAttacksOnItsHitFrame() throws Exception {
		// three frames, boxes on frames 1 and 2; one action of three steps, one a game frame
		Art.sprite("hero", "m 0 0 20 20\nf 0 0 20 20\np 0 0 0\nf 0 0 20 20\np 0 0 0\nc 0 0 20 20\nf 0 0 20 20\np 0 0 0\nc 0 0 20 20\n"
				+ "a\ns 0 0\ns 1 0\ns 2 0\n", 20, 20, 0xFF00FF00);
		Game g = new Game();
		// Image 1 is the "hero" sprite made above.
		g.rows(Game.IMAGES, row(1, "hero"));
		// Counters 0 to 3 for the player, 4 for hits, 5 to 7 for the three targets.
		short set = counters(g, 8);
		short spx = g.element(23, "short", row(O));
		short area = g.element(80, "short,short,short,short", row(0, 0, 20, 20));
		// Each hit raises counter 4 through this page's event list.
		short hit = g.element(105, "short[],short,short,short[][],int[][],short[][][],short[][][]",
				row("-1;10", -1, -1, "[-1;1]", "[-1;100]", "{[" + set + ";4]}", "{[-1;0]}"));
		// Row 0 plays with end counter 0; row 1 has no end events.
		short play = g.element(40, "int,byte,short[],short," + END, row(null, 0, "0", 2, ref(set, 0), 0), row(null, 0, "0", -128, null, 0));
		// Frame rows raise counters 1 and 2 as their frames are reached; counter 3 marks the end.
		short byFrame = g.element(48, "int,byte,short[],short,short[][],short[][][]," + END,
				row(null, 0, "0", -128, "[-1;1][0;2]", "{[" + set + ";1]}{[" + set + ";2]}", ref(set, 3), 0));
		// rows 1 and 2 never hit: no roll falls below 0 percent, and row 2 has no hit objects
		short attack = g.element(47, "int,byte,byte,short[],short,short[][],short[][],byte", row(null, 0, 2, "1", 1, "[-1;100]", ref(hit, 0), 0),
				row(null, 0, 2, "1", 1, "[-1;0]", ref(hit, 0), 0), row(null, 0, 2, "1", 1, "[-1;100]", null, 0));
		// The root's clock moves it 1 px a step with no end, so root.getX() serves as a frame
		// count.
		short clock = g.element(41, "int,byte,short,short[],short[],byte,short,short[][],short[][],byte", row(null, 0, -128, "1", null, 5, 0, null, null, 0));
		short st = g.element(100, Game.STATE, row(null, null, null, ref(play, 0) + ref(byFrame, 0)),
				row(null, null, null, ref(play, 1) + ref(attack, 0)), row(null, "[1;" + area + ";0]", null, null), row(null, null, null, ref(clock, 0)),
				row(null, null, null, ref(play, 1) + ref(attack, 1) + ref(attack, 2)));
		// Children: the player, an attacker, three area targets whose own counters are 5, 6 and 7
		// (the first overlapping the attacker, the second far off at x 400, the third on side 2),
		// and a second attacker using attack rows 1 and 2.
		g.objects(obj(0, 0, null, null, 1, 0, ref(st, 3), null, ref(O, 1) + ref(O, 2) + ref(O, 3) + ref(O, 4) + ref(O, 5) + ref(O, 6)),
				obj(100, 300, null, null, 1, 0, ref(st, 0), ref(spx, 0)), obj(100, 500, null, null, 1, 0, ref(st, 1), ref(spx, 0)),
				obj(105, 505, null, 1, 1, 0, ref(st, 2), null, null, null, ref(set, 5)),
				obj(400, 500, null, 1, 1, 0, ref(st, 2), null, null, null, ref(set, 6)),
				obj(105, 505, null, 2, 1, 0, ref(st, 2), null, null, null, ref(set, 7)), obj(100, 500, null, null, 1, 0, ref(st, 4), ref(spx, 0)));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(O, 0);
		BaseObj player = root.getChild(0);
		// frame rows run once each on the first pass, which ends the watcher; the player ends after two passes
		List<List<Integer>> seen = watch(host, () -> global(0) == 1, () -> global(1) * 100 + global(2) * 10 + global(3));
		// Expected order: nothing, first frame row, second frame row, end.
		int[] passes = { 0, 100, 110, 111 };
		onSchedule(seen.get(0), k -> passes[k], 3, 1);
		// The frame reached when the first pass is over, compared again later to show playing
		// stopped.
		int frame = player.getSpxDraw(new short[] { 0 })[0].getSprite().getFrame();
		// Waits until the clock has counted at least 24 frames.
		watch(host, () -> root.getX() >= 24);
		assertEquals(111, global(1) * 100 + global(2) * 10 + global(3));
		assertEquals(frame, player.getSpxDraw(new short[] { 0 })[0].getSprite().getFrame());
		// one hit a pass (4 game frames) on the overlapping side-1 target only
		int hits = global(4), frames = root.getX();
		// One hit per 4 frames: hits * 4 must lie within 8 of the frame count.
		assertTrue(hits + " hits in " + frames, hits >= 4 && Math.abs(hits * 4 - frames) <= 8);
		// The target's own counter follows counter 4, off by at most one because they are read at
		// different moments.
		assertEquals(hits, global(5), 1);
		assertEquals(0, global(6) + global(7));
		host.stop();
	}

	@Test
	public void scrollsFlingBounceBackAndAlignAChild() throws Exception {
		Game g = new Game();
		// Counters 0 and 1 end the two scrolls, 2 to 4 the three alignments.
		short set = counters(g, 5);
		// White rectangles, 100x100 and 300x100.
		short rect = g.element(20, "short,short,int,short,byte,short[]", row(100, 100, "0xFFFFFF", 255, 1, null), row(300, 100, "0xFFFFFF", 255, 1, null));
		// Scroll row 0 keeps x within [0, 100], row 1 within [0, 400].
		short scroll = g.element(44, "int,byte,byte,int,short[][]," + END, row(null, 0, 0, 10 * F, "[-1;0][-1;100]", ref(set, 0), 0),
				row(null, 0, 0, 10 * F, "[-1;0][-1;400]", ref(set, 1), 0));
		// Each alignment row brings a child onto 140 and has its own end counter; row 1 acts
		// vertically, as the test below relies on.
		short toIndex = g.element(45, "int,byte,byte,byte,int,short[][],short," + END,
				row(null, 0, 0, 1, 10 * F, "[-1;-1000][-1;1000]", 140, ref(set, 2), 0),
				row(null, 0, 1, 0, 10 * F, "[-1;-1000][-1;1000]", 140, ref(set, 3), 0),
				row(null, 0, 0, 0, 10 * F, "[-1;-1000][-1;1000]", 140, ref(set, 4), 0));
		// Row i names logic i, and input row i refers to row i.
		short add = g.events(131, "short[][],byte", row(ref(scroll, 0), 0), row(ref(scroll, 1), 0), row(ref(toIndex, 0), 0),
				row(ref(toIndex, 1), 0), row(ref(toIndex, 2), 0));
		String inputTypes = "byte,short[],byte,short[][],short[][],short[][],short[][],byte,short[][],short,short,byte,byte";
		short input = g.element(60, inputTypes, row(0, null, 1, null, ref(add, 0), null, null, 0, null, -1, -1, 0, 0),
				row(0, null, 1, null, ref(add, 1), null, null, 0, null, -1, -1, 0, 0), row(0, null, 1, null, ref(add, 2), null, null, 0, null, -1, -1, 0, 0),
				row(0, null, 1, null, ref(add, 3), null, null, 0, null, -1, -1, 0, 0), row(0, null, 1, null, ref(add, 4), null, null, 0, null, -1, -1, 0, 0));
		short st = g.element(100, Game.STATE, row(null, null, input + ";0", null), row(null, null, input + ";1", null), row(null, null, input + ";2", null),
				row(null, null, input + ";3", null), row(null, null, input + ";4", null));
		// Objects 0 and 1 scroll alone; 2 holds children at x 0, 100, 200; 6 holds children at y
		// 0, 100, 200; 10 stands alone, matching the show indices below.
		g.objects(obj(300, 0, null, null, 1, 0, ref(st, 0), ref(rect, 0)), obj(50, 0, null, null, 1, 0, ref(st, 1), ref(rect, 0)),
				obj(0, 0, null, null, 1, 0, ref(st, 2), ref(rect, 1), ref(O, 3) + ref(O, 4) + ref(O, 5)), obj(0, 0), obj(100, 0), obj(200, 0),
				obj(0, 0, null, null, 1, 0, ref(st, 3), ref(rect, 1), ref(O, 7) + ref(O, 8) + ref(O, 9)), obj(0, 0), obj(0, 100), obj(0, 200),
				obj(0, 0, null, null, 1, 0, ref(st, 4), ref(rect, 1)));
		g.write();
		GameHost host = GameHost.start();
		// out of its area [0, 100]: released, it slows back onto the bound
		BaseObj o = host.show(O, 0);
		// A tap on the object spanning x 300 to 400, with no drag.
		host.tap(350, 50);
		List<Integer> seen = watch(host, () -> global(0) == 1, o::getX).get(0);
		assertEquals(100, (int) seen.get(seen.size() - 1));
		assertTrue(seen.toString(), seen.size() >= 3);
		// x falls strictly every reading until it reaches 100.
		for (int i = 1; i < seen.size(); i++) {
			assertTrue(seen.toString(), seen.get(i) < seen.get(i - 1));
		}
		// flung 30 px a frame: each frame 3 px slower, ending as the speed runs out
		o = host.show(O, 1);
		// Down, pause, then a 30 px move and release: a fling of 30 px a frame.
		host.touch(MotionEvent.ACTION_DOWN, 60, 50);
		host.waitFrames(3);
		host.touch(MotionEvent.ACTION_MOVE, 60, 50);
		host.touch(MotionEvent.ACTION_MOVE, 90, 50);
		host.waitFrames(3);
		host.touch(MotionEvent.ACTION_UP, 90, 50);
		// Steps shrink by 3: 30, 27, 24 and so on down to 6, ending at 212.
		int[] xs = { 50, 80, 107, 131, 152, 170, 185, 197, 206, 212 };
		onSchedule(watch(host, () -> global(1) == 1, o::getX).get(0), k -> xs[k], 9, 3);
		// released without a fling: the child nearest x 140 (at 100) is brought onto it
		o = host.show(O, 2);
		host.tap(250, 50);
		seen = watch(host, () -> global(2) == 1, o::getX).get(0);
		// Children at 0, 100, 200: 100 is nearest 140 (40 against 60), so the container moves from
		// 0 to 40.
		assertEquals(40, (int) seen.get(seen.size() - 1));
		assertTrue(seen.toString(), seen.size() >= 3);
		host.waitFrames(3);
		// It stays there once the alignment has ended.
		assertEquals(40, o.getX());
		// vertical, the drag along x only: the child nearest y 140 (at 100) is brought onto it
		o = host.show(O, 6);
		host.touch(MotionEvent.ACTION_DOWN, 150, 50);
		host.waitFrames(3);
		// A drag along x only; the vertical alignment still acts on y.
		host.touch(MotionEvent.ACTION_MOVE, 250, 50);
		host.waitFrames(3);
		host.touch(MotionEvent.ACTION_UP, 250, 50);
		seen = watch(host, () -> global(3) == 1, o::getY).get(0);
		assertEquals(40, (int) seen.get(seen.size() - 1));
		// no children, inside its area, released without a fling: it ends where it stands
		o = host.show(O, 10);
		host.tap(150, 50);
		watch(host, () -> global(4) == 1);
		// Still at x 0.
		assertEquals(0, o.getX());
		host.stop();
	}
}
