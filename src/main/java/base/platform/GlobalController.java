/*
 * Routes every resource, data, save and event request to one of two LocalCtrl instances: one built
 * with file type 0 (the APK side) and one built with BaseConstants.BaseConfig.SD_DIS (the SD card
 * side). Most methods choose between them with Tools.getFileType on the page or id they are given,
 * and the save methods compare the save index with SD_DIS. The getValue and getString families
 * decode short or int key arrays into numbers and strings, taken from registry pages, literals,
 * system readings, global data, sent params or objects related to a BaseObj. Calls must come in
 * order: init sets up both controllers, initAgain creates the sound, the sent params and the side
 * lists, and onDestroy releases everything.
 */
package base.platform;

import base.data.AllUseData;
import base.data.DataSide;
import base.data.ExcelData;
import base.data.ExtendsParam;
import base.data.TxtStroke;
import base.data.save_data.IntArrayGlobalData;
import base.data.save_data.IntGlobalData;
import base.data.save_data.LongGlobalData;
import base.data.save_data.NetworkBaseData;
import base.data.save_data.StringGlobalData;
import base.obj.BaseElement;
import base.obj.BaseObj;
import base.obj.BaseSendParams;
import base.obj.events.BaseEvent;
import base.obj.point.PressControl;
import base.obj.point.PressPointShort;
import base.platform.draw.BaseImage;
import base.platform.draw.SpriteX;
import base.platform.tools.BaseSound;
import base.platform.tools.BaseSystem;
import base.platform.tools.FileUtil;
import base.platform.tools.Tools;

import java.util.ArrayList;

// 游戏统一资源管理器
public class GlobalController {

    /**
     * One DataSide per side index, or null when MAX_SIDE_NUM is below 1. The side index is a
     * BaseObj's base param 4, and initSides fills this array.
     */
    private DataSide[] mGlobalSides = null;
    /**
     * Controller for file type 0. It is created in init and is not null-checked by most routing
     * methods, so init must run before any of them.
     */
    private LocalCtrl mApkCtrl = null;
    /**
     * Controller for ids whose file type is not 0. It stays null when its init returns false; only
     * the methods that test it for null skip it in that case.
     */
    private LocalCtrl mSDCardCtrl = null;
    /**
     * Created in initAgain, so getSound returns null before that call.
     */
    private BaseSound mSound;
    /**
     * Created in initAgain. initSDCardCtrl uses its being non-null as the sign that initAgain has
     * already run.
     */
    private BaseSendParams mSendParams;

    /**
     * Builds the APK controller first, then makes sure the SD config path exists, and then builds
     * the SD controller. initAgain is expected to follow once the drawing surface exists.
     */
    public final void init() {

        // 初始化总的游戏配置信息和对应的文件控制器
        mApkCtrl = new LocalCtrl((short) 0);
        mApkCtrl.init();

        // Runs before initSDCardCtrl so that the SD config location has been created by the time
        // the SD controller initialises.
        FileUtil.createAbsSDFile(BaseConstants.BaseConfig.SD_CONFIG_PATH);
        initSDCardCtrl();

    }

    /**
     * Can be called again at any time to reload the SD side. The old SD controller is destroyed
     * before the new one is built, so two SD controllers never live at once.
     */
    public final void initSDCardCtrl() {

        if (mSDCardCtrl != null) {
            mSDCardCtrl.onDestroy();
            mSDCardCtrl = null;
        }

        mSDCardCtrl = new LocalCtrl(BaseConstants.BaseConfig.SD_DIS);
        // A failed init leaves mSDCardCtrl null. SD-routed calls then have no controller, while
        // the null-checked bulk methods (clearExcelData, doSave(), doLoad and the like) simply
        // skip the SD side.
        if (!mSDCardCtrl.init()) {
            mSDCardCtrl.onDestroy();
            mSDCardCtrl = null;
        } else if (mSendParams != null) {
            // A reload after start (EventSystem TYPE_RELOAD_SD_CTRL) also loads the SD saves and
            // global data, which initAgain does at start.
            mSDCardCtrl.initAfterSurfaceCreated();
        }
    }

    // 设定首个场景
    public final void doSDCtrlFirstEvent(BaseObj obj) {
        // The SD config's entrance views form a flat list of (page, id) pairs. For example, {3, 0,
        // 3, 5} runs event (3,0) and then event (3,5) on obj, in that order. Each event is fetched
        // through getEvents, so a negative page resolves through obj's out events. mSDCardCtrl
        // must not be null here.
        short[] sdEntranceViews = mSDCardCtrl.getConfig().getEntranceView();
        for (int i = 0; i < sdEntranceViews.length; i += 2) {
            getEvents(obj, sdEntranceViews[i], sdEntranceViews[i + 1]).doEvent(obj);
        }
    }

    public final BaseGameConfig getApkConfig() {
        return mApkCtrl.getConfig();
    }

    /**
     * Tools.getFileType(page) == 0 selects the APK controller; any other result goes to the SD
     * controller. Most single-item getters below use this same split.
     */
    public final ExcelData getMainRegistryData(int page) {
        return Tools.getFileType(page) == 0 ? mApkCtrl.getMainRegistryData(page) : mSDCardCtrl.getMainRegistryData(page);
    }

    /**
     * Passes the same excelCache flag to both controllers. The SD side is skipped when it failed
     * to load.
     */
    public final void clearExcelData(boolean excelCache) {
        mApkCtrl.clearExcelData(excelCache);
        if (mSDCardCtrl != null) {
            mSDCardCtrl.clearExcelData(excelCache);
        }
    }

