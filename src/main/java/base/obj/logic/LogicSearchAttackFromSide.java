/*
 * Attacks objects of chosen sides whenever the owner's current sprite frame has an active hit.
 * doStart rolls once per start to choose which configured hit applies. doTypeLogic then, each
 * tick, intersects the frame's collide boxes with each candidate's area of the configured type. It
 * lets Tools.searchTargetFromList narrow the candidates and runs the chosen hit on every remaining
 * target. The hit objects are built in initAction from registry entries and released in onDestroy.
 */
package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.HitObj;
import base.obj.area.BaseArea;
import base.obj.draw.BaseDraw;
import base.obj.draw.DrawSpriteX;
import base.platform.BaseConstants.ClassId;
import base.platform.GlobalController;
import base.platform.draw.SpriteX;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

import java.util.ArrayList;

/**
 * 由某些阵营去寻找并攻击目标
 */
public class LogicSearchAttackFromSide extends BaseLogic{
	public LogicSearchAttackFromSide(BaseObj parrent, short pageId, short rowId) {
		super(parrent, ClassId.LOGIC_SEARCH_ATTACK_BY_SIDE, pageId, rowId);
	}
	
	private short[] mTargetSideList;
	private short mTargetCollideType;
	private short[][] mHitPercents;
	private HitObj[] mHitObj;
	/**目标选择方式 交给Tools.searchTargetFromList使用*/
	private byte mSearchType;
	@Override
	public void initAction() {
		// Fields are read in a fixed order through startIndex, so the data row must list find id,
		// logic order, search type, target sides, collide type, hit percents, hit entries and
		// change type in exactly this sequence.
		AllUseData data = super.getSelfData();
		int startIndex=0;
		
		super.setFindId(data.getInt(startIndex++));
		
		super.initLogicOrder(data.getByte(startIndex++));
		
		mSearchType = data.getByte(startIndex++);
		
		mTargetSideList = data.getShortArray(startIndex++);
		
		mTargetCollideType = data.getShort(startIndex++);
	
		mHitPercents = data.getShortArray2(startIndex++);
		
		short[][] hit = data.getShortArray2(startIndex++);
		
		// Without hit entries the percents are dropped too, so doStart picks no hit and
		// doTypeLogic never attacks.
		if(hit!=null){
			mHitObj = new HitObj[hit.length];
			for(int i=0;i<hit.length;i++){
				mHitObj[i] = (HitObj)(Tools.getCtrl().getElementFromRegistry(mParent,hit[i]));
				mHitObj[i].init();
			}
		}else{
			mHitObj = null;
			mHitPercents = null;
		}
		
		super.initOnChangeType(data.getByte(startIndex++));
	}
	
	private short mCurrentHitIndex;
	
	@Override
	public final void doStart() {
		super.doStart();
		// -128 is the "no hit chosen" value that stays when no percent exceeds
		// the roll.
		mCurrentHitIndex = -128;
		int v = BaseMath.getRandom(100);
		GlobalController ctrl = Tools.getCtrl();
		// Percents work as cumulative thresholds checked in order: with {30, 100}, a roll below 30
		// picks hit 0, otherwise a roll below 100 picks hit 1. Without hit objects none is picked.
		for(short i=0;mHitPercents!=null && i<mHitPercents.length;i++){
			int percent = ctrl.getValue(mParent,mHitPercents[i]);
			if(v<percent){
				mCurrentHitIndex = i;
				break;
			}
		}
		
	}
	
	@Override
	public final int doTypeLogic() {
		// Only the first draw is used and it is cast to DrawSpriteX, so the owner's first draw
		// must be a sprite.
		BaseDraw draw = mParent.getDraw()[0];
		SpriteX spx = ((DrawSpriteX)draw).getSprite();
		int collideCount = spx.getCollidesCount();

		// A frame with no collide boxes never attacks, and neither does a roll that picked no hit.
		if(collideCount<1 || mCurrentHitIndex<0){
			return 0;
		}

		if(mHitObj[mCurrentHitIndex].haveAttackEffect(spx.getFrame(),spx)){
			ArrayList<BaseObj> canAttackList = null;
			ArrayList<int[]> areaList = null;
			
			int[][] sourceRect = null;
			int i;
			if(collideCount>0){
				// Box offsets are copied once per tick, so the inner loops only add the owner's
				// position to them.
				sourceRect = new int[collideCount][];
				for(i=0;i<collideCount;i++){
					int ax = spx.getCollidesX(i);
					int ay = spx.getCollidesY(i);
					int aw = spx.getCollidesWidth(i);
					int ah = spx.getCollidesHeight(i);
					sourceRect[i] = new int[]{ax,ay,aw,ah};
				}
			}
			for(i=0;i<mTargetSideList.length;i++){//找能攻击到的目标 加入攻击对象列表和对应的相交范围
				ArrayList<BaseObj> objList = Tools.getCtrl().getSideObjList(mTargetSideList[i]);
				if(objList!=null){
					for(int j=0;j<objList.size();j++){
						BaseObj dest = objList.get(j);
						if(dest!=mParent){
							BaseArea destArea = dest.getCurStateAreaByType(mTargetCollideType); //仅匹配碰撞区域类型
							if(destArea!=null){
								// Boxes are offset by each object's position; the first box that
								// overlaps adds the target once with that intersection, and the
								// remaining boxes are skipped.
								for(int k=0;k<collideCount;k++){
									int[] crossArea = Tools.getCollideArea(mParent.getX()+sourceRect[k][0],mParent.getY()+sourceRect[k][1],sourceRect[k][2],sourceRect[k][3],dest.getX()+destArea.getLeft(),dest.getY()+destArea.getTop(),destArea.getW(),destArea.getH());
									if(crossArea!=null){
										if(canAttackList==null){
											canAttackList = new ArrayList<BaseObj>();
											areaList = new ArrayList<int[]>();
										}
										Tools.addToArrayList(canAttackList,dest);
										Tools.addToIntAreaList(areaList,crossArea);
										break;//跳出单个相交循环
									}
								}
							}
						}
					}
				}
			}
			Tools.searchTargetFromList(mParent,mSearchType,canAttackList,areaList);//按mSearchType筛选目标
			int returnType = 0;
			if(canAttackList!=null){//说明找到了可攻击的目标
				// The target list is set on the owner only while the hits run and is cleared
				// afterwards; areaList.get(i) is taken as the area for target i, so both lists are
				// read as parallel.
				mParent.setAttackObj(canAttackList);
				int tempReturnType;
				for(i=0;i<canAttackList.size();i++){//逐个攻击目标
					tempReturnType = mHitObj[mCurrentHitIndex].doHit(canAttackList.get(i),areaList.get(i));
					if(tempReturnType > returnType)
						returnType = tempReturnType; //结果最大的优先返回
				}
				mParent.setAttackObj(null);
			}
			return returnType;
			
		}
		
		return 0;
	
	}


	@Override
	public final void onDestroy() {
		if(mHitPercents!=null)
			mHitPercents = null;
		if(mTargetSideList!=null)
			mTargetSideList = null;
		if(mHitObj!=null){
			for(int i=0;i<mHitObj.length;i++){
				if(mHitObj[i]!=null){
					mHitObj[i].onDestroy();
					mHitObj[i] = null;
				}
			}
			mHitObj = null;
		}
		super.onDestroy();
	}
		
}
