/*
 * Loads one set of spreadsheet tables into memory and serves them to the engine: config, main and
 * object registries, events, text strokes, image and sprite descriptors, strings, formulas,
 * edit-text settings, network tables and saved global variables. init() reads the config first and
 * then builds each other table from the paths and page numbers the config holds.
 * initAfterSurfaceCreated() later opens the record store and builds the four kinds of global
 * variables that the doSave and doLoad methods walk. Ids handed out carry this controller's offset
 * mDis, and most lookups turn such an id back into an array slot through Tools.exchangePageId.
 * Images and sprite templates are cached per slot with use counts, and objects are recycled
 * through per-row sleep buffers.
 */
package base.platform;

import base.data.AllUseData;
import base.data.EditTextParams;
import base.data.ExcelData;
import base.data.ExtendsParam;
import base.data.ObjBuffer;
import base.data.TileData;
import base.data.TxtStroke;
import base.data.save_data.IntArrayGlobalData;
import base.data.save_data.IntGlobalData;
import base.data.save_data.LongGlobalData;
import base.data.save_data.NetworkBaseData;
import base.data.save_data.StringGlobalData;
import base.obj.BaseElement;
import base.obj.BaseObj;
import base.obj.BaseState;
import base.obj.HitObj;
import base.obj.area.AreaCircle;
import base.obj.area.AreaRect;
import base.obj.area.TileRect;
import base.obj.boundle.BoundleObj;
import base.obj.boundle.BoundleObjArray;
import base.obj.draw.DrawCircle;
import base.obj.draw.DrawHollowRect;
import base.obj.draw.DrawImage;
import base.obj.draw.DrawNumber;
import base.obj.draw.DrawOval;
import base.obj.draw.DrawPageString;
import base.obj.draw.DrawPercentRect;
import base.obj.draw.DrawRect;
import base.obj.draw.DrawSnap;
import base.obj.draw.DrawSpriteX;
import base.obj.draw.DrawTile;
import base.obj.events.BaseEvent;
import base.obj.events.EventAddChilds;
import base.obj.events.EventAddLogic;
import base.obj.events.EventAddToSleepObjList;
import base.obj.events.EventChangeState;
import base.obj.events.EventCondition;
import base.obj.events.EventCrossObj;
import base.obj.events.EventDelChilds;
import base.obj.events.EventDoDrawAction;
import base.obj.events.EventInitObjArrayRowCol;
import base.obj.events.EventInitTileData;
import base.obj.events.EventObjArrayInitMember;
import base.obj.events.EventObjJudgeTileCollide;
import base.obj.events.EventOperateObjArryMember;
import base.obj.events.EventOperateObjBySide;
import base.obj.events.EventOperateObjListByOutside;
import base.obj.events.EventReplaceWhenCollide;
import base.obj.events.EventSearchCollideFromSide;
import base.obj.events.EventSetBaseParam;
import base.obj.events.EventSetClip;
import base.obj.events.EventSetDrawDisTime;
import base.obj.events.EventSetExtendsObj;
import base.obj.events.EventSetExtendsParam;
import base.obj.events.EventSetFrameTime;
import base.obj.events.EventSetParent;
import base.obj.events.EventSetPercentDrawAction;
import base.obj.events.EventSetSpxAction;
import base.obj.events.EventSetTarget;
import base.obj.events.EventSetTargetPoints;
import base.obj.events.system.EventAddArrayChildsByNetData;
import base.obj.events.system.EventConnectString;
import base.obj.events.system.EventEditText;
import base.obj.events.system.EventHttp;
import base.obj.events.system.EventLater;
import base.obj.events.system.EventMany;
import base.obj.events.system.EventNetDataCondition;
import base.obj.events.system.EventNetwork;
import base.obj.events.system.EventNewThreadEvent;
import base.obj.events.system.EventSaveOrLoad;
import base.obj.events.system.EventSendMessage;
import base.obj.events.system.EventSetGlobalData;
import base.obj.events.system.EventSetNetArrayData;
import base.obj.events.system.EventSetNetData;
import base.obj.events.system.EventSetSendParams;
import base.obj.events.system.EventSoundAbout;
import base.obj.events.system.EventSystem;
import base.obj.events.system.EventSystemUIThreadEvent;
import base.obj.input.BaseInputPointer;
import base.obj.logic.LogicAlpha;
import base.obj.logic.LogicAngleMove;
import base.obj.logic.LogicBySpxFrame;
import base.obj.logic.LogicNormalMove;
import base.obj.logic.LogicRotate;
import base.obj.logic.LogicScale;
import base.obj.logic.LogicScroll;
import base.obj.logic.LogicScrollTargetIndex;
import base.obj.logic.LogicSearchAttackFromSide;
import base.obj.logic.LogicSpxUpdate;
import base.obj.logic.LogicTargetObjMove;
import base.obj.logic.LogicTargetPointsMove;
import base.obj.logic.LogicTimer;
import base.obj.number.BaseValue;
import base.obj.number.CaculateGetAngleFromTwoPoints;
import base.obj.number.CaculateGetDisFromTwoPoints;
import base.obj.number.CaculateNormal;
import base.obj.number.CaculateRandomInAreaNotTheSame;
import base.obj.number.CaculateRandomMinMax;
import base.platform.draw.BaseImage;
import base.platform.draw.SpriteX;
import base.platform.tools.BaseRMS;
import base.platform.tools.BaseSystem;
import base.platform.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对excel的控制类
 */
public class LocalCtrl {

	/**
	 * Id offset of this controller: it is added to table indices when building full ids (mDis +
	 * i), and it is compared with SD_DIS to choose the storage kind.
	 */
	private short mDis;
	/**
	 * One ExcelData per main-registry row, indexed by slot; after initRegistry every slot holds an
	 * object, even rows with no workbook.
	 */
	private ExcelData[] mMainRegistryData;// 主要注册表里的数据列表
	private ExcelData[] mTotalObjData;// 全部物体的数据列表
	/**
	 * Sleep buffers indexed by object page slot, then row; a page slot is null when its registry
	 * row has no workbook or page, so loops over it must skip nulls.
	 */
	private ObjBuffer[][] mTotalObjBuffer;// 全部物体的缓冲区

	/**
	 * Event instances indexed by page slot, then row; a page slot is null when its workbook index
	 * is negative or its page is missing, and a single row is null when its classId has no case in
	 * createEvents.
	 */
	private BaseEvent[][] mTotalEvents;// 所以事件的列表

	/**
	 * Loaded images per slot, filled lazily by createImage; a null slot means the image is not
	 * loaded yet or was released.
	 */
	private BaseImage[] mNormalImgList;// 普通图片列表,和全部的图片数相同
	/**
	 * Template sprites per slot; createSpx hands out copies of these, and removeSpriteX drops a
	 * template once decreaseNum reports true.
	 */
	private SpriteX[] mSpxList;// spx列表

	private String[] mTotalStr;// 全部的字符串列表

	/**
	 * Formula objects indexed by page slot, then row, read through getCaculateValue.
	 */
	private BaseValue[][] mTotalCaculates;// 全部的计算数

	private TxtStroke[] mStrokeList;// 文字描边列表

	/**
	 * Created empty on the first getExtendsParam call and searched by page and row id on later
	 * calls.
	 */
	private ArrayList<ExtendsParam> mObjExtendsDataList;// 扩展参数缓冲区

	private BaseRMS mRms;

	private BaseGameConfig mConfig;

	/**
	 * Sized NET_DATA_ARRAY_NUM when that is above zero, otherwise null; its slots start null and
	 * are filled only through setNetBaseDataArray.
	 */
	private NetworkBaseData[][] mNetworkBaseDataArray;// 从网络获得的临时数组

	/**
	 * One NetworkBaseData per row of the network directory table; the global network entries are
	 * built from these by index.
	 */
	private NetworkBaseData[] mTotalNetworkBaseData;// 网络数据表的总列表
	/**
	 * Global network data built from the rows of the net global-data table; it stays null if the
	 * registry path, the directory or that table is missing.
	 */
	private NetworkBaseData[] mNetworkBaseData;// 网络数据列表

	// 全局的数据列表
	private IntGlobalData[] mGlobalIntData;
	private LongGlobalData[] mGlobalLongData;
	private IntArrayGlobalData[] mGlobalIntArrayData;

	private StringGlobalData[] mGlobalStringData;

