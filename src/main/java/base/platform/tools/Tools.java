/*
 * Static hub of the engine: it holds the activity, the global and test controllers and the network
 * state, reads config.txt into BaseConstants, turns .xls workbooks into nested AllUseData pages,
 * and maps game lengths to the screen. It also offers helpers for events, object relations,
 * values, draw bounds, colours, text and logging. Everything is static, so this state outlives an
 * activity, and helpers that read mCtrl need initTotalExcel to have run. initAgain resets both
 * screen sizes to the game size, so it must come before initScreenScale.
 */
package base.platform.tools;

import base.data.AllUseData;
import base.data.BaseGameObjData;
import base.data.ExcelData;
import base.data.NetworkSaveData;
import base.data.save_data.NetworkBaseData;
import base.obj.BaseObj;
import base.obj.draw.BaseDraw;
import base.obj.events.BaseEvent;
import base.platform.BaseActivity;
import base.platform.BaseConstants;
import base.platform.BaseSurfaceView;
import base.platform.GlobalController;
import base.platform.draw.MyGraphics;
import base.test.TestController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

/**
 * 引擎的总入口：活动、画面、总控制器、测试控制器和网络状态，屏幕适配，配置文本和表格的读取，以及常用工具。
 * <p>
 * 配置文本为 assets 下的 config.txt，每行 "KEY = value"，KEY 为 BaseConfig 里的 *_NAME。
 * 表格(.xls)：一页(sheet)为一个表页；第0行为列名，第1行为类型名(BaseConfig.DATA_TYPE_NAMES 或 DATA_NAMES)，
 * 第2行为注释，数据从 Excel.EXCEL_START_ROWS 行、EXCEL_START_COLS 列开始，列到类型名为空为止。
 * 文件类型0读 assets 的 Path.EXCEL_PATH + name + ".xls"，其余读外存(见 FileUtil)。
 */
public class Tools {
	private static final String EXCEL_ERROR = "读取表格 ";

	private static Tools mInstance;

	private static BaseActivity mActivity;
	private static GlobalController mCtrl;
	private static TestController mTestCtrl;
	private static NetworkSaveData mNetworkCtrl;

	/** 配置的测试表格名，没有时为null */
	private static String mTestExcelName;
	/** 配置的默认帧间隔(毫秒) */
	private static int mDefaultFrameTime = BaseConstants.BaseConfig.DEFAULT_FRAME_TIME;

	// 真实屏幕和有效屏幕(保持 SCREEN_W:SCREEN_H 比例、放在真实屏幕里的最大区域)
	private static int mScreenW;
	private static int mScreenH;
	private static int mEffectScreenW;
	private static int mEffectScreenH;

	/**
	 * Only one Tools is created; every call, repeated ones included, replaces the remembered
	 * activity.
	 */
	public static final Tools getInstance(BaseActivity activity) {
		if (mInstance == null) {
			mInstance = new Tools();
		}
		mActivity = activity;
		return mInstance;
	}

	/** 活动创建时最先调用：记下活动，读入配置文本，建立网络状态 */
	public final void initAgain(BaseActivity activity) {
		mActivity = activity;
		// The config is read before the sizes are set, so SCREEN_W and SCREEN_H here are the
		// configured game size; the effective screen equals it until initScreenScale runs.
		initConfig();
		// The network state survives a later activity; only the first call creates it.
		if (mNetworkCtrl == null) {
			mNetworkCtrl = new NetworkSaveData();
		}
		mScreenW = mEffectScreenW = BaseConstants.BaseConfig.SCREEN_W;
		mScreenH = mEffectScreenH = BaseConstants.BaseConfig.SCREEN_H;
	}

	public static final BaseActivity getActivity() {
		return mActivity;
	}

	public static final BaseSurfaceView getSurfaceView() {
		// The result is null until an activity is set.
		return mActivity == null ? null : mActivity.getSurfaceView();
	}

	public static final GlobalController getCtrl() {
		return mCtrl;
	}

	public static final TestController getTestCtrl() {
		return mTestCtrl;
	}

	public static final NetworkSaveData getNetworkCtrl() {
		return mNetworkCtrl;
	}

	/************************ 屏幕 ************************/

	/** 根据真实屏幕大小，算出保持游戏分辨率比例的有效屏幕 */
	public static final void initScreenScale(short w, short h) {
		int gameW = BaseConstants.BaseConfig.SCREEN_W;
		int gameH = BaseConstants.BaseConfig.SCREEN_H;
		mScreenW = w;
		mScreenH = h;
		// The aspect ratios are compared by cross-multiplying: a narrower real screen keeps its
		// full width and shrinks the height, and a wider one keeps its height. With a 480x800 game
		// and a 720x1600 screen, 720*800 <= 1600*480, so the effective area is 720x1200.
		if (w * gameH <= h * gameW) {
			mEffectScreenW = w;
			mEffectScreenH = w * gameH / gameW;
		} else {
			mEffectScreenH = h;
			mEffectScreenW = h * gameW / gameH;
		}
		println("initScreenScale " + w + " " + h + " " + mEffectScreenW + " " + mEffectScreenH);
	}

	public static final int getScreenW() {
		return mScreenW;
	}

	public static final int getScreenH() {
		return mScreenH;
	}

	public static final int getEffectScreenW() {
		return mEffectScreenW;
	}

	public static final int getEffectScreenH() {
		return mEffectScreenH;
	}

	/** 把游戏世界里的长度换算到有效屏幕上 */
	public static final int getScreenExchangeDirection(int length) {
		// Integer math truncates: with SCREEN_W 480 and an effective width of 720, 10 becomes 15
		// and 11 becomes 16 (16.5 cut down).
		return length * mEffectScreenW / BaseConstants.BaseConfig.SCREEN_W;
	}

