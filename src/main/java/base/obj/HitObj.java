/*
 * Describes an attack tied to animation frames and read from the object's data row. initAction
 * reads seven columns in order: extends param, save index, cross-area slot, hit frame list,
 * percent list, per-frame self events, and per-frame target event ids. haveAttackEffect checks
 * whether the current frame is a hit frame and stores the matching row in mEffectAttackIndex. It
 * can also write the computed attack value into the shared send params. doHit then uses that
 * stored index to run the self events on the parent and the target events on the object hit, so it
 * must follow a haveAttackEffect call that returned true.
 */
package base.obj;

import base.data.AllUseData;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.GlobalController;
import base.platform.draw.SpriteX;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 该类对象有2个发生，<br>
 * 一是：主动攻击方发生的事件处理，<code code="8"> mSelfEvents </code> ;<br>
 * 二是：被攻击方处理的事件处理，<code code="8"> mTargetEvents </code> 
 */
public class HitObj extends BaseElement{

	private static final byte EFFECT_BY_SPX_ID = 0;
	
	private static final byte EFFECT_BY_TIME = -1;
	
	private BaseObj mParent;
	/**
	 * 执行hit事件时的帧号 list
	 */
	private short[][] mHitFrameList;

	/**
	 * 每个作用帧对应的攻击百分比参数
	 */
	private int[][] mFramePercentList;
	
	private BaseEvent[][] mSelfEvents;
	private short[][][] mTargetEvents;
	/**
	 * Index of the shared int-array slot that receives the hit area, or negative when the area is
	 * not passed on.
	 */
	private short mSendParamCrossAreaId;

	/**
	 * Row of mHitFrameList matched by the last haveAttackEffect call, or -128 when no row matched.
	 */
	private short mEffectAttackIndex;
	
	private short[] mExtendsParam;
	/**
	 * 需要将保存的攻击值记录到的送入参数坐标，小于 0 为不需要记录。
	 */
	private short mSaveSendParamIntIndex;
	
	public HitObj(BaseObj parrent, short pageId, short rowId) {
		super(ClassId.HIT_OBJ, pageId, rowId);
		mParent = parrent;
	}

	@Override
	protected final void initAction()
	{
		AllUseData hitdata = getSelfData();
		
		int i = 0;
		
		mExtendsParam = hitdata.getShortArray(i++);
		
		mSaveSendParamIntIndex = hitdata.getShort(i++);
		
		mSendParamCrossAreaId = hitdata.getShort(i++);
		
		mHitFrameList = hitdata.getShortArray2(i++);
		
		mFramePercentList = hitdata.getIntArray2(i++);
		
		short[][][] tempEvents = hitdata.getShortArray3(i++);
		
		if (tempEvents != null)
		{
			mSelfEvents = new BaseEvent[tempEvents.length][];
			for (int j = 0; j < mSelfEvents.length; j ++)
			{
				// Self events are built once here, one list per hit frame row; target events stay
				// as raw ids until doHit.
				mSelfEvents[j] = Tools.getCtrl().getEvents(tempEvents[j]);
			}
		}
		else
		{
			mSelfEvents = null;
		}
		
		mTargetEvents = hitdata.getShortArray3(i++);
		

	}
	
	public final boolean haveAttackEffect(int spxFrame, SpriteX spx)
	{
		boolean haveEffect = false;
		
		// -128 marks no match, so the check below fails unless a row is found.
		mEffectAttackIndex = -128;
		
		// Rows are [mode, frame]; mode -1 compares spxFrame and mode 0 compares the sprite's
		// sequence frame. The scan stops at the first row whose frame is larger, so rows are
		// expected in ascending order. With rows {-1,3},{-1,7}, frame 5 passes row 0, stops at row
		// 1 and has no effect, while frame 7 matches index 1.
		for (short i = 0; i < mHitFrameList.length; i ++)
		{
			if (mHitFrameList[i][0] == EFFECT_BY_TIME)
			{
				if (spxFrame == mHitFrameList[i][1])
				{
					mEffectAttackIndex = i;
					break;
				}
				else if (spxFrame < mHitFrameList[i][1])
				{
					break;
				}
			}
			else if (mHitFrameList[i][0] == EFFECT_BY_SPX_ID)
			{
				int sequenceFrame = spx.getSequenceFrame();
				if (sequenceFrame == mHitFrameList[i][1])
				{
					mEffectAttackIndex = i;
					break;
				}
				else if (sequenceFrame < mHitFrameList[i][1])
				{
					break;
				}
			}
		}
		
		if (mEffectAttackIndex >= 0)
		{
			haveEffect = true;
			
			GlobalController ctrl = Tools.getCtrl();
			// 保存原值
			int max = ctrl.getValue(mParent, mExtendsParam);
			if (mSaveSendParamIntIndex >= 0)
			{
				int percent = ctrl.getValue(mParent, mFramePercentList[mEffectAttackIndex]);
				// The stored value is BaseMath.getPercentValue of the base value and the percent
				// that belongs to the matched row.
				Tools.getCtrl().getSendParams().setIntParam(mSaveSendParamIntIndex, BaseMath.getPercentValue(max, percent));
				Tools.println("HitObj saveAttackValue " + mSaveSendParamIntIndex + " " + max + " " + percent);
			}
		}
		
		return haveEffect;
	}
	
	/**
	 * 执行攻击事件列表
	 */
	public final int doHit(BaseObj beHiter, int[] area)
	{
		int flow = 0;
		int temp;
		if (mRowId == 5)
		{
			Tools.println("HitObj");
		}
		if (mSendParamCrossAreaId >= 0)
		{
			// The hit area is placed in the shared slot so the events run below can read it.
			Tools.getCtrl().getSendParams().setIntArrayParam(mSendParamCrossAreaId, area);
		}
		
		if (mSelfEvents != null)
		{
			// Indexes by mEffectAttackIndex, which is valid only after haveAttackEffect returned
			// true for this frame.
			for (int i = 0; i < mSelfEvents[mEffectAttackIndex].length; i ++)
			{
				temp = Tools.doEvent(mParent, mSelfEvents[mEffectAttackIndex][i]);
				
				// Keeps the largest flow from all events; self events returning 0 and 2 and a
				// target event returning 1 give 2.
				if (temp > flow)
				{
					flow = temp;
				}
			}
		}
		
		if (mTargetEvents != null)
		{
			// Target events are built against the object hit on every call, so each hit gets lists
			// bound to that target.
			BaseEvent[] list = Tools.getCtrl().getEvents(beHiter, mTargetEvents[mEffectAttackIndex]);
			if (list != null)
			{
				for (int i = 0; i < list.length; i ++)
				{
					temp = list[i].doEvent(beHiter);
					
					if (temp > flow)
					{
						flow = temp;
					}
				}
			}
		}
		
		return flow;
	}
	
	@Override
	public final void onDestroy()
	{
		if (mExtendsParam != null)
		{
			mExtendsParam = null;
		}
		
		if (mHitFrameList != null)
		{
			mHitFrameList = null;
		}
		
		if (mFramePercentList != null)
		{
			mFramePercentList = null;
		}
		
		if (mTargetEvents != null)
		{
			mTargetEvents = null;
		}
		
		if (mSelfEvents != null)
		{
			for (int i = 0; i < mSelfEvents.length; i ++)
			{
				mSelfEvents[i] = null;
			}
			mSelfEvents = null;
		}

		mParent = null;
		// The superclass call deletes this object's data after its own references are cleared.
		super.onDestroy();
	}
}
