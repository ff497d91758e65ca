/*
 * Saves or loads game data through the controller, with the mode and save targets taken from the
 * event's data row.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

public class EventSaveOrLoad extends BaseEvent {

   private static final byte TYPE_SAVE = 0;
   private static final byte TYPE_LOAD = 1;

   private byte mType;
   private short[] mParam;

   public EventSaveOrLoad(short pageId, short rowId) {
      super(ClassId.EVENT_SAVE_OR_LOAD, pageId, rowId);
   }

   protected final void initAction(AllUseData aData) {
      int count = 0;
      mType = aData.getByte(count++);
      mParam = aData.getShortArray(count++);
   }

   public final int doEvent(BaseObj aSource) {
      // No params saves everything, one param saves that id, and two or more pass the whole array
      // with a fixed 1. A type other than 0 or 1 does nothing.
      if (mType == TYPE_SAVE) {
         if (mParam == null)
            Tools.getCtrl().doSave();
         else if (mParam.length == 1)
            Tools.getCtrl().doSave(mParam[0]);
         else
            Tools.getCtrl().doSave(mParam, 1);
      } else if (mType == TYPE_LOAD)
         Tools.getCtrl().doLoad();
      // Always returns 0; this event never reads a return value from its row.
      return 0;
   }
}
