/*
 * A Robolectric shadow that replaces SurfaceView.getHolder with a holder drawing into one W×H ARGB
 * bitmap, as a phone's surface would. The game thread locks a canvas, draws and posts; each post
 * snapshots the bitmap, so GameHost.screen reads the last finished frame and never one half drawn.
 * Posting and reading both synchronize on the holder, because they run on different threads.
 */
package base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a SurfaceView: a holder whose canvas draws into a Bitmap of the screen's
 * size, as a phone's surface would.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {
	/**
	 * One holder per shadowed view, so every getHolder call returns the same bitmap and callback
	 * list.
	 */
	private final BitmapHolder mHolder = new BitmapHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return mHolder;
	}

	public static final class BitmapHolder implements SurfaceHolder {
		final List<Callback> mCallbacks = new ArrayList<Callback>();
		final Bitmap mBitmap = Bitmap.createBitmap(GameHost.W, GameHost.H, Bitmap.Config.ARGB_8888);
		private Bitmap mPosted;

		public synchronized Bitmap getPosted() {
			// Returns a fresh copy, so the caller's pixels stay fixed when later frames post; null
			// until the first post.
			return mPosted == null ? null : mPosted.copy(Bitmap.Config.ARGB_8888, false);
		}

		@Override
		public void addCallback(Callback callback) {
			mCallbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			mCallbacks.remove(callback);
		}

		@Override
		public Canvas lockCanvas() {
			// Each lock wraps the same bitmap and never clears it, so a frame draws over whatever
			// the last one left; the dirty rect is ignored.
			return new Canvas(mBitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			mPosted = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, GameHost.W, GameHost.H);
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
