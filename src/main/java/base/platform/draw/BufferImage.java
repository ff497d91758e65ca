/*
 * Pairs a blank BaseImage with a MyGraphics whose Canvas draws into that image's bitmap, giving an
 * off-screen buffer that is drawn into and then used as an image.
 */
package base.platform.draw;

import android.graphics.Canvas;

public class BufferImage {
	//缓冲类
	private BaseImage mBufferImg;
	private MyGraphics mBufferGraphics;
	
	public BufferImage(int w, int h){
		// This constructor always uses ARGB_8888, so the buffer keeps an alpha channel.
		mBufferImg = new BaseImage(w, h, true);
		
		mBufferGraphics = new MyGraphics();
		Canvas canvas = new Canvas();
		canvas.setBitmap(mBufferImg.getImage());
		mBufferGraphics.setCanvas(canvas);
	}
	
	//needThrough 为 false 时不支持透明通道
	public BufferImage(int w, int h, boolean needThrough){
		mBufferImg = new BaseImage(w, h, needThrough);
		mBufferGraphics = new MyGraphics();
		Canvas canvas = new Canvas();
		canvas.setBitmap(mBufferImg.getImage());
		mBufferGraphics.setCanvas(canvas);
	}
	
	public final int getW(){
		return mBufferImg.getWidth();
	}
	
	public final int getH(){
		return mBufferImg.getHeight();
	}
	
	public final BaseImage getBufferImage(){
		return mBufferImg;
	}
	
	public final MyGraphics getBufferGraphics(){
		return mBufferGraphics;
	}
	
	/**
	 * The image is freed with allClear, ignoring its user count, and both fields are nulled so a
	 * repeated call does nothing.
	 */
	public final void onDestroy(){
		if(mBufferGraphics != null){	
			mBufferGraphics.onDestroy();
			mBufferGraphics = null;
		}
		if(mBufferImg != null){
			mBufferImg.onDestroy(true);
			mBufferImg = null;
		}
		
		
	}
}
