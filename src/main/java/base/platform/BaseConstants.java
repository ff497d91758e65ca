/*
 * Holds the engine's shared numeric and string codes in one constant interface, grouped by topic
 * into nested interfaces such as object class ids, parameter slots, event, draw and logic kinds,
 * input, sound, collision and Excel data types. Fields of an interface and of its nested
 * interfaces are implicitly public static final. Primitive or String ones are compile-time
 * constants copied into the code that reads them, so changing a value needs every user recompiled.
 * The nested classes Path, Excel and BaseConfig instead hold non-final statics that act as
 * defaults code can overwrite at run time, alongside final key names and type tables. Most members
 * are plain literals; a few are derived from others, and three arrays are parallel by index.
 */
package base.platform;

public interface BaseConstants {
	byte LAST_ITEM = -1;
	String READ_TXT_EQUALS = " = ";
	/**
	 * Sits at -128, below every small non-negative code; FrameTime.EXIT and LiveType.DEL_SELF
	 * share this value within their own groups.
	 */
	byte NONE = Byte.MIN_VALUE;
	byte OBJ_POINT_ID = -2;

	/**
	 * The character '0' stored as a byte, 48, so subtracting it from a digit character gives that
	 * digit's value, e.g. '7' - ZERO = 55 - 48 = 7.
	 */
	byte ZERO = '0';

	byte MAX_QUALITY = -1;
	byte DEFAULT_UI_DIS = 10;
	/**
	 * The static final modifiers are what every interface field gets anyway, so writing them out
	 * changes nothing.
	 */
	static final byte DELAY_TIME_NOT_DRAW = -1;

	String PRINT_SIGN = "tower: ";
	/**
	 * Both prefixes begin with the PRINT_SIGN text, so all three kinds of message share one
	 * searchable start.
	 */
	String PRINT_ERROR = "tower: error: ";
	String PRINT_WARNING = "tower: warning: ";

	String CONFIG_TXT = "config";
	String RMS_NAME = "TowerShooterRMS";

	byte RMS_TYPE_APK = 0;
	byte RMS_TYPE_SD = 1;
	byte RMS_TYPE_NETWORK = 2;
	
	byte FILE_TYPE_IN_APK = 0;
	byte FILE_TYPE_SD_ACTIVE = 1;
	byte FILE_TYPE_SD_BUFFER_NORMAL = 2;
	byte FILE_TYPE_SD_BUFFER_VERSION_CONFIG = 3;

	/**
	 * Deleting a directory is the only negative operation code; the others run 0 to 2.
	 */
	byte FILE_OPERATE_DEL_DIR = -1;
	byte FILE_OPERATE_DEL = 0;
	byte FILE_OPERATE_ADD = 1;
	byte FILE_OPERATE_MOD = 2;

	String SD_DIR_LINE = "//";
	String DIR_LINE = "/";
	String STRING_NONE = "null";

	/**
	 * Each of these equals the matching FILE_TYPE_SD_* code minus one, e.g.
	 * FILE_TYPE_SD_BUFFER_VERSION_CONFIG 3 pairs with SD_BUFFER_VERSION_CONFIG 2, so the two
	 * groups must move together if either is renumbered.
	 */
	byte SD_ACTIVE_NORMAL = 0;
	byte SD_BUFFER_NORMAL = 1;
	byte SD_BUFFER_VERSION_CONFIG = 2;

	byte GLOBAL_TYPE_INT = 0;
	byte GLOBAL_TYPE_INT_ARRAY = 1;

	/**
	 * The PNG and JPG variants of each kind are 0/3, 1/4, 5/6 and 7/8, so no single offset turns a
	 * PNG code into its JPG code.
	 */
	byte IMG_TYPE_IMG_PNG = 0;
	byte IMG_TYPE_SPX_PNG = 1;
	byte IMG_TYPE_BUF_IMG = 2;
	byte IMG_TYPE_IMG_JPG = 3;
	byte IMG_TYPE_SPX_JPG = 4;
	byte IMG_TYPE_DEF_SPX_PNG = 5;
	byte IMG_TYPE_DEF_SPX_JPG = 6;
	byte IMG_TYPE_IMG_IN_SPX_PNG = 7;
	byte IMG_TYPE_IMG_IN_SPX_JPG = 8;

	interface PayType {
		byte MOVE_MM = 1;
		byte MOVE_MM_APP_ID_POS = 0;
		byte MOVE_MM_APP_KEY_POS = 1;
		byte MOVE_MM_PAYCODE = 1;
		byte MOVE_MM_NUM = 2;

		// EGame支付
		byte EGAME = 0;
		byte EGAME_PAY_CODE = 1;
		byte EGAME_PAY_DES = 2;

		// Egame支付回调事件
		byte EGAME_PAY_CANCEL_EVENT_SIGN = Byte.MIN_VALUE + 3;
		byte EGAME_PAY_FAILURE_EVENT_SIGN = Byte.MIN_VALUE + 2;
		byte EGAME_PAY_SUCCESS_EVENT_SIGN = Byte.MIN_VALUE + 1;
	}

	interface LoadingAbout {
		byte CLOSE_LOADING = 0;
		byte OPEN_LOADING = 1;
		byte ADD_ROOT_WINDOW = 3;
	}

	interface FrameTime {
		/**
		 * All three markers are negative, so none can equal a positive frame time such as
		 * BaseConfig.DEFAULT_FRAME_TIME 33; EXIT equals NONE at -128.
		 */
		byte PAUSE = -1;
		byte LOADING = -2;
		byte EXIT = Byte.MIN_VALUE;
	}

