/*
 * Bundles that give an owner one or more objects chosen by a page-and-row pair. Subclasses fill
 * the lookup table and the default pair during init. getBingleIndex searches the table by its
 * first column, and getBoundleObj asks the global controller either to create the default object
 * or to fetch it.
 */
package base.obj.boundle;

import base.obj.BaseElement;
import base.obj.BaseObj;
import base.platform.tools.Tools;

import java.util.ArrayList;

/**
 * 对象包的基类：按参数表给出一个或一组对象。mParam 每行 {判定值, 对象页, 对象行}，
 * 找不到判定值时用 mDefaultObjPageAndId {对象页, 对象行}。
 */
public abstract class BaseBoundle extends BaseElement {

	protected BaseObj mParrent;
	protected int[][] mParam;
	protected short[] mDefaultObjPageAndId;

	public BaseBoundle(BaseObj parent, short classId, short pageId, short rowId) {
		super(classId, pageId, rowId);
		mParrent = parent;
	}

	protected final void initParam(int[][] param) {
		mParam = param;
	}

	protected final void initDefaultObjParam(short[] pageAndId) {
		mDefaultObjPageAndId = pageAndId;
	}

	/** @return mParam 中判定值等于 value 的行号，没有时为 -1 */
	protected final int getBingleIndex(int value) {
		if (mParam != null) {
			for (int i = 0; i < mParam.length; i++) {
				// Null rows are skipped. The first row whose first column equals value wins, so a
				// duplicate value in a later row is never reached.
				if (mParam[i] != null && mParam[i][0] == value) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 给出一个对象，默认为 mDefaultObjPageAndId 所指的对象
	 * @param needCreate true 时新建，false 时先从休眠缓冲区取
	 */
	public BaseObj getBoundleObj(boolean needCreate) {
		return needCreate ? Tools.getCtrl().createObj(mParrent, mDefaultObjPageAndId)
				: Tools.getCtrl().getObj(mParrent, mDefaultObjPageAndId);
	}

	/** 给出一组对象，默认只有 getBoundleObj 给出的一个 */
	public ArrayList<BaseObj> getBoundleObjList(boolean needCreate) {
		ArrayList<BaseObj> result = new ArrayList<BaseObj>();
		result.add(getBoundleObj(needCreate));
		return result;
	}

	@Override
	public void onDestroy() {
		mParrent = null;
		super.onDestroy();
	}
}
