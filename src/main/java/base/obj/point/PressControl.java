/*
 * Tracks one touch pointer. pointDown, pointMove and pointUp write live points, and refreshBuf
 * copies them into buffered snapshots. Most getters return those snapshots, so readers see stable
 * values between refreshes. getThreadAbsPointUp and getPointDownBeforeUp read live state instead.
 */
package base.obj.point;

//触屏控制
public class PressControl {
	private short mId; //触屏id
	private PressPointShort mPointUp; //触屏抬起点
	private PressPointShort mPointDown; //触屏按下点
	public PressPointShort mPointDrag; //触屏移动点
	private PressPointShort mLastMove; //前一帧移动点
	private PressPointShort mStartDrag; //刚开始按下的点
	private PressPointShort mBufPointUp; //抬起点缓存
	private PressPointShort mBufPointDown; //按下点缓存
	private PressPointShort mPointDownBeforeUp; //抬起前的按下点
	private PressPointShort mBufPointDrag; //移动点缓存
	private PressPointShort mBufLastMove; //前一帧移动点缓存
	private PressPointShort mBufLastMove2;
	private PressPointShort mBufStartDrag; //刚开始按下的点缓存
	private boolean mHaveUseLastMove; //移动点是否已经使用过
	
	public PressControl(short id) {
		mId = id;
		mPointUp = new PressPointShort();
		mPointDown = new PressPointShort();
		mPointDrag = new PressPointShort();
		mLastMove = new PressPointShort();
		mStartDrag = new PressPointShort();
		mBufPointUp = new PressPointShort();
		mBufPointDown = new PressPointShort();
		mPointDownBeforeUp = new PressPointShort();
		mBufPointDrag = new PressPointShort();
		mBufLastMove = new PressPointShort();
		mBufLastMove2 = new PressPointShort();
		mBufStartDrag = new PressPointShort();
		mHaveUseLastMove = false;
	}
	
	public final short getId() {
		return mId;
	}
	
	public final void pointUp(short x, short y) {
		mPointUp.setXY(x, y);
	}

	/**
	 * Seeds last move, drag start and the before-up point with the same spot; mPointDrag is left
	 * untouched.
	 */
	public final void pointDown(short x, short y) {
		mPointDown.setXY(x, y);
		mLastMove.setXY(x, y);
		mStartDrag.setXY(x, y);
		mPointDownBeforeUp.setXY(x, y);
	}
	
	public final void pointMove(short x, short y) {
		// If a previous drag point exists, last move takes it: drag (10,10) then a move to (15,12)
		// leaves last move at (10,10). On the first move after a clear, both hold the new point,
		// so the step is zero.
		if (mPointDrag.havePress()) {
			mLastMove.setXY(mPointDrag.getX(), mPointDrag.getY());
		} else {
			mLastMove.setXY(x, y);
		}
		mPointDrag.setXY(x, y);
	}
	
	public final PressPointShort getPointUp() {
		return mBufPointUp;
	}
	
	/**
	 * Prefers the live up point when one is set and falls back to the last snapshot.
	 */
	public final PressPointShort getThreadAbsPointUp() {
		return mPointUp.havePress() ? mPointUp : mBufPointUp;
	}
	
	public final PressPointShort getPointDown() {
		return mBufPointDown;
	}
	
	public final PressPointShort getPointDownBeforeUp() {
		return mPointDownBeforeUp;
	}
	
	public final PressPointShort getPointDrag() {
		return mBufPointDrag;
	}
	
	public final PressPointShort getStartDragPoint() {
		return mBufStartDrag;
	}
	
	public final PressPointShort getLastMove() {
		return mBufLastMove2;
	}
	
	/**
	 * Keeps last move, drag start and the before-up point, unlike clearAllKey.
	 */
	public final void clearPressUpDownMove() {
		mPointUp.clearXY();
		mPointDown.clearXY();
		mPointDrag.clearXY();
	}
	
	public final void clearAllKey() {
		mPointDown.clearXY();
		mPointUp.clearXY();
		mPointDrag.clearXY();
		mLastMove.clearXY();
		mStartDrag.clearXY();
		mPointDownBeforeUp.clearXY();
		refreshBuf();
	}
	
	public final void refreshBuf() {
		// Runs before mBufLastMove is refreshed, so getLastMove lags one refresh behind it. After
		// clearAllKey it still shows the old point until the next refresh.
		mBufLastMove2.refreshXY(mBufLastMove);
		mBufPointDown.refreshXY(mPointDown);
		mBufPointUp.refreshXY(mPointUp);
		mBufPointDrag.refreshXY(mPointDrag);
		mBufLastMove.refreshXY(mLastMove);
		mBufStartDrag.refreshXY(mStartDrag);
		mHaveUseLastMove = false;
	}
	
	/**
	 * Nulls every point, so later calls that touch a point throw and the getters return null.
	 */
	public final void onDestroy() {
		mPointUp = null;
		mPointDown = null;
		mPointDrag = null;
		mStartDrag = null;
		mLastMove = null;
		mBufPointUp = null;
		mBufPointDown = null;
		mBufPointDrag = null;
		mBufStartDrag = null;
		mBufLastMove = null;
		mPointDownBeforeUp = null;
		mBufLastMove2 = null;
	}
}
