/*
 * Renders small data sets through the game host and checks screen pixels. It covers text
 * alignment, font size and stroke, and the wrapped error screen shown for a bad cell. It also
 * covers a sprite's frames, collision boxes and tap-driven action change, and a percent bar's
 * clipping. box gives the bounding box of one colour within a band of rows, and the text and error
 * tests measure with it. play samples one pixel over 25 frames and checks each frame's collision
 * box, using frameAndBox to read the box only while the frame number holds still.
 */
package base.platform.draw;

import static base.Game.SD;
import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import base.Art;
import base.Game;
import base.GameHost;
import base.obj.BaseObj;
import base.obj.draw.DrawSpriteX;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	private static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, GREEN = 0xFF00FF00, GREY = 0xFF808080;
	private static final String TEXT = "short,short,int,short,int[],short,short,byte[],short,int,int,int[]";

	/** {minX, maxX, minY, maxY} of the colour in the band [y0, y1). */
	private static int[] box(Bitmap s, int color, int y0, int y1) {
		// Minimums start at 9999 and maximums at -1, so a colour that is not found leaves b[1] at
		// -1; the error test reads that as an empty row.
		int[] b = { 9999, -1, 9999, -1 };
		for (int y = y0; y < y1; y++) {
			for (int x = 0; x < s.getWidth(); x++) {
				if (s.getPixel(x, y) == color) {
					b[0] = Math.min(b[0], x);
					b[1] = Math.max(b[1], x);
					b[2] = Math.min(b[2], y);
					b[3] = Math.max(b[3], y);
				}
			}
		}
		return b;
	}

	@Test
	public void textIsAlignedInTheConfigFontWithAndWithoutStroke() throws Exception {
		Game g = new Game();
		g.rows(Game.STRINGS, row("Hello"));
		g.rows(Game.STROKES, row("0xFF0000", 6));
		short state = g.element(100, Game.STATE, row(null, null, null, null));
		// Four rows of the same 440x40 white text. The byte[] cells 0;0, 1;0 and 2;0 give left,
		// centre and right alignment. The last row has 1001 where the others have -128, and only
		// that row is expected to show red stroke.
		short text = g.element(27, TEXT, row(440, 40, "0xFFFFFF", 255, "-102;1000", 0, -128, "0;0", 0, 0, 0, null),
				row(440, 40, "0xFFFFFF", 255, "-102;1000", 0, -128, "1;0", 0, 0, 0, null),
				row(440, 40, "0xFFFFFF", 255, "-102;1000", 0, -128, "2;0", 0, 0, 0, null),
				row(440, 40, "0xFFFFFF", 255, "-102;1000", 0, 1001, "0;0", 0, 0, 0, null));
		// Rows 0 to 3 are drawn at y 100, 200, 300 and 400; rows 1 and 2 are anchored at x 240 and
		// 460, so centred text sits around 240 and right-aligned text ends before 460.
		g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]",
				"[" + text + ";0;20;100][" + text + ";1;240;200][" + text + ";2;460;300][" + text + ";3;20;400]"));
		g.write();
		GameHost host = GameHost.start();
		Art.show(host, SD);
		host.savePng("text");
		Bitmap s = host.screen();
		int[] left = box(s, WHITE, 100, 140), centre = box(s, WHITE, 200, 240), right = box(s, WHITE, 300, 340);
		// Left text must start within 6 px of its x 20 and end before x 200.
		assertTrue("left " + left[0], left[0] >= 20 && left[0] <= 26 && left[1] < 200);
		// The middle of the white span must lie within 4 px of 240; for example, a span of
		// 215..265 gives 240.
		assertTrue("centre " + centre[0] + ".." + centre[1], Math.abs((centre[0] + centre[1]) / 2 - 240) <= 4);
		// Right-aligned text must end in 452..459, just short of its anchor 460, and start past
		// 300.
		assertTrue("right " + right[1], right[1] >= 452 && right[1] < 460 && right[0] > 300);
		// the shipped font page's size 28: "Hello" stands about 20 px tall (size 20 would give 15)
		assertTrue("height " + (left[3] - left[2]), left[3] - left[2] >= 18);
		// The unstroked band must hold no red, while the stroked band around y 400 holds both the
		// red outline and the white fill.
		assertEquals(0, Art.count(s, RED, 0, 100, 480, 140));
		assertTrue(Art.count(s, RED, 0, 390, 480, 450) > 30);
		assertTrue(Art.count(s, WHITE, 0, 400, 480, 440) > 20);
		host.stop();
	}

	@Test
	public void errorScreenShowsTheWrappedMessage() throws Exception {
		Game g = new Game();
		short state = g.element(100, Game.STATE, row(null, null, null, null));
		// The first short column holds the text 'wide', so the workbook cannot be read as typed
		// and the host shows its error screen instead of the window.
		short rect = g.element(20, "short,short,int,short,byte,short[]", row("wide", 50, "0xFF0000", 255, 1, null));
		g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]", "[" + rect + ";0]"));
		g.write();
		GameHost host = GameHost.start();
		host.waitFrames(10);
		host.savePng("error");
		Bitmap s = host.screen();
		int lines = 0, widest = 0;
		boolean inLine = false;
		// Counts lines of white text row by row: a row with white (b[1] >= 0) that follows a row
		// without white starts a new line.
		for (int y = 0; y < GameHost.H; y++) {
			int[] b = box(s, WHITE, y, y + 1);
			if (b[1] >= 0 && !inLine) {
				lines++;
			}
			inLine = b[1] >= 0;
			widest = Math.max(widest, b[1]);
		}
		assertTrue("lines " + lines, lines >= 3);
		// a long line is broken just before the screen's edge
		assertTrue("widest " + widest, widest > 400);
		// No red anywhere, so the rectangle was never drawn.
		assertEquals(0, Art.count(s, RED, 0, 0, 480, 854));
		host.stop();
	}

	/** {frame, box x, y, w, h} read while the sprite stays on one frame. */
	private static int[] frameAndBox(SpriteX spx) {
		int[] r;
		// The sprite may step to another frame while these five values are read, so the frame is
		// read again and the loop repeats until both frame reads match.
		do {
			r = new int[] { spx.getSequenceFrame(), spx.getCollidesX(0), spx.getCollidesY(0), spx.getCollidesWidth(0), spx.getCollidesHeight(0) };
		} while (r[0] != spx.getSequenceFrame());
		return r;
	}

	/** Colours seen at the sprite over a second, each frame's collision box checked against the sprite file. */
	private static Set<Integer> play(GameHost host, SpriteX spx) {
		// Expected collision box {x, y, w, h} for frames 0 to 3, indexed by the frame read.
		int[][] boxes = { { -10, -20, 20, 20 }, { -5, -10, 10, 10 }, { -10, -20, 10, 20 }, { 0, -20, 10, 20 } };
		Set<Integer> seen = new HashSet<Integer>();
		// Samples pixel 100,90 (the sprite stands at 100,100) on each of 25 frames, gathering
		// every colour the action shows.
		for (int i = 0; i < 25; i++) {
			host.waitFrames(1);
			seen.add(host.pixel(100, 90));
			int[] f = frameAndBox(spx);
			assertEquals("frame " + f[0], boxes[f[0]][0] + "," + boxes[f[0]][1] + "," + boxes[f[0]][2] + "," + boxes[f[0]][3],
					f[1] + "," + f[2] + "," + f[3] + "," + f[4]);
		}
		return seen;
	}

	@Test
	public void spritePlaysItsActionFrameByFrameAndTapChangesAction() throws Exception {
		Art.sprite("hero", Art.HERO, 20, 20, Art.HERO_COLORS);
		Game g = new Game();
		g.rows(Game.IMAGES, row(1, "hero"));
		short spx = g.element(23, "short", row(1000));
		short play = g.element(40, "int,byte,short[],short,short[][],byte", row(-128, 0, "0", -128, null, 0));
		// Sets the sprite's action to 1 ('-1;1'), the change the tap must bring about.
		short setAction = g.events(121, "short[],int[],byte,byte", row("0", "-1;1", 1, 0));
		// Input element over the whole 0;0;480;854 screen that runs setAction, so a tap at 240,600
		// reaches it.
		short input = g.element(60, "byte,short[],byte,short[][],short[][],short[][],short[][],byte,short[][],short,short,byte,byte",
				row(2, "0;0;480;854", 0, null, "[" + setAction + ";0]", null, null, 0, null, -1, -1, 0, 0));
		short state = g.element(100, Game.STATE, row(null, null, input + ";0", "[" + play + ";0]"));
		g.objects(obj(100, 100, null, null, 1, 0, "[" + state + ";0]", "[" + spx + ";0]"));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = Art.show(host, SD);
		SpriteX sprite = ((DrawSpriteX) root.getDraw()[0]).getSprite();
		Set<Integer> seen = play(host, sprite);
		host.savePng("sprite");
		// Action 0 must show colours 0 and 1 and never 2 or 3; after the tap, the reverse.
		assertTrue(seen.toString(), seen.contains(Art.HERO_COLORS[0]) && seen.contains(Art.HERO_COLORS[1]));
		assertTrue(seen.toString(), !seen.contains(Art.HERO_COLORS[2]) && !seen.contains(Art.HERO_COLORS[3]));
		host.tap(240, 600);
		seen = play(host, sprite);
		assertTrue(seen.toString(), seen.contains(Art.HERO_COLORS[2]) && seen.contains(Art.HERO_COLORS[3]));
		assertTrue(seen.toString(), !seen.contains(Art.HERO_COLORS[0]) && !seen.contains(Art.HERO_COLORS[1]));
		host.stop();
	}

	@Test
	public void percentBarShowsOnlyItsFilledPartAsTheValueChanges() throws Exception {
		Game g = new Game();
		short state = g.element(100, Game.STATE, row(null, null, null, null));
		// Row 0 is a 200x20 grey track, row 1 a 200x20 green fill, and row 2 a 20x20 white marker.
		short rects = g.element(20, "short,short,int,short,byte,short[]", row(200, 20, "0x808080", 255, 1, null),
				row(200, 20, "0x00FF00", 255, 1, null), row(20, 20, "0xFFFFFF", 255, 1, null));
		// The bar draws rects row 1 as its fill and row 0 behind it. The expected pixels below
		// bear out that '-7;0;13' takes the value from base param 13 and '-1;100' gives the total
		// 100.
		short bar = g.element(30, "byte,short[][],short[][],short[][],short[][],short,short,short,int[],int[]",
				row(0, "[" + rects + ";1]", null, "[" + rects + ";0]", null, 0, 0, -128, "-7;0;13", "-1;100"));
		// Object at 40,500 with base param 13 starting at 30; the white rect at 260;0 spans x
		// 300..319, so pixel 310,510 tests the draw after the bar.
		g.objects(obj(40, 500, null, null, 1, 0, "[" + state + ";0]", "[" + bar + ";0][" + rects + ";2;260;0]", null, null, null, "[13;30]"));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = Art.show(host, SD);
		// Each entry is {value, x that must be green, x that must be grey}. For example, 30 of 100
		// fills 60 of the 200 px from x 40 to 100, so 95 is green and 105 is grey. 75 fills to
		// 190, and 0 checks only grey at 45.
		int[][] expect = { { 30, 95, 105 }, { 75, 185, 195 }, { 0, 0, 45 } };
		for (int[] e : expect) {
			root.setBaseParam(13, e[0]);
			if (e[1] > 0) {
				assertEquals("value " + e[0], GREEN, Art.await(host, e[1], 510, GREEN));
			}
			assertEquals("value " + e[0], GREY, Art.await(host, e[2], 510, GREY));
			if (e[0] == 75) {
				host.savePng("percent");
			}
			// the draw after the bar is not clipped
			assertEquals(WHITE, host.pixel(310, 510));
		}
		host.stop();
	}
}
