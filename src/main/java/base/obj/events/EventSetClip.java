/*
 * Computes a clip rectangle from four value parameters on the object and hands it to the object,
 * or clears the clip when no parameters are configured.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 设置对象绘制（含子对象）的裁剪区 {x, y, w, h}，相对对象的位置；空为取消裁剪
 */
public class EventSetClip extends BaseEvent {
	private int[][] mClipParam;				// x, y, w, h 的取值参数

	public EventSetClip(short pageId, short rowId) {
		super(ClassId.EVENT_SET_CLIP, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mClipParam = data.getIntArray2(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		int[] clip = null;
		if (mClipParam != null) {
			// A fresh array is built on each run, so the values follow the object's current state;
			// mClipParam needs at least four rows.
			clip = new int[4];
			for (int i = 0; i < clip.length; i++) {
				clip[i] = Tools.getCtrl().getValue(obj, mClipParam[i]);
			}
		}
		obj.setClip(clip);
		return mReturnValue;
	}
}
