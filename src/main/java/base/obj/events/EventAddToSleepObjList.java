/*
 * Fills a sleep pool with objects, either drawn from registered boundles or created directly from
 * object ids. With a boundle list, each boundle is initialised and asked for a count of objects
 * per entry. Without one, objects are built from mObjList and handed to the controller's sleep
 * buffer.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.boundle.BaseBoundle;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.LiveType;
import base.platform.tools.Tools;

import java.util.ArrayList;

public class EventAddToSleepObjList extends BaseEvent{
	private short mNumber[];				// add obj numbers
	private short mBoundleList[][];		
	private short mObjList[][];		
	public EventAddToSleepObjList( short page, short row ){	
		super( ClassId.EVENT_ADD_TO_SLEEP_LIST, page, row );
	}

	protected void initAction( AllUseData data ){		
		int idx=0;
		mBoundleList=data.getShortArray2(idx++);
		mObjList=data.getShortArray2(idx++);
		mNumber=data.getShortArray(idx++);
	}
	public final int doEvent( BaseObj obj ){		
		if(mBoundleList!=null){
			for(int i=0;i<mBoundleList.length;i++){
				if(mBoundleList[i]!=null)
				{
					BaseBoundle bBoundle=(BaseBoundle) Tools.getCtrl().getElementFromRegistry(obj, mBoundleList[i]);
					bBoundle.init();
					// class 91: boundle hands out a list of objs at a time
					if(bBoundle.getClassId()==ClassId.BOUNDLE_OBJ_LIST)
					{
						// An object-list boundle yields a batch per call, and every object in each
						// batch is set to sleep and buffered. The event returns right after this
						// boundle, so later boundle entries are not reached.
						for(int m=0;m<mNumber[i];m++)
						{
							ArrayList<BaseObj> boundleObjList=bBoundle.getBoundleObjList( true );

							// A null batch ends the event at once.
							if( boundleObjList==null )		return mReturnValue;
							for(int j=0;j<boundleObjList.size();j++)
							{
								BaseObj child =boundleObjList.get(j);
								child.changeLiveType(LiveType.SLEEP, false);				
								Tools.getCtrl().addToSleepBufferObj(child);
							}
						}						
						return mReturnValue;
					}				
					else
						for(int j=0;j<mNumber[i];j++)
						{
							// Other boundles hand out one object per call; it is set to sleep but
							// not added to the sleep buffer here.
							BaseObj child=bBoundle.getBoundleObj( true );			
							child.changeLiveType( LiveType.SLEEP, false );				
						}
				}
			}
		}else{		
			for(int i=0;i<mObjList.length;i++){
				for(int j=0;j<mNumber[i];j++)					
				{
					BaseObj child=Tools.getCtrl().getObj(null,true,mObjList[i]);
					Tools.getCtrl().addToSleepBufferObj(child);				
				}
			}
		}
		return mReturnValue;
	}	
}
