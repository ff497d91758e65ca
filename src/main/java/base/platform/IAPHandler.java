/*
 * Runs one in-app purchase on the handler's thread. A BILLING message carries a LoveGamePayMsg
 * with a product id, a price and tagged event lists; the lists are split into success, failure and
 * cancel arrays, then the order is placed through BaseActivity.mPurchase with the activity's IAP
 * listener. That listener later posts BILL_FINISH or BILLL_FAILURE, and the matching stored list
 * is fired against the message's source. The arrays and mCurMsg are shared between messages, so
 * BILLING must come before its result message, while INIT_FINISH and unknown codes clear that
 * state.
 */
package base.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import base.platform.tools.Tools;

public class IAPHandler extends Handler {
	//初始化完成
	public static final int INIT_FINISH = 10000;
	//结束就扣款后的总的消息 
	public static final int BILL_FINISH = 10001;
	//退订结束消息 
	public static final int UNSUB_FINISH = 10003;
	//查询结束消息
	public static final int QUERY_FINISH = 10002;
	public static final int BILLING = 10004;
	//結束支付失敗
	public static final int BILLL_FAILURE = 1005;
	//事件数量
	private static final int EVENT_COUNT = 16;
	
	private BaseActivity mContext;
	//购买成功的事件
	private short[] mSuccessEvent;
	private short mSuccessEventCount;
	//失败后的事件
	private short[] mFailureEvent;
	private short mFailureEventCount;
	//取消后的事件
	private short[] mCancelEvent;
	private short mCancelEventCount;
	/**
	 * The purchase message in progress; set by BILLING, cleared by resetEvent, and its mSource is
	 * passed to each fired event.
	 */
	private LoveGamePayMsg mCurMsg;	
	
	public IAPHandler(BaseActivity context){
		mContext = context;
		
		//初始化事件
		mSuccessEvent = new short[EVENT_COUNT];
		mSuccessEventCount = 0;
		
		mFailureEvent = new short[EVENT_COUNT];
		mFailureEventCount = 0;
		
		mCancelEvent = new short[EVENT_COUNT];
		mCancelEventCount = 0;
	}	
	
	private void resetEvent() {
		mSuccessEventCount = 0;
		mFailureEventCount = 0;
		mCancelEventCount = 0;
		
		mCurMsg = null;
	}
	

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int message = msg.what;
		
		switch (message) {
		case INIT_FINISH:
			resetEvent();
			mContext.dismissProgressDialog();
			break;
		case BILL_FINISH:
			// Entries are consumed in pairs: a stored list {3, 5, 8, 2} runs getEvents(3, 5) and
			// then getEvents(8, 2).
			for(int i = 0; i < mSuccessEventCount; i+=2){
				Tools.getCtrl().getEvents(mSuccessEvent[i], mSuccessEvent[i+1]).doEvent(mCurMsg.mSource);
			}
			break;
		case BILLL_FAILURE:
			for(int i = 0; i < mFailureEventCount; i+=2){
				Tools.getCtrl().getEvents(mFailureEvent[i], mFailureEvent[i+1]).doEvent(mCurMsg.mSource);
			}
			break;
		case BILLING:			
			resetEvent();						

			mCurMsg = (LoveGamePayMsg)msg.obj;
			// mParams[1] and mParams[2] index global string data holding the product id and the
			// price text; the price must parse as an int, or parseInt throws
			// NumberFormatException.
			String productId = Tools.getCtrl().getGlobalStringData(mCurMsg.mParams[1]).getString();			
					
			String strPrice = Tools.getCtrl().getGlobalStringData(mCurMsg.mParams[2]).getString();
			int price = Integer.parseInt(strPrice);
			
			boolean isS = false;
			boolean isF = false;
			boolean isC = false;
			//-127、-126、-125 分别标记其后为成功、失败、取消事件
			for(int i = 3; i < mCurMsg.mParams.length; i++){
				if(mCurMsg.mParams[i] == -127){
					isS = true;
					isF = false;
					isC = false;
				}
				else if(mCurMsg.mParams[i] == -126){
					isS = false;
					isF = true;
					isC = false;
				}
				else if(mCurMsg.mParams[i] == -125){
					isS = false;
					isF = false;
					isC = true;
				}
				else if(isS){
					mSuccessEvent[mSuccessEventCount++] = mCurMsg.mParams[i];
				}
				else if(isF){
					mFailureEvent[mFailureEventCount++] = mCurMsg.mParams[i];
				}
				else if(isC){
					mCancelEvent[mCancelEventCount++] = mCurMsg.mParams[i];
				}
			}
			
			
			BaseActivity.mPurchase.order(mContext, productId, price, mContext.getIAPListener());
			break;
			default:
				resetEvent();	
				break;
		}
	}
	
	private void initShow(String str){
		Toast.makeText(mContext, "初始化：" + str, Toast.LENGTH_LONG).show();
	}


	public void showDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(message == null ? "Undefined error" : message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				 dialog.dismiss();
			}
		});
		builder.create().show();

	}
}
