/*
 * Screen point stored as shorts, where Short.MIN_VALUE in x means no press; clearXY sets that
 * state and havePress tests it.
 */
package base.obj.point;

import base.platform.tools.Tools;

public class PressPointShort {
	private short mX, mY;
	
	public PressPointShort() {
		clearXY();
	}
	
	public PressPointShort(short x, short y) {
		setXY(x, y);
	}
	
	public final void clearXY() {
		mX = Short.MIN_VALUE;
		mY = Short.MIN_VALUE;
	}
	
	/**
	 * Clamps only the upper edge to the effective screen size. Negative values pass through, and
	 * both values are cast to short.
	 */
	public final void setXY(int x, int y) {
		short standMaxW = (short)Tools.getEffectScreenW();  
		x = (x > standMaxW ? standMaxW : x);
		short standMaxH = (short)Tools.getEffectScreenH();  
		y = (y > standMaxH ? standMaxH : y);
		mX = (short) x;
		mY = (short) y;
	}
	
	public final void refreshXY(PressPointShort source) {
		mX = source.mX;
		mY = source.mY;
	}
	
	public final boolean havePress() {
		return mX != Short.MIN_VALUE;
	}
	
	public final short getX() {
		return mX;
	}
	
	public final short getY() {
		return mY;
	}
}
