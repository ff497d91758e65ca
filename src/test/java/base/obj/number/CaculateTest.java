/*
 * Builds a game with five kinds of calculation page and a timer logic, then reads the pages' rows
 * through GlobalController.getValue on the shown object. The timer's step events fill a global int
 * array from the no-repeat page, so the first round can be checked as a shuffle of 1 to 5 before
 * direct reads repeat it. Random, arithmetic, angle and distance rows are then read directly and
 * compared with worked values.
 */
package base.obj.number;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import base.Game;
import base.GameHost;
import base.obj.BaseObj;
import base.platform.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Calculation pages read through getValue keys, one of them by a LogicTimer's events as the game runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaculateTest {
	static final int O = Game.SD;

	@Test
	public void calculationPagesGiveTheirValuesThroughGetValue() throws Exception {
		Game g = new Game();
		// got holds one slot per timer step; done is set by the timer's end event.
		g.globalInt("max", 4).globalInt("done", 0).globalIntArray("got", "0;0;0;0;0");
		short random = g.calcs(302, "int[],int[]", row("-1;3", "-3;" + O));
		// ((x + 3) * 4 - 6) / 4 % 2, left to right, x = own CUR_X (10)
		short normal = g.calcs(303, "int[][],byte[]", row("[-7;0;7][-1;3][-1;4][-1;6][-1;4][-1;2]", "0;2;1;3;4"));
		short angle = g.calcs(304, "int[],int[],int[],int[]", row("-1;0", "-1;0", "-1;3", "-1;4"), row("-1;0", "-1;0", "-1;-4", "-1;3"));
		short dis = g.calcs(305, "int[],int[],int[],int[]", row("-7;0;7", "-7;0;8", "-1;13", "-1;24"));
		// Row 0 covers 1 to 5; rows 1 to 6 each cover only 3 to 4.
		short notSame = g.calcs(306, "int,int", row(1, 5), row(3, 4), row(3, 4), row(3, 4), row(3, 4), row(3, 4), row(3, 4));
		// a timer step every other frame writes the next value of 1..5 into got[step]; five steps end it
		Object[][] sets = new Object[6][];
		for (int i = 0; i < 5; i++) {
			sets[i] = row("-4;" + O + ";" + i, 0, notSame + ";0", 0, 0);
		}
		sets[5] = row("-3;" + (O + 1), 0, "-1;1", 0, 0);
		short ev = g.events(125, "short[],byte,int[],byte,byte", sets);
		String times = "", steps = "";
		for (int i = 0; i < 5; i++) {
			times += "{[-1;3]}";
			steps += "{[" + ev + ";" + i + "]}";
		}
		short timer = g.element(46, "int,byte,int[][][],short[][][],int[],short[][],byte", row(null, 0, times, steps, "5", "[" + ev + ";5]", 0));
		short st = g.element(100, Game.STATE, row(null, null, null, "[" + timer + ";0]"));
		g.objects(obj(10, 20, null, null, 1, 0, "[" + st + ";0]"));
		g.write();
		GameHost host = GameHost.start();
		BaseObj o = host.show(O, 0);
		// Waits for the end event to set done, at most 100 frames.
		for (int i = 0; i < 100 && Tools.getCtrl().getGlobalIntData(O + 1).getInt() == 0; i++) {
			host.waitFrames(1);
		}
		List<Integer> round = new ArrayList<Integer>();
		for (int i = 0; i < 5; i++) {
			round.add(Tools.getCtrl().getGlobalIntArrayData(O).getInt(i));
		}
		List<Integer> sorted = new ArrayList<Integer>(round);
		sorted.sort(null);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), sorted);
		// the next round hands out the same five again
		for (int i = 0; i < 5; i++) {
			// Direct reads hand out the same values in the same order as the timer's round.
			assertEquals(round.get(i).intValue(), value(o, notSame, 0));
		}
		// a range of two is shuffled too: not every row starts with its min
		int firsts = 0;
		for (int r = 1; r <= 6; r++) {
			// Two reads of one row give 3 and 4 in some order, so they sum to 7.
			int a = value(o, notSame, r), b = value(o, notSame, r);
			assertEquals(7, a + b);
			firsts += a;
		}
		// 18 would mean all six rows began with 3.
		assertNotEquals(18, firsts);
		boolean[] seen = new boolean[2];
		// 60 draws must show both 3 and 4.
		for (int i = 0; i < 60; i++) {
			int v = value(o, random, 0);
			assertTrue("" + v, v == 3 || v == 4);
			seen[v - 3] = true;
		}
		assertTrue(seen[0] && seen[1]);
		assertEquals(1, value(o, normal, 0));
		// Row 0 points along (3, 4), giving 53; row 1 along (-4, 3), giving 143.
		assertEquals(53, value(o, angle, 0));
		assertEquals(143, value(o, angle, 1));
		// From the object at (10, 20) to (13, 24): a 3-4-5 triangle.
		assertEquals(5, value(o, dis, 0));
		host.stop();
	}

	/**
	 * The key is the page and row of the calculation, read against object o.
	 */
	static int value(BaseObj o, int page, int row) {
		return Tools.getCtrl().getValue(o, new int[] { page, row });
	}
}
