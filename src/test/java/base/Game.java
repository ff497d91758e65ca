package base;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a game data set on external storage, where the SD-card controller loads it (ids from
 * SD_DIS = 1000 on). Each element, object, event or calculation table is one page; the methods
 * return the page id to use in other rows. Types are comma-separated type names of the columns.
 */
public final class Game {
	public static final int SD = 1000;
	public static final String OBJ = "short,short,int,byte,byte,short,short[][],short[][],short[][],short[],short[][],int[][]";
	public static final String STATE = "short[][],short[][],short[],short[][]";

	/** Registry pages 0..5 of every data set: images, strings, fonts, strokes, music, sounds. */
	public static final short IMAGES = SD, STRINGS = SD + 1, FONTS = SD + 2, STROKES = SD + 3, MUSIC = SD + 4, SOUNDS = SD + 5;

	private final List<Object[][]> mElements = new ArrayList<Object[][]>();
	private final List<Integer> mElementClass = new ArrayList<Integer>();
	private final List<Object[][]> mObjects = new ArrayList<Object[][]>();
	private final List<Object[][]> mEvents = new ArrayList<Object[][]>();
	private final List<Integer> mEventClass = new ArrayList<Integer>();
	private final List<Object[][]> mCalcs = new ArrayList<Object[][]>();
	private final List<Integer> mCalcClass = new ArrayList<Integer>();
	private final List<Object[]> mInts = new ArrayList<Object[]>();
	private final List<Object[]> mIntArrays = new ArrayList<Object[]>();
	private final List<Object[]> mLongs = new ArrayList<Object[]>();
	private final List<Object[]> mStrings = new ArrayList<Object[]>();
	private String mEntrance = "1000;0";
	private String mBack;
	private String mCalling;
	private String mCallBack;
	private short mEditPage = -1;
	private final List<Object[][]> mNets = new ArrayList<Object[][]>();

	public Game() {
		element(0, "byte,string");
		element(0, "string");
		element(0, "short,string", row(20, null));
		element(103, "int,short", row("0x000000", 2));
		element(0, "string");
		element(0, "string");
	}

	public static Object[] row(Object... cells) {
		return cells;
	}

	/** An object row: x, y, then the other columns of Game.OBJ in order (missing ones empty). */
	public static Object[] obj(Object... cells) {
		Object[] row = new Object[12];
		System.arraycopy(cells, 0, row, 0, cells.length);
		return row;
	}

	private static Object[][] sheet(String types, Object[]... rows) {
		Object[][] sheet = new Object[rows.length + 1][];
		sheet[0] = types.split(",");
		System.arraycopy(rows, 0, sheet, 1, rows.length);
		return sheet;
	}

	private static short add(List<Object[][]> pages, List<Integer> classes, int classId, Object[][] sheet) {
		pages.add(sheet);
		if (classes != null) {
			classes.add(classId);
		}
		return (short) (SD + pages.size() - 1);
	}

	/** Adds a registry page of class classId (BaseConstants.ClassId), its rows typed by types. */
	public short element(int classId, String types, Object[]... rows) {
		return add(mElements, mElementClass, classId, sheet(types, rows));
	}

	/** Adds rows to one of the six default pages (IMAGES … SOUNDS). */
	public Game rows(short page, Object[]... rows) {
		Object[][] old = mElements.get(page - SD);
		Object[][] sheet = new Object[old.length + rows.length][];
		System.arraycopy(old, 0, sheet, 0, old.length);
		System.arraycopy(rows, 0, sheet, old.length, rows.length);
		mElements.set(page - SD, sheet);
		return this;
	}

	public short objects(Object[]... rows) {
		return add(mObjects, null, 0, sheet(OBJ, rows));
	}

	public short events(int classId, String types, Object[]... rows) {
		return add(mEvents, mEventClass, classId, sheet(types, rows));
	}

