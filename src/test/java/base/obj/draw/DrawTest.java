/*
 * Renders every kind of draw element into one SD window and checks chosen pixels, then checks a
 * number draw as its value changes. digits() writes a sprite whose action d shows a 10x10 block of
 * colour digit(d), so one sampled pixel tells which digit is shown. Both tests write the data set,
 * start a GameHost, show the window and compare colours read from its screen.
 */
package base.obj.draw;

import static base.Game.SD;
import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import base.Art;
import base.Game;
import base.GameHost;
import base.obj.BaseObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {
	private static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF,
			YELLOW = 0xFFFFFF00, CYAN = 0xFF00FFFF, MAGENTA = 0xFFFF00FF, GREY = 0xFF808080, ORANGE = 0xFFFF8000, PURPLE = 0xFF8000FF;
	private static final String RECT = "short,short,int,short,byte,short[]";
	private static final String NUMBER = "byte,short,byte,byte,short,byte[],int[]";

	/**
	 * Each digit gets its own colour: red rises and green falls by 25 per step, so d 7 gives
	 * rgb(175, 80, 128).
	 */
	private static int digit(int d) {
		return Color.rgb(25 * d, 255 - 25 * d, 128);
	}

	/** Image 1000 of the data set: a digit sprite, action d showing digit d as a 10x10 block of digit(d). */
	private static Game digits() throws Exception {
		// Module d cuts x = 10d, frame d places module d and action d shows frame d, so index d
		// lines up across the three loops.
		StringBuilder spx = new StringBuilder();
		int[] colors = new int[10];
		for (int d = 0; d < 10; d++) {
			spx.append("m " + d * 10 + " 0 10 10\n");
			colors[d] = digit(d);
		}
		for (int d = 0; d < 10; d++) {
			spx.append("f 0 0 10 10\np " + d + " 0 0\n");
		}
		for (int d = 0; d < 10; d++) {
			spx.append("a\ns " + d + " 0\n");
		}
		Art.sprite("digits", spx.toString(), 10, 10, colors);
		return new Game().rows(Game.IMAGES, row(1, "digits"));
	}

	@Test
	public void everyDrawShowsInOneWindow() throws Exception {
		Game g = digits();
		Art.png("image/cyan.png", 30, 30, CYAN);
		Art.png("image/tiles.png", 16, 16, ORANGE, PURPLE);
		// Added after the digits, these are the images that the image draw (1001) and the tile
		// draw (1002) name.
		g.rows(Game.IMAGES, row(0, "cyan"), row(0, "tiles"));
		g.rows(Game.STRINGS, row("~Red~ and ^green^ text wraps in this box over several lines of words"));
		short state = g.element(100, Game.STATE, row(null, null, null, null));
		short rects = g.element(20, RECT, row(60, 40, "0xFF0000", 255, 1, null), row(200, 20, "0x808080", 255, 1, null),
				row(200, 20, "0x00FF00", 255, 1, null), row(30, 30, "0xFF00FF", 255, 1, null));
		short hollow = g.element(33, "short,short,int,short,short", row(60, 40, "0x00FF00", 255, 4));
		short circle = g.element(21, "short,int,short,byte", row(20, "0x0000FF", 255, 1));
		short oval = g.element(32, "short,short,int,short,byte", row(80, 30, "0xFFFF00", 255, 1));
		short image = g.element(22, "short,byte[]", row(1001, null));
		short page = g.element(27, "short,short,int,short,int[],short,short,byte[],short,int,int,int[]",
				row(200, 70, "0xFFFFFF", 255, "-102;1000", 0, -128, null, 0, "0xFF0000", "0x00FF00", null));
		// Two rows of three 16 px cells, 1;2;0 then 2;1;1. Drawn at (250,80), the top row gives
		// orange at x 258, purple at 274 and nothing at 290, so 1 is the png's first colour, 2 its
		// second and 0 empty.
		short tileData = g.element(400, "short,short,short,short,short[]", row(2, 3, 16, 16, "1;2;0;2;1;1"));
		short tile = g.element(28, "short,short[]", row(1002, tileData + ";0"));
		// Shows value 7 in three digits with leading zeros, so at (250,130) the samples read 0, 0,
		// 7, then black.
		short number = g.element(25, NUMBER, row(4, 1000, 3, 0, 0, null, "-1;7"));
		short bar = g.element(30, "byte,short[][],short[][],short[][],short[][],short,short,short,int[],int[]",
				row(0, "[" + rects + ";2]", "[10;200]", "[" + rects + ";1]", "[10;200]", 0, 0, -128, "-1;30", "-1;100"));
		short snap = g.element(31, "int[][],short,short,short,short", row("[1][2;0]", 0, 0, 30, 30));
		// a sprite draw with the 'no sprite' id (-128) is updated and drawn as nothing
		short noSprite = g.element(23, "short", row(-128));
		// Each draw reference adds an x and y offset. The 60x40 red rect at (10,10) covers
		// (40,30), and the hollow rect at (90,10) leaves (120,30) black inside its 4 px green
		// border. The circle leaves (183,13) black, about 24 px from (200,30), beyond its radius
		// of 20.
		g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]",
				"[" + rects + ";0;10;10][" + hollow + ";0;90;10][" + circle + ";0;200;30][" + oval + ";0;240;15][" + image
						+ ";0;340;10][" + page + ";0;10;80][" + tile + ";0;250;80][" + number + ";0;250;130][" + bar + ";0][" + noSprite + ";0]",
				"[" + SD + ";1][" + SD + ";2]"),
				obj(400, 200, null, null, 1, null, null, "[" + rects + ";3]"),
				obj(400, 260, null, null, 1, null, null, "[" + snap + ";0]"));
		g.write();
		GameHost host = GameHost.start();
		Art.show(host, SD);
		host.savePng("draws");
		Bitmap s = host.screen();
		int[][] expect = { { 40, 30, RED }, { 90, 30, GREEN }, { 120, 30, BLACK }, { 200, 30, BLUE }, { 183, 13, BLACK },
				{ 280, 30, YELLOW }, { 243, 17, BLACK }, { 355, 25, CYAN },
				{ 258, 88, ORANGE }, { 274, 88, PURPLE }, { 290, 88, BLACK }, { 258, 104, PURPLE }, { 274, 104, ORANGE },
				{ 255, 135, digit(0) }, { 265, 135, digit(0) }, { 275, 135, digit(7) }, { 285, 135, BLACK },
				{ 65, 210, GREEN }, { 75, 210, GREY }, { 415, 215, MAGENTA }, { 415, 275, MAGENTA } };
		for (int[] e : expect) {
			// Hex strings make a failing pixel show readable colours.
			assertEquals("at " + e[0] + "," + e[1], Integer.toHexString(e[2]), Integer.toHexString(s.getPixel(e[0], e[1])));
		}
		// the page: two lines of wrapped text in 200 px, marked parts in their colours, later lines on later pages
		assertTrue(Art.count(s, WHITE, 10, 80, 210, 150) > 50);
		assertTrue(Art.count(s, RED, 10, 80, 210, 150) > 10);
		assertTrue(Art.count(s, GREEN, 10, 80, 210, 150) > 10);
		assertEquals(0, Art.count(s, 0, 10, 150, 240, 198) + Art.count(s, 0, 212, 80, 245, 150));
		host.stop();
	}

	@Test
	public void numberShowsLeadingZerosAndFollowsItsValue() throws Exception {
		Game g = digits();
		short state = g.element(100, Game.STATE, row(null, null, null, null));
		// Third column 2 is the least digit count; '-7;0;13' takes the value from param 13, which
		// the object starts at 120.
		short number = g.element(25, NUMBER, row(4, 1000, 2, 0, 2, null, "-7;0;13"));
		g.objects(obj(100, 100, null, null, 1, 0, "[" + state + ";0]", "[" + number + ";0]", null, null, null, "[13;120]"));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = Art.show(host, SD);
		// {value, digits left to right from x = 100, 12 px apart}
		int[][] expect = { { 120, 1, 2, 0 }, { 5, 0, 5 }, { 3040, 3, 0, 4, 0 }, { 3, 0, 3 } };
		for (int[] e : expect) {
			root.setBaseParam(13, e[0]);
			// The game thread redraws later, so the test waits for the cell after the last digit
			// to turn black and for the first digit's colour before sampling; for 120 that is x
			// 141 black and x 105 digit(1).
			Art.await(host, 93 + 12 * e.length, 105, BLACK);
			Art.await(host, 105, 105, digit(e[1]));
			for (int i = 1; i < e.length; i++) {
				assertEquals(e[0] + " digit " + i, Integer.toHexString(digit(e[i])), Integer.toHexString(host.pixel(93 + 12 * i, 105)));
			}
			assertEquals(e[0] + " ends", BLACK, host.pixel(93 + 12 * e.length, 105));
		}
		host.stop();
	}
}
