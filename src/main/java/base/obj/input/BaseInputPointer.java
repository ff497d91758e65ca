/*
 * Handles pointer input for one owning BaseObj. initAction reads the hit-area settings, event
 * lists and drag thresholds from the element's data. pointDown, pointDrag and pointUp test each
 * press point against a rectangle that is rebuilt on every call from the area type and extension
 * values. A press inside the rectangle arms dragging through mCanDrag, which the other handlers
 * advance or reset, and the handlers run event lists on the owner and can bind or unbind it as the
 * surface view's input target for a pointer.
 */
package base.obj.input;

import base.data.AllUseData;
import base.obj.BaseElement;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.obj.point.PressControl;
import base.obj.point.PressPointShort;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.DrawRectType;
import base.platform.draw.MyGraphics;
import base.platform.tools.BaseMath;
import base.platform.tools.BaseSystem;
import base.platform.tools.Tools;
import base.test.TestController;

/***
 * 本类实现指针输入，可用于任何一个BaseObj, 主要只是负责处理拖动，点击等操作
 * */
public class BaseInputPointer extends BaseElement{
	/**所属元素*/
	protected BaseObj mParrent;
	/**拖动状态：0，不可拖动，1，已按下但未达到拖动距离，2，拖动中*/
	private byte mCanDrag;
	/**点击到元素后，move的时候，出区域是否可拖动，0，不可以，1，可以*/
	private byte mCanDragOutArea;
    /**mHaveDoneOutAreaEvents移动到区域外，是否执行过事件：0，未执行，1，已经执行过事件了*/
	private byte mHaveDoneOutAreaEvents;
	
	/**
	 * Each list is resolved against the owner in initAction and run with Tools.doEvent on the
	 * owner.
	 */
	private BaseEvent[] mPointDownEvents;
	private BaseEvent[] mPointDragEvents;
	private BaseEvent[] mPointUpInsideEvents;
	private BaseEvent[] mPointUpOutsideEvents;
	private BaseEvent[] mMoveOutOfAreaEvents;
	
	/**开始拖动前需要移动的距离，小于0时该方向不做判断*/
	private short mMissDragX;
	private short mMissDragY;
	/**
	 * Block types are handed back to the caller: the up type on a release inside the area, the
	 * drag type while a drag is below its threshold, inside the area, or outside the area when
	 * out-area dragging is allowed.
	 */
	private byte mPointUpBlockType;
	private byte mPointDragBlockType;
	/**输入区域的类型：0，以元素所在的View为依据，1，以元素的位置为依据，2，屏幕区域*/
	private byte mInputAreaType;
	/**是否往input_surface放置自己的内容，按位判断*/
	private byte mSetSurfaceViewFocusType;
	/**
	 * Values of mInputAreaType. Any other value gives X and Y of 0 and takes W and H from
	 * mExtendsArea, as the screen type does.
	 */
	private static final byte AREA_TYPE_PARRENT_VIEW = 0;
	private static final byte AREA_TYPE_PARRENT_POINT = 1;
	private static final byte AREA_TYPE_SCREEN = 2;
	
	/*拓展区域 0:left , 1: top:, 2: right, 3: bottom；屏幕区域时为x, y, w, h*/
	private short[] mExtendsArea;
	
	/*mSetSurfaceViewFocusType的位：1表示按下，2表示拖动*/
	private static final byte POINTER_DOWN_BIT = 1;
	/**
	 * Both bits are tested with BaseMath.haveBitValue, so down and drag focus can be enabled
	 * independently.
	 */
	private static final byte POINTER_DRAG_BIT = 1 << 1;
	
