/*
 * Holds one table row as two parallel arrays: byte type codes and untyped values, read back by
 * index through getters that cast to the expected type. The copy constructor shares the type array
 * but gives the copy its own value array, so slot writes on one copy do not reach the other.
 * getByte, getShort and getInt warn and return -128 for an empty slot; the other getters cast the
 * slot directly. onDestroy drops both arrays.
 */
package base.data;

import base.platform.tools.Tools;

/**
 * [类 功能说明] 包含数据集合
 */

public class AllUseData {
	private byte[] mType = null;
	private Object[] mData = null;

	public AllUseData() {

	}

	/**
	 * The value array is copied shallowly: each slot still refers to the same object, so changing
	 * a nested array is visible through both instances, while setInt or setString on one is not.
	 */
	public AllUseData(AllUseData aud) {
		this.mType = aud.mType;
		if (aud.mData == null) {
			mData = null;
		} else {
			mData = new Object[aud.mData.length];
			System.arraycopy(aud.mData, 0, mData, 0, mData.length);
		}
	}

	/**
	 * Only the type array is checked, so an instance given values through setData alone still
	 * reports null.
	 */
	public final boolean isNull() {
		return mType == null;
	}

	/**
	 * The length comes from the type array, so setDataType must have been called first.
	 */
	public final int getLength() {
		return mType.length;
	}

	public final byte getDataType(int idx) {
		return mType[idx];
	}

	public final void setDataType(byte[] types) {
		mType = types;
	}

	public final void setData(Object[] data) {
		mData = data;
	}

	public final String getString(int idx) {
		return (String) mData[idx];
	}

	public final byte getByte(int idx) {
		if (mData[idx] == null) {
			Tools.printWarning("AllUseData getByte == null !");
			// -128 marks a missing value for getByte, getShort and getInt alike, and a stored -128
			// looks the same to the caller.
			return -128;
		}

		return (Byte) mData[idx];
	}

	public final short getShort(int idx) {
		if (mData[idx] == null) {
			Tools.printWarning("AllUseData getShort == null !");
			return -128;
		}

		return (Short) mData[idx];
	}

	public final int getInt(int idx) {
		if (mData[idx] == null) {
			Tools.printWarning("AllUseData getInt == null !");
			return -128;
		}

		return (Integer) mData[idx];
	}

	public final void setInt(int idx, int value) {
		mData[idx] = value;
	}

	public final void setString(int idx, String value) {
		mData[idx] = value;
	}

	public final void addInt(int idx, int value) {
		// The old value is read through getInt, so an empty slot counts as -128: adding 5 to it
		// stores -123.
		mData[idx] = getInt(idx) + value;
	}

	public final float getFloat(int idx) {
		return (Float) mData[idx];
	}

	public final byte[] getByteArray(int idx) {
		return (byte[]) mData[idx];
	}

	public final short[] getShortArray(int idx) {
		if (mData[idx] == null) {
			return null;
		}

		return (short[]) mData[idx];
	}

	public final int[] getIntArray(int idx) {
		return (int[]) mData[idx];
	}

	public final float[] getFloatArray(int idx) {
		return (float[]) mData[idx];
	}

	public final byte[][] getByteArray2(int idx) {
		return (byte[][]) mData[idx];
	}

	public final short[][] getShortArray2(int idx) {
		return (short[][]) mData[idx];
	}

	public final short[][][] getShortArray3(int idx) {
		return (short[][][]) mData[idx];
	}

	public final int[][] getIntArray2(int idx) {
		return (int[][]) mData[idx];
	}

	public final int[][][] getIntArray3(int idx) {
		return (int[][][]) mData[idx];
	}

	public final float[][] getFloatArray2(int idx) {
		return (float[][]) mData[idx];
	}

	public final AllUseData getAllUseData(int idx) {
		return (AllUseData) mData[idx];
	}

	public final void onDestroy() {
		mType = null;
		mData = null;
	}
}
