/*
 * Creates child objects, one set per element of a network data array, and attaches them to a
 * parent reached by relation steps. doEvent picks the array, walks mRelationParams from the
 * triggering object to the parent, and then calls addChilds once for each pair of array element
 * and add entry. addChilds fetches the child, places it from optional X/Y ranges and a placement
 * mode, adds the fixed offsets, and tags it with the element index. It then marks the child live,
 * runs the child's own events and adds it to the parent list at mObjIndexList. The config fields
 * are set only in initAction, from positions 0 to 12.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.data.save_data.NetworkBaseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.LiveType;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

import java.util.ArrayList;

public class EventAddArrayChildsByNetData extends BaseEvent{
//	设置在源缓冲数据中的哪个东东进行添加新的 对象列表序号  
	private short mObjIndexList;
//	添加那个对象源  
	private short[][] mAddObjList;
//	根据谁的这个缓冲数据列表进行循环添加  是pageIndex id
	private int[] mFocusParam;
//	添加在那个对象里  是关系运算
	private int[][] mRelationParams;
//	新产生的对象越位置分布在哪里   如全屏 对象 自己 旋转位置
	private byte[] mPlaceType; 
//	当修改出属性的位置分布为局部时，用的名称列表
	private int[] mOutParamFlag;
	/**
	 * There is one list per add entry, each holding one or two value params. One param gives a
	 * fixed coordinate, and two give a random value between them.
	 */
	private short[][][] mAreaXList;
	private short[][][] mAreaYList;
	private short mDisX, mDisY;
//	新产生的对象平带的事件对象列表
	private short[][][] mChildsEvents;

//	来源于网络哪个属性 用于循环  是pageIndex id
	private byte mNetDataType;

	public EventAddArrayChildsByNetData(short pageId, short id) {
		super(ClassId.EVENT_ADD_CHILDS_BY_NET_DATA, pageId, id);
	}

	@Override
	protected void initAction(AllUseData data) {
		mRelationParams = data.getIntArray2(0);// 关系计算参数
		mObjIndexList = data.getShort(1);
		mNetDataType = data.getByte(2);
		mFocusParam = data.getIntArray(3);

		mAddObjList = data.getShortArray2(4);// 被添加进的可控对象名称
		mPlaceType = data.getByteArray(5);
		mOutParamFlag = data.getIntArray(6);
		mAreaXList = data.getShortArray3(7);
		mAreaYList = data.getShortArray3(8);
		mDisX = data.getShort(9);
		mDisY = data.getShort(10);
		mChildsEvents = data.getShortArray3(11);
		super.initReturn(data.getByte(12));
	}

	@Override
	public final int doEvent(BaseObj obj) {
		BaseObj objs = obj;
		BaseObj pObj = obj;
		NetworkBaseData[] temp = null;
		// Only types 100 and 101 choose an array. Type 100 follows the focus path, and type 101
		// takes the controller's array with id mFocusParam[0].
		if (mNetDataType == 100) {
			temp = (NetworkBaseData[]) Tools.getFocus(mFocusParam);
		} else if (mNetDataType == 101){
			temp = Tools.getCtrl().getNetBaseDataArray(mFocusParam[0]);
		}
		// Each step starts from the previous result, so objs ends as the last object reached. With
		// no steps, it stays obj.
		for (int i = 0; i < mRelationParams.length; i++) {
			objs = Tools.getRelationObj(pObj, 0, mRelationParams[i]);
			pObj = objs;
		}
		int len = temp.length;
		// Each element gets one child per add entry, and j becomes that child's array index.
		for (short j = 0; j < len; j++) {
			for (int i = 0; i < mAddObjList.length; i++) {
				if (mPlaceType[i] != 4) {//4为攻击目标
					addChilds(obj, objs, i, j, null);
				} else {
					// Placement 4 adds one child per current attack target, each placed relative
					// to that target.
					ArrayList<BaseObj> attList = obj.getAttackObjList();
					for (int m = 0; m < attList.size(); m++) {
						addChilds(obj, objs, i, j, attList.get(m));
					}
				}
			}
		}
		return mReturnValue;
	}

	private final void addChilds(BaseObj obj, BaseObj objs, int i,
			short objIdInList, BaseObj att) {
		int x = 0, y = 0;
		BaseObj child = Tools.getCtrl().getObj(objs, mAddObjList[i]);
		if (mAreaXList != null) {
			int x1 = Tools.getCtrl().getValue(obj, mAreaXList[i][0]);
			if (mAreaXList[i].length > 1) {
				int x2 = Tools.getCtrl().getValue(obj, mAreaXList[i][1]);
				x = BaseMath.getRandom(x1, x2);
			} else {
				x = x1;
			}
		}
		if (mAreaYList != null) {
			int y1 = Tools.getCtrl().getValue(obj, mAreaYList[i][0]);
			if (mAreaYList[i].length > 1) {
				int y2 = Tools.getCtrl().getValue(obj, mAreaYList[i][1]);
				y = BaseMath.getRandom(y1, y2);
			} else {
				y = y1;
			}
		}
		switch (mPlaceType[i]) {
		// Placement 0 turns the range value into coordinates relative to the parent's view.
		case 0:
			x -= objs.getViewX();
			y -= objs.getViewY();
			break;
		case 1:
			x += obj.getX();
			y += obj.getY();
			break;
		// This reads a rect {x, y, w, h} through the send-params flag. Without an X range, x is
		// random across the width. With a range, the range value is an offset from the centre. For
		// area {10,20,40,30} and offset 5, x is 5+10+20=35, minus the parent's view X.
		case 2: {
			int[] area = Tools.getCtrl().getSendParams()
					.getIntArrayParam(mOutParamFlag[i]);
			if (mAreaXList == null) {
				x = BaseMath.getRandom(area[0], area[0] + area[2]);
			} else {
				x += area[0] + area[2] / 2;
			}
			if (mAreaYList == null) {
				y = BaseMath.getRandom(area[1], area[1] + area[3]);
			} else {
				y += area[1] + area[3] / 2;
			}
			x -= objs.getViewX();
			y -= objs.getViewY();
		}
			break;
		case 3: {
			// The target is the object reached from obj by the relation {1, 1}.
			int[] parms = { 1, 1 };
			BaseObj target = Tools.getRelationObj(obj, 0, parms);
			x += target.getX();
			y += target.getY();
		}
			break;
		case 4:
			x += att.getX();
			y += att.getY();
			break;
		case 5: {
			// Placement 5 uses the triggering object's view position, not the parent's.
			x += obj.getViewX();
			y += obj.getViewY();
		}
			break;
		}
		// The offsets apply after every placement mode.
		x += mDisX;
		y += mDisY;
		child.setArrayIndex(objIdInList);
		child.initXY(x, y);
		child.changeLiveType(LiveType.NORMAL, false);

		// Each child event is addressed by its page and id in mChildsEvents[i][j]. These events
		// run before the child joins the parent.
		if (mChildsEvents != null) {
			for (int j = 0; j < mChildsEvents[i].length; j++) {
				BaseEvent event = Tools.getCtrl().getEvents(child,
						(mChildsEvents[i][j][0]), (mChildsEvents[i][j][1]));
				Tools.doEvent(child, event);
			}
		}
		objs.addChilds(mObjIndexList, child);
	}
}
