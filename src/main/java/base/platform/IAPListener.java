/*
 * Receives purchase SDK callbacks and turns billing and init results into messages for the
 * IAPHandler, whose handleMessage then runs on the handler's thread; query and unsubscribe results
 * are only printed. Each result callback also dismisses the activity's progress dialog.
 */
package base.platform;

import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	
	private IAPHandler mIapHandler;
	private BaseActivity mContext;
	

	public IAPListener(BaseActivity context, IAPHandler iapHandler) {
		mIapHandler = iapHandler;
		mContext = context;
		
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		// Status codes 102 and 104 count as a successful order and fire the stored success events;
		// any other code fires the failure events.
		if (code == 102  || code == 104){
			// 订购成功
			mIapHandler.obtainMessage(IAPHandler.BILL_FINISH).sendToTarget(); 
		}else{
			Message message = mIapHandler.obtainMessage(IAPHandler.BILLL_FAILURE,result);  
			// 发送信息  
			message.sendToTarget(); 
		}
		mContext.dismissProgressDialog();
	}

	@Override
	public void onInitFinish(int code) {
		
		Log.d(TAG, "Init finish, status code = " + code);	
		Message message = mIapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		// The readable reason for the status code rides in message.obj; IAPHandler ignores it and
		// only resets its event state and dismisses the dialog.
		String result = "初始化结果：" +Purchase.getReason(code); 
		message.obj =  result;
		message.sendToTarget(); 
		
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		
		Log.d(TAG, "license finish, status code = " + code);
		Message msg= mIapHandler.obtainMessage(IAPHandler.QUERY_FINISH);
		String result = "查询成功,该商品已购买";
		// Only code 101 keeps the purchased text and appends each of LeftDay, OrderId and Paycode
		// found in the result map with non-blank text.
		if (code != 101) {
		
		 result = "查询结果：" +Purchase.getReason(code); 
		} else  {
			
			String leftday = (String) arg1.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				
				result += ",剩余时间 ： "+leftday;
			}
			
			String orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				
				result += (",OrderID ： " + orderID);
			}
			
			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
			
				result += (",Paycode:" + paycode);
			}
		
		}
		System.out.println(result);
		
		mContext.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" +Purchase.getReason(code);
		System.out.println(result);
		mContext.dismissProgressDialog();
	}

}