	interface PlaceType {
		byte DIRECT_ON_SCREEN = 0;
		byte SHOOTER_PLACE = 1;
		byte OUT_AREA_CENTER = 2;
		byte PARRENT_PLACE = 3;
		byte PARRENT_ATTACK_LIST = 4;
		byte SHOOTER_VIEW_PLACE = 5;
	}

	interface BaseWindow {
		byte WINDOW_STOP_PARRENT_ONLY_INPUT = 1;
		byte WINDOW_STOP_PARRENT_INPUT_AND_LOGIC = 3;
		byte WINDOW_STOP_PARRENT_ALL = 101;
	}

	/**
	 * Declared as short because several codes pass the byte limit of 127, e.g. TILE_DATA 400. The
	 * values fall into bands: draw 20-33, logic 40-52, input 60-61, rect 80-82, events 120-147 and
	 * 200-238, calculations 302-306. No two codes here share a value, so a new one must avoid all
	 * of them.
	 */
	interface ClassId {
		short BASE_OBJ = 0;
		short STATE_BASE = 100;
		short RECT_NORMAL_SHORT = 80;
		short RECT_CIRCLE_SHORT = 81;
		short RECT_TILE_SHORT = 82;

		short INTPUT_BASE_POINT = 60;

		/**
		 * Both input ids are tied to INTPUT_BASE_POINT, so INPUT_BASE is 60 and INPUT_DRAG is 61;
		 * moving the base moves both.
		 */
		short INPUT_DRAG = INTPUT_BASE_POINT + 1;
		short INPUT_BASE = INTPUT_BASE_POINT;

		short DRAW_RECT = 20;
		short DRAW_CIRCLE = 21;
		short DRAW_IMG = 22;
		short DRAW_SPX = 23;
		short DRAW_MULTIPLE = 24;
		short DRAW_NUMBER = 25;
		short DRAW_PERCENT_NOT_USE = 26;
		short DRAW_STRING = 27;
		short DRAW_TILE = 28;
		short DRAW_SCALE_CONNECT_OBJ_LIST = 29;
		short DRAW_PERCENT_DRAW = 30;
		short DRAW_SNAP = 31;
		short DRAW_OVAL = 32;
		short DRAW_HOLLOW_RECT = 33;

		short LOGIC_SPX_UPDATE = 40;
		short LOGIC_NORMAL_MOVE = 41;
		short LOGIC_ALPHA = 42;
		short LOGIC_SCALE = 43;
		short LOGIC_SCROLL = 44;
		short LOGIC_SCROLL_TARGET = 45;
		short LOGIC_TIMER = 46;
		short LOGIC_SEARCH_ATTACK_BY_SIDE = 47;
		short LOGIC_BY_SPX_FRAME = 48;
		short LOGIC_ANGLE_MOVE = 49;
		short LOGIC_TARGET_POINT_MOVE = 50;
		short LOGIC_ROTATE = 51;
		short LOGIC_TARGET_OBJ_MOVE = 52;

		short EDIT_PARAM = 5;
		short NET_BASE_DATA = 6;

		short TXT_STROKE = 103;
		short HIT_OBJ = 105;
		/**
		 * The send-param ids are chained from HIT_OBJ 105: REPLACE_BOTH_AREA 106,
		 * ATTACK_BE_HIT_CROSS_AREA 107, SOME_PARAMS 108, COLLIDE_TARGET 109, COLLIDE_TARGET_XY
		 * 110. Changing HIT_OBJ shifts all five, and their declaration order differs from their
		 * value order.
		 */
		short PARAM_SEND_ATTACK_BE_HIT_CROSS_AREA = HIT_OBJ + 2;
		short PARAM_SEND_REPLACE_BOTH_AREA = HIT_OBJ + 1;
		short PARAM_SEND_SOME_PARAMS = PARAM_SEND_ATTACK_BE_HIT_CROSS_AREA + 1;
		short PARAM_SEND_COLLIDE_TARGET = PARAM_SEND_SOME_PARAMS + 1;
		short PARAM_SEND_COLLIDE_TARGET_XY = PARAM_SEND_COLLIDE_TARGET + 1;

		short GLOBAL_STRING = 73;
		short EXTENDS_PARAM = 75;
		short GLOBAL_INT = 76;
		short GLOBAL_INT_ARRAY = 77;
		short GLOBAL_LONG = 78;

		short EVENT_SYSTEM_FRAME_TIME = 200;
		short EVENT_SYSTEM = 201;
		short EVENT_NETWORK = 202;
		short EVENT_SAVE_OR_LOAD = 203;
		short EVENT_SOUND_ABOUT = 204;
		short EVENT_SEND_MESSAGE = 205;
		short EVENT_SET_DRAW_DIS_TIME = 206;
		short EVENT_INIT_OBJ_ARRAY_ROW_COL = 207;
		short EVENT_OPERATE_OBJ_ARRAY_MENBER = 208;
		short EVENT_INIT_OBJ_ARRAY_MENBER = 209;
		short EVENT_EDIT_TEXT = 210;
		short EVENT_HTTP = 233;

