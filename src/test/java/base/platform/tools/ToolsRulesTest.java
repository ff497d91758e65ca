/*
 * Checks the rules the data layer rests on, with small workbooks written to the game directory and
 * with direct calls. These cover typed cell parsing and its error messages, file-type choice and
 * page-id offset removal, and how Tools.doEvent combines event results. They also cover BaseMath
 * helpers, total memory and Tools.split. read writes a sheet only when one is passed and reads the
 * file as an active SD file, so a call with no sheet reads whatever is on disk under that name.
 */
package base.platform.tools;

import static base.Game.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import base.Book;
import base.Game;
import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the data layer rests on: cell syntax, files, the SD id scheme, event flow, split. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsRulesTest {

	private static AllUseData[] read(String name, Object[]... sheet) throws Exception {
		BaseConstants.BaseConfig.SD_CARD_PATH = null;
		if (sheet.length > 0) {
			Book.write(new File(Game.dir(), name + ".xls"), sheet);
		}
		return Tools.getExcelData(BaseConstants.FILE_TYPE_SD_ACTIVE, name);
	}

	/**
	 * Writes a one-cell sheet that must fail to parse, and checks that the
	 * IllegalArgumentException names the .xls file and contains the given place or type text.
	 */
	private static void assertBad(String name, String type, String cell, String names) throws Exception {
		try {
			read(name, row(type), row(cell));
			fail(name);
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(name + ".xls") && e.getMessage().contains(names));
		}
	}

	@Test
	public void workbookCellsParseByTheirTypeRow() throws Exception {
		// One typed row and one empty row. 'shortC[][]' '[1;2][][3]' gives three arrays with a
		// null middle, '{[1;2][3]}{[4]}' gives two 2-D blocks, and '5;6' in a 2-D column becomes
		// one inner array. The empty row still counts toward length 2 and reads null.
		AllUseData page = read("cells", row("int", "int[]", "shortC[][]", "int[][][]", "byte[]", "short[][]"),
				row("0xFF102030", "1;-2;3", "[1;2][][3]", "{[1;2][3]}{[4]}", null, "5;6"), row())[0];
		AllUseData r = page.getAllUseData(0);
		assertEquals(0xFF102030, r.getInt(0));
		assertArrayEquals(new int[] { 1, -2, 3 }, r.getIntArray(1));
		short[][] two = r.getShortArray2(2);
		assertArrayEquals(new short[] { 1, 2 }, two[0]);
		assertNull(two[1]);
		assertArrayEquals(new short[] { 3 }, two[2]);
		int[][][] three = r.getIntArray3(3);
		assertArrayEquals(new int[] { 3 }, three[0][1]);
		assertArrayEquals(new int[] { 4 }, three[1][0]);
		assertNull(r.getByteArray(4));
		assertArrayEquals(new short[] { 5, 6 }, r.getShortArray2(5)[0]);
		assertEquals(2, page.getLength());
		assertNull(page.getAllUseData(1).getIntArray(1));

		// A workbook that was never written reads as null rather than throwing.
		assertNull(read("missing"));
		// An empty piece in an int[] cell is reported with the row and column text given, and an
		// unknown type name with that name in quotes.
		assertBad("badNumber", "int[]", "1;;2", "第 3 行 第 1 列");
		assertBad("badType", "integer", "1", "\"integer\"");
	}

	@Test
	public void sdIdsPickFileTypeAndLoseTheirOffset() {
		// Ids below 1000 are apk files and ids from 1000 up are active SD files; with a buffer
		// type, 1003 maps to the normal SD buffer while 3 still maps to the apk.
		assertEquals(BaseConstants.FILE_TYPE_IN_APK, Tools.getFileType(999));
		assertEquals(BaseConstants.FILE_TYPE_SD_ACTIVE, Tools.getFileType(1000));
		assertEquals(BaseConstants.FILE_TYPE_SD_BUFFER_NORMAL, Tools.getFileType(1003, BaseConstants.SD_BUFFER_NORMAL));
		assertEquals(BaseConstants.FILE_TYPE_IN_APK, Tools.getFileType(3, BaseConstants.SD_BUFFER_NORMAL));
		// 1005 loses its offset to give 5, and 5 passed in again stays 5.
		assertEquals(5, Tools.exchangePageId((short) 1005));
		assertEquals(5, Tools.exchangePageId(Tools.exchangePageId((short) 1005)));
	}

	/**
	 * Builds an event that records its flow value in ran and returns that value.
	 */
	private static BaseEvent event(final List<Integer> ran, final int flow) {
		return new BaseEvent((short) 0, (short) 0, (short) 0) {
			public int doEvent(BaseObj obj) {
				ran.add(flow);
				return flow;
			}
		};
	}

	@Test
	public void eventFlowStopsFromTwoElseGivesTheLargest() {
		List<Integer> ran = new ArrayList<Integer>();
		// In the first array, flow 1 carries on and the null entry is skipped, so the result is
		// the largest value, 1. In the second array, 3 stops the run before the last event, so ran
		// ends as [1, 0, 0, 3].
		assertEquals(1, Tools.doEvent(null, new BaseEvent[] { event(ran, 1), null, event(ran, 0) }));
		assertEquals(3, Tools.doEvent(null, new BaseEvent[] { event(ran, 0), event(ran, 3), event(ran, 1) }));
		assertEquals("[1, 0, 0, 3]", ran.toString());
		// A null array and a null single event both give 0.
		assertEquals(0, Tools.doEvent(null, (BaseEvent[]) null));
		assertEquals(0, Tools.doEvent(null, (BaseEvent) null));
	}

	@Test
	public void mathSidesBitsAndTheDeviceMemory() throws Exception {
		// above (1) or below (3) the line's y at the point's x, -128 on it; a start x whose quotient by the end x is 1
		assertEquals(1, BaseMath.getPointsSideFromLine(8, 2, 0, 0, 10, 10));
		assertEquals(3, BaseMath.getPointsSideFromLine(2, 8, 0, 0, 10, 10));
		assertEquals(-128, BaseMath.getPointsSideFromLine(3, 1, 0, 0, 9, 3));
		// The line from 15,0 to 10,5 has y 3 at x 12, and the point's y of 9 is below it, giving
		// 3.
		assertEquals(3, BaseMath.getPointsSideFromLine(12, 9, 15, 0, 10, 5));
		// getBitValueByTwo(n) gives 2 to the power n-1.
		assertEquals("1 2 4 8", BaseMath.getBitValueByTwo(1) + " " + BaseMath.getBitValueByTwo(2) + " " + BaseMath.getBitValueByTwo(3)
				+ " " + BaseMath.getBitValueByTwo(4));
		// MemTotal of /proc/meminfo, in kB, also past 2 GB
		String total = new java.util.Scanner(new File("/proc/meminfo")).nextLine().split("\\s+")[1];
		assertEquals(Long.parseLong(total), BaseSystem.getHardTotalMemory());
	}

	@Test
	public void splitKeepsEmptyPiecesAndEmptyTextGivesNone() {
		// Empty text gives no pieces, while an empty piece between two separators is kept.
		assertEquals(0, Tools.split("", ";").length);
		assertArrayEquals(new String[] { "1", "", "2" }, Tools.split("1;;2", ";"));
	}
}
