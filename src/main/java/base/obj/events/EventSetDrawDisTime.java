/*
 * Sets the surface view's draw interval from a value computed on the object.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 设置每隔几帧绘制一次（1 为每帧都画）
 */
public class EventSetDrawDisTime extends BaseEvent {

	private short[] mParam;

	public EventSetDrawDisTime(short pageId, short rowId) {
		super(ClassId.EVENT_SET_DRAW_DIS_TIME, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		// Only one column is read, so no return value is configured.
		mParam = data.getShortArray(0);
	}

	public final int doEvent(BaseObj obj) {
		Tools.getSurfaceView().setDrawDisTime(Tools.getCtrl().getValue(obj, mParam));
		// Always returns flow 0.
		return 0;
	}
}