		short EVENT_SYSTEM_UI_THREAD = 232;
		short EVENT_NEW_THREAD = 230;
		short EVENT_LATER = 231;
		short EVENT_CHANGE_STATE = 120;
		short EVENT_SET_SPX_ACTION = 121;
		short EVENT_OPERATE_OBJ_OUTSIDE = 122;
		short EVENT_ADD_CHILDS = 123;
		short EVENT_DEL_CHILDS = 124;
		short EVENT_SET_GLOBAL_VALUE = 125;
		short EVENT_CONDITION = 126;
		short EVENT_MANY = 127;
		short EVENT_NET_DATA_CONDITION = 236;
		short EVENT_SET_BASE_PARAM = 128;
		short EVENT_SEARCH_COLLIDE_BY_SIDE = 129;
		short EVENT_REPLACE_WHEN_COLLIDE = 130;
		short EVENT_ADD_LOGIC = 131;
		short EVENT_SET_EXTENDS_PARAM = 132;
		short EVENT_SET_TARGET = 133;
		short EVENT_ADD_TO_SLEEP_LIST = 134;
		short EVENT_DO_DRAW_ACTION = 135;
		short EVENT_OPERATE_OBJ_LIST_BY_SIDE = 136;
		short EVENT_OBJ_JUDGE_TILE_COLLIDE = 137;
		short EVENT_SET_CLIP = 138;
		short EVENT_SET_TARGET_POINTS = 139;
		short EVENT_INIT_TILE_DATA = 140;
		short EVENT_OPERATE_OBJ_LIST_OUTSIDE = 141;
		short EVENT_SET_PARENT = 142;
		short EVENT_SET_PERCENT_DRAW_ACTION = 143;
		short EVENT_SET_EXTENDS_OBJ = 146;
		short EVENT_SET_SEND_PARAM = 147;
		short EVENT_CONNECT_STR = 234;
		short EVENT_SET_NET_DATA = 235;
		short EVENT_ADD_CHILDS_BY_NET_DATA = 237;
		short EVENT_SET_NET_ARRAY_DATA = 238;

		short OBJ_VALUE = 300;
		short GLOBAL_VALUE = 301;

		short CACULATE_NORMAL = 303;
		/**
		 * RANDOM_MIN_MAX is 302 and NORMAL is 303, so declaration order does not match numeric
		 * order in this band.
		 */
		short CACULATE_RANDOM_MIN_MAX = 302;
		short CACULATE_GET_ANGLE_FROM_TWO_POINTS = 304;
		short CACULATE_GET_DIS_FROM_TWO_POINTS = 305;
		short CACULATE_RANDOM_IN_AREA_NOT_THE_SAME = 306;

		short BOUNDLE_OBJ = 90;
		short BOUNDLE_OBJ_LIST = 91;

		short TILE_DATA = 400;
	}

	interface InputType {
		/**
		 * Uses the same 0, 1, 2 values for down, up and move as PointerAbout uses for down, up and
		 * drag.
		 */
		byte PRESS_DOWN = 0;
		byte PRESS_UP = 1;
		byte PRESS_MOVE = 2;
	}

	interface DataSourceType {
		byte CONSTANTS = 0;
		byte OUT_PARAM = 10;
	}

	interface SoundParam {
		byte PLAY_MUSIC = 0;
		byte PLAY_SOUND_EFFECT = 1;
		byte SET_MUSIC_VOLUME = 2;
		byte SET_SOUND_EFFECT_VOLUME = 3;
		byte ADD_MUSIC_VOLUME = 4;
		byte ADD_SOUND_EFFECT_VOLUME = 5;
		/**
		 * CLOSE_ALL is -1, outside the 0 to 5 range of the play, set and add operations.
		 */
		byte CLOSE_ALL = -1;
	}

	interface TimeType {
		byte M_SECOND = 0;
		byte FRAME = 1;
	}

	interface SearchType {
		byte ON_FIRST = 0;
		byte ON_NEAR_X = 1;
		byte ON_ALL = 2;
	}

	interface CollideDirction {
		byte LEFE = 0;
		byte RIGHT = 1;
		byte UP = 2;
		byte DOWN = 3;
	}

	interface FileName {
		String TXT_NAME = ".txt";
		String PNG_NAME = ".png";
		/**
		 * Both big-image names hold the same extension as their normal counterparts, so either one
		 * yields the same file suffix.
		 */
		String PNG_BIG_NAME = ".png";

		String JPG_NAME = ".jpg";
		String JPG_BIG_NAME = ".jpg";

		String SPRITE_NAME = ".sprite";
		String DATA_NAME = ".data";
		String MID_NAME = ".mid";
		String MP3_NAME = ".mp3";
		String EXCEL_NAME = ".xls";
	}

	/**
	 * Unlike interface fields, these statics are not final, so the four folder names can be
	 * reassigned at run time; only CONFIG_PATH is fixed and, unlike the others, ends with a slash.
	 */
	class Path {
		public static String DATA_PATH = "data";
		public static String IMG_PATH = "image";
		public static String SPX_PATH = "sprite";
		public static String SOUND_PATH = "sound";
		public static String EXCEL_PATH = "entry";
		public static final String CONFIG_PATH = "config/";
	}

	interface CollideType {
		byte MAP_COLLIDE = 0;
		byte BE_HIT_COLLIDE = 1;
		byte CAN_ATTACK = 2;

		byte ATTACK_COLLIDE = 3;
	}

	interface Direction {
		byte LEFT_BIT = 0;
		/**
		 * The four directions form two-bit codes: LEFT 0, UP 1, RIGHT 2 (1 << 1) and DOWN 3 ((1 <<
		 * 1) | 1, since shift binds tighter than or). The low bit is 0 for left and right and 1
		 * for up and down, the same values as HORIZONTAL and VERTICAL; the high bit is set for
		 * right and down.
		 */
		byte RIGHT_BIT = 1 << 1;
		byte UP_BIT = 1;
		byte DOWN_BIT = 1 << 1 | 1;

