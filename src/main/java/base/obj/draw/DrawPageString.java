/*
 * Paged text drawn in several colours. Each draw fetches the string, rewraps it only when it
 * changed, works out how many lines fit the box height, clamps the page read from the page keys,
 * and draws that page line by line. Wrapped lines keep their markers. mLineStyle records which
 * colour spans are open at the start of each line, so drawLine can colour a line without
 * rescanning the lines before it.
 */
package base.obj.draw;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

import java.util.ArrayList;

/**
 * 分页文字（class id 27）：GlobalController.getString 给出的文字（字符串页、全局字符串或扩展字符串），
 * 用自己的字体在宽 mW 内换行，高 mH 内放得下的行为一页，按对齐方式放在绘制偏移处，每行也按横向对齐方式
 * 在宽内对齐。BaseConfig.NEW_LINE_STR 强制换行；SPECIAL_STR_* 与 LIGHT_STR_* 标记之间的部分用特殊色 /
 * 高亮色（标记本身不画）。
 */
public class DrawPageString extends BaseDraw{

	/**
	 * The two bits share one style byte, so both spans can be open at once. The light colour wins
	 * when they are.
	 */
	private static final byte STYLE_SPECIAL = 1;
	private static final byte STYLE_LIGHT = 2;

	private short mW;
	private short mH;
	private int mColor;
	private short mAlpha;
	private int[] mStrParam;
	private short mFont;
	private short mStrokeId;
	private byte mAlignX;
	private short mLineSpace;
	private int mSpecialColor;
	private int mLightColor;
	private int[] mPageParam;

	/** 当前文字，它换成的行，及每行开头的标记状态 */
	private String mText;
	private String[] mLines;
	private byte[] mLineStyle;

