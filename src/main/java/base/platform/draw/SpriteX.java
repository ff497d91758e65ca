/*
 * Loads a sprite from a line-based text file into piece rectangles, frames (bounds, pieces,
 * collision boxes) and actions (timed steps), then plays one action at a time against the system
 * clock. A template is parsed once; each copy shares its arrays and image and keeps only its own
 * action, step and timing. The template's mUserNum counts copies. update advances the step, and
 * the frame getters and paint read the frame shown by the current step.
 */
package base.platform.draw;

import base.platform.BaseConstants;
import base.platform.tools.BaseSystem;
import base.platform.tools.FileUtil;
import base.platform.tools.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 动画：读取 Path.SPX_PATH + 名字 + FileName.SPRITE_NAME（".sprite"）的文本文件，配合同名的动画图片。
 * 文件每行一条，空白分隔的整数，"#" 之后为注释，空行忽略：
 * <pre>
 * m sx sy w h        图片块：动画图片中的源矩形，按出现顺序编号 0,1,2...
 * f left top w h     开始一帧（按出现顺序编号），帧的范围，相对动画原点
 * p piece dx dy      本帧的一块：图片块 piece 的左上角画在原点 + (dx, dy)，按顺序画
 * c x y w h          本帧的一个碰撞框，相对动画原点
 * a                  开始一个动作（按出现顺序编号）
 * s frame time       本动作的一步：显示帧 frame，time 毫秒（0 表示每次 update 都走一步）
 * </pre>
 * 例：
 * <pre>
 * m 0 0 32 32
 * m 32 0 32 32
 * f -16 -32 32 32
 * p 0 -16 -32
 * c -12 -30 24 30
 * f -16 -32 32 32
 * p 1 -16 -32
 * a
 * s 0 100
 * s 1 100
 * </pre>
 * 长度都按 Tools.getScreenExchangeDirection 换算，与 BaseImage 缩放图片一致。
 * 第一次创建的是模板（LocalCtrl 缓存），使用者拿到的是复制品：共用模板的数据，各自记录动作和帧。
 * 动作循环播放：最后一步的时间到了之后 getActionOver 为 true 并停在最后一步，下一次 update 回到第一步。
 */
public class SpriteX {
	private short mId;
	private BaseImage mImage;

	private short[][] mPieces;
	private short[][] mFrameBounds;
	private short[][][] mFramePieces;
	private short[][][] mFrameCollides;
	private short[][][] mActions;

	// 模板记录复制品的数目，复制品记录模板
	private int mUserNum;
	private SpriteX mTemplate;

	private int mAction;
	private int mStep;
	private long mStepStartTime;
	private boolean mActionOver;

	public SpriteX(String name, BaseImage img, short id){
		mId = id;
		mImage = img;
		mUserNum = 0;

		ArrayList<short[]> pieces = new ArrayList<short[]>();
		ArrayList<short[]> bounds = new ArrayList<short[]>();
		ArrayList<ArrayList<short[]>> framePieces = new ArrayList<ArrayList<short[]>>();
		ArrayList<ArrayList<short[]>> collides = new ArrayList<ArrayList<short[]>>();
		ArrayList<ArrayList<short[]>> actions = new ArrayList<ArrayList<short[]>>();

		String wholeName = BaseConstants.Path.SPX_PATH + name + BaseConstants.FileName.SPRITE_NAME;
		// Tools.getFileType sends ids at or above SD_DIS to external storage and lower ids to
		// assets.
		InputStream is = FileUtil.readFile(Tools.getFileType(id), wholeName);
		try{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while((line = reader.readLine()) != null){
				int comment = line.indexOf('#');
				if(comment >= 0){
					line = line.substring(0, comment);
				}
				line = line.trim();
				if(line.length() == 0){
					continue;
				}
				// The words after the letter are parsed as shorts, and a word that is not a
				// number, or that falls outside -32768 to 32767, throws NumberFormatException.
				String[] words = line.split("\\s+");
				short[] v = new short[words.length - 1];
				for(int i = 0; i < v.length; i++){
					v[i] = Short.parseShort(words[i + 1]);
				}
				// Only the first character of the first word is checked, so a word such as "frame"
				// is read as "f".
				switch(words[0].charAt(0)){
				case 'm':
					pieces.add(exchange(v, 0));
					break;
				case 'f':
					bounds.add(exchange(v, 0));
					framePieces.add(new ArrayList<short[]>());
					collides.add(new ArrayList<short[]>());
					break;
				// 'p' and 'c' attach to the latest 'f', and 's' to the latest 'a'. A line of one
				// of these before any header has no list to join and throws
				// IndexOutOfBoundsException.
				case 'p':
					// Value 0 of a piece line is a piece number and stays unscaled; only dx and dy
					// are converted.
					framePieces.get(framePieces.size() - 1).add(exchange(v, 1));
					break;
				case 'c':
					collides.get(collides.size() - 1).add(exchange(v, 0));
					break;
				case 'a':
					actions.add(new ArrayList<short[]>());
					break;
				case 's':
					// Step values stay unscaled because they are a frame number and a time in
					// milliseconds.
					actions.get(actions.size() - 1).add(v);
					break;
				default:
					throw new IllegalArgumentException(wholeName + " : " + line);
				}
			}
			reader.close();
		}
		catch(IOException e){
			throw new RuntimeException(wholeName, e);
		}

		mPieces = pieces.toArray(new short[0][]);
		mFrameBounds = bounds.toArray(new short[0][]);
		mFramePieces = toArray(framePieces);
		mFrameCollides = toArray(collides);
		mActions = toArray(actions);
	}

