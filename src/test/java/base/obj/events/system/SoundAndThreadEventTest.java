/*
 * Two Robolectric tests for system events. The first patches the packaged config workbook so its
 * music and sound columns name the test's pages, and installs silent mp3 assets. The Pool shadow
 * and the ShadowMediaPlayer hooks then record each effect played and the music player created, so
 * play, volume and stop can be checked. The second test runs a local HttpServer whose handler
 * blocks on latches, so a fetch started on a new thread stays pending while later events, a
 * UI-thread event and a second thread run. Counting the latches down lets each request finish in
 * turn.
 */
package base.obj.events.system;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import base.Assets;
import base.Game;
import base.GameHost;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.tools.Tools;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundAndThreadEventTest {
	/**
	 * Row layout of the set-global events (125) used in the thread test.
	 */
	private static final String SET = "short[],byte,int[],byte,byte";

	/** Robolectric has no loader for sounds given by descriptor: this one names each by its place in the asset pack. */
	@Implements(SoundPool.class)
	public static class Pool extends ShadowSoundPool {
		/**
		 * A copy-on-write list, so adds and the test's reads do not clash across threads; it is
		 * cleared before the sound test builds its game.
		 */
		static final List<String> PLAYED = new CopyOnWriteArrayList<String>();

		@Implementation
		protected int load(AssetFileDescriptor afd, int priority) {
			// Using the asset's start offset as the sound id lets the test map each played id back
			// to its file through openFd.
			return (int) afd.getStartOffset();
		}

		@Implementation
		protected int _play(int id, float left, float right, int priority, int loop, float rate, int playerId) {
			// The left volume is recorded as a float: 1.0 is full and 0.3 is 30.
			PLAYED.add(id + " " + left);
			return 1;
		}
	}

	/** One silent MPEG-1 layer III frame (128 kbit/s, 44.1 kHz) n times. */
	private static byte[] mp3(int n) {
		// At 128 kbit/s and 44.1 kHz one frame is 144*128000/44100, about 417 bytes. Only each
		// frame's 4-byte header is written, and the rest stays zero.
		byte[] b = new byte[417 * n];
		for (int i = 0; i < n; i++) {
			System.arraycopy(new byte[] { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0 }, 0, b, 417 * i, 4);
		}
		return b;
	}

	private static int global(int id) {
		return Tools.getCtrl().getGlobalIntData(id).getInt();
	}

	@Test
	@Config(shadows = Pool.class)
	public void soundAboutPlaysMusicAndEffectsOfTheSoundPagesAndSetsTheirVolume() throws Exception {
		// the apk config's music and sound pages name the data set's pages (ids from SD_DIS)
		File config = File.createTempFile("config", ".xls");
		WritableWorkbook book = Workbook.createWorkbook(config, Workbook.getWorkbook(new ByteArrayInputStream(Assets.read("entry/config.xls"))));
		book.getSheet(0).addCell(new Label(19, 3, String.valueOf(Game.MUSIC)));
		book.getSheet(0).addCell(new Label(20, 3, String.valueOf(Game.SOUNDS)));
		book.write();
		book.close();
		// The four mp3 files have 1 to 4 frames, so their sizes and pack offsets differ.
		new Assets().file("entry/config.xls", Files.readAllBytes(config.toPath())).file("sound/m0.mp3", mp3(1)).file("sound/m1.mp3", mp3(2))
				.file("sound/s0.mp3", mp3(3)).file("sound/s1.mp3", mp3(4)).install();
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// Every data source gets media info of 1000 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		Pool.PLAYED.clear();
		// The "gone" row has no asset and is used by the missing-music check near the end.
		Game g = new Game().rows(Game.MUSIC, row("m0"), row("m1"), row("gone")).rows(Game.SOUNDS, row("s0"), row("s1"));
		// play music 1, effect 0; music volume 40, effects 30; effect 1; music -10, effects +20; effect 0; stop
		short snd = g.events(204, "byte,short[]", row(0, "-1;1"), row(1, "-1;0"), row(2, "-1;40"), row(3, "-1;30"), row(1, "-1;1"),
				row(4, "-1;-10"), row(5, "-1;20"), row(1, "-1;0"), row(-1, null));
		// Only rows 0 to 7 run from the state; row 8, the stop, is run by hand later.
		String first = "";
		for (int i = 0; i < 8; i++) {
			first += "[" + snd + ";" + i + "]";
		}
		short state = g.element(100, Game.STATE, row(first, null, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]"));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(objs, 0);
		// Waits up to 200 frames for the three effect plays.
		for (int i = 0; i < 200 && Pool.PLAYED.size() < 3; i++) {
			host.waitFrames(1);
		}
		long s0 = host.activity.getAssets().openFd("sound/s0.mp3").getStartOffset();
		long s1 = host.activity.getAssets().openFd("sound/s1.mp3").getStartOffset();
		// Effect 0 plays at 1.0 before any volume is set, effect 1 at 30 gives 0.3, and effect 0
		// after +20 plays at 50, giving 0.5.
		assertEquals(Arrays.asList(s0 + " 1.0", s1 + " 0.3", s0 + " 0.5"), Pool.PLAYED);
		ShadowMediaPlayer music = shadowOf(player[0]);
		assertEquals(DataSource.toDataSource("asset@" + host.activity.getAssets().openFd("sound/m1.mp3").getStartOffset()),
				music.getDataSource());
		assertTrue(player[0].isPlaying() && player[0].isLooping());
		// Music was set to 40, then -10 was applied, giving 30, which is 0.3.
		assertEquals(0.3f, music.getLeftVolume(), 0.001f);
		Tools.doEvent(root, Tools.getCtrl().getEvents(root, snd, (short) 8));
		assertFalse(player[0].isPlaying());
		// a music file that is missing shows the error screen and leaves the player stopped
		Tools.getCtrl().getSound().playMusic(2);
		assertFalse(player[0].isPlaying());
		host.stop();
		DataSource.reset();
	}

	/**
	 * Window: a new thread fetches a page the server holds back, a later event copies a value set after it in the
	 * same list, a UI-thread event counts. The game goes on while the thread waits.
	 */
	@Test
	public void laterRunsAfterTheFrameThreadEventOnItsOwnUiEventOnTheUiThread() throws Exception {
		// The first request waits on release, and any later request waits on second.
		CountDownLatch release = new CountDownLatch(1), second = new CountDownLatch(1);
		AtomicInteger requests = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				(requests.getAndIncrement() == 0 ? release : second).await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// Each request waits at most 20 seconds, then answers "ok" with a 2-byte length.
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		server.start();
		// Strings url and body take ids 1000 and 1001; ints copy, five, thread and ui take 1000 to
		// 1003.
		Game g = new Game().globalString("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/slow").globalString("body", "")
				.globalInt("copy", 0).globalInt("five", 0).globalInt("thread", 0).globalInt("ui", 0);
		// Row 0 copies five into copy, row 1 sets five to 5, rows 2 and 3 add 1 to thread and ui.
		short set = g.events(125, SET, row("-3;1000", 0, "-3;1001", 0, 0), row("-3;1001", 0, "-1;5", 0, 0), row("-3;1002", 1, "-1;1", 0, 0),
				row("-3;1003", 1, "-1;1", 0, 0));
		// Fetches the url, writes the response into body and then runs set row 2.
		short http = g.events(233, "int[],short[][],short[][],int[],short[][],byte", row("-101;1000", null, null, "-101;1001", "[" + set + ";2]", 0));
		short later = g.events(231, "short[][],byte", row("[" + set + ";0]", 0));
		short thread = g.events(230, "byte,short[][]", row(0, "[" + http + ";0]"));
		short ui = g.events(232, "int[],short[][],byte", row("-1;3", "[" + set + ";3]", 0));
		// The later event precedes the set of five in the list, yet copy reads 5, so it runs after
		// that frame's events.
		short state = g.element(100, Game.STATE, row("[" + thread + ";0][" + later + ";0][" + set + ";1][" + ui + ";0]", null, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]"));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(objs, 0);
		for (int i = 0; i < 200 && (global(1000) == 0 || global(1003) == 0); i++) {
			host.waitFrames(1);
		}
		// thread is still 0 because the server is holding the first response.
		assertEquals("copy five thread ui", "5 5 0 1", global(1000) + " " + global(1001) + " " + global(1002) + " " + global(1003));
		// run again while its thread waits: a new thread takes the slot and keeps it when the first one ends
		Thread[] slots = ReflectionHelpers.getStaticField(EventNewThreadEvent.class, "mThreads");
		Thread first = slots[0];
		// A second run while the first thread is blocked puts its own thread in slot 0.
		Tools.doEvent(root, Tools.getCtrl().getEvents(root, thread, (short) 0));
		Thread next = slots[0];
		// Once the first thread ends, body is "ok" and thread is 1, but slot 0 still holds the
		// newer thread.
		release.countDown();
		first.join(20000);
		assertEquals("ok 1", Tools.getCtrl().getGlobalStringData(1001).getString() + " " + global(1002));
		assertSame(next, slots[0]);
		// Releasing the second request brings thread to 2 and clears the slot.
		second.countDown();
		next.join(20000);
		assertEquals(2, global(1002));
		assertNull(slots[0]);
		// from here: posted to the UI thread's queue, run when it runs; a second one on the busy slot is dropped
		BaseEvent event = Tools.getCtrl().getEvents(root, ui, (short) 0);
		Tools.doEvent(root, event);
		Tools.doEvent(root, event);
		// Both runs were only posted, so ui has not changed yet.
		assertEquals(1, global(1003));
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the main looper runs the one queued event, which gives 2, not 3.
		assertEquals(2, global(1003));
		server.stop(0);
		host.stop();
	}
}
