/*
 * Keeps a pool of objects for one page and row id. Only objects whose live type is ABS_SLEEP or
 * INIT are accepted. getSleepObj hands out the first such object and prunes any entry it passes
 * that has since changed state. removeAllSleepObj destroys every pooled object and empties the
 * pool.
 */
package base.data;

import base.obj.BaseObj;
import base.platform.BaseConstants.LiveType;

import java.util.ArrayList;

/**
 * [类 功能说明] 对象的本地保存库，可以休眠的对象，以及实例都保存在里面
 *
 */

public class ObjBuffer {
	private short mPageId;
	private short mRowId;
	private ArrayList<BaseObj> mObjList;

	public ObjBuffer(short pageId, short rowId) {
		mPageId = pageId;
		mRowId = rowId;
		mObjList = new ArrayList<BaseObj>();
	}

	public final void addSleepObj(BaseObj obj) {
		byte liveType = obj.getLiveType();
		if (liveType == LiveType.ABS_SLEEP || liveType == LiveType.INIT){
			if (!mObjList.contains(obj)) {
				mObjList.add(obj);
			}
		}
	}

	public final void removeSleepObj(BaseObj obj) {
		mObjList.remove(obj);
	}

	public final void removeAllSleepObj() {
		if (mObjList.size() < 1) {
			return;
		}

		int i;
		// The entries are copied into an array before any onDestroy call, so the destroy loop does
		// not depend on the list staying unchanged while those calls run.
		BaseObj[] allObj = new BaseObj[mObjList.size()];

		for (i = 0; i < allObj.length; i++) {
			allObj[i] = mObjList.get(i);
		}

		for (i = 0; i < allObj.length; i++) {
			allObj[i].onDestroy();
			allObj[i] = null;
		}
		mObjList.clear();
	}

	public final ArrayList<BaseObj> getSleepObjList() {
		return mObjList;
	}

	/**
	 * The returned object stays in the list; the caller must call removeSleepObj to take it out of
	 * the pool.
	 */
	public final BaseObj getSleepObj() {
		BaseObj obj = null;
		byte liveType;
		for (int i = 0; i < mObjList.size(); i++) {
			obj = mObjList.get(i);
			liveType = obj.getLiveType();
			if (liveType == LiveType.ABS_SLEEP || liveType == LiveType.INIT) {
				break;
			}
			else {
				mObjList.remove(i);
				// Stepping back after a removal keeps the element that slid into position i from
				// being skipped. For example, with [awake, sleeping], the first entry is removed
				// and the second is returned, leaving [sleeping].
				i--;
				// Clearing obj means null is returned if the loop ends without finding a sleeping
				// or INIT entry.
				obj = null;
			}
		}

		return obj;
	}
}