    public final BaseImage createImage(short id) {
        return Tools.getFileType(id) == 0 ? mApkCtrl.createImage(id) : mSDCardCtrl.createImage(id);
    }

    public final SpriteX createSpx(short id) {
        return Tools.getFileType(id) == 0 ? mApkCtrl.createSpx(id) : mSDCardCtrl.createSpx(id);
    }

    /**
     * Routing uses the id stored on the image itself, so the image is released by the same
     * controller that createImage used for that id.
     */
    public final void removeNormalImage(BaseImage baseImage) {
        short id = baseImage.getId();
        if (Tools.getFileType(id) == 0) {
            mApkCtrl.removeNormalImage(baseImage);
        } else {
            mSDCardCtrl.removeNormalImage(baseImage);
        }
    }

    /**
     * Mirrors removeNormalImage and routes by the sprite's own id, matching createSpx.
     */
    public final void removeSpx(SpriteX spx) {
        short id = spx.getId();
        if (Tools.getFileType(id) == 0) {
            mApkCtrl.removeSpriteX(spx);
        } else {
            mSDCardCtrl.removeSpriteX(spx);
        }
    }

    public final String getTotalString(int stringId) {
        return Tools.getFileType(stringId) == 0 ?
                mApkCtrl.getTotalString(stringId) :
                mSDCardCtrl.getTotalString(stringId);
    }

    // 刷新整个游戏配置
    public final void initAgain() {
        // The sound object and the send params are created here, not in init, and mSendParams
        // being non-null later changes how initSDCardCtrl behaves. Both controllers then get their
        // surface-dependent setup, and the side lists are rebuilt empty, which drops any objects
        // previously registered to sides.
        mSound = new BaseSound(Tools.getActivity());
        mSendParams = new BaseSendParams();
        mApkCtrl.initAfterSurfaceCreated();
        if (mSDCardCtrl != null) {
            mSDCardCtrl.initAfterSurfaceCreated();
        }
        initSides();
    }

    // 只管游戏内的对象
    private final void initSides() {

        // A MAX_SIDE_NUM of 0 or less disables sides. In that case only getSideObjList and
        // removeAllSideObjs cope with the null array.
        int sideNum = BaseConstants.BaseConfig.MAX_SIDE_NUM;
        if (sideNum < 1) {
            mGlobalSides = null;
            return;
        }

        mGlobalSides = new DataSide[sideNum];
        for (int i = 0; i < mGlobalSides.length; i++) {
            mGlobalSides[i] = new DataSide();
        }
    }

    // 存档
    public final void doSave(int saveIndex) {

        // Save slots split at SD_DIS: indexes below it belong to the APK controller and the rest
        // to the SD controller. This compares against SD_DIS itself, unlike the getFileType split
        // used elsewhere.
        if (saveIndex < BaseConstants.BaseConfig.SD_DIS) {
            mApkCtrl.doSave(saveIndex);
        } else {
            mSDCardCtrl.doSave(saveIndex);
        }
    }

    public final void doSave(short[] saves, int index) {
        // The whole save list is routed by its first entry alone, so every entry in saves is
        // expected to belong to the same side as saves[0].
        if (saves[0] < BaseConstants.BaseConfig.SD_DIS) {
            mApkCtrl.doSave(saves, index);
        } else {
            mSDCardCtrl.doSave(saves, index);
        }
    }


    public final void doSave(int saveType, int saveIndex) {
        if (saveIndex < BaseConstants.BaseConfig.SD_DIS) {
            mApkCtrl.doSave(saveType, saveIndex);
        } else {
            mSDCardCtrl.doSave(saveType, saveIndex);
        }
    }

    /**
     * Saves both sides in turn, APK first. The SD side is skipped when it is absent.
     */
    public final void doSave() {
        mApkCtrl.doSave();
        if (mSDCardCtrl != null)
            mSDCardCtrl.doSave();
    }

    /**
     * Loads the APK side and then the SD side when it is present, in the same order as doSave().
     */
    public final void doLoad() {
        mApkCtrl.doLoad();
        if (mSDCardCtrl != null)
            mSDCardCtrl.doLoad();
    }

    public final void addObjToSide(BaseObj cur) {

        // Base param 4 is the object's side index. A negative value means the object belongs to no
        // side and is ignored. A non-negative value must be below the length of mGlobalSides.
        int index = cur.getBaseParam(4);
        if (index >= 0) {
            mGlobalSides[index].addObj(cur);
        }
    }

    public final ArrayList<BaseObj> getSideObjList(int sideId) {
        // Returns null when sides are disabled. Otherwise sideId must be a valid index into
        // mGlobalSides.
        if (mGlobalSides == null) {
            return null;
        }
        return mGlobalSides[sideId].getObjList();
    }

    public final void removeObjSide(BaseObj obj) {
        // Uses the same base param 4 as addObjToSide, so an object should keep that value
        // unchanged between being added and being removed.
        int index = obj.getBaseParam(4);
        if (index >= 0) {
            mGlobalSides[index].remove(obj);
        }
    }

    /**
     * Empties every side list but keeps the DataSide objects, so objects can be added again
     * without calling initSides.
     */
    public final void removeAllSideObjs() {
        if (mGlobalSides != null)
            for (int i = 0; i < mGlobalSides.length; i++)
                mGlobalSides[i].removeAllList();
    }

    public final BaseSound getSound() {
        return mSound;
    }

    /**
     * Network data ids from SD_DIS on go to the SD controller, as for the other data.
     */
    public final NetworkBaseData getNetBaseData(int id) {
        return Tools.getFileType(id) == 0 ? mApkCtrl.getNetBaseData(id) : mSDCardCtrl.getNetBaseData(id);
    }

