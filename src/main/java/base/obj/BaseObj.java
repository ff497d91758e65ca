/*
 * Builds a game object from its table row and runs it as a node in a tree of parent and child
 * objects. logic, logic2 and logic3 run the current logics of the matching order and then recurse
 * into children, and flow numbers decide where each pass stops; draw and pointerPress walk the
 * tree in the same way. Live-type changes move the object in and out of the tree, the side and
 * find lists, the sleep buffer and the parent's pending-delete list. The parent frees deleted
 * children on its next first pass, and onDestroy releases the whole subtree depth-first.
 */
package base.obj;

import android.graphics.Canvas;

import base.data.AllUseData;
import base.data.ExtendsParam;
import base.data.TileData;
import base.obj.area.BaseArea;
import base.obj.draw.BaseDraw;
import base.obj.draw.DrawSpriteX;
import base.obj.events.BaseEvent;
import base.obj.input.BaseInputPointer;
import base.obj.logic.BaseLogic;
import base.platform.BaseConstants;
import base.platform.BaseConstants.LiveType;
import base.platform.BaseConstants.ObjBaseParams;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

import java.util.ArrayList;

/**
 * 游戏对象，由物体表的一行生成（LocalCtrl.getObjFromBuffer：new 之后 init()，休眠的对象重用时 reInit）。
 * <p>
 * 物体表一行的数据列（从 Excel.EXCEL_START_COLS 起，依次）：
 * <pre>
 *  0 x              short   相对父对象的 x
 *  1 y              short   相对父对象的 y
 *  2 findId         int     查找 id（BaseSurfaceView.addToFindObjIdList），空或 -128 为没有
 *  3 sideId         byte    阵营（GlobalController.addObjToSide），空或负数为没有
 *  4 firstLiveType  byte    开始时的存活类型（LiveType），空为 1
 *  5 firstState     short   开始时的状态（states 列的下标），空或 -128 为没有
 *  6 states         short[][] 状态 {注册表页, 行}，注册类型 100（BaseState）
 *  7 draws          short[][] 绘制 {注册表页, 行[, 偏移x, 偏移y]}，按列出的顺序绘制
 *  8 childs         short[][] 子对象 {物体页, 行}，画在父对象之上
 *  9 extends        short[] 扩展参数 {扩展表页, 行}，空为没有
 * 10 outEvents      short[][] 自身的事件 {事件页, 行}，事件引用的页为负数时按 id（此列下标）取
 * 11 baseParams     int[][] 其余基本参数 {ObjBaseParams 下标, 值}，如 [18;128][19;150]
 * </pre>
 * 状态行（BaseState）：首事件 short[][] {事件页, 行}，区域 short[][] {区域类型, 注册表页, 行}，
 * 输入 short[] {注册表页, 行}，逻辑 short[][] {注册表页, 行}。
 * 状态要的逻辑、输入、区域都从注册表取（GlobalController.getElementFromRegistry），同一 {页, 行} 在同一对象里只建一个。
 * <p>
 * 存活类型：INIT(-126) 已建好未开始；NORMAL(1) 逻辑、绘制、输入都进行；HIDE(0) 只进行逻辑；
 * SLEEP(-1) 与 ABS_SLEEP(-2) 都是休眠：离开父对象、阵营和查找表，存为 ABS_SLEEP 并放入自己页行的休眠缓冲区；
 * DEL_SELF(-128) 离开父对象，由父对象下一次 logic() 销毁（ALREADY_DEL）。
 * <p>
 * 绘制时基本参数 ALPHA (0~255)、SCALE_X/SCALE_Y (百分比，100 为原大)、ROTATE_ANGLE (度) 作用于自身和子对象，
 * 以显示区域中 ROTATE_DIS_X/Y_PERCENT、SCALE_DIS_X/Y_PERCENT (百分比，默认 50 为中心) 处为轴心。
 */
public class BaseObj extends BaseLiveObj {

	/**
	 * Slots cover indices 0 through ARRAY_INDEX; get and set return -128 or ignore indices outside
	 * this, so baseParams entries in the table must use indices below this size.
	 */
	private static final int BASE_PARAM_NUM = ObjBaseParams.ARRAY_INDEX + 1;

	/**
	 * Parent in the object tree, null for a root; the constructor, reInit and addChilds set it,
	 * and only the end of onDestroy clears it.
	 */
	private BaseObj mParrent;
	private AllUseData mData;
	/**
	 * Set once initAction has run; delSelfData and leaveWorld act only when it is set, and reInit
	 * uses it to choose between a full init and a reset.
	 */
	private boolean mHaveInit;

	/**
	 * Position relative to the parent, kept as float so addX and addY can add fractions; getX
	 * truncates toward zero, so 3.7 gives 3 and -3.7 gives -3.
	 */
	private float mX;
	private float mY;
	private int[] mBaseParams;

	private byte mFirstLiveType;
	/**
	 * Index into mStates that start() enters; a negative value enters no state.
	 */
	private short mFirstStateIndex;
	/**
	 * -128 until a state has been entered, and getCurState returns null while it is negative.
	 */
	private short mCurStateIndex;
	private BaseState[] mStates;

	private BaseDraw[] mDraws;
	private ArrayList<BaseObj> mChilds;
	/**
	 * Children that asked to be deleted; the first logic pass after the request destroys them, not
	 * changeLiveType itself.
	 */
	private ArrayList<BaseObj> mDelChilds;

	/**
	 * Logics run by logic(order); addToCurrentLogic adds them, removeCurrentLogic removes them,
	 * and reInit clears the list.
	 */
	private ArrayList<BaseLogic> mCurrentLogic;
	/** 从注册表取来的逻辑、输入、区域 */
	private ArrayList<BaseElement> mElements;

