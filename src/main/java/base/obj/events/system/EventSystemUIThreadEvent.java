/*
 * Passes the source and a list of events to the activity's doHandler, under a handler id computed
 * from the source. The last column of the row sets the return value.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

public class EventSystemUIThreadEvent extends BaseEvent {

   private int[] mHandlerId;
   private BaseEvent[] mEvents;

   public EventSystemUIThreadEvent(short pageId, short rowId) {
      super(ClassId.EVENT_SYSTEM_UI_THREAD, pageId, rowId);

   }

   protected void initAction(AllUseData aData) {
      int count = 0;
      mHandlerId = aData.getIntArray(count++);
      mEvents = Tools.getCtrl().getEvents(aData.getShortArray2(count++));
      super.initReturn(aData.getByte(count++));
   }

   public final int doEvent(BaseObj aSource) {
      // With no events, the id is not computed and nothing is passed on.
      if (mEvents != null) {
         int id = Tools.getCtrl().getValue(aSource, mHandlerId);
         Tools.getActivity().doHandler(id, aSource, mEvents);
      }
      return mReturnValue;
   }
}