	// 图片和spx的资源信息列表
	private AllUseData[] mNormalImgSpxData;

	/**
	 * Only the offset is kept here; every table stays null until init() and
	 * initAfterSurfaceCreated() run.
	 */
	public LocalCtrl(short dis) {
		mDis = dis;
		mMainRegistryData = null;
		mTotalEvents = null;
		mTotalStr = null;
		mNormalImgList = null;
		mNormalImgSpxData = null;

	}

	public final boolean init() {

		boolean isOk = false;
		// The config must load first because every later step reads its paths and page numbers
		// from mConfig; a missing config workbook is the only case that returns false.
		isOk = initConfigObj();

		if (!isOk) {
			return false;
		}

		/** 创建总注册表 */
		initRegistry();

		/** 创建描边数据 */
		initStroke();

		/** 初始化事件总表 */
		initTotalEvents();

		/** 创建全部物体的数据表 */
		initTotalObj();

		/** 创建全部的图片的数据表 */
		initTotalImgs();

		/** 创建全部的字符串数据表 */
		initStrData();

		/** 创建全部的数字计算式 */
		initTotalCaculate();

		/** 创建文本编辑数据 */
		initEdit();

		/** 创建全部网络数据 */
		initNetworkData();

		// Reached even when a later step reported an error through setError or left its table
		// null, so true only means the config loaded.
		return true;
	}

	/** 创建全部网络数据 */
	private final void initNetworkData() {
		// 创建数组通用数据缓存区
		if (BaseConstants.BaseConfig.NET_DATA_ARRAY_NUM > 0) {
			// Each entry holds a whole NetworkBaseData array that setNetBaseDataArray supplies
			// later.
			mNetworkBaseDataArray = new NetworkBaseData[BaseConstants.BaseConfig.NET_DATA_ARRAY_NUM][];
		} else {
			mNetworkBaseDataArray = null;
		}

		// 初始化网络数据表
		String netDataCtrl = mConfig.getNetwordDataRegistry();
		// Reset so that an early return below leaves no global network data from an earlier call.
		mNetworkBaseData = null;
		if (netDataCtrl != null) {
			String excelName = null;
			int row = -1;
			try {
				Tools.println("initNetworkData " + mDis + " " + netDataCtrl
						+ " "
						+ Tools.getExcelData(Tools.getFileType(mDis), netDataCtrl).length);
				// Page 0 of the network registry is the directory, with one row per network table;
				// page 1 lists the workbook names.
				AllUseData totalNetDir = Tools.getExcelData(
						Tools.getFileType(mDis), netDataCtrl)[0];
				AllUseData netNameDataList = Tools.getExcelData(
						Tools.getFileType(mDis), netDataCtrl)[1];
				AllUseData netPageData;
				if (totalNetDir == null
						|| totalNetDir.getLength() < 1) {
					return;
				}
				mTotalNetworkBaseData = new NetworkBaseData[totalNetDir
						.getLength()];

				// row records the directory row being read, so the catch block can name it in the
				// error message.
				for (short i = 0; i < mTotalNetworkBaseData.length; i++) {
					row = i;
					netPageData = totalNetDir.getAllUseData(i);
					// Column 0 of a directory row indexes the name page; column 1 is the page
					// within that workbook, used as given.
					excelName = netNameDataList.getAllUseData(
							netPageData.getShort(0)).getString(0);

					short pageId = netPageData.getShort(1);
					mTotalNetworkBaseData[i] = new NetworkBaseData(
							Tools.getExcelData(Tools.getFileType(mDis), excelName)[pageId]);
				}

				// Global network entries are optional; when this path is null only the per-table
				// list is built.
				String globalNetDataPath = mConfig.getNetGlobalDataPath();
				if (globalNetDataPath != null) {
					// 网络全局变量数组
					AllUseData data = Tools.getExcelData(Tools.getFileType(mDis),
							globalNetDataPath)[0];

					if (data == null || data.getLength() < 1) {
						return;
					}

					int length = data.getLength();
					mNetworkBaseData = new NetworkBaseData[length];
					int id;
					for (int i = 0; i < length; i++) {
						// Column 1 of each global row is a slot index into mTotalNetworkBaseData,
						// so it must be below the directory length.
						id = data.getAllUseData(i).getShort(1);

						mNetworkBaseData[i] = new NetworkBaseData(
								mTotalNetworkBaseData[id]);

						Tools.println("initNetworkData 222 " + i + " " + id);
					}
				}
			} catch (Exception e) {
				// A failure while reading is reported to the surface with the last directory row
				// and workbook name, and loading stops; any arrays already assigned keep what was
				// filled before the failure.
				String message = "初始化网络总表里第 " + row + " 个表: " + excelName
						+ " 时，报错:";
				Tools.println("initTotalEvents error " + message + "  " + e);
				Tools.getSurfaceView().setError(
						Tools.contactErrorStr(message, e));
			}
		}
	}

	/** 获取网络数据 */
	public final NetworkBaseData getNetBaseData(int id) {
		// The id is a full id with offset and exchangePageId turns it into the slot; there is no
		// null check, so the global network table must have been built.
		return mNetworkBaseData[Tools.exchangePageId((short) id)];
	}

	/** 获取网络数据数组 */
	public final NetworkBaseData[] getNetBaseDataArray(int id) {
		// Gives null until setNetBaseDataArray has stored an array for that slot.
		return mNetworkBaseDataArray[Tools.exchangePageId((short) id)];
	}

	/** 设置数组通用数组 */
	public final void setNetBaseDataArray(int arrayId, NetworkBaseData[] data) {
		// Replaces the slot's array outright; the previous array is not touched.
		mNetworkBaseDataArray[Tools.exchangePageId((short) arrayId)] = data;
	}

	/** 创建文本编辑数据 */
	private final void initEdit() {

		// Only row 0 of the edit page is used; a missing or empty page leaves the activity's edit
		// parameters unchanged.
		short pageId = mConfig.getEditPage();

		AllUseData dataList = Tools.getData(pageId);
		if (dataList == null
				|| dataList.getLength() < 1) {
			return;
		}

		AllUseData data = dataList.getAllUseData(0);

		EditTextParams params = new EditTextParams(pageId, (short) 0);
		params.init(data);
		Tools.getActivity().setEditParams(params);

	}

	/** 创建配置数据 */
	private final boolean initConfigObj() {

		boolean isOk = false;
		AllUseData[] dataList;

		// File type 0 reads the config from EXCEL_PATH_CONFIG; any other file type reads it from
		// SD_CONFIG_PATH.
		if (Tools.getFileType(mDis) == 0) {
			dataList = Tools.getExcelData(Tools.getFileType(mDis),
					BaseConstants.BaseConfig.EXCEL_PATH_CONFIG);
		} else {
			dataList = Tools.getExcelData(Tools.getFileType(mDis),
					BaseConstants.BaseConfig.SD_CONFIG_PATH);
		}

		if (dataList != null) {

			// Only page 0 of the config workbook becomes the BaseGameConfig.
			AllUseData data = dataList[0];
			Tools.println("initConfigObj " + data.getLength() + " "
					+ data.getAllUseData(0));

			mConfig = new BaseGameConfig(data);
			isOk = true;
		}
		return isOk;
	}

	// 创建全部的图片的数据表
	private final void initTotalImgs() {

		// Runs once per controller; a second init keeps the existing image list and every image
		// already loaded.
		if (mNormalImgList == null) {
			// Each row of the image resource page describes one image or sprite: a file-type byte,
			// then a resource name, read later by createImage and createSpx.
			AllUseData imgDataList = Tools.getData(mConfig.getImageResPage());
			// 创建全部的图片信息列表
			mNormalImgSpxData = new AllUseData[imgDataList.getLength()];
			mNormalImgList = new BaseImage[imgDataList.getLength()];
			for (short i = 0; i < mNormalImgList.length; i++) {
				// 创建图片列表
				mNormalImgList[i] = null;
				// 创建spx列表
				mNormalImgSpxData[i] = imgDataList.getAllUseData(i);
			}

			// Same length as the image list, so an image and its sprite template share one slot
			// index.
			mSpxList = new SpriteX[mNormalImgList.length];
		}
	}

