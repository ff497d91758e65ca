/*
 * Holds the last key code reported to it and acts on it once. The back key toggles the slow frame
 * time and then runs the back-window events. The volume keys step the volume up or down.
 */
package base.obj.point;

import android.view.KeyEvent;

import base.obj.events.BaseEvent;
import base.platform.BaseConstants;
import base.platform.tools.Tools;

//用户输入控制
public class KeyControl {
	private int mOnKeyDown; //键盘事件标记
	
	public final void setKeyDownValue(int value) {
		mOnKeyDown = value;
	}
	
	public final int getKeyDownValue() {
		return mOnKeyDown;
	}
	
	public final void clearAllKey() {
		mOnKeyDown = -128;
	}
	
	public final byte keyDownLogic() {
		// -128 marks no pending key. Any key, handled or not, is reset to -128 below, so it runs
		// only once.
		if (mOnKeyDown != -128) {
			byte returnType = 0;
			switch (mOnKeyDown) {
				case KeyEvent.KEYCODE_BACK:
					int slowTime = Tools.getSlowTime();
					if (slowTime > 0) {
						// Switches to the slow frame time after saving the current one, or
						// restores the saved time if slow time is already active.
						if (Tools.getSurfaceView().getFrameTime() != slowTime) {
							Tools.refreshPreFrameTime();
							Tools.getSurfaceView().setFrameTime(slowTime);
						} else {
							Tools.getSurfaceView().setFrameTime(Tools.getPreFrameTime());
						}
						
					}
					BaseEvent[] events = Tools.getCtrl().getEvents(Tools.getCtrl().getApkConfig().getBackWindowPageAndId());
					Tools.doEvent(null, events);
				break;
				case KeyEvent.KEYCODE_VOLUME_UP:
					Tools.getCtrl().getSound().addVolume(BaseConstants.BaseConfig.VOLUME_ADD);
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					Tools.getCtrl().getSound().addVolume(-BaseConstants.BaseConfig.VOLUME_ADD);
					break;
			}
			mOnKeyDown = -128;
			return returnType;
		}
		return 0;
	}
	
	public final void onDestroy() {
		mOnKeyDown = -128;
	}
}
