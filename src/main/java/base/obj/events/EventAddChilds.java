/*
 * Creates child objects and attaches them to a target found by walking a relation chain from the
 * source object. For each entry, a count is evaluated against the source, and addChilds runs that
 * many times. Each child gets a position from an optional x/y range combined with a placement
 * mode, is set live and runs its configured events. It is then added to the target at the entry's
 * child index. All per-entry arrays share the same entry index.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.LiveType;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

import java.util.ArrayList;

public class EventAddChilds extends BaseEvent{	
	private short mAddObjList[][];				// add obj
	private short mNumbers[][];				// add obj numbers
	private byte mPlaceType[];				// obj placetype
	private int mOutParamFlag[];				// pardata param if sent
	private short mAreaXList[][][];				// area of place
	private short mAreaYList[][][];				// area of place
	private short mObjIndexList[];				// parent children place.
	private short mChildsEvents[][][];		// 添加后立即执行的Event
	private int mRelationParams[][];		
	
	public EventAddChilds( short page, short row ){	
		super( ClassId.EVENT_ADD_CHILDS, page, row );
	}

	protected void initAction( AllUseData data ){		
		int idx=0;
		mRelationParams=data.getIntArray2(idx++);
		mObjIndexList=data.getShortArray(idx++);
		mAddObjList=data.getShortArray2(idx++);
		mNumbers=data.getShortArray2(idx++);
		mPlaceType=data.getByteArray(idx++);
		mOutParamFlag=data.getIntArray(idx++);
		mAreaXList=data.getShortArray3(idx++);
		mAreaYList=data.getShortArray3(idx++);
		mChildsEvents=data.getShortArray3(idx++);
		super.initReturn(data.getByte(idx++));
	}
	
	public final int doEvent( BaseObj obj ){
		BaseObj destObj=obj;
 			for(int i=0;i<mRelationParams.length;i++){
			destObj=Tools.getRelationObj(destObj,0,mRelationParams[i]);
		} 
		for( int i=0; i<mAddObjList.length; i++ ){
			// The count comes from the source object, not the target; zero or a negative count
			// adds nothing.
			int number=Tools.getCtrl().getValue(obj,mNumbers[i]);
			for( int j=0; j<number; j++ ){
				// place type 4: one child per attacked obj
				if(mPlaceType[i]!=4)
					addChilds( obj, destObj,i ,null);
				else{
					// With place type 4 the count multiplies the attacked list: a count of 2 and
					// three attacked objects yield six children, each placed relative to its own
					// attacked object.
					ArrayList<BaseObj> attList=obj.getAttackObjList();
					for(int m=0;m<attList.size();m++){
						addChilds(obj, destObj, i, attList.get(m));
					}
				}
			}
		} 
		return mReturnValue;
	}
	
	private final void addChilds( BaseObj obj, BaseObj destObj,int index,BaseObj attObj ){			
		int x=0,y=0;
		BaseObj child=Tools.getCtrl().getObj( destObj,mAddObjList[index] );			
		// A one-element range gives a fixed offset and a two-element range a random value between
		// them; with no range list the offset stays 0.
		if( mAreaXList!=null ){		
			int minx=Tools.getCtrl().getValue(obj,mAreaXList[index][0]);
			if ( mAreaXList[index].length > 1 ){
				int maxx=Tools.getCtrl().getValue(obj,mAreaXList[index][1]);	
				x=BaseMath.getRandom( minx, maxx);		
			}else{
				x=minx;
			}
		}
		if( mAreaYList!=null ) {			
			int miny=Tools.getCtrl().getValue(obj,mAreaYList[index][0]);	
			if ( mAreaYList[index].length > 1 ){
				int maxy=Tools.getCtrl().getValue(obj,mAreaYList[index][1]);					
				y=BaseMath.getRandom(miny, maxy);	
			}else{
				y=miny;
			}
		}
		switch( mPlaceType[index] ){
			case 2:				// placed by the sent out param area
			{
				int out[] = Tools.getCtrl().getSendParams().getIntArrayParam(mOutParamFlag[index]);
				// Without an x range the child lands randomly across the sent rectangle {x, y, w,
				// h}. With a range, that value is an offset from the rectangle's center: rect x
				// 10, width 40 and offset 5 give 35.
				if(mAreaXList==null)
					x=BaseMath.getRandom(out[0],out[0]+out[2]);
				else 
					x+=out[0]+out[2]/2;
				if(mAreaYList==null)
					y=BaseMath.getRandom(out[1],out[1]+out[3]);
				else 
					y+=out[1]+out[3]/2;
				// The result is then shifted into the target's frame by its view position, as in
				// case 0.
				x-=destObj.getViewX();
				y-=destObj.getViewY();			
			}
			break;
			case 1:				// relative to source obj
				x+=obj.getX();
				y+=obj.getY();
			break;
			case 3:				// relative to source's parent
				BaseObj parent=Tools.getRelationObj(obj, 0, new int[]{1,1});
				x+=parent.getX();
				y+=parent.getY();
			break;
			case 0:				// absolute screen point
				x-=destObj.getViewX();
				y-=destObj.getViewY();
			break;
			case 4:				// relative to attacked obj
				x+=attObj.getX();
				y+=attObj.getY();	
			break;
			case 5:				// relative to source's view position
				x+=obj.getViewX();
				y+=obj.getViewY();	
			break;
		} 
		// Position, live state and the child events are all applied before the child is attached
		// to the target.
		child.initXY( x, y );
		child.changeLiveType( LiveType.NORMAL, false );	
		if(mChildsEvents!=null)
		{
			for(int i=0;i<mChildsEvents[index].length;i++){
				BaseEvent event=Tools.getCtrl().getEvents(child,mChildsEvents[index][i][0],mChildsEvents[index][i][1]);
				Tools.doEvent(child, event);
			}			
		}
		destObj.addChilds( mObjIndexList[index], child );
	}
}
