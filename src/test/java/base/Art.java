package base;

import android.graphics.Bitmap;

import base.obj.BaseObj;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Placeholder art for SD data sets (written under Game.dir()) and pixel counting. */
public final class Art {
	/** A 4-frame sprite (pieces red, green, blue, yellow, 20x20, origin at the bottom centre); action 0 = frames 0,1, action 1 = frames 2,3. */
	public static final String HERO = "m 0 0 20 20\nm 20 0 20 20\nm 40 0 20 20\nm 60 0 20 20\n"
			+ "f -10 -20 20 20\np 0 -10 -20\nc -10 -20 20 20\n" + "f -10 -20 20 20\np 1 -10 -20\nc -5 -10 10 10\n"
			+ "f -10 -20 20 20\np 2 -10 -20\nc -10 -20 10 20\n" + "f -10 -20 20 20\np 3 -10 -20\nc 0 -20 10 20\n"
			+ "a\ns 0 150\ns 1 150\na\ns 2 150\ns 3 150\n";
	public static final int[] HERO_COLORS = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00 };

	private Art() {
	}

	private static FileOutputStream out(String path) throws Exception {
		File file = new File(Game.dir(), path);
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}

	/** A PNG of blocks w x h side by side, one colour each. */
	public static void png(String path, int w, int h, int... colors) throws Exception {
		Bitmap b = Bitmap.createBitmap(w * colors.length, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < h; y++) {
				b.setPixel(x, y, colors[x / w]);
			}
		}
		FileOutputStream out = out(path);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Sprite file sprite/name.sprite and its image sprite/name.png. */
	public static void sprite(String name, String text, int w, int h, int... colors) throws Exception {
		FileOutputStream out = out("sprite/" + name + ".sprite");
		out.write(text.getBytes("UTF-8"));
		out.close();
		png("sprite/" + name + ".png", w, h, colors);
	}

	/** host.show, waiting longer: the first image decoded under Robolectric takes seconds. */
	public static BaseObj show(GameHost host, int page) {
		BaseObj root = host.show(page, 0);
		for (int i = 0; i < 300 && (root == null || root.getPageId() != page); i++) {
			host.waitFrames(1);
			root = host.view.getRootWindow();
		}
		host.waitFrames(3);
		return root;
	}

	/** The pixel once it turns to the colour, or after about 3 s. */
	public static int await(GameHost host, int x, int y, int color) {
		for (int i = 0; i < 75 && host.pixel(x, y) != color; i++) {
			host.waitFrames(1);
		}
		return host.pixel(x, y);
	}

	/**
	 * Pixels of the colour in [x0, x1) x [y0, y1), counting its shades over black (anti-aliased edges);
	 * colour 0 counts any pixel but black.
	 */
	public static int count(Bitmap s, int color, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				int p = s.getPixel(x, y);
				n += (color == 0 ? p != 0xFF000000 : shade(p, color)) ? 1 : 0;
			}
		}
		return n;
	}

	private static boolean shade(int p, int c) {
		int pm = 0, cm = 0;
		for (int sh = 0; sh < 24; sh += 8) {
			pm = Math.max(pm, p >> sh & 255);
			cm = Math.max(cm, c >> sh & 255);
		}
		for (int sh = 0; sh < 24; sh += 8) {
			if (pm * 10 < cm * 4 || Math.abs((p >> sh & 255) - (c >> sh & 255) * pm / cm) > 20) {
				return false;
			}
		}
		return true;
	}

	/** A private field's value (no accessor holds it). */
	public static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
