/*
 * Holds network state in plain fields with getters and setters; the error code and the updated
 * version start at -128, and the interrupt index starts at -2.
 */
package base.data;

import base.platform.tools.Tools;

/**
 * 网络状态：错误码(-128为无错误，错误信息只打印)，当前版本，正在更新的版本，下载中断的文件序号
 */
public class NetworkSaveData {
	private int mErrorCode = -128;
	private float mVersion;
	private float mUpdatedVersion = -128;
	private int mInterruptFileIndex = -2;

	public final int getErrorCode() {
		return mErrorCode;
	}

	/**
	 * Only the code is stored; the message goes to the log through Tools.println and is not kept.
	 */
	public final void setErrorCode(int code, String msg) {
		mErrorCode = code;
		Tools.println("NetworkSaveData setErrorCode " + code + " " + msg);
	}

	/**
	 * This restores the starting value, which the class comment calls no error.
	 */
	public final void clearErrorCode() {
		mErrorCode = -128;
	}

	public final float getVersion() {
		return mVersion;
	}

	public final float getUpdatedVersion() {
		return mUpdatedVersion;
	}

	public final void setUpdatedVersion(float version) {
		mUpdatedVersion = version;
	}

	public final int getInterruptFileIndex() {
		return mInterruptFileIndex;
	}

	public final void setInterruptFileIndex(int index) {
		mInterruptFileIndex = index;
	}
}