	/** 创建全部的字符串 */
	private final void initStrData() {
		// A missing string page leaves mTotalStr null, and getTotalString then has nothing to
		// index.
		AllUseData page = Tools.getData(mConfig.getStringResPage());
		if (page == null) {
			return;
		}

		Tools.println("initStrData " + mConfig.getStringResPage() + " " + page);
		mTotalStr = new String[page.getLength()];

		for (int i = 0, index; i < page
				.getLength(); i++) {
			AllUseData data = page.getAllUseData(i);
			index = 0;
			// Only column 0 of each row is kept.
			mTotalStr[i] = data.getString(index++);
		}
	}

	/** 根据ID获取相关的全局字符串 */
	public final String getTotalString(int id) {
		// Full id to slot; the slot must be below the string page length.
		return mTotalStr[Tools.exchangePageId((short) id)];
	}

	/** 根据id，获取bitmap图片 */
	public final BaseImage createImage(short id) {

		// Negative ids mean no image and give null.
		if (id < 0) {
			return null;
		}

		// The first request loads the image into its slot. Later requests only raise its use count
		// through addNum. The slot is the translated id; the image keeps the full id, which picks
		// its file type.
		short slot = Tools.exchangePageId(id);
		if (mNormalImgList[slot] == null) {

			// Reads the slot's descriptor row: column 0 is the file-type byte and column 1 the
			// resource name.
			AllUseData data = mNormalImgSpxData[slot];
			int index = 0;
			byte fileType = data.getByte(index++);
			String resName = data.getString(index++);

			mNormalImgList[slot] = new BaseImage(id, fileType, resName);

		} else {
			mNormalImgList[slot].addNum();
		}

		return mNormalImgList[slot];
	}

	/** 调试中查看使用的图片的效用 */
	public final void viewUseImg() {
		// Debug helper that logs slot, id, name and use count for every loaded image; nothing is
		// changed.
		String msg = "";
		ArrayList<String> imgName = new ArrayList<String>();
		for (int i = 0; i < mNormalImgList.length; i++) {
			if (mNormalImgList[i] != null) {
				msg += mNormalImgList[i].getId() + " "
						+ mNormalImgList[i].getName() + " "
						+ mNormalImgList[i].getNum();
				imgName.add(msg);
				Tools.println("viewUseImg " + i + " " + msg);
				msg = "";
			}
		}
	}

	/** 根据id，创建一个动画 */
	public final SpriteX createSpx(short id) {

		// Negative ids give null.
		if (id < 0) {
			return null;
		}

		Tools.println("createSpx " + id + " " + Tools.getData(0).getLength());
		// By default the sprite uses the image in its own slot; file types IMG_TYPE_DEF_SPX_PNG
		// and IMG_TYPE_DEF_SPX_JPG redirect it to another slot below.
		short index = Tools.exchangePageId(id);
		AllUseData data = mNormalImgSpxData[index];
		int dataIndex = 0;
		byte fileType = data.getByte(dataIndex++);
		String resName = data.getString(dataIndex++);

		// The sprite keeps the full id, so its file and its removal go to this controller's storage.
		short spxId = id;
		// 类型5和6的资源名里带有图片id，需要分割出来
		if (fileType == BaseConstants.IMG_TYPE_DEF_SPX_PNG
				|| fileType == BaseConstants.IMG_TYPE_DEF_SPX_JPG) {
			// For these types the resource name holds an image slot, NEW_LINE_STR, then the sprite
			// name; for example 12, separator, hero gives index 12 and resName hero. The parsed
			// slot is used as is, without exchangePageId.
			String[] info = Tools.split(resName,
					BaseConstants.BaseConfig.NEW_LINE_STR);

			resName = info[1];
			index = Short.parseShort(info[0]);
			// The template is cached at the image's slot, so the sprite keeps that id for its removal.
			spxId = (short) (index + mDis);
		}

		// The template lookup and the image creation both use the redirected index, so sprites
		// pointing at the same image share one template.
		SpriteX spx = mSpxList[index];

		// 创建普通图片（加回本控制器的编号偏移）
		BaseImage img = createImage((short) (index + mDis));

		// 如果spx尚未创建
		if (spx == null) {
			// 创建动画
			spx = new SpriteX(resName, img, spxId);
			// Cached only when the slot is empty; later calls reuse this template even if their
			// own resource name differs.
			mSpxList[index] = spx;
		}

		// Each caller gets its own copy built from the template, while the createImage call above
		// raises the image's use count on every call.
		return new SpriteX(spx);
	}

	/** 删除一个spx要减少用户 */
	public final void removeSpriteX(SpriteX targetSpx) {

		// The sprite id is the full id, or the image slot plus mDis for redirected types, so
		// exchangePageId gives the slot the template was cached at.
		int key = Tools.exchangePageId(targetSpx.getId());

		SpriteX spx = mSpxList[key];
		if (spx != null) {
			// When decreaseNum reports true the template is dropped, and the next createSpx for
			// that slot builds a new one.
			if (mSpxList[key].decreaseNum()) {
				mSpxList[key] = null;
			}
		}
	}

	/** 删除一个图片 */
	public final void removeNormalImage(BaseImage img) {

		// Images with negative ids were never stored, so nothing is cleared.
		short id = img.getId();
		if (id < 0) {
			return;
		}

		// Clears the slot regardless of the image's use count; this method does not call onDestroy
		// on the image.
		mNormalImgList[Tools.exchangePageId(id)] = null;
	}

	/** 清空全部图片 */
	public final void clearAllImage() {

		// Before initTotalImgs nothing is loaded, so there is nothing to clear.
		if (mNormalImgList == null) {
			return;
		}

		for (int i = 0; i < mNormalImgList.length; i++) {
			if (mNormalImgList[i] != null) {
				// Each loaded image is destroyed with onDestroy(true) and its slot cleared, so a
				// later createImage reloads it from its descriptor row.
				mNormalImgList[i].onDestroy(true);
				mNormalImgList[i] = null;
			}
		}

		// Sprite templates are only dropped; no destroy call is made on them.
		if (mSpxList != null) {
			for (int i = 0; i < mSpxList.length; i++) {
				if (mSpxList[i] != null) {
					mSpxList[i] = null;
				}
			}
		}

		BaseSystem.doGc();
	}

	/** 获取扩展参数 */
	public final ExtendsParam getExtendsParam(BaseObj targetObj,
			short extendsPageId, short extendsRowId) {

		// The first call only creates the empty list and goes straight to building from the table.
		if (mObjExtendsDataList == null) {
			mObjExtendsDataList = new ArrayList<ExtendsParam>();
		} else {
			// 优先从缓存中查找
			for (int i = 0; i < mObjExtendsDataList.size(); i++) {
				ExtendsParam extendsData = mObjExtendsDataList.get(i);

				// A cached entry matches only when both its page id and row id are equal to the
				// request.
				if (extendsData.getPageId() == extendsPageId
						&& extendsData.getRowId() == extendsRowId) {

					// On a hit a new ExtendsParam bound to targetObj is built from the cached
					// entry rather than returning the entry itself.
					return new ExtendsParam(targetObj, extendsData);
				}
			}
		}
		/** 如果没找到，就新创建一个 **/
		ExtendsParam result = new ExtendsParam(targetObj, extendsPageId,
				extendsRowId);
		// On a miss the row is read straight from the table through Tools.getData with page and
		// row.
		result.init(Tools.getData(extendsPageId, extendsRowId));

		return result;
	}

	// 创建文字描边列表
	private final void initStroke() {
		// Guard so the stroke list is built only once per controller.
		if (mStrokeList != null) {
			return;
		}

		short strokePageId = mConfig.getStrokePage();
		AllUseData pageData = Tools.getData(strokePageId);
		if (pageData == null
				|| pageData.getLength() < 1) {
			return;
		}

		// A missing or empty stroke page leaves mStrokeList null, and getStroke then returns null
		// for every id.
		mStrokeList = new TxtStroke[pageData.getLength()];

		for (short i = 0; i < mStrokeList.length; i++) {
			// Each stroke is given its page and row and loads its own data in init().
			mStrokeList[i] = new TxtStroke(strokePageId, i);
			mStrokeList[i].init();
		}
	}

	/** 获取文字描边实体 */
	public final TxtStroke getStroke(int id) {
		// Full id to slot when the list exists; null when no stroke page was loaded.
		return mStrokeList == null ? null : mStrokeList[Tools.exchangePageId((short) id)];
	}

