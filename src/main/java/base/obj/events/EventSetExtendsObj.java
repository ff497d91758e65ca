/*
 * Gives an object the extends params looked up by page and row id, then destroys the set it held
 * before.
 */
package base.obj.events;

import base.data.AllUseData;
import base.data.ExtendsParam;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 给对象换一行扩展参数 {扩展参数页, 行}
 */
public class EventSetExtendsObj extends BaseEvent {
	private short[] mExtendsId;

	public EventSetExtendsObj(short pageId, short rowId) {
		super(ClassId.EVENT_SET_EXTENDS_OBJ, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mExtendsId = data.getShortArray(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		ExtendsParam old = obj.getExtendsParam();
		// The new set is attached before the old one is destroyed, so the object never holds
		// destroyed params.
		obj.setExtendsParam(Tools.getCtrl().getExtendsData(obj, mExtendsId));
		if (old != null) {
			old.onDestroy();
		}
		return mReturnValue;
	}
}
