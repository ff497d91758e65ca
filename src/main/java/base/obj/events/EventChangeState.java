/*
 * Switches the acting object to a state whose number is read through the controller's value keys.
 * It returns whichever is larger: the flow value from the state change or the configured one.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 切换对象的当前状态（旧状态结束，新状态开始），返回新状态首事件的流程号
 */
public class EventChangeState extends BaseEvent {
	private int[] mStateParam;				// 状态序号

	public EventChangeState(short pageId, short rowId) {
		super(ClassId.EVENT_CHANGE_STATE, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mStateParam = data.getIntArray(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		int returnType = obj.changeState(Tools.getCtrl().getValue(obj, mStateParam));
		return returnType > mReturnValue ? returnType : mReturnValue;
	}
}
