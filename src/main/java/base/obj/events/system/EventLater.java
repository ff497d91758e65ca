/*
 * Schedules a list of events on the surface view to run later for the triggering object. The list
 * is resolved once in initAction.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

public class EventLater extends BaseEvent{
	
//	事件队列
	private BaseEvent[] mEvents;
	
	
	public EventLater(short pageId, short id) {
		super(ClassId.EVENT_LATER, pageId, id);
	}

	@Override
	protected void initAction(AllUseData data) {
		int index = 0;
		mEvents = Tools.getCtrl().getEvents(data.getShortArray2(index++));
		super.initReturn(data.getByte(index++));
	}

	@Override
	public final int doEvent(BaseObj obj) {
		// With no events configured, nothing is scheduled, but the configured return value is
		// still returned.
		if (mEvents != null){
			Tools.getSurfaceView().setLater(obj, mEvents);
		}
		return mReturnValue;
	}

}
