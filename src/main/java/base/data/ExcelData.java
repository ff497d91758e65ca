/*
 * Holds one page of table data together with its page id, class id, save type and user count. An
 * entry built from a workbook name has no page until getPageData loads it. Callers track use with
 * addUser and delUser, and clearData then decides from the save type and the count whether to drop
 * the page.
 */
package base.data;

import base.platform.tools.Tools;

/**
 * 注册表里的一项：一页表数据，页id，类id，保存类型和使用者数。
 * 由工作簿名创建的项在第一次取数据时才读入该页，可按保存类型清除后再次读入。
 */
public class ExcelData {
	/** 保存类型0：常驻内存，只有强制清除时才清除 */
	public static final byte SAVE_TYPE_RESIDENT = 0;

	private AllUseData mPageData;
	private short mPageId;
	private short mClassId;
	private byte mSaveType;
	private int mUserNum;
	private short mDis;
	private String mExcelName;

	public ExcelData(AllUseData page, short pageId, short classId, byte saveType) {
		mPageData = page;
		mPageId = pageId;
		mClassId = classId;
		mSaveType = saveType;
	}

	public ExcelData(short dis, String workbookName, short pageId, short classId, byte saveType) {
		mDis = dis;
		mExcelName = workbookName;
		mPageId = pageId;
		mClassId = classId;
		mSaveType = saveType;
	}

	/** 取该页数据，由工作簿名创建的项在第一次取时读入 */
	public final AllUseData getPageData() {
		// mDis chooses the file type through Tools.getFileType, and the page at index mPageId is
		// kept from the workbook's pages. If the load returns null, the entry stays null and the
		// next call tries again.
		if (mPageData == null && mExcelName != null) {
			AllUseData[] pages = Tools.getExcelData(Tools.getFileType(mDis), mExcelName);
			if (pages != null) {
				mPageData = pages[mPageId];
			}
		}
		return mPageData;
	}

	public final short getClassId() {
		return mClassId;
	}

	public final void addUser() {
		mUserNum++;
	}

	public final void delUser() {
		// The count stops at zero, so an extra delUser leaves it at zero.
		if (mUserNum > 0) {
			mUserNum--;
		}
	}

	/**
	 * 按保存类型清除数据：isAbs为true时清除全部能再次读入的数据，否则只清除非常驻且无人使用的数据。
	 * 没有工作簿名的项无法再次读入，保留不清。
	 */
	public final void clearData(boolean isAbs) {
		if (mExcelName == null || mPageData == null) {
			return;
		}
		if (isAbs || (mSaveType != SAVE_TYPE_RESIDENT && mUserNum <= 0)) {
			mPageData = null;
			// The count is reset, so a page read in again later starts with no users.
			mUserNum = 0;
		}
	}
}