	private ExtendsParam mExtendsParam;
	private BaseEvent[] mOutEvents;

	/**
	 * Touch pointer for which this object holds input focus, or -128; leaveWorld releases it at
	 * the surface view and resets it.
	 */
	private short mPointerId;
	private short mDragFirstX;
	private short mDragFirstY;

	/** 目标点列表 {x, y}，由 getTargetX/Y、addTargetIndex 依次使用 */
	public int[][] mTargetXYList;
	/**
	 * getTargetX and getTargetY read this index with no range check, so callers check
	 * isLastTargetIndex before calling addTargetIndex.
	 */
	private int mTargetIndex;

	/**
	 * These lists start as null, and setToList creates and pads them when an entry is first set.
	 */
	private ArrayList<BaseObj> mTargetObjs;
	private ArrayList<BaseObj> mDepandObjs;
	private ArrayList<BaseObj> mAttackObjList;
	private BaseObj mResourceObj;
	private BaseObj mCollideObj;

	/** 对象数组（EventInitObjArrayRowCol 建立）、地图块数据（EventInitTileData）、裁剪区 {x, y, w, h}（EventSetClip） */
	private BaseObj[][] mObjArray;
	private TileData mTileData;
	private int[] mClip;

	/**
	 * Only records the parent and the row; nothing is read until init() runs initAction, and the
	 * object stays INIT with no pointer and no state.
	 */
	public BaseObj(BaseObj parrent, short pageId, short rowId) {
		super(BaseConstants.ClassId.BASE_OBJ, pageId, rowId);
		mParrent = parrent;
		mLiveType = LiveType.INIT;
		mHaveInit = false;
		mPointerId = -128;
		mCurStateIndex = -128;
	}

	@Override
	public AllUseData getSelfData() {
		// Row data comes from the controller's object table, keyed by page and row.
		return Tools.getCtrl().getTotalObjData(mPageId, mRowId);
	}

	@Override
	protected void delSelfData() {
		// Skipped when initAction never ran.
		if (mHaveInit) {
			Tools.getCtrl().delTotalObjData(mPageId);
		}
	}

	@Override
	protected final void initAction() {
		// The row is cached in mData, and the lists are created fresh for this object.
		mData = getSelfData();
		mHaveInit = true;
		mChilds = new ArrayList<BaseObj>();
		mDelChilds = new ArrayList<BaseObj>();
		mCurrentLogic = new ArrayList<BaseLogic>();
		mElements = new ArrayList<BaseElement>();
		initParams();

		// 绘制、扩展参数、自身事件和子对象先于状态，状态里的逻辑初始化时会用到它们
		short[][] draws = mData.getShortArray2(7);
		// An empty draws column leaves mDraws null, and later code checks for that.
		mDraws = null;
		if (draws != null) {
			mDraws = new BaseDraw[draws.length];
			for (int i = 0; i < mDraws.length; i++) {
				mDraws[i] = (BaseDraw) Tools.getCtrl().getElementFromRegistry(this, draws[i]);
				// An entry with four or more values carries an x/y offset for that draw, which is
				// set before the draw's init.
				if (draws[i].length >= 4) {
					mDraws[i].initDisXY(draws[i][2], draws[i][3]);
				}
				mDraws[i].init();
			}
		}

		mExtendsParam = Tools.getCtrl().getExtendsData(this, mData.getShortArray(9));
		mOutEvents = Tools.getCtrl().getEvents(mData.getShortArray2(10));

		short[][] childs = mData.getShortArray2(8);
		if (childs != null) {
			for (int i = 0; i < childs.length; i++) {
				// Index -1 appends, so children keep table order; draw paints them in list order
				// after the parent's own draws.
				addChilds((short) -1, Tools.getCtrl().getObj(this, childs[i]));
			}
		}

		short[][] states = mData.getShortArray2(6);
		mStates = null;
		if (states != null) {
			mStates = new BaseState[states.length];
			for (int i = 0; i < mStates.length; i++) {
				// A state's init may already ask this object for logics, inputs and areas through
				// getLogic, getInput and getArea.
				mStates[i] = (BaseState) Tools.getCtrl().getElementFromRegistry(this, states[i]);
				mStates[i].init();
			}
		}
	}

