/*
 * Checks the data layer end to end: tables loaded at start, the error screen for a bad cell, an SD
 * data set read from Game.dir() and reloaded, and global data kept across a restart. Game writes
 * the workbooks, GameHost.start boots the view, and assertions read the controller from
 * Tools.getCtrl(). Effects of events are checked through settle, since the game thread runs them
 * on its own frames.
 */
package base.platform;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import base.Game;
import base.GameHost;
import base.platform.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Shipped tables and the error screen, an SD data set and its reload, saved global data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataLayerTest {
	/**
	 * Column types of page 234 rows, used by two tests.
	 */
	private static final String CONNECT = "int[],int[],byte[],int[][],int[],int[],byte";

	@SuppressWarnings("unchecked")
	private static List<String> error(GameHost host) throws Exception {
		// Reads the view's private error list by reflection; it is null when loading found no
		// error.
		Field f = BaseSurfaceView.class.getDeclaredField("mError");
		f.setAccessible(true);
		return (List<String>) f.get(host.view);
	}

	/** The game thread runs the events: retries check for up to about 4 s of frames, then lets it fail. */
	private static void settle(GameHost host, Runnable check) {
		// Up to 100 tries, each failure waiting one frame; the last call outside the loop lets a
		// failure reach the test.
		for (int i = 0; i < 100; i++) {
			try {
				check.run();
				return;
			} catch (AssertionError | RuntimeException e) {
				host.waitFrames(1);
			}
		}
		check.run();
	}

	@Test
	public void shippedWorkbooksBuildEveryTable() throws Exception {
		// No Game is written here, so the tables come from the shipped workbooks.
		GameHost host = GameHost.start();
		GlobalController c = Tools.getCtrl();
		assertNull(error(host));
		assertEquals(0, host.view.getRootWindow().getPageId());
		// The values below are fixed by the shipped workbooks.
		assertEquals(27, c.getMainRegistryData(8).getClassId());
		assertEquals(1, c.getMainRegistryData(8).getPageData().getLength());
		assertEquals(6, c.getTotalObjData((short) 0, (short) 0).getShortArray2(6)[0][0]);
		assertEquals("jmdmjsgs engine", c.getTotalString(0));
		assertNotNull(c.getStroke(0));
		assertEquals("score", c.getGlobalIntData(0).getName());
		assertEquals("[0, 0, 0]", c.getGlobalIntArrayData(0).getIntArrayList().toString());
		assertEquals(0L, c.getGlobalLongData(0).getLong());
		assertEquals("000000", c.getGlobalStringData(1).getString());
		host.stop();
	}

	@Test
	public void wrongCellShowsErrorScreenNamingTheTable() throws Exception {
		Game g = new Game();
		// "12x" cannot be read for the first column, a short.
		g.element(20, "short,short,int,short,byte,short[]", row("12x", 50, "0xFF0000", 255, 1, null));
		g.write();
		GameHost host = GameHost.start();
		host.waitFrames(3);
		String text = String.valueOf(error(host));
		// The message names the workbook, the page and the bad cell in quotes.
		assertTrue(text, text.contains("elements.xls") && text.contains("第 6 页") && text.contains("\"12x\""));
		Bitmap screen = host.screen();
		int white = 0;
		// Counts white pixels in the top 60 rows, where the error text is drawn.
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < GameHost.W; x++) {
				white += screen.getPixel(x, y) == 0xFFFFFFFF ? 1 : 0;
			}
		}
		assertTrue("text pixels " + white, white > 50);
		// The bottom-right corner stays the black background.
		assertEquals(0xFF000000, screen.getPixel(GameHost.W - 5, GameHost.H - 5));
		host.stop();
	}

	/** An SD data set: window 0 runs the SD entrance events, window 1 reloads the SD controller first; both show image 1000. */
	private static short sdDataSet(String text, int colour) throws Exception {
		Game g = new Game();
		g.rows(Game.IMAGES, row(0, "sdpic")).rows(Game.STRINGS, row(text)).globalString("s", ">");
		// Row 0 reloads the SD controller and runs its entrance event; window 1 runs row 1 before
		// row 0.
		short sys = g.events(201, "byte,short[]", row(101, null), row(100, null));
		short cat = g.events(234, CONNECT, row("-101;1000", "-101;1000", 0, "[-102;1000]", null, null, 0));
		// The connect row becomes the SD entrance event.
		g.config(cat + ";0", null, null, null, -1);
		short state = g.element(100, Game.STATE, row("[" + sys + ";0]", null, null, null),
				row("[" + sys + ";1][" + sys + ";0]", null, null, null));
		short img = g.element(22, "short,byte[]", row(Game.SD, null));
		// Draws image 1000 at (100, 100), so (110, 110) falls inside the 40x40 picture.
		String draws = "[" + img + ";0;100;100]";
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]", draws),
				obj(0, 0, null, null, 1, 0, "[" + state + ";1]", draws));
		g.write();
		// The picture's file is written under Game.dir() after the workbooks, one solid colour.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		File png = new File(Game.dir(), "image/sdpic.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return objs;
	}

	@Test
	public void sdDataSetReachedFromSdDisAndReloaded() throws Exception {
		short objs = sdDataSet("one", 0xFF00FF00);
		GameHost host = GameHost.start();
		host.show(objs, 0);
		// TYPE_RELOAD_SD_CTRL_FIRST_EVENT ran the SD entrance event: SD string 1000 joined to SD global string 1000
		settle(host, () -> assertEquals(">one", Tools.getCtrl().getGlobalStringData(Game.SD).getString()));
		settle(host, () -> assertEquals(0xFF00FF00, host.pixel(110, 110)));
		// Rewrites the same files with new text and colour while the game runs; only a reload
		// picks them up.
		sdDataSet("two", 0xFF0000FF);
		host.show(objs, 1);
		// TYPE_RELOAD_SD_CTRL read the new set (globals again from their workbook), then its entrance event ran
		settle(host, () -> assertEquals(">two", Tools.getCtrl().getGlobalStringData(Game.SD).getString()));
		// Window 0 then shows the new blue picture.
		host.show(objs, 0);
		settle(host, () -> assertEquals(0xFF0000FF, host.pixel(110, 110)));
		host.stop();
	}

	private static void assertGlobals(int score, String levels, long time, String appId, int sdInt) {
		GlobalController c = Tools.getCtrl();
		assertEquals(score, c.getGlobalIntData(0).getInt());
		assertEquals(levels, c.getGlobalIntArrayData(0).getIntArrayList().toString());
		assertEquals(time, c.getGlobalLongData(0).getLong());
		assertEquals(appId, c.getGlobalStringData(0).getString());
		assertEquals(sdInt, c.getGlobalIntData(Game.SD).getInt());
	}

	@Test
	public void globalDataSavedAndLoadedAfterRestart() throws Exception {
		Game g = new Game();
		g.rows(Game.STRINGS, row("saved")).globalInt("sdInt", 3);
		// Rows store 42 in int 0, 5 in slot 1 of array 0 and 7 in SD int 1000; the connect row
		// appends string 0 to global string 0.
		short set = g.events(125, "short[],byte,int[],byte,byte", row("-3;0", 0, "-1;42", 1, 0),
				row("-4;0;1", 1, "-1;5", 1, 0), row("-3;1000", 0, "-1;7", 1, 0));
		short cat = g.events(234, CONNECT, row("-101;0", "-101;0", 0, "[-102;1000]", null, null, 0));
		short io = g.events(203, "byte,short[]", row(0, "-101"), row(0, "-5"), row(1, null));
		short state = g.element(100, Game.STATE, row("[" + set + ";0][" + set + ";1][" + set + ";2][" + cat + ";0]["
				+ io + ";0][" + io + ";1]", null, null, null), row("[" + io + ";2]", null, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]"), obj(0, 0, null, null, 1, 0, "[" + state + ";1]"));
		g.write();
		GameHost host = GameHost.start();
		// Before any event, globals hold their workbook defaults.
		assertGlobals(0, "[0, 0, 0]", 0L, "000000", 3);
		// no event sets a long: change it here, the save event of window 0 stores it
		Tools.getCtrl().getGlobalLongData(0).setValue(1234567890123L);
		host.show(objs, 0);
		settle(host, () -> assertGlobals(42, "[0, 5, 0]", 1234567890123L, "000000saved", 7));
		// A few more frames pass before the host stops.
		host.waitFrames(3);
		host.stop();

		GameHost again = GameHost.start();
		// A fresh start shows the defaults again until window 1's load event runs.
		assertGlobals(0, "[0, 0, 0]", 0L, "000000", 3);
		again.show(objs, 1);
		settle(again, () -> assertGlobals(42, "[0, 5, 0]", 1234567890123L, "000000saved", 7));
		again.stop();
	}
}