	// surface创建之后，初始化存档和全局数据
	public final void initAfterSurfaceCreated() {
		// Offsets at or above SD_DIS mark a controller whose saves go to SD storage; lower offsets
		// save through the APK store.
		boolean addHeader = false;

		// 本次文件的存储方式
		if (mDis >= BaseConstants.BaseConfig.SD_DIS) {
			addHeader = true;
		}
		// doSave and doLoad read and write through mRms, and the global arrays they walk are only
		// built in the calls that follow.
		mRms = new BaseRMS(Tools.getActivity(), addHeader ? BaseConstants.RMS_TYPE_SD : BaseConstants.RMS_TYPE_APK);
		// Each loader resets its array to null first, so calling this method again rebuilds every
		// global variable from the table defaults.
		initIntGlobalData();
		initLongGlobalData();
		initIntArrayGlobalData();
		initStringGlobalData();

	}

	// 根据id，返回一个注册表
	public final ExcelData getMainRegistryData(int id) {
		return mMainRegistryData[Tools.exchangePageId((short) id)];
	}

	/** 清除注册表和物体表的数据 */
	public final void clearExcelData(boolean isAbs) {

		// Every main-registry slot holds an ExcelData after initRegistry, so no null check is
		// needed in this loop.
		for (int i = 0; i < mMainRegistryData.length; i++) {
			mMainRegistryData[i].clearData(isAbs);
		}

		// A registry row with no workbook or page has no data to clear.
		for (int i = 0; i < mTotalObjData.length; i++) {
			if (mTotalObjData[i] != null)
				mTotalObjData[i].clearData(isAbs);
		}
	}

	/***
	 * 存档功能
	 * 
	 * @param effectArray
	 *            传入的有效的数列
	 * @param start
	 *            读取effectArray的开始位置
	 */
	public final void doSave(short[] effectArray, int start) {

		// The modulo strips an SD_DIS offset from the type code, so a code with SD_DIS added
		// selects the same branch as the bare type.
		int num = effectArray[start] % BaseConstants.BaseConfig.SD_DIS;
		// effectArray[start + 1] picks the mode: zero or more means every value from start + 1 to
		// the end of the array is a variable id to save, while a negative value saves all
		// variables of that type; the array must reach index start + 1.
		if (num == BaseConstants.ParamType.GLOBAL_INT_PARAM) {
			// 存全部int全局变量
			if (effectArray[start + 1] >= 0) {
				IntGlobalData data;
				// The ids are full ids that the getters map to slots; for example effectArray of
				// type, 3, 5 with start 0 saves the int variables with ids 3 and 5.
				for (int i = start + 1; i < effectArray.length; i++) {
					data = getGlobalIntData(effectArray[i]);
					mRms.saveInt(data.getName(), data.getInt());
				}
			} else {
				saveAllInt();
			}

		} else if (num == BaseConstants.ParamType.GLOBAL_INT_ARRAY_PARAM) {
			// 存全局变量数组
			if (effectArray[start + 1] >= 0) {
				IntArrayGlobalData data;
				for (int i = start + 1; i < effectArray.length; i++) {
					data = getGlobalIntArrayData(effectArray[i]);
					mRms.saveIntArray(data.getName(), data.getIntArrayList());
				}
			} else {
				saveAllIntArray();
			}

		} else if (num == BaseConstants.ParamType.GLOBAL_LONG_PARAM) {
			// 存全部long型的全局变量
			if (effectArray[start + 1] >= 0) {
				LongGlobalData data;
				for (int i = start + 1; i < effectArray.length; i++) {
					data = getGlobalLongData(effectArray[i]);
					mRms.saveLong(data.getName(), data.getLong());
				}
			} else {
				saveAllLong();
			}

		}

		// Checked apart from the chain above, but only one of the four type codes can equal num,
		// so at most one block runs.
		if (num == BaseConstants.ParamType.GLOBAL_SAVE_STRING) {
			// 存全部字符串型的全局变量
			if (effectArray[start + 1] >= 0) {
				StringGlobalData data;
				for (int i = start + 1; i < effectArray.length; i++) {
					data = getGlobalStringData(effectArray[i]);
					mRms.saveString(data.getName(), data.getString());
				}
			} else {
				saveAllString();
			}
		}

	}

	/** 存Int int[] long string类型的全局数组 */
	public final void doSave(int type, int id) {

		// A non-negative id saves that one variable, a negative id saves all of that type, and an
		// unknown type saves nothing.
		if (type == BaseConstants.ParamType.GLOBAL_INT_PARAM) {

			// 存第id个int
			if (id >= 0) {
				IntGlobalData data = getGlobalIntData(id);
				mRms.saveInt(data.getName(), data.getInt());
			} else {
				// 存全部int
				saveAllInt();
			}
		} else if (type == BaseConstants.ParamType.GLOBAL_LONG_PARAM) {
			if (id >= 0) {
				LongGlobalData data = getGlobalLongData(id);
				mRms.saveLong(data.getName(), data.getLong());
			} else {
				// 存全部long
				saveAllLong();
			}

		} else if (type == BaseConstants.ParamType.GLOBAL_INT_ARRAY_PARAM) {

			if (id >= 0) {
				IntArrayGlobalData data = getGlobalIntArrayData(id);
				mRms.saveIntArray(data.getName(), data.getIntArrayList());
			} else {
				// 存全部
				saveAllIntArray();
			}
		} else if (type == BaseConstants.ParamType.GLOBAL_SAVE_STRING) {

			if (id >= 0) {
				StringGlobalData data = getGlobalStringData(id);
				mRms.saveString(data.getName(), data.getString());
			} else {
				// 存全部
				saveAllString();
			}
		}
	}

	/** 存全部int型的全局变量 */
	private final void saveAllInt() {
		// Each variable is saved under its own name; a null array, left by a missing table, saves
		// nothing.
		if (mGlobalIntData != null) {

			for (int i = 0; i < mGlobalIntData.length; i++) {
				IntGlobalData data = mGlobalIntData[i];
				mRms.saveInt(data.getName(), data.getInt());
			}
		}
	}

	/** 存全部long型的全局变量 */
	private final void saveAllLong() {
		if (mGlobalLongData != null) {

			for (int i = 0; i < mGlobalLongData.length; i++) {
				LongGlobalData data = mGlobalLongData[i];
				mRms.saveLong(data.getName(), data.getLong());
			}
		}
	}

	/** 存全部int[]型的全局变量 */
	private final void saveAllIntArray() {
		if (mGlobalIntArrayData != null) {

			for (int i = 0; i < mGlobalIntArrayData.length; i++) {
				IntArrayGlobalData data = mGlobalIntArrayData[i];
				mRms.saveIntArray(data.getName(), data.getIntArrayList());
			}
		}
	}

	/** 存全部字符串型的全局变量 */
	private final void saveAllString() {
		if (mGlobalStringData != null) {

			for (int i = 0; i < mGlobalStringData.length; i++) {
				StringGlobalData data = mGlobalStringData[i];
				mRms.saveString(data.getName(), data.getString());
			}
		}
	}

	/** 存档 */
	public final void doSave() {

		// Saves every kind in a fixed order: int, long, int array, then string.
		saveAllInt();
		saveAllLong();
		saveAllIntArray();
		saveAllString();
	}

	// 根据type，进行存档
	public final void doSave(int type) {

		// Types with no case fall through without saving.
		switch (type) {
		case BaseConstants.ParamType.GLOBAL_INT_PARAM:
			// 存全部int全局变量
			this.saveAllInt();
			break;

		case BaseConstants.ParamType.GLOBAL_LONG_PARAM:
			// 存全部long全局变量
			this.saveAllLong();
			break;

		case BaseConstants.ParamType.GLOBAL_INT_ARRAY_PARAM:
			// 存全局变量数组
			this.saveAllIntArray();
			break;

		case BaseConstants.ParamType.GLOBAL_SAVE_STRING:
			// 存全局字符串
			this.saveAllString();
			break;
		}

	}