	/**
	 * Only the owner is stored here; every other setting stays unset until initAction runs.
	 */
	public BaseInputPointer(BaseObj parrent, short pageId, short rowId){
		super(ClassId.INPUT_BASE, pageId, rowId);
		mParrent = parrent;
	}
	@Override
	public final void initAction(){
		// Reads proceed by a running index, so this order must match the data layout: area type,
		// extension, focus bits, down, up-inside, move-out and up-outside events, up block type,
		// drag events, miss X, miss Y, drag block type, out-area flag.
		int index = 0;
		AllUseData allData = super.getSelfData();
		mInputAreaType = allData.getByte(index++);
		mExtendsArea = allData.getShortArray(index++);
		mSetSurfaceViewFocusType = allData.getByte(index++);
		short[][] pointDownIds = allData.getShortArray2(index++);
		mPointDownEvents = Tools.getCtrl().getEvents(mParrent, pointDownIds);
		mPointUpInsideEvents = Tools.getCtrl().getEvents(mParrent, allData.getShortArray2(index++));
		mMoveOutOfAreaEvents = Tools.getCtrl().getEvents(mParrent, allData.getShortArray2(index++));
		mPointUpOutsideEvents = Tools.getCtrl().getEvents(mParrent, allData.getShortArray2(index++));
		mPointUpBlockType = allData.getByte(index++);
		mPointDragEvents = Tools.getCtrl().getEvents(mParrent, allData.getShortArray2(index++));
		mMissDragX = allData.getShort(index++);
		mMissDragY = allData.getShort(index++);
		mPointDragBlockType = allData.getByte(index++);
		mCanDragOutArea = allData.getByte(index++);
	}
	/**获取输入区域的X左边*/
	private final int getToutchAreaX(){
		// For the view and point types the extension pushes the left edge outward, so a view left
		// of 100 with mExtendsArea[0] of 10 gives 90. For the screen type the value is an absolute
		// x.
		int vX = 0;
		if(mInputAreaType == AREA_TYPE_PARRENT_VIEW){
			vX = mParrent.getViewLeft();
			if(mExtendsArea != null)
				vX -= mExtendsArea[0];
		}else if(mInputAreaType == AREA_TYPE_PARRENT_POINT){
			vX = mParrent.getViewX();
			if(mExtendsArea != null)
				vX -= mExtendsArea[0];
		}else if(mInputAreaType == AREA_TYPE_SCREEN){
			vX = 0;
			if(mExtendsArea != null)
				vX += mExtendsArea[0];
		}
		return vX;
	}
	private final int getToutchAreaY(){
		int vY = 0;
		if(mInputAreaType == AREA_TYPE_PARRENT_VIEW){
			vY = mParrent.getViewTop();
			if(mExtendsArea != null)
				vY -= mExtendsArea[1];
		}else if(mInputAreaType == AREA_TYPE_PARRENT_POINT){
			vY = mParrent.getViewY();
			if(mExtendsArea != null)
				vY -= mExtendsArea[1];
		}else if(mInputAreaType == AREA_TYPE_SCREEN){
			vY = 0;
			if(mExtendsArea != null)
				vY += mExtendsArea[1];
		}
		return vY;
	}
	/**
	 * For the point type, the parent's content width is replaced when an extension exists. With
	 * viewX 50 and extension {10,5,20,5}, X is 40 and W is 50+20-40=30, the left plus right
	 * extension. For the screen type, W is mExtendsArea[2], or 0 without an extension.
	 */
	private final int getToutchAreaW(){
		int vW = 0;
		if(mInputAreaType == AREA_TYPE_PARRENT_VIEW){
			vW = mParrent.getViewContentW();
			if(mExtendsArea != null)
				vW += mExtendsArea[0] + mExtendsArea[2];
		}else if(mInputAreaType == AREA_TYPE_PARRENT_POINT){
			vW = mParrent.getViewContentW();
			if(mExtendsArea != null)
				vW = mParrent.getViewX() + mExtendsArea[2] - getToutchAreaX();
		}else{
			if((mExtendsArea != null))
				vW = mExtendsArea[2];
		}
		return vW;
	}
	/**
	 * Mirrors the width rules vertically, using indices 1 and 3 of the extension.
	 */
	private final int getToutchAreaH(){
		int vH = 0;
		if(mInputAreaType == AREA_TYPE_PARRENT_VIEW){
			vH = mParrent.getViewContentH();
			if(mExtendsArea != null)
				vH += mExtendsArea[1] + mExtendsArea[3];
		}else if(mInputAreaType == AREA_TYPE_PARRENT_POINT){
			vH = mParrent.getViewContentH();
			if(mExtendsArea != null)
				vH = mParrent.getViewY() + mExtendsArea[3] - getToutchAreaY();
		}else{
			if((mExtendsArea != null))
				vH = mExtendsArea[3];
		}
		return vH;
	}
	/**
	 * Both edges are inclusive. X 90 with W 40 accepts x values from 90 to 130.
	 */
	protected final boolean isInArea(short x, short y){
		final int vX = getToutchAreaX();
		final int vY = getToutchAreaY();
		final int vW = getToutchAreaW();
		final int vH = getToutchAreaH();
		return x >= vX && x <= vX + vW && y >= vY && y <= vY + vH;
	}
	/**
	 * Clears the out-area flag so drags are handled again, and records the drag origin on the
	 * owner. With both miss distances negative there is no threshold, so dragging starts at once
	 * (state 2). Returns the down events' result.
	 */
	private final int doStartPoint(){
		mHaveDoneOutAreaEvents = 0;
		mParrent.refreshFirstDragPlace();
		if(mMissDragX < 0 && mMissDragY < 0){
			mCanDrag = 2;
		}else{
			mCanDrag = 1;
		}
		return Tools.doEvent(mParrent, mPointDownEvents);
	}
	/**点下*/
	public int pointDown(short pointId){
		// The point is the press-down position of this pointer. The return value is the larger of
		// 1, when down focus was taken, and the down events' result.
		final PressPointShort point = Tools.getSurfaceView().getPressCtrl(pointId).getPointDown();
		final short x = point.getX(), y = point.getY();
		int returnType = 0;
		if(isInArea(x, y)){
			if(mRowId == 70 || mRowId == 71)
				Tools.println("BaseInput pointDown 111 " + mPageId + " " + mRowId + " " 
						+ mParrent.getPageId() + " " + mParrent.getRowId());
			
			if(BaseMath.haveBitValue(mSetSurfaceViewFocusType, POINTER_DOWN_BIT)){
				Tools.getSurfaceView().setInputSurface(pointId, mParrent);
				returnType = 1;
			}
			
			int tempReturn = doStartPoint();
			if(tempReturn > returnType)
				returnType = tempReturn;
		}else{
			mCanDrag = 0;
		}
		return returnType;
	}
	/**抬起*/
	public int pointUp(short pointId){
		byte blockType = 0;
		// Acts only if the press was armed. The focus is cleared for the owner's own pointer id,
		// not for pointId. A release outside the area resets mCanDrag only when out-area dragging
		// is allowed.
		if(mCanDrag != 0){
			long start = BaseSystem.getCurrentTime();
			final PressPointShort point = Tools.getSurfaceView().getPressCtrl(pointId).getPointUp();
			final short x = point.getX(), y = point.getY();
			long elapsed = BaseSystem.getCurrentTime() - start;
			start = BaseSystem.getCurrentTime();
			if(isInArea(x, y)){
				mCanDrag = 0;
				Tools.getSurfaceView().setInputSurface(mParrent.getPointerId(), null);
				
				long spend = BaseSystem.getCurrentTime() - start;
				if(mRowId == 70 || mRowId == 71)
					Tools.println("BaseInput pointUp 111 " + mPageId + " " + mRowId + " " 
							+ mParrent.getPageId() + " " + mParrent.getRowId() + " " + spend);
				start = BaseSystem.getCurrentTime();
				Tools.doEvent(mParrent, mPointUpInsideEvents);
				long insideElapsed = BaseSystem.getCurrentTime() - start;
				blockType = mPointUpBlockType;
			}else{
				if(mCanDragOutArea == 1)
					mCanDrag = 0;
				Tools.doEvent(mParrent, mPointUpOutsideEvents);
				Tools.getSurfaceView().setInputSurface(mParrent.getPointerId(), null);
			}
		}
		return blockType;
	}
	
