/*
 * Fills the controller's shared send-parameter object in one pass. For each entry, the set type
 * picks setting an int, adding to an int, or setting a related object, at slot mSendParamIndex[i],
 * using mParam[i].
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.BaseSendParams;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

public class EventSetSendParams extends BaseEvent {

   /**
    * The three arrays share an index; mSetType's length drives the loop, so the other two must be
    * at least as long.
    */
   private byte[] mSetType;
   private short[] mSendParamIndex;
   private int[][] mParam;

   public EventSetSendParams(short pageId, short rowId) {
      super(ClassId.EVENT_SET_SEND_PARAM, pageId, rowId);
   }

   protected final void initAction(AllUseData aData) {
      int count = 0;
      mSetType = aData.getByteArray(count++);
      mSendParamIndex = aData.getShortArray(count++);
      mParam = aData.getIntArray2(count++);
      super.initReturn(aData.getByte(count++));
   }

   public final int doEvent(BaseObj aSource) {

      BaseSendParams sendParams = Tools.getCtrl().getSendParams();

      for (int i = 0; i < mSetType.length; i++) {
         int a = 0;
         // Types other than 0, 10 and 2 are skipped. With types {0,2} and slots {3,4}, slot 3 gets
         // an int and slot 4 a related object.
         switch (mSetType[i]) {

         case 0:
            a = Tools.getCtrl().getValue(aSource, mParam[i]);
            sendParams.setIntParam(mSendParamIndex[i], a);
            break;

         case 10:
            a = Tools.getCtrl().getValue(aSource, mParam[i]);
            sendParams.addIntParam(mSendParamIndex[i], a);
            break;

         case 2:
            BaseObj dest = Tools.getRelationObj(aSource,
                  0, mParam[i]);
            sendParams.setObjParam(mSendParamIndex[i], dest);
            break;
         }
      }

      return mReturnValue;
   }
}
