/*
 * A circular collision area, read from the object's data row as a centre x, a centre y and a
 * radius. Its edge and size getters describe the square that bounds the circle. A touch test can
 * succeed only against another circle, and both centres are first shifted by their parents'
 * positions. Drawing is a debug outline that runs only outside final mode, and only when a test
 * controller supplies a non-zero colour.
 */
package base.obj.area;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;
import base.test.TestController;

public class AreaCircle extends BaseArea{

	private short mDiameter;
	private short mRadius;
	
	public AreaCircle(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.RECT_CIRCLE_SHORT, pageId, rowId);
	}

	@Override
	public final void initAction() {
		AllUseData data = super.getSelfData();
		// The data row holds three shorts in order: centre x, centre y, radius. The diameter is
		// cached for getW/getH, so a radius of 12 gives 24.
		int id = 0;
		mX = data.getShort(id++);
		mY = data.getShort(id++);
		mRadius = data.getShort(id++);
		mDiameter = (short)(mRadius * 2);
	}

	@Override
	public int getLeft() {
		// The edges are the centre plus or minus the radius: centre (50, 40) with radius 10 gives
		// left 40, right 60, top 30 and bottom 50.
		return mX - mRadius;
	}

	@Override
	public int getRight() {
		return mX + mRadius;
	}

	@Override
	public int getTop() {
		return mY - mRadius;
	}

	@Override
	public int getBottom() {
		return mY + mRadius;
	}

	@Override
	public int getW() {
		return mDiameter;
	}

	@Override
	public int getH() {
		return mDiameter;
	}
	
	@Override
	public boolean isTouchArea(BaseArea destArea){
		boolean isTouch = false;
		// A null area or any non-circle area reports no touch, and the cast below depends on this
		// class id check.
		if(destArea != null && destArea.getClassId() == ClassId.RECT_CIRCLE_SHORT){
			AreaCircle dest = (AreaCircle)destArea;
			// mX and mY are relative to the parent, so each centre is offset by its own parent's
			// position before the two are compared.
			int sX = mParrent.getX() + mX;
			int sY = mParrent.getY() + mY;
			int dX = dest.mParrent.getX() + dest.mX;
			int dY = dest.mParrent.getY() + dest.mY;
			isTouch = Tools.isCircleTouch(sX, sY, mRadius, dX, dY, dest.mRadius);
		}
		return isTouch;
	}
	
	@Override
	public final void draw(MyGraphics g, int relativeParent) {
		if(!BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE){
			TestController test = Tools.getTestCtrl();
			if(test != null){
				int color = test.getDrawRectColor(relativeParent);
				if(color != 0){
					short[] thick = test.getDrawRectThick(relativeParent);
					int disX = mParrent.getViewX();
					int disY = mParrent.getViewY();
					// The outline is placed at the bounding square's top-left, moved by the
					// parent's view offset.
					int sX = getLeft() + disX;
					int sY = getTop() + disY;
					int alphaColor = Tools.exchangeColorAlpha(255, color);
					// A thickness that is null, 0 or -1 draws the plain outline, and a value above
					// 1 draws it with width 2; any other value, including 1, draws nothing.
					if(thick == null || thick[0] == 0){
						g.drawCircle(alphaColor, sX, sY, mRadius);
					}else{
						if(thick[0] == -1)
							g.drawCircle(alphaColor, sX, sY, mRadius);
						else if(thick[0] > 1){
							g.drawCircle((byte)2, alphaColor, sX, sY, mRadius);
						}
					}
				}
			}
		}
	}
}