	/** 按行数据设定位置和基本参数 */
	private final void initParams() {
		// Defaults before the row is applied: full opacity, 100% scale, pivots at 50% of the
		// content box and no pointer; every other param starts at 0.
		mBaseParams = new int[BASE_PARAM_NUM];
		mBaseParams[ObjBaseParams.ALPHA] = 255;
		mBaseParams[ObjBaseParams.SCALE_X] = 100;
		mBaseParams[ObjBaseParams.SCALE_Y] = 100;
		mBaseParams[ObjBaseParams.ROTATE_DIS_X_PERCENT] = 50;
		mBaseParams[ObjBaseParams.ROTATE_DIS_Y_PERCENT] = 50;
		mBaseParams[ObjBaseParams.SCALE_DIS_X_PERCENT] = 50;
		mBaseParams[ObjBaseParams.SCALE_DIS_Y_PERCENT] = 50;
		mBaseParams[ObjBaseParams.POINT_ID] = -128;

		int k = 0;
		// k walks the leading columns in order; Java evaluates arguments left to right, so x is
		// column 0 and y is column 1.
		initXY(mData.getShort(k++), mData.getShort(k++));
		mBaseParams[ObjBaseParams.FIND_ID] = mData.getInt(k++);
		mBaseParams[ObjBaseParams.SIDE_ID] = mData.getByte(k++);
		mFirstLiveType = mData.getByte(k++);
		// -128 is what an empty byte cell reads as here, so an empty first live type falls back to
		// NORMAL.
		if (mFirstLiveType == -128) {
			mFirstLiveType = LiveType.NORMAL;
		}
		mFirstStateIndex = mData.getShort(k++);

		// Each entry is {index, value} and overrides the default or the column value; [18;128]
		// sets param 18 to 128.
		int[][] params = mData.getIntArray2(11);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				mBaseParams[params[i][0]] = params[i][1];
			}
		}
		// Cleared here so that reInit also leaves no current state, no target list and target
		// index 0.
		mCurStateIndex = -128;
		mTargetXYList = null;
		mTargetIndex = 0;
	}

	/**
	 * 从休眠缓冲区重用：挂到新的父对象下，回到行数据的初始值（存活类型 INIT），等待再次开始。
	 * 用 createObj 建出、未 init 的对象在这里初始化。
	 */
	public final void reInit(BaseObj parrent) {
		mParrent = parrent;
		if (!mHaveInit) {
			init();
		} else {
			initParams();
			mCurrentLogic.clear();
			mTargetObjs = null;
			mDepandObjs = null;
			mAttackObjList = null;
			mResourceObj = null;
			mCollideObj = null;
			mObjArray = null;
			mClip = null;
			mPointerId = -128;
			// The extends param is rebuilt from the same page and row so its values go back to the
			// table's, and only then is the old one destroyed.
			if (mExtendsParam != null) {
				ExtendsParam old = mExtendsParam;
				mExtendsParam = Tools.getCtrl().getExtendsData(this, old.getPageId(), old.getRowId());
				old.onDestroy();
			}
			// Each child is reset recursively with this object as its parent, so it also ends in
			// INIT.
			for (int i = 0; i < mChilds.size(); i++) {
				mChilds.get(i).reInit(this);
			}
		}
		// INIT means the next change to NORMAL or HIDE runs start() again.
		mLiveType = LiveType.INIT;
	}

	// ---------------------------------------------------------------- 存活类型

	/**
	 * 改变存活类型
	 * @param liveType LiveType
	 * @param restartState 进入 NORMAL/HIDE 时，已开始的对象是否也重新进入首个状态
	 */
	public final void changeLiveType(byte liveType, boolean restartState) {
		switch (liveType) {
		// Both sleep types end as ABS_SLEEP, off the tree and in the sleep buffer, ready for
		// reInit.
		case LiveType.SLEEP:
		case LiveType.ABS_SLEEP:
			leaveTree();
			mLiveType = LiveType.ABS_SLEEP;
			Tools.getCtrl().addToSleepBufferObj(this);
			break;

		case LiveType.DEL_SELF:
		case LiveType.ALREADY_DEL:
			// A child is detached and queued for its parent to destroy on the parent's next first
			// logic pass; a root object is destroyed at once.
			if (mParrent != null) {
				BaseObj parrent = mParrent;
				leaveTree();
				mLiveType = LiveType.DEL_SELF;
				parrent.mDelChilds.add(this);
			} else {
				onDestroy();
			}
			break;

		case LiveType.NORMAL:
		case LiveType.HIDE:
			// started is read before the type changes, so switching between NORMAL and HIDE
			// restarts only when restartState is true; coming from INIT or any other type, start()
			// runs.
			boolean started = mLiveType == LiveType.NORMAL || mLiveType == LiveType.HIDE;
			mLiveType = liveType;
			if (!started || restartState) {
				start();
			}
			break;

		default:
			// INIT and any other type are stored with no other effect.
			mLiveType = liveType;
			break;
		}
	}

	@Override
	public final void changeLiveType(byte liveType) {
		changeLiveType(liveType, false);
	}

	/** 回到行数据里的开始存活类型 */
	public final void refreshFirstLiveType(boolean restartState) {
		changeLiveType(mFirstLiveType, restartState);
	}

	/** 开始：登记阵营和查找 id，进入首个状态，再开始还未开始的子对象 */
	private final void start() {
		// Registration happens first. Children still in INIT then take their own first live type,
		// while children already started are left alone.
		Tools.getCtrl().addObjToSide(this);
		if (getFindId() != -128) {
			Tools.getSurfaceView().addToFindObjIdList(this);
		}
		// A negative first state index, such as -128 from an empty cell, enters no state.
		if (mFirstStateIndex >= 0) {
			changeState(mFirstStateIndex);
		}
		for (int i = 0; i < mChilds.size(); i++) {
			BaseObj child = mChilds.get(i);
			if (child.mLiveType == LiveType.INIT) {
				child.refreshFirstLiveType(false);
			}
		}
	}

	/** 离开父对象的子对象列表、阵营、查找表和输入焦点 */
	private final void leaveTree() {
		// mParrent itself is not cleared here.
		if (mParrent != null && mParrent.mChilds != null) {
			mParrent.mChilds.remove(this);
		}
		leaveWorld();
	}

	/**
	 * Unlike leaveTree, this recurses into children, so the whole subtree leaves the side and find
	 * lists and drops input focus while the children stay attached to this object.
	 */
	private final void leaveWorld() {
		if (mHaveInit) {
			Tools.getCtrl().removeObjSide(this);
		}
		// 退出时 activity 已放下 surface view，此时无需再离开查找表与焦点
		if (Tools.getSurfaceView() != null) {
			Tools.getSurfaceView().removeFromFindObj(this);
			if (mPointerId >= 0) {
				Tools.getSurfaceView().removeInputSurface(mPointerId, this);
			}
		}
		mPointerId = -128;
		if (mChilds != null) {
			for (int i = 0; i < mChilds.size(); i++) {
				mChilds.get(i).leaveWorld();
			}
		}
	}

	// ---------------------------------------------------------------- 状态

	/**
	 * 切换状态：旧状态 doEnd，新状态 doStart
	 * @return 新状态首事件的流程号，2 以上时新状态的逻辑不加入
	 */
	public final int changeState(int stateIndex) {
		// A missing or out-of-range state returns 0 and leaves the current state running.
		if (mStates == null || stateIndex < 0 || stateIndex >= mStates.length) {
			return 0;
		}
		BaseState cur = getCurState();
		if (cur != null) {
			cur.doEnd();
		}
		// The index is set before doStart, so getCurState during doStart already returns the new
		// state.
		mCurStateIndex = (short) stateIndex;
		return mStates[stateIndex].doStart();
	}

	public final BaseState getCurState() {
		return mStates == null || mCurStateIndex < 0 ? null : mStates[mCurStateIndex];
	}

	public final short getCurStateIndex() {
		return mCurStateIndex;
	}

	public final BaseArea getCurStateAreaByType(short areaType) {
		BaseState cur = getCurState();
		return cur == null ? null : cur.getArea(areaType);
	}

	// ---------------------------------------------------------------- 从注册表取的元素

	private final BaseElement getElement(short page, short row, boolean needInit) {
		// This linear search keeps at most one element per page and row for each object, so states
		// that name the same logic, input or area share one instance.
		for (int i = 0; i < mElements.size(); i++) {
			if (mElements.get(i).isSameKindObj(page, row)) {
				return mElements.get(i);
			}
		}
		BaseElement dest = Tools.getCtrl().getElementFromRegistry(this, page, row);
		// needInit is false only for inputs.
		if (needInit) {
			dest.init();
		}
		mElements.add(dest);
		return dest;
	}

	/** 状态用的逻辑 {注册表页, 行}，已初始化 */
	public final BaseLogic getLogic(short[] pageAndRow) {
		return (BaseLogic) getElement(pageAndRow[0], pageAndRow[1], true);
	}

	/** 状态用的输入 {注册表页, 行}，由 BaseState 初始化 */
	public final BaseInputPointer getInput(short[] pageAndRow) {
		return (BaseInputPointer) getElement(pageAndRow[0], pageAndRow[1], false);
	}

	/** 状态用的区域，已初始化 */
	public final BaseArea getArea(short page, short row) {
		return (BaseArea) getElement(page, row, true);
	}

	// ---------------------------------------------------------------- 逻辑

	/** 加入当前逻辑并立即开始 */
	public final void addToCurrentLogic(BaseLogic logic) {
		// A logic that is already present is not added twice, but doStart still runs and starts it
		// again.
		if (!mCurrentLogic.contains(logic)) {
			mCurrentLogic.add(logic);
		}
		logic.doStart();
	}

	public final void removeCurrentLogic(BaseLogic logic) {
		mCurrentLogic.remove(logic);
	}

	/** BaseSurfaceView 第一遍逻辑（逻辑顺序 0） */
	public final int logic() {
		return logic(BaseLogic.ORDER_LOGIC);
	}

	/** 第二遍逻辑，绘制前（逻辑顺序 1） */
	public final int logic2() {
		return logic(BaseLogic.ORDER_LOGIC2);
	}

	/** 第三遍逻辑，绘制后（逻辑顺序 2） */
	public final int logic3() {
		return logic(BaseLogic.ORDER_LOGIC3);
	}

	/**
	 * 执行某一遍的当前逻辑，再执行子对象的。流程号（ReturnType）：2 不再执行本对象余下的逻辑和子对象，
	 * 3 不再执行同一父对象下余下的子对象，126 以上结束整帧。
	 */
	private final int logic(byte order) {
		// Pending deletes are freed only on the first pass and before the live check, so they are
		// freed even when this object will not run. The list is copied and cleared first, so any
		// change to it during a destroy does not affect the loop.
		if (order == BaseLogic.ORDER_LOGIC && mDelChilds != null && mDelChilds.size() > 0) {
			BaseObj[] dels = mDelChilds.toArray(new BaseObj[mDelChilds.size()]);
			mDelChilds.clear();
			for (int i = 0; i < dels.length; i++) {
				dels[i].onDestroy();
			}
		}
		// Only NORMAL and HIDE run logic; HIDE objects run it but draw skips them.
		if (mLiveType != LiveType.NORMAL && mLiveType != LiveType.HIDE) {
			return 0;
		}
		int flow = 0;
		if (mCurrentLogic.size() > 0) {
			// The loop runs over a snapshot: contains() skips logics removed earlier in this pass,
			// and logics added during the pass wait for the next one.
			BaseLogic[] logics = mCurrentLogic.toArray(new BaseLogic[mCurrentLogic.size()]);
			for (int i = 0; i < logics.length; i++) {
				if (logics[i].getLogicOrder() == order && logics[i].isLive() && mCurrentLogic.contains(logics[i])) {
					flow = logics[i].doTypeLogic();
					if (flow >= BaseConstants.ReturnType.RETURN_OBJ_AFTER_LOGIC) {
						break;
					}
				}
				// If a logic put this object to sleep or deleted it, the remaining logics and the
				// children are skipped, and 0 goes to the parent.
				if (mLiveType != LiveType.NORMAL && mLiveType != LiveType.HIDE) {
					return 0;
				}
			}
		}
		// A RETURN_ALL or higher flow goes straight up, so every ancestor returns it as well and
		// the frame's pass ends.
		if (flow >= BaseConstants.ReturnType.RETURN_ALL) {
			return flow;
		}
		// Children run only when the own flow is below RETURN_OBJ_AFTER_LOGIC. A child returning
		// RETURN_PARENT_CHILDS_LOGIC_LIST stops its later siblings, but this object's own flow is
		// still returned.
		if (flow < BaseConstants.ReturnType.RETURN_OBJ_AFTER_LOGIC && mChilds.size() > 0) {
			BaseObj[] childs = mChilds.toArray(new BaseObj[mChilds.size()]);
			for (int i = 0; i < childs.length; i++) {
				// A child that moved to another parent during this pass is skipped.
				if (childs[i].mParrent != this) {
					continue;
				}
				int childFlow = childs[i].logic(order);
				if (childFlow >= BaseConstants.ReturnType.RETURN_ALL) {
					return childFlow;
				}
				if (childFlow == BaseConstants.ReturnType.RETURN_PARENT_CHILDS_LOGIC_LIST) {
					break;
				}
			}
		}
		return flow;
	}

	// ---------------------------------------------------------------- 绘制

	public final BaseDraw[] getDraw() {
		return mDraws;
	}

	/** 按 draws 列的下标取精灵绘制 */
	public final DrawSpriteX[] getSpxDraw(short[] drawIndexs) {
		// Each index picks from the draws column and is cast to DrawSpriteX, so every listed draw
		// must be a sprite draw.
		DrawSpriteX[] result = new DrawSpriteX[drawIndexs.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (DrawSpriteX) mDraws[drawIndexs[i]];
		}
		return result;
	}

	/**
	 * 在 (x + 自身位置) 画出自身的绘制，再画子对象。透明度、缩放、旋转用 Canvas 的图层透明度和矩阵，作用于自身和子对象。
	 * @param x 父对象在屏幕上的 x
	 * @param y 父对象在屏幕上的 y
	 */
	public final void draw(MyGraphics g, int x, int y) {
		// Only NORMAL draws; an object in any other type draws neither itself nor its children.
		if (mLiveType != LiveType.NORMAL) {
			return;
		}
		int dx = x + getX();
		int dy = y + getY();
		int alpha = mBaseParams[ObjBaseParams.ALPHA];
		int scaleX = mBaseParams[ObjBaseParams.SCALE_X];
		int scaleY = mBaseParams[ObjBaseParams.SCALE_Y];
		int rotate = mBaseParams[ObjBaseParams.ROTATE_ANGLE];
		// A fully transparent or zero-scaled object is skipped with its children, before any
		// canvas state is saved.
		if (alpha <= 0 || scaleX == 0 || scaleY == 0) {
			return;
		}

		int save = -1;
		Canvas canvas = g.getCanvas();
		// The canvas is saved only when a transform or alpha applies; alpha 128 with scale 100 and
		// angle 0 saves once and adds one alpha layer.
		if (canvas != null && (alpha < 255 || scaleX != 100 || scaleY != 100 || rotate != 0)) {
			save = canvas.save();
			int left = dx + getContentLeft();
			int top = dy + getContentTop();
			int w = getViewContentW();
			int h = getViewContentH();
			if (rotate != 0) {
				// Pivot example: content left 10, width 200 and ROTATE_DIS_X_PERCENT 50 give a
				// pivot x of 10 + 200*50/100 = 110.
				canvas.rotate(rotate, left + w * mBaseParams[ObjBaseParams.ROTATE_DIS_X_PERCENT] / 100f,
						top + h * mBaseParams[ObjBaseParams.ROTATE_DIS_Y_PERCENT] / 100f);
			}
			if (scaleX != 100 || scaleY != 100) {
				canvas.scale(scaleX / 100f, scaleY / 100f, left + w * mBaseParams[ObjBaseParams.SCALE_DIS_X_PERCENT] / 100f,
						top + h * mBaseParams[ObjBaseParams.SCALE_DIS_Y_PERCENT] / 100f);
			}
			if (alpha < 255) {
				// With null bounds the layer covers the clip, so this object and its children
				// blend as one image at this alpha.
				canvas.saveLayerAlpha(null, alpha);
			}
		}

		int[] preClip = null;
		if (mClip != null) {
			// The previous clip is saved for restoring, and mClip is taken relative to dx and dy.
			preClip = new int[] { g.getClipX(), g.getClipY(), g.getClipW(), g.getClipH() };
			g.setClipNoMoreThanCurrent(dx + mClip[0], dy + mClip[1], mClip[2], mClip[3]);
		}

		if (mDraws != null) {
			for (int i = 0; i < mDraws.length; i++) {
				// Draws update only here, so draws of hidden or skipped objects do not advance.
				mDraws[i].update();
				mDraws[i].draw(g, dx, dy);
			}
		}

		BaseState cur = getCurState();
		// Debug drawing of the state runs only outside final mode and only when a test controller
		// exists.
		if (cur != null && !BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE && Tools.getTestCtrl() != null) {
			cur.draw(g);
		}

		for (int i = 0; i < mChilds.size(); i++) {
			mChilds.get(i).draw(g, dx, dy);
		}

		// Clip and canvas are restored in reverse order of setup.
		if (preClip != null) {
			g.setClip(preClip[0], preClip[1], preClip[2], preClip[3]);
		}
		if (save >= 0) {
			// One call undoes the rotate, the scale and the alpha layer.
			canvas.restoreToCount(save);
		}
	}

	// ---------------------------------------------------------------- 输入

	/**
	 * 触屏交给当前状态的输入，再交给子对象
	 * @param type 0 按下，1 抬起，2 拖动
	 * @return 流程号，2 以上不再往下传
	 */
	public final int pointerPress(short pointerId, byte type) {
		// Only NORMAL objects take input, unlike logic, which also runs for HIDE.
		if (mLiveType != LiveType.NORMAL) {
			return 0;
		}
		int flow = 0;
		BaseState cur = getCurState();
		if (cur != null) {
			// The current state sees the touch first; a flow of RETURN_OBJ_AFTER_LOGIC or more
			// keeps it from the children.
			flow = cur.pointerPress(pointerId, type);
			if (flow >= BaseConstants.ReturnType.RETURN_OBJ_AFTER_LOGIC) {
				return flow;
			}
		}
		if (mChilds != null && mChilds.size() > 0) {
			BaseObj[] childs = mChilds.toArray(new BaseObj[mChilds.size()]);
			for (int i = 0; i < childs.length; i++) {
				if (childs[i].mParrent != this) {
					continue;
				}
				// Children are tried in list order, and the first one returning
				// RETURN_OBJ_AFTER_LOGIC or more takes the touch; its flow goes up.
				int childFlow = childs[i].pointerPress(pointerId, type);
				if (childFlow >= BaseConstants.ReturnType.RETURN_OBJ_AFTER_LOGIC) {
					return childFlow;
				}
			}
		}
		return flow;
	}

	public final short getPointerId() {
		return mPointerId;
	}

	public final void setPointerId(short pointerId) {
		mPointerId = pointerId;
	}

	/** 记下拖动开始时的位置 */
	public final void refreshFirstDragPlace() {
		// The position is relative to the parent and truncated to short.
		refreshFirstDragPlace((short) getX(), (short) getY());
	}

	public final void refreshFirstDragPlace(short x, short y) {
		mDragFirstX = x;
		mDragFirstY = y;
	}

	public final short getDragFirstX() {
		return mDragFirstX;
	}

	public final short getDragFirstY() {
		return mDragFirstY;
	}

	// ---------------------------------------------------------------- 子对象

	/**
	 * 加入子对象
	 * @param index 放在子对象列表中的位置，负数或超出时放在最后
	 */
	public final void addChilds(short index, BaseObj child) {
		// The child leaves its old parent's list and is also removed from this one, so adding it
		// again moves it rather than duplicating it.
		if (child.mParrent != null && child.mParrent != this && child.mParrent.mChilds != null) {
			child.mParrent.mChilds.remove(child);
		}
		child.mParrent = this;
		mChilds.remove(child);
		// The index is measured after that removal; with 3 other children, index 5 appends at
		// position 3.
		if (index < 0 || index > mChilds.size()) {
			mChilds.add(child);
		} else {
			mChilds.add(index, child);
		}
	}

	public final BaseObj getChild(int index) {
		return index < 0 || index >= mChilds.size() ? null : mChilds.get(index);
	}

	public final ArrayList<BaseObj> getChildList() {
		return mChilds;
	}

	public final BaseObj getParrent() {
		return mParrent;
	}

	// ---------------------------------------------------------------- 基本参数

	public final int getBaseParam(int index) {
		// Indices tied to identity, state, position, targets and view are computed live; the rest
		// read mBaseParams, and an index out of range gives -128.
		BaseArea area;
		switch (index) {
		case ObjBaseParams.CLASS_ID:
			return mClassId;
		case ObjBaseParams.PAGE_ID:
			return mPageId;
		case ObjBaseParams.ROW_ID:
			return mRowId;
		case ObjBaseParams.CUR_STATE_INDEX:
			return mCurStateIndex;
		case ObjBaseParams.CUR_LIVE_STATE:
			return mLiveType;
		case ObjBaseParams.CUR_X:
			return getX();
		case ObjBaseParams.CUR_Y:
			return getY();
		case ObjBaseParams.TARGET_X:
			return getTargetX();
		case ObjBaseParams.TARGET_Y:
			return getTargetY();
		case ObjBaseParams.POINT_ID:
			return mPointerId;
		case ObjBaseParams.VIEW_LEFT:
			return getViewLeft();
		case ObjBaseParams.VIEW_TOP:
			return getViewTop();
		case ObjBaseParams.VIEW_R:
			// VIEW_R example: view left 40 and content width 100 give 140.
			return getViewLeft() + getViewContentW();
		case ObjBaseParams.VIEW_B:
			return getViewTop() + getViewContentH();
		case ObjBaseParams.VIEW_W:
			return getViewContentW();
		case ObjBaseParams.VIEW_H:
			return getViewContentH();
		case ObjBaseParams.VIEW_CENTER_X:
			return getViewLeft() + getViewContentW() / 2;
		case ObjBaseParams.VIEW_CENTER_Y:
			return getViewTop() + getViewContentH() / 2;
		case ObjBaseParams.VIEW_X:
			return getViewX();
		case ObjBaseParams.VIEW_Y:
			return getViewY();
		case ObjBaseParams.BE_HIT_AREA_X:
		case ObjBaseParams.BE_HIT_AREA_Y:
		case ObjBaseParams.BE_HIT_AREA_W:
		case ObjBaseParams.BE_HIT_AREA_H:
			area = getCurStateAreaByType(BaseConstants.AreaType.BE_HIT_AREA);
			// The four area indices must be consecutive, so subtracting the first gives 0 to 3 for
			// x, y, w and h.
			return getAreaParam(area, index - ObjBaseParams.BE_HIT_AREA_X);
		case ObjBaseParams.JUDGE_ATTACK_AREA_X:
		case ObjBaseParams.JUDGE_ATTACK_AREA_Y:
		case ObjBaseParams.JUDGE_ATTACK_AREA_W:
		case ObjBaseParams.JUDGE_ATTACK_AREA_H:
			area = getCurStateAreaByType(BaseConstants.AreaType.ATTACK_AREA);
			return getAreaParam(area, index - ObjBaseParams.JUDGE_ATTACK_AREA_X);
		default:
			return index >= 0 && index < mBaseParams.length ? mBaseParams[index] : -128;
		}
	}

	/** 区域相对父对象的 x, y, w, h，没有区域时 -128 */
	private static final int getAreaParam(BaseArea area, int which) {
		if (area == null) {
			return -128;
		}
		switch (which) {
		case 0:
			return area.getLeft();
		case 1:
			return area.getTop();
		case 2:
			return area.getW();
		default:
			return area.getH();
		}
	}

	/** keys[dataStart] 为 ObjBaseParams 下标 */
	public final int getBaseParam(int dataStart, short[] keys) {
		return getBaseParam(keys[dataStart]);
	}

	public final int getBaseParam(int dataStart, int[] keys) {
		return getBaseParam(keys[dataStart]);
	}

	public final void setBaseParam(int index, int value) {
		// Some indices have side effects: position writes go to mX and mY, state and live type go
		// through their change methods, and side or find id changes register the object again.
		switch (index) {
		case ObjBaseParams.CUR_X:
			setX(value);
			break;
		case ObjBaseParams.CUR_Y:
			setY(value);
			break;
		case ObjBaseParams.CUR_STATE_INDEX:
			changeState(value);
			break;
		case ObjBaseParams.CUR_LIVE_STATE:
			changeLiveType((byte) value, false);
			break;
		case ObjBaseParams.POINT_ID:
			mPointerId = (short) value;
			break;
		case ObjBaseParams.SIDE_ID:
			// Removal runs while the old side id is still stored, and the add runs after the new
			// one is written.
			Tools.getCtrl().removeObjSide(this);
			mBaseParams[index] = value;
			Tools.getCtrl().addObjToSide(this);
			break;
		case ObjBaseParams.FIND_ID:
			Tools.getSurfaceView().removeFromFindObj(this);
			mBaseParams[index] = value;
			// -128 means no find id, so the object stays out of the find list.
			if (value != -128) {
				Tools.getSurfaceView().addToFindObjIdList(this);
			}
			break;
		default:
			if (index >= 0 && index < mBaseParams.length) {
				mBaseParams[index] = value;
			}
			break;
		}
	}

	public final void addBaseParam(int index, int value) {
		// This goes through both accessors, so computed indices work: CUR_X at 10 plus 5 moves the
		// object to 15.
		setBaseParam(index, getBaseParam(index) + value);
	}

	public final int getFindId() {
		return mBaseParams[ObjBaseParams.FIND_ID];
	}

	public final void setArrayIndex(short index) {
		mBaseParams[ObjBaseParams.ARRAY_INDEX] = index;
	}

	public final void setAngle(int angle) {
		mBaseParams[ObjBaseParams.ANGLE] = angle;
	}

	public final void setRotateAngle(int angle) {
		mBaseParams[ObjBaseParams.ROTATE_ANGLE] = angle;
	}

	// ---------------------------------------------------------------- 扩展参数

	public final ExtendsParam getExtendsParam() {
		return mExtendsParam;
	}

	public final void setExtendsParam(ExtendsParam param) {
		mExtendsParam = param;
	}

	public final int getExtendsInt(int index) {
		// Delegates to mExtendsParam, which must be set.
		return mExtendsParam.getInt(index);
	}

	public final String getExtendsString(int index) {
		return mExtendsParam.getString(index);
	}

	public final void setExtendsString(int index, String str) {
		mExtendsParam.setString(index, str);
	}

	// ---------------------------------------------------------------- 位置

	public final void initXY(int x, int y) {
		mX = x;
		mY = y;
	}

	public final int getX() {
		return (int) mX;
	}

	public final int getY() {
		return (int) mY;
	}

	public final float getRealX() {
		return mX;
	}

	public final float getRealY() {
		return mY;
	}

	public final void setX(int x) {
		mX = x;
	}

	public final void setY(int y) {
		mY = y;
	}

	public final void addX(float x) {
		mX += x;
	}

	public final void addY(float y) {
		mY += y;
	}

	/** 自身位置在屏幕上的 x（父对象们的位置之和） */
	public final int getViewX() {
		// Sums positions up the parent chain, including the root's; a parent at 100 and a child at
		// 20 give 120.
		return mParrent == null ? getX() : mParrent.getViewX() + getX();
	}

	public final int getViewY() {
		return mParrent == null ? getY() : mParrent.getViewY() + getY();
	}

	/** 绘制的显示区域（相对自身位置）的并集 */
	private final int getContentLeft() {
		// The first draw seeds the minimum, so draws at x 5 and -3 give -3; with no draws the
		// result is 0.
		int left = 0;
		if (mDraws != null) {
			for (int i = 0; i < mDraws.length; i++) {
				if (i == 0 || mDraws[i].getViewX() < left) {
					left = mDraws[i].getViewX();
				}
			}
		}
		return left;
	}

	private final int getContentTop() {
		int top = 0;
		if (mDraws != null) {
			for (int i = 0; i < mDraws.length; i++) {
				if (i == 0 || mDraws[i].getViewY() < top) {
					top = mDraws[i].getViewY();
				}
			}
		}
		return top;
	}

	/** 显示区域在屏幕上的左边 */
	public final int getViewLeft() {
		return getViewX() + getContentLeft();
	}

	public final int getViewTop() {
		return getViewY() + getContentTop();
	}

	public final int getViewContentW() {
		// Width runs from the smallest left edge to the largest right edge; draws at x -3 width 10
		// and x 5 width 20 give 25 - (-3) = 28.
		int left = getContentLeft();
		int right = left;
		if (mDraws != null) {
			for (int i = 0; i < mDraws.length; i++) {
				right = Math.max(right, mDraws[i].getViewX() + mDraws[i].getW());
			}
		}
		return right - left;
	}

	public final int getViewContentH() {
		int top = getContentTop();
		int bottom = top;
		if (mDraws != null) {
			for (int i = 0; i < mDraws.length; i++) {
				bottom = Math.max(bottom, mDraws[i].getViewY() + mDraws[i].getH());
			}
		}
		return bottom - top;
	}

	// ---------------------------------------------------------------- 目标点

	/** 设定目标点列表，从第一个开始 */
	public final void setTargetXYList(int[][] list) {
		mTargetXYList = list;
		mTargetIndex = 0;
	}

	public final int getTargetX() {
		// Without a list this reads the fixed TARGET_X param; with one, it reads the entry at
		// mTargetIndex.
		return mTargetXYList == null ? mBaseParams[ObjBaseParams.TARGET_X] : mTargetXYList[mTargetIndex][0];
	}

	public final int getTargetY() {
		return mTargetXYList == null ? mBaseParams[ObjBaseParams.TARGET_Y] : mTargetXYList[mTargetIndex][1];
	}

	public final void addTargetIndex() {
		mTargetIndex++;
	}

	public final boolean isLastTargetIndex() {
		// True with no list or at the last entry; for 3 entries, that is index 2 or more.
		return mTargetXYList == null || mTargetIndex >= mTargetXYList.length - 1;
	}

	public final int getCurrentTargetIndex() {
		return mTargetIndex;
	}

	public final void setTargetIndex(int index) {
		mTargetIndex = index;
	}

	// ---------------------------------------------------------------- 相关对象

	private static final BaseObj getFromList(ArrayList<BaseObj> list, int index) {
		return list == null || index < 0 || index >= list.size() ? null : list.get(index);
	}

	private static final ArrayList<BaseObj> setToList(ArrayList<BaseObj> list, int index, BaseObj obj) {
		if (list == null) {
			list = new ArrayList<BaseObj>();
		}
		// The list is padded with nulls up to index, so setting index 3 on an empty list gives
		// size 4 with three null slots.
		while (list.size() <= index) {
			list.add(null);
		}
		list.set(index, obj);
		return list;
	}

	public final BaseObj getTargetObj(int index) {
		return getFromList(mTargetObjs, index);
	}

	public final void setTargetObj(int index, BaseObj obj) {
		mTargetObjs = setToList(mTargetObjs, index, obj);
	}

	public final BaseObj getDepandObj(int index) {
		return getFromList(mDepandObjs, index);
	}

	public final BaseObj getResourceObj() {
		return mResourceObj;
	}

	public final BaseObj getCollideObj() {
		return mCollideObj;
	}

	public final void setCollideObj(BaseObj obj) {
		mCollideObj = obj;
	}

	public final ArrayList<BaseObj> getAttackObjList() {
		return mAttackObjList;
	}

	public final void setAttackObj(ArrayList<BaseObj> list) {
		mAttackObjList = list;
	}

	// ---------------------------------------------------------------- 对象数组、地图块、裁剪区

	public final BaseObj[][] getObjArray() {
		return mObjArray;
	}

	public final void setObjArray(BaseObj[][] objArray) {
		mObjArray = objArray;
	}

	public final TileData getTileData() {
		return mTileData;
	}

	public final void setTileData(TileData tileData) {
		mTileData = tileData;
	}

	/** 相对自身位置的裁剪区，null 为不裁剪 */
	public final void setClip(int[] clip) {
		mClip = clip;
	}

	// ---------------------------------------------------------------- 自身的事件

	/** 自身事件列中下标为 id 的事件 */
	public final BaseEvent getOutEvent(short id) {
		return mOutEvents == null || id < 0 || id >= mOutEvents.length ? null : mOutEvents[id];
	}

	// ---------------------------------------------------------------- 销毁

	@Override
	public void onDestroy() {
		// An object already destroyed returns at once, so reaching it again through another path
		// does nothing.
		if (mLiveType == LiveType.ALREADY_DEL) {
			return;
		}
		// It leaves the side and find lists, focus and the parent's child list before it is marked
		// ALREADY_DEL.
		leaveWorld();
		if (mParrent != null && mParrent.mChilds != null) {
			mParrent.mChilds.remove(this);
		}
		mLiveType = LiveType.ALREADY_DEL;
		int i;
		if (mChilds != null) {
			// Children are destroyed from a snapshot because each one removes itself from mChilds.
			BaseObj[] childs = mChilds.toArray(new BaseObj[mChilds.size()]);
			for (i = 0; i < childs.length; i++) {
				childs[i].onDestroy();
			}
			mChilds = null;
		}
		if (mDelChilds != null) {
			// These children are already off mChilds, so they are destroyed here directly.
			for (i = 0; i < mDelChilds.size(); i++) {
				mDelChilds.get(i).onDestroy();
			}
			mDelChilds = null;
		}
		if (mStates != null) {
			for (i = 0; i < mStates.length; i++) {
				mStates[i].onDestroy();
			}
			mStates = null;
		}
		if (mDraws != null) {
			for (i = 0; i < mDraws.length; i++) {
				mDraws[i].onDestroy();
			}
			mDraws = null;
		}
		if (mElements != null) {
			// 区域由持有它的状态销毁
			for (i = 0; i < mElements.size(); i++) {
				if (!(mElements.get(i) instanceof BaseArea)) {
					mElements.get(i).onDestroy();
				}
			}
			mElements = null;
		}
		// The logics themselves are destroyed through mElements, since getLogic registers them
		// there.
		mCurrentLogic = null;
		if (mExtendsParam != null) {
			mExtendsParam.onDestroy();
			mExtendsParam = null;
		}
		mOutEvents = null;
		mTargetObjs = null;
		mDepandObjs = null;
		mAttackObjList = null;
		mResourceObj = null;
		mCollideObj = null;
		mTargetXYList = null;
		super.onDestroy();
		mParrent = null;
		mData = null;
	}
}
