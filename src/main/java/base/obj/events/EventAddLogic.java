/*
 * Looks up each listed logic on the acting object by its page-and-row pair and adds it to that
 * object's current logic list in table order. It then returns the configured flow value unchanged.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;

/**
 * 给对象的当前逻辑列表加入逻辑（加入时即开始）
 */
public class EventAddLogic extends BaseEvent {
	private short[][] mLogicList;			// 逻辑在注册表中的 {页, 行}

	public EventAddLogic(short pageId, short rowId) {
		super(ClassId.EVENT_ADD_LOGIC, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mLogicList = data.getShortArray2(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		for (int i = 0; i < mLogicList.length; i++) {
			obj.addToCurrentLogic(obj.getLogic(mLogicList[i]));
		}
		return mReturnValue;
	}
}
