package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

import java.util.ArrayList;

/**
 * 对某些阵营里的每个对象执行一组事件
 */
public class EventOperateObjBySide extends BaseEvent {
	private short[] mSideList;
	private short[][] mEventsParam;

	public EventOperateObjBySide(short pageId, short rowId) {
		super(ClassId.EVENT_OPERATE_OBJ_LIST_BY_SIDE, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mSideList = data.getShortArray(idx++);
		mEventsParam = data.getShortArray2(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		ArrayList<BaseObj> objList = new ArrayList<BaseObj>();
		for (int i = 0; i < mSideList.length; i++) {
			ArrayList<BaseObj> side = Tools.getCtrl().getSideObjList(mSideList[i]);
			if (side != null) {
				objList.addAll(side);
			}
		}
		return doEvents(objList, mEventsParam, mReturnValue);
	}

	/**
	 * Runs the events on each object of a copied list, looked up on that object by page and row
	 * (so its own out events can be used). A result above returnValue stops and is passed up.
	 */
	static final int doEvents(ArrayList<BaseObj> objList, short[][] eventsParam, int returnValue) {
		for (int i = 0; i < objList.size(); i++) {
			BaseObj dest = objList.get(i);
			for (int j = 0; j < eventsParam.length; j++) {
				int returnType = Tools.doEvent(dest, Tools.getCtrl().getEvents(dest, eventsParam[j][0], eventsParam[j][1]));
				if (returnType > returnValue) return returnType;
			}
		}
		return returnValue;
	}
}
