/*
 * Collision areas placed relative to a parent object. Subclasses give their edges and size in
 * parent space. isTouchArea adds both parents' positions before testing overlap, and draw outlines
 * the area for testing.
 */
package base.obj.area;

import base.obj.BaseElement;
import base.obj.BaseObj;
import base.platform.draw.MyGraphics;

/**
 * 区域的基类：mX, mY 为相对父对象的位置。
 */
public abstract class BaseArea extends BaseElement {

	protected BaseObj mParrent;
	protected short mX;
	protected short mY;

	public BaseArea(BaseObj parent, short classId, short pageId, short rowId) {
		super(classId, pageId, rowId);
		mParrent = parent;
	}

	public abstract int getLeft();

	public abstract int getTop();

	public abstract int getRight();

	public abstract int getBottom();

	public abstract int getW();

	public abstract int getH();

	/** 与另一区域（各自加上父对象位置）是否相交 */
	public abstract boolean isTouchArea(BaseArea destArea);

	/** 测试模式下按区域类型画出区域 */
	public abstract void draw(MyGraphics g, int areaType);

	@Override
	public void onDestroy() {
		// The parent link is cleared before the base teardown, so the area stops holding the
		// object.
		mParrent = null;
		super.onDestroy();
	}
}
