/*
 * Hosts the game. onCreate binds Tools to this activity, sets the window flags, adds a
 * BaseSurfaceView to the layout and prepares the payment handlers; the Purchase SDK is started
 * later by initMoveMMInView. Key presses are stored in the surface view's key control rather than
 * handled here. doHandler posts event lists to a main-thread Handler and keeps at most one pending
 * message per slot in a ten-entry table. onDestroy shuts down the surface view and the pending
 * slots, then kills the app's process.
 */
package base.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.data.DataHandler;
import base.data.EditTextParams;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.tools.Tools;

import cn.egame.terminal.paysdk.EgamePay;

import com.jmdmjsgs.R;

import mm.purchasesdk.Purchase;

public class BaseActivity extends Activity {
	private BaseSurfaceView mSurfaceView;
	/**
	 * Holds one pending DataHandler per Message.what; an index outside 0-9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private DataHandler[] mNeedHandlerList;
	private short mWindowX;
	private short mWindowY;
	private short mWindowWidth;
	private short mWindowHeight;
	private boolean mIsHomeActive;
	
	public IAPHandler mIAPHandler; 
	private ProgressDialog mProgressDialog; 
	
	private EditTextParams mEditTextParams;
	private EditText mEditText;
	
	private LoveGamePayHandler mLGPayHandler;
	
	/**
	 * Static, so every instance shares it, and it is replaced each time initMoveMMInView runs.
	 */
	public static Purchase mPurchase;
    private IAPListener mListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Tools.getInstance(this).initAgain(this);
    	// Window flags and requestFeature must come before setContentView, because Android rejects
    	// requestFeature once content has been added.
    	setFullScreenAndKeepWakeup();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_main);
        LinearLayout frameLayout = (LinearLayout)findViewById(R.id.my_game_layout);
		mSurfaceView = new BaseSurfaceView(this);
		mSurfaceView.init();
		frameLayout.addView(mSurfaceView);
		frameLayout.setKeepScreenOn(true);
		mNeedHandlerList = new DataHandler[10];
		// Only the dialog and IAP handlers are made here. The MM SDK itself starts in
		// initMoveMMInView.
		initMoveMMInActivity();
		initEgamePay();
    }
    
    private void initEgamePay() {
    	// Runs in onCreate with the other payment handler; before it, getLoveGamePayHandler is null.
    	EgamePay.init(this);
    	mLGPayHandler = new LoveGamePayHandler(this);
    }
    
    public Handler getLoveGamePayHandler() {
    	return mLGPayHandler;
    }
    
    private void initMoveMMInActivity() {
    	mProgressDialog = new ProgressDialog(this);
    	mProgressDialog.setIndeterminate(true);
    	mProgressDialog.setMessage("请稍候...");
        mIAPHandler = new IAPHandler(this);
    }
    
    /**
     * Reads the app id and key from global string slots 0 and 1. A setAppInfo failure is only
     * logged, and init is still tried. An init failure returns before the progress dialog appears.
     */
    public void initMoveMMInView() {
		String appId = Tools.getCtrl().getGlobalStringData(0).getString();
		String appKey = Tools.getCtrl().getGlobalStringData(1).getString();
		// mIAPHandler is created in onCreate, so this must run after it or the listener receives
		// null.
		mListener = new IAPListener(this, mIAPHandler);
   		mPurchase = Purchase.getInstance();
        try {
        	mPurchase.setAppInfo(appId, appKey);
        } catch (Exception e) {
        	e.printStackTrace();
		}
        try {
        	mPurchase.init(this,  mListener);
        } catch (Exception e) {
        	e.printStackTrace();
        	return;
        }
        showProgressDialog();
    }
    
    private void showProgressDialog() {
        if (mProgressDialog == null) {
        	mProgressDialog = new ProgressDialog(this);
        	mProgressDialog.setIndeterminate(true);
        	mProgressDialog.setMessage("请稍候.....");
        }
        if (!mProgressDialog.isShowing()) {
        	mProgressDialog.show();
        }
    }
    
    public void dismissProgressDialog() {
    	// Does nothing if the dialog is missing or already hidden.
    	if (mProgressDialog != null && mProgressDialog.isShowing()) {
    		mProgressDialog.dismiss();
    	}
    }
    
    public Handler getIAPHandler() {
    	return mIAPHandler;
    }
    
    /**
     * Null until initMoveMMInView runs.
     */
    public IAPListener getIAPListener() {
    	return mListener;
    }
    

    /**
     * The field is bound and its listeners attached on the first call with needRegist true. Before
     * that, a false argument returns null.
     */
    public final EditText getEditText(boolean needRegist) {
    	if (needRegist && mEditText == null) {
    		registEdit();
    	}
    	return mEditText;
    }
    
    public final void setEditParams(EditTextParams editTextParams) {
    	mEditTextParams = editTextParams;
    }
    
    public final EditTextParams getEditParams() {
    	return mEditTextParams;
    }
    
    private final void registEdit() {
    	mEditText = (EditText)findViewById(R.id.edit_txt);
    	mEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				Tools.println("onKeyDown mEditText onEditorAction 4 " + keyCode + " " + event.getAction());
				// A back key on a visible field runs the done-button events, and returning false
				// lets the key continue to normal handling. mEditTextParams must be set through
				// setEditParams before this fires.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mEditText.getVisibility() == View.VISIBLE) {
						BaseEvent[] events = Tools.getCtrl().getEvents(mEditTextParams.getHaveDoneButtonEvents());
	   					Tools.doEvent(null, events);
					}
				}
				return false;
			}
		});
    	mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Tools.println("mEditText onEditorAction " + actionId + " 6");
				// IME_NULL, sent for an Enter key, and IME_ACTION_DONE both run the done-button
				// events and consume the action. Other actions fall through to the editor's
				// default handling.
				switch (actionId) {
					case EditorInfo.IME_NULL: {
						BaseEvent[] events = Tools.getCtrl().getEvents(mEditTextParams.getHaveDoneButtonEvents());
	   					Tools.doEvent(null, events);
						return true;
					}
					case EditorInfo.IME_ACTION_DONE: {
						BaseEvent[] events = Tools.getCtrl().getEvents(mEditTextParams.getHaveDoneButtonEvents());
	   					Tools.doEvent(null, events);
						return true;
					}
					default:{
						return false;
					}
				}
			}
    	});
    	// This watcher only logs; it changes neither the text nor any game state.
    	mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Tools.println("EditText onTextChanged 111 " + start + " " + before + " " + count + " " + s.length());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Tools.println("EditText beforeTextChanged " + start + " " + after + " " + count + " " + s.toString());
			}
			@Override
			public void afterTextChanged(Editable s) {
				Tools.println("EditText afterTextChanged " + s.toString() + " " + s.length() + " " + s.toString());
			}
		});
    }
    
    private final void setFullScreenAndKeepWakeup() {
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    
    public final boolean isCurrentActivity() {
    	return true;
    }
    
    public final BaseSurfaceView getSurfaceView() {
		return mSurfaceView;
	}
    
    @Override
    protected final void onStart() {
    	Tools.println("BaseActivity Activity onStart");
		super.onStart();
	}
    
    @Override
	protected final void onResume() {
    	Tools.println("BaseActivity onResume " + mSurfaceView);
    	if(mSurfaceView!=null)
    		mSurfaceView.onResumed();
		super.onResume();
	}
    
    @Override
    protected void onPause() {
    	if(mSurfaceView!=null) 
    		mSurfaceView.onPaused();
		super.onPause();
	}
    
    @Override
    protected final void onDestroy() {
    	Tools.println("BaseActivity onDestroy");
    	if (mSurfaceView != null) {
    		mSurfaceView.doExit();
    		mSurfaceView = null;
    	}
		// The pending slots are destroyed and the table is dropped, so a doHandler call after this
		// point throws.
		if (mNeedHandlerList != null) {
			for (int i = 0; i < mNeedHandlerList.length; i++) {
				if (mNeedHandlerList[i] != null) {
					mNeedHandlerList[i].onDestroy();
					mNeedHandlerList[i] = null;
				}
			}
			mNeedHandlerList = null;
		}
		super.onDestroy();
		int myPid = android.os.Process.myPid();   
		android.os.Process.killProcess(myPid); 
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		am.killBackgroundProcesses(getPackageName());
	}
    
    /**
     * The getters below return these stored values. Only width and height reach Tools; the offset
     * is just kept.
     */
    public final void initWindowWH(short x, short y, short width, short height) {
    	mWindowX = x;
    	mWindowY = y;
    	mWindowWidth = width;
    	mWindowHeight = height;
    	Tools.initScreenScale(mWindowWidth, mWindowHeight);
    	Tools.initTotalExcel();
    	Tools.println("BaseActivity createImg initWindowWH " + x + " " + y + " " + width + " " + height);
    }
    
    public final short getWindowX() {
    	return mWindowX;
    }
    
    public final short getWindowY() {
    	return mWindowY;
    }
    
    public final short getWindowWidth() {
    	return mWindowWidth;
    }
    
    public final short getWindowHeight() {
    	return mWindowHeight;
    }
    
    public final void setHomeKey(boolean homeActive) {
    	mIsHomeActive = homeActive;
    }
    
    /**
     * Only the newest key is kept, so a second press before keyDownLogic consumes the first
     * overwrites it. Returning true marks every key as handled, so Activity's default back
     * handling does not run.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
    	Tools.println("onKeyDown");
    	mSurfaceView.getKeyCtrl().setKeyDownValue(keyCode);
    	return true;
    }
    
    private final boolean canAddHandler(int index) {
    	return mNeedHandlerList[index] == null ? true : false;
    }
    
    /**
     * Wraps owner and events in a Message whose what is the slot index. The call is dropped if
     * that slot is still pending.
     */
    public final void doHandler(int index, BaseObj owner, BaseEvent[] events) {
    	Message msg = new Message();
    	msg.what = index;
    	msg.obj = new DataHandler(owner, events);
    	doHandler(msg);
    }
    
    private final void addToNeedHandler(Message msg) {
		mNeedHandlerList[msg.what] = (DataHandler)msg.obj;
	}
	
	private final void removeNeedHandler(Message msg) {
		if (mNeedHandlerList[msg.what] != null) {
			mNeedHandlerList[msg.what] = null;
		}
	}
    
    //处理事件,若同一位置已有未处理的事件则不处理
    public final void doHandler(Message msg) {
    	if (canAddHandler(msg.what)) {
    		// The slot is claimed before sending, so a second call for the same index is rejected
    		// until handleMessage runs.
    		addToNeedHandler(msg);
    		mHandler.sendMessage(msg);
    	}
    }
    
	 /**
	  * Built without a Looper during activity construction, so it is bound to the main thread and
	  * the events run there.
	  */
	 private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	BaseEvent[] events = mNeedHandlerList[msg.what].getEvents();
    		Tools.doEvent(mNeedHandlerList[msg.what].getOwner(), events);
    		// The slot is freed only after the events have run, so events that call doHandler with
    		// the same index are dropped.
    		removeNeedHandler(msg);
        }
	};
}
