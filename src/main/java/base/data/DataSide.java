/*
 * Keeps the objects of one side in a list, each object at most once; getObjList returns that same
 * list, so changes made through it change the side.
 */
package base.data;

import base.obj.BaseObj;

import java.util.ArrayList;

/**
 * 一个阵营里的全部对象
 */
public class DataSide {
	private ArrayList<BaseObj> mObjList;

	public DataSide() {
		mObjList = new ArrayList<BaseObj>();
	}

	/** 同一对象只加入一次 */
	public final void addObj(BaseObj obj) {
		if (!mObjList.contains(obj)) {
			mObjList.add(obj);
		}
	}

	public final ArrayList<BaseObj> getObjList() {
		return mObjList;
	}

	public final void remove(BaseObj obj) {
		mObjList.remove(obj);
	}

	public final void removeAllList() {
		mObjList.clear();
	}
}
