/*
 * Sets or adds base parameters on a related object, one entry at a time, with each value computed
 * from the source object. The protected constructor and setParam let a subclass reuse the same row
 * layout while writing elsewhere.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.SetOrAdd;
import base.platform.tools.Tools;

/**
 * 设置或增加相关对象的基本参数（ObjBaseParams 下标），值按源对象计算
 */
public class EventSetBaseParam extends BaseEvent {
	private int[][] mRelationParams;
	private byte[] mSetType;				// SetOrAdd
	private short[] mParamIndex;
	private int[][] mParam;

	public EventSetBaseParam(short pageId, short rowId) {
		this(ClassId.EVENT_SET_BASE_PARAM, pageId, rowId);
	}

	protected EventSetBaseParam(short classId, short pageId, short rowId) {
		super(classId, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mRelationParams = data.getIntArray2(idx++);
		mSetType = data.getByteArray(idx++);
		mParamIndex = data.getShortArray(idx++);
		mParam = data.getIntArray2(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		BaseObj destObj = getRelationObj(obj, mRelationParams);
		if (destObj != null) {
			// mSetType's length drives the loop, so mParamIndex and mParam need at least as many
			// entries; a type equal to SetOrAdd.ADD adds, and any other value sets.
			for (int i = 0; i < mSetType.length; i++) {
				setParam(destObj, mParamIndex[i], Tools.getCtrl().getValue(obj, mParam[i]), mSetType[i] == SetOrAdd.ADD);
			}
		}
		return mReturnValue;
	}

	/**
	 * EventSetExtendsParam overrides this to write into extends params instead of base params.
	 */
	protected void setParam(BaseObj destObj, int index, int value, boolean add) {
		if (add) {
			destObj.addBaseParam(index, value);
		} else {
			destObj.setBaseParam(index, value);
		}
	}
}
