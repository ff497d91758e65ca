/*
 * Pushes an object out of its overlap with its collide object, using the overlap rectangle stored
 * in the send params.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 把对象移出与碰撞对象的相交区域（HitObj 或 EventSearchCollideFromSide 存在外参里的 {x, y, w, h}）：
 * 沿相交较窄的方向，向远离碰撞对象的一边移动
 */
public class EventReplaceWhenCollide extends BaseEvent {
	private short mSendParamCrossAreaId;

	public EventReplaceWhenCollide(short pageId, short rowId) {
		super(ClassId.EVENT_REPLACE_WHEN_COLLIDE, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mSendParamCrossAreaId = data.getShort(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		BaseObj collide = obj.getCollideObj();
		int[] area = Tools.getCtrl().getSendParams().getIntArrayParam(mSendParamCrossAreaId);
		// Without a collide object or a stored area nothing moves.
		if (collide != null && area != null) {
			// Moves by the full size of the narrower side of the overlap: for an area {x, y, 4,
			// 10} the object moves 4 pixels left if it sits left of the collide object, otherwise
			// right. Equal width and height moves vertically.
			if (area[2] < area[3]) {
				obj.addX(obj.getViewX() < collide.getViewX() ? -area[2] : area[2]);
			} else {
				obj.addY(obj.getViewY() < collide.getViewY() ? -area[3] : area[3]);
			}
		}
		return mReturnValue;
	}
}
