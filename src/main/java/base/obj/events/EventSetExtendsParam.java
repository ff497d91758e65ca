/*
 * Reuses EventSetBaseParam's row layout and loop but writes each value into the related object's
 * extends params.
 */
package base.obj.events;

import base.data.ExtendsParam;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;

/**
 * 设置或增加相关对象的扩展参数（整数），列同 EventSetBaseParam
 */
public class EventSetExtendsParam extends EventSetBaseParam {

	public EventSetExtendsParam(short pageId, short rowId) {
		super(ClassId.EVENT_SET_EXTENDS_PARAM, pageId, rowId);
	}

	protected final void setParam(BaseObj destObj, int index, int value, boolean add) {
		// The related object must already have extends params attached, e.g. through
		// EventSetExtendsObj.
		ExtendsParam param = destObj.getExtendsParam();
		if (add) {
			param.addValue(index, value);
		} else {
			param.setValue(index, value);
		}
	}
}
