/*
 * Reads one value through the controller and lets Tools.getBingleIndex pick the matching rule from
 * the judge types and values. It runs that rule's event group, or the default group, and returns
 * the larger of the group's result and its own value. Event groups are resolved once in initAction
 * and reused on every call.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 条件事件：取一个值，按判断规则（CaculateAbout 标志）比较，执行第一个符合的规则的事件组，
 * 都不符合时执行默认事件。
 */
public class EventCondition extends BaseEvent {
	private int[] mSourceParam;
	private byte[][] mJudgeTypes;
	private int[][][] mJudgeValues;
	private BaseEvent[][] mEvents;
	private BaseEvent[] mDefaultEvents;

	public EventCondition(short pageId, short rowId) {
		super(ClassId.EVENT_CONDITION, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mSourceParam = data.getIntArray(idx++);
		mJudgeTypes = data.getByteArray2(idx++);
		mJudgeValues = data.getIntArray3(idx++);
		short[][][] temps = data.getShortArray3(idx++);
		if (temps != null) {
			mEvents = new BaseEvent[temps.length][];
			for (int i = 0; i < mEvents.length; i++) {
				mEvents[i] = Tools.getCtrl().getEvents(temps[i]);
			}
		}
		mDefaultEvents = Tools.getCtrl().getEvents(data.getShortArray2(idx++));
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		int value = Tools.getCtrl().getValue(obj, mSourceParam);
		// -128: no rule matched, the default events run.
		int index = -128;
		// Without judge types or judge values, every call takes the default group.
		if (mJudgeTypes != null && mJudgeValues != null) {
			index = Tools.getBingleIndex(obj, value, mJudgeTypes, mJudgeValues);
		}
		// If the rule groups were never set, a matched rule runs a null group.
		BaseEvent[] events = index == -128 ? mDefaultEvents : (mEvents != null ? mEvents[index] : null);
		int returnType = Tools.doEvent(obj, events);
		// A group result above this event's own value is passed up.
		return returnType > mReturnValue ? returnType : mReturnValue;
	}
}