		byte HORIZONTAL = 0;
		byte VERTICAL = 1;

		byte RANDOM = -3;
		/**
		 * A short, because 360 is above the byte maximum of 127.
		 */
		short MAX_ANGLE = 360;
		short DEFAULT_DIS_ANGLE = 0;
	}

	/**
	 * Slot indices for an object's base values in bands 0-31, 35, 50, 80-89, 100-105, 120-123 and
	 * 140-143, with no value repeated; the largest index is 143, so storage covering every slot
	 * needs at least 144 entries.
	 */
	interface ObjBaseParams {
		short CLASS_ID = 0;

		// 代表页面的pageId
		short PAGE_ID = 1;

		// 同页层中的行Id
		short ROW_ID = 2;

		short FIND_ID = 3;

		short SIDE_ID = 4;

		short CUR_STATE_INDEX = 5;
		short CUR_LIVE_STATE = 6;

		short CUR_X = 7;
		short CUR_Y = 8;
		short PRE_X = 9;
		short PRE_Y = 10;
		short WALK_X = 11;
		short WALK_Y = 12;

		short QUALITY = 13;
		short DELAY = 14;

		short ANGLE = 15;

		short TARGET_X = 16;
		short TARGET_Y = 17;
		short ALPHA = 18;
		short SCALE_X = 19;
		short ROTATE_ANGLE = 20;
		short DIS_X = 21;
		short DIS_Y = 22;
		short SCALE_Y = 23;
		short REFRESH_TYPE = 24;

		short ROTATE_DIS_X_PERCENT = 25;
		short ROTATE_DIS_Y_PERCENT = 26;
		short SCALE_DIS_X_PERCENT = 27;
		short SCALE_DIS_Y_PERCENT = 28;
		short POINT_ID = 29;

		short CAMERA_OBJ_ID = 30;
		short CAMERA_PERCENT = 31;
		short ARRAY_INDEX = 35;

		short TILE_DATA = 50;

		// 地图可移动范围
		short MAP_AREA_X = 100;
		short MAP_AREA_Y = 101;
		short MAP_AREA_R = 102;
		short MAP_AREA_B = 103;
		short MAP_AREA_W = 104;
		short MAP_AREA_H = 105;

		short VIEW_LEFT = 80;
		short VIEW_TOP = 81;
		short VIEW_R = 82;
		short VIEW_B = 83;
		short VIEW_W = 84;
		short VIEW_H = 85;
		short VIEW_CENTER_X = 86;
		short VIEW_CENTER_Y = 87;
		short VIEW_X = 88;
		short VIEW_Y = 89;

		short BE_HIT_AREA_X = 120;
		short BE_HIT_AREA_Y = 121;
		short BE_HIT_AREA_W = 122;
		short BE_HIT_AREA_H = 123;

		// 用于攻击判定的攻击力范围
		short JUDGE_ATTACK_AREA_X = 140;
		short JUDGE_ATTACK_AREA_Y = 141;
		short JUDGE_ATTACK_AREA_W = 142;
		short JUDGE_ATTACK_AREA_H = 143;
	}

	interface SetOrAdd {
		byte SET = 0;
		byte ADD = 1;
	}

	interface Color {
		int NONE = 0;
		/**
		 * Colors are packed as 0xAARRGGBB with alpha in the top byte, so WHITE is -1 as an int and
		 * NONE, 0, is fully transparent black.
		 */
		int WHITE = 0xffffffff;
		int RED = 0xffff0000;
		int GREEN = 0xff00ff00;
		int BLUE = 0xff0000ff;
		int BLACK = 0xff000000;

		short ALPHA_NOT_THROUGH = 255;
		/**
		 * Four entries at indices 0 to 3, the same range as the CollideType codes.
		 */
		int[] COLLIDE_COLOR = { WHITE, BLUE, GREEN, RED };
	}

	interface CharConsts {
		char BLANK = ' ';
		char EQUALS = '=';
		char EDIT_TXT_NEW_LINE = '\n';
		/**
		 * Carriage return, unlike the '\n' used for edit text.
		 */
		char READ_TXT_NEW_LINE_FLAG = '\r';
		/**
		 * BLANK_FLAG is an alias of BLANK, and TAB_FLAG and TAB both hold the tab character.
		 */
		char BLANK_FLAG = BLANK;
		char IMG_FLAG = '^';
		char TAB_FLAG = '\t';
		char POINT = '.';
		char MINUS = '-';
		char TAB = '\t';
	}

	interface Rect {
		/**
		 * Negative sizes, so neither marker can equal a real width or height.
		 */
		byte WRAP_CONTENT = -1;
		byte FILL_SCREEN = -2;
	}

	interface EventType {
		byte OUT_EVENT = -1;
	}

	interface KeyCode {
		/**
		 * The digit codes run consecutively from 7 to 16, so a digit is its code minus KEY_0, e.g.
		 * KEY_5 12 - 7 = 5.
		 */
		int KEY_0 = 7;
		int KEY_1 = 8;
		int KEY_2 = 9;
		int KEY_3 = 10;
		int KEY_4 = 11;
		int KEY_5 = 12;
		int KEY_6 = 13;
		int KEY_7 = 14;
		int KEY_8 = 15;
		int KEY_9 = 16;

		int KEY_UP = 19;
		int KEY_DOWN = 20;
		int KEY_LEFT = 21;
		int KEY_RIGHT = 22;

		int KEY_STAR = 17;
		int KEY_SELECT = 23;

		int KEY_JING = 67;

		int VOLUME_UP = 24;
		int VOLUME_DOWN = 25;

