/*
 * Finds a target by following relation keys from the acting object. It collects either all of the
 * target's children or those at the listed slots, then sends each to sleep or self-deletion
 * through changeLiveType. The configured flow value is returned in every case, including when no
 * target is found.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.LiveType;
import base.platform.BaseConstants.ObjOperate;

import java.util.ArrayList;

/**
 * 删除子对象（EventAddChilds 的反操作）：按子对象列表中的位置或全部，使其休眠或销毁
 */
public class EventDelChilds extends BaseEvent {
	private int[][] mRelationParams;		// 找到父对象
	private short[] mObjIndexList;			// 子对象列表中的位置，空为全部
	private byte mOperate;					// ObjOperate.SLEEP_OBJ 或 DESTROY_OBJ

	public EventDelChilds(short pageId, short rowId) {
		super(ClassId.EVENT_DEL_CHILDS, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mRelationParams = data.getIntArray2(idx++);
		mObjIndexList = data.getShortArray(idx++);
		mOperate = data.getByte(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		BaseObj destObj = getRelationObj(obj, mRelationParams);
		if (destObj == null) {
			return mReturnValue;
		}
		// The children are taken before any leaves, so the later slots still name the same ones.
		ArrayList<BaseObj> childs = new ArrayList<BaseObj>();
		if (mObjIndexList == null) {
			childs.addAll(destObj.getChildList());
		} else {
			for (int i = 0; i < mObjIndexList.length; i++) {
				BaseObj child = destObj.getChild(mObjIndexList[i]);
				// A slot that gives no child is skipped and the event goes on with the rest.
				if (child != null) childs.add(child);
			}
		}
		for (int i = 0; i < childs.size(); i++) {
			// Any operate value other than SLEEP_OBJ deletes the child.
			childs.get(i).changeLiveType(mOperate == ObjOperate.SLEEP_OBJ ? LiveType.SLEEP : LiveType.DEL_SELF, false);
		}
		return mReturnValue;
	}
}
