/*
 * Stores an object found by relation into one slot of the object's target list.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;

/**
 * 设置对象的目标对象：由关系找到的对象放入目标列表的某个位置（找不到时清空该位置）
 */
public class EventSetTarget extends BaseEvent {
	private short mTargetIndex;
	private int[][] mRelationParams;

	public EventSetTarget(short pageId, short rowId) {
		super(ClassId.EVENT_SET_TARGET, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mTargetIndex = data.getShort(idx++);
		mRelationParams = data.getIntArray2(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		// There is no null check: whatever the relation returns, including null, goes into the
		// slot.
		obj.setTargetObj(mTargetIndex, getRelationObj(obj, mRelationParams));
		return mReturnValue;
	}
}
