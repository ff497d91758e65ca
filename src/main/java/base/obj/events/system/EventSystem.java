/*
 * Runs one system action picked by type: switching the target window, exiting, sending payment
 * requests to activity handlers, clearing Excel data, opening a URL, re-initialising the SD-card
 * control, or saving a memory watch. What mParam holds differs from type to type.
 */
package base.obj.events.system;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.LoveGamePayMsg;
import base.platform.tools.Tools;

public class EventSystem extends BaseEvent {

   // **************系统型事件************
   public static final byte TYPE_EXIT = 127;
   public static final byte TYPE_WEB = 8;
   /**
    * 设置跳转的窗口
    */
   public static final byte TYPE_SET_TARGET_WINDOW = 0;

   /**
    * 充值
    */
   public static final byte TYPE_PAY = 64;
   /**
    * Shares the value 0 with TYPE_SET_TARGET_WINDOW but is only compared with mParam[0] inside the
    * pay case, so the two never clash.
    */
   public static final byte TYPE_PAY_LOVE = 0;

   /**
    * 根据保存类型，清空相应的Excel数据
    */
   public static final byte TYPE_CLEAR_EXCEL_BY_SAVE_TYPE = 5;

   /**
    * 重新初始化外存相关控制类，可以将该事件定为游戏启动时的第一个事件
    */
   public static final byte TYPE_RELOAD_SD_CTRL = 100;

   /**
    * 外存第一次开机该作的事情
    */
   public static final byte TYPE_RELOAD_SD_CTRL_FIRST_EVENT = 101;

   /**
    * 将需要监听的内存数据保存到内存中
    */
   public static final byte TYPE_APPEND_MEMORY_WATCH = 120;

   private byte mType;
   private short[] mParam;

   public EventSystem(short pageId, short rowId) {
      super(ClassId.EVENT_SYSTEM, pageId, rowId);
   }

   protected final void initAction(AllUseData aData) {
      int count = 0;
      mType = aData.getByte(count++);
      mParam = aData.getShortArray(count++);

   }

   public final int doEvent(BaseObj aSource) {

      switch (mType) {
      case TYPE_SET_TARGET_WINDOW:
         Tools.getSurfaceView().setTargetWindow(mParam);
         break;

      case TYPE_EXIT:
         Tools.getActivity().getSurfaceView().doExit();
         // Exit is the only path that returns a non-zero value, 127; every other path returns 0.
         return TYPE_EXIT;

      case TYPE_PAY:
         switch (mParam[0]) {
         case TYPE_PAY_LOVE:
            // Payment does not happen here: the source and the full param array are posted to the
            // activity's handler and run whenever that handler processes the message.
            Handler LoveGameHandler = Tools.getActivity().getLoveGamePayHandler();
            LoveGamePayMsg msg = new LoveGamePayMsg();
            msg.mSource = aSource;
            msg.mParams = mParam;
            Message mmmsg = LoveGameHandler.obtainMessage(0, msg);
            LoveGameHandler.sendMessage(mmmsg);
            break;
         case 1:
            // mParam[0] equal to 1 posts the same kind of message to the IAP handler instead; any
            // other value posts nothing.
            Handler IAPHandler = Tools.getActivity().getIAPHandler();
            LoveGamePayMsg msg_iap = new LoveGamePayMsg();
            msg_iap.mSource = aSource;
            msg_iap.mParams = mParam;
            Message mmmsg_iap = IAPHandler.obtainMessage(10004, msg_iap);
            IAPHandler.sendMessage(mmmsg_iap);
            break;
         default:
            break;
         }

         break;
      case TYPE_CLEAR_EXCEL_BY_SAVE_TYPE:
         // Any mParam[0] other than 0 or 1 clears nothing.
         if (mParam[0] == 0) {
            Tools.getCtrl().clearExcelData(false);
         } else if (mParam[0] == 1) {
            Tools.getCtrl().clearExcelData(true);
         }
         break;

      case TYPE_WEB:
         // mParam[0] is a string id that resolves to the URL; if no activity can handle the VIEW
         // intent, startActivity throws ActivityNotFoundException.
         String url = Tools.getCtrl().getTotalString(mParam[0]);
         Uri u = Uri.parse(url);
         Intent it = new Intent("android.intent.action.VIEW");
         it.setData(u);
         Tools.getActivity().startActivity(it);
         break;

      case TYPE_RELOAD_SD_CTRL:
         Tools.getCtrl().initSDCardCtrl();
         break;

      case TYPE_RELOAD_SD_CTRL_FIRST_EVENT:
         Tools.getCtrl().doSDCtrlFirstEvent(aSource);
         break;

      case TYPE_APPEND_MEMORY_WATCH:
         Tools.getTestCtrl().saveAndPrintDeference(aSource);
         break;
      }
      return 0;
   }
}
