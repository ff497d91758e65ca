/*
 * Runs a game's single loop thread on an Android surface, turning touch input into per-frame
 * pointer events for a tree of game objects rooted at one window. The UI thread calls the surface
 * callbacks, onTouchEvent and onPaused/onResumed, which only change a shared state byte or record
 * touches; the loop thread reads that state each frame, handles pointer and key input, runs the
 * window's logic passes, draws, and switches windows between frames. changeState and the frame
 * body share the view's lock, so pause and resume events never run in the middle of a frame. Once
 * the error state is entered, the loop draws the error text and stops.
 */
package base.platform;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.obj.point.KeyControl;
import base.obj.point.PressControl;
import base.obj.point.PressPointShort;
import base.platform.draw.BufferImage;
import base.platform.draw.MyGraphics;
import base.platform.tools.BaseMath;
import base.platform.tools.BaseSystem;
import base.platform.tools.Tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Callbacks from the holder and the touch handler arrive on the UI thread, while run() is the loop
 * thread's body started by init().
 */
public class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable{
	
    private final String MAIN_THREAD_RUN_ERROR = "主线程运行时,发生未捕获到的错误:";
    
	/**
	 * Every state below STATE_NORMAL (51), including the -128 that init sets, makes the loop only
	 * sleep. The error state (-127) is also below 51, but the loop checks for it first.
	 */
	private final byte STATE_ERROR = -127;
	private final byte STATE_FIRST_ENTER = -1; // 游戏启动,包括开机画面
	private final byte STATE_COME_BACK = 2;
	private final byte STATE_PAUSE = 3;
	private final byte STATE_EXIT = 6;
	private final byte STATE_NORMAL = 51;

	// 当前活动活动 
	private BaseActivity mActivity;
    private SurfaceHolder mSurfaceHolder;
    private Thread mThread;
    private MyGraphics mGraphics;
    private ArrayList<String> mError;
    
    // 事件状态变量   
    private volatile byte mState; 
    /**
     * One pending batch of events and its owner, run by doLaterEvents after the frame's third
     * logic pass and then cleared.
     */
    private BaseEvent[] mEventsLater;
    private BaseObj mLaterOwner;
    
    /**
     * Target length of a frame in milliseconds; doSleep waits out whatever the frame did not use.
     * A negative value makes the loop skip all frame work.
     */
    private int mFrameTime;
    private int mSpendTime;
    private long mFrameStartTime;
    
    /**
     * A frame is drawn only when mWholeTime % mDrawDisTime == mDrawDisTime - 1, so 1 draws every
     * frame.
     */
    private int mDrawDisTime;
    
    /**
     * Count of frames whose body ran; draw() uses it to decide which frames to draw.
     */
    private int mWholeTime;
    
    // 目标窗口号和第二窗口号
    private short[] mTargetWindow;
    /**
     * Holds a second window request, made while one is already pending, so two switches in a row
     * are both kept.
     */
    private short[] mBackTargetWindow;
    
    // 指针按键数组
    private PressControl[] mPressCtrl; 
    
    private KeyControl mKeyCtrl;
   
    private BaseObj mWindows;

    /**
     * The object that owns each pointer slot, so drags and releases go to it instead of the root
     * window.
     */
    private BaseObj[] mInputFocus;
    /**
     * Objects that can be looked up by find id; addToFindObjIdList keeps at most one object per
     * id.
     */
    private ArrayList<BaseObj> mFindObjList;
        
    private BufferImage mBufferImg = null;
    /**
     * Capped at the pointer count minus one on pointer down, and reset to 0 when the last pointer
     * lifts.
     */
    private short mCurrentMaxPressPointNumber;//记录当前最多多彼接触点， 当为0时属于没有别的接触点
    private short mPrePressPointIndex;
    
    /**
     * Offsets that centre the effect-screen buffer inside the full screen; touch coordinates are
     * shifted by them too.
     */
    private short mEffectScreenDisX;
    private short mEffectScreenDisY;