    public final NetworkBaseData[] getNetBaseDataArray(int networkId) {
        return Tools.getFileType(networkId) == 0 ? mApkCtrl.getNetBaseDataArray(networkId) : mSDCardCtrl.getNetBaseDataArray(networkId);
    }

    /**
     * Picks the target controller by file type and then calls the same setter on it, matching the
     * routing of getNetBaseDataArray.
     */
    public final void setNetBaseDataArray(int networkId, NetworkBaseData[] data) {
        (Tools.getFileType(networkId) == 0 ? mApkCtrl : mSDCardCtrl).setNetBaseDataArray(networkId, data);
    }

    public final ExtendsParam getExtendsData(BaseObj obj, short pageId, short rowId) {
        // Extends params always come from the APK controller, whatever the page's file type.
        return mApkCtrl.getExtendsParam(obj, pageId, rowId);
    }

    public final ExtendsParam getExtendsData(BaseObj obj, short[] params) {
        // params holds {pageId, rowId}. A null array gives null instead of a lookup.
        return params == null ? null : mApkCtrl.getExtendsParam(obj, params[0], params[1]);
    }

    // 测量字符串使用
    public final TxtStroke getStroke(int strokeId) {
        // A negative stroke id means no stroke and returns null before any routing takes place.
        if (strokeId < 0) {
            return null;
        }
        return Tools.getFileType(strokeId) == 0 ? mApkCtrl.getStroke(strokeId) : mSDCardCtrl.getStroke(strokeId);
    }

    public final BaseElement getElementFromRegistry(BaseObj obj, short[] indexs) {
        // indexs holds {page, element}. A null array returns null.
        return indexs == null ? null : getElementFromRegistry(obj, indexs[0], indexs[1]);
    }

    // 通用的多维参数获取
    public final int getValue(BaseObj obj, short[] keys) {
        // Decodes from index 0, so the selector must be keys[0].
        return getValue(obj, 0, keys);
    }

    /**
     * The selector at keys[dataStart] picks the source: 0 or above is a page whose row sits at +1,
     * -1 is the literal at +1, -2 system value, -3 global int, -4 global int array element, -6
     * external param, -7 base param and -8 extends int of a related object. -5, anything below
     * -8 and a find id with no object give -128.
     */
    public final int getValue(BaseObj obj, int dataStart, short[] keys) {

        // NONE is what comes back when no branch produces a value, for example an unknown relation
        // code or a find-id lookup that finds no object.
        int out = BaseConstants.NONE;

        // A non-negative selector is a registry page; the row is read from the next slot and the
        // controller computes the value for obj. The chain of selector tests then runs in order.
        // The DIRECT_VALUE test uses >=, and it comes after the >= 0 test, so it matches every
        // negative selector from DIRECT_VALUE up to -1. For example, {DIRECT_VALUE, 7} returns 7.
        if (keys[dataStart] >= 0)// 默认直接读取数据
            out = Tools.getFileType(keys[dataStart]) == 0 ?
                    mApkCtrl.getCaculateValue(keys[dataStart], keys[dataStart + 1], obj) :
                    mSDCardCtrl.getCaculateValue(keys[dataStart], keys[dataStart + 1], obj);
        else if (keys[dataStart] >= BaseConstants.ParamType.DIRECT_VALUE)// 直接赋值
            return keys[dataStart + 1];
        else if (keys[dataStart] == BaseConstants.ParamType.SYSTEM_VALUE)// 系统参数
            return getSystemValue(obj, dataStart + 1, keys);
        else if (keys[dataStart] == BaseConstants.ParamType.GLOBAL_INT_PARAM)// 全局数据
            return getGlobalIntData(keys[dataStart + 1]).getInt();
        else if (keys[dataStart] == BaseConstants.ParamType.GLOBAL_INT_ARRAY_PARAM)// 全局数据
            return getGlobalIntArrayData(keys[dataStart + 1]).getInt(keys[dataStart + 2]);
        else if (keys[dataStart] == BaseConstants.ParamType.OUTSIDE_VALUE)// 外参
            return getOutValue(obj, keys[dataStart + 1]);
        else if (keys[dataStart] == BaseConstants.ParamType.OBJ_PARAM) {
            // 0:自身 1:父对象 2:子对象 3:来源 4:依赖 5:目标 6:碰撞 7:按id查找
            switch (keys[dataStart + 1]) {
                // The relation code sits at +1. SELF, PARENT_OBJ, RESOURCE_OBJ and COLLIDE_OBJ
                // pass +2 to getBaseParam, so the object's own key reading starts there. Relations
                // that need an index (child, depend, target) use +2 for that index and start the
                // param at +3.
                case BaseConstants.RelationObj.SELF:
                    return obj.getBaseParam(dataStart + 2, keys);
                case BaseConstants.RelationObj.PARENT_OBJ:
                    return obj.getParrent().getBaseParam(dataStart + 2, keys);
                case BaseConstants.RelationObj.CHILD_OBJ:
                    // Example: {OBJ_PARAM, CHILD_OBJ, 2, ...} takes child 2 of obj and lets it
                    // read its base param from index dataStart+3 of the same keys array.
                    return obj.getChild(keys[dataStart + 2]).getBaseParam(dataStart + 3, keys);
                case BaseConstants.RelationObj.RESOURCE_OBJ:
                    return obj.getResourceObj().getBaseParam(dataStart + 2, keys);
                case BaseConstants.RelationObj.DEPAND_OBJ:
                    return obj.getDepandObj(keys[dataStart + 2]).getBaseParam(dataStart + 3, keys);
                case BaseConstants.RelationObj.TARGET_OBJ:
                    return obj.getTargetObj(keys[dataStart + 2]).getBaseParam(dataStart + 3, keys);
                case BaseConstants.RelationObj.COLLIDE_OBJ:
                    return obj.getCollideObj().getBaseParam(dataStart + 2, keys);
                case BaseConstants.RelationObj.FIND_ID_OBJ:
                    // The find-id lookup reads its own two slots starting at +2, so the base param
                    // reading starts at +4. A null result breaks out of the switch and returns
                    // NONE.
                    BaseObj dest = Tools.getSurfaceView().getObjByFindId(obj, dataStart + 2, keys);
                    if (dest != null)
                        return dest.getBaseParam(dataStart + 4, keys);
                    break;
                default:
                    break;
            }
        } else if (keys[dataStart] == BaseConstants.ParamType.OBJ_EXTENDS_PARAM) {
            // Same relation layout as the OBJ_PARAM branch, but each branch returns a single
            // extends int whose index is in the slot right after the relation data.
            switch (keys[dataStart + 1]) {
                case BaseConstants.RelationObj.SELF:
                    return obj.getExtendsInt(keys[dataStart + 2]);
                case BaseConstants.RelationObj.PARENT_OBJ:
                    return obj.getParrent().getExtendsInt(keys[dataStart + 2]);
                case BaseConstants.RelationObj.CHILD_OBJ:
                    return obj.getChild(keys[dataStart + 2]).getExtendsInt(keys[dataStart + 3]);
                case BaseConstants.RelationObj.RESOURCE_OBJ:
                    return obj.getResourceObj().getExtendsInt(keys[dataStart + 2]);
                case BaseConstants.RelationObj.DEPAND_OBJ:
                    return obj.getDepandObj(keys[dataStart + 2]).getExtendsInt(keys[dataStart + 3]);
                case BaseConstants.RelationObj.TARGET_OBJ:
                    return obj.getTargetObj(keys[dataStart + 2]).getExtendsInt(keys[dataStart + 3]);
                case BaseConstants.RelationObj.COLLIDE_OBJ:
                    return obj.getCollideObj().getExtendsInt(keys[dataStart + 2]);
                // As with OBJ_PARAM, the find id takes two slots, so the extends index is read
                // from +4.
                case BaseConstants.RelationObj.FIND_ID_OBJ:
                    BaseObj dest = Tools.getSurfaceView().getObjByFindId(obj, dataStart + 2, keys);
                    if (dest != null)
                        return dest.getExtendsInt(keys[dataStart + 4]);
                    break;
                default:
                    break;
            }
        } else
            return BaseConstants.NONE;
        // Reached only from the page branch, or from an object branch that broke out of its
        // switch.
        return out;
    }


