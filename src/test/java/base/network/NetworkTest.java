/*
 * Each test serves bytes from mPages over a local HttpServer on a free port, points the app's
 * NETWORK_DIR config at it through an Assets pack, builds a data set with Game, starts GameHost
 * and checks the result through the global controller and through files on external storage. Event
 * pages that add to the global int mark act as probes: the success path and the failure path add
 * different amounts, so one int shows which path ran.
 */
package base.network;

import static base.Game.obj;
import static base.Game.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import base.Assets;
import base.Book;
import base.Game;
import base.GameHost;
import base.data.save_data.NetworkBaseData;
import base.obj.BaseObj;
import base.platform.tools.Tools;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** EventHttp, EventNetwork and EventSetNetData against a server on this machine (config key NETWORK_DIR). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest {
	/**
	 * Column types of the mark pages; in these tests row 0 adds 1 and row 1 adds 10 to global int
	 * 1000, as the asserted 1 and 11 show.
	 */
	private static final String MARK = "short[],byte,int[],byte,byte";
	/**
	 * Keyed by the request path without its slash; the handler looks up on each request, so pages
	 * added after the server starts are still served.
	 */
	private final Map<String, byte[]> mPages = new HashMap<String, byte[]>();
	private HttpServer mServer;
	private String mBase;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port; mBase is built from the port actually bound.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", ex -> {
			// substring(1) turns "/user" into "user"; a path with no page gets 404 and a length of
			// -1, which sends no body.
			byte[] b = mPages.get(ex.getRequestURI().getPath().substring(1));
			ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
			if (b != null) {
				ex.getResponseBody().write(b);
			}
			ex.close();
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
		// Installed before any GameHost.start, since the app reads config.txt as it starts.
		new Assets().config("NETWORK_DIR", mBase).install();
	}

	@After
	public void stop() {
		mServer.stop(0);
	}

	private static int mark() {
		// Global int 1000 is mark, the first global int each of these data sets declares (Game.SD
		// is 1000).
		return Tools.getCtrl().getGlobalIntData(Game.SD).getInt();
	}

	/** Lets the game run until the mark is set (the game thread may lag behind on a loaded machine). */
	private static void waitMark(GameHost host) {
		// Each waitFrames(1) lasts about 40 ms, so this gives up after roughly 8 seconds.
		for (int i = 0; i < 200 && mark() == 0; i++) {
			host.waitFrames(1);
		}
	}

	private static byte[] book(Object[]... sheet) throws Exception {
		// Writes one sheet to a temporary workbook and returns its bytes for serving.
		return Files.readAllBytes(Book.write(File.createTempFile("book", ".xls"), sheet).toPath());
	}

	/** The page (JSON) goes into a global string, the after-events fill net data from it; a stopped server runs the error events. */
	@Test
	public void httpFetchesPageIntoStringAndRunsAfterOrErrorEvents() throws Exception {
		// two-byte characters across the 1024-byte chunks of the read
		String json = "{\"pad\":\"x" + "\u00e9".repeat(600) + "\",\"name\":\"ann\",\"score\":7,\"items\":[{\"n\":\"a\"},{\"n\":\"b\"}]}";
		// Each é is two UTF-8 bytes, so the pad alone is about 1200 bytes and name, score and
		// items arrive after the first 1024-byte chunk.
		mPages.put("user", json.getBytes("UTF-8"));
		// String globals url and body become ids 1000 and 1001; mark is int 1000.
		Game g = new Game().globalString("url", mBase + "/user").globalString("body", "none").globalInt("mark", 0);
		// netData returns 1000 for this record and 1001 for the next one, so "101;1001" makes
		// items an array of the "n" records.
		short user = g.netData(row("name", "0", "-"), row("score", "3", "0"), row("items", "101;1001", null));
		g.netData(row("n", "0", "-"));
		short mark = g.events(125, MARK, row("-3;1000", 1, "-1;1", 0, 0), row("-3;1000", 1, "-1;10", 0, 0));
		short net = g.events(235, "byte,int[],short,byte", row(0, "-101;1001", user, 0));
		// On success the body lands in global string 1001 and the net then mark row 0 run (+1); on
		// failure mark row 1 runs (+10).
		short http = g.events(233, "int[],short[][],short[][],int[],short[][],byte",
				row("-101;1000", "[" + mark + ";1]", null, "-101;1001", "[" + net + ";0][" + mark + ";0]", 0));
		// The first column holds the events run when the state starts, so showing the window
		// starts the fetch.
		short state = g.element(100, Game.STATE, row("[" + http + ";0]", null, null, null));
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]"));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(objs, 0);
		waitMark(host);
		assertEquals(json, Tools.getCtrl().getGlobalStringData(1001).getString());
		NetworkBaseData d = Tools.getCtrl().getNetBaseData(user);
		assertEquals("ann 7 a b", d.getParamString(0) + " " + d.getParamInt(1) + " " + d.getParamNetDataArray(2)[0].getParamString(0)
				+ " " + d.getParamNetDataArray(2)[1].getParamString(0));
		// 1 means only the success path ran.
		assertEquals(1, mark());
		mServer.stop(0);
		// With the server stopped, running the same event directly must fail; mark goes 1 → 11 and
		// the last good body stays in the global.
		Tools.doEvent(root, Tools.getCtrl().getEvents(root, http, (short) 0));
		assertEquals(11, mark());
		assertEquals(json, Tools.getCtrl().getGlobalStringData(1001).getString());
		host.stop();
	}

	/** A data set whose window 1 shows a rect of the colour; window 0 updates by version, reloads the SD data, downloads a file. */
	private static short dataSet(String color) throws Exception {
		// Called twice: the first call's red elements.xls is kept as the update, then the second
		// call writes the active green set over it.
		Game g = new Game().rows(Game.STRINGS, row("notes.txt"));
		short rect = g.element(20, "short,short,int,short,byte,short[]", row(100, 100, color, 255, 1, null));
		short net = g.events(202, "byte,int[],short[][]", row(10, null, null), row(11, "1000", null));
		short sys = g.events(201, "byte,short[]", row(100, "0"));
		short state = g.element(100, Game.STATE, row("[" + net + ";0][" + sys + ";0][" + net + ";1]", null, null, null));
		// Row 0 is the update window and draws nothing; row 1 draws a 100×100 rect from (0, 0), so
		// pixel (50, 50) shows its colour.
		short objs = g.objects(obj(0, 0, null, null, 1, 0, "[" + state + ";0]"), obj(0, 0, null, null, 1, null, null, "[" + rect + ";0]"));
		g.write();
		return objs;
	}

	@Test
	public void judgeVersionUpdatesSdDataThatTheReloadedControllerShows() throws Exception {
		dataSet("0xFF0000");
		byte[] elements = Files.readAllBytes(new File(Game.dir(), "elements.xls").toPath());
		short objs = dataSet("0x00FF00");
		// Version 1 maps to v1.xls, whose rows name the files to fetch; here only elements.xls.
		mPages.put("versionConfig.xls", book(row("int", "string"), row(1, "v1.xls")));
		mPages.put("v1.xls", book(row("byte", "string"), row(1, "elements.xls")));
		mPages.put("elements.xls", elements);
		mPages.put("notes.txt", "hi".getBytes("UTF-8"));
		GameHost host = GameHost.start();
		host.show(objs, 1);
		assertEquals(0xFF00FF00, host.pixel(50, 50));
		host.show(objs, 0);
		File buffer = new File(Game.dir().getParentFile(), "buffer");
		// A non-empty notes.txt in the buffer folder marks the end of the update; the wait is
		// bounded at 200 frames.
		for (int i = 0; i < 200 && new File(buffer, "notes.txt").length() == 0; i++) {
			host.waitFrames(1);
		}
		assertArrayEquals(elements, Files.readAllBytes(new File(Game.dir(), "elements.xls").toPath()));
		assertFalse(new File(buffer, "elements.xls").exists());
		assertEquals("hi", new String(Files.readAllBytes(new File(buffer, "notes.txt").toPath()), "UTF-8"));
		assertEquals(-2, Tools.getNetworkCtrl().getInterruptFileIndex());
		host.show(objs, 1);
		// Red now: the reloaded controller reads the elements that were downloaded.
		assertEquals(0xFFFF0000, host.pixel(50, 50));
		host.stop();
	}

	@Test
	public void judgeVersionLeavesTheActiveDataWhenADownloadFails() throws Exception {
		dataSet("0xFF0000");
		byte[] elements = Files.readAllBytes(new File(Game.dir(), "elements.xls").toPath());
		short objs = dataSet("0x00FF00");
		byte[] active = Files.readAllBytes(new File(Game.dir(), "elements.xls").toPath());
		mPages.put("versionConfig.xls", book(row("int", "string"), row(1, "v1.xls")));
		// gone.xls has no entry in mPages, so the server answers 404 for it.
		mPages.put("v1.xls", book(row("byte", "string"), row(1, "elements.xls"), row(1, "gone.xls")));
		mPages.put("elements.xls", elements);
		mPages.put("notes.txt", "hi".getBytes("UTF-8"));
		GameHost host = GameHost.start();
		host.show(objs, 0);
		File buffer = new File(Game.dir().getParentFile(), "buffer");
		for (int i = 0; i < 200 && new File(buffer, "notes.txt").length() == 0; i++) {
			host.waitFrames(1);
		}
		// gone.xls is not served: nothing active is replaced and the update is not marked done
		assertArrayEquals(active, Files.readAllBytes(new File(Game.dir(), "elements.xls").toPath()));
		// 0 here, against the -2 a complete update leaves in the test above.
		assertEquals(0, Tools.getNetworkCtrl().getInterruptFileIndex());
		host.show(objs, 1);
		assertEquals(0xFF00FF00, host.pixel(50, 50));
		host.stop();
	}

	@Test
	public void judgeNetworkTypeBranchesOnTheNetworkState() throws Exception {
		Game g = new Game().globalInt("mark", 0);
		short mark = g.events(125, MARK, row("-3;1000", 1, "-1;1", 0, 0), row("-3;1000", 1, "-1;10", 0, 0));
		// With a Wi-Fi network active, mark row 0 runs (+1); with no active network, row 1 runs
		// (+10).
		short net = g.events(202, "byte,int[],short[][]", row(0, null, "[0;" + mark + ";1][1;" + mark + ";0]"));
		short objs = g.objects(obj(0, 0));
		g.write();
		GameHost host = GameHost.start();
		BaseObj root = host.show(objs, 0);
		ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as a phone names it
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Run directly on the root and not from a state, so each call runs the branch exactly
		// once.
		Tools.doEvent(root, Tools.getCtrl().getEvents(root, net, (short) 0));
		assertEquals(1, mark());
		shadowOf(cm).setActiveNetworkInfo(null);
		Tools.doEvent(root, Tools.getCtrl().getEvents(root, net, (short) 0));
		assertEquals(11, mark());
		host.stop();
	}
}