		int BACK = 4;
		int HOME = 3;
		int MENU = 82;
		int SEARCH = 84;
		int CALL = 5;
		int SYSTEM = 63;

	}

	interface AreaType {
		byte HIT_AREA = -1;
		byte BE_HIT_AREA = 1;
		byte ATTACK_AREA = 2;
		byte INPUT_AREA = 3;

		byte SEARCH_AREA = 4;

		byte MAP_COLLIDE_AREA = 0;
		byte VIEW_AREA = -2;
	}

	interface ParamType {
		/**
		 * All kinds are negative. The three string kinds are chained from SELF_EXTENDS_STRING -100
		 * down to GLOBAL_SAVE_STRING -101 and GLOBAL_RESOURCE_STRING -102, while MIN_STR_ID sits
		 * lower still at -105.
		 */
		byte SYSTEM_VALUE = -2;
		byte DIRECT_VALUE = -1;
		byte GLOBAL_INT_PARAM = -3;
		byte GLOBAL_INT_ARRAY_PARAM = -4;
		byte GLOBAL_LONG_PARAM = -5;
		byte OUTSIDE_VALUE = -6;
		byte OBJ_PARAM = -7;
		byte OBJ_EXTENDS_PARAM = -8;

		byte SELF_EXTENDS_STRING = -100;
		byte GLOBAL_SAVE_STRING = SELF_EXTENDS_STRING - 1;
		byte GLOBAL_RESOURCE_STRING = GLOBAL_SAVE_STRING - 1;

		byte MIN_STR_ID = -105;
	}

	interface SystemParamType {
		/**
		 * Pointer and system codes reuse values, e.g. POINTER and POINTER_X are both 0 and
		 * POINTER_LAST_DIS_X and SCREEN_PIX are both 4, so a code alone cannot tell which one is
		 * meant.
		 */
		byte POINTER = 0;
		byte POINTER_X = 0;
		byte POINTER_Y = 1;

		byte POINTER_LAST_DIS_X = 4;
		byte POINTER_LAST_DIS_Y = 5;
		byte POINTER_FIRST_DIS_X = 2;
		byte POINTER_FIRST_DIS_Y = 3;

		byte SCREEN_PIX = 4;
		byte CURRENT_SYSTEM_TIME = 2;
		byte FRAME_TIME = 1;
		byte MEMORY = 3;
	}

	interface LiveType {
		/**
		 * Ordered from lowest to highest: DEL_SELF -128, ALREADY_DEL -127, INIT -126, ABS_SLEEP
		 * -2, SLEEP -1, HIDE 0, NORMAL 1.
		 */
		byte DEL_SELF = Byte.MIN_VALUE;
		byte ALREADY_DEL = Byte.MIN_VALUE + 1;
		byte INIT = Byte.MIN_VALUE + 2;
		byte ABS_SLEEP = -2;

		byte SLEEP = -1;
		byte HIDE = 0;
		byte NORMAL = 1;
	}

	// 用于枚举类型
	interface VariableType {
		byte SHORT = 1;
		byte INT = 2;
		byte FLOAT = 3;
	};

	interface AlignType {
		byte ALIGN_TYPE_LEFT_OR_TOP = 0;
		byte ALIGN_TYPE_MIDDLE = 1;
		byte ALIGN_TYPE_RIGHT_OR_BOTTOM = 2;
	}

	interface DrawType {
		byte RECT = 0;
		byte BASE_IMG = 1;
		byte BASE_SPX = 2;
		byte MANY_DRAWS = 3;
	}

	interface DrawStringBackType {
		byte RIGHT_DOWN = 1;
		byte ALL_DIRECTION = 2;
	}

	interface MatrixProperty {
		byte ROTATE = 0;
		byte SCALE = 1;
	}

	interface ScaleType {
		byte SCALE_TYPE_ALL = 0;
		byte SCALE_TYPE_X = 1;
		byte SCALE_TYPE_Y = 2;
	}

	interface DrawRectType {
		byte DRAW_RECT = 0;
		byte FILL_RECT = 1;
		byte DRAW_WIDTH = 2;
		byte DRAW_ROUND_RECT = 3;
		byte FILL_ROUND_RECT = 4;
		byte FILL_ROUND_RECT_WIDTH = 5;
	}

	interface LogicTypes {
		byte ANGLE_MOVE_FLOAT = 0;
	}

	interface RelationObj {
		/**
		 * ROOT_OBJ is -1 and SELF is 0; the other relations run from 1 to 7.
		 */
		byte ROOT_OBJ = -1;
		byte SELF = 0;
		// 树形结构
		byte PARENT_OBJ = 1;
		byte CHILD_OBJ = 2;
		// 资源相关
		byte RESOURCE_OBJ = 3;
		// 依赖相关
		byte DEPAND_OBJ = 4;

		byte TARGET_OBJ = 5;

		// 碰撞相关
		byte COLLIDE_OBJ = 6;
		byte FIND_ID_OBJ = 7;
	}

	interface CaculateAbout {
		byte FLAG_EQUALS = 0;
		byte FLAG_SMALLER = 1;
		byte FLAG_SMALLER_AND_EQUALS = 2;
		byte FLAG_BIGGER = 3;
		byte FLAG_BIGGER_AND_EQUALS = 4;
		byte FLAG_NOT_EQAULS = 5;

	}

	interface ChangeLogic {
		byte CHANGE_ON_LOGIC = 0;
		byte CHANGE_ON_CHANGE_STATE = 1;
	}

	interface EndType {
		byte TIME_END = 0;
		byte ACTION_TIME = 1;
	}

