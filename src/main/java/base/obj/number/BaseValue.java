/*
 * Base of the table formulas: each subclass is built from one table row and returns an int for a
 * given object.
 */
package base.obj.number;

import base.obj.BaseElement;
import base.obj.BaseObj;

/**
 * 计算式的基类：表中每行一个实例，getValue 按对象算出一个值。
 */
public abstract class BaseValue extends BaseElement {

	public BaseValue(short classId, short pageId, short rowId) {
		super(classId, pageId, rowId);
	}

	public abstract int getValue(BaseObj obj);
}