	public BaseSurfaceView(BaseActivity mActivity){
	    super(mActivity);
	    
	    this.mActivity = mActivity;
	    
	    this.setWillNotCacheDrawing(true);
	    
	    mGraphics = new MyGraphics();
	    
	    mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		
		// 初始化任按键  
	    mPressCtrl = new PressControl[BaseConstants.BaseConfig.MAX_POINTER_NUM];
	    // Each slot's index is its pointer id, which doPointerLogic passes on to the objects.
	    for(short i = 0; i < mPressCtrl.length; i ++){
	    	mPressCtrl[i] = new PressControl(i);
	    }
	    
	    mKeyCtrl = new KeyControl();
	    
	    // 当前焦点区域,到时候可能应为有移动触点而改变    
	    mInputFocus = new BaseObj[mPressCtrl.length];
        for (int i = 0; i < mInputFocus.length; i++){
        	mInputFocus[i] = null;
		}
        
        mBufferImg = null;
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
    }

    /**
     * Must run before the surface is created: surfaceCreated does its one-time setup only when the
     * state is -128, which is set here. The thread starts in that state and just sleeps until the
     * state reaches STATE_NORMAL.
     */
    public final void init()   {
    	
    	mTargetWindow = null;
    	mSpendTime = 0;
    	mWholeTime = 0;
    	mDrawDisTime = 1;
    	
        changeState((byte) -128);
        for (int i = 0; i < mPressCtrl.length; i++) {
            mPressCtrl[i].clearAllKey();
        }
        mKeyCtrl.clearAllKey();
        mCurrentMaxPressPointNumber = 0;
   
        // -128 marks that no earlier pointer index is recorded; STATE_NORMAL and a final pointer
        // up reset it the same way.
        mPrePressPointIndex = -128;
        
        mThread = new Thread(this);
        mThread.start();
    }
     
    
    public final void setTargetWindow(short[] target){
    	// The first request fills the pending slot and a later one fills the back slot. For
    	// requests A, B, C made before a frame, the loop opens A, then C next frame; B is
    	// overwritten.
    	if (mTargetWindow == null)
    	    mTargetWindow = target;
    	else
    	    mBackTargetWindow = target;
    }

    // -1 表示最后一个指针
    public final PressControl getPressCtrl(int index){
    	// LAST_ITEM picks the last slot; any other index is used as given, with no range check.
    	if(index == BaseConstants.LAST_ITEM){
    		return mPressCtrl[mPressCtrl.length - 1];
    	}
    	
    	return mPressCtrl[index];
    }
    
    // -1 表示最后一个指针, -2 表示对象自身的指针
    public final PressControl getPressCtrl(BaseObj obj,int index){
    	if(index == BaseConstants.LAST_ITEM){
    		return mPressCtrl[mPressCtrl.length - 1];
    	}
    	else if(index == BaseConstants.OBJ_POINT_ID){
    		// OBJ_POINT_ID resolves to the slot the object was given by setInputSurface.
    		return mPressCtrl[obj.getPointerId()];
    	}
    	
    	return mPressCtrl[index];
    }
    
    public final KeyControl getKeyCtrl(){
    	return mKeyCtrl;
    }
    
    public final void addToFindObjIdList(BaseObj obj) {
    	
    	if(obj == null){
    		return ;
    	}
    	
    	if(mFindObjList == null){
    		mFindObjList = new ArrayList<BaseObj>();
    	}
        // An object that is already listed is left alone. Otherwise any object sharing its find id
        // is removed first (i-- re-checks the shifted slot), so the newest object wins that id.
        if (!mFindObjList.contains(obj)) {    
        	for(int i = 0;i < mFindObjList.size();i++){
        		BaseObj dest = mFindObjList.get(i);
        		if(dest.getFindId() == obj.getFindId()){
        			mFindObjList.remove(i);
        			i--;
        		}
        	}
        	mFindObjList.add(obj);
        }
    }
    
    public final BaseObj getObjByFindId(int id){
    	
    	if(id == BaseConstants.NONE){
    		return null;
    	}
    	
    	// The list is made by the first addToFindObjIdList; before it no object is found.
    	for(int i = 0;mFindObjList != null && i < mFindObjList.size();i++){
    		BaseObj dest = mFindObjList.get(i);
    		if(dest.getFindId() == id){
    			return dest;
    		}
    	}
    	
    	return null;
    }
    