    /**
     * int[] twin of getValue(obj, short[]), also decoding from index 0.
     */
    public final int getValue(BaseObj obj, int[] keys) {
        return getValue(obj, 0, keys);
    }

    /**
     * Same key layout as the short[] version. Every branch assigns out instead of returning, so
     * -5, values below -8, unknown relations and a find id with no object all end as -128.
     */
    public final int getValue(BaseObj obj, int dataStart, final int[] keys) {

        // Unlike the short[] version, every branch assigns out and falls through to the single
        // return at the end. Selectors that match no branch keep NONE.
        int out = BaseConstants.NONE;

        // The branch order and the slot offsets match the short[] version exactly. Only the
        // element type of keys and the end-of-method return differ.
        if (keys[dataStart] >= 0)// 默认直接读取数据
            out = Tools.getFileType(keys[dataStart]) == 0 ?
                    mApkCtrl.getCaculateValue(keys[dataStart], keys[dataStart + 1], obj) :
                    mSDCardCtrl.getCaculateValue(keys[dataStart], keys[dataStart + 1], obj);
        else if (keys[dataStart] >= BaseConstants.ParamType.DIRECT_VALUE)// 直接赋值
            out = keys[dataStart + 1];
        else if (keys[dataStart] == BaseConstants.ParamType.SYSTEM_VALUE)// 系统参数
            out = getSystemValue(obj, dataStart + 1, keys);
        else if (keys[dataStart] == BaseConstants.ParamType.GLOBAL_INT_PARAM)// 全局数据
            out = getGlobalIntData(keys[dataStart + 1]).getInt();
        else if (keys[dataStart] == BaseConstants.ParamType.GLOBAL_INT_ARRAY_PARAM)// 全局数据
            out = getGlobalIntArrayData(keys[dataStart + 1]).getInt(keys[dataStart + 2]);
        else if (keys[dataStart] == BaseConstants.ParamType.OUTSIDE_VALUE)// 外参
            out = getOutValue(obj, keys[dataStart + 1]);
        else if (keys[dataStart] == BaseConstants.ParamType.OBJ_PARAM) {
            // 0:自身 1:父对象 2:子对象 3:来源 4:依赖 5:目标 6:碰撞 7:按id查找
            switch (keys[dataStart + 1]) {
                case BaseConstants.RelationObj.SELF:
                    out = obj.getBaseParam(dataStart + 2, keys);
                    break;

                case BaseConstants.RelationObj.PARENT_OBJ:
                    out = obj.getParrent().getBaseParam(dataStart + 2, keys);
                    break;

                case BaseConstants.RelationObj.CHILD_OBJ:
                    out = obj.getChild(keys[dataStart + 2]).getBaseParam(dataStart + 3, keys);
                    break;

                case BaseConstants.RelationObj.RESOURCE_OBJ:
                    out = obj.getResourceObj().getBaseParam(dataStart + 2, keys);
                    break;

                case BaseConstants.RelationObj.DEPAND_OBJ:
                    out = obj.getDepandObj(keys[dataStart + 2]).getBaseParam(dataStart + 3, keys);
                    break;

                case BaseConstants.RelationObj.TARGET_OBJ:
                    out = obj.getTargetObj(keys[dataStart + 2]).getBaseParam(dataStart + 3, keys);
                    break;

                case BaseConstants.RelationObj.COLLIDE_OBJ:
                    out = obj.getCollideObj().getBaseParam(dataStart + 2, keys);
                    break;

                case BaseConstants.RelationObj.FIND_ID_OBJ:
                    // A missing object leaves out at NONE, silently in this OBJ_PARAM branch.
                    BaseObj dest = Tools.getSurfaceView().getObjByFindId(obj, dataStart + 2, keys);
                    if (dest != null)
                        out = dest.getBaseParam(dataStart + 4, keys);
                    break;

                default:
                    break;
            }
        } else if (keys[dataStart] == BaseConstants.ParamType.OBJ_EXTENDS_PARAM) {
            switch (keys[dataStart + 1]) {
                case BaseConstants.RelationObj.SELF:
                    out = obj.getExtendsInt(keys[dataStart + 2]);
                    break;

                case BaseConstants.RelationObj.PARENT_OBJ:
                    out = obj.getParrent().getExtendsInt(keys[dataStart + 2]);
                    break;

                case BaseConstants.RelationObj.CHILD_OBJ:
                    out = obj.getChild(keys[dataStart + 2]).getExtendsInt(keys[dataStart + 3]);
                    break;

                case BaseConstants.RelationObj.RESOURCE_OBJ:
                    out = obj.getResourceObj().getExtendsInt(keys[dataStart + 2]);
                    break;

                case BaseConstants.RelationObj.DEPAND_OBJ:
                    out = obj.getDepandObj(keys[dataStart + 2]).getExtendsInt(keys[dataStart + 3]);
                    break;

                case BaseConstants.RelationObj.TARGET_OBJ:
                    out = obj.getTargetObj(keys[dataStart + 2]).getExtendsInt(keys[dataStart + 3]);
                    break;

                case BaseConstants.RelationObj.COLLIDE_OBJ:
                    out = obj.getCollideObj().getExtendsInt(keys[dataStart + 2]);
                    break;

                case BaseConstants.RelationObj.FIND_ID_OBJ:
                    // Same find-id layout as above, with the extends index at +4.
                    BaseObj dest = Tools.getSurfaceView().getObjByFindId(obj, dataStart + 2, keys);
                    if (dest == null) {
                        // Only this extends branch logs a failed find-id lookup, with dataStart
                        // included; the result is still NONE.
                        Tools.println("getValue.dest == null! " + dataStart);
                    } else {
                        out = dest.getExtendsInt(keys[dataStart + 4]);
                    }
                    break;

                default:
                    break;
            }
        }
        return out;
    }

