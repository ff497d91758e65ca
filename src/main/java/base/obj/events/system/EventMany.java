/*
 * Runs a fixed event list, resolved once in initAction, on the triggering object in one call.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

public class EventMany extends BaseEvent{
	
//	事件队列
	private BaseEvent[] mEvents;
	
	
	public EventMany(short pageId, short id) {
		super(ClassId.EVENT_MANY, pageId, id);
	}

	@Override
	protected void initAction(AllUseData data) {
		int index = 0;
		mEvents = Tools.getCtrl().getEvents(data.getShortArray2(index++));
		super.initReturn(data.getByte(index++));
	}

	@Override
	public final int doEvent(BaseObj obj) {
		if (mEvents != null){
			// The result from the list is ignored, and the configured return value is always
			// returned.
			Tools.doEvent(obj, mEvents);
		}
		return mReturnValue;
	}

}
