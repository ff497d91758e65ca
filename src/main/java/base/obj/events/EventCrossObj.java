/*
 * Resolves a target by walking a relation chain from the source and runs a list of events on it.
 * If the chain ends at null, a separate list runs on the source instead, and its own return code
 * is returned.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 
 * 根据给定的对象，找到了一个对应的对象，并执行一系列的组合事件
 * 
 */
public class EventCrossObj extends BaseEvent{	
	private int[][]mRelationParams;			
	private BaseEvent mEvents[];
	private byte mNullTargetReturnType;
	private BaseEvent mNullTargetEvents[];
	private short[][]mEventsParam;

	public EventCrossObj( short page, short row ){	
		super( ClassId.EVENT_OPERATE_OBJ_OUTSIDE, page, row );
	}

	protected void initAction( AllUseData data ){		
		int idx=0;
		mRelationParams=data.getIntArray2(idx++);
		mEventsParam=data.getShortArray2(idx++);
		mEvents=Tools.getCtrl().getEvents(mEventsParam);
		super.initReturn(data.getByte(idx++));
		short[][] nullTargetEventIdxList=data.getShortArray2(idx++);
		mNullTargetEvents=Tools.getCtrl().getEvents(nullTargetEventIdxList);
		mNullTargetReturnType=data.getByte(idx++);
		Tools.println( "EventCrossObj init " );
	}
	
	public final int doEvent( BaseObj obj ){	
		int returnType;
		BaseObj destObj=obj;
		for(int i=0;i<mRelationParams.length;i++){
			destObj=Tools.getRelationObj(destObj,0,mRelationParams[i]);
		}
		if(destObj!=null)
		{
			for(int i=0;i<mEvents.length;i++)
			{
				// A null slot is looked up on each call against the target, using the same entry's
				// page/row pair.
				if(mEvents[i]!=null)
					returnType=mEvents[i].doEvent(destObj);
				else{
					BaseEvent event=Tools.getCtrl().getEvents(destObj,mEventsParam[i][0],mEventsParam[i][1]);
					returnType=event.doEvent(destObj);
				}				
				// The first event whose return code exceeds this event's own stops the loop, and
				// that code is returned.
				if(returnType>mReturnValue) return returnType;
			}
		}else{		
			Tools.doEvent(obj,mNullTargetEvents);
			return mNullTargetReturnType;
		}
		
		return mReturnValue;
	}	
}