    public final BaseSendParams getSendParams() {
        return mSendParams;
    }

    /**
     * Only global save strings and the object's own extends strings can be written. Any other
     * selector is ignored without error. For the global case, args[dataStart + 1] is the global
     * string id, and for the extends case it is the extends index.
     */
    public final void setString(BaseObj obj, int dataStart, int[] args, String str) {
        switch (args[dataStart]) {
            case BaseConstants.ParamType.GLOBAL_SAVE_STRING:// 全局字符串
                // Goes through Tools.getCtrl() instead of this instance, so it reaches whichever
                // GlobalController that accessor returns.
                Tools.getCtrl().getGlobalStringData(args[dataStart + 1]).setString(str);
                break;

            case BaseConstants.ParamType.SELF_EXTENDS_STRING:// 对象扩展字符串
                obj.setExtendsString(args[dataStart + 1], str);
                break;

            default:
                break;
        }
    }

    /**
     * A null args array returns null. The first slot is either a string source code or a relation
     * code. Java rejects duplicate case labels, so the two ParamType codes used here must differ
     * from every RelationObj code.
     */
    public final String getString(BaseObj obj, int dataStart, int[] args) {
        String out = null;

        if (args == null) {
            return out;
        }
        BaseObj dest = obj;
        // 扩展字符串所在下标在 args 中的位置
        int extendsCols = dataStart + 1;
        // Any code not listed, SELF included, keeps dest as obj itself and reads the extends index
        // from dataStart+1. For example, {CHILD_OBJ, 3, 5} takes child 3 and reads its extends
        // string 5.
        switch (args[dataStart]) {
            case BaseConstants.ParamType.GLOBAL_RESOURCE_STRING:// 总字符串表
                return Tools.getCtrl().getTotalString(args[dataStart + 1]);

            case BaseConstants.ParamType.GLOBAL_SAVE_STRING:// 全局字符串
                return Tools.getCtrl().getGlobalStringData(args[dataStart + 1]).getString();

            // Relations without an index leave extendsCols at dataStart+1.
            case BaseConstants.RelationObj.PARENT_OBJ:
                dest = dest.getParrent();
                break;

            // Indexed relations use dataStart+1 for the object index, so the extends index moves
            // one slot on, to dataStart+2.
            case BaseConstants.RelationObj.CHILD_OBJ:
                dest = dest.getChild(args[dataStart + 1]);
                extendsCols++;
                break;

            case BaseConstants.RelationObj.RESOURCE_OBJ:
                dest = dest.getResourceObj();
                break;

            case BaseConstants.RelationObj.DEPAND_OBJ:
                dest = dest.getDepandObj(args[dataStart + 1]);
                extendsCols++;
                break;

            case BaseConstants.RelationObj.TARGET_OBJ:
                dest = dest.getTargetObj(args[dataStart + 1]);
                extendsCols++;
                break;

            case BaseConstants.RelationObj.COLLIDE_OBJ:
                dest = dest.getCollideObj();
                break;

            case BaseConstants.RelationObj.FIND_ID_OBJ:
                // The find id takes two slots starting at dataStart+1, so the extends index sits
                // at dataStart+3.
                dest = Tools.getSurfaceView().getObjByFindId(obj, dataStart + 1, args);
                extendsCols += 2;
                break;

            default:
                break;
        }
        // A relation or lookup that produces no object gives null rather than an exception.
        if (dest != null) {
            out = dest.getExtendsString(args[extendsCols]);
        }

        return out;
    }