    public final BaseObj getObjByFindId(BaseObj source,int start,short[] param){
    	// The id is read from the parameters through the controller, then looked up as in the
    	// overload above; an id of NONE finds nothing.
    	int id = Tools.getCtrl().getValue(source, start, param);
    	return  getObjByFindId(id);
    }
    
    public final BaseObj getObjByFindId(BaseObj source,int start,int[] param){
    	int id = Tools.getCtrl().getValue(source, start, param);
    	return  getObjByFindId(id);
    }

    public final void removeFromFindObj(BaseObj obj){
    	if(mFindObjList != null){
    		mFindObjList.remove(obj);
    	}
    }
    
    public final void removeAllFindObjList(){
    	if(mFindObjList != null){
    		mFindObjList.clear();
    	}
    }
    
    public final void setFrameTime(int frameTime) {
        mFrameTime = frameTime;
    }    

    public final MyGraphics getGraphics() {
        return mGraphics;
    }
    
    public final long getFrameStartTime(){
    	return mFrameStartTime;
    }
    public final void setFrameStartTime(long time){
    	 mFrameStartTime = time;
    }
    
    // 进入错误状态后不再切换状态
    // Synchronized with the game thread's frame, so the pause and resume events that a change
    // runs on the UI thread never run in the middle of a frame.
    private final synchronized void changeState(byte state) {
    	
    	// The error state is final: later calls, including those from onResumed or doExit, change
    	// nothing.
    	if(mState == STATE_ERROR){
    		return;
    	}
    	
        mState = state;
       
        switch(mState){
	        case STATE_NORMAL:
	        	// Entering normal play forgets the recorded pointer index, then runs the apk
	        	// config's resume callback events; a pause runs its calling events.
	        	mPrePressPointIndex = -128;
	        	doPausedOrResumedEvents(Tools.getCtrl().getApkConfig().getCallBackPageAndId());      	
	            break;
	        case STATE_PAUSE:
	        	doPausedOrResumedEvents(Tools.getCtrl().getApkConfig().getCallingPageAndId());
        		break;
        }
    }
    
    public final void surfaceCreated(SurfaceHolder holder) {
    	BaseSystem.getCurrentTime();

        // Only the first creation after init builds fonts, the buffer and the entrance window;
        // later creations, such as returning from the background, just resume.
        if (mState == -128) {    
        	changeState(STATE_FIRST_ENTER);    
        	// 获取当前窗口    
        	int[] location = new int[2];
        	getLocationOnScreen(location);   
        	int x = location[0];
        	int y = location[1];
        	// Sizes come from the view's position and size on screen.
        	mActivity.initWindowWH((short)x, (short)y, (short)this.getWidth(), (short)this.getHeight());
        	// A table that failed to load has put the view into the error state; the game thread
        	// then draws the error screen instead of the entrance window.
        	if (mState == STATE_ERROR) {
        		return;
        	}
        	        	
        	mGraphics.initFonts();        	               	
        	
			// The buffer has the effect-screen size and is centred. For example, a screen 800 wide
			// with an effect width of 720 gives an offset of (800-720)/2 = 40.
			mBufferImg = new BufferImage(Tools.getEffectScreenW(),Tools.getEffectScreenH());
            mEffectScreenDisX = (short)((Tools.getScreenW() - Tools.getEffectScreenW())/2);
            mEffectScreenDisY = (short)((Tools.getScreenH() - Tools.getEffectScreenH())/2);
        	
        	// 初始化控件
        	short[] firstViewPageAndId = Tools.getCtrl().getApkConfig().getEntranceView();
        	
        	Tools.println("surfaceInit "+firstViewPageAndId[0]+" "+firstViewPageAndId[1]+" "+Tools.getEffectScreenW()+" "+Tools.getEffectScreenH()+" "+mEffectScreenDisX+" "+mEffectScreenDisY);

        	clearAllFocus();
        	
        	// The entrance window becomes the root that logic, drawing and pointer events go to.
        	mWindows = Tools.getCtrl().getObj(null,firstViewPageAndId);
        	mWindows.refreshFirstLiveType(false);
        	Tools.println("testPoints "+BaseMath.getPointsSideFromLine((short)0,(short)0,(short)1,(short)3,(short)23,(short)2)+" "+BaseSystem.getCurrentTime()+" "+(int)(BaseSystem.getCurrentTime()/1000));
        	Tools.getActivity().initMoveMMInView();
        }

    	// Any creation, first or not, enters normal play and so fires the resume events.
    	changeState(STATE_NORMAL);
    	
    	Tools.println("SurfaceView surfaceCreated ");
    }
    
