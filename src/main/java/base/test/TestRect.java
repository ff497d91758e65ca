package base.test;

import base.data.AllUseData;

/**
 * 调试框的一种：测试表矩形页的一行。列0 类型（byte，TestController.getDrawRectColor 的参数：-1 动画碰撞框，3 触摸区，区域按其相对父对象的值），
 * 列1 颜色（int，0 表示不画），列2 粗细（short[]，空或0 画边框，-1 填充，大于1 为边框宽度）。
 */
public class TestRect {
	private byte mType;
	private int mColor;
	private short[] mThick;

	public TestRect(AllUseData cd){
		int p = 0;
		mType = cd.getByte(p++);
		mColor = cd.getInt(p++);
		mThick = cd.getShortArray(p++);
	}

	public final byte getType(){
		return mType;
	}

	public final int getColor(){
		return mColor;
	}

	public final short[] getRectThick(){
		return mThick;
	}
}
