/*
 * Searches the target sides once for objects whose chosen area overlaps the source object's own
 * area, and lets Tools.searchTargetFromList pick among them. The first object left becomes the
 * collide object, and its overlap rectangle can be saved into the send params. The hit or miss
 * events then run, and the result is the larger of their flow and the configured value.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.area.BaseArea;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

import java.util.ArrayList;

/**
 * 在某些阵营中找一次与自身区域相交的对象（LogicSearchAttackFromSide 每帧所做的），设为碰撞对象，
 * 找到时执行命中事件，否则执行未命中事件
 */
public class EventSearchCollideFromSide extends BaseEvent {
	private short mSelfAreaType;			// 自身区域类型 (AreaType)
	private short[] mTargetSideList;
	private short mTargetAreaType;
	private byte mSearchType;				// 交给 Tools.searchTargetFromList
	private short mSendParamCrossAreaId;	// 相交区域存入的外参位置，负数为不存
	private BaseEvent[] mHitEvents;
	private BaseEvent[] mMissEvents;

	public EventSearchCollideFromSide(short pageId, short rowId) {
		super(ClassId.EVENT_SEARCH_COLLIDE_BY_SIDE, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mSelfAreaType = data.getShort(idx++);
		mTargetSideList = data.getShortArray(idx++);
		mTargetAreaType = data.getShort(idx++);
		mSearchType = data.getByte(idx++);
		mSendParamCrossAreaId = data.getShort(idx++);
		mHitEvents = Tools.getCtrl().getEvents(data.getShortArray2(idx++));
		mMissEvents = Tools.getCtrl().getEvents(data.getShortArray2(idx++));
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		ArrayList<BaseObj> objList = new ArrayList<BaseObj>();
		ArrayList<int[]> areaList = new ArrayList<int[]>();
		BaseArea area = obj.getCurStateAreaByType(mSelfAreaType);
		// With no self area the loop never runs, so the object ends with no collide object and the
		// miss events run.
		for (int i = 0; area != null && i < mTargetSideList.length; i++) {
			ArrayList<BaseObj> side = Tools.getCtrl().getSideObjList(mTargetSideList[i]);
			for (int j = 0; side != null && j < side.size(); j++) {
				BaseObj dest = side.get(j);
				// The source object is skipped, so it never collides with itself even when it
				// belongs to a target side.
				BaseArea destArea = dest == obj ? null : dest.getCurStateAreaByType(mTargetAreaType);
				if (destArea != null) {
					// Screen positions, so objects under different parents compare.
					int[] crossArea = Tools.getCollideArea(obj.getViewX() + area.getLeft(), obj.getViewY() + area.getTop(), area.getW(), area.getH(),
							dest.getViewX() + destArea.getLeft(), dest.getViewY() + destArea.getTop(), destArea.getW(), destArea.getH());
					// The two lists are filled in step, index for index, so each object is paired
					// with its overlap rectangle.
					if (crossArea != null) {
						objList.add(dest);
						areaList.add(crossArea);
					}
				}
			}
		}
		Tools.searchTargetFromList(obj, mSearchType, objList, areaList);
		BaseObj found = objList.size() > 0 ? objList.get(0) : null;
		// Set even when nothing is found, so any earlier collide object is cleared to null.
		obj.setCollideObj(found);
		if (found != null && mSendParamCrossAreaId >= 0) {
			// Saves the overlap stored at the same index as the chosen first object.
			Tools.getCtrl().getSendParams().setIntArrayParam(mSendParamCrossAreaId, areaList.get(0));
		}
		int returnType = Tools.doEvent(obj, found != null ? mHitEvents : mMissEvents);
		return returnType > mReturnValue ? returnType : mReturnValue;
	}
}