	/************************ 配置和总表 ************************/

	/** 读入配置，创建测试控制器(配置了测试表格时)和总控制器 */
	public static final void initTotalExcel() {
		// The config is read again here, so its values are in BaseConstants before the controllers
		// are built.
		initConfig();
		// When the surface view exists, it starts at the configured frame time.
		if (getSurfaceView() != null) {
			getSurfaceView().setFrameTime(mDefaultFrameTime);
		}
		// With no test workbook configured or found, the test controller stays null, and the
		// frame-time helpers below treat that as no testing.
		mTestCtrl = null;
		try {
			if (mTestExcelName != null) {
				AllUseData[] test = getExcelData(BaseConstants.FILE_TYPE_IN_APK, mTestExcelName);
				if (test != null) {
					mTestCtrl = new TestController(test);
				}
			}
			// 先赋值，初始化过程中 getCtrl() 就能用
			mCtrl = new GlobalController();
			mCtrl.init();
			mCtrl.initAgain();
		} catch (Exception e) {
			// Any failure, including a bad workbook cell, becomes an error screen on the surface
			// view instead of propagating.
			getSurfaceView().setError(contactErrorStr("初始化游戏数据时，报错:", e));
		}
	}

	/** 读 assets 下的配置文本，把各项写入 BaseConfig、Path 和 Excel */
	private static final void initConfig() {
		InputStream is = FileUtil.readFile(BaseConstants.FILE_TYPE_IN_APK,
				BaseConstants.CONFIG_TXT + BaseConstants.FileName.TXT_NAME);
		if (is == null) {
			printWarning("no config text");
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A byte order mark and the configured new-line flag character are removed before
				// the line is split.
				line = line.replace("\uFEFF", "").replace(String.valueOf(BaseConstants.CharConsts.READ_TXT_NEW_LINE_FLAG), "");
				int index = line.indexOf(BaseConstants.READ_TXT_EQUALS);
				// index > 0 skips lines with no separator and lines that begin with it, so an
				// empty key is never set.
				if (index > 0) {
					// The key is not trimmed, so any spaces before the separator stay part of it;
					// the value is trimmed.
					setConfig(line.substring(0, index), line.substring(index + BaseConstants.READ_TXT_EQUALS.length()).trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			printError("read config text " + e);
		}
	}

	private static final void setConfig(String key, String value) {
		// Unknown keys fall through without effect, and a malformed number throws
		// NumberFormatException out of initConfig, which catches only IOException.
		if (key.equals(BaseConstants.BaseConfig.START_ROWS_NAME)) {
			BaseConstants.Excel.EXCEL_START_ROWS = Byte.parseByte(value);
		} else if (key.equals(BaseConstants.BaseConfig.START_COLS_NAME)) {
			BaseConstants.Excel.EXCEL_START_COLS = Byte.parseByte(value);
		} else if (key.equals(BaseConstants.BaseConfig.MAX_SIDE_NUM_NAME)) {
			BaseConstants.BaseConfig.MAX_SIDE_NUM = Short.parseShort(value);
		} else if (key.equals(BaseConstants.BaseConfig.THREAD_NUM_NAME)) {
			BaseConstants.BaseConfig.THREAD_NUM = Byte.parseByte(value);
		} else if (key.equals(BaseConstants.BaseConfig.SCREEN_W_NAME)) {
			BaseConstants.BaseConfig.SCREEN_W = Short.parseShort(value);
		} else if (key.equals(BaseConstants.BaseConfig.SCREEN_H_NAME)) {
			BaseConstants.BaseConfig.SCREEN_H = Short.parseShort(value);
		} else if (key.equals(BaseConstants.BaseConfig.PARAM_NAME_EXCEL_PATH_CONFIG)) {
			BaseConstants.BaseConfig.EXCEL_PATH_CONFIG = value;
		} else if (key.equals(BaseConstants.BaseConfig.SD_CONFIG_PATH_PARAM_NAME)) {
			BaseConstants.BaseConfig.SD_CONFIG_PATH = value;
		} else if (key.equals(BaseConstants.BaseConfig.SD_PARAM_NAME_DIS_FLAG)) {
			BaseConstants.BaseConfig.SD_DIS = Short.parseShort(value);
		} else if (key.equals(BaseConstants.BaseConfig.SD_DIR_PARAM_NAME)) {
			BaseConstants.BaseConfig.SD_DIR = value;
		} else if (key.equals(BaseConstants.BaseConfig.MAX_POINTER_NAME)) {
			BaseConstants.BaseConfig.MAX_POINTER_NUM = Short.parseShort(value);
		} else if (key.equals(BaseConstants.BaseConfig.VOLUME_ADD_NAME)) {
			BaseConstants.BaseConfig.VOLUME_ADD = Short.parseShort(value);
		} else if (key.equals(BaseConstants.BaseConfig.IS_LANDSCAPE_NAME)) {
			BaseConstants.BaseConfig.IS_LANDSCAPE = isTrue(value);
		} else if (key.equals(BaseConstants.BaseConfig.PARAM_NAME_IS_FINAL_MODE)) {
			BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE = isTrue(value);
		} else if (key.equals(BaseConstants.BaseConfig.IMG_PATH_NAME)) {
			BaseConstants.Path.IMG_PATH = value;
		} else if (key.equals(BaseConstants.BaseConfig.SPX_PATH_NAME)) {
			BaseConstants.Path.SPX_PATH = value;
		} else if (key.equals(BaseConstants.BaseConfig.SOUND_PATH_NAME)) {
			BaseConstants.Path.SOUND_PATH = value;
		} else if (key.equals(BaseConstants.BaseConfig.DATA_PATH_NAME)) {
			BaseConstants.Path.DATA_PATH = value;
		} else if (key.equals(BaseConstants.BaseConfig.EXCEL_PATH_NAME)) {
			BaseConstants.Path.EXCEL_PATH = value;
		} else if (key.equals(BaseConstants.BaseConfig.TEST_EXCEL_NAME)) {
			// Empty or STRING_NONE means no test workbook.
			mTestExcelName = (value.length() == 0 || value.equals(BaseConstants.STRING_NONE)) ? null : value;
		} else if (key.equals(BaseConstants.BaseConfig.EDIT_TEXT_NAME)) {
			BaseConstants.BaseConfig.NEED_EDIT_TXT = Byte.parseByte(value);
		} else if (key.equals(BaseConstants.BaseConfig.NET_DATA_ARRAY_NUM_NAME)) {
			BaseConstants.BaseConfig.NET_DATA_ARRAY_NUM = Short.parseShort(value);
		} else if (key.equals(BaseConstants.BaseConfig.PARAM_NAME_DEFAULT_FRAME_TIME_NAME)) {
			mDefaultFrameTime = Integer.parseInt(value);
		} else if (key.equals(BaseConstants.BaseConfig.SEND_INT_PARAM_NUM_NAME)) {
			BaseConstants.BaseConfig.SEND_INT_PARAM_NUM = Short.parseShort(value);
		} else if (key.equals(BaseConstants.BaseConfig.SEND_INT_ARRAY_PARAM_NUM_NAME)) {
			BaseConstants.BaseConfig.SEND_INT_ARRAY_PARAM_NUM = Short.parseShort(value);
		} else if (key.equals(BaseConstants.BaseConfig.SEND_OBJ_PARAM_NUM_NAME)) {
			BaseConstants.BaseConfig.SEND_OBJ_PARAM_NUM = Short.parseShort(value);
		} else if (key.equals(BaseConstants.BaseConfig.NEW_LINE_FLAG_NAME)) {
			BaseConstants.BaseConfig.NEW_LINE_STR = value;
		} else if (key.equals(BaseConstants.BaseConfig.ARRAY_FLAG_NAME)) {
			BaseConstants.BaseConfig.SEPARATED_ARRAY = value;
		} else if (key.equals(BaseConstants.BaseConfig.ARRAY_2_START_NAME)) {
			BaseConstants.BaseConfig.ARRAY_2_START = value;
		} else if (key.equals(BaseConstants.BaseConfig.ARRAY_2_END_NAME)) {
			BaseConstants.BaseConfig.ARRAY_2_END = value;
		} else if (key.equals(BaseConstants.BaseConfig.ARRAY_3_START_NAME)) {
			BaseConstants.BaseConfig.ARRAY_3_START = value;
		} else if (key.equals(BaseConstants.BaseConfig.ARRAY_3_END_NAME)) {
			BaseConstants.BaseConfig.ARRAY_3_END = value;
		} else if (key.equals(BaseConstants.BaseConfig.NETWORK_DIR_NAME)) {
			BaseConstants.BaseConfig.NETWORK_DIR = value;
		}
	}

	private static final boolean isTrue(String value) {
		// Only the exact text "true" or "1" counts; "TRUE" or "yes" give false.
		return value.equals("true") || value.equals("1");
	}

	/************************ 表格 ************************/

	/**
	 * 读一个表格文件，每页一个 AllUseData(其中每行一个 AllUseData)；文件不存在时返回null。
	 * 单元格有误时抛出 IllegalArgumentException，消息里写明表格名、页、行、列。
	 */
	public static final AllUseData[] getExcelData(byte fileType, String name) {
		// Only assets files get the EXCEL_PATH prefix, and the .xls suffix is added unless it is
		// already there, so "a" and "a.xls" read the same file.
		String fileName = (fileType == BaseConstants.FILE_TYPE_IN_APK ? BaseConstants.Path.EXCEL_PATH : "") + name
				+ (name.endsWith(BaseConstants.FileName.EXCEL_NAME) ? "" : BaseConstants.FileName.EXCEL_NAME);
		InputStream is = FileUtil.readFile(fileType, fileName);
		if (is == null) {
			return null;
		}
		Workbook book = null;
		try {
			WorkbookSettings settings = new WorkbookSettings();
			// jxl is told to skip its forced garbage collection while loading and to print no
			// warnings.
			settings.setGCDisabled(true);
			settings.setSuppressWarnings(true);
			book = Workbook.getWorkbook(is, settings);
			AllUseData[] pages = new AllUseData[book.getNumberOfSheets()];
			for (int i = 0; i < pages.length; i++) {
				pages[i] = getSheetData(fileName, i, book.getSheet(i));
			}
			return pages;
		} catch (IllegalArgumentException e) {
			// Cell errors already carry the sheet, row and column, so they pass through unchanged;
			// any other failure is wrapped with the file name.
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(EXCEL_ERROR + fileName + " 出错: " + e, e);
		} finally {
			// The workbook and the stream are closed whether parsing succeeded or not.
			if (book != null) {
				book.close();
			}
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/** 同 getExcelData(fileType, name)，读过的表格存在 list 里，再次读取时直接返回 */
	public static final AllUseData[] getExcelData(byte fileType, HashMap<String, AllUseData[]> list, String name) {
		// containsKey is checked rather than a null result, so a missing file cached as null is
		// not looked up again.
		if (list.containsKey(name)) {
			return list.get(name);
		}
		AllUseData[] pages = getExcelData(fileType, name);
		list.put(name, pages);
		return pages;
	}

	private static final AllUseData getSheetData(String fileName, int page, Sheet sheet) {
		int startCol = BaseConstants.Excel.EXCEL_START_COLS;
		// Columns are counted from EXCEL_START_COLS until the first empty type name in row 1, and
		// a sheet with one row or none yields no columns.
		int cols = startCol;
		// 列到类型名为空为止
		while (cols < sheet.getColumns() && sheet.getRows() > 1
				&& sheet.getCell(cols, 1).getContents().trim().length() > 0) {
			cols++;
		}
		byte[] types = new byte[cols - startCol];
		for (int c = 0; c < types.length; c++) {
			String typeName = sheet.getCell(c + startCol, 1).getContents().trim();
			// -128 marks a type name not yet matched; each name is checked against both
			// DATA_TYPE_NAMES and DATA_NAMES at the same index.
			types[c] = -128;
			for (int k = 0; k < BaseConstants.BaseConfig.DATA_TYPE.length; k++) {
				if (typeName.equals(BaseConstants.BaseConfig.DATA_TYPE_NAMES[k])
						|| typeName.equals(BaseConstants.BaseConfig.DATA_NAMES[k])) {
					types[c] = BaseConstants.BaseConfig.DATA_TYPE[k];
					break;
				}
			}
			if (types[c] == -128) {
				throw new IllegalArgumentException(EXCEL_ERROR + fileName + " 第 " + page + " 页(" + sheet.getName()
						+ ") 第 " + (c + startCol) + " 列的类型名 \"" + typeName + "\" 无法识别");
			}
		}

		int startRow = BaseConstants.Excel.EXCEL_START_ROWS;
		// Rows before EXCEL_START_ROWS are headers, and a sheet shorter than that gives an empty
		// page rather than a negative size.
		int rows = Math.max(sheet.getRows() - startRow, 0);
		byte[] pageTypes = new byte[rows];
		Object[] pageData = new Object[rows];
		for (int r = 0; r < rows; r++) {
			// Each page entry is a nested AllUseData, one per sheet row.
			pageTypes[r] = BaseConstants.Excel.DATA_TYPE_ALL_DATA;
			Object[] rowData = new Object[types.length];
			for (int c = 0; c < types.length; c++) {
				String text = getCellText(sheet, c + startCol, r + startRow);
				try {
					// An empty cell stores null rather than a parsed zero.
					rowData[c] = text.length() == 0 ? null : parseCell(types[c], text);
				} catch (RuntimeException e) {
					// The message gives the file, page, sheet name, row, column and cell text,
					// with row and column counted from 0.
					throw new IllegalArgumentException(EXCEL_ERROR + fileName + " 第 " + page + " 页(" + sheet.getName()
							+ ") 第 " + (r + startRow) + " 行 第 " + (c + startCol) + " 列 \"" + text + "\" 出错: " + e, e);
				}
			}
			AllUseData row = new AllUseData();
			// All rows of a sheet share the same types array.
			row.setDataType(types);
			row.setData(rowData);
			pageData[r] = row;
		}
		AllUseData data = new AllUseData();
		data.setDataType(pageTypes);
		data.setData(pageData);
		return data;
	}

	/** 单元格文字；数字单元格取其数值(整数不带小数点) */
	private static final String getCellText(Sheet sheet, int col, int row) {
		// Columns beyond the sheet's width read as empty.
		if (col >= sheet.getColumns()) {
			return "";
		}
		Cell cell = sheet.getCell(col, row);
		if (cell instanceof NumberCell) {
			double value = ((NumberCell) cell).getValue();
			// Whole numbers below 1e15 are written without ".0" so integer columns parse: 3.0
			// gives "3" and 2.5 gives "2.5".
			return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value) : Double.toString(value);
		}
		return cell.getContents().trim();
	}

	/** 按类型解析一个单元格，A/B/C 各变体按其基本类型解析 */
	private static final Object parseCell(byte type, String text) {
		// Each A, B or C variant listed here is parsed exactly like its base type.
		switch (type) {
		case BaseConstants.Excel.DATA_TYPE_SHORT_A:
		case BaseConstants.Excel.DATA_TYPE_SHORT_C:
			type = BaseConstants.Excel.DATA_TYPE_SHORT;
			break;
		case BaseConstants.Excel.DATA_TYPE_INT_A:
		case BaseConstants.Excel.DATA_TYPE_INT_C:
			type = BaseConstants.Excel.DATA_TYPE_INT;
			break;
		case BaseConstants.Excel.DATA_TYPE_FLOAT_A:
			type = BaseConstants.Excel.DATA_TYPE_FLOAT;
			break;
		case BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_A:
		case BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_B:
		case BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_C:
			type = BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY;
			break;
		case BaseConstants.Excel.DATA_TYPE_FLOAT_ARRAY_A:
		case BaseConstants.Excel.DATA_TYPE_FLOAT_ARRAY_B:
		case BaseConstants.Excel.DATA_TYPE_FLOAT_ARRAY_C:
			type = BaseConstants.Excel.DATA_TYPE_FLOAT_ARRAY;
			break;
		case BaseConstants.Excel.DATA_TYPE_INT_ARRAY_C:
			type = BaseConstants.Excel.DATA_TYPE_INT_ARRAY;
			break;
		case BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_2_A:
		case BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_2_B:
		case BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_2_C:
			type = BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_2;
			break;
		case BaseConstants.Excel.DATA_TYPE_FLOAT_ARRAY_2_A:
		case BaseConstants.Excel.DATA_TYPE_FLOAT_ARRAY_2_B:
		case BaseConstants.Excel.DATA_TYPE_FLOAT_ARRAY_2_C:
			type = BaseConstants.Excel.DATA_TYPE_FLOAT_ARRAY_2;
			break;
		case BaseConstants.Excel.DATA_TYPE_INT_ARRAY_2_C:
			type = BaseConstants.Excel.DATA_TYPE_INT_ARRAY_2;
			break;
		case BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_3_C:
			type = BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_3;
			break;
		case BaseConstants.Excel.DATA_TYPE_INT_ARRAY_3_C:
			type = BaseConstants.Excel.DATA_TYPE_INT_ARRAY_3;
			break;
		}
		// 类型码：个位为基本类型，十位为维数
		return parseArray(type % 10, type / 10, text);
	}

	private static final Object parseArray(int baseType, int dims, String text) {
		if (dims == 0) {
			return parseValue(baseType, text);
		}
		String[] items;
		if (dims == 1) {
			// One dimension splits on SEPARATED_ARRAY; two and three dimensions take bracketed
			// groups, and each group is parsed one dimension lower.
			items = split(text, BaseConstants.BaseConfig.SEPARATED_ARRAY);
		} else {
			String start = dims == 2 ? BaseConstants.BaseConfig.ARRAY_2_START : BaseConstants.BaseConfig.ARRAY_3_START;
			String end = dims == 2 ? BaseConstants.BaseConfig.ARRAY_2_END : BaseConstants.BaseConfig.ARRAY_3_END;
			items = getBracketItems(text, start, end);
		}
		Object array;
		// The element array is chosen by recombining dims and base type into a type code, so a
		// code with no array form throws here.
		switch (dims * 10 + baseType) {
		case BaseConstants.Excel.DATA_TYPE_BYTE_ARRAY:
			array = new byte[items.length];
			break;
		case BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY:
			array = new short[items.length];
			break;
		case BaseConstants.Excel.DATA_TYPE_INT_ARRAY:
			array = new int[items.length];
			break;
		case BaseConstants.Excel.DATA_TYPE_FLOAT_ARRAY:
			array = new float[items.length];
			break;
		case BaseConstants.Excel.DATA_TYPE_BYTE_ARRAY_2:
			array = new byte[items.length][];
			break;
		case BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_2:
			array = new short[items.length][];
			break;
		case BaseConstants.Excel.DATA_TYPE_INT_ARRAY_2:
			array = new int[items.length][];
			break;
		case BaseConstants.Excel.DATA_TYPE_FLOAT_ARRAY_2:
			array = new float[items.length][];
			break;
		case BaseConstants.Excel.DATA_TYPE_SHORT_ARRAY_3:
			array = new short[items.length][][];
			break;
		case BaseConstants.Excel.DATA_TYPE_INT_ARRAY_3:
			array = new int[items.length][][];
			break;
		default:
			throw new IllegalArgumentException("unknown data type " + (dims * 10 + baseType));
		}
		for (int i = 0; i < items.length; i++) {
			// Items are trimmed before parsing, so "1; 2" reads as 1 and 2.
			String item = items[i].trim();
			// 二、三维里的空括号为null
			java.lang.reflect.Array.set(array, i, item.length() == 0 && dims > 1 ? null : parseArray(baseType, dims - 1, item));
		}
		return array;
	}

	/** "[1;2][3]" 取出 "1;2","3"；没有括号时整段为一项 */
	private static final String[] getBracketItems(String text, String start, String end) {
		// Text that does not start with the open mark is a single item, so a two-dimensional cell
		// "1;2" becomes one row.
		if (!text.startsWith(start)) {
			return new String[] { text };
		}
		ArrayList<String> items = new ArrayList<String>();
		int index = 0;
		while (index < text.length()) {
			if (!text.startsWith(start, index)) {
				throw new IllegalArgumentException("expected " + start + " at " + index);
			}
			// Groups do not nest: the first close mark after the open mark ends the group, so the
			// three-dimensional marks must differ from the two-dimensional ones.
			int close = text.indexOf(end, index + start.length());
			if (close < 0) {
				throw new IllegalArgumentException("missing " + end);
			}
			items.add(text.substring(index + start.length(), close));
			index = close + end.length();
			// Whitespace between groups is skipped; any other character there fails the next start
			// check.
			while (index < text.length() && text.charAt(index) <= ' ') {
				index++;
			}
		}
		return items.toArray(new String[items.size()]);
	}

	private static final Object parseValue(int baseType, String text) {
		switch (baseType) {
		case BaseConstants.Excel.DATA_TYPE_STRING:
			return text;
		case BaseConstants.Excel.DATA_TYPE_BYTE:
			// Byte and short accept decimal only; only int accepts a 0x prefix.
			return Byte.parseByte(text.trim());
		case BaseConstants.Excel.DATA_TYPE_SHORT:
			return Short.parseShort(text.trim());
		case BaseConstants.Excel.DATA_TYPE_INT: {
			// 颜色可写成 0xAARRGGBB
			String t = text.trim();
			boolean minus = t.startsWith("-");
			// The sign is removed first, so "-0x10" parses as -16.
			String digits = minus ? t.substring(1) : t;
			long value = digits.startsWith("0x") || digits.startsWith("0X") ? Long.parseLong(digits.substring(2), 16)
					: Long.parseLong(digits);
			value = minus ? -value : value;
			// Values up to 0xffffffff are allowed and wrap when cast, so 0xFF000000 becomes a
			// negative int with the same bits; anything larger, or below Integer.MIN_VALUE,
			// throws.
			if (value < Integer.MIN_VALUE || value > 0xffffffffL) {
				throw new NumberFormatException("out of int range: " + text);
			}
			return (int) value;
		}
		case BaseConstants.Excel.DATA_TYPE_FLOAT:
			return Float.parseFloat(text.trim());
		default:
			throw new IllegalArgumentException("unknown data type " + baseType);
		}
	}

	/************************ 编号 ************************/

	/** SD_DIS 以下为apk内的数据(文件类型0)，以上为外存数据(文件类型 SD_ACTIVE_NORMAL + 1) */
	public static final byte getFileType(int id) {
		return getFileType(id, BaseConstants.SD_ACTIVE_NORMAL);
	}

	/** 外存数据的文件类型为 sdType + 1 */
	public static final byte getFileType(int id, byte sdType) {
		return id >= BaseConstants.BaseConfig.SD_DIS ? (byte) (sdType + 1) : BaseConstants.FILE_TYPE_IN_APK;
	}

	/** 去掉外存编号的偏移，多次调用结果相同 */
	public static final short exchangePageId(short id) {
		return id >= BaseConstants.BaseConfig.SD_DIS ? (short) (id - BaseConstants.BaseConfig.SD_DIS) : id;
	}

	/** 注册表里的一页数据，页不存在时为null */
	public static final AllUseData getData(int page) {
		// A negative page means no page and returns null without asking the controller.
		if (page < 0) {
			return null;
		}
		ExcelData data = mCtrl.getMainRegistryData(page);
		return data == null ? null : data.getPageData();
	}

	/** 注册表里一页的一行，同时增加一个使用者 */
	public static final AllUseData getData(int page, int row) {
		ExcelData data = mCtrl.getMainRegistryData(page);
		// Each call adds a user, so every getData(page, row) needs a matching delData(page) to
		// release the page.
		data.addUser();
		return data.getPageData().getAllUseData(row);
	}

	/** 减少一个使用者 */
	public static final void delData(int page) {
		if (page >= 0) {
			mCtrl.getMainRegistryData(page).delUser();
		}
	}

	/************************ 事件和对象 ************************/

	public static final int doEvent(BaseObj owner, BaseEvent event) {
		return event == null ? BaseConstants.ReturnType.RETURN_NONE : event.doEvent(owner);
	}

	/** 依次执行事件，流程值 >= RETURN_OBJ_AFTER_LOGIC 时中断并返回，否则返回最大的流程值 */
	public static final int doEvent(BaseObj owner, BaseEvent[] events) {
		int result = BaseConstants.ReturnType.RETURN_NONE;
		if (events == null) {
			return result;
		}
		for (int i = 0; i < events.length; i++) {
			if (events[i] != null) {
				int flow = events[i].doEvent(owner);
				if (flow >= BaseConstants.ReturnType.RETURN_OBJ_AFTER_LOGIC) {
					return flow;
				}
				if (flow > result) {
					result = flow;
				}
			}
		}
		return result;
	}

	/**
	 * 按关系取对象，params[start] 为关系(RelationObj)：-1根窗口，0自身，1父对象(其后为层数，缺省1)，2子对象(其后为序号)，
	 * 3来源，4依赖(其后为序号)，5目标(其后为序号)，6碰撞，7按查找id(其后为取值参数，同 getValue)。
	 */
	public static final BaseObj getRelationObj(BaseObj obj, int start, int[] params) {
		switch (params[start]) {
		case BaseConstants.RelationObj.ROOT_OBJ:
			// ROOT_OBJ ignores obj and returns the surface view's root window.
			return getSurfaceView().getRootWindow();
		case BaseConstants.RelationObj.SELF:
			return obj;
		case BaseConstants.RelationObj.PARENT_OBJ: {
			// The level count is optional and defaults to 1; the walk stops at a null parent, so
			// too many levels give null.
			int levels = params.length > start + 1 ? params[start + 1] : 1;
			BaseObj dest = obj;
			for (int i = 0; i < levels && dest != null; i++) {
				dest = dest.getParrent();
			}
			return dest;
		}
		case BaseConstants.RelationObj.CHILD_OBJ:
			// Relations that take an index read it from the next element, so params must hold it.
			return obj.getChild(params[start + 1]);
		case BaseConstants.RelationObj.RESOURCE_OBJ:
			return obj.getResourceObj();
		case BaseConstants.RelationObj.DEPAND_OBJ:
			return obj.getDepandObj(params[start + 1]);
		case BaseConstants.RelationObj.TARGET_OBJ:
			return obj.getTargetObj(params[start + 1]);
		case BaseConstants.RelationObj.COLLIDE_OBJ:
			return obj.getCollideObj();
		case BaseConstants.RelationObj.FIND_ID_OBJ:
			// The find-id spec starts after the relation code and is passed whole, with its
			// offset, to the surface view.
			return getSurfaceView().getObjByFindId(obj, start + 1, params);
		default:
			return null;
		}
	}

	/**
	 * 取值参数所指的全局数据：{-3, id} 全局int，{-4, id, 下标} 全局int[]，{-5, id} 全局long；其余为null(由 getValue 取值)
	 */
	public static final BaseGameObjData getGameData(BaseObj obj, int[] params) {
		// Specs with fewer than two elements never name global data and give null.
		if (params == null || params.length < 2) {
			return null;
		}
		switch (params[0]) {
		case BaseConstants.ParamType.GLOBAL_INT_PARAM:
			return mCtrl.getGlobalIntData(params[1]);
		case BaseConstants.ParamType.GLOBAL_INT_ARRAY_PARAM:
			return mCtrl.getGlobalIntArrayData(params[1]);
		case BaseConstants.ParamType.GLOBAL_LONG_PARAM:
			return mCtrl.getGlobalLongData(params[1]);
		default:
			return null;
		}
	}

	/** focus[0] 为网络数据id，其后为逐级的参数序号(数组时为下标) */
	public static final Object getFocus(int[] focus) {
		// focus[0] picks the network record, so the walk starts at element 1.
		return getFocus(mCtrl.getNetBaseData(focus[0]), focus, 1);
	}

	/** 从 data 起逐级取参数，数组时按下标取元素 */
	public static final Object getFocus(NetworkBaseData data, int[] focus) {
		return getFocus(data, focus, 0);
	}

	private static final Object getFocus(NetworkBaseData data, int[] focus, int start) {
		Object dest = data;
		// Each element goes down one level: an array is indexed and a record gives its parameter.
		// A null at any level ends the walk and returns null.
		for (int i = start; i < focus.length && dest != null; i++) {
			if (dest instanceof NetworkBaseData[]) {
				dest = ((NetworkBaseData[]) dest)[focus[i]];
			} else {
				dest = ((NetworkBaseData) dest).getParam(focus[i]);
			}
		}
		return dest;
	}

	/**
	 * 返回第一组全部条件都成立的组序号，没有时为-128。第i组第j个条件：value 与 getValue(values[i][j]) 按
	 * types[i][j](CaculateAbout)比较。
	 */
	public static final int getBingleIndex(BaseObj obj, int value, byte[][] types, int[][][] values) {
		for (int i = 0; i < types.length; i++) {
			// A null group never matches, while a group with no conditions matches at once because
			// isOk stays true.
			boolean isOk = types[i] != null;
			for (int j = 0; isOk && j < types[i].length; j++) {
				// Having isOk in the loop test stops at the first failing condition, so later
				// values are not computed.
				isOk = compare(value, types[i][j], mCtrl.getValue(obj, values[i][j]));
			}
			if (isOk) {
				return i;
			}
		}
		return -128;
	}

	private static final boolean compare(int value, byte flag, int dest) {
		switch (flag) {
		case BaseConstants.CaculateAbout.FLAG_EQUALS:
			return value == dest;
		case BaseConstants.CaculateAbout.FLAG_SMALLER:
			return value < dest;
		case BaseConstants.CaculateAbout.FLAG_SMALLER_AND_EQUALS:
			return value <= dest;
		case BaseConstants.CaculateAbout.FLAG_BIGGER:
			return value > dest;
		case BaseConstants.CaculateAbout.FLAG_BIGGER_AND_EQUALS:
			return value >= dest;
		case BaseConstants.CaculateAbout.FLAG_NOT_EQAULS:
			return value != dest;
		default:
			// An unknown comparison flag counts as not met.
			return false;
		}
	}

	/** 按 SearchType 筛选目标，两个列表同步删减：ON_FIRST 只留第一个，ON_NEAR_X 只留x最近的，ON_ALL 全留 */
	public static final void searchTargetFromList(BaseObj obj, byte searchType, ArrayList<BaseObj> list,
			ArrayList<int[]> areaList) {
		// There is nothing to filter with fewer than two candidates, and ON_ALL keeps everything.
		if (list == null || list.size() < 2 || searchType == BaseConstants.SearchType.ON_ALL) {
			return;
		}
		int keep = 0;
		if (searchType == BaseConstants.SearchType.ON_NEAR_X) {
			for (int i = 1; i < list.size(); i++) {
				// Strict < keeps the earlier candidate on a tie, and any search type other than
				// ON_NEAR_X keeps index 0.
				if (Math.abs(list.get(i).getX() - obj.getX()) < Math.abs(list.get(keep).getX() - obj.getX())) {
					keep = i;
				}
			}
		}
		BaseObj target = list.get(keep);
		int[] area = areaList.get(keep);
		// Both lists are rebuilt with the one kept entry, so index i of list still pairs with
		// index i of areaList.
		list.clear();
		areaList.clear();
		list.add(target);
		areaList.add(area);
	}

	/** 两个矩形的相交区域 {x, y, w, h}，不相交时为null */
	public static final int[] getCollideArea(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		int left = Math.max(x1, x2);
		int top = Math.max(y1, y2);
		int right = Math.min(x1 + w1, x2 + w2);
		int bottom = Math.min(y1 + h1, y2 + h2);
		// Touching edges do not count: 0,0,10,10 and 10,0,5,5 give right 10 equal to left 10, so
		// the result is null.
		if (right <= left || bottom <= top) {
			return null;
		}
		return new int[] { left, top, right - left, bottom - top };
	}

	public static final boolean isCircleTouch(int x1, int y1, short r1, int x2, int y2, short r2) {
		// long keeps the squared sums from overflowing int, and circles whose centre distance
		// equals r1 + r2 count as touching.
		long dx = x1 - x2;
		long dy = y1 - y2;
		long r = r1 + r2;
		return dx * dx + dy * dy <= r * r;
	}

	public static final void addToArrayList(ArrayList<BaseObj> list, BaseObj obj) {
		list.add(obj);
	}

	public static final void addToIntAreaList(ArrayList<int[]> list, int[] area) {
		list.add(area);
	}

	/************************ 绘制 ************************/

	/** 一组绘制的显示区域的最左边 */
	public static final int getDrawListLeft(BaseDraw[] draws) {
		int left = Integer.MAX_VALUE;
		if (draws != null) {
			for (int i = 0; i < draws.length; i++) {
				if (draws[i] != null) {
					left = Math.min(left, draws[i].getViewX());
				}
			}
		}
		// With no non-null draws, the sentinel is replaced by 0.
		return left == Integer.MAX_VALUE ? 0 : left;
	}

	public static final int getDrawListTop(BaseDraw[] draws) {
		int top = Integer.MAX_VALUE;
		if (draws != null) {
			for (int i = 0; i < draws.length; i++) {
				if (draws[i] != null) {
					top = Math.min(top, draws[i].getViewY());
				}
			}
		}
		return top == Integer.MAX_VALUE ? 0 : top;
	}

	/** 一组绘制的显示区域合起来的宽度 */
	public static final int getViewW(BaseDraw[] draws) {
		int right = Integer.MIN_VALUE;
		if (draws != null) {
			for (int i = 0; i < draws.length; i++) {
				if (draws[i] != null) {
					right = Math.max(right, draws[i].getViewX() + draws[i].getW());
				}
			}
		}
		// The width runs from the leftmost left edge to the rightmost right edge: draws at x 10
		// with width 20 and at x 40 with width 5 give 45 - 10 = 35.
		return right == Integer.MIN_VALUE ? 0 : right - getDrawListLeft(draws);
	}

	public static final int getViewH(BaseDraw[] draws) {
		int bottom = Integer.MIN_VALUE;
		if (draws != null) {
			for (int i = 0; i < draws.length; i++) {
				if (draws[i] != null) {
					bottom = Math.max(bottom, draws[i].getViewY() + draws[i].getH());
				}
			}
		}
		return bottom == Integer.MIN_VALUE ? 0 : bottom - getDrawListTop(draws);
	}

	public static final boolean needRefreshDraw(BaseDraw draw) {
		return draw != null;
	}

	/** 把颜色的透明度换成 alpha */
	public static final int exchangeColorAlpha(int alpha, int color) {
		// alpha is shifted into the top byte and the old alpha is dropped, so it should be 0 to
		// 255: alpha 128 with 0xFF336699 gives 0x80336699.
		return (alpha << 24) | (color & 0xffffff);
	}

	/** 没有透明通道的颜色加上不透明 */
	public static final int addColorAlpha(int color) {
		// A colour whose top byte is 0 is read as opaque RGB, so 0x336699 becomes 0xFF336699; any
		// other colour is returned unchanged.
		return (color >>> 24) == 0 ? color | 0xff000000 : color;
	}

	/************************ 文字 ************************/

	/** 按分隔符分割，空文字得到空数组 */
	public static final String[] split(String text, String sign) {
		ArrayList<String> list = new ArrayList<String>();
		// Empty text gives an empty array; otherwise there is one more piece than separators, so
		// with ";" the text "a;;b" gives "a", "", "b" and "a;" ends with "".
		if (text.length() > 0) {
			int start = 0;
			int index;
			while ((index = text.indexOf(sign, start)) >= 0) {
				list.add(text.substring(start, index));
				start = index + sign.length();
			}
			list.add(text.substring(start));
		}
		return list.toArray(new String[list.size()]);
	}

	/** 按错误画面的字体把文字折成不超过 width 像素宽的行 */
	public static final String[] splitString(String text, int width) {
		// A separate MyGraphics is used only to measure text at the error size, apart from any
		// canvas.
		MyGraphics g = new MyGraphics();
		g.initErrorTxtSize();
		ArrayList<String> lines = new ArrayList<String>();
		String[] paragraphs = split(text, BaseConstants.BaseConfig.NEW_LINE_STR);
		for (int i = 0; i < paragraphs.length; i++) {
			String line = paragraphs[i];
			int start = 0;
			for (int end = 1; end <= line.length(); end++) {
				// Characters are added one at a time. When the piece grows wider than width it is
				// cut before the last character, and a single character is always kept even if it
				// alone is too wide.
				if (end - start > 1 && g.getStringWidth(line.substring(start, end)) > width) {
					lines.add(line.substring(start, end - 1));
					start = end - 1;
				}
			}
			// The rest of each paragraph is always added, so an empty paragraph gives an empty
			// line.
			lines.add(line.substring(start));
		}
		return lines.toArray(new String[lines.size()]);
	}

	/** 错误信息：说明，异常，原因和调用位置 */
	public static final ArrayList<String> contactErrorStr(String message, Exception e) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(message);
		Throwable t = e;
		while (t != null) {
			list.add(t == e ? t.toString() : "Caused by: " + t);
			StackTraceElement[] trace = t.getStackTrace();
			// Each exception in the cause chain adds its text and at most its first five stack
			// frames.
			for (int i = 0; i < trace.length && i < 5; i++) {
				list.add("  at " + trace[i]);
			}
			// A cause equal to itself ends the chain.
			t = t.getCause() == t ? null : t.getCause();
		}
		printError(list.toString());
		return list;
	}

	public static final void println(String str) {
		// Plain and warning output is muted in final mode.
		if (!BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE) {
			System.out.println(BaseConstants.PRINT_SIGN + str);
		}
	}

	public static final void printWarning(String str) {
		if (!BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE) {
			System.out.println(BaseConstants.PRINT_WARNING + str);
		}
	}

	public static final void printError(String str) {
		// Errors go to standard error in every mode.
		System.err.println(BaseConstants.PRINT_ERROR + str);
	}

	/************************ 测试和帧时间 ************************/

	/** 有测试控制器时，画出测试信息 */
	public static final void drawTest(MyGraphics g) {
		if (mTestCtrl != null) {
			mTestCtrl.draw(g);
		}
	}

	/** 进入慢速前的帧间隔 */
	public static final int getPreFrameTime() {
		// Without a test controller, the configured default frame time is used.
		return mTestCtrl == null ? mDefaultFrameTime : mTestCtrl.getPreFrameTime();
	}

	/** 记下当前帧间隔，慢速结束时恢复 */
	public static final void refreshPreFrameTime() {
		if (mTestCtrl != null) {
			// The surface view's current frame time is stored as the one to restore; nothing
			// happens without a test controller.
			mTestCtrl.setPreFrameTime(getSurfaceView().getFrameTime());
		}
	}

	/** 测试表格配置的慢速帧间隔，没有时为0 */
	public static final int getSlowTime() {
		return mTestCtrl == null ? 0 : mTestCtrl.getSlowTime();
	}

	public static final void onDestroy() {
		// The controller is destroyed and dropped, while the activity and network state are kept.
		if (mCtrl != null) {
			mCtrl.onDestroy();
			mCtrl = null;
		}
		mTestCtrl = null;
	}
}
