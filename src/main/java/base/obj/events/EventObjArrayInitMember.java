/*
 * Replaces one cell of a target object's 2D object array. The target comes from a relation chain,
 * while page, row and cell coordinates are evaluated against the source object. Events run on the
 * old occupant before it is replaced. A new object is then fetched for the target by page and row,
 * stored in the cell, and given its own events.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 初始化数据表中某个数据
 */
public class EventObjArrayInitMember  extends BaseEvent{	
	private short mNewMemberEvents[][];
	private short mOldMemberEvents[][];
	private int[][]mRelationParams;	
	private int mPage[];					// page
	private int mRow[];					// row 
	private int mArryList[];				// arrylist	
	private int mArryRow[];	

	public EventObjArrayInitMember( short page, short row ){	
		super( ClassId.EVENT_INIT_OBJ_ARRAY_MENBER, page, row );
	}	
	protected void initAction( AllUseData data ){		
		int idx=0;
		mRelationParams=data.getIntArray2(idx++);
		mPage=data.getIntArray(idx++);
		mRow=data.getIntArray(idx++);
		mArryRow=data.getIntArray(idx++);
		mArryList=data.getIntArray(idx++);
		mNewMemberEvents=data.getShortArray2(idx++);
		mOldMemberEvents=data.getShortArray2(idx++);
	
		super.initReturn(data.getByte(idx++));
	}
	@Override
	public int doEvent(BaseObj obj) {
		BaseObj destObj=obj;
		for(int i=0;i<mRelationParams.length;i++){
			destObj=Tools.getRelationObj(destObj,0,mRelationParams[i]);
		}
		BaseObj[][]tempObjArry = destObj.getObjArray();
 		int pageValue = Tools.getCtrl().getValue(obj, mPage);	
		int rowValue=Tools.getCtrl().getValue(obj, mRow);
		int arryRowValue=Tools.getCtrl().getValue(obj, mArryRow);
		int arryListValue=Tools.getCtrl().getValue(obj, mArryList);
		// Values above 1000 only log an error; the event still proceeds.
		if(pageValue>1000||rowValue>1000){
			Tools.printError("pagevAlue is too bige");
		}
		// An empty cell skips the old-member events.
		if(tempObjArry[arryRowValue][arryListValue]!=null){					
			for(int i=0;i<mOldMemberEvents.length;i++)
			{
				BaseEvent event=Tools.getCtrl().getEvents(tempObjArry[arryRowValue][arryListValue],mOldMemberEvents[i][0],mOldMemberEvents[i][1]);
				Tools.doEvent(tempObjArry[arryRowValue][arryListValue], event);
			}
		}
		// Page and row are narrowed to short, so values outside the short range wrap.
		tempObjArry[arryRowValue][arryListValue] = Tools.getCtrl().getObj(destObj, ( short )pageValue, ( short )rowValue );			
		if(mNewMemberEvents!=null){				
			for(int i=0;i<mNewMemberEvents.length;i++)
			{
				BaseEvent event=Tools.getCtrl().getEvents(tempObjArry[arryRowValue][arryListValue],mNewMemberEvents[i][0],mNewMemberEvents[i][1]);
				Tools.doEvent(tempObjArry[arryRowValue][arryListValue], event);				
			}
		}	
		return mReturnValue;
	}	
}
