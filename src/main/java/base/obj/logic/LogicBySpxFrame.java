/*
 * Each tick watches one sprite of the owner: while it plays the watched action (or any action, for
 * -128), the events of the matching mFrameList rows fire once per step, and doEnd runs when the
 * sprite reports the action finished. initAction reads the table columns in a fixed order, doStart
 * clears the remembered step, and doTypeLogic does the per-tick check.
 */
package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.draw.DrawSpriteX;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.SpriteX;
import base.platform.tools.Tools;

/**
 * 按精灵帧执行事件：对象的精灵播放某动作到指定帧时执行对应事件，动作播放完毕时结束。
 */
public class LogicBySpxFrame extends BaseLogic
{
	/**
	 * 监视的动作，-128 为任意动作
	 */
	private short mAction;
	/**
	 * 每行 {方式, 帧}，与 HitObj 相同：方式 -1 比较动作中的帧号 getFrame，方式 0 比较帧的编号 getSequenceFrame
	 */
	private short[][] mFrameList;
	/**
	 * 与 mFrameList 每行对应的事件
	 */
	private BaseEvent[][] mFrameEvents;
	private DrawSpriteX mSpx;
	/**
	 * 上次处理过的帧号，精灵停在同一帧的多个游戏帧里事件只执行一次
	 */
	private int mLastFrame;

	public LogicBySpxFrame(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, ClassId.LOGIC_BY_SPX_FRAME, pageId, rowId);
	}

	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		int index = 0;
		super.setFindId(data.getInt(index++));
		super.initLogicOrder(data.getByte(index++));
		// The first sprite draw of the list is watched.
		mSpx = mParent.getSpxDraw(data.getShortArray(index++))[0];
		mAction = data.getShort(index++);
		mFrameList = data.getShortArray2(index++);
		// There is one event list per mFrameList row, and row i of the frame list fires
		// mFrameEvents[i].
		short[][][] events = data.getShortArray3(index++);
		mFrameEvents = new BaseEvent[events.length][];
		for (int i = 0; i < mFrameEvents.length; i++)
		{
			mFrameEvents[i] = Tools.getCtrl().getEvents(events[i]);
		}
		super.initEndEvents(data.getShortArray2(index++));
		super.initOnChangeType(data.getByte(index++));
	}

	public final void doStart()
	{
		super.doStart();
		// -128 is never a step index, so the step shown on the first tick always counts as new and
		// its rows fire.
		mLastFrame = -128;
	}

	public final int doTypeLogic()
	{
		SpriteX spx = mSpx.getSprite();
		if (mAction != -128 && spx.getAction() != mAction)
		{
			return 0;
		}
		int frame = spx.getFrame();
		// mLastFrame holds the step (getFrame), not the displayed frame, so rows of either way are
		// checked only when the step changes.
		if (frame != mLastFrame)
		{
			mLastFrame = frame;
			for (int i = 0; i < mFrameList.length; i++)
			{
				if (mFrameList[i][0] == -1 && frame == mFrameList[i][1] || mFrameList[i][0] == 0 && spx.getSequenceFrame() == mFrameList[i][1])
				{
					int flow = Tools.doEvent(mParent, mFrameEvents[i]);
					// A flow of 1 or more stops here, as LogicTimer's events do.
					if (flow >= 1)
					{
						// mLastFrame is already set, so the rows after this one are not checked
						// again for the same step.
						return flow;
					}
				}
			}
		}
		// getActionOver is true from the update where the last step's time ran out until the next
		// update, when SpriteX wraps back to step 0.
		if (spx.getActionOver())
		{
			return doEnd();
		}
		return 0;
	}
}
