/*
 * Holds what every logic shares: the owning object, a find id, which pass of the frame runs it,
 * end events, and whether a state change interrupts it. A logic starts asleep and doStart wakes
 * it. doTypeLogic then runs once a frame and returns a flow value. doEnd puts the logic back to
 * sleep, removes it from the owner's current logics and runs the end events.
 */
package base.obj.logic;

import base.obj.BaseLiveObj;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants;
import base.platform.tools.Tools;

/**
 * 逻辑的基类。对象的当前逻辑列表里的逻辑每帧执行 doTypeLogic，由逻辑顺序决定在
 * BaseSurfaceView 的哪一遍执行：0 在 logic()，1 在 logic2()（绘制前），2 在 logic3()（绘制后）。
 */
public abstract class BaseLogic extends BaseLiveObj {

	public static final byte ORDER_LOGIC = 0;
	public static final byte ORDER_LOGIC2 = 1;
	public static final byte ORDER_LOGIC3 = 2;

	protected BaseObj mParent;

	/** 结束时执行的事件 */
	protected BaseEvent[] mEndEvents;

	private int mFindId;
	private byte mLogicOrder;
	/** BaseConstants.ChangeLogic：1 时状态切换会打断本逻辑 */
	private byte mOnChangeType;

	public BaseLogic(BaseObj parent, short classId, short pageId, short rowId) {
		super(classId, pageId, rowId);
		mParent = parent;
		mFindId = -128;
		mLogicOrder = ORDER_LOGIC;
		mOnChangeType = BaseConstants.ChangeLogic.CHANGE_ON_LOGIC;
		// Starts asleep, so nothing runs before doStart.
		mLiveType = BaseConstants.LiveType.SLEEP;
	}

	protected final void setFindId(int findId) {
		mFindId = findId;
	}

	public final int getFindId() {
		return mFindId;
	}

	protected final void initLogicOrder(byte order) {
		mLogicOrder = order;
	}

	public final byte getLogicOrder() {
		return mLogicOrder;
	}

	protected final void initEndEvents(short[][] endEvents) {
		// End events are resolved against the owner, so this needs mParent to be set first, as the
		// constructor does.
		mEndEvents = Tools.getCtrl().getEvents(mParent, endEvents);
	}

	protected final void initOnChangeType(byte type) {
		mOnChangeType = type;
	}

	/** 加入对象的当前逻辑时执行 */
	public void doStart() {
		changeLiveType(BaseConstants.LiveType.NORMAL);
	}

	/**
	 * 每帧执行
	 * @return 流程号 (BaseConstants.ReturnType)
	 */
	public int doTypeLogic() {
		return 0;
	}

	/**
	 * 逻辑结束：停下，移出对象的当前逻辑，再执行结束事件
	 * @return 结束事件的流程号
	 */
	public int doEnd() {
		changeLiveType(BaseConstants.LiveType.SLEEP);
		// The logic is asleep and removed before its end events run, so those events see the owner
		// without it.
		mParent.removeCurrentLogic(this);
		return Tools.doEvent(mParent, mEndEvents);
	}

	/** 状态切换时是否继续存活 */
	public final boolean canLiveOnChangeState() {
		// Only CHANGE_ON_CHANGE_STATE ends the logic on a state change; every other value keeps it
		// alive.
		return mOnChangeType != BaseConstants.ChangeLogic.CHANGE_ON_CHANGE_STATE;
	}

	/** 被状态切换打断：停下，不执行结束事件 */
	public void doInterruptByChangeStateEvents() {
		// Unlike doEnd, this does not remove the logic from the owner or run the end events.
		changeLiveType(BaseConstants.LiveType.SLEEP);
	}

	@Override
	public void onDestroy() {
		// References are dropped before the parent class's cleanup runs.
		mEndEvents = null;
		mParent = null;
		super.onDestroy();
	}
}
