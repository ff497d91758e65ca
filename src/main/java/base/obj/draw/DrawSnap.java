/*
 * Captures another object's rendering into its own off-screen buffer and shows that buffer.
 * initAction reads a relation chain, an x/y offset and the buffer's width and height, in that
 * order. update walks the chain from the parent and renders the target into the buffer. draw
 * paints only the buffer, whose size also sets the view area.
 */
package base.obj.draw;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.BaseImage;
import base.platform.draw.BufferImage;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

/**
 * 绘制，通过把一个已有的对象，截取，绘制到自己的image上
 *
 */
public class DrawSnap extends BaseDraw{

	private BufferImage mBufferImg;	

	boolean	have = false;
	private int mRelationParams[][];		
	private short mDisX;	
	private short mDisY;
	public DrawSnap(BaseObj parent, short pageId ,short rowId) {	
		super(parent,ClassId.DRAW_SNAP,pageId,rowId);		
	}

	protected final void initAction() {
		AllUseData data=getSelfData();
		int idx=0;
		mRelationParams=data.getIntArray2(idx++);
		mDisX=data.getShort(idx++);
		mDisY=data.getShort(idx++);	
		mBufferImg=new BufferImage(data.getShort(idx++),data.getShort(idx++));		
	}
	protected final void refreshViewAreaWH(){
		super.refreshViewAreaWH(mBufferImg.getBufferImage().getWidth(),mBufferImg.getBufferImage().getHeight());		
	}
	public final BaseImage getImage(){			
		return mBufferImg.getBufferImage();
	}
	public void update()
	{
		// Each relation step starts from the previous result, so the chain is applied left to
		// right from the parent; an empty chain snaps the parent itself.
		BaseObj destObj=mParent;
		for(int i=0;i<mRelationParams.length;i++){
			destObj=Tools.getRelationObj(destObj,0,mRelationParams[i]);
		}
		// The offset is the negated target position less mDisX/mDisY: a target at (100,50) with
		// mDisX=10 and mDisY=5 is rendered with offset (-110,-55).
		destObj.draw(mBufferImg.getBufferGraphics(), -destObj.getX()-mDisX, -destObj.getY()-mDisY);	// draw only in buffer						
	}
	public final void draw(MyGraphics g,int disX,int disY)
	{
		if(!isLive()||super.isOutScreen(disX,disY))	return;		
		g.drawImage(mBufferImg,disX,disY);		
	}	
	public final void onDestroy(){		
		if(mBufferImg!=null){
			mBufferImg.onDestroy();
			mBufferImg=null;
		}
		super.onDestroy();
	}
}
