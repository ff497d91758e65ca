/*
 * Wraps a Bitmap that is either decoded from a packaged image file or created blank. A user count
 * means an image shared by several owners is freed only when the last one releases it. File images
 * take their folder and extension from the type, are decoded through FileUtil, and are rescaled
 * when the effective screen size differs from the configured base size. Freeing recycles the
 * bitmap and removes the object from the controller's normal image list.
 */
package base.platform.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import base.platform.BaseConstants;
import base.platform.tools.FileUtil;
import base.platform.tools.Tools;

import java.io.InputStream;

public class BaseImage {
	private short mImageId;
	private byte mImageType;
	private String mImageName;
	//真正的图片
	private Bitmap mImage;
	
	//图片使用者记录，在释放时才确定是否一起删除
	private int mUserNum;
	
	public BaseImage(short id, byte type, String name){
		mImageId = id;
		mImageName = name;
		mImageType = type;
		
		String wholeName = null;
		
		// PNG and JPG types map to the image folder, and sprite types, including images inside
		// sprites, map to the sprite folder; type IMG_TYPE_IMG_PNG with name "a" gives IMG_PATH +
		// "a.png", and any other type leaves wholeName null.
		switch(type){
		case BaseConstants.IMG_TYPE_IMG_PNG:
			wholeName = BaseConstants.Path.IMG_PATH + name + ".png";
			break;
		case BaseConstants.IMG_TYPE_SPX_PNG:
		case BaseConstants.IMG_TYPE_IMG_IN_SPX_PNG:	
			wholeName = BaseConstants.Path.SPX_PATH + name + ".png";
			break;
		case BaseConstants.IMG_TYPE_IMG_JPG:
			wholeName = BaseConstants.Path.IMG_PATH + name + ".jpg";
			break;
		case BaseConstants.IMG_TYPE_SPX_JPG:
		case BaseConstants.IMG_TYPE_IMG_IN_SPX_JPG:
			wholeName = BaseConstants.Path.SPX_PATH + name + ".jpg";
			break;
		}	
		
		mImage = createWholeNameImage(wholeName);
		if(mImage == null){
			switch(type){
			case BaseConstants.IMG_TYPE_IMG_PNG:
				wholeName = BaseConstants.Path.IMG_PATH + name + ".png";
				break;
			case BaseConstants.IMG_TYPE_SPX_PNG:
			case BaseConstants.IMG_TYPE_IMG_IN_SPX_PNG:	
				wholeName = BaseConstants.Path.SPX_PATH + name + ".png";
				break;
			case BaseConstants.IMG_TYPE_IMG_JPG:
				wholeName = BaseConstants.Path.IMG_PATH + name + ".jpg";
				break;
			case BaseConstants.IMG_TYPE_SPX_JPG:
			case BaseConstants.IMG_TYPE_IMG_IN_SPX_JPG:
				wholeName = BaseConstants.Path.SPX_PATH + name + ".jpg";
				break;
			}	
		}
		mUserNum = 1;
	}
	
	//不从文件读取，直接创建空白图片
	public BaseImage(int w, int h, boolean needThrough){
		// Blank images get id -128 and no name; ARGB_8888 keeps an alpha channel, while RGB_565
		// drops it and uses two bytes per pixel instead of four.
		mImageId = -128;
		mImageType = BaseConstants.IMG_TYPE_BUF_IMG;
		mImageName = null;
		
		if(needThrough){
			mImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		else{
			mImage = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		}		
		
		mUserNum = 1;
	}
	
	public final short getId(){
		return mImageId;
	}
	
	//根据全名来生成图片
	private final Bitmap createWholeNameImage(String wholeName){
		// The stream source is chosen by Tools.getFileType from the image id, and the stream is
		// closed right after decoding.
		InputStream is = FileUtil.readFile(Tools.getFileType(mImageId), wholeName);
		Bitmap bm = null;
		bm = BitmapFactory.decodeStream(is);
		FileUtil.close(is);
		Tools.println("createWholeNameImage 111 " + wholeName + " " + bm);
		
		if(wholeName.indexOf("jiangli") >= 0){
			Tools.getCtrl().viewUseImg();
		}
		
		//读取真是图片，根据情况转化成一样的屏幕大小
		if(Tools.getEffectScreenW() == BaseConstants.BaseConfig.SCREEN_W && Tools.getEffectScreenH() == BaseConstants.BaseConfig.SCREEN_H){
			//屏幕大小一致，直接使用已读取的图片
		}
		else{
			// Each dimension is mapped through getScreenExchangeDirection and the bitmap is scaled
			// to the result; when both screen sizes match, the decoded bitmap is kept as is.
			int w = Tools.getScreenExchangeDirection(bm.getWidth());
			int h = Tools.getScreenExchangeDirection(bm.getHeight());
			bm = resizeImage(bm, w, h);				
		}
		
		return bm;
	}
	
	public final Bitmap resizeImage(Bitmap bitmap, int newWidth,  
            int newHeight) {  
        // 获得图片的宽高  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        // 计算缩放比例  
        float scaleWidth = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height;  
        // 取得想要缩放的matrix参数  
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片  
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,  
                matrix, true);  
    } 
	
	public Bitmap getImage(){
		return mImage;
	}
	
	public int getWidth(){
		return mImage.getWidth();
	}
	
	public int getHeight(){
		return mImage.getHeight();
	}
	
	public final String getName(){
		return mImageName;
	}
	
	public final void clearColor(){
		mImage.eraseColor(Color.TRANSPARENT);
	}
	
	public final void fillColor(int color){
		mImage.eraseColor(color);
	}
	
	public final void addNum(){
		mUserNum++;
	}
	
	public final int getNum(){
		return mUserNum;
	}
	
	/**
	 * With allClear the image is freed whatever its count; otherwise one user is released, so a
	 * count of 2 drops to 1 and keeps the bitmap, and only reaching 0 frees it.
	 */
	public final void onDestroy(boolean allClear){
		if(allClear){
			onDestroy();
		}
		else{
			Tools.println("onDestroy img " + mImageName + " " + mUserNum + " " + mImageId);
			mUserNum--;
			if(mUserNum <= 0){
				onDestroy();
			}
		}
	}
	
	private final void onDestroy(){
		Tools.println("onDestroyAbs img " + mImageName + " " + mUserNum + " " + mImageId);
		mUserNum = 0;
		mImageName = null;	
        if(mImage != null){
        	mImage.recycle();
			mImage = null;
		}
        
        Tools.getCtrl().removeNormalImage(this);
	}
}
