/*
 * Reads one int from a network data record through a focus path and matches it against judge rules
 * using Tools.getBingleIndex. It then runs the event group at the matching index, or the default
 * events when there is no match. The groups and defaults are resolved into events once, in
 * initAction.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.data.save_data.NetworkBaseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

import java.util.Arrays;

public class EventNetDataCondition extends BaseEvent{
//	必须将所有可能用的到数很装进此数据类型里
	private short mNetDataId;
	private int[] mFocusParam;
	private byte[][] mJudgeTypes;
	private int[][][] mJudgeValues;
	private BaseEvent[][] mEvents;
	private BaseEvent[] mDefaultEvents;
	
	public EventNetDataCondition(short pageId, short id) {
		super(ClassId.EVENT_NET_DATA_CONDITION, pageId, id);
	}

	@Override
	protected final void initAction(AllUseData data) {
		int index = 0;
		mNetDataId = data.getShort(index++);
		mFocusParam = data.getIntArray(index++);;
		mJudgeTypes = data.getByteArray2(index++);
		mJudgeValues = data.getIntArray3(index++);
		// There is one event list per judge index, aligned with the index that getBingleIndex
		// returns. Null config leaves mEvents null.
		short[][][] temps = data.getShortArray3(index++);
		if(temps != null){
			mEvents = new BaseEvent[temps.length][];
			for(int i = 0; i < mEvents.length; i++){
				mEvents[i] = Tools.getCtrl().getEvents(temps[i]);
			}
		}else{
			mEvents = null;
		}
		// No return byte is read here, so mReturnValue keeps whatever value BaseEvent holds.
		mDefaultEvents = Tools.getCtrl().getEvents(data.getShortArray2(index++));
	}

	@Override
	public final int doEvent(BaseObj obj) {
		int returnType = 0;
		NetworkBaseData netData = Tools.getCtrl().getNetBaseData(mNetDataId);
		// Every focus entry but the last steps from the object reached so far (an array by
		// index, as Tools.getFocus). Only the last entry reads an int from the object taken.
		// {2, 5, 7} gives param 7 of element 5 of the array in root param 2.
		int last = mFocusParam.length - 1;
		NetworkBaseData temp = (NetworkBaseData) Tools.getFocus(netData, Arrays.copyOf(mFocusParam, last));
		int judgeSourceValue = temp.getParamInt(mFocusParam[last]);
		// -128 means no match. It also applies when no judge rules are configured, so the defaults
		// run.
		int infoIndex = -128;
		if ((mJudgeTypes != null) && (mJudgeValues != null)) {
			infoIndex = Tools.getBingleIndex(obj, judgeSourceValue, mJudgeTypes, mJudgeValues);
		}
		if (infoIndex == -128){
			if (mDefaultEvents != null) {
				returnType = Tools.doEvent(obj, mDefaultEvents);
				// A zero result from the defaults becomes mReturnValue, while a nonzero result is
				// kept. For example, 0 gives mReturnValue and 3 gives 3.
				returnType = (returnType != 0 ? returnType : mReturnValue);
			}
		}else if ((mEvents != null)&&(mEvents[infoIndex] != null)) {
			// The group stops at the first nonzero result and returns it. If every event returns
			// 0, the result is 0, not mReturnValue.
			for (int i = 0; i < mEvents[infoIndex].length; i++) {
				returnType = Tools.doEvent(obj, mEvents[infoIndex][i]);
				if (returnType != 0) {
					break;
				}
			}
		}
		
		return returnType;
	}
}
