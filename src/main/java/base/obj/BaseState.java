/*
 * Models one state of a parent BaseObj, built from the state's data row. initAction reads four
 * columns in order: entry events, area entries, input pointer ids and logic ids, and resolves each
 * through the parent or the global controller. doStart runs the entry events and then registers
 * the state's logics with the parent. pointerPress forwards touch input to the input pointer.
 * doEnd removes the logics that cannot outlive a state change, and draw renders the input pointer
 * and the areas. initAction must run before the other methods, since they read the arrays it
 * fills.
 */
package base.obj;

import base.data.AllUseData;
import base.obj.area.BaseArea;
import base.obj.events.BaseEvent;
import base.obj.input.BaseInputPointer;
import base.obj.logic.BaseLogic;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.LiveType;
import base.platform.BaseConstants.ReturnType;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

/**
 * 状态：包含进入时的事件、碰撞区、输入和逻辑
 */
public class BaseState extends BaseLiveObj {

	private BaseObj mParrent;

	/** point area */
	private BaseArea[] mStateArea;
	private byte[] mAreaType;
	
	public BaseInputPointer mInputPointer;
	
	/**
	 * 支持多个逻辑存在
	 */
	private BaseLogic[] mLogic;
	
	private BaseEvent[] mFirstEvents; //第一个事件，和上个事件没有真正的连贯关系
	
	public BaseState(BaseObj parrent, short pageId, short rowId) {
		super(ClassId.STATE_BASE, pageId, rowId);

		mParrent = parrent;
	
		mInputPointer = null;
	}
	
	@Override
	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		// k is incremented before each read, so the reads use columns 0, 1, 2 and 3; the column
		// order must match the data layout.
		int k = 0;
		
		k ++;
		short[][] tempEvents = data.getShortArray2(k - 1);
		mFirstEvents = Tools.getCtrl().getEvents(tempEvents);
		
		k ++;
		
		short[][] areaData = data.getShortArray2(k - 1);
		
		if (areaData != null)
		{
			mStateArea =  new BaseArea[areaData.length];
			mAreaType = new byte[mStateArea.length];
			for (int i = 0; i < mStateArea.length; i ++)
			{
				// Each area row is [type, id, id]; a row {2, 3, 0} stores type 2 and the area the
				// parent returns for getArea(3, 0).
				mAreaType[i] = (byte)(areaData[i][0]);
				mStateArea[i] = mParrent.getArea(areaData[i][1], areaData[i][2]);
			}
		}
		else
		{
			mStateArea = null;
			mAreaType = null;
		}
		
		k ++;
		
		short[] input = data.getShortArray(k - 1);
		// A null input column leaves the state without an input pointer, so pointerPress then
		// returns 0.
		initInputPointer(input);
		
		k ++;
		
		short[][] logic = data.getShortArray2(k - 1);
		initLogic(logic);
	}

	private final void initLogic(short[][] logic)
	{
		mLogic = null;
		
		// A null or empty logic column leaves mLogic null, and doStart and doEnd then skip logic
		// handling.
		if (logic != null && logic.length >= 1)
		{
			mLogic = new BaseLogic[logic.length];
			for (int i = 0; i < mLogic.length; i ++)
			{
				mLogic[i] = mParrent.getLogic(logic[i]);
			}
		}
	}
	
	public final void initInputPointer(short[] input)
	{
		mInputPointer = null;
		
		if (input != null)
		{
			mInputPointer = mParrent.getInput(input);
			// The input pointer is initialised as soon as it is resolved.
			mInputPointer.init();
		}
	}
	
	/**
	 * 进入 Control 状态时执行的事件
	 * @return 逻辑处理的号码，这将影响接下来的处理流程。
	 */
	public final int doStart()
	{
		int flow = 0;
		if (mFirstEvents != null)
		{
			for (int i = 0; i < mFirstEvents.length; i ++)
			{
				flow = mFirstEvents[i].doEvent(mParrent);
				
				// 流程被中断时不再加入逻辑
				if (flow >= ReturnType.RETURN_OBJ_AFTER_LOGIC)
				{
					// Returning here means an interrupted start adds none of the state's logics to
					// the parent.
					return flow;
				}
			}
		}
		
		if (mLogic != null)
		{
			for (int i = 0; i < mLogic.length; i ++)
			{
				mParrent.addToCurrentLogic(mLogic[i]);
			}
		}
		
		// Returns the flow of the last entry event, or 0 when there are no events.
		return flow;
	}
	
	public final BaseArea getArea(int areaType)
	{
		BaseArea returnArea = null;
		if (mStateArea != null)
		{
			// The first area with a matching type wins; null is returned when no area has that
			// type.
			for (int j = 0; j < mAreaType.length; j ++)
			{
				if (mAreaType[j] == areaType)
				{
					returnArea = mStateArea[j];
					break;
				}
			}
		}
		
		return returnArea;
	}
	
	public final BaseArea[] getAreaList()
	{
		return mStateArea;
	}
	
	/**
	 * point press
	 * @param pid
	 * @param type 0 按下，1 抬起，2 拖动
	 * @return 0 正常，执行下一流程事件； 大于等于 2 则直接结束该事件序列，所以该操作不直接预判。
	 */
	public final int pointerPress(short pid, byte type)
	{
		int flow = 0;
		if (mInputPointer != null)
		{
			// Any type other than 0, 1 or 2 returns 0 without touching the input pointer.
			switch(type)
			{
			case 0:
				flow = mInputPointer.pointDown(pid);
				break;
			
			case 1:
				flow = mInputPointer.pointUp(pid);
				break;
				
			case 2:
				flow = mInputPointer.pointDrag(pid);
				break;
			}
		}
		
		return flow;
	}

	public final void doEnd()
	{
		if (mLogic != null)
		{
			for (int i = 0; i < mLogic.length; i ++)
			{
				// Logics that can live across a state change stay in the parent's current list and
				// keep running.
				if (!mLogic[i].canLiveOnChangeState())
				{
					mLogic[i].doInterruptByChangeStateEvents();
					
					mLogic[i].changeLiveType(LiveType.SLEEP);
					mParrent.removeCurrentLogic(mLogic[i]);
				}
			}
		}
	}
	
	public final void draw(MyGraphics g)
	{
		if (mInputPointer != null)
		{
			mInputPointer.draw(g);
		}
		
		if (mStateArea != null)
		{
			for (int i = 0; i < mStateArea.length; i ++)
			{
				mStateArea[i].draw(g, mAreaType[i]);
			}
		}
	}
	
	/* 将要销毁对象
	 */
	@Override
	public void onDestroy(){
		int i = 0;
		if (mFirstEvents != null)
		{
			for (i = 0; i < mFirstEvents.length; i ++)
			{
				mFirstEvents[i] = null;
			}
			mFirstEvents = null;
		}
		
		if (mAreaType != null)
		{
			mAreaType = null;
		}
		
		if (mStateArea != null)
		{
			for (i = 0; i < mStateArea.length; i ++)
			{
				if (mStateArea[i] != null)
				{
					mStateArea[i].onDestroy();
					mStateArea[i] = null;
				}
			}
			mStateArea = null;
		}
		
		if (mInputPointer != null)
		{
			mInputPointer = null;
		}
		
		if (mLogic != null)
		{
			for (int j = 0; j < mLogic.length; j ++)
			{
				mLogic[j] = null;
			}
			mLogic = null;
		}
		
		mParrent = null;
		
		// The superclass call deletes this state's data last, after all references are dropped.
		super.onDestroy();
	}
}
