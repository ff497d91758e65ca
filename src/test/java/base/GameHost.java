package base;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import base.obj.BaseObj;
import base.platform.BaseActivity;
import base.platform.BaseConstants;
import base.platform.BaseSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as Android would: builds BaseActivity, hands its surface view a surface, lets the
 * game thread run, passes touches in and reads the screen back.
 */
public final class GameHost {
	public static final int W = 480;
	public static final int H = 854;

	public final ActivityController<BaseActivity> controller;
	public final BaseActivity activity;
	public final BaseSurfaceView view;
	private final BitmapSurfaceShadow.BitmapHolder mHolder;

	private GameHost() {
		// Each test has its own external storage folder; drop the root cached by an earlier test.
		BaseConstants.BaseConfig.SD_CARD_PATH = null;
		controller = Robolectric.buildActivity(BaseActivity.class).setup();
		activity = controller.get();
		view = activity.getSurfaceView();
		mHolder = (BitmapSurfaceShadow.BitmapHolder) view.getHolder();
		view.layout(0, 0, W, H);
		view.surfaceCreated(mHolder);
		view.surfaceChanged(mHolder, PixelFormat.RGBA_8888, W, H);
	}

	public static GameHost start() {
		GameHost host = new GameHost();
		host.waitFrames(3);
		return host;
	}

	/** Lets the game thread run about n frames, running the UI thread's messages meanwhile. */
	public void waitFrames(int n) {
		long end = System.currentTimeMillis() + n * 40L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(5);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes the object (page, row) the root window, as EventSystem's TYPE_SET_TARGET_WINDOW does. */
	public BaseObj show(int page, int row) {
		BaseObj old = view.getRootWindow();
		view.setTargetWindow(new short[] { (short) page, (short) row });
		for (int i = 0; i < 50 && (view.getRootWindow() == old || view.getRootWindow() == null); i++) {
			waitFrames(1);
		}
		waitFrames(2);
		return view.getRootWindow();
	}

	public void touch(int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	/** Down, then up, at one place, with frames between so the game sees each. */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitFrames(3);
		touch(MotionEvent.ACTION_UP, x, y);
		waitFrames(3);
	}

	public Bitmap screen() {
		return mHolder.getPosted();
	}

	public int pixel(int x, int y) {
		return screen().getPixel(x, y);
	}

	public File savePng(String name) throws Exception {
		File file = new File("target", name + ".png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	public void stop() {
		controller.pause().stop().destroy();
		waitFrames(2);
	}
}
