/*
 * Checks the test overlay that the TEST_EXCEL_NAME config entry turns on. Its workbook in the
 * assets lists views, each drawn in its own colour at a set place, and a system event prints the
 * count of watched draws. The test draws each expected line alone with the same font and compares
 * it pixel by pixel. It then captures System.out while firing the event four times around adding
 * and removing one draw.
 */
package base.test;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import base.Assets;
import base.Game;
import base.GameHost;
import base.obj.BaseObj;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** TEST_EXCEL_NAME in the config text names an assets workbook; its overlay and memory watch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestControllerTest {

	/** Pixels of rows y-5..y+44 of the screen and of the text drawn alone on black. */
	private static void assertText(Bitmap screen, String text, int color, int y) {
		// Any single pixel that differs in the 50-row band fails, so the font, colour, x 10 and y
		// must all match the overlay exactly.
		Bitmap want = Bitmap.createBitmap(GameHost.W, GameHost.H, Bitmap.Config.ARGB_8888);
		MyGraphics g = new MyGraphics();
		g.setCanvas(new Canvas(want));
		g.fillScreen(0xFF000000);
		g.setFont((short) 0);
		g.drawString((byte) 0, (byte) 0, 255, color, text, 10, y, -128);
		for (int yy = y - 5; yy < y + 45; yy++) {
			for (int x = 0; x < GameHost.W; x++) {
				assertEquals(text + " at " + x + "," + yy, want.getPixel(x, yy), screen.getPixel(x, yy));
			}
		}
	}

	@Test
	public void overlayDrawsItsViewsAndMemoryWatchPrintsCounts() throws Exception {
		Game g = new Game().globalInt("score", 42);
		short rect = g.element(20, "short,short,int,short,byte,short[]", row(40, 40, "0x3366CC", 255, 1, null));
		short sys = g.events(201, "byte,short[]", row(120, "0"));
		// Object 7 at 300,600 with two draws of the same rect and base param 13 set to 77, which
		// the last overlay row reads back through '7;0;13'.
		short objs = g.objects(obj(300, 600, 7, null, 1, null, null, "[" + rect + ";0][" + rect + ";0]", null, null, null, "[13;77]"));
		g.write();
		// Each row of the second sheet gives a colour, a view type 0..4, its arguments and its
		// x,y. As the asserts show, the types give memory text, screen size, frame time, global
		// int 1000 and object 7's param 13, at y 10, 60, 110, 160 and 210.
		new Assets().config("TEST_EXCEL_NAME", "test").config("DEFAULT_FRAME_TIME", "40").book("entry/test.xls",
				new Object[][] { row("byte[]", "short[]", "int", "short", "short[][]", "short[]", "int[]", "int"),
						row(null, "0;1;2;3;4", 0, 0, "[20;" + rect + "]", null, null, 0) },
				new Object[][] { row("short", "int", "byte", "int[]", "short", "short", "byte", "byte"),
						row(0, "0xFF0000", 0, "0", 10, 10, 0, 0), row(0, "0x00FF00", 1, "0", 10, 60, 0, 0),
						row(0, "0x0000FF", 2, "0", 10, 110, 0, 0), row(0, "0xFFFF00", 3, "0;1000", 10, 160, 0, 0),
						row(0, "0x00FFFF", 4, "7;0;13", 10, 210, 0, 0) },
				new Object[][] { row("byte", "int", "short[]") }).install();
		GameHost host = GameHost.start();
		BaseObj root = host.show(objs, 0);
		host.waitFrames(3);
		Bitmap screen = host.screen();
		int red = 0;
		// Memory figures differ between runs, so for that line only the count of red pixels in its
		// band is checked.
		for (int y = 5; y < 55; y++) {
			for (int x = 0; x < GameHost.W; x++) {
				red += screen.getPixel(x, y) == 0xFFFF0000 ? 1 : 0;
			}
		}
		assertTrue("memory text pixels " + red, red > 20);
		assertText(screen, "手机屏幕分辨率:480 * 854", 0xFF00FF00, 60);
		assertText(screen, "帧间隔:40 毫秒", 0xFF0000FF, 110);
		assertText(screen, "全局int变量1000 = 42", 0xFFFFFF00, 160);
		assertText(screen, "对象7基本属性13 = 77", 0xFF00FFFF, 210);

		// System.out is swapped to catch the printed counts and is restored in finally, even if an
		// event throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Tools.doEvent(root, Tools.getCtrl().getEvents(root, sys, (short) 0));
			Tools.doEvent(root, Tools.getCtrl().getEvents(root, sys, (short) 0));
			// one watched draw added again is still one; removed, it is no longer counted
			Tools.getTestCtrl().addToAllElements(root.getDraw()[0]);
			Tools.doEvent(root, Tools.getCtrl().getEvents(root, sys, (short) 0));
			Tools.getTestCtrl().removeFromAllElements(root.getDraw()[0]);
			Tools.doEvent(root, Tools.getCtrl().getEvents(root, sys, (short) 0));
		} finally {
			System.setOut(out);
		}
		// Each line reads 'class 20 page <rect> : count (change)'. The four events print 2 (2), 2
		// (0), 2 (0) after the repeated add, and 1 (-1) after the removal, so a count of 3 must
		// never appear.
		String watch = "class 20 page " + rect + " : ";
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains(watch + "2 (2)") && text.contains(watch + "2 (0)") && text.contains(watch + "1 (-1)"));
		assertFalse(text, text.contains(watch + "3"));
		host.stop();
	}
}
