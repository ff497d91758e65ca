/*
 * Sends a text message to a number whenever triggered; both the number and the text are fixed
 * strings read from the event's data row.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.BaseMessage;

public class EventSendMessage extends BaseEvent {

   private String mPhoneNumber;
   private String mSendContent;

   public EventSendMessage(short pageId, short rowId) {
      super(ClassId.EVENT_SEND_MESSAGE, pageId, rowId);
   }

   protected final void initAction(AllUseData aData) {
      int count = 0;
      mPhoneNumber = aData.getString(count++);
      mSendContent = aData.getString(count++);
   }

   public final int doEvent(BaseObj aSource) {
      // The source object is not used, so every call sends the same number and text, and the
      // result is always 0.
      BaseMessage.sendMsg(mPhoneNumber, mSendContent);
      return 0;
   }
}
