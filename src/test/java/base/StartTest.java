package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app on the shipped data, writes the screen to target/start.png and prints where. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void entranceWindowShowsItsRectangleAndText() throws Exception {
		GameHost host = GameHost.start();
		host.waitFrames(10);
		File png = host.savePng("start");
		System.out.println("screen: " + png);
		Bitmap screen = host.screen();
		// the filled rectangle of the entrance window
		assertEquals(0xFF3366CC, screen.getPixel(240, 300));
		// the line of text: some white pixels in its box, none outside the rectangle or text
		int white = 0;
		for (int y = 460; y < 520; y++) {
			for (int x = 40; x < 440; x++) {
				if (screen.getPixel(x, y) == 0xFFFFFFFF) {
					white++;
				}
			}
		}
		assertTrue("text pixels: " + white, white > 50);
		assertEquals(0xFF000000, screen.getPixel(10, 10));
		host.stop();
	}
}
