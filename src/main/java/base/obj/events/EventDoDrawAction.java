/*
 * Applies one configured action to some or all of an object's draws: action 2 calls update on each
 * draw, and any other value is passed straight to changeLiveType as the live type.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.draw.BaseDraw;
import base.platform.BaseConstants.ClassId;

/**
 * 对对象的绘制执行动作：0 隐藏 (LiveType.HIDE)，1 显示 (LiveType.NORMAL)，2 刷新 (update)
 */
public class EventDoDrawAction extends BaseEvent {
	private static final byte ACTION_UPDATE = 2;

	private short[] mDrawList;				// 绘制的序号，空为全部
	private byte mAction;

	public EventDoDrawAction(short pageId, short rowId) {
		super(ClassId.EVENT_DO_DRAW_ACTION, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mDrawList = data.getShortArray(idx++);
		mAction = data.getByte(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		BaseDraw[] draws = obj.getDraw();
		// With no draws the loop runs zero times; a null index list covers every draw, otherwise
		// only the listed draws, e.g. list {0, 3} touches draws 0 and 3.
		int length = draws == null ? 0 : mDrawList == null ? draws.length : mDrawList.length;
		for (int i = 0; i < length; i++) {
			BaseDraw draw = draws[mDrawList == null ? i : mDrawList[i]];
			if (mAction == ACTION_UPDATE) {
				draw.update();
			} else {
				draw.changeLiveType(mAction);
			}
		}
		return mReturnValue;
	}
}