	/** 读档功能 */
	public final void doLoad() {
		// Each kind is loaded only if its array exists.
		int value;

		if (mGlobalIntData != null) {
			// 读int全局变量
			for (int i = 0; i < mGlobalIntData.length; i++) {
				// The current value is passed as the default, so a name with no saved entry keeps
				// its table default.
				value = mRms.loadInt(mGlobalIntData[i].getName(),
						mGlobalIntData[i].getInt());
				mGlobalIntData[i].setValue(value);
			}
		}

		if (mGlobalLongData != null) {
			// 读long全局变量
			long longValue = 0;

			for (int i = 0; i < mGlobalLongData.length; i++) {

				longValue = mRms.loadLong(mGlobalLongData[i].getName(),
						mGlobalLongData[i].getLong());
				mGlobalLongData[i].setValue(longValue);
			}
		}

		if (mGlobalIntArrayData != null) {
			// 读int[]全局变量
			ArrayList<Integer> intList;

			for (int i = 0; i < mGlobalIntArrayData.length; i++) {
				// Int arrays take no default argument; a null result leaves the variable
				// unchanged.
				intList = mRms.loadIntArray(mGlobalIntArrayData[i].getName());
				if (intList == null) {
					continue;
				}

				mGlobalIntArrayData[i].setValue(intList);
			}
		}

		if (mGlobalStringData != null) {
			String str = "";
			for (int i = 0; i < mGlobalStringData.length; i++) {
				// As with ints, the current string is the fallback when nothing was saved under
				// the name.
				str = mRms.loadString(mGlobalStringData[i].getName(),
						mGlobalStringData[i].getString());
				mGlobalStringData[i].setString(str);
			}
		}
	}

	// 创建int全局数据
	private final void initIntGlobalData() {
		// Reset first, so an early return or an exception leaves the int globals null and
		// saveAllInt and doLoad skip them.
		mGlobalIntData = null;
		try {
			AllUseData[] list = Tools.getExcelData(Tools.getFileType(mDis),
					mConfig.getIntGlobalDataPath());
			if (list == null) {
				return;
			}

			// Only page 0 is used: column 0 is the variable name and column 1 its initial int.
			AllUseData globalList = list[0];
			if (globalList == null) {
				return;
			}

			// One variable per row; the row index i becomes the variable's id.
			mGlobalIntData = new IntGlobalData[globalList.getLength()];

			AllUseData data;
			String varName;

			for (short i = 0; i < mGlobalIntData.length; i++) {
				data = globalList.getAllUseData(i);

				int index = 0;
				varName = data.getString(index++);
				mGlobalIntData[i] = new IntGlobalData(i, varName, data.getInt(index++));
				Tools.println("initIntGlobalData " + i + " "
						+ mGlobalIntData[i].getInt() + " " + mDis + " "
						+ mGlobalIntData[i]);

			}
		} catch (Exception e) {
			String message = "创建全局int数据时,报错initIntGlobalData()。具体如下：";
			Tools.getSurfaceView().setError(Tools.contactErrorStr(message, e));
		}

	}

	/** 创建字符串的全局变量 */
	private final void initStringGlobalData() {
		// Same pattern as the int loader: page 0, column 0 the name, column 1 the initial string.
		mGlobalStringData = null;
		try {
			AllUseData[] list = Tools.getExcelData(Tools.getFileType(mDis),
					mConfig.getStringGlobalDataPath());
			if (list == null) {
				return;
			}

			AllUseData globalList = list[0];
			if (globalList == null) {
				return;
			}

			mGlobalStringData = new StringGlobalData[globalList.getLength()];

			AllUseData data;
			String varName;

			for (short i = 0; i < mGlobalStringData.length; i++) {
				data = globalList.getAllUseData(i);

				int index = 0;
				varName = data.getString(index++);
				mGlobalStringData[i] = new StringGlobalData(i, varName, data.getString(index++));
				Tools.println("initStringGlobalData " + i + " "
						+ mGlobalStringData[i].getInt() + " " + mDis + " "
						+ mGlobalStringData[i]);

			}
		} catch (Exception e) {
			String message = "创建全局int数据时,报错initIntGlobalData()。具体如下：";
			Tools.getSurfaceView().setError(Tools.contactErrorStr(message, e));
		}
	}

	/** 创建long型全局数据 */
	private final void initLongGlobalData() {
		mGlobalLongData = null;
		try {
			AllUseData[] exelData = Tools.getExcelData(
					Tools.getFileType(mDis), mConfig.getLongGlobalDataPath());

			if (exelData == null) {
				return;
			}

			AllUseData globalList = exelData[0];
			if (globalList == null) {
				return;
			}

			mGlobalLongData = new LongGlobalData[globalList.getLength()];

			AllUseData data;
			String varName;

			for (short i = 0; i < globalList.getLength(); i++) {
				data = globalList.getAllUseData(i);

				int index = 0;
				varName = data.getString(index++);
				// Column 1 is read as a string and passed to the LongGlobalData constructor
				// together with the name.
				mGlobalLongData[i] = new LongGlobalData(i, varName, data.getString(index++));

				Tools.println("initLongGlobalData " + i + " "
						+ mGlobalLongData[i].getLong() + " " + mDis + " "
						+ this);
			}

		} catch (Exception e) {

			String message = "创建全局int数据时,报错initLongGlobalData()。具体如下：";
			Tools.getSurfaceView().setError(Tools.contactErrorStr(message, e));
		}

	}

	// 创建int[]类型的全局数据
	private final void initIntArrayGlobalData() {
		mGlobalIntArrayData = null;
		try {
			AllUseData[] exelData = Tools.getExcelData(
					Tools.getFileType(mDis), mConfig.getIntArrayGlobalDataPath());

			if (exelData == null) {
				return;
			}

			AllUseData globalList = exelData[0];
			// Unlike the int, long and string loaders, an empty table here leaves the array null
			// instead of a zero-length array.
			if (globalList == null
					|| globalList.getLength() < 1) {
				return;
			}

			mGlobalIntArrayData = new IntArrayGlobalData[globalList.getLength()];

			AllUseData data;
			String varName;

			for (short i = 0; i < globalList.getLength(); i++) {
				data = globalList.getAllUseData(i);

				int index = 0;
				varName = data.getString(index++);
				// Column 1 holds the variable's initial int array.
				mGlobalIntArrayData[i] = new IntArrayGlobalData(i, varName, data
						.getIntArray(index++));
			}

		} catch (Exception e) {

			String message = "创建全局int[]数据时,报错initIntArrayGlobalData()。具体如下：";
			Tools.getSurfaceView().setError(Tools.contactErrorStr(message, e));
		}
	}

	/** 根据id获取一个int类型的存档变量 */
	public final IntGlobalData getGlobalIntData(int id) {
		// Full id to slot; there is no null check, so the int globals must have loaded.
		return mGlobalIntData[Tools.exchangePageId((short) id)];
	}

	/** 根据id获取一个String类型的存档变量 */
	public final StringGlobalData getGlobalStringData(int id) {
		return mGlobalStringData[Tools.exchangePageId((short) id)];
	}

	/** 根据id获取一个long类型的存档变量 */
	public final LongGlobalData getGlobalLongData(int id) {
		return mGlobalLongData[Tools.exchangePageId((short) id)];
	}

	/** 根据id获取一个int[] 类型的存档变量 */
	public final IntArrayGlobalData getGlobalIntArrayData(int id) {
		return mGlobalIntArrayData[Tools.exchangePageId((short) id)];
	}

	/** 创建全局总注册表 */
	private final void initRegistry() {
		// Page 0 of the main registry has one row per entry (workbook name index, page, classId);
		// page 1 has one row per workbook (name, save-type byte).
		AllUseData[] dataList = Tools.getExcelData(Tools.getFileType(mDis),
				mConfig.getTotalRegistryPath());

		// Only this array's length is used, to size mMainRegistryData.
		AllUseData[] registryData = new AllUseData[dataList[0].getLength()];
		AllUseData page1 = dataList[1];

		mMainRegistryData = new ExcelData[registryData.length];
		AllUseData temp;
		// Passed to each getExcelData call in the loop, keyed by workbook name, so entries naming
		// the same workbook go through one shared map.
		HashMap<String, AllUseData[]> tempList = new HashMap<String, AllUseData[]>();
		short pageId, excelNameId, classId;
		String excelName;
		AllUseData tempData;
		byte saveType;
		for (int i = 0; i < registryData.length; i++) {
			mMainRegistryData[i] = null;
			temp = dataList[0].getAllUseData(i);
			int index = 0;
			Tools.println("initRegistry 111 " + i + " " + temp.getLength() );
			excelNameId = temp.getShort(index++);
			pageId = temp.getShort(index++);
			classId = temp.getShort(index++);

			// A negative name index, or one with no row on page 1, gives an entry with a null
			// workbook name and save type NONE.
			if (excelNameId >= 0) {
				tempData = page1.getAllUseData(excelNameId);
				Tools.println("initRegistry 222 " + i + " " + excelNameId + " "
						+ pageId + " " + classId + " " + tempData);
				if (tempData != null) {
					excelName = tempData
							.getString(0);
					saveType = tempData
							.getByte(1);
					Tools.println("initRegistry 333 " + i + " " + excelName);

					AllUseData[] content = Tools.getExcelData(
							Tools.getFileType(mDis), tempList, excelName);
					Tools.println("initRegistry 555 " + i + " " + content);

					// When the workbook loads, the entry holds its page content; otherwise it is
					// built from the offset and the workbook name instead.
					if (content != null) {
						mMainRegistryData[i] = new ExcelData(
								content[pageId], pageId, classId, saveType);
					} else {
						mMainRegistryData[i] = new ExcelData(mDis,
								excelName, pageId, classId, saveType);
					}

				} else {
					mMainRegistryData[i] = new ExcelData(mDis, null, pageId,
							classId, BaseConstants.NONE);
				}
			} else {
				mMainRegistryData[i] = new ExcelData(mDis, null, pageId,
						classId, BaseConstants.NONE);
			}

		}
		Tools.println("initRegistry finish ");

	}