	interface ReturnType {
		byte RETURN_NONE = 0;
		byte RETURN_EVENT_AFTER_EVENTS = 1;
		byte RETURN_OBJ_AFTER_LOGIC = 2;
		byte RETURN_PARENT_CHILDS_LOGIC_LIST = 3;
		/**
		 * RETURN_EXIT is 127, the byte maximum, and RETURN_ALL sits just below it, far from the 0
		 * to 3 codes.
		 */
		byte RETURN_ALL = 126;
		byte RETURN_EXIT = 127;
	}

	interface PointerAbout {
		byte POINT_TYPE_DOWN = 0;
		byte POINT_TYPE_UP = 1;
		byte POINT_TYPE_DRAG = 2;
	}

	interface ObjOperate {
		byte ADD_OBJ = 0;
		byte SLEEP_OBJ = 1;
		byte DESTROY_OBJ = 2;
	}

	interface ObjInterruptType {
		byte INPUT = 0;
		byte LOGIC = 1;
		byte DRAW = 2;

		/**
		 * One bit per kind, 1, 2 and 4, so they can be or-ed into a mask, e.g. INPUT_BIT_VALUE |
		 * DRAW_BIT_VALUE = 5 and all three give 7.
		 */
		byte INPUT_BIT_VALUE = 1 << INPUT;
		byte LOGIC_BIT_VALUE = 1 << LOGIC;
		byte DRAW_BIT_VALUE = 1 << DRAW;
	}

	interface MoveEndLoop {
		byte END_STOP = 0;
		byte END_AT_FIRST_FRAME = 1;
		byte END_AT_LAST_FRAME = 2;
		byte END_LOOP = 5;
	}

	interface NetErrorCode {
		int NET_ERROR = 100;
		/**
		 * The error codes are ints, while the two network states are bytes in their own 0/1 range.
		 */
		byte NET_STATE_NO_NET = 0;
		byte NET_STATE_WIFI = 1;
		int WRITE_FILE_ERROR = 200;
	}

	interface SendParams {
		byte SELF = 0;

		/**
		 * Target and collide objects are negative here, while RelationObj gives them 5 and 6, so
		 * the two numberings cannot be swapped for each other.
		 */
		byte TARGET_OBJ = -1;
		byte COLLIDE_OBJ = -2;

	}

	class Excel {
		// 本项可configged
		public static byte EXCEL_START_ROWS = 3;
		public static byte EXCEL_START_COLS = 1;

		public final static byte DATA_TYPE_STRING = 0;
		/**
		 * Scalar codes are 0 for string, 1 byte, 2 short, 3 int and 5 float; the array groups add
		 * 10, 20 or 30 to them, e.g. INT_ARRAY_2 = 20 + 3 = 23.
		 */
		public final static byte DATA_TYPE_BYTE = 1;
		public final static byte DATA_TYPE_SHORT = 2;
		public final static byte DATA_TYPE_INT = 3;

		public final static byte DATA_TYPE_FLOAT = 5;
		public final static byte DATA_TYPE_BYTE_ARRAY = 11;
		public final static byte DATA_TYPE_SHORT_ARRAY = 12;
		public final static byte DATA_TYPE_INT_ARRAY = 13;
		public final static byte DATA_TYPE_FLOAT_ARRAY = 15;

		// var_typ dot 10+number show 2 array
		public final static byte DATA_TYPE_BYTE_ARRAY_2 = 21;
		public final static byte DATA_TYPE_SHORT_ARRAY_2 = 22;
		public final static byte DATA_TYPE_INT_ARRAY_2 = 23;
		public final static byte DATA_TYPE_FLOAT_ARRAY_2 = 25;

		// var_typ dot 30+number show 3 array
		public final static byte DATA_TYPE_SHORT_ARRAY_3 = 32;
		public final static byte DATA_TYPE_INT_ARRAY_3 = 33;
		public final static byte DATA_TYPE_INT_ARRAY_3_C = 91;

		/**
		 * The A, B and C groups sit in the 50-91 range and do not follow the +10 rule, e.g.
		 * SHORT_A is 51 while SHORT is 2.
		 */
		public final static byte DATA_TYPE_SHORT_A = 51;
		public final static byte DATA_TYPE_INT_A = 52;
		public final static byte DATA_TYPE_FLOAT_A = 53;

		public final static byte DATA_TYPE_SHORT_ARRAY_A = 56;
		public final static byte DATA_TYPE_FLOAT_ARRAY_A = 58;

		public final static byte DATA_TYPE_SHORT_ARRAY_2_A = 61;
		public final static byte DATA_TYPE_FLOAT_ARRAY_2_A = 63;
		// var_typ dot 70+number show a,b 2 array
		public final static byte DATA_TYPE_SHORT_ARRAY_B = 71;
		public final static byte DATA_TYPE_FLOAT_ARRAY_B = 73;

		public final static byte DATA_TYPE_SHORT_ARRAY_2_B = 76;
		public final static byte DATA_TYPE_FLOAT_ARRAY_2_B = 78;

		// show b,c 2 array
		public final static byte DATA_TYPE_SHORT_ARRAY_C = 83;
		public final static byte DATA_TYPE_FLOAT_ARRAY_C = 85;

		public final static byte DATA_TYPE_SHORT_ARRAY_2_C = 86;
		public final static byte DATA_TYPE_FLOAT_ARRAY_2_C = 88;

		public final static byte DATA_TYPE_INT_ARRAY_2_C = 87;
		public final static byte DATA_TYPE_INT_ARRAY_C = 84;

