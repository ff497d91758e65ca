/*
 * Gives each object its own writable copy of an extra-parameter table row. initAction wraps the
 * incoming data in a new AllUseData, so setValue and addValue on this instance leave the source
 * row's slot array alone. The second constructor builds from another instance by passing that
 * instance's data to init. Every accessor delegates to mData, which stays null until initAction
 * has run.
 */
package base.data;

import base.obj.BaseObj;
import base.platform.BaseConstants;

public class ExtendsParam extends BaseGameObjData {
	private AllUseData mData;
	private BaseObj mParent;

	public ExtendsParam(BaseObj obj, short pageId, short rowId) {
		super(BaseConstants.ClassId.EXTENDS_PARAM, pageId, rowId);

		mParent = obj;
	}

	public ExtendsParam(BaseObj obj, ExtendsParam param) {
		super(BaseConstants.ClassId.EXTENDS_PARAM, param.getPageId(), param.getRowId());

		mParent = obj;

		// 取出源参数里的表数据
		init(param.getData());
	}

	@Override
	public final void initAction(AllUseData auData) {
		// Copying here is what keeps two objects built from the same row from overwriting each
		// other's integer and string slots.
		mData = new AllUseData(auData);
	}

	public final AllUseData getData() {
		return mData;
	}

	// 各种读表的数据
	public final int getInt(int idx) {
		return mData.getInt(idx);
	}

	public final void setValue(int idx, int value) {
		mData.setInt(idx, value);
	}

	/**
	 * Goes through AllUseData.addInt, so an empty slot is treated as -128 before the value is
	 * added.
	 */
	public final void addValue(int idx, int value) {
		mData.addInt(idx, value);
	}

	public final int[] getIntArray(int idx) {
		return mData.getIntArray(idx);
	}

	public final String getString(int idx) {
		return mData.getString(idx);
	}

	public final void setString(int idx, String value) {
		mData.setString(idx, value);
	}

	@Override
	public final void onDestroy() {
		if (mData != null) {
			mData.onDestroy();
			mData = null;
		}
		mParent = null;
	}
}