	/** 复制品：共用模板的数据，模板的使用者加一 */
	public SpriteX(SpriteX template){
		mId = template.mId;
		mImage = template.mImage;
		mPieces = template.mPieces;
		mFrameBounds = template.mFrameBounds;
		mFramePieces = template.mFramePieces;
		mFrameCollides = template.mFrameCollides;
		mActions = template.mActions;
		mTemplate = template;
		template.mUserNum++;
		// Each copy starts at action 0, step 0, with its clock read now.
		setAction(0, true);
	}

	// 从 start 起的数值按屏幕换算
	private static final short[] exchange(short[] v, int start){
		for(int i = start; i < v.length; i++){
			// Every length goes through the screen scale: with an effective width twice SCREEN_W,
			// 16 becomes 32. The result is cast back to short.
			v[i] = (short)Tools.getScreenExchangeDirection(v[i]);
		}
		return v;
	}

	private static final short[][][] toArray(ArrayList<ArrayList<short[]>> list){
		short[][][] result = new short[list.size()][][];
		for(int i = 0; i < result.length; i++){
			result[i] = list.get(i).toArray(new short[0][]);
		}
		return result;
	}

	public final short getId(){
		return mId;
	}

	/** 模板的使用者减一，没有使用者时返回 true */
	public final boolean decreaseNum(){
		mUserNum--;
		// The result is true once the count reaches 0 or below: with two copies the first release
		// gives false and the second gives true.
		return mUserNum <= 0;
	}

	/** 换成另一个动作时从第一步开始；reset 为 true 时同一个动作也从第一步重新开始 */
	public final void setAction(int action, boolean reset){
		// Without reset, asking for the action already running leaves its step and clock alone, so
		// calling this every tick does not restart the animation.
		if(reset || action != mAction){
			mAction = action;
			mStep = 0;
			mStepStartTime = BaseSystem.getCurrentTime();
			mActionOver = false;
		}
	}

	public final int getAction(){
		return mAction;
	}

	/** 当前动作中的第几步 */
	public final int getFrame(){
		return mStep;
	}

	/** 当前这一步显示的帧号 */
	public final int getSequenceFrame(){
		return mActions[mAction][mStep][0];
	}

	public final boolean getActionOver(){
		return mActionOver;
	}

	/** 当前这一步的时间到了就走到下一步 */
	public final void update(){
		long now = BaseSystem.getCurrentTime();
		// The update after the last step expired is spent wrapping to step 0 with a fresh clock,
		// so getActionOver stays true only until that update.
		if(mActionOver){
			mActionOver = false;
			mStep = 0;
			mStepStartTime = now;
			return;
		}
		short[][] steps = mActions[mAction];
		// A time of 0 always passes, so that step advances on every update. With step times 100
		// and 100, step 1 comes after 100 ms and the action is over 100 ms later.
		if(now - mStepStartTime >= steps[mStep][1]){
			// The index stays on the last step while over is flagged, so the last frame keeps
			// showing for that tick.
			if(mStep + 1 >= steps.length){
				mActionOver = true;
			}
			else{
				mStep++;
				mStepStartTime = now;
			}
		}
	}

	public final int getFrameLeftPos(){
		return mFrameBounds[getSequenceFrame()][0];
	}

	public final int getFrameTopPos(){
		return mFrameBounds[getSequenceFrame()][1];
	}

	public final int getFrameWidth(){
		return mFrameBounds[getSequenceFrame()][2];
	}

	public final int getFrameHeight(){
		return mFrameBounds[getSequenceFrame()][3];
	}

	public final int getCollidesCount(){
		return mFrameCollides[getSequenceFrame()].length;
	}

	public final int getCollidesX(int i){
		return mFrameCollides[getSequenceFrame()][i][0];
	}

	public final int getCollidesY(int i){
		return mFrameCollides[getSequenceFrame()][i][1];
	}

	public final int getCollidesWidth(int i){
		return mFrameCollides[getSequenceFrame()][i][2];
	}

	public final int getCollidesHeight(int i){
		return mFrameCollides[getSequenceFrame()][i][3];
	}

	/** 以 (x, y) 为原点画当前帧的各图片块 */
	public final void paint(MyGraphics g, int x, int y){
		short[][] frame = mFramePieces[getSequenceFrame()];
		for(int i = 0; i < frame.length; i++){
			// frame[i][0] indexes mPieces; the piece's source rectangle is drawn unscaled at the
			// origin plus the stored offset.
			short[] piece = mPieces[frame[i][0]];
			g.drawRegion(mImage, piece[0], piece[1], piece[2], piece[3], x + frame[i][1], y + frame[i][2]);
		}
	}

	/** 复制品不再使用：模板少一个使用者，图片少一个使用者 */
	public final void onDestroy(){
		if(mTemplate != null){
			// Only a copy has mTemplate set, so only copies are passed to the controller's
			// removeSpx.
			Tools.getCtrl().removeSpx(this);
			mTemplate = null;
		}
		// 图片已被整体清除（clearAllImage）时不再减少
		if(mImage != null && mImage.getNum() > 0){
			mImage.onDestroy(false);
		}
		mImage = null;
	}
}
