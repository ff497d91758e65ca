/*
 * Sets one action, computed from the object's values, on each sprite draw picked by an index list.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.draw.DrawSpriteX;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 设置对象的精灵绘制的动作
 */
public class EventSetSpxAction extends BaseEvent {
	private short[] mDrawList;				// 精灵绘制的序号
	private int[] mActionParam;				// 动作号
	private boolean mReset;

	public EventSetSpxAction(short pageId, short rowId) {
		super(ClassId.EVENT_SET_SPX_ACTION, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mDrawList = data.getShortArray(idx++);
		mActionParam = data.getIntArray(idx++);
		// Only a byte equal to 1 turns reset on; any other value leaves it off.
		mReset = data.getByte(idx++) == 1;
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		// The action is computed once and shared by every selected sprite draw.
		int action = Tools.getCtrl().getValue(obj, mActionParam);
		DrawSpriteX[] spxList = obj.getSpxDraw(mDrawList);
		for (int i = 0; i < spxList.length; i++) {
			spxList[i].setAction(action, mReset);
		}
		return mReturnValue;
	}
}
