/*
 * Turns a global int array into a list of child objects. Each int is matched against the bundle's
 * parameter table to pick an object page and row, and a default object is used when no entry
 * matches. initAction reads the array id, the parameter table and the default reference, so it has
 * to run before getBoundleObjList. The list is rebuilt on every call from the array's current
 * contents.
 */
package base.obj.boundle;

import base.data.AllUseData;
import base.data.save_data.IntArrayGlobalData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

import java.util.ArrayList;

public class BoundleObjArray extends BaseBoundle{

	private IntArrayGlobalData mSourceArrayData;
	public BoundleObjArray(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.BOUNDLE_OBJ_LIST, pageId, rowId);
	}

	@Override
	public final void initAction() {
		int destId = 0;
		AllUseData data = super.getSelfData();
		// The data row holds the short id of the global int array, a 2D int parameter table, and a
		// short array naming the default object.
		short data_id = data.getShort(destId++);
		mSourceArrayData = Tools.getCtrl().getGlobalIntArrayData(data_id);
		super.initParam(data.getIntArray2(destId++));
		super.initDefaultObjParam(data.getShortArray(destId++));
	}

	@Override
	public ArrayList<BaseObj> getBoundleObjList(boolean needCreate) {
		// The result stays null when the source array is empty, so callers get null rather than an
		// empty list.
		ArrayList<BaseObj> result = null;
		ArrayList<Integer> judgeValue = mSourceArrayData.getIntArrayList();
		if(judgeValue.size() > 0){
			result = new ArrayList<BaseObj>();
		}
		for(int i = 0; i < judgeValue.size(); i++) {
			int v = judgeValue.get(i);
			// A negative index means v matched no table entry. Otherwise, columns 1 and 2 of the
			// matched row hold the page and row id to use.
			int bingleIndex = super.getBingleIndex(v);
			if(bingleIndex < 0){
				BaseObj addObj = null;
				// needCreate selects createObj instead of getObj, with the same page and row as
				// the key.
				if(!needCreate)addObj = Tools.getCtrl().getObj(mParrent, mDefaultObjPageAndId);
				else addObj = Tools.getCtrl().createObj(mParrent, mDefaultObjPageAndId);
				Tools.println("getBoundleObjList default " + i + " " + addObj.getPageId() + " " + addObj.getRowId());
				result.add(addObj);
			}else{
				BaseObj addObj = null;
				if(!needCreate)addObj = Tools.getCtrl().getObj(mParrent, (short)mParam[bingleIndex][1], (short)mParam[bingleIndex][2]);
				else addObj = Tools.getCtrl().createObj(mParrent, (short)mParam[bingleIndex][1], (short)mParam[bingleIndex][2]);
				result.add(addObj);
			}
		}
		return result;
	}

}