	/**
	 * Adds a net data record (rows: sign, type int[] {0 string, 3 int, 101;recordId array}, default
	 * text) to the net registry and as a global net data slot; returns its id for getNetBaseData.
	 */
	public short netData(Object[]... rows) {
		return add(mNets, null, 0, sheet("string,int[],string", rows));
	}

	public short calcs(int classId, String types, Object[]... rows) {
		return add(mCalcs, mCalcClass, classId, sheet(types, rows));
	}

	public Game globalInt(String name, int value) {
		mInts.add(row(name, value));
		return this;
	}

	public Game globalIntArray(String name, String value) {
		mIntArrays.add(row(name, value));
		return this;
	}

	public Game globalLong(String name, long value) {
		mLongs.add(row(name, String.valueOf(value)));
		return this;
	}

	public Game globalString(String name, String value) {
		mStrings.add(row(name, value));
		return this;
	}

	/** The config's entrance, back, calling and call-back event lists ("[page;row][page;row]"). */
	public Game config(String entrance, String back, String calling, String callBack, int editPage) {
		mEntrance = entrance;
		mBack = back;
		mCalling = calling;
		mCallBack = callBack;
		mEditPage = (short) editPage;
		return this;
	}

	public static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "project/active");
	}

	private static Object[][] registry(List<Object[][]> pages, List<Integer> classes, String workbook) {
		Object[][] sheet = new Object[pages.size() + 1][];
		sheet[0] = new Object[] { "short", "short", "short" };
		for (int i = 0; i < pages.size(); i++) {
			sheet[i + 1] = row(0, i, classes == null ? 0 : classes.get(i));
		}
		return sheet;
	}

	private static void book(String name, List<Object[][]> pages) throws Exception {
		if (pages.isEmpty()) {
			pages.add(sheet("string"));
		}
		Book.write(new File(dir(), name + ".xls"), pages.toArray(new Object[0][][]));
	}

	private static void globals(String name, String type, List<Object[]> rows) throws Exception {
		Book.write(new File(dir(), name + ".xls"), sheet("string," + type, rows.toArray(new Object[0][])));
	}

	/** Writes every workbook of the data set into external storage's active folder. */
	public void write() throws Exception {
		Book.write(new File(dir(), "config.xls"), sheet(
				"string,string,string,string,string,string,string,string,string,string,short[],short[][],short[][],short[][],short,short,short,short,short,short,short",
				row("registry", "eventRegistry", "objRegistry", "globalInt", "globalIntArray", "globalLong", "globalString",
						mNets.isEmpty() ? null : "netGlobal", "caculateRegistry", mNets.isEmpty() ? null : "netRegistry", mEntrance, mBack, mCalling, mCallBack, IMAGES, STRINGS, FONTS, STROKES, MUSIC, SOUNDS,
						mEditPage)));
		Book.write(new File(dir(), "registry.xls"), registry(mElements, mElementClass, "elements"),
				sheet("string,byte", row("elements", 0)));
		Book.write(new File(dir(), "objRegistry.xls"), registry(mObjects, null, "objects"), sheet("string,byte", row("objects", 0)));
		Book.write(new File(dir(), "eventRegistry.xls"), registry(mEvents, mEventClass, "events"), sheet("string", row("events")));
		Book.write(new File(dir(), "caculateRegistry.xls"), registry(mCalcs, mCalcClass, "calcs"), sheet("string", row("calcs")));
		book("elements", mElements);
		book("objects", mObjects);
		book("events", mEvents);
		book("calcs", mCalcs);
		if (!mNets.isEmpty()) {
			Book.write(new File(dir(), "netRegistry.xls"), registry(mNets, null, "nets"), sheet("string", row("nets")));
			Book.write(new File(dir(), "netGlobal.xls"), registry(mNets, null, "nets"));
			book("nets", mNets);
		}
		globals("globalInt", "int", mInts);
		globals("globalIntArray", "int[]", mIntArrays);
		globals("globalLong", "string", mLongs);
		globals("globalString", "string", mStrings);
	}
}
