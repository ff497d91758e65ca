/*
 * Wraps a sprite created from a data-table id and keeps this drawable's view area matched to the
 * sprite's current frame. initAction creates the sprite and starts action 0. setAction, updateSpx
 * and update recompute the view area, width and height first, then position. draw paints the
 * sprite shifted by mDisX/mDisY and, outside final mode, overlays debug rectangles for the view
 * area and the frame's collision boxes.
 */
package base.obj.draw;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants;
import base.platform.draw.MyGraphics;
import base.platform.draw.SpriteX;
import base.platform.tools.Tools;
import base.test.TestController;

public class DrawSpriteX extends BaseDraw{
	
	protected SpriteX mSprite;
	
	public DrawSpriteX( BaseObj parent,short pageId,short rowId ){	
		 super( parent,(short)25,pageId,rowId );
	}
	public DrawSpriteX( BaseObj parent,short classId,short pageId,short rowId ){	
		 super( parent,classId,pageId,rowId );
	}
	
	protected void initAction(){
		AllUseData data=super.getSelfData();
		int idx=0;
		short spxId=data.getShort(idx++);
		// -128 means no sprite
		if(spxId!=-128){		
			mSprite = Tools.getCtrl().createSpx(spxId);
			mSprite.setAction( 0, true );
		}else{
			// Without a sprite, update and draw do nothing; the accessors that read the sprite
			// still expect one to exist.
			mSprite=null;
		}		
	}
	protected void refreshViewAreaXY(){
		// Position is the draw offset plus the frame's left/top edge, so a frame whose left edge
		// is -8, with mDisX 4, gives a view x of -4.
		super.refreshViewAreaXY(mDisX+mSprite.getFrameLeftPos(),mDisY+mSprite.getFrameTopPos());
	}
	protected void refreshViewAreaWH(){
		super.refreshViewAreaWH(mSprite.getFrameWidth(),mSprite.getFrameHeight());
	}
	public final SpriteX getSprite(){		
		return mSprite;
	}
	public final void setAction( int idx,boolean reset ){
		if(mSprite!=null)	{
			mSprite.setAction( idx,reset);
			refreshXYWH();
		}
	}
	public final int getCurrentAction(){
		return mSprite.getAction();
	}
	public final int getCurrentFrame(){
		return mSprite.getFrame();		
	}
	public final int getFrame(){
		return mSprite.getFrame();		
	}
	public final boolean isActionOver(){
		return mSprite.getActionOver();
	}
	/**
	 * Advances the sprite's animation and then refreshes the view area to follow the new frame;
	 * update alone only refreshes.
	 */
	public final void updateSpx(){
		mSprite.update();
		refreshXYWH();
	}
	private final void refreshXYWH(){
		if(mSprite==null) return;
		refreshViewAreaWH();
		refreshViewAreaXY();
	}
	public void update()
	{
		refreshXYWH();
	}
	
	public void draw( MyGraphics g,int x,int y ){
		if(!isLive() || mSprite==null) return;		
		int preX=x,preY=y;
		x+=mDisX;
		y+=mDisY;
		mSprite.paint( g, x, y );
		// preX/preY keep the caller's origin, so the view-area rectangle sits at that origin plus
		// mViewArea's x/y rather than at the sprite offset.
		preX+=mViewArea[0];
		preY+=mViewArea[1];
		drawTestRect(g, preX, preY);
	}
	protected void drawTestRect(MyGraphics g,int srcx,int srcy){
		if( BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE ){
			return;
		}
		
		super.drawTestRect(g, srcx, srcy);

		// ---draw testRect---
		TestController test = Tools.getTestCtrl();
		if (test == null) return;
		int color = test.getDrawRectColor(-1);
		if (color != 0) // 0 is transparent
		{
			short[] thick = test.getDrawRectThick(-1);
			int count = mSprite.getCollidesCount();
			// Subtracting mViewArea again recovers the caller's original x/y, so each collision
			// box is placed at that origin plus its own offset.
			int baseX = srcx - mViewArea[0];
			int baseY = srcy - mViewArea[1];
			int tempX, tempY;
			for( int i=0;i<count;i++ ){
				int ax = mSprite.getCollidesX(i);
				int ay = mSprite.getCollidesY(i);
				int aw = mSprite.getCollidesWidth(i);
				int ah = mSprite.getCollidesHeight(i);
				tempX = baseX + ax;
				tempY = baseY + ay;
				// Thickness picks the style: null or 0 draws an outline, -1 fills, and values
				// above 1 draw a thick outline; 1 and other negatives draw nothing.
				if ( thick == null || thick[0] == 0){
					g.drawRect(255, color, tempX, tempY, aw, ah);
				}else if (thick[0] == -1){
					g.fillAlphaRect(255, color, tempX, tempY, aw, ah);
				}else if(thick[0]>1){
					g.drawRect(BaseConstants.DrawRectType.DRAW_WIDTH, Tools.exchangeColorAlpha(255, color), tempX, tempY, aw, ah, thick);
				}
			}
		}
	}
	
	
	public void onDestroy(){
		if( mSprite!=null ){
			mSprite.onDestroy();
			mSprite=null;
		}
		super.onDestroy();
	}
}
