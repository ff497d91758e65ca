/*
 * Stores one x/y position as a short, int or float pair chosen at construction. Every setter,
 * adder and getter dispatches on that same type code and touches only its own array. Reads come
 * back as int whatever the storage.
 */
package base.obj.point;

import base.obj.BaseObj;

public class PlacePoint {
	private BaseObj mParrent;
	private short[] mShortPlace; 
	private int[] mIntPlace;
	private float[] mFloatPlace;
	private byte mType; //1: short, 2: int, 3: float
	
	public PlacePoint(BaseObj parrent, byte type) {
		mParrent = parrent;
		mShortPlace = null;
		mIntPlace = null;
		mFloatPlace = null;
		mType = type;
		// Any other type leaves all three arrays null, so setters and adders do nothing and
		// getters return -128.
		switch (mType) {
			case 1:
				mShortPlace = new short[2];
			break;
			case 2:
				mIntPlace = new int[2];
			break;
			case 3:
				mFloatPlace = new float[2];
			break;
		}
	}
	
	public final void initXY(int iniX, int iniY) {
		setX(iniX);
		setY(iniY);
	}
	
	public final void setX(int iniX) {
		switch (mType) {
			case 1:
				// Casts narrow the value: with type 1, an x of 40000 is stored as -25536.
				mShortPlace[0] = (short)iniX; 
			break;
			case 2:
				mIntPlace[0] = iniX; 
			break;
			case 3:
				mFloatPlace[0] = iniX; 
			break;
		}
	}
	
	/**
	 * Float input truncates toward zero for types 1 and 2, so 2.7 stores 2 and -2.7 stores -2.
	 */
	public final void setX(float iniX) {
		switch (mType) {
			case 1:
				mShortPlace[0] = (short)iniX; 
			break;
			case 2:
				mIntPlace[0] = (int)iniX; 
			break;
			case 3:
				mFloatPlace[0] = iniX; 
			break;
		}
	}
	
	public final void setY(int iniY) {
		switch (mType) {
			case 1:
				mShortPlace[1] = (short)iniY; 
			break;
			case 2:
				mIntPlace[1] = iniY; 
			break;
			case 3:
				mFloatPlace[1] = iniY; 
			break;
		}
	}
	
	public final void setY(float iniY) {
		switch (mType) {
			case 1:
				mShortPlace[1] = (short)iniY; 
			break;
			case 2:
				mIntPlace[1] = (int)iniY; 
			break;
			case 3:
				mFloatPlace[1] = iniY; 
			break;
		}
	}
	
	public final void addX(int addValue) {
		if (addValue != 0) {
			switch (mType) {
				case 1:
					// Compound assignment narrows the int sum back to short, wrapping on overflow.
					mShortPlace[0] += addValue;
				break;
				case 2:
					mIntPlace[0] += addValue;
				break;
				case 3:
					mFloatPlace[0] += addValue;
				break;
			}
		}
	}
	
	public final void addY(int addValue) {
		if (addValue != 0) {
			switch (mType) {
				case 1:
					mShortPlace[1] += addValue;
				break;
				case 2:
					mIntPlace[1] += addValue;
				break;
				case 3:
					mFloatPlace[1] += addValue;
				break;
			}
		}
	}
	
	public final void addX(float addValue) {
		if (addValue != 0) {
			switch (mType) {
				case 1:
					// Type 1 casts the step to short before adding, while type 2 adds in float and
					// then truncates the sum. From -5, a step of 2.7 gives -3 for type 1 but -2
					// for type 2.
					mShortPlace[0] += (short)addValue; 
				break;
				case 2:
					mIntPlace[0] += addValue;
				break;
				case 3:
					mFloatPlace[0] += addValue;
				break;
			}
		}
	}
	
	public final void addY(float addValue) {
		if (addValue != 0) {
			switch (mType) {
				case 1:
					mShortPlace[1] +=  (short)addValue;
				break;
				case 2:
					mIntPlace[1] += addValue;
				break;
				case 3:
					mFloatPlace[1] += addValue;
				break;
			}
		}
	}
	
	public final int getX() {
		// An unknown type returns -128, which cannot be told apart from a real coordinate of -128.
		int result = -128;
		switch (mType) {
			case 1:
				result = mShortPlace[0];
			break;
			case 2:
				result = mIntPlace[0];
			break;
			case 3:
				// Float positions truncate toward zero, so -1.5 reads as -1.
				result = (int)mFloatPlace[0];
			break;
		}
		return result;
	}
	
	public final int getY() {
		int result = -128;
		switch (mType) {
			case 1:
				result = mShortPlace[1];
			break;
			case 2:
				result = mIntPlace[1];
			break;
			case 3:
				result = (int)mFloatPlace[1];
			break;
		}
		return result;
	}
	
	/**
	 * Drops the parent and the short and float arrays; calling type-1 or type-3 methods afterwards
	 * throws NullPointerException.
	 */
	public final void onDetroy() {
		mParrent = null;
		mShortPlace = null;
		mFloatPlace = null;
	}
}
