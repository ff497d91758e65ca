package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

public class EventInitObjArrayRowCol extends BaseEvent{	
	private int mRowParam[];					// row count
	private int mColParam[];					// column count
	public EventInitObjArrayRowCol( short page, short row ){	
		super( ClassId.EVENT_INIT_OBJ_ARRAY_ROW_COL, page, row );
	}	
	protected void initAction( AllUseData data ){		
		int idx=0;
		mRowParam=data.getIntArray(idx++);
		mColParam=data.getIntArray(idx++);
		// Data order is the row parameter, the column parameter, then the return byte.
		super.initReturn(data.getByte(idx++));
	}
	public final int doEvent( BaseObj obj ){
		// Both values are evaluated against the source object, which gets an empty array of that size.
		obj.setObjArray(new BaseObj[Tools.getCtrl().getValue(obj,mRowParam)][Tools.getCtrl().getValue(obj,mColParam)]);
		return mReturnValue;
	}
}
