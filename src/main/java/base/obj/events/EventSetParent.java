/*
 * Moves an object under a new parent found by relation while keeping its screen position.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;

/**
 * 把对象移到另一个父对象下（保持它在屏幕上的位置），放在子对象列表的某个位置（负数为最后）
 */
public class EventSetParent extends BaseEvent {
	private int[][] mRelationParams;		// 找到新的父对象
	private short mObjIndex;

	public EventSetParent(short pageId, short rowId) {
		super(ClassId.EVENT_SET_PARENT, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mRelationParams = data.getIntArray2(idx++);
		mObjIndex = data.getShort(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		BaseObj parent = getRelationObj(obj, mRelationParams);
		// A missing parent, or the object itself, leaves the object where it is.
		if (parent != null && parent != obj) {
			// The local position becomes the screen position minus the new parent's: an object at
			// screen x 100 under a parent at 30 gets local x 70.
			obj.initXY(obj.getViewX() - parent.getViewX(), obj.getViewY() - parent.getViewY());
			parent.addChilds(mObjIndex, obj);
		}
		return mReturnValue;
	}
}