	/**拖动*/
	public int pointDrag(short pointId){
		// Once move-out handling has run, drags are ignored unless the drag focus bit is set. With
		// that bit, a pointer coming back into the area restarts the press through doStartPoint.
		if(mHaveDoneOutAreaEvents == 1 && !BaseMath.haveBitValue(mSetSurfaceViewFocusType, POINTER_DRAG_BIT))
			return 0;
		else{
			final PressControl pCtrl = Tools.getSurfaceView().getPressCtrl(pointId);
			final PressPointShort point = pCtrl.getPointDrag();
			final short x = point.getX(), y = point.getY();
			// Either axis reaching its non-negative distance starts the drag. With mMissDragX 10,
			// mMissDragY -1 and a start x of 100, x 108 stays in state 1, while x 110 switches to
			// 2. The origin is then moved back by the distance already travelled.
			if(mCanDrag == 1){
				final PressPointShort start = pCtrl.getStartDragPoint();
				final int disX = (x - start.getX()), disY = y - start.getY();
				if(mMissDragX >= 0 && BaseMath.getAbs(disX) >= mMissDragX)
					mCanDrag = 2;
				if(mMissDragY >= 0 && BaseMath.getAbs(disY) >= mMissDragY)
					mCanDrag = 2;
				if(mCanDrag != 2)
					return mPointDragBlockType;
				else{
					mParrent.refreshFirstDragPlace((short)(mParrent.getX() - disX), (short)(mParrent.getY() - disY));
				}
			}
			// With the drag focus bit, the owner is bound again and an unarmed pointer starts a
			// new press. Drag events are not run on this path. Without the bit, drag events run
			// only while armed.
			if(isInArea(x, y)){
				if(BaseMath.haveBitValue(mSetSurfaceViewFocusType, POINTER_DRAG_BIT)){
					Tools.getSurfaceView().setInputSurface(pointId, mParrent);
					if(mCanDrag == 0)
						return doStartPoint();
				}else{
					if(mCanDrag != 0)
						Tools.doEvent(mParrent, mPointDragEvents);
				}
				return mPointDragBlockType;
			}else{
				// Leaving the area while armed: configured move-out events disarm the press,
				// release focus and run, and their result is returned when it is 1 or more.
				// Without them, out-area dragging keeps the drag events running. Otherwise the
				// press is disarmed and the owner's input surface is removed.
				if(mCanDrag > 0){
					
					if(mMoveOutOfAreaEvents != null){
						mHaveDoneOutAreaEvents = 1;
						mCanDrag = 0;
						Tools.getSurfaceView().setInputSurface(mParrent.getPointerId(), null);
						final int returnType = Tools.doEvent(mParrent, mMoveOutOfAreaEvents);
						if(returnType >= 1)
							return returnType;
					}else{
						if(mCanDragOutArea == 1){
							Tools.doEvent(mParrent, mPointDragEvents);
							return mPointDragBlockType;
						}
						mCanDrag = 0;
						mHaveDoneOutAreaEvents = 1;
						Tools.getSurfaceView().removeInputSurface(mParrent.getPointerId(), mParrent);
					}
				}
			}
			return 0;
		}
	}

