/*
 * Base for elements that have a live type: it starts as NORMAL, changeLiveType may replace it, and
 * isLive is true only while it is NORMAL.
 */
package base.obj;

import base.platform.BaseConstants;

/**
 * 有存活类型的元素（对象、状态、逻辑、绘制）的基类，存活类型见 BaseConstants.LiveType。
 */
public abstract class BaseLiveObj extends BaseElement {

	/** 当前存活类型 */
	protected byte mLiveType;

	public BaseLiveObj(short classId, short pageId, short rowId) {
		super(classId, pageId, rowId);
		mLiveType = BaseConstants.LiveType.NORMAL;
	}

	public final byte getLiveType() {
		return mLiveType;
	}

	public void changeLiveType(byte liveType) {
		mLiveType = liveType;
	}

	/** NORMAL 时才算存活 */
	public boolean isLive() {
		return mLiveType == BaseConstants.LiveType.NORMAL;
	}
}