	/** 初始化全部的物体数据 */
	private final void initTotalObj() {

		// Reset so that a failure partway leaves no table from an earlier call.
		mTotalObjData = null;

		String[] objExcelName;
		byte[] objSaveType;

		AllUseData[] objData = Tools.getExcelData(Tools.getFileType(mDis),
				mConfig.getObjRegistryPath());
		// Page 1 lists the object workbooks: column 0 the name and column 1 the save type, copied
		// into arrays indexed by workbook id.
		AllUseData objNameData = objData[1];
		objExcelName = new String[objNameData.getLength()];
		objSaveType = new byte[objExcelName.length];

		for (int i = 0; i < objNameData.getLength(); i++) {
			objExcelName[i] = objNameData.getAllUseData(i).getString(0);
			objSaveType[i] = objNameData.getAllUseData(i).getByte(1);
		}

		// Page 0 has one row per object page: workbook id, page index, classId.
		AllUseData objCtrlData = Tools.getExcelData(Tools.getFileType(mDis),
				mConfig.getObjRegistryPath())[0];
		AllUseData ctrl;
		mTotalObjData = new ExcelData[objCtrlData.getLength()];
		// Buffers are allocated alongside the data, one row array per object page.
		mTotalObjBuffer = new ObjBuffer[mTotalObjData.length][];

		ExcelData eData;

		short pageId, classId, i, j;
		int excelId;

		for (i = 0; i < mTotalObjData.length; i++) {
			ctrl = objCtrlData.getAllUseData(i);

			// excelid是物体注册表的excel的id
			int index = 0;
			// A negative workbook id leaves both the data and the buffer slot null.
			excelId = ctrl.getShort(index++);

			eData = null;

			if (excelId >= 0) {

				String excelName = objExcelName[excelId];

				if (excelName != null) {
					// Page and classId are read only once the workbook name is known.
					pageId = ctrl.getShort(index++);
					classId = ctrl.getShort(index++);

					// The page index is used as given, without exchangePageId.
					AllUseData dataList = Tools.getExcelData(
							Tools.getFileType(mDis), excelName)[pageId];

					if (dataList != null) {

						eData = new ExcelData(dataList, pageId,
								classId, objSaveType[excelId]);
						// 初始化缓冲区
						mTotalObjBuffer[i] = new ObjBuffer[dataList.getLength()];
						// One buffer per row of the page, so getObjBuffer finds a buffer for every
						// row that page holds.
						for (j = 0; j < mTotalObjBuffer[i].length; j++) {
							// Each buffer carries the full page id mDis + i and its row id.
							mTotalObjBuffer[i][j] = new ObjBuffer(
									(short) (mDis + i), j);
						}

					} else {
						mTotalObjBuffer[i] = null;
					}
				} else {
					mTotalObjBuffer[i] = null;
				}
			} else {
				mTotalObjBuffer[i] = null;
			}

			mTotalObjData[i] = eData;
		}
	}

	/** 根据索引值，获取某个物体的数据 */
	public final AllUseData getTotalObjData(short base, short id) {

		// Each call adds a user to the page's ExcelData and callers pair it with delTotalObjData;
		// id is the row within the page, used as given.
		mTotalObjData[Tools.exchangePageId(base)].addUser();
		return mTotalObjData[Tools.exchangePageId(base)].getPageData()
				.getAllUseData(id);
	}

	/** 使用结束，要删一个使用者 */
	public final void delTotalObjData(short base) {
		// Removes the user that getTotalObjData added for the same page.
		mTotalObjData[Tools.exchangePageId(base)].delUser();
	}

	/** 创建全部的事件列表 */
	private final void initTotalEvents() {

		// Reset so a missing event registry path leaves no events from an earlier call.
		mTotalEvents = null;

		String eventCtrl = mConfig.getEventRegistryPath();
		if (eventCtrl != null) {
			String excelName = null;
			int row = -1;
			try {
				Tools.println("initTotalEvents " + mDis + " " + eventCtrl
						+ " "
						+ Tools.getExcelData(Tools.getFileType(mDis), eventCtrl).length);
				AllUseData totalEventsDir = Tools.getExcelData(
						Tools.getFileType(mDis), eventCtrl)[0];
				AllUseData eventNameDataList = Tools.getExcelData(
						Tools.getFileType(mDis), eventCtrl)[1];
				AllUseData eventPageData;
				AllUseData[] dataPageList;
				if (totalEventsDir == null
						|| totalEventsDir.getLength() < 1) {
					return;
				}

				// One entry per directory row; the first pass fills the event objects and the
				// second pass feeds them their rows.
				mTotalEvents = new BaseEvent[totalEventsDir.getLength()][];

				// 首先创建全部事件
				AllUseData eventList = null;
				short classId = -1;
				// Workbook map keyed by name, passed to the loading call in the first pass and
				// read directly in the second.
				HashMap<String, AllUseData[]> excelList = new HashMap<String, AllUseData[]>();
				for (short i = 0; i < mTotalEvents.length; i++) {
					row = i;
					eventPageData = totalEventsDir.getAllUseData(i);

					Tools.println("initTotalEvents 111 " + i + " " + eventPageData.getLength() + " " + 0);
					
					// 事件所在excel在名字表里的位置
					int excelIndex = eventPageData.getShort(0);
					
					// A negative workbook index leaves this page null and skips it.
					if (excelIndex < 0) {
						mTotalEvents[i] = null;
						continue;
					}

					excelName = eventNameDataList
							.getAllUseData(excelIndex).getString(0);
					
					short page = eventPageData
							.getShort(1);
					classId = eventPageData
							.getShort(2);

					dataPageList = Tools.getExcelData(
							Tools.getFileType(mDis), excelList, excelName);

					if (dataPageList != null) {
						eventList = dataPageList[page];
					} else {
						eventList = null;
					}

					if (eventList != null) {
						// 生成事件实体
						mTotalEvents[i] = new BaseEvent[eventList.getLength()];
						// One event per row of the page, with the full page id mDis + i and the
						// classId from column 2 of the directory row.
						for (short j = 0; j < mTotalEvents[i].length; j++) {
							mTotalEvents[i][j] = createEvents(classId,
									(short) (mDis + i), j);
						}
					} else {
						mTotalEvents[i] = null;
					}
				}

				/** 再为长度不为零的事件注入数据 **/
				for (short i = 0; i < mTotalEvents.length; i++) {
					// Second pass: every event object exists before any of them receives its row
					// data.
					if (mTotalEvents[i] == null) {
						continue;
					}
					for (short j = 0; j < mTotalEvents[i].length; j++) {
						// The directory row is re-read for each event and the workbook is taken
						// from excelList, so this relies on the first pass having stored each
						// workbook there under its name.
						eventPageData = totalEventsDir.getAllUseData(i);
						String eventExcelName = eventNameDataList
								.getAllUseData(
										eventPageData
												.getShort(0))
								.getString(0);
						eventList = excelList
								.get(eventExcelName)[eventPageData
								.getShort(1)];
						Tools.println("initTotalEvents 555 " + i + " " + j
								+ " "
								+ eventExcelName
								+ " "
								+ eventPageData
										.getShort(1)
								+ " " + mTotalEvents[i][j] + " " + eventList);
						// Rows whose classId had no case in createEvents stay null and receive no
						// data.
						if (mTotalEvents[i][j] != null) {
							mTotalEvents[i][j].init(eventList.getAllUseData(j));
						}
					}
				}

				return;
			} catch (Exception e) {
				// row is only updated in the first pass, so a failure during the second pass
				// reports the last directory row the first pass reached.
				String message = "初始化事件总表里第 " + row + " 个表: " + excelName
						+ " 时，报错:";
				Tools.println("initTotalEvents error " + message + "  " + e);
				Tools.getSurfaceView().setError(
						Tools.contactErrorStr(message, e));
			}

		}
	}