    // 解锁后恢复正常状态
    public final void unlockChanged(){
    	// A resume that happened while the screen was locked leaves STATE_COME_BACK; unlocking, or
    	// a surface change, finishes it.
    	if(mState == STATE_COME_BACK){
    		changeState(STATE_NORMAL);
    	}
    }
    
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	Tools.println("SurfaceView surfaceChanged "+format+" "+mState);
    	if(mState == STATE_COME_BACK){
    		changeState(STATE_NORMAL);
    	}
    }

    /**
     * The config's page and id pairs are turned into events and run with no owner object.
     */
    private final void doPausedOrResumedEvents(short[][] eventsParam){
     	BaseEvent[] events = Tools.getCtrl().getEvents(eventsParam);
     	Tools.doEvent(null, events);
    }
    
    public final void onPaused(){
    	// Pausing only applies during normal play, so a pause before the first creation or in
    	// error does nothing.
    	if(mState == STATE_NORMAL){
	    	changeState(STATE_PAUSE);
		}
    }
    
    public final void onResumed(){
    	if(mState == STATE_PAUSE){
	    	// When the keyguard still restricts input, the resume waits in STATE_COME_BACK instead
	    	// of firing resume events.
	    	KeyguardManager keyguardManager = (KeyguardManager) Tools.getActivity().getSystemService(Context.KEYGUARD_SERVICE);
			if(keyguardManager.inKeyguardRestrictedInputMode()){//判断是否为锁屏
				changeState(STATE_COME_BACK);
			}
			else{
				changeState(STATE_NORMAL);
			}
    	}
    }
    
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Tools.println("SurfaceView surfaceDestroyed");
    	
    	// Losing the surface counts as a pause unless the game is exiting. Only on exit are the
    	// graphics and buffer released here, unless the game thread's onDestroy already has.
    	if(mState != STATE_EXIT){
    		changeState(STATE_PAUSE);
    	}
    	else{
    		if(mGraphics != null) mGraphics.onDestroy();
    		if(mBufferImg != null) mBufferImg.onDestroy();
    		Tools.onDestroy();
    	}
    }
    

    
    public final int getFrameTime() {
        return mFrameTime;
    }

	public final int getSpendTime() {
		return mSpendTime;
	}
	
	public final void setDrawDisTime(int disTime){
		mDrawDisTime = disTime;
	}

    public final BaseObj getRootWindow() {
        return mWindows;
    }

    /**
     * Focus is dropped first so no pointer keeps a destroyed object. Find ids, sleeping buffer
     * objects, images and side objects are all cleared with the old window.
     */
    private final void clearRootWindow() {
        
    	clearAllFocus();
        
    	if(mWindows != null){
    		Tools.getCtrl().removeAllSleepBufferObj();
        
    		this.removeAllFindObjList();
    		
    		mWindows.onDestroy();
    		Tools.getCtrl().clearAllImage();
    		Tools.getCtrl().removeAllSideObjs();
            mWindows = null;
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
    	
    	// Touches before the surface's first setup are consumed and ignored.
    	if(mState == -128){
    		return true;
    	}
    	
        int state = event.getAction();
        final int index = state / 0xff;
        // The low byte of the action gives its kind; the pointer index was taken from the full
        // value above.
        state = state & MotionEvent.ACTION_MASK;
        
        // Coordinates are made relative to the centred buffer. For example, a touch at x 100 with
        // an offset of 40 becomes 60.
        short x = (short)(event.getX(index) - mEffectScreenDisX);// 记录点
        short y = (short)(event.getY(index) - mEffectScreenDisY);
        
        // 超出支持的触点数时交给系统处理
        if(index >= mPressCtrl.length){
            return super.onTouchEvent(event);
        }
        
        switch(state){
    	    case MotionEvent.ACTION_DOWN:	
    	        if(mCurrentMaxPressPointNumber < 1){
    	        	mCurrentMaxPressPointNumber = 1;
    	        }
    	        mPressCtrl[index].pointDown(x,y);

	            break;
            case MotionEvent.ACTION_POINTER_DOWN:
            	// With 5 slots the count stops at 4, however many pointers go down.
            	if(mCurrentMaxPressPointNumber < mPressCtrl.length - 1){
            		mCurrentMaxPressPointNumber ++;
            	}
            	mPressCtrl[index].pointDown(x,y);

                break;
            case MotionEvent.ACTION_MOVE:
            	// A move carries every pointer that is down, each in the slot of its index.
            	for(int i = 0; i < event.getPointerCount() && i < mPressCtrl.length; i ++){
            		// Each slot only records the point; objects see it when the loop's
            		// doPointerLogic reads the slot.
            		mPressCtrl[i].pointMove((short)(event.getX(i) - mEffectScreenDisX), (short)(event.getY(i) - mEffectScreenDisY));
            	}

        		break;
            case MotionEvent.ACTION_UP:
            	// The last pointer lifting resets the count, whatever it was.
            	if(mCurrentMaxPressPointNumber > 0){
            		mCurrentMaxPressPointNumber = 0;// 最后一个点抬起,当前触点数清零
            	}
            	mPrePressPointIndex = -128;
            	mPressCtrl[index].pointUp(x,y);
        		
                break;
            case MotionEvent.ACTION_POINTER_UP:
            	if(mCurrentMaxPressPointNumber > 0){
            		mCurrentMaxPressPointNumber --;
            	}
            	mPressCtrl[index].pointUp(x,y);

        		break;
            default:
            	return super.onTouchEvent(event);

    	}
    	return true;
   }

    /**
     * Ending the loop is done by the state alone; run() sees STATE_EXIT and then calls onDestroy.
     */
    public final void doExit(){
    	if(mState != STATE_EXIT){
	        Tools.println("doExit surfaceView");
	        changeState(STATE_EXIT);    
    	}
    }
      
    /**
     * Each pass returns a code; the frame goes on only while the first two stay below 126.
     */
    private final int logic() {
    	return mWindows.logic();
    }
    
    private final int logic2(){
    	return mWindows.logic2();
    }
    
    private final int logic3(){
    	return mWindows.logic3();
    }

    // 每隔mDrawDisTime帧绘制一次
    boolean isLockedCanvas = false;
    /**
     * Returns false in every case. For example, with mDrawDisTime 3 a draw happens when mWholeTime
     * is 2, 5, 8 and so on.
     */
    public final boolean draw() {
    	if(mWholeTime%mDrawDisTime == mDrawDisTime - 1){
    	
			// lockCanvas can return null; then nothing is drawn, and the unlock below is skipped
			// because the graphics hold no canvas.
			Canvas canvas = mSurfaceHolder.lockCanvas();
			mGraphics.setCanvas(canvas);
			isLockedCanvas = true;
    	
			if(canvas != null){
				// The window draws into the off-screen buffer, which is then copied onto the
				// canvas at the centring offsets.
				MyGraphics g = mBufferImg.getBufferGraphics();
				
	    		switch(mState)
	    	    {
	    	       case STATE_NORMAL://正常绘画，更新视频控件区域元素
	    	       	if(mWindows!=null)
			   	     {
	    	       		g.fillScreen(BaseConstants.Color.BLACK);
			   		    mWindows.draw(g,0,0);// 绘制窗口   
				     }
	    	       	
					break;
	    	    }
	    		
				Tools.drawTest(g);
    	    
	    		mGraphics.drawAbsImage(mBufferImg.getBufferImage(), mEffectScreenDisX, mEffectScreenDisY);
			}

			if(mGraphics != null && mGraphics.getCanvas() != null){
				mSurfaceHolder.unlockCanvasAndPost(mGraphics.getCanvas());
				isLockedCanvas = false;
			}
        }
    	return false;
    }

    // 由程序进入错误状态
    public final void setError(ArrayList<String> errorList) {
    	Tools.println("SurfaseView setError 111 "+mState+" "+mError);
    	if(mError == null){
    		mError = errorList;
	    	changeState(STATE_ERROR);
	    	Tools.println("SurfaseView setError 222 "+mState+" "+mError.size());
    	}
    }

    // 绘制错误来源
    public final boolean drawError() {
    	
    	StringBuffer strBuf = new StringBuffer();
    	for(int i = 0;i < mError.size();i ++){
    		strBuf.append(mError.get(i)+BaseConstants.BaseConfig.NEW_LINE_STR);
    		Tools.println("drawError 111 "+mError.size()+" "+i+" "+strBuf);
    	}
       
    	String error = strBuf.toString();
        boolean isWrong = false;

        BaseSystem.getCurrentTime();
        // The canvas can still be locked when an exception escaped draw() before it unlocked, so
        // it is locked again only if not already held.
        if(!isLockedCanvas){
	        mGraphics.setCanvas(mSurfaceHolder.lockCanvas());
	        isLockedCanvas = true;
        }
        BaseSystem.getCurrentTime();
        if(mGraphics.getCanvas() != null){
            
        	MyGraphics g = mGraphics;
        	// The text goes through the buffer when one exists; before surface setup it is drawn
        	// straight onto the canvas.
        	if(mBufferImg != null){
        		g = mBufferImg.getBufferGraphics();
        	}
        	
        	g.initErrorTxtSize();
        	
        	// The joined error lines are re-split to fit the effect-screen width.
        	String[] str = Tools.splitString(error, Tools.getEffectScreenW());
        	Tools.println("drawError 222 "+str.length);
        	
        	int x = 0;
            int y = 0;
            //清屏
            g.fillScreen(BaseConstants.Color.BLACK);
            
            g.drawStrArray(BaseConstants.AlignType.ALIGN_TYPE_LEFT_OR_TOP,BaseConstants.AlignType.ALIGN_TYPE_LEFT_OR_TOP,BaseConstants.Color.ALPHA_NOT_THROUGH,BaseConstants.Color.WHITE, str, x, y, g.getStringHeight(),BaseConstants.NONE);

            if(mBufferImg != null){
        		mGraphics.drawImage(mBufferImg);
        	}
        }

        if (mGraphics != null && mGraphics.getCanvas() != null)
	    	mSurfaceHolder.unlockCanvasAndPost(mGraphics.getCanvas());

        return isWrong;
    }
    
    /**
     * For example, with a frame time of 50 and 20 ms spent, it waits 30 ms; at 50 or more spent it
     * does not wait. mSpendTime keeps the measured cost for getSpendTime.
     */
    public final synchronized void doSleep(long frameStartTime){
    	// 计算本帧耗时,不足一帧时间则休眠补足
    	mSpendTime = (int)(BaseSystem.getCurrentTime() - frameStartTime);
    	long sRunTime = mFrameTime - mSpendTime;
				    				
		try
		{  
		  // wait, unlike sleep, lets changeState take the lock while the frame rests.
		  if (sRunTime > 0)   wait(sRunTime);
		}
		catch (Exception e)
		{
		   e.printStackTrace();
		}
    }
    
    /**
     * Negative ids are ignored and ids past the end are clamped: with 5 slots, id 7 becomes 4. The
     * object also records the slot as its pointer id.
     */
    public final void setInputSurface(short pointId,BaseObj s) {
    	if(pointId >= 0){
	    	if(pointId >= mInputFocus.length){
	    		pointId = (short) (mInputFocus.length - 1);
	    	}
	    	mInputFocus[pointId] = s;
	    	if(s != null){
	    		s.setPointerId(pointId);
	    	}
    	}
    }
    
    /**
     * Clears the slot only when it still holds this object, so a newer owner is kept.
     */
    public final void removeInputSurface(short pointId,BaseObj s){
    	if(pointId >= 0){
	    	if(pointId >= mInputFocus.length){
	    		pointId = (short) (mInputFocus.length - 1);
	    	}
	    	if(mInputFocus[pointId] == s){
	    		mInputFocus[pointId] = null;
	    	}
    	}
    }
  
    /**
     * A down always goes to the root window. A drag or up goes to the slot's focus object if there
     * is one, else to the root. An up also frees the focus. Always returns 0.
     */
    private final int pointerLogic(short id,byte type,PressPointShort point) {// 处理触屏事件    
    	
    	if(point.havePress()){
	    	if(type != BaseConstants.PointerAbout.POINT_TYPE_DOWN){
		    	if(mInputFocus[id] != null){
		    		mInputFocus[id].pointerPress(id,type);// 当前焦点响应触击
		        	if(type==BaseConstants.PointerAbout.POINT_TYPE_UP && mInputFocus[id] != null) {
		        		mInputFocus[id].setPointerId(BaseConstants.NONE);
		                mInputFocus[id] = null;    
		            }
		        }
		        else {
		        	mWindows.pointerPress(id,type);// 否则当前窗口按触

		        }	
	    	}
	    	else{
	    		mWindows.pointerPress(id,type);// 按下事件由当前窗口处理

	    	}
    		
	    }
        return 0;
    }
    
    /**
     * Only one batch is kept; a second call before the frame runs replaces the first.
     */
    public final void setLater(BaseObj owner,BaseEvent[] laterEvents){
    	
    	mLaterOwner = owner;
    	mEventsLater = laterEvents;
    }
    
    private final void doLaterEvents(){
    	if(mEventsLater != null){
    		Tools.doEvent(mLaterOwner, mEventsLater);
    		// Cleared after running so the batch fires once.
    		mLaterOwner = null;
    		mEventsLater = null;
    	}
    }

    
    // 主线程,始终更新    
    public final void run() {
    	
        long sTime = 0;
        
        // The loop ends on exit; the error paths inside return early without onDestroy.
        while(mState != STATE_EXIT){
        	sTime = BaseSystem.getCurrentTime();
        	//更新时间
        	mFrameStartTime = sTime;
        	
        	// The error screen is drawn once, and then the thread ends.
        	if (mState == STATE_ERROR) {
        		drawError();
        		Tools.println("SurfaseView drawError "+mState);
                return;
            }
            
        	// Startup, pause and come-back states idle at frame pace without touching the windows.
        	if(mState < STATE_NORMAL){
        		 doSleep(sTime);

                 continue;
            }

            try {
            	// The frame holds the view's lock, which changeState takes too.
            	synchronized (this) {
            	// Holding the lock keeps changeState, and so pause and resume events, out of the
            	// frame.
            	if (  mFrameTime >= 0)
			    {
				    mWholeTime ++;
				    // The counter goes back to 0 when it reaches the int limit.
				    if(mWholeTime >= Integer.MAX_VALUE){
				    	mWholeTime = 0;
				    }

						 // Input is handled before logic so the passes see this frame's touches
						 // and keys.
						 doPointerLogic();
						 mKeyCtrl.keyDownLogic();
						 
						 // 逻辑部分处理
						 if((logic()<126) && (logic2()<126))
				   	     {
							
							 // Draws between the second and third logic passes.
							 draw();
				   	    	 
				   	    	 logic3();
				   		     // Deferred events run after logic3 but before any window switch, so
				   		     // they can still request one.
				   		     doLaterEvents();
				   		     
				   		     // Windows are switched only between frames: the old root is
				   		     // destroyed, then the requested one is built and becomes root.
				   		     if(mTargetWindow != null){
				   		    	
				   		    	clearRootWindow();
							  	
							  	Tools.getCtrl().viewUseImg();

							  	
				   		     	mWindows = Tools.getCtrl().getObj(null, mTargetWindow);
				   		     	mWindows.refreshFirstLiveType(false);
				   		    	
				   		     	mTargetWindow = null;
				   		    	
			            		// A queued second request becomes the pending one and is opened on
			            		// the next frame.
			            		if(mBackTargetWindow != null){
			            			mTargetWindow = mBackTargetWindow;
			            		}
			            		
			            		mBackTargetWindow = null;
				   		     }
				   	     	// The frame sleeps only when both logic codes were below 126.
				   	     	doSleep(mFrameStartTime);     
				   	    }
			   	   }
            	}
            }
	        catch(Exception e) {
            	e.printStackTrace();
            	// Any exception in a frame becomes an error list with the stack text, shown on
            	// screen before the thread ends.
            	mError = Tools.contactErrorStr(MAIN_THREAD_RUN_ERROR, e);
                setError(mError);
                changeState(STATE_ERROR);    
                
                drawError();
	            Tools.println("SurfaseView run catch drawError "+mState);
                return;
            }
        }
        
        // Reached only on exit; it releases everything and finishes the activity.
        onDestroy();

        return;
    }
    
    /**
     * Each slot's buffered input is refreshed, then handed on as down, drag and up in that order,
     * so a tap within one frame reaches the window as its down before its up.
     */
    private final void doPointerLogic(){
    	
    	for(short i = 0;i < mPressCtrl.length;i ++){
    		short id = mPressCtrl[i].getId();
		    mPressCtrl[i].refreshBuf();
		    mPressCtrl[i].clearPressUpDownMove();
		    
		    //0为按下
		    pointerLogic(id,BaseConstants.PointerAbout.POINT_TYPE_DOWN, mPressCtrl[i].getPointDown());
		    //2为移动位移
		    pointerLogic(id,BaseConstants.PointerAbout.POINT_TYPE_DRAG, mPressCtrl[i].getPointDrag());
		    //1为抬起
		    pointerLogic(id,BaseConstants.PointerAbout.POINT_TYPE_UP, mPressCtrl[i].getPointUp());
    	}
    }
    
    /**
     * Reads the first line of /proc/meminfo and takes its second field, the total in kB. It
     * multiplies by 1024 and divides back, so "MemTotal: 2048000 kB" gives 2048000. It returns 0
     * if the read fails.
     */
    private long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long totalMemory = 0;

        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }

            totalMemory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            bufferedReader.close();

        } catch (IOException e) {
        }
        return totalMemory / 1024;
    }
    
    /**
     * Destroys only the root window; unlike clearRootWindow, it leaves find ids, images and side
     * objects.
     */
    private final void clearWindow() {
    	
        if (mWindows != null) {
        	clearAllFocus();
        	mWindows.onDestroy();
        	mWindows = null;
        }
    }
    
    private final void clearAllFocus() {
    	for (int i = 0; i < mInputFocus.length; i++){
        	
        	mInputFocus[i] = null;
		}
    	
    }
  
    /**
     * Runs on the loop thread after exit: window, input, graphics and buffer are released, and
     * then the activity is destroyed and finished.
     */
    private final void onDestroy() {
    	
    	clearWindow();
    	Tools.println("SurfaceView onDestroy!!!");
		
    	if (mThread != null) {
            mThread = null;
        }
    	
    	mCurrentMaxPressPointNumber = 0;
    	
    	if (mPressCtrl != null) {
    		
    		for(int i = 0;i < mPressCtrl.length;i ++){
    			mPressCtrl[i].onDestroy();
    			mPressCtrl[i] = null;
    		}
    		
    		mPressCtrl = null;
    	}
    	
    	if(mKeyCtrl != null){
    		mKeyCtrl.onDestroy();
    		mKeyCtrl = null;
    	}
    	
    	if(mSurfaceHolder != null){
    		mSurfaceHolder = null;
    	}
    	
    	if(mGraphics != null){
        	mGraphics.onDestroy();
        	mGraphics = null;
    	}
    	
    	if(mBufferImg != null){
    		mBufferImg.onDestroy();
    		mBufferImg = null;
    	}
    	
    	Tools.println("doExit end thread!  "+mActivity);
        // 直接退出主堆栈   
    	if(mActivity != null){
	        mActivity.onDestroy();
	        mActivity.finish();
	        mActivity = null;
    	}
    }

}
