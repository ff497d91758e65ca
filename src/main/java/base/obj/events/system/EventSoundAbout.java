/*
 * Controls music and sound effects through the controller's sound object. One value computed from
 * the params serves as a track id or a volume, depending on the type.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.SoundParam;
import base.platform.tools.Tools;

public class EventSoundAbout extends BaseEvent {

   private byte mType;
   private short[] mParam;

   public EventSoundAbout(short pageId, short rowId) {
      super(ClassId.EVENT_SOUND_ABOUT, pageId, rowId);
   }

   protected final void initAction(AllUseData aData) {
      int count = 0;
      mType = aData.getByte(count++);
      mParam = aData.getShortArray(count++);
   }

   public final int doEvent(BaseObj aSource) {

      // Stopping all sound returns before the params are read, so this type never reads mParam.
      if (mType == SoundParam.CLOSE_ALL) {
         Tools.getCtrl().getSound().stopAll();
         return 0;
      }

      int a = Tools.getCtrl().getValue(aSource, mParam);

      Tools.println("EventSoundAbout.doEvent 111 " + mRowId + " " + a + " "
            + mType);
      // A type that matches no branch still computes and logs the value but changes nothing; every
      // path returns 0.
      if (mType == SoundParam.PLAY_MUSIC)
         Tools.getCtrl().getSound().playMusic(a);
      else if (mType == SoundParam.PLAY_SOUND_EFFECT)
         Tools.getCtrl().getSound().playSoundPool(a);
      else if (mType == SoundParam.SET_MUSIC_VOLUME)
         Tools.getCtrl().getSound().setMusicVolume(a);
      else if (mType == SoundParam.SET_SOUND_EFFECT_VOLUME)
         Tools.getCtrl().getSound().setSoundEffectVolume(a);
      else if (mType == SoundParam.ADD_MUSIC_VOLUME)
         Tools.getCtrl().getSound().addMusicVolume(a);
      else if (mType == SoundParam.ADD_SOUND_EFFECT_VOLUME)
         Tools.getCtrl().getSound().addSoundEffectVolume(a);

      return 0;
   }
}
