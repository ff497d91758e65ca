/*
 * Builds a game data set in code, writes it, starts a GameHost on the SD window and checks
 * collision areas. The first test gives an attacker an attack whose hit runs a mark event, then
 * reads base param 13 of each child and samples the outlines the test workbook draws. The second
 * moves objects a pixel or a few at a time to find where isTouchArea turns true.
 */
package base.obj.area;

import static base.Game.SD;
import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import base.Art;
import base.Assets;
import base.Game;
import base.GameHost;
import base.obj.BaseObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AreaTest {
	/**
	 * Opaque ARGB values, as Bitmap.getPixel returns them for the workbook's outline colours.
	 */
	private static final int GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, MAGENTA = 0xFFFF00FF, YELLOW = 0xFFFFFF00, GREY = 0xFF808080;
	/**
	 * Tile area columns shared by both tests; the fifth and sixth are the cell size (16 px and 10
	 * px in the traces below), and the last gives one value per cell.
	 */
	private static final String TILE = "short,short,short,short,short,short,short[]";

	@Test
	public void attackFindsOverlappingAreasAndTestWorkbookOutlinesThem() throws Exception {
		Art.sprite("hero", Art.HERO, 20, 20, Art.HERO_COLORS);
		Game g = new Game();
		g.rows(Game.IMAGES, row(1, "hero"));
		short spx = g.element(23, "short", row(1000));
		short rect = g.element(80, "short,short,short,short", row(-10, -5, 20, 10));
		short circle = g.element(81, "short,short,short", row(0, 0, 15));
		short tile = g.element(82, TILE, row(0, 0, 2, 2, 16, 16, "1;0;0;2"));
		short mark = g.events(128, "int[][],byte[],short[],int[][],byte", row(null, "1", "13", "[-1;1]", 0));
		short hit = g.element(105, "short[],short,short,short[][],int[][],short[][][],short[][][]",
				row("-1;10", -1, -1, "[-1;0]", "[-1;100]", null, "{[" + mark + ";0]}"));
		short attack = g.element(47, "int,byte,byte,short[],short,short[][],short[][],byte",
				row(-128, 0, 2, "1", 1, "[-1;100]", "[" + hit + ";0]", 0));
		short input = g.element(60, "byte,short[],byte,short[][],short[][],short[][],short[][],byte,short[][],short,short,byte,byte",
				row(2, "400;600;40;40", 0, null, null, null, null, 0, null, -1, -1, 0, 0));
		// State row 0 holds the input, row 1 the attack and rows 2 to 4 a type-1 area made of the
		// rect, the circle or the tile; each object picks its row through s.
		short state = g.element(100, Game.STATE, row(null, null, input + ";0", null), row(null, null, null, "[" + attack + ";0]"),
				row(null, "[1;" + rect + ";0]", null, null), row(null, "[1;" + circle + ";0]", null, null),
				row(null, "[1;" + tile + ";0]", null, null));
		String s = "[" + state + ";";
		// The last child, a rect at (300,300), lies far from the attacker at (100,300), so its
		// param 13 must stay 0.
		g.objects(obj(0, 0, null, null, 1, 0, s + "0]", null, "[1000;1][1000;2][1000;3][1000;4][1000;5]"),
				obj(100, 300, null, 0, 1, 0, s + "1]", "[" + spx + ";0]"), obj(115, 290, null, 1, 1, 0, s + "2]"),
				obj(100, 310, null, 1, 1, 0, s + "3]"), obj(60, 260, null, 1, 1, 0, s + "4]"), obj(300, 300, null, 1, 1, 0, s + "2]"));
		g.write();
		// the test workbook, as a user ships it: page 0 settings, page 1 views, page 2 outlines {area type, colour, thick}
		new Assets().config("TEST_EXCEL_NAME", "debug").book("entry/debug.xls",
				new Object[][] { { "byte[]", "short[]", "int", "short", "short[][]", "short[]", "int[]", "int" },
						row("0;1;2", null, 100, 0, null, "1", "0xFFFF00", "0x808080") },
				new Object[][] { { "string" } },
				new Object[][] { { "byte", "int", "short[]" }, row(1, "0x00FF00", null), row(3, "0x0000FF", "-1"), row(-1, "0xFF00FF", null) })
				.install();
		GameHost host = GameHost.start();
		BaseObj root = Art.show(host, SD);
		int[] hits = new int[5];
		for (int i = 0; i < 5; i++) {
			hits[i] = root.getChild(i).getBaseParam(13);
		}
		assertTrue("rect, circle, tile " + hits[1] + " " + hits[2] + " " + hits[3], hits[1] > 0 && hits[2] > 0 && hits[3] > 0);
		assertEquals("apart", 0, hits[4]);
		assertEquals("attacker", 0, hits[0]);
		host.savePng("areas");
		Bitmap b = host.screen();
		// The rect at (115,290) with offset (-10,-5) and size 20x10 spans x 105 to 125 and y 285
		// to 295. The outer window holds its green border and the inner one must hold none, so
		// areas are outlined, not filled.
		assertTrue("rect outline", Art.count(b, GREEN, 104, 284, 127, 297) > 30);
		assertEquals("rect inside", 0, Art.count(b, GREEN, 108, 288, 122, 293));
		assertTrue("circle outline", Art.count(b, GREEN, 95, 322, 106, 328) > 3);
		// The tile at (60,260) has 16 px cells 1;0;0;2, so (65,265) lies in a cell of 1 and
		// (85,285) in a cell of 2, matching the settings row's 0xFFFF00 and 0x808080.
		assertEquals("tile 1", YELLOW, b.getPixel(65, 265));
		assertEquals("tile 2", GREY, b.getPixel(85, 285));
		assertEquals("input", BLUE, b.getPixel(420, 620));
		assertTrue("sprite collision box", Art.count(b, MAGENTA, 88, 278, 112, 302) > 20);
		host.stop();
	}

	@Test
	public void rectTouchesRectCircleAndTileOnlyWhereTheyReallyOverlap() throws Exception {
		Game g = new Game();
		short rect = g.element(80, "short,short,short,short", row(0, 0, 20, 20));
		short circle = g.element(81, "short,short,short", row(0, 0, 6));
		short tile = g.element(82, TILE, row(0, 0, 2, 2, 10, 10, "0;1;1;1"));
		short state = g.element(100, Game.STATE, row(null, null, null, null), row(null, "[1;" + rect + ";0]", null, null),
				row(null, "[1;" + circle + ";0]", null, null), row(null, "[1;" + tile + ";0]", null, null));
		String s = "[" + state + ";";
		g.objects(obj(0, 0, null, null, 1, 0, s + "0]", null, "[1000;1][1000;2][1000;3][1000;4]"), obj(100, 100, null, null, 1, 0, s + "1]"),
				obj(120, 100, null, null, 1, 0, s + "1]"), obj(125, 125, null, null, 1, 0, s + "2]"), obj(110, 110, null, null, 1, 0, s + "3]"));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = Art.show(host, SD);
		BaseArea[] a = new BaseArea[4];
		for (int i = 0; i < 4; i++) {
			a[i] = root.getChild(i).getCurStateAreaByType((short) 1);
		}
		// rect [100,120) beside rect [120,140): edges meet, no overlap
		assertFalse(a[0].isTouchArea(a[1]));
		// At x 119 the moved rect spans 119 to 139 and shares column 119 with the first.
		root.getChild(1).setX(119);
		assertTrue(a[0].isTouchArea(a[1]));
		// circle at (125,125) r 6: its box overlaps the rect's corner, the circle does not
		assertFalse(a[0].isTouchArea(a[2]));
		// Now the centre is 4 px right of the rect's edge at 120, within radius 6; from (125,125)
		// the nearest corner (120,120) was about 7.07 px away.
		root.getChild(2).setX(124);
		root.getChild(2).setY(110);
		assertTrue(a[0].isTouchArea(a[2]));
		// map at (110,110): only its empty tile lies under the rect; at (105,110) a tile of 1 does
		assertFalse(a[0].isTouchArea(a[3]));
		// At x 105 the top-right cell, holding 1, spans 115 to 125 and overlaps the rect's 100 to
		// 120.
		root.getChild(3).setX(105);
		assertTrue(a[0].isTouchArea(a[3]));
		host.stop();
	}
}