		// all n array
		public final static byte DATA_TYPE_SHORT_C = 81;
		public final static byte DATA_TYPE_INT_C = 82;
		public final static byte DATA_TYPE_SHORT_ARRAY_3_C = 90;

		public final static byte DATA_TYPE_NET_DATA = 100;
		public final static byte DATA_TYPE_NET_DATA_ARRAY = 101;

		/**
		 * 127, the byte maximum, kept apart from every specific type code.
		 */
		public final static byte DATA_TYPE_ALL_DATA = 127;

	}

	static class BaseConfig {
		/**
		 * The *_NAME strings are fixed lookup keys; the non-final fields further down hold the
		 * current values.
		 */
		public static final String START_ROWS_NAME = "START_ROWS";
		public static final String START_COLS_NAME = "START_COLS";
		
		public static final String MAX_SIDE_NUM_NAME = "MAX_SIDE_NUM";
		public static final String THREAD_NUM_NAME = "THREAD_NUM";

		// 游戏分辨率，本项需要configged
		public static final String SCREEN_W_NAME = "SCREEN_W";
		public static final String SCREEN_H_NAME = "SCREEN_H";

		/**
		 * Ends with a dot, so appending a simple name yields a dotted qualified name.
		 */
		public static String PACKAGE_NAME = "base.";

		public static String PARAM_NAME_EXCEL_PATH_CONFIG = "CONFIG_PATH";
		public static final String SD_CONFIG_PATH_PARAM_NAME = "SD_CONFIG_PATH";
		public static final String SD_PARAM_NAME_DIS_FLAG = "SD_DIS_FLAG";
		public static final String SD_DIR_PARAM_NAME = "SD_DIR";
		
		public static final String MAX_POINTER_NAME = "MAX_POINTER_NUM";
		public static final String VOLUME_ADD_NAME = "VOLUME_ADD";
		public static final String IS_LANDSCAPE_NAME = "IS_LANDSCAPE";
		public static final String PARAM_NAME_IS_FINAL_MODE = "IS_FINAL_MODE";

		public static final String IMG_PATH_NAME = "IMG_PATH_NAME";
		public static final String SPX_PATH_NAME = "SPX_PATH_NAME";
		public static final String SOUND_PATH_NAME = "SOUND_PATH_NAME";
		public static final String DATA_PATH_NAME = "DATA_PATH";
		public static final String EXCEL_PATH_NAME = "EXCEL_PATH";
		public static final String TEST_EXCEL_NAME = "TEST_EXCEL_NAME";
		public static final String EDIT_TEXT_NAME = "EDIT_TEXT";

		/**
		 * Ends in ".xls", the same extension as FileName.EXCEL_NAME.
		 */
		public static final String NETWORK_VERSION_CONFIG = "versionConfig.xls";

		public static final String NET_DATA_ARRAY_NUM_NAME = "SEND_NET_DATA_ARRAY_NUM";
		public static final String PARAM_NAME_DEFAULT_FRAME_TIME_NAME = "DEFAULT_FRAME_TIME";

		/**
		 * Base address of the network files (config key NETWORK_DIR_NAME), without a trailing
		 * slash; HttpUtil puts "/" between it and the file name. Empty until configured.
		 */
		public static final String NETWORK_DIR_NAME = "NETWORK_DIR";
		public static String NETWORK_DIR = "";

		/**
		 * Null until assigned; the two subfolder names below end with a slash so a file name can
		 * follow directly.
		 */
		public static String SD_CARD_PATH = null;
		public static final String SD_ACTIVE_DIR = "active/";
		public static final String SD_BUFFER_DIR = "buffer/";

		public static final String SEND_INT_PARAM_NUM_NAME = "SEND_INT_PARAM_NUM";
		public static final String SEND_INT_ARRAY_PARAM_NUM_NAME = "SEND_INT_ARRAY_PARAM_NUM";
		public static final String SEND_OBJ_PARAM_NUM_NAME = "SEND_OBJ_PARAM_NUM";

		public static final String NEW_LINE_FLAG_NAME = "NEW_LINE_FLAG";
		public static final String ARRAY_FLAG_NAME = "ARRAY_FLAG";
		public static final String ARRAY_2_START_NAME = "ARRAY_2_START";
		public static final String ARRAY_3_START_NAME = "ARRAY_3_START";
		public static final String ARRAY_2_END_NAME = "ARRAY_2_END";
		public static final String ARRAY_3_END_NAME = "ARRAY_3_END";

		/**
		 * DATA_NAMES, DATA_TYPE_NAMES and DATA_TYPE each have 36 entries and are parallel by
		 * index, e.g. index 6 is "SHORT[]", "short[]" and DATA_TYPE_SHORT_ARRAY 12. An insertion
		 * in one must be made at the same place in all three.
		 */
		public static final String[] DATA_NAMES = { "STRING", "BYTE", "SHORT", "INT", "FLOAT",
				"BYTE[]", "SHORT[]", "INT[]", "FLOAT[]", "BYTE[][]", "SHORT[][]",
				"INT[][]", "FLOAT[][]", "SHORT[][][]", "INT[][][]", "SHORT_A",
				"INT_A", "FLOAT_A", "SHORT_A[]", "FLOAT_A[]", "SHORT_A[][]",
				"FLOAT_A[][]", "SHORT_B[]", "FLOAT_B[]", "SHORT_B[][]",
				"FLOAT_B[][]", "SHORT_C", "INT_C", "SHORT_C[]", "INT_C[]",
				"FLOAT_C[]", "SHORT_C[][]", "INT_C[][]", "FLOAT_C[][]",
				"SHORT_C[][][]", "INT_C[][][]" };

