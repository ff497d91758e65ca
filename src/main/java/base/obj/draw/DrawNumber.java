/*
 * Draws a non-negative integer as a row of sprite frames, one per decimal digit, right-aligned
 * inside the view width. The value comes from game data resolved in update, from a literal held in
 * the data parameters, or from the controller. Each draw re-reads the value, but
 * refreshNumberArray rebuilds the digits, and then resizes and repositions the view area, only
 * when the value changes or before the first build. Digits are stored least significant first, and
 * -128 marks an empty slot.
 */
package base.obj.draw;

import base.data.AllUseData;
import base.data.BaseGameObjData;
import base.obj.BaseObj;
import base.platform.BaseConstants;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

public class DrawNumber extends DrawSpriteX{

	protected byte[] number;
	protected byte supply_bit;
	private byte mAddOrDecType;
	private short mDisW;
	private BaseGameObjData mData;
	private int[] mDataParam;
	private int mCurrentNumber;
	private boolean mHaveFirstDrawNumber;

	public DrawNumber(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.DRAW_NUMBER, pageId, rowId);
	}

	@Override
	protected final void initAction() {
		int id = 0;
		AllUseData data = super.getSelfData();
		// The data row holds the digit capacity, sprite id, zero-padding width, add/dec type, gap
		// between digits, align bytes and data parameters, in that order. The array length is the
		// capacity.
		number = new byte[data.getByte(id++)];
		short spriteId = data.getShort(id++);
		mSprite = Tools.getCtrl().createSpx(spriteId);
		supply_bit = data.getByte(id++);
		mAddOrDecType = data.getByte(id++);
		mDisW = data.getShort(id++);
		super.initAlignType(data.getByteArray(id++));
		mDataParam = data.getIntArray(id++);
		mData = null;
		// update resolves mData first. Clearing mHaveFirstDrawNumber makes the first refresh
		// rebuild the digits even when the value is 0.
		update();
		clearNumberArray();
		mHaveFirstDrawNumber = false;
	}
	@Override
	public final void update() {
		mData = Tools.getGameData(mParent, mDataParam);
	}
	
	/**
	 * Slots below supply_bit start as 0, which is padding, and all other slots start as -128,
	 * which is empty.
	 */
	private final void clearNumberArray(){
		mCurrentNumber = 0;
		for(int i = 0; i < number.length; i++){
			if(i < supply_bit){
				number[i] = 0;
			}else{
				number[i] = -128;
			}
		}
	}
	
	private final void refreshNumberArray(int num){
		// Negative values are clamped to 0.
		if(num < 0)num = 0;
		if(mCurrentNumber == num && mHaveFirstDrawNumber)return;
		
		clearNumberArray();
		mCurrentNumber = num;
		int i = 0;
		// Digits fill from the lowest slot upward: 305 gives number[0]=5, number[1]=0 and
		// number[2]=3.
		while(num > 9){
			number[i] = (byte)(num%10);
			num = num/10;
			i++;
		}
		number[i] = (byte)num;
		// Type 1 puts frame 10 in the slot just above the top digit, so the capacity must leave
		// one spare slot for it.
		if(mAddOrDecType == 1){
			number[i+1] = 10;
		}
		if(supply_bit > 0){
			for(i = supply_bit-1; i > 0; i--){
				if(number[i] == -128)number[i] = 0;
				else break;
			}
		}
		mHaveFirstDrawNumber = true;
		refreshViewAreaWH();
		refreshViewAreaXY();
	}
	
	
	@Override
	protected final void refreshViewAreaXY() {
		int sx = getAlignX(mSprite.getFrameLeftPos());
		int sy = getAlignY(mSprite.getFrameTopPos());
		refreshViewAreaXY(sx, sy);
	}
	@Override
	protected final void refreshViewAreaWH() {
		// Every non-empty slot counts toward the width, padding zeros included. With supply_bit 3
		// and the value 7, three slots show "007", and with 20-pixel frames and a gap of 2 the
		// width is 3*22 = 66.
		int maxBit = getMaxBit();
		int width = maxBit * (mSprite.getFrameWidth() + mDisW);
		int height = mSprite.getFrameHeight();
		super.refreshViewAreaWH(width, height);
	}
	
	private final int getMaxBit(){
		int maxBit = 0;
		for(int i = 0; i < number.length; i++){
			if(number[i] != -128)maxBit++;
		}
		return maxBit;
	}
	
	private final void refreshNumber(){
		if(mData != null){
			int kind = mData.getClassId();
			int num = 0;
			// For an int array, the element index is mDataParam[2]. Any other data kind reads the
			// index held in the last parameter.
			if(kind == ClassId.GLOBAL_INT){
				num = mData.getInt();
			}else if(kind == ClassId.GLOBAL_LONG){
				num = (int)mData.getLong();
			}else if(kind == ClassId.GLOBAL_INT_ARRAY){
				num = mData.getInt(mDataParam[2]);
			}else{
				num = mData.getInt(mDataParam[mDataParam.length - 1]);
			}
			refreshNumberArray(num);
		}else{
			// When no game data resolved, a first parameter of -1 means the second parameter is
			// the literal value to show. Otherwise the controller computes the value.
			if(mDataParam[0] == -1){
				refreshNumberArray(mDataParam[1]);
			}else{
				int num = Tools.getCtrl().getValue(mParent, mDataParam);
				refreshNumberArray(num);
			}
		}
	}

	@Override
	protected final void drawTestRect(MyGraphics g, int disX, int disY) {
		if(!BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE){
			// The test rectangle gets the same alignment shift as the digits.
			super.drawTestRect(g, getAlignX(disX), getAlignY(disY));
		}
	}
	
	@Override
	public final void draw(MyGraphics g, int disX, int disY) {
		if(!isLive())return;
		
		// The digits are refreshed before measuring, so getW reflects the current digit count.
		refreshNumber();
		
		int spriteW = mSprite.getFrameWidth();//图片单个动作固定宽度
		int maxW = this.getW();
		// destX is the right edge. Slot i is painted (i+1) steps to its left, so the units digit
		// is rightmost: with a width of 66 and a step of 22, slots 0, 1 and 2 land at offsets 44,
		// 22 and 0.
		int destX = super.getAlignX(disX) + maxW ;
		int destY = super.getAlignY(disY);
		if (!super.isOutScreen(destX - maxW , destY)) {
			for (int i = 0; i < number.length; i++) {
				if(number[i] != -128){
					mSprite.setAction(number[i], false);
					mSprite.paint(g, destX - (i + 1) * (spriteW + mDisW), destY);
				}else{
					// Painting stops at the first empty slot.
					break;
				}
			}
			drawTestRect(g, disX, disY);
		}
	}

	@Override
	public final void onDestroy() {
		number = null;
		if (mSprite != null) {
			mSprite.onDestroy();
			mSprite = null;
		}
		super.onDestroy();
	}

}
