/*
 * Draws a proportional bar. The FM draws are painted in full, then the FZ draws are clipped to the
 * fraction current/max along one of four directions, and an optional marker sprite is placed at
 * the fill edge. The current (FZ) and maximum (FM) values come from game data resolved in update,
 * or from the controller when nothing resolves. update also refreshes the child draws and
 * recomputes the view areas: the FM draws define this object's view area, and the FZ draws fill
 * mViewAreaFZ. setAction lets callers change the frames of the marker or of either draw set.
 */
package base.obj.draw;

import base.data.AllUseData;
import base.data.BaseGameObjData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.MyGraphics;
import base.platform.draw.SpriteX;
import base.platform.tools.Tools;

public class DrawPercentRect extends BaseDraw {
	private SpriteX mSprite;
	private BaseDraw[] mFMDraw;
	private BaseDraw[] mFZDraw;
	private byte mDirection;
	private short mDisX;
	private short mDisY;
	private BaseGameObjData mFZData;
	private int[] mDataParamFZ;
	private BaseGameObjData mFMData;
	private int[] mDataParamFM;
	/**
	 * Holds the FZ draws' x, y, width and height, in the same order as mViewArea.
	 */
	private int[] mViewAreaFZ;
	
	/**
	 * Directions 0 and 1 fill horizontally and 2 and 3 fill vertically. draw tests mDirection <=
	 * DIRECTION_COL_RIGHT, so this numbering must be kept.
	 */
	private final byte DIRECTION_COL_LEFT = 0;
	private final byte DIRECTION_COL_RIGHT = 1;
	private final byte DIRECTION_ROW_TOP = 2;
	private final byte DIRECTION_ROW_BOTTOM = 3;
	
	public static final byte OPERATE_FM = 0;
	public static final byte OPERATE_FZ = 1;
	public static final byte OPERATE_FLAG = 2;