		/**
		 * This reference is not final, and final on the other two arrays fixes only the reference,
		 * so the elements of all three can still be written.
		 */
		public static String[] DATA_TYPE_NAMES = { "string", "byte", "short", "int", "float",
				"byte[]", "short[]", "int[]", "float[]", "byte[][]", "short[][]",
				"int[][]", "float[][]", "short[][][]", "int[][][]", "shortA",
				"intA", "floatA", "shortA[]", "floatA[]", "shortA[][]",
				"floatA[][]", "shortB[]", "floatB[]", "shortB[][]", "floatB[][]",
				"shortC", "intC", "shortC[]", "intC[]", "floatC[]", "shortC[][]",
				"intC[][]", "floatC[][]", "shortC[][][]", "intC[][][]" };

		public static final byte[] DATA_TYPE = { Excel.DATA_TYPE_STRING,
				Excel.DATA_TYPE_BYTE, Excel.DATA_TYPE_SHORT,
				Excel.DATA_TYPE_INT, Excel.DATA_TYPE_FLOAT,
				Excel.DATA_TYPE_BYTE_ARRAY, Excel.DATA_TYPE_SHORT_ARRAY,
				Excel.DATA_TYPE_INT_ARRAY, Excel.DATA_TYPE_FLOAT_ARRAY,
				Excel.DATA_TYPE_BYTE_ARRAY_2, Excel.DATA_TYPE_SHORT_ARRAY_2,
				Excel.DATA_TYPE_INT_ARRAY_2, Excel.DATA_TYPE_FLOAT_ARRAY_2,
				Excel.DATA_TYPE_SHORT_ARRAY_3, Excel.DATA_TYPE_INT_ARRAY_3,
				Excel.DATA_TYPE_SHORT_A, Excel.DATA_TYPE_INT_A,
				Excel.DATA_TYPE_FLOAT_A, Excel.DATA_TYPE_SHORT_ARRAY_A,
				Excel.DATA_TYPE_FLOAT_ARRAY_A, Excel.DATA_TYPE_SHORT_ARRAY_2_A,
				Excel.DATA_TYPE_FLOAT_ARRAY_2_A, Excel.DATA_TYPE_SHORT_ARRAY_B,
				Excel.DATA_TYPE_FLOAT_ARRAY_B, Excel.DATA_TYPE_SHORT_ARRAY_2_B,
				Excel.DATA_TYPE_FLOAT_ARRAY_2_B, Excel.DATA_TYPE_SHORT_C,
				Excel.DATA_TYPE_INT_C, Excel.DATA_TYPE_SHORT_ARRAY_C,
				Excel.DATA_TYPE_INT_ARRAY_C, Excel.DATA_TYPE_FLOAT_ARRAY_C,
				Excel.DATA_TYPE_SHORT_ARRAY_2_C, Excel.DATA_TYPE_INT_ARRAY_2_C,
				Excel.DATA_TYPE_FLOAT_ARRAY_2_C, Excel.DATA_TYPE_SHORT_ARRAY_3_C,
				Excel.DATA_TYPE_INT_ARRAY_3_C };

		/**
		 * excel部分，当设置可变的字段的时候要读出，不需要的时候可以为static
		 */
		public static boolean IS_LANDSCAPE = false;
		public static short MAX_SIDE_NUM = 10;
		public static short VOLUME_ADD = 10;
		
		/**
		 * Defaults for a screen taller than it is wide, which matches IS_LANDSCAPE being false.
		 */
		public static short SCREEN_W = 480;
		public static short SCREEN_H = 854;
		
		public static short MAX_POINTER_NUM = 5;
		public static short SEND_INT_PARAM_NUM = 50;
		public static short SEND_INT_ARRAY_PARAM_NUM = 10;
		public static short SEND_OBJ_PARAM_NUM = 10;
		public static short NET_DATA_ARRAY_NUM = 0;
		public static float DOUBLE_STR_DIS = 2.2f;

		public static byte NEED_EDIT_TXT = 0;
		
		public static byte THREAD_NUM = 1;
		public static boolean CONFIG_IS_FINAL_MODE = false;

		/**
		 * Final, unlike the neighbouring values, so this default cannot be reassigned at run time.
		 */
		public static final byte DEFAULT_FRAME_TIME = 33;
		public static String EXCEL_PATH_CONFIG = "config";
		public static short SD_DIS = 1000;

		public static String NEW_LINE_STR = "\n";
		/**
		 * Two-level arrays use square brackets and three-level arrays use braces; all of these are
		 * non-final and can be replaced.
		 */
		public static String ARRAY_2_START = "[";
		public static String ARRAY_2_END = "]";

		public static String ARRAY_3_START = "{";
		public static String ARRAY_3_END = "}";

		/**
		 * Start and end markers are the same text, so they can only be told apart by position, the
		 * first occurrence opening and the next closing; the same holds for the "^" markers below.
		 */
		public static String SPECIAL_STR_START_FLAG = "~";
		public static String SPECIAL_STR_END_FLAG = "~";

		public static final String LIGHT_STR_START_FLAG = "^";
		public static final String LIGHT_STR_END_FLAG = "^";

		public static final String FLAG_POINT = ".";
		public static final String FLAG_C = "c";
		public static String SEPARATED_ARRAY = ";";

		
		/**
		 * Relative folder names with a trailing slash, so file names can be appended directly.
		 */
		public static String SD_DIR = "project/";
		public static String SD_CONFIG_PATH = "config/";

	}
}
