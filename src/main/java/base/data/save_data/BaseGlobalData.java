/*
 * Base for one named saved value. The class id is passed as both class and page id. The class
 * keeps a lazily created list of bound objects that subclasses notify through refreshViewList when
 * their value changes.
 */
package base.data.save_data;

import base.data.BaseGameObjData;
import base.obj.BaseObj;

import java.util.ArrayList;

/**
 * 存档的数据
 */

public class BaseGlobalData extends BaseGameObjData {
	protected String mName;
	private ArrayList<BaseObj> mObjList;

	public BaseGlobalData(short classId, short rowId, String name) {
		super(classId, classId, rowId);
		mName = name;
	}

	public final String getName() {
		return mName;
	}

	public final void addBoundler(BaseObj obj) {
		if (mObjList == null) {
			mObjList = new ArrayList<BaseObj>();
		}

		// Duplicates are rejected by identity (==), while removeBoundler relies on
		// ArrayList.remove, which matches by equals.
		for (int i = 0; i < mObjList.size(); i++) {
			if (mObjList.get(i) == obj) {
				return;
			}
		}
		mObjList.add(obj);
	}

	public final void removeBoundler(BaseObj obj) {
		if (mObjList != null) {
			mObjList.remove(obj);
		}
	}

	protected final void refreshViewList() {
		if (mObjList != null) {
			for (int i = 0; i < mObjList.size(); i++) {
			}
		}
	}

	/**
	 * Clears and drops the bound list, so any later addBoundler call starts a new empty list.
	 */
	public void onDestroy() {
		mName = null;

		if (mObjList != null) {
			mObjList.clear();
			mObjList = null;
		}
	}
}