	public DrawPercentRect(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.DRAW_PERCENT_DRAW, pageId, rowId);
		mViewAreaFZ = new int[4];
	}

	@Override
	protected final void initAction() {
		int id = 0;
		AllUseData data = super.getSelfData();
		// The data row holds the direction, FZ page/id pairs, FZ offsets, FM page/id pairs, FM
		// offsets, fill shift x and y, marker sprite id, FZ parameters and FM parameters, in that
		// order.
		mDirection = data.getByte(id++);
		short[][] pageAndIdFZ = data.getShortArray2(id++);
		short[][] disXYFZ = data.getShortArray2(id++);
		short[][] pageAndIdFM = data.getShortArray2(id++);
		short[][] disXYFM = data.getShortArray2(id++);
		
		// Each child is taken from the registry and initialised. Its offset row is read by the
		// same index, and a missing offset row gives (0, 0).
		if(pageAndIdFZ != null){
			mFZDraw = new BaseDraw[pageAndIdFZ.length];
			for(int i = 0; i < mFZDraw.length; i++){
				mFZDraw[i] = (BaseDraw)Tools.getCtrl().getElementFromRegistry(mParent, pageAndIdFZ[i]);
				mFZDraw[i].init();
				if(disXYFZ == null || disXYFZ[i] == null){
					mFZDraw[i].initDisXY((short)0, (short)0);
				}else{
					mFZDraw[i].initDisXY(disXYFZ[i][0], disXYFZ[i][1]);
				}
			}
		}else{
			mFZDraw = null;
		}
		
		if(pageAndIdFM != null){
			mFMDraw = new BaseDraw[pageAndIdFM.length];
			for(int i = 0; i < mFMDraw.length; i++){
				mFMDraw[i] = (BaseDraw)Tools.getCtrl().getElementFromRegistry(mParent, pageAndIdFM[i]);
				mFMDraw[i].init();
				if(disXYFM == null || disXYFM[i] == null){
					mFMDraw[i].initDisXY((short)0, (short)0);
				}else{
					mFMDraw[i].initDisXY(disXYFM[i][0], disXYFM[i][1]);
				}
			}
		}else{
			mFMDraw = null;
		}
		
		mDisX = data.getShort(id++);
		mDisY = data.getShort(id++);
		short spriteId = data.getShort(id++);
		// A sprite id of -128 means there is no marker.
		if(spriteId != -128) {
			mSprite = Tools.getCtrl().createSpx(spriteId);
		}else{
			mSprite = null;
		}
		mDataParamFZ = data.getIntArray(id++);
		mDataParamFM = data.getIntArray(id++);
		
		// update needs both parameter arrays, so it must come after they are read.
		this.update();
	}

	@Override
	protected final void refreshViewAreaXY() {
		super.refreshViewAreaXY(
				Tools.getDrawListLeft(mFMDraw), 
				Tools.getDrawListTop(mFMDraw));
		mViewAreaFZ[0] = Tools.getDrawListLeft(mFZDraw);
		mViewAreaFZ[1] = Tools.getDrawListTop(mFZDraw);
	}

	@Override
	protected final void refreshViewAreaWH() {
		super.refreshViewAreaWH(
				Tools.getViewW(mFMDraw), 
				Tools.getViewH(mFMDraw));
		mViewAreaFZ[2] = Tools.getViewW(mFZDraw);
		mViewAreaFZ[3] = Tools.getViewH(mFZDraw);
	}
	
	public final void setAction(byte operateType, byte index, short actionIndex, byte isOnce) {
		boolean once = false;
		if(isOnce == 1)once = true;
		// OPERATE_FLAG changes the marker and needs a sprite to exist. For the draw sets, an index
		// of 0 or more changes one child and a negative index changes all of them, and each
		// affected child must be a DrawSpriteX.
		if(operateType == DrawPercentRect.OPERATE_FLAG){
			mSprite.setAction(actionIndex, once);
		}else{
			BaseDraw[] use = null;
			if(operateType == DrawPercentRect.OPERATE_FM){
				use = mFMDraw;
			}else if(operateType == DrawPercentRect.OPERATE_FZ){
				use = mFZDraw;
			}
			if(index >= 0){
				((DrawSpriteX)use[index]).setAction(actionIndex, once);
			}else{
				for(int i = 0; i < use.length; i++){
					((DrawSpriteX)use[i]).setAction(actionIndex, once);
				}
			}
		}
	}

	@Override
	public final void update() {
		// Without a parent nothing is resolved, and the earlier data and view areas are kept.
		if(mParent == null)return;
		
		mFZData = Tools.getGameData(mParent, mDataParamFZ);
		mFMData = Tools.getGameData(mParent, mDataParamFM);
		
		if(mFZDraw != null){
			for(int i = 0; i < mFZDraw.length; i++){
				if(Tools.needRefreshDraw(mFZDraw[i]))mFZDraw[i].update();
			}
		}
		if(mFMDraw != null){
			for(int i = 0; i < mFMDraw.length; i++){
				if(Tools.needRefreshDraw(mFMDraw[i]))mFMDraw[i].update();
			}
		}
		refreshViewAreaWH();
		refreshViewAreaXY();
	}
	
	/**
	 * Returns half the FM height for horizontal bars and half the FM width for vertical bars,
	 * which centres the marker across the bar: an FM height of 20 gives 10.
	 */
	private final int getDis(){
		int disSp = 0;
		if(mDirection == DIRECTION_COL_LEFT ||
				mDirection == DIRECTION_COL_RIGHT){
			disSp = Tools.getViewH(mFMDraw)/2;
		}else {
			disSp = Tools.getViewW(mFMDraw)/2; 
		}
		return disSp;
	}
	
	@Override
	public final void draw(MyGraphics g, int disX, int disY) {
		if(isLive() && !super.isOutScreen(disX, disY)){
			// The current value is read by data kind in the same way as the maximum below, then
			// clamped to be at least 0.
			int currentValueFZ = 1;
			if(mFZData != null){
				int kind = mFZData.getClassId();
				if(kind == ClassId.GLOBAL_INT){
					currentValueFZ = mFZData.getInt();
				}else if(kind == ClassId.GLOBAL_LONG){
					currentValueFZ = (int)mFZData.getLong();
				}else if(kind == ClassId.GLOBAL_INT_ARRAY){
					currentValueFZ = mFZData.getInt(mDataParamFZ[2]);
				}else{
					currentValueFZ = mFZData.getInt(mDataParamFZ[mDataParamFZ.length - 1]);
				}
			}else{
				currentValueFZ = Tools.getCtrl().getValue(mParent, mDataParamFZ);
			}
			if(currentValueFZ < 0)currentValueFZ = 0;
				
			int maxValueFM = 1;
			if(mFMData != null){
				int kind = mFMData.getClassId();
				if(kind == ClassId.GLOBAL_INT){
					maxValueFM = mFMData.getInt();
				}else if(kind == ClassId.GLOBAL_LONG){
					maxValueFM = (int)mFMData.getLong();
				}else if(kind == ClassId.GLOBAL_INT_ARRAY){
					maxValueFM = mFMData.getInt(mDataParamFM[2]);
				}else{
					maxValueFM = mFMData.getInt(mDataParamFM[mDataParamFM.length - 1]);
				}
			}else{
				maxValueFM = Tools.getCtrl().getValue(mParent, mDataParamFM);
			}
			// Clamping the current value to the maximum keeps the fill from running past the full
			// length.
			if(currentValueFZ > maxValueFM)currentValueFZ = maxValueFM;
			
			int paintFZ = 0;
			int destFZX = mViewArea[0];
			int destFZY = mViewArea[1];
			int destFZW = mViewArea[2];
			int destFZH = mViewArea[3];
			int sourceFZW = mViewAreaFZ[2];
			int sourceFZH = mViewAreaFZ[3];
			boolean isMax = false;
			if(mDirection <= DIRECTION_COL_RIGHT){
				// The fill length is the FZ extent scaled by current/max: a width of 200 with 30
				// of 120 gives 50.
				paintFZ = sourceFZW * currentValueFZ/maxValueFM;
				if(paintFZ > sourceFZW)isMax = true;
			}else{
				paintFZ = sourceFZH * currentValueFZ/maxValueFM;
				if(paintFZ > sourceFZH)isMax = true;
			}
			// When the computed length exceeds the FZ extent, both sets and the marker are drawn
			// unclipped and unshifted.
			if(isMax){
				if(mFMDraw != null){
					for(int i = 0; i < mFMDraw.length; i++){
						mFMDraw[i].draw(g, disX, disY);
					}
				}
				if(mFZDraw != null){
					for(int i = 0; i < mFZDraw.length; i++){
						mFZDraw[i].draw(g, disX, disY);
					}
				}
				if(mSprite != null){
					int disSP = getDis();
					if(mDirection == DIRECTION_COL_LEFT){
						mSprite.paint(g, disX + paintFZ, disY + disSP);
					}else if(mDirection == DIRECTION_COL_RIGHT){
						mSprite.paint(g, disX, disY + disSP);
					}else if(mDirection == DIRECTION_ROW_TOP){
						mSprite.paint(g, disX + disSP, disY + paintFZ);
					}else if(mDirection == DIRECTION_ROW_BOTTOM){
						mSprite.paint(g, disX + disSP, disY);
					}
				}
			}else{
				if(mFMDraw != null){
					for(int i = 0; i < mFMDraw.length; i++){
						mFMDraw[i].draw(g, disX, disY);
					}
				}
				// The FM draws use the incoming offsets, while the FZ draws, the clip and the
				// marker's position along the bar use offsets shifted by mDisX/mDisY. The marker's
				// position across the bar keeps the unshifted value.
				int preDisX_FM = disX;
				int preDisY_FM = disY;
				disX = disX + mDisX;
				disY = disY + mDisY;
				// The clip is saved so that it can be restored once the FZ draws are done;
				// otherwise every later draw would stay clipped to the fill.
				int preClipX = g.getClipX();
				int preClipY = g.getClipY();
				int preClipW = g.getClipW();
				int preClipH = g.getClipH();
				// At the full value no clip is set, so the FZ draws appear whole.
				if(currentValueFZ < maxValueFM){
					int preFZX = mViewAreaFZ[0];
					int preFZY = mViewAreaFZ[1];
					
					// The clip starts at the FZ area's top-left. For a left fill it is paintFZ
					// wide and as tall as the FM area.
					int clipX = disX + preFZX;
					int clipY = disY + preFZY;
					int clipW = paintFZ;
					int clipH = destFZH;
					
					if(mDirection == DIRECTION_COL_LEFT){
						
					}else if(mDirection == DIRECTION_COL_RIGHT){
						// A right fill skips the unfilled part: a width of 200 with a fill of 50
						// starts the clip 150 pixels in.
						int shadeW = sourceFZW - paintFZ;
						clipX += shadeW;
					}else if(mDirection == DIRECTION_ROW_TOP){
						clipH = paintFZ;
						clipW = sourceFZW;
					}else if(mDirection == DIRECTION_ROW_BOTTOM){
						// A bottom fill moves the clip down by the unfilled height, so the fill
						// grows upward from the bottom.
						int shadeH = sourceFZH - paintFZ;
						clipY += shadeH;
						
						clipH = paintFZ;
						clipW = sourceFZW;
					}
					g.setClipNoMoreThanCurrent(clipX, clipY, clipW, clipH);
				}
				if(mFZDraw != null){
					for(int i = 0; i < mFZDraw.length; i++){
						mFZDraw[i].draw(g, disX, disY);
					}
				}
				g.setClip(preClipX, preClipY, preClipW, preClipH);
				if(mSprite != null){
					int disSP = getDis();
					// The marker sits at the fill edge. Right and bottom fills measure that edge
					// back from the FM width or height.
					if(mDirection == DIRECTION_COL_LEFT){
						mSprite.paint(g, disX + paintFZ, preDisY_FM + disSP);
					}else if(mDirection == DIRECTION_COL_RIGHT){
						mSprite.paint(g, disX + destFZW - paintFZ, preDisY_FM + disSP);
					}else if(mDirection == DIRECTION_ROW_TOP){
						mSprite.paint(g, preDisX_FM + disSP, disY + paintFZ);
					}else if(mDirection == DIRECTION_ROW_BOTTOM){
						mSprite.paint(g, preDisX_FM + disSP, disY + destFZH - paintFZ);
					}
				}
				// The test rectangle is drawn only on this partial path, at the shifted offsets.
				drawTestRect(g, disX, disY);
			}
		}
	}

	@Override
	public final void onDestroy() {
		// The marker and every child in both sets are destroyed and released before the base class
		// teardown runs.
		mViewAreaFZ = null;
		if(mSprite != null){
			mSprite.onDestroy();
			mSprite = null;
		}
		if(mFZDraw != null){
			for(int i = 0; i < mFZDraw.length; i++){
				mFZDraw[i].onDestroy();
				mFZDraw[i] = null;
			}
			mFZDraw = null;
		}
		if(mFMDraw != null){
			for(int i = 0; i < mFMDraw.length; i++){
				mFMDraw[i].onDestroy();
				mFMDraw[i] = null;
			}
			mFMDraw = null;
		}
		super.onDestroy();
	}
}