    /**
     * Only index 0 is checked, so this matches getString and setString calls that start at
     * dataStart 0.
     */
    public final boolean isStringValue(int[] params) {
        return params[0] == BaseConstants.ParamType.SELF_EXTENDS_STRING;
    }

    // 需要系统参数
    private final int getSystemValue(BaseObj obj, int dataStart, short[] keys) {

        // Starts at 0 rather than NONE, so an unknown system type or sub-code gives 0.
        int out = 0;

        // keys[dataStart] is the system value type, and its sub-codes follow from dataStart+1.
        // FRAME_TIME and MEMORY take one sub-code, 0 or 1, and SCREEN_PIX takes two.
        switch (keys[dataStart]) {

            case BaseConstants.SystemParamType.POINTER:// 触屏坐标
                out = getSystemPointerValue(obj, keys[dataStart + 1], keys[dataStart + 2], keys[dataStart + 3]);
                break;

            case BaseConstants.SystemParamType.FRAME_TIME:// 时间
                out = keys[dataStart + 1] == 0 ?
                        Tools.getSurfaceView().getFrameTime() :
                        keys[dataStart + 1] == 1 ?
                                Tools.getSurfaceView().getSpendTime() :
                                out;
                break;

            case BaseConstants.SystemParamType.CURRENT_SYSTEM_TIME:// 当前时间
                out = BaseSystem.getCurrentTimeSecond();
                break;

            case BaseConstants.SystemParamType.MEMORY:// 内存
                out = keys[dataStart + 1] == 0 ?
                        BaseSystem.getUseMemory() :
                        keys[dataStart + 1] == 1 ?
                                BaseSystem.getTotalMemory() :
                                out;
                break;

            case BaseConstants.SystemParamType.SCREEN_PIX:// 屏幕信息 0:当前 1:有效 2:基准, 0:宽 1:高
                // The first sub-code picks current (0), effective (1) or base configured size (2);
                // the second picks width (0) or height (1). For example, {SCREEN_PIX, 1, 1} gives
                // Tools.getEffectScreenH(), and {SCREEN_PIX, 2, 0} gives SCREEN_W. Any other pair
                // gives 0.
                out = keys[dataStart + 1] == 0 ?
                        (keys[dataStart + 2] == 0 ?
                                Tools.getScreenW() :
                                keys[dataStart + 2] == 1 ?
                                        Tools.getScreenH() :
                                        out) :
                        keys[dataStart + 1] == 1 ?
                                (keys[dataStart + 2] == 0 ?
                                        Tools.getEffectScreenW() :
                                        keys[dataStart + 2] == 1 ?
                                                Tools.getEffectScreenH() :
                                                out) :
                                keys[dataStart + 1] == 2 ?
                                        (keys[dataStart + 2] == 0 ?
                                                BaseConstants.BaseConfig.SCREEN_W :
                                                keys[dataStart + 2] == 1 ?
                                                        BaseConstants.BaseConfig.SCREEN_H :
                                                        out) :
                                        out;

                break;

            default:
                break;
        }
        return out;

    }


    // 需要系统参数
    private final int getSystemValue(BaseObj obj, int dataStart, int[] keys) {

        // int[] twin of the short[] getSystemValue, with identical codes and the same fallback to
        // 0.
        int out = 0;

        switch (keys[dataStart]) {

            case BaseConstants.SystemParamType.POINTER:// 触屏坐标

                out = getSystemPointerValue(obj, keys[dataStart + 1], keys[dataStart + 2], keys[dataStart + 3]);
                break;

            case BaseConstants.SystemParamType.FRAME_TIME:// 时间

                out = keys[dataStart + 1] == 0 ?
                        Tools.getSurfaceView().getFrameTime() :
                        keys[dataStart + 1] == 1 ?
                                Tools.getSurfaceView().getSpendTime() :
                                out;
                break;

            case BaseConstants.SystemParamType.CURRENT_SYSTEM_TIME:// 当前时间
                out = BaseSystem.getCurrentTimeSecond();
                break;

            case BaseConstants.SystemParamType.MEMORY:// 内存
                out = keys[dataStart + 1] == 0 ?
                        BaseSystem.getUseMemory() :
                        keys[dataStart + 1] == 1 ?
                                BaseSystem.getTotalMemory() :
                                out;
                break;

            case BaseConstants.SystemParamType.SCREEN_PIX:// 屏幕信息 0:当前 1:有效 2:基准, 0:宽 1:高
                out = keys[dataStart + 1] == 0 ?
                        (keys[dataStart + 2] == 0 ?
                                Tools.getScreenW() :
                                keys[dataStart + 2] == 1 ?
                                        Tools.getScreenH() :
                                        out) :
                        keys[dataStart + 1] == 1 ?
                                (keys[dataStart + 2] == 0 ?
                                        Tools.getEffectScreenW() :
                                        keys[dataStart + 2] == 1 ?
                                                Tools.getEffectScreenH() :
                                                out) :
                                keys[dataStart + 1] == 2 ?
                                        (keys[dataStart + 2] == 0 ?
                                                BaseConstants.BaseConfig.SCREEN_W :
                                                keys[dataStart + 2] == 1 ?
                                                        BaseConstants.BaseConfig.SCREEN_H :
                                                        out) :
                                        out;

                break;

            default:
                break;
        }
        return out;

    }

