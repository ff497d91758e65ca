/*
 * Pairs an owning object with its event array. onDestroy nulls each slot of that array in place
 * before dropping its own references, so any other holder of the same array also sees empty slots.
 */
package base.data;

import base.obj.BaseObj;
import base.obj.events.BaseEvent;

/**
 * [类 功能说明] 数据持有者
 */

public class DataHandler {
	private BaseObj mOwner;
	private BaseEvent[] mEvents;

	/**
	 * 构造函数
	 *
	 */
	public DataHandler(BaseObj owner, BaseEvent[] events) {
		mOwner = owner;
		mEvents = events;
	}

	public final BaseObj getOwner() {
		return mOwner;
	}

	public final BaseEvent[] getEvents() {
		return mEvents;
	}

	public final void onDestroy() {
		if (mEvents != null) {
			for (int i = 0; i < mEvents.length; i++) {
				mEvents[i] = null;
			}
			mEvents = null;
		}
		mOwner = null;
	}
}