	public DrawPageString(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.DRAW_STRING, pageId, rowId);
	}

	@Override
	protected final void initAction() {
		AllUseData data = super.getSelfData();
		int id = 0;
		// The record is read in this order: width, height, colour, alpha, string keys, font,
		// stroke id (-128 none), align type {x, y}, line space, special colour, light colour, page
		// value keys (empty: page 0).
		mW = data.getShort(id++);
		mH = data.getShort(id++);
		mColor = data.getInt(id++);
		mAlpha = data.getShort(id++);
		mStrParam = data.getIntArray(id++);
		mFont = data.getShort(id++);
		mStrokeId = data.getShort(id++);
		byte[] align = data.getByteArray(id++);
		super.initAlignType(align);
		mAlignX = align == null ? 0 : align[0];
		mLineSpace = data.getShort(id++);
		mSpecialColor = data.getInt(id++);
		mLightColor = data.getInt(id++);
		mPageParam = data.getIntArray(id++);
		mText = null;
		mLines = null;
		update();
	}

	@Override
	protected final void refreshViewAreaXY() {
		super.refreshViewAreaXY(getAlignX(0), getAlignY(0));
	}

	@Override
	protected final void refreshViewAreaWH() {
		super.refreshViewAreaWH(mW, mH);
	}

	/** 标记种类 kind 在状态 style 下要找的标记：已在其中时找结束标记，否则找开始标记 */
	private static final String getFlagStr(byte kind, byte style) {
		// The marker sought depends on the open state, so an end marker outside its span, or a
		// start marker inside it, is treated as plain text.
		boolean in = (style & kind) != 0;
		if(kind == STYLE_SPECIAL){
			return in ? BaseConstants.BaseConfig.SPECIAL_STR_END_FLAG : BaseConstants.BaseConfig.SPECIAL_STR_START_FLAG;
		}
		return in ? BaseConstants.BaseConfig.LIGHT_STR_END_FLAG : BaseConstants.BaseConfig.LIGHT_STR_START_FLAG;
	}

	/** 位置 i 处标记的种类，没有时为 0 */
	private static final byte getFlag(String text, int i, byte style) {
		if(text.startsWith(getFlagStr(STYLE_SPECIAL, style), i))return STYLE_SPECIAL;
		if(text.startsWith(getFlagStr(STYLE_LIGHT, style), i))return STYLE_LIGHT;
		return 0;
	}

	/** 当前字体下把文字换成宽度内的行，标记留在行里 */
	private final void wrapText(MyGraphics g) {
		ArrayList<String> lines = new ArrayList<String>();
		ArrayList<Byte> styles = new ArrayList<Byte>();
		String newLine = BaseConstants.BaseConfig.NEW_LINE_STR;
		StringBuilder line = new StringBuilder();
		byte style = 0;
		int lineW = 0;
		int i = 0;
		styles.add(style);
		while(i < mText.length()){
			byte kind = getFlag(mText, i, style);
			if(kind != 0){
				String flag = getFlagStr(kind, style);
				line.append(flag);
				// XOR toggles the bit: a start marker opens the span and the matching end marker
				// closes it.
				style ^= kind;
				i += flag.length();
				continue;
			}
			boolean isNewLine = mText.startsWith(newLine, i);
			int w = isNewLine ? 0 : g.getStringWidth(mText.substring(i, i + 1));
			// A line breaks before a character that would overflow the width, but never while the
			// line is still empty. A character wider than mW therefore gets a line of its own
			// instead of leaving an empty line before it.
			if(isNewLine || (lineW > 0 && lineW + w > mW)){
				lines.add(line.toString());
				// The style is recorded at the break, so it holds the spans open at the start of
				// the next line.
				styles.add(style);
				line.setLength(0);
				lineW = 0;
			}
			if(isNewLine){
				i += newLine.length();
			}else{
				line.append(mText.charAt(i++));
				lineW += w;
			}
		}
		// The last line is always added, so empty text still gives one empty line and mLines is
		// never empty.
		lines.add(line.toString());
		mLines = lines.toArray(new String[lines.size()]);
		mLineStyle = new byte[mLines.length];
		for(i = 0; i < mLineStyle.length; i++){
			mLineStyle[i] = styles.get(i);
		}
	}

	/**
	 * 量出（needDraw 时也画出）第 index 行：分段换色，标记不画；(x, y) 为行的左上。
	 * @return 行的宽度
	 */
	private final int drawLine(MyGraphics g, int index, int x, int y, boolean needDraw) {
		String line = mLines[index];
		byte style = mLineStyle[index];
		int w = 0;
		int start = 0;
		int i = 0;
		while(true){
			// The sentinel -1 at the end of the line flushes the final segment and ends the loop.
			byte kind = i < line.length() ? getFlag(line, i, style) : -1;
			if(kind == 0){
				i++;
				continue;
			}
			String part = line.substring(start, i);
			if(needDraw && part.length() > 0){
				int color = (style & STYLE_LIGHT) != 0 ? mLightColor : (style & STYLE_SPECIAL) != 0 ? mSpecialColor : mColor;
				g.drawString(BaseConstants.AlignType.ALIGN_TYPE_LEFT_OR_TOP, BaseConstants.AlignType.ALIGN_TYPE_LEFT_OR_TOP, mAlpha, color, part, x + w, y, mStrokeId);
			}
			w += g.getStringWidth(part);
			if(kind < 0){
				return w;
			}
			i += getFlagStr(kind, style).length();
			style ^= kind;
			start = i;
		}
	}

	@Override
	public final void draw(MyGraphics g, int x, int y) {
		x += mViewArea[0];
		y += mViewArea[1];
		if(!isLive() || isOutScreen(x, y))return;
		String text = Tools.getCtrl().getString(mParent, 0, mStrParam);
		if(text == null)return;
		short preFont = g.getCurrentFontIndex();
		g.setFont(mFont);
		// The text is wrapped again only when it changes.
		if(!text.equals(mText)){
			mText = text;
			wrapText(g);
		}
		int lineH = g.getStringHeight() + mLineSpace;
		// mLineSpace is added back because the last line needs no trailing space. For example, mH
		// 100, string height 20 and space 5 give (100+5)/25 = 4 lines. At least one line is always
		// shown.
		int pageLines = Math.max(1, (mH + mLineSpace) / lineH);
		int pageNum = (mLines.length + pageLines - 1) / pageLines;
		int page = mPageParam == null ? 0 : Tools.getCtrl().getValue(mParent, mPageParam);
		// Clamping keeps any page value within the available pages. pageNum is at least one
		// because mLines always has a line.
		page = Math.max(0, Math.min(page, pageNum - 1));
		for(int i = page * pageLines, dy = y; i < mLines.length && i < (page + 1) * pageLines; i++, dy += lineH){
			// The line is first measured with drawing off. Align 1 centres it in mW and align 2
			// right-aligns it. For example, a 60-wide line in mW 100 with align 1 starts 20 in.
			int lineX = x + mAlignX * (mW - drawLine(g, i, 0, 0, false)) / 2;
			drawLine(g, i, lineX, dy, true);
		}
		g.setFont(preFont);
		drawTestRect(g, x, y);
	}

	@Override
	public final void onDestroy() {
		mText = null;
		mLines = null;
		mLineStyle = null;
		super.onDestroy();
	}
}
