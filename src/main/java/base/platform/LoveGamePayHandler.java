/*
 * Starts an EgamePay payment for each message it handles. The LoveGamePayMsg in msg.obj supplies,
 * through global string data, the tool alias and description sent to the SDK, plus tagged event
 * lists split into success, failure and cancel arrays. The anonymous listener then fires the list
 * matching the SDK's outcome against the message's source. The arrays, their counts and mCurMsg
 * are fields shared with that listener, so a message handled before the previous payment reports
 * back replaces the events that payment will fire.
 */
package base.platform;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import base.platform.tools.Tools;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.HashMap;
import java.util.Map;

public class LoveGamePayHandler extends Handler {

	//事件数量
	private static final int EVENT_COUNT = 16;
	
	private BaseActivity mActivity;
	//购买成功的事件
	private short[] mSuccessEvent;
	private short mSuccessEventCount;
	//失败后的事件
	private short[] mFailureEvent;
	private short mFailureEventCount;
	//取消后的事件
	private short[] mCancelEvent;
	private short mCancelEventCount;
	private LoveGamePayMsg mCurMsg;	
	
	public LoveGamePayHandler(BaseActivity activity) {
		mActivity = activity;
		
		//初始化事件
		mSuccessEvent = new short[EVENT_COUNT];
		mSuccessEventCount = 0;
		
		mFailureEvent = new short[EVENT_COUNT];
		mFailureEventCount = 0;
		
		mCancelEvent = new short[EVENT_COUNT];
		mCancelEventCount = 0;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		
		// Every message is treated as a payment request, so msg.obj must be a LoveGamePayMsg; the
		// counts are reset so earlier events are not fired again.
		mCurMsg = (LoveGamePayMsg)msg.obj;		
		
		mSuccessEventCount = 0;
		mFailureEventCount = 0;
		mCancelEventCount = 0;
		
		final HashMap<String, String> toolsinfo = new HashMap<String, String>();
		
		String toolAlias = Tools.getCtrl().getGlobalStringData(mCurMsg.mParams[1]).getString();
		String toolDesc = Tools.getCtrl().getGlobalStringData(mCurMsg.mParams[2]).getString();
		toolsinfo.put("toolsAlias", toolAlias);
		toolsinfo.put("toolsDesc", toolDesc);
		
		Tools.println("EGAME " + toolAlias);
		Tools.println("EGAME " + toolDesc);
		
		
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
		
	
		
		EgamePay.pay(mActivity, toolsinfo, new EgamePayListener() {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
			@Override
			public void paySuccess(Map<String, String> params) {// params为指令中的所有流程信息
				
				// Stored entries are consumed in pairs, each pair naming one event for getEvents.
				for(int i = 0; i < mSuccessEventCount; i+=2){
					Tools.getCtrl().getEvents(mSuccessEvent[i], mSuccessEvent[i+1]).doEvent(mCurMsg.mSource);
				}				
			}

			/**
			 * 支付失败
			 * 
			 * @param params
			 *            为指令中的所有流程信息
			 * @param errorInt
			 *            返回的错误码
			 */
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				for(int i = 0; i < mFailureEventCount; i+=2){
					Tools.getCtrl().getEvents(mFailureEvent[i], mFailureEvent[i+1]).doEvent(mCurMsg.mSource);
				}
				// After the failure events run, a dialog shows the description from the SDK's
				// params and the error code.
				dialog.setTitle("支付失败");
				dialog.setMessage("道具" + params.get("toolsDesc") + "支付失败：" + "错误代码：" + errorInt);
				dialog.show();
			}
			@Override
			public void payCancel(Map<String, String> params) {
				
				for(int i = 0; i < mCancelEventCount; i+=2){
					Tools.getCtrl().getEvents(mCancelEvent[i], mCancelEvent[i+1]).doEvent(mCurMsg.mSource);
				}	
			}
		});
	}
	
	
	
}
