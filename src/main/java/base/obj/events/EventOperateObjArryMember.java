/*
 * Reaches into the two-dimensional object array held by a related object and runs event groups on
 * one member chosen by row and column. It can then put that member to sleep or delete it. Row and
 * column are computed from the source object's values, while the member's events are looked up on
 * the member itself.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.LiveType;
import base.platform.BaseConstants.ObjOperate;
import base.platform.tools.Tools;

/**
 * 对对象数组（EventInitObjArrayRowCol 建立）中的一个成员执行事件，然后按操作类型使其休眠或销毁并空出位置
 */
public class EventOperateObjArryMember extends BaseEvent {
	private int[][] mRelationParams;		// 找到数组所在的对象
	private int[] mArryRow;
	private int[] mArryList;
	private byte mOperate;					// ObjOperate.SLEEP_OBJ 休眠，DESTROY_OBJ 销毁，其它只执行事件
	private short[][] mMemberEvents;

	public EventOperateObjArryMember(short pageId, short rowId) {
		super(ClassId.EVENT_OPERATE_OBJ_ARRAY_MENBER, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mRelationParams = data.getIntArray2(idx++);
		mArryRow = data.getIntArray(idx++);
		mArryList = data.getIntArray(idx++);
		mOperate = data.getByte(idx++);
		mMemberEvents = data.getShortArray2(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		BaseObj destObj = getRelationObj(obj, mRelationParams);
		// Indices are evaluated against the source object, as EventObjArrayInitMember does.
		int row = Tools.getCtrl().getValue(obj, mArryRow);
		int col = Tools.getCtrl().getValue(obj, mArryList);
		BaseObj[][] objArray = destObj == null ? null : destObj.getObjArray();
		// A missing related object, array or member ends the event with the configured return
		// value; row and column must lie within the array's bounds.
		BaseObj member = objArray == null ? null : objArray[row][col];
		if (member == null) {
			return mReturnValue;
		}
		int returnType = mReturnValue;
		if (mMemberEvents != null) {
			for (int i = 0; i < mMemberEvents.length; i++) {
				int flow = Tools.doEvent(member, Tools.getCtrl().getEvents(member, mMemberEvents[i][0], mMemberEvents[i][1]));
				// Keeps the largest flow among the groups and the configured value; unlike
				// EventOperateObjBySide.doEvents, every group still runs.
				if (flow > returnType) returnType = flow;
			}
		}
		if (mOperate == ObjOperate.SLEEP_OBJ || mOperate == ObjOperate.DESTROY_OBJ) {
			// The slot is cleared before the live type changes, so the array no longer refers to a
			// member that is sleeping or being deleted.
			objArray[row][col] = null;
			member.changeLiveType(mOperate == ObjOperate.SLEEP_OBJ ? LiveType.SLEEP : LiveType.DEL_SELF, false);
		}
		return returnType;
	}
}