    // 获取当前对象相对坐标&真实坐标
    private static final int getSystemPointerValue(BaseObj obj, int pointerId, int pointState, int valueId) {

        BaseSystem.getCurrentTime();
        int out = 0;
        // pointerId selects which press controller is read for obj. The next two codes are the
        // press state and the value wanted.
        PressControl control = Tools.getSurfaceView().getPressCtrl(obj, pointerId);
        // Stays null for a pointState that is not down, up or drag.
        PressPointShort point = null;

        // 0:按下 1:抬起 2:拖动
        switch (pointState) {
            case BaseConstants.PointerAbout.POINT_TYPE_DOWN:
                point = control.getPointDown();
                break;

            case BaseConstants.PointerAbout.POINT_TYPE_UP:
                point = control.getPointUp();
                break;

            case BaseConstants.PointerAbout.POINT_TYPE_DRAG:
                point = control.getPointDrag();
                break;

            default:
                break;
        }

        // X and Y are the chosen point's raw coordinates. The distance codes subtract a reference
        // point taken from the same press controller.
        switch (valueId) {
            case BaseConstants.SystemParamType.POINTER_X:
                out = point.getX();
                break;

            case BaseConstants.SystemParamType.POINTER_Y:
                out = point.getY();
                break;

            case BaseConstants.SystemParamType.POINTER_FIRST_DIS_X:
                // The offset from the drag start point is shifted by the object's first drag
                // position. For example, point x 120, start x 100 and getDragFirstX 30 give 50.
                out = point.getX() - control.getStartDragPoint().getX();

                out += obj.getDragFirstX();
                break;

            case BaseConstants.SystemParamType.POINTER_FIRST_DIS_Y:
                out = point.getY() - control.getStartDragPoint().getY();

                out += obj.getDragFirstY();
                break;

            case BaseConstants.SystemParamType.POINTER_LAST_DIS_X:
                // The difference from the previous move point gives the per-move delta. No object
                // offset is added here.
                out = point.getX() - control.getLastMove().getX();
                break;

            case BaseConstants.SystemParamType.POINTER_LAST_DIS_Y:
                out = point.getY() - control.getLastMove().getY();
                break;

            default:
                break;
        }

        return out;
    }

    // 获取外参
    private int getOutValue(BaseObj obj, int cross) {
        // Reads the int at index cross from the shared send params. obj is not used, and
        // mSendParams exists only after initAgain.
        return mSendParams.getIntParam(cross);
    }

    // 留给外部使用的接口
    public final IntGlobalData getGlobalIntData(int id) {
        // Global int, string, int array and long data all share the file-type split, so a global
        // id's file type decides which controller's saved values it touches.
        return Tools.getFileType(id) == 0 ? mApkCtrl.getGlobalIntData(id) : mSDCardCtrl.getGlobalIntData(id);
    }

    public final StringGlobalData getGlobalStringData(int id) {
        return Tools.getFileType(id) == 0 ? mApkCtrl.getGlobalStringData(id) : mSDCardCtrl.getGlobalStringData(id);
    }

    public final IntArrayGlobalData getGlobalIntArrayData(int id) {
        return Tools.getFileType(id) == 0 ? mApkCtrl.getGlobalIntArrayData(id) : mSDCardCtrl.getGlobalIntArrayData(id);
    }

    public final LongGlobalData getGlobalLongData(int id) {
        return Tools.getFileType(id) == 0 ? mApkCtrl.getGlobalLongData(id) : mSDCardCtrl.getGlobalLongData(id);
    }

    public final BaseObj getObj(BaseObj parrentObj, short page, short id) {
        return Tools.getFileType(page) == 0 ? mApkCtrl.getObj(parrentObj, page, id) : mSDCardCtrl.getObj(parrentObj, page, id);
    }

    /**
     * Same as the three-argument getObj, with rightNow passed through to the chosen controller.
     */
    public final BaseObj getObj(BaseObj parrentObj, boolean rightNow, short page, short id) {
        return Tools.getFileType(page) == 0 ? mApkCtrl.getObj(parrentObj, rightNow, page, id) : mSDCardCtrl.getObj(parrentObj, rightNow, page, id);
    }

    public final BaseObj getObj(BaseObj parrentObj, short[] object) {
        // object holds {page, id}. A null array returns null without a lookup.
        return object == null ? null : getObj(parrentObj, object[0], object[1]);
    }

    public final BaseObj createObj(BaseObj parrent, short[] object) {
        // Unlike getObj, a null array is not handled here; both slots are read directly.
        return createObj(parrent, object[0], object[1]);
    }

    public final BaseObj getObj(BaseObj parrentObj, boolean rightNow, short[] object) {
        return object == null ? null : getObj(parrentObj, rightNow, object[0], object[1]);
    }

