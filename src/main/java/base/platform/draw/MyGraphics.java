/*
 * Wraps an Android Canvas with the engine's drawing calls: shapes go through one shared Paint,
 * bitmaps through a filtering Paint, and text through an anti-aliased Paint with an optional
 * stroke pass, while the clip rectangle is tracked in fields. The font table is static, so
 * initFonts fills it once for every instance. setCanvas must come before any draw call, since each
 * draw goes straight to mCanvas.
 */
package base.platform.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import base.data.AllUseData;
import base.data.TxtStroke;
import base.platform.BaseConstants;
import base.platform.tools.Tools;

/**
 * 引擎的画布：Canvas 之上的图形、图片、裁剪区、字体与文字描边。
 * 对齐方式按 BaseConstants.AlignType（0 左/上，1 居中，2 右/下）；描边 id 为 -128 时不描边。
 * 字体页（配置的 getFontPage）每行一种字体：列0 字号（short），列1 assets 下的字体文件名（string，空则用系统默认字体）。
 * 裁剪区用 Canvas.save/clipRect 实现，setClip 回到上一次 setClip 保存的层再裁剪，所以外面的 save/restore 应成对包住它。
 */
public class MyGraphics {
	/** 错误画面的文字大小，Tools.splitString 按同样大小换行 */
	public static final int ERROR_TXT_SIZE = 20;

	private Canvas mCanvas;
	private Paint mPaint;
	private Paint mTxtPaint;
	private Paint mImgPaint;
	private Rect mSrc;
	private Rect mDst;
	private RectF mRectF;

	// 字体列表所有画布共用（缓冲图的画布也用同样的字体）
	private static float[] mFontSizes;
	private static Typeface[] mFonts;
	private short mCurrentFont;

	// 当前裁剪区，mClipSave 为 setClip 保存的层，-1 表示没有裁剪
	private int mClipX, mClipY, mClipW, mClipH;
	private int mClipSave;

	public MyGraphics(){
		mPaint = new Paint();
		mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mImgPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mSrc = new Rect();
		mDst = new Rect();
		mRectF = new RectF();
		mClipSave = -1;
		// Once initFonts has run, a new instance starts on font 0. Before that, only the error
		// size and the default typeface are set, and setFont cannot be used because mFonts is
		// null.
		if(mFonts != null){
			setFont((short)0);
		}
		else{
			initErrorTxtSize();
		}
	}

	public final void setCanvas(Canvas canvas){
		mCanvas = canvas;
		// A new canvas carries none of the old save layers, so the saved count is dropped and the
		// clip resets to the whole canvas (0 by 0 for null).
		mClipSave = -1;
		mClipX = 0;
		mClipY = 0;
		mClipW = canvas == null ? 0 : canvas.getWidth();
		mClipH = canvas == null ? 0 : canvas.getHeight();
	}

	public final Canvas getCanvas(){
		return mCanvas;
	}

	/** 按字体页建立字体列表，然后使用第0种字体 */
	public final void initFonts(){
		AllUseData page = Tools.getData(Tools.getCtrl().getApkConfig().getFontPage());
		int num = page == null ? 0 : page.getLength();
		// There is at least one slot, so font 0 exists even with no font page. Its error-size
		// default is overwritten by row 0 when rows exist.
		mFontSizes = new float[Math.max(num, 1)];
		mFonts = new Typeface[mFontSizes.length];
		mFontSizes[0] = ERROR_TXT_SIZE;
		mFonts[0] = Typeface.DEFAULT;
		for(int i = 0; i < num; i++){
			AllUseData row = page.getAllUseData(i);
			mFontSizes[i] = row.getShort(0);
			String name = row.getString(1);
			// Typeface.createFromAsset loads the font file from assets; an empty or null name
			// keeps the system default.
			mFonts[i] = (name == null || name.length() == 0) ? Typeface.DEFAULT : Typeface.createFromAsset(Tools.getActivity().getAssets(), name);
		}
		setFont((short)0);
	}

	public final void initErrorTxtSize(){
		mTxtPaint.setTypeface(Typeface.DEFAULT);
		mTxtPaint.setTextSize(ERROR_TXT_SIZE);
	}

	public final void setFont(short index){
		mCurrentFont = index;
		mTxtPaint.setTypeface(mFonts[index]);
		mTxtPaint.setTextSize(mFontSizes[index]);
	}

	public final short getCurrentFontIndex(){
		return mCurrentFont;
	}

