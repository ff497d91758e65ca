package base;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes workbooks in the layout the engine reads: row 0 titles, row 1 type names, row 2 notes,
 * data from row 3 and column 1. Each sheet is {types, row, row, ...}; a null cell stays empty.
 */
public final class Book {
	private Book() {
	}

	public static File write(File file, Object[][]... sheets) throws Exception {
		file.getParentFile().mkdirs();
		WritableWorkbook book = Workbook.createWorkbook(file);
		for (int s = 0; s < sheets.length; s++) {
			WritableSheet sheet = book.createSheet("page" + s, s);
			Object[] types = sheets[s][0];
			for (int c = 0; c < types.length; c++) {
				sheet.addCell(new Label(c + 1, 0, "c" + c));
				sheet.addCell(new Label(c + 1, 1, String.valueOf(types[c])));
			}
			for (int r = 1; r < sheets[s].length; r++) {
				sheet.addCell(new Label(0, r + 2, "row" + (r - 1)));
				for (int c = 0; c < sheets[s][r].length; c++) {
					if (sheets[s][r][c] != null) {
						sheet.addCell(new Label(c + 1, r + 2, String.valueOf(sheets[s][r][c])));
					}
				}
			}
		}
		book.write();
		book.close();
		return file;
	}

	public static Object[] row(Object... cells) {
		return cells;
	}
}