    public final BaseObj createObj(BaseObj parrent, short page, short id) {
        // Builds a new BaseObj directly, without going through either controller, whatever the
        // page's file type.
        return new BaseObj(parrent, page, id);
    }

    public final BaseEvent[] getEvents(BaseObj obj, short[][] ids) {
        BaseEvent[] results;

        // A null outer array gives null. A null row gives a null event in the same position, so
        // the result keeps the input's length and order.
        if (ids == null) {
            return null;
        } else {
            results = new BaseEvent[ids.length];
            for (int i = 0; i < results.length; i++) {
                if (ids[i] == null) {
                    results[i] = null;
                } else {
                    // Each row here holds exactly one pair, {page, id}, unlike getArray2Events
                    // where each row is a flat list of pairs.
                    results[i] = getEvents(obj, ids[i][0], ids[i][1]);
                }
            }
        }
        return results;
    }

    public final BaseEvent[][] getArray2Events(short[][] parrentEventIds) {
        return getArray2Events(null, parrentEventIds);
    }

    public final BaseEvent[][] getArray2Events(BaseObj obj, short[][] parrentEventIds) {
        BaseEvent[][] results;
        if (parrentEventIds == null) {
            return null;
        }
        results = new BaseEvent[parrentEventIds.length][];
        for (int i = 0; i < results.length; i++) {
            if (parrentEventIds[i] == null) {
                results[i] = null;
            } else {
                // Each row is a flat list of (page, id) pairs, so it yields half as many events.
                // For example, {4, 1, 4, 2} gives events (4,1) and (4,2).
                results[i] = new BaseEvent[parrentEventIds[i].length >> 1];
                for (int j = 0; j < parrentEventIds[i].length; j += 2) {
                    results[i][j >> 1] = getEvents(obj, parrentEventIds[i][j], parrentEventIds[i][j + 1]);
                }
            }
        }
        return results;
    }

    public final BaseEvent getEvents(short page, short id) {
        return getEvents(null, page, id);
    }

    public final BaseEvent getEvents(BaseObj obj, short page, short id) {
        // A non-negative page is a registry page routed by file type. A negative page means the
        // event belongs to obj, and id is looked up among its out events.
        if (page >= 0) {
            return Tools.getFileType(page) == 0 ? mApkCtrl.getEvents(page, id) : mSDCardCtrl.getEvents(page, id);
        } else {
            // With no object, as in the getEvents overloads that pass null, a negative page gives
            // null.
            return obj == null ? null : obj.getOutEvent(id);
        }
    }

    public final BaseEvent[] getEvents(final short[][] ids) {
        return getEvents(null, ids);
    }

    public final AllUseData getTotalObjData(short page, short id) {
        // Routed by the page's file type like the other page-based getters.
        return Tools.getFileType(page) == 0 ? mApkCtrl.getTotalObjData(page, id) : mSDCardCtrl.getTotalObjData(page, id);
    }

    public final void delTotalObjData(short id) {
        // Only an id is given, and it is routed by its file type alone; there is no page here.
        if (Tools.getFileType(id) == 0) {
            mApkCtrl.delTotalObjData(id);
        } else {
            mSDCardCtrl.delTotalObjData(id);
        }
    }

    public final void addToSleepBufferObj(BaseObj previous) {
        // Routed by the object's page id, so the object returns to the buffer of the controller
        // its page belongs to. removeFromSleepBufferObj uses the same rule.
        if (Tools.getFileType(previous.getPageId()) == 0) {
            mApkCtrl.addToSleepBufferObj(previous);
        } else {
            mSDCardCtrl.addToSleepBufferObj(previous);
        }
    }

    public final void clearAllImage() {
        // Both controllers are null-checked here, so this is callable after onDestroy or a failed
        // SD load.
        if (null != mApkCtrl) {
            mApkCtrl.clearAllImage();
        }
        if (null != mSDCardCtrl) {
            mSDCardCtrl.clearAllImage();
        }
    }

    public final void removeFromSleepBufferObj(BaseObj baseObj) {
        if (Tools.getFileType(baseObj.getPageId()) == 0) {
            mApkCtrl.removeFromSleepBufferObj(baseObj);
        } else {
            mSDCardCtrl.removeFromSleepBufferObj(baseObj);
        }
    }

    /**
     * The APK buffer is cleared without a null check, and the SD buffer only when that controller
     * exists.
     */
    public final void removeAllSleepBufferObj() {
        mApkCtrl.removeAllSleepBufferObj();
        if (mSDCardCtrl != null) {
            mSDCardCtrl.removeAllSleepBufferObj();
        }
    }

    public final BaseElement getElementFromRegistry(BaseObj obj, short indexPage, short indexEle) {
        // Same routing as getElementFromRegistry(obj, short[]), which unpacks its array into these
        // two arguments.
        return Tools.getFileType(indexPage) == 0 ? mApkCtrl.getElementFromRegistry(obj, indexPage, indexEle) :
                mSDCardCtrl.getElementFromRegistry(obj, indexPage, indexEle);
    }

    public final void viewUseImg() {
        // Only the APK controller is asked.
        mApkCtrl.viewUseImg();
    }

    // 销毁游戏
    public final void onDestroy() {

        // Releases the sound first and then both controllers, nulling the controller fields.
        // Routing calls after this fail until init runs again.
        if (mSound != null) {
            mSound.onDestroy();
        }
        if (mApkCtrl != null) {
            mApkCtrl.onDestroy();
            mApkCtrl = null;
        }
        if (mSDCardCtrl != null) {
            mSDCardCtrl.onDestroy();
            mSDCardCtrl = null;
        }

    }
}
