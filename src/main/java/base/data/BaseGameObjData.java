/*
 * Base for data owned by game objects, identified by class, page and row ids. Every accessor here
 * is a no-op setter or a getter returning 0 or null, so callers can use any accessor on any
 * subclass, and each subclass overrides only those that match the value it stores.
 */
package base.data;

import base.obj.BaseElement;

import java.util.ArrayList;

/**
 * 被对象持有的数据，本身也是一个对象(BaseElement)，有pageId+rowId的标记，可在数据被实例后，通过addBoundler函数增加对该对象的绑定，在数据变化时便于刷新实例
 */

public class BaseGameObjData extends BaseElement {

	public BaseGameObjData(short classId, short pageId, short rowId) {
		super(classId, pageId, rowId);
	}

	public int getInt() {
		return 0;
	}

	public void setValue(int value) {
	}

	public void addValue(int value) {
	}

	public int getInt(int idx) {
		return 0;
	}

	public void setValue(int idx, int value) {
	}

	public void addValue(int idx, int value) {
	}

	public long getLong() {
		return 0;
	}

	public void setValue(long value) {
	}

	public void addValue(long value) {
	}

	public int[] getIntArray(int idx) {
		return null;
	}

	public ArrayList<Integer> getIntArrayList(int idx) {
		return null;
	}

	public String getString(){
		return null;
	}

	public void setString(String value){

	}

	public void setValue(ArrayList<Integer> array) {

	}

	public String getString(int idx) {
		return null;
	}
}
