/*
 * Holds the shared scratch slots through which events pass values to each other: int slots,
 * int-array slots and BaseObj slots, each addressed by index. Each array is sized once from the
 * matching BaseConfig count. HitObj fills slots through Tools.getCtrl().getSendParams() before its
 * events run, so writers and readers agree only on slot indexes. clearAllSendParams empties the
 * reference slots between uses, and onDestroy drops all arrays.
 */
package base.obj;

import base.platform.BaseConstants;

/**
 * 该类作为缓存使用。通常情况下，不需要对每个对象都创建一个该类对象，
 * 所以请使用只有一个入口的同名 mSendParams 变量
 */
public class BaseSendParams {

	private int[] mSendIntParams;
	private int[][] mSendIntArrayParams;
	private BaseObj[] mSendBaseObjParams;
	
	private String[] mTempString;
	private String[][] mTempStringArray;
	
	public BaseSendParams()
	{
		// A count of zero or less leaves the array null, so any later access to that kind of slot
		// throws NullPointerException.
		if (BaseConstants.BaseConfig.SEND_INT_PARAM_NUM > 0)
		{
			mSendIntParams = new int[BaseConstants.BaseConfig.SEND_INT_PARAM_NUM];
		}
		else
		{
			mSendIntParams = null;
		}
		
		if (BaseConstants.BaseConfig.SEND_INT_ARRAY_PARAM_NUM > 0)
		{
			mSendIntArrayParams = new int[BaseConstants.BaseConfig.SEND_INT_ARRAY_PARAM_NUM][];
			// New array elements are already null; the loop only makes the empty start explicit.
			for (int i = 0; i < mSendIntArrayParams.length; i ++)
			{
				mSendIntArrayParams[i] = null;
			}
		}
		else
		{
			mSendIntArrayParams = null;
		}
		
		if (BaseConstants.BaseConfig.SEND_OBJ_PARAM_NUM > 0)
		{
			mSendBaseObjParams = new BaseObj[BaseConstants.BaseConfig.SEND_OBJ_PARAM_NUM];
			for (int i  = 0; i < mSendBaseObjParams.length; i ++)
			{
				mSendBaseObjParams[i] = null;
			}
		}
		else
		{
			mSendBaseObjParams = null;
		}
	}
	
	public final void setIntParam(int index, int data)
	{
		mSendIntParams[index] = data;
	}
	
	public final void addIntParam(int index, int data)
	{
		// Adds to the value already in the slot; for example 10 followed by addIntParam(i, 5)
		// leaves 15.
		mSendIntParams[index] += data;
	}
	
	public final int getIntParam(int index)
	{
		return mSendIntParams[index];
	}
	
	public final void setIntArrayParam(int index, int[] data)
	{
		mSendIntArrayParams[index] = data;
	}
	
	public final int[] getIntArrayParam(int index)
	{
		return mSendIntArrayParams[index];
	}
	
	public final void setObjParam(int index, BaseObj data)
	{
		mSendBaseObjParams[index] = data;
	}
	
	public final BaseObj getObjParam(int index)
	{
		return mSendBaseObjParams[index];
	}
	
	/**
	 * Resets the array and object slots to null, but int slots keep their last values until they
	 * are set again.
	 */
	public final void clearAllSendParams(){
		if (mSendIntArrayParams != null)
		{
			for (int i = 0; i < mSendIntArrayParams.length; i ++)
			{
				mSendIntArrayParams[i] = null;
			}
		}
		
		if (mSendBaseObjParams != null)
		{	
			for (int i  = 0; i < mSendBaseObjParams.length; i ++)
			{
				mSendBaseObjParams[i] = null;
			}
		}
	}
	
	/**
	 * After this call every accessor throws NullPointerException, so the object must not be
	 * reused.
	 */
	public final void onDestroy(){
		mSendIntParams = null;
		
		if (mSendIntArrayParams != null)
		{
			for (int i = 0; i < mSendIntArrayParams.length; i ++)
			{
				mSendIntArrayParams[i] = null;
			}
			mSendIntArrayParams = null;
		}
		
		if (mSendBaseObjParams != null)
		{
			for (int i = 0; i < mSendBaseObjParams.length; i ++)
			{
				mSendBaseObjParams[i] = null;
			}
			mSendBaseObjParams = null;
		}
	}
}
