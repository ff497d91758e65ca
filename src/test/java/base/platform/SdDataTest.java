/*
 * Checks that a data set written to the SD directory is loaded and drawn, and that the shown root
 * keeps the page id it was shown with. It also checks that the clear-by-save-type event leaves the
 * drawn screen as it was. The test rewrites the object registry so that its second row has
 * workbook index -1, so the clear event must walk past a row with no workbook.
 */
package base.platform;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;

import base.Book;
import base.Game;
import base.GameHost;
import base.obj.BaseObj;
import base.platform.tools.Tools;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdDataTest {

	@Test
	public void sdDataSetIsLoadedAndShownWithIdsFromSdDis() throws Exception {
		Game g = new Game();
		short state = g.element(100, Game.STATE, row(null, null, null, null));
		// A red 100x50 rectangle; placed at 20,30 it covers pixel 70,50, while 10,10 stays black.
		short rect = g.element(20, "short,short,int,short,byte,short[]", row(100, 50, "0xFF0000", 255, 1, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]", "[" + rect + ";0;20;30]"));
		short clear = g.events(201, "byte,short[]", row(5, "1"));
		g.write();
		// a second object registry row with no workbook (index -1)
		Book.write(new File(Game.dir(), "objRegistry.xls"), new Object[][] { row("short", "short", "short"), row(0, 0, 0), row(-1, 0, 0) },
				new Object[][] { row("string", "byte"), row("objects", 0) });
		GameHost host = GameHost.start();
		BaseObj root = host.show(objs, 0);
		assertEquals(objs, root.getPageId());
		host.waitFrames(3);
		assertEquals(0xFFFF0000, host.pixel(70, 50));
		assertEquals(0xFF000000, host.pixel(10, 10));
		// TYPE_CLEAR_EXCEL_BY_SAVE_TYPE drops the loaded pages, passing over the row without one
		Tools.doEvent(root, Tools.getCtrl().getEvents(root, clear, (short) 0));
		host.waitFrames(3);
		assertEquals(0xFFFF0000, host.pixel(70, 50));
		host.stop();
	}
}