	/**
	 * Outlines the hit area using test-controller slot 3, and a colour of 0 draws nothing. A
	 * thickness that is null or 0 draws a plain rectangle, -1 fills it, and a value above 1 draws
	 * with that width.
	 */
	public final void draw(MyGraphics g){
		TestController test = Tools.getTestCtrl();
		int color = test.getDrawRectColor(3);
		if(color != 0){
			short[] thick = test.getDrawRectThick(3);
			final int x = getToutchAreaX(), y = getToutchAreaY(), w = getToutchAreaW(), h = getToutchAreaH();
			if(thick == null || thick[0] == 0)
				g.drawRect(255, color, x, y, w, h);
			else{
				if(thick[0] == -1)
					g.fillAlphaRect(255, color, x, y, w, h);
				else if(thick[0] > 1)
					g.drawRect(DrawRectType.DRAW_WIDTH, Tools.exchangeColorAlpha(255, color), x, y, w, h, thick);
			}
		}
	}
	
	@Override
	public final void onDestroy() {
		// Entries are cleared before each array is dropped, and the owner reference is released
		// before the base cleanup runs.
		if(mExtendsArea != null)
			mExtendsArea = null;
		int i;
		if(mPointDownEvents != null){
			for(i = 0; i < mPointDownEvents.length; ++i)
				mPointDownEvents[i] = null;
			mPointDownEvents = null;
		}
		if(mPointUpInsideEvents != null){
			for(i = 0; i < mPointUpInsideEvents.length; ++i)
				mPointUpInsideEvents[i] = null;
			mPointUpInsideEvents = null;
		}
		if(mPointUpOutsideEvents != null){
			for(i = 0; i < mPointUpOutsideEvents.length; ++i)
				mPointUpOutsideEvents[i] = null;
			mPointUpOutsideEvents = null;
		}
		if(mPointDragEvents != null){
			for(i = 0; i < mPointDragEvents.length; ++i)
				mPointDragEvents[i] = null;
			mPointDragEvents = null;
		}
		mParrent = null;
		super.onDestroy();
	}
}
