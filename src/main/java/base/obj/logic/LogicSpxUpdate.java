/*
 * Advances the owner's sprite draws each tick, either without limit or until the first sprite has
 * finished its action a set number of times. The play count restarts on each doStart, and reaching
 * the limit fires the end events when there are any.
 */
package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.draw.DrawSpriteX;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * play sprite logic
 */
public class LogicSpxUpdate extends BaseLogic {
    public LogicSpxUpdate(BaseObj parrent, short pageId, short rowId) {
        super(parrent, ClassId.LOGIC_SPX_UPDATE, pageId, rowId);
    }

    private DrawSpriteX[] mSpxList;
    private short mTotalTimes, mCurPlayTimes;

    @Override
    public final void initAction() {
        mSpxList = null;

        AllUseData data = super.getSelfData();
        int startIndex = 0;
        super.setFindId(data.getInt(startIndex++));
        super.initLogicOrder(data.getByte(startIndex++));

        short[] drawId = data.getShortArray(startIndex++);
        initDrawList(drawId);

        mTotalTimes = data.getShort(startIndex++);
        super.initEndEvents(data.getShortArray2(startIndex++));
        super.initOnChangeType(data.getByte(startIndex++));

        mCurPlayTimes = 0;
    }

    @Override
    public final void doStart() {
        super.doStart();
        mCurPlayTimes = 0;
    }

    /**
     * A null id list leaves mSpxList null, and doTypeLogic reads it without a check, so ids must
     * be given before it runs.
     */
    public final void initDrawList(short[] drawList) {
        mSpxList = null;
        if (drawList != null) {
            mSpxList = mParent.getSpxDraw(drawList);
        }
    }

    private final void updateSpx() {
        for (int i = 0; i < mSpxList.length; i++) {
            mSpxList[i].updateSpx();
        }
    }

    @Override
    public final int doTypeLogic() {
        // -128 plays forever. Otherwise each completed action of the first sprite counts as one
        // play; with a limit of 2, the second completion returns doEnd before that tick's update.
        // Once the count reaches the limit without end events, this condition fails and the
        // sprites stop being updated.
        if (mTotalTimes == -128)
        {
            updateSpx();
        } else if (mTotalTimes > mCurPlayTimes) {
            if (mSpxList[0].isActionOver()) {
                mCurPlayTimes++;
                if (mRowId == 44)
                    Tools.println("");
                if (mEndEvents != null && mCurPlayTimes >= mTotalTimes) {
                    return doEnd();
                }
            }
            updateSpx();
        }
        return 0;
    }

    @Override
    public final void onDestroy() {
        if (mSpxList != null) {
            for (int i = 0; i < mSpxList.length; i++) {
                mSpxList[i] = null;
            }
            mSpxList = null;
        }
        super.onDestroy();
    }

}
