/*
 * Checks that the back key, pause and resume each run the event list that the apk config names for
 * them, and that the volume keys move the music stream by the configured step. The test builds a
 * data set with one global int and three adding events, installs a VOLUME_ADD config and starts
 * the host. It then fills each list field by reflection before sending any key. Every step adds a
 * different amount to the value read as global int 1000, so the order back, pause, resume decides
 * each expected total.
 */
package base.platform;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import base.Assets;
import base.Game;
import base.GameHost;
import base.platform.tools.Tools;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The back key and pause/resume run the back, calling and call-back lists of the apk config
 * (getApkConfig); the shipped apk config leaves them empty, so the test fills them as those cells
 * would, pointing at events of the SD data set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeysAndPauseTest {

	/**
	 * Sends a key-down to the activity, then waits three frames so the events it starts have run
	 * before the caller asserts.
	 */
	private static void key(GameHost host, int code) {
		host.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		host.waitFrames(3);
	}

	@Test
	public void backKeyVolumeKeysPauseAndResume() throws Exception {
		Game g = new Game().globalInt("count", 0);
		// Rows 0, 1 and 2 add 1, 10 and 100 to the value read back as global int 1000, so each
		// total shows which rows have run.
		short add = g.events(125, "short[],byte,int[],byte,byte", row("-3;1000", 1, "-1;1", 0, 0), row("-3;1000", 1, "-1;10", 0, 0),
				row("-3;1000", 1, "-1;100", 0, 0));
		short state = g.element(100, Game.STATE, row(null, null, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]"));
		g.write();
		new Assets().config("VOLUME_ADD", "20").install();
		GameHost host = GameHost.start();
		host.show(objs, 0);
		BaseGameConfig config = Tools.getCtrl().getApkConfig();
		String[] lists = { "mBackButtonPageAndIdList", "mCallingPageAndIdList", "mCallBackPageAndIdList" };
		for (int i = 0; i < lists.length; i++) {
			Field f = BaseGameConfig.class.getDeclaredField(lists[i]);
			f.setAccessible(true);
			// Each list gets one entry {event set, row i}, so list i runs row i only;
			// setAccessible is needed because the fields are private.
			f.set(config, new short[][] { { add, (short) i } });
		}
		key(host, KeyEvent.KEYCODE_BACK);
		assertEquals(1, Tools.getCtrl().getGlobalIntData(1000).getInt());
		host.controller.pause();
		// 11 is the 1 from back plus the 10 of row 1, the entry of the calling list; resume then
		// adds row 2's 100, giving 111.
		assertEquals(11, Tools.getCtrl().getGlobalIntData(1000).getInt());
		host.controller.resume();
		assertEquals(111, Tools.getCtrl().getGlobalIntData(1000).getInt());

		AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// config.txt's VOLUME_ADD 20 percent of the stream maximum 15
		key(host, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(volume + 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		key(host, KeyEvent.KEYCODE_VOLUME_DOWN);
		// Volume down takes off the same 3 steps, so the stream returns to the level read before
		// the keys.
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.stop();
	}
}