	/** 当前字体的行高 */
	public final int getStringHeight(){
		Paint.FontMetricsInt fm = mTxtPaint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	/** 当前字体下文字的宽度 */
	public final int getStringWidth(String text){
		return (int)Math.ceil(mTxtPaint.measureText(text));
	}

	public final void fillScreen(int argb){
		mCanvas.drawColor(argb, PorterDuff.Mode.SRC);
	}

	/** 1像素边框，alpha 替换颜色的透明度 */
	public final void drawRect(int alpha, int color, int x, int y, int w, int h){
		drawRect(BaseConstants.DrawRectType.DRAW_RECT, Tools.exchangeColorAlpha(alpha, color), x, y, w, h, null);
	}

	/**
	 * 按 BaseConstants.DrawRectType 画矩形：DRAW_RECT 边框，FILL_RECT 填充，DRAW_WIDTH 宽 thick[0] 的边框，
	 * DRAW_ROUND_RECT / FILL_ROUND_RECT 圆角半径 thick[0] 的边框 / 填充，FILL_ROUND_RECT_WIDTH 圆角半径 thick[0]、宽 thick[1] 的边框。
	 */
	public final void drawRect(byte type, int argb, int x, int y, int w, int h, short[] thick){
		mPaint.setColor(argb);
		// Only FILL_RECT and FILL_ROUND_RECT fill; every other type, FILL_ROUND_RECT_WIDTH
		// included, draws an outline.
		mPaint.setStyle(type == BaseConstants.DrawRectType.FILL_RECT || type == BaseConstants.DrawRectType.FILL_ROUND_RECT ? Paint.Style.FILL : Paint.Style.STROKE);
		// Stroke width 0 gives Android's one-pixel hairline; only DRAW_WIDTH and
		// FILL_ROUND_RECT_WIDTH take a width from thick.
		mPaint.setStrokeWidth(type == BaseConstants.DrawRectType.DRAW_WIDTH ? thick[0] : type == BaseConstants.DrawRectType.FILL_ROUND_RECT_WIDTH ? thick[1] : 0);
		mRectF.set(x, y, x + w, y + h);
		// Rounded types are picked by having codes at or above DRAW_ROUND_RECT, and both corner
		// radii are thick[0].
		if(type >= BaseConstants.DrawRectType.DRAW_ROUND_RECT){
			mCanvas.drawRoundRect(mRectF, thick[0], thick[0], mPaint);
		}
		else{
			mCanvas.drawRect(mRectF, mPaint);
		}
	}

	public final void fillAlphaRect(int alpha, int color, int x, int y, int w, int h){
		drawRect(BaseConstants.DrawRectType.FILL_RECT, Tools.exchangeColorAlpha(alpha, color), x, y, w, h, null);
	}

	/** 圆的外接矩形左上角为 (x, y)，半径 r，只画边框 */
	public final void drawCircle(int argb, int x, int y, int r){
		drawCircle(BaseConstants.DrawRectType.DRAW_RECT, argb, x, y, r);
	}

	/** type 为 DrawRectType.FILL_RECT 时填充，其余画边框 */
	public final void drawCircle(byte type, int argb, int x, int y, int r){
		mPaint.setColor(argb);
		mPaint.setStyle(type == BaseConstants.DrawRectType.FILL_RECT ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaint.setStrokeWidth(0);
		// (x, y) is the top-left of the bounding square, so the centre is shifted by r: x 10 with
		// r 5 puts the centre at 15.
		mCanvas.drawCircle(x + r, y + r, r, mPaint);
	}

	/** 外接矩形 (x, y, w, h) 的椭圆，type 同 drawCircle */
	public final void drawOval(byte type, int argb, int x, int y, int w, int h){
		mPaint.setColor(argb);
		mPaint.setStyle(type == BaseConstants.DrawRectType.FILL_RECT ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaint.setStrokeWidth(0);
		mRectF.set(x, y, x + w, y + h);
		mCanvas.drawOval(mRectF, mPaint);
	}

	/** 把缓冲图居中画到画布上 */
	public final void drawImage(BufferImage img){
		drawAbsImage(img.getBufferImage(), (mCanvas.getWidth() - img.getW()) / 2, (mCanvas.getHeight() - img.getH()) / 2);
	}

	public final void drawImage(BufferImage img, int x, int y){
		drawAbsImage(img.getBufferImage(), x, y);
	}

	/** 图片左上角画在 (x, y) */
	public final void drawAbsImage(BaseImage img, int x, int y){
		mCanvas.drawBitmap(img.getImage(), x, y, mImgPaint);
	}

	/** 把图片中 (sx, sy, sw, sh) 的一块原样画到左上角 (dx, dy) */
	public final void drawRegion(BaseImage img, int sx, int sy, int sw, int sh, int dx, int dy){
		mSrc.set(sx, sy, sx + sw, sy + sh);
		mDst.set(dx, dy, dx + sw, dy + sh);
		mCanvas.drawBitmap(img.getImage(), mSrc, mDst, mImgPaint);
	}

	/** 设置裁剪区，取代上一次 setClip 的裁剪 */
	public final void setClip(int x, int y, int w, int h){
		// Restoring to the layer saved by the previous setClip undoes that clip, so the new
		// rectangle replaces it instead of being intersected with it.
		if(mClipSave >= 0){
			mCanvas.restoreToCount(mClipSave);
		}
		// The save count is kept so the next setClip can restore to exactly this point.
		mClipSave = mCanvas.save();
		mCanvas.clipRect(x, y, x + w, y + h);
		mClipX = x;
		mClipY = y;
		mClipW = w;
		mClipH = h;
	}

	/** 设置裁剪区，但不超出当前裁剪区 */
	public final void setClipNoMoreThanCurrent(int x, int y, int w, int h){
		// This is the intersection with the current clip, and a width or height below 0 is clamped
		// to 0. A current clip of 0,0,100,100 and a request of 80,80,50,50 give 80,80,20,20.
		int left = Math.max(x, mClipX);
		int top = Math.max(y, mClipY);
		int right = Math.min(x + w, mClipX + mClipW);
		int bottom = Math.min(y + h, mClipY + mClipH);
		setClip(left, top, Math.max(right - left, 0), Math.max(bottom - top, 0));
	}

	public final int getClipX(){
		return mClipX;
	}

	public final int getClipY(){
		return mClipY;
	}

	public final int getClipW(){
		return mClipW;
	}

	public final int getClipH(){
		return mClipH;
	}

	/** 以当前字体画一行文字，(x, y) 为对齐锚点，strokeId 为描边页的行（-128 不描边） */
	public final void drawString(byte alignX, byte alignY, int alpha, int color, String text, int x, int y, int strokeId){
		Paint.FontMetricsInt fm = mTxtPaint.getFontMetricsInt();
		// The measured width is a float, so alignX 1 shifts by exactly half: text 31 wide at x 100
		// starts at 84.5.
		float sx = x - mTxtPaint.measureText(text) * alignX / 2;
		// 基线：上对齐时文字顶部在 y，居中时文字中线在 y，下对齐时文字底部在 y
		float sy = y - fm.ascent - (fm.descent - fm.ascent) * alignY / 2f;
		// For any strokeId other than NONE, the outline is drawn first with the stroke's width and
		// colour and the same alpha, then the fill is drawn over it.
		TxtStroke stroke = strokeId == BaseConstants.NONE ? null : Tools.getCtrl().getStroke(strokeId);
		if(stroke != null){
			mTxtPaint.setStyle(Paint.Style.STROKE);
			mTxtPaint.setStrokeWidth(stroke.getWidth());
			mTxtPaint.setColor(Tools.exchangeColorAlpha(alpha, stroke.getColor()));
			mCanvas.drawText(text, sx, sy, mTxtPaint);
		}
		// Style and colour are set again on every call because mTxtPaint is shared and the stroke
		// pass left it in STROKE mode.
		mTxtPaint.setStyle(Paint.Style.FILL);
		mTxtPaint.setColor(Tools.exchangeColorAlpha(alpha, color));
		mCanvas.drawText(text, sx, sy, mTxtPaint);
	}

	/** 多行文字，行距 lineH；alignY 作用于整块文字，alignX 作用于每一行 */
	public final void drawStrArray(byte alignX, byte alignY, int alpha, int color, String[] str, int x, int y, int lineH, int strokeId){
		// The block is raised by none, half or all of its height (line count times lineH), and
		// then each line is drawn top-aligned: 3 lines of 20 centred at y 100 start at 70.
		int top = y - str.length * lineH * alignY / 2;
		for(int i = 0; i < str.length; i++){
			drawString(alignX, BaseConstants.AlignType.ALIGN_TYPE_LEFT_OR_TOP, alpha, color, str[i], x, top + i * lineH, strokeId);
		}
	}

	public final void onDestroy(){
		mCanvas = null;
	}
}
