/*
 * Collects one object per relation row, starting from the source object, and runs the same event
 * groups on each one. The run stops as soon as any group returns a flow above the configured
 * value.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

import java.util.ArrayList;

/**
 * 对由关系找到的一组对象（每个关系参数找一个）逐个执行一组事件，如 EventCrossObj 对一个对象所做
 */
public class EventOperateObjListByOutside extends BaseEvent {
	private int[][] mRelationParams;			// 每行从源对象找一个对象
	private short[][] mEventsParam;

	public EventOperateObjListByOutside(short pageId, short rowId) {
		super(ClassId.EVENT_OPERATE_OBJ_LIST_OUTSIDE, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mRelationParams = data.getIntArray2(idx++);
		mEventsParam = data.getShortArray2(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		ArrayList<BaseObj> objList = new ArrayList<BaseObj>();
		for (int i = 0; i < mRelationParams.length; i++) {
			BaseObj dest = Tools.getRelationObj(obj, 0, mRelationParams[i]);
			// A relation that finds nothing is skipped.
			if (dest != null) objList.add(dest);
		}
		// When no relation finds an object, the list is empty and the configured value comes back
		// without any event running.
		return EventOperateObjBySide.doEvents(objList, mEventsParam, mReturnValue);
	}
}