	/**
	 * 根据classId创建一个事件实体，pageId是带有偏移的完整pageId
	 */
	public final BaseEvent createEvents(int classId, short pageId,
			short seqId) {

		BaseEvent dest = null;

		// Maps a classId to its event class; a classId with no case returns null.
		switch (classId) {

		case BaseConstants.ClassId.EVENT_CHANGE_STATE:
			dest = new EventChangeState(pageId, seqId);
			break;
			
		case BaseConstants.ClassId.EVENT_SET_SPX_ACTION:
			dest = new EventSetSpxAction(pageId, seqId);
			break;

		case BaseConstants.ClassId.EVENT_OPERATE_OBJ_OUTSIDE:
			dest = new EventCrossObj(pageId, seqId);
			break;

		case BaseConstants.ClassId.EVENT_ADD_CHILDS:
			dest = new EventAddChilds(pageId, seqId);
			break;

		case BaseConstants.ClassId.EVENT_DEL_CHILDS:
			dest = new EventDelChilds(pageId, seqId);
			break;

		case BaseConstants.ClassId.EVENT_SET_GLOBAL_VALUE:
			dest = new EventSetGlobalData(pageId, seqId);
			break;
			
		case BaseConstants.ClassId.EVENT_CONDITION:
			dest = new EventCondition(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_MANY:
			dest = new EventMany(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_BASE_PARAM:
			dest = new EventSetBaseParam(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SEARCH_COLLIDE_BY_SIDE:
			dest = new EventSearchCollideFromSide(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_REPLACE_WHEN_COLLIDE:
			dest = new EventReplaceWhenCollide(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_ADD_LOGIC:
			dest = new EventAddLogic(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_EXTENDS_PARAM:
			dest = new EventSetExtendsParam(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_TARGET:
			dest = new EventSetTarget(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_ADD_TO_SLEEP_LIST:
			dest = new EventAddToSleepObjList(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_DO_DRAW_ACTION:
			dest = new EventDoDrawAction(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_OPERATE_OBJ_LIST_BY_SIDE:
			dest = new EventOperateObjBySide(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_OBJ_JUDGE_TILE_COLLIDE:
			dest = new EventObjJudgeTileCollide(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_CLIP:
			dest = new EventSetClip(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_TARGET_POINTS:
			dest = new EventSetTargetPoints(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_INIT_TILE_DATA:
			dest = new EventInitTileData(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_OPERATE_OBJ_LIST_OUTSIDE:
			dest = new EventOperateObjListByOutside(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_PARENT:
			dest = new EventSetParent(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_PERCENT_DRAW_ACTION:
			dest = new EventSetPercentDrawAction(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_EXTENDS_OBJ:
			dest = new EventSetExtendsObj(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_SEND_PARAM:
			dest = new EventSetSendParams(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SYSTEM_FRAME_TIME:
			dest = new EventSetFrameTime(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SYSTEM:
			dest = new EventSystem(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_NETWORK:
			dest = new EventNetwork(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SAVE_OR_LOAD:
			dest = new EventSaveOrLoad(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SOUND_ABOUT:
			dest = new EventSoundAbout(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SEND_MESSAGE:
			dest = new EventSendMessage(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_DRAW_DIS_TIME:
			dest = new EventSetDrawDisTime(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_INIT_OBJ_ARRAY_ROW_COL:
			dest = new EventInitObjArrayRowCol(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_OPERATE_OBJ_ARRAY_MENBER:
			dest = new EventOperateObjArryMember(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_INIT_OBJ_ARRAY_MENBER:
			dest = new EventObjArrayInitMember(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_EDIT_TEXT:
			dest = new EventEditText(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_NEW_THREAD:
			dest = new EventNewThreadEvent(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_LATER:
			dest = new EventLater(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SYSTEM_UI_THREAD:
			dest = new EventSystemUIThreadEvent(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_HTTP:
			dest = new EventHttp(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_CONNECT_STR:
			dest = new EventConnectString(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_NET_DATA:
			dest = new EventSetNetData(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_NET_DATA_CONDITION:
			dest = new EventNetDataCondition(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_ADD_CHILDS_BY_NET_DATA:
			dest = new EventAddArrayChildsByNetData(pageId, seqId);
			break;
		case BaseConstants.ClassId.EVENT_SET_NET_ARRAY_DATA:
			dest = new EventSetNetArrayData(pageId, seqId);
			break;

		}
		return dest;
	}

	/** 通过id获取一个事件实体 */
	public final BaseEvent getEvents(short pageId,
			short seqId) {

		// pageId is the full id; seqId is the row within that page, used as given.
		return mTotalEvents[Tools.exchangePageId(pageId)][seqId];
	}

	/**
	 * 通过注册表的索引值，创建一个元素
	 * 
	 * @param parrent 父实体
	 * @param id 索引值
	 */
	public final BaseElement getElementFromRegistry(BaseObj parrent,
			short id, short coverId) {

		// An unknown classId gives null.
		int classId = mMainRegistryData[Tools.exchangePageId(id)]
				.getClassId();

		// The classId comes from the main-registry slot of id; the new element keeps the full id
		// and coverId.
		return getObjByClassId(parrent, classId, id,
				coverId);
	}

	/**
	 * 创建一个物体的实体
	 * 
	 * @return 创建的元素，或者null
	 */
	private final static BaseElement getObjByClassId(BaseObj parrent,
			int classId, short id, short coverId) {

		BaseElement dest = null;

		// A classId with no case leaves dest null.
		switch (classId) {

		case BaseConstants.ClassId.DRAW_RECT:
			dest = new DrawRect(parrent, id, coverId);
			break;
		case BaseConstants.ClassId.DRAW_CIRCLE:
			dest = new DrawCircle(parrent, id, coverId);
			break;
		case BaseConstants.ClassId.DRAW_IMG:
			dest = new DrawImage(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.DRAW_SPX:
			dest = new DrawSpriteX(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.DRAW_NUMBER:
			dest = new DrawNumber(parrent, id, coverId);
			break;
		case BaseConstants.ClassId.DRAW_STRING:
			dest = new DrawPageString(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.DRAW_TILE:
			dest = new DrawTile(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.DRAW_PERCENT_DRAW:
			dest = new DrawPercentRect(parrent, id, coverId);
			break;
		case BaseConstants.ClassId.DRAW_SNAP:
			dest = new DrawSnap(parrent, id, coverId);
			break;
		case BaseConstants.ClassId.DRAW_OVAL:
			dest = new DrawOval(parrent, id, coverId);
			break;
		case BaseConstants.ClassId.DRAW_HOLLOW_RECT:
			dest = new DrawHollowRect(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_SPX_UPDATE:
			dest = new LogicSpxUpdate(parrent, id, coverId);

			break;

		case BaseConstants.ClassId.LOGIC_NORMAL_MOVE:
			dest = new LogicNormalMove(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_ALPHA:
			dest = new LogicAlpha(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_SCALE:
			dest = new LogicScale(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_SCROLL:
			dest = new LogicScroll(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_SCROLL_TARGET:
			dest = new LogicScrollTargetIndex(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_TIMER:
			dest = new LogicTimer(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_SEARCH_ATTACK_BY_SIDE:
			dest = new LogicSearchAttackFromSide(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_BY_SPX_FRAME:
			dest = new LogicBySpxFrame(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_ANGLE_MOVE:
			dest = new LogicAngleMove(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_TARGET_POINT_MOVE:
			dest = new LogicTargetPointsMove(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_ROTATE:
			dest = new LogicRotate(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.LOGIC_TARGET_OBJ_MOVE:
			dest = new LogicTargetObjMove(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.INTPUT_BASE_POINT:
			dest = new BaseInputPointer(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.RECT_NORMAL_SHORT:
			dest = new AreaRect(parrent, id, coverId);
			break;
		case BaseConstants.ClassId.RECT_CIRCLE_SHORT:
			dest = new AreaCircle(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.RECT_TILE_SHORT:
			dest = new TileRect(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.BOUNDLE_OBJ:

			dest = new BoundleObj(parrent, id, coverId);
			break;
		case BaseConstants.ClassId.BOUNDLE_OBJ_LIST:
			dest = new BoundleObjArray(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.STATE_BASE:

			dest = new BaseState(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.HIT_OBJ:
			dest = new HitObj(parrent, id, coverId);
			break;

		case BaseConstants.ClassId.TILE_DATA:

			// TileData is the one type here built without a parent.
			dest = new TileData(id, coverId);

			break;

		}

		return dest;
	}

	/** 获取配置实体 */
	public final BaseGameConfig getConfig() {
		return mConfig;
	}

	/** 获取全部的计算式 */
	private final void initTotalCaculate() {
		// Reset first; a missing formula registry leaves the table null.
		mTotalCaculates = null;

		AllUseData[] caculate = Tools.getExcelData(
				Tools.getFileType(mDis), mConfig.getCaculateRegistryPath());
		if (caculate == null) { return; }
		 
		AllUseData caculateNameData = caculate[1];
		String[] caculateExcelName;

		caculateExcelName = new String[caculateNameData.getLength()];

		for (int i = 0; i < caculateNameData.getLength(); i++) {
			caculateExcelName[i] = caculateNameData.getAllUseData(i).getString(0);
		}

		AllUseData caculateCtrlData = caculate[0];
		AllUseData ctrl;
		mTotalCaculates = new BaseValue[caculateCtrlData.getLength()][];

		short page;
		for (short i = 0; i < mTotalCaculates.length; i++) {
			ctrl = caculateCtrlData.getAllUseData(i);

			// excelid是计算式注册表的excel的id
			int index = 0;
			// Column 0 indexes the formula workbook names; a negative value means this page has no
			// formulas.
			int excelId = ctrl.getShort(index++);

			if (excelId < 0) {
				mTotalCaculates[i] = null;
				continue;
			}

			String excelName = caculateExcelName[excelId];

			if (excelName == null) {
				mTotalCaculates[i] = null;
				continue;
			}

			page = ctrl.getShort(index++);
			short classId = ctrl.getShort(index++);

			// Unlike the object and event tables, the page number here goes through exchangePageId
			// before it indexes the workbook.
			AllUseData dataList = Tools.getExcelData(
					Tools.getFileType(mDis), excelName)[Tools
					.exchangePageId(page)];

			if (dataList == null) {
				mTotalCaculates[i] = null;
				continue;
			}

			mTotalCaculates[i] = new BaseValue[dataList.getLength()];
			for (short j = 0; j < mTotalCaculates[i].length; j++) {
				// Formulas get the bare slot i as page id rather than mDis + i; each row's classId
				// must have a case in getCaculate, since init is called on the result directly.
				mTotalCaculates[i][j] = getCaculate(classId, i, j);
				mTotalCaculates[i][j].init(dataList.getAllUseData(j));
			}
		}
	}

	/** 创建一个计算 */
	private final static BaseValue getCaculate(int classId, short pageId,
			short rowId) {
		BaseValue dest = null;

		switch (classId) {

		case BaseConstants.ClassId.CACULATE_RANDOM_MIN_MAX:
			dest = new CaculateRandomMinMax(pageId, rowId);
			break;
		case BaseConstants.ClassId.CACULATE_NORMAL:
			dest = new CaculateNormal(pageId, rowId);
			break;

		case BaseConstants.ClassId.CACULATE_GET_ANGLE_FROM_TWO_POINTS:
			dest = new CaculateGetAngleFromTwoPoints(pageId, rowId);
			break;

		case BaseConstants.ClassId.CACULATE_GET_DIS_FROM_TWO_POINTS:
			dest = new CaculateGetDisFromTwoPoints(pageId, rowId);
			break;

		case BaseConstants.ClassId.CACULATE_RANDOM_IN_AREA_NOT_THE_SAME:
			dest = new CaculateRandomInAreaNotTheSame(pageId, rowId);
			break;

		}

		return dest;
	}

	// 根据条件，创建一个值
	public final int getCaculateValue(int base, int coverId,
			BaseObj targetObj) {

		// base is the full page id and coverId is the row, used as given; the value is computed
		// from targetObj on every call.
		return mTotalCaculates[Tools.exchangePageId((short) base)][coverId].getValue(targetObj);
	}

	/** 将物体加入休眠缓冲区 */
	public final void addToSleepBufferObj(BaseObj obj) {

		// Indexed by getEffectPageId as it is, without exchangePageId, unlike getObjBuffer.
		mTotalObjBuffer[obj.getEffectPageId()][obj.getRowId()]
				.addSleepObj(obj);
	}

	/** 从休眠缓冲区移除物体 */
	public final void removeFromSleepBufferObj(BaseObj obj) {

		mTotalObjBuffer[obj.getEffectPageId()][obj.getRowId()]
				.removeSleepObj(obj);
	}

	/** 清空全部缓冲区里的休眠物体 */
	public final void removeAllSleepBufferObj() {

		// Skips pages with no buffer and empties the sleep list of every other buffer.
		int baseLength = mTotalObjBuffer.length;
		int seqLength;
		for (int i = 0; i < baseLength; i++) {
			if (mTotalObjBuffer[i] == null) {
				continue;
			}

			seqLength = mTotalObjBuffer[i].length;
			for (int j = 0; j < seqLength; j++) {
				mTotalObjBuffer[i][j].removeAllSleepObj();
			}
		}
	}

	/** 返回一个缓冲区 */
	public final ObjBuffer getObjBuffer(short pageId,
			short rowId) {
		// Full page id to slot; rowId is used as given.
		return mTotalObjBuffer[Tools.exchangePageId(pageId)][rowId];
	}

	/**
	 * 根据prePageId和rowId，从缓冲区里寻找是否存在
	 * 
	 * @param absCreate
	 *            是否强制要求创建一个新的对象
	 * */
	private final BaseObj getObjFromBuffer(BaseObj parrent,
			boolean absCreate, short prePageId, short rowId) {

		short pageId = Tools.exchangePageId(prePageId);

		// 首先在缓冲区中查找是否存在，如果存在，就直接取出一个来;
		// 如果没有，就创建一个新的。
		BaseObj obj = mTotalObjBuffer[pageId][rowId]
				.getSleepObj();

		// A sleeping object is reused unless absCreate forces a new one; a reused object is
		// reinitialised with the new parent and then taken off the sleep list so it cannot be
		// handed out twice.
		if (obj != null && !absCreate) {
			Tools.println("getObjFromBuffer reInit prePageId:" + prePageId
					+ " pageId:" + pageId + " rowId:" + rowId + " "
					+ mTotalObjBuffer[pageId]);
			obj.reInit(parrent);
			mTotalObjBuffer[pageId][rowId].removeSleepObj(obj);
		} else {
			// A new object keeps the full page id prePageId and loads its data in init().
			obj = new BaseObj(parrent, prePageId, rowId);
			obj.init();

			Tools.println("getObjFromBuffer create prePageId:" + prePageId
					+ " pageId:" + pageId + " rowId:" + rowId + " "
					+ mTotalObjBuffer[pageId]);

		}
		return obj;
	}


	/**
	 * 获取一个物体
	 * */
	public final BaseObj getObj(BaseObj parrent,
			short prePageId, short coverId) {
		// coverId is passed as the row id, and a sleeping object is reused when one exists.
		return getObjFromBuffer(parrent, false, prePageId, coverId);
	}

	/**
	 * 获取一个物体，absCreate为true时强制新建
	 * */
	public final BaseObj getObj(BaseObj parrent, boolean absCreate,
			short prePageId, short coverId) {
		// With absCreate true a new object is built even when the row's buffer holds a sleeping
		// one.
		return getObjFromBuffer(parrent, absCreate, prePageId, coverId);
	}

	/** onDestroy的时候调用 */
	public final void onDestroy() {
		// Releases the record store, strings and config; images, sprites, events and buffers are
		// left as they are.
		if (mRms != null) {
			mRms.onDestroy();
			mRms = null;
		}

		if (mTotalStr != null) {
			for (int i = 0; i < mTotalStr.length; i++) {
				mTotalStr[i] = null;
			}
			mTotalStr = null;
		}

		if (mConfig != null) {
			mConfig.onDestroy();
			mConfig = null;
		}
	}
}
