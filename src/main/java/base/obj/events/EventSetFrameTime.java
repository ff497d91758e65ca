/*
 * Sets the surface view's frame time, in milliseconds, from a value computed on the object.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 设置每帧的时间（毫秒），BaseConstants.FrameTime 的负值暂停逻辑与绘制
 */
public class EventSetFrameTime extends BaseEvent {

	private short[] mParam;

	public EventSetFrameTime(short pageId, short rowId) {
		super(ClassId.EVENT_SYSTEM_FRAME_TIME, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		// Reads a single column; no return value is configured, and doEvent returns flow 0.
		mParam = data.getShortArray(0);
	}

	public final int doEvent(BaseObj obj) {
		Tools.getSurfaceView().setFrameTime(Tools.getCtrl().getValue(obj, mParam));
		return 0;
	}
}
