/*
 * Passes a configured operation, list index, action and once flag to one percent-rect draw of the
 * object.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.draw.DrawPercentRect;
import base.platform.BaseConstants.ClassId;

/**
 * 设置对象的百分比绘制（DrawPercentRect）中精灵的动作
 */
public class EventSetPercentDrawAction extends BaseEvent {
	private short mDrawIndex;				// 对象绘制列表中的序号
	private byte mOperateFlag;				// DrawPercentRect.OPERATE_FM / OPERATE_FZ / OPERATE_FLAG
	private byte mIndex;					// FM/FZ 列表中的序号，负数为全部
	private short mAction;
	private byte mIsOnce;

	public EventSetPercentDrawAction(short pageId, short rowId) {
		super(ClassId.EVENT_SET_PERCENT_DRAW_ACTION, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mDrawIndex = data.getShort(idx++);
		mOperateFlag = data.getByte(idx++);
		mIndex = data.getByte(idx++);
		mAction = data.getShort(idx++);
		// Kept as a raw byte and handed to the draw unchanged.
		mIsOnce = data.getByte(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		((DrawPercentRect) obj.getDraw()[mDrawIndex]).setAction(mOperateFlag, mIndex, mAction, mIsOnce);
		return mReturnValue;
	}
}
