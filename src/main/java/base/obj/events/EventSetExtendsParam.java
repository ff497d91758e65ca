package base.obj.events;

import base.data.ExtendsParam;
import base.obj.BaseObj;

/**
 * 设置或增加相关对象的扩展参数（整数），列同 EventSetBaseParam
 */
public class EventSetExtendsParam extends EventSetBaseParam {

	public EventSetExtendsParam(short pageId, short rowId) {
		super((short) 132, pageId, rowId);
	}

	protected final void setParam(BaseObj destObj, int index, int value, boolean add) {
		ExtendsParam param = destObj.getExtendsParam();
		if (add) {
			param.addValue(index, value);
		} else {
			param.setValue(index, value);
		}
	}
}
