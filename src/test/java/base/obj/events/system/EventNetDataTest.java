/*
 * Builds a game whose data set declares two net-data records, a root with a code, an items list of
 * item records and a title, then fills the root from a JSON global and runs events that read it.
 * State row 0 uses the full JSON: it stores items in an array slot, adds one child per item, runs
 * the conditions and joins strings. State row 1 repeats the chain on a JSON whose items list is
 * empty. Each window is shown through the host, and the results are read back as globals, net data
 * and children from Tools.getCtrl().
 */
package base.obj.events.system;

import static base.Game.obj;
import static base.Game.row;
import static base.obj.events.EventObjTest.ev;
import static base.obj.events.EventObjTest.gi;
import static base.obj.events.EventObjTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import base.Game;
import base.GameHost;
import base.obj.BaseObj;
import base.platform.BaseConstants;
import base.platform.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * EventConnectString (234), EventNetDataCondition (236), EventAddArrayChildsByNetData (237),
 * EventSetNetArrayData (238), on net data filled from JSON by EventSetNetData (235).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventNetDataTest {

	@Test
	public void netDataDrivesConditionsChildrenArraysAndJoinedStrings() throws Exception {
		Game g = new Game();
		// The item record's id is used on the next line as the element record of the root's items
		// param.
		short item = g.netData(row("v", "3", "0"), row("name", "0", "n"));
		short root = g.netData(row("code", "3", "0"), row("items", "101;" + item, null), row("title", "0", "t"));
		// Int globals take ids 1000, 1001 and 1002 in declaration order, and the set rows and
		// assertions address them by those ids.
		g.globalInt("count", 0).globalInt("rule", 0).globalInt("other", 0);
		// String globals are numbered separately from 1000 in order: json 1000, empty 1001, x
		// 1002, eq 1003, comma 1004, out 1005, start 1006, end 1007.
		g.globalString("json", "{\"code\":7,\"items\":[{\"v\":3,\"name\":\"a\"},{\"v\":9,\"name\":\"b\"}],\"title\":\"T\"}")
				.globalString("empty", "{\"code\":1,\"items\":[],\"title\":\"E\"}").globalString("x", "x")
				.globalString("eq", "=").globalString("comma", ",").globalString("out", "-").globalString("start", "s")
				.globalString("end", ";");
		// Row 0 adds 1 to count as the marker, row 1 sets rule to 1 and returns 2, and row 2 sets
		// other to 5.
		short sg = g.events(125, "short[],byte,int[],byte,byte", row("-3;1000", 1, "-1;1", 0, 0),
				row("-3;1001", 0, "-1;1", 0, 2), row("-3;1002", 0, "-1;5", 0, 0));
		// Row 0 parses the json string into the root record, and row 1 parses the empty one; param
		// 0 of the root then reads back code 7.
		short set = g.events(235, "byte,int[],short,byte", row(0, "-101;1000", root, 0), row(0, "-101;1001", root, 0));
		// row 0 keeps the root's items in array slot 1000; row 1, type 0, does nothing
		short arr = g.events(238, "byte,byte,short,int[],short,byte", row(1, 100, root, "1", 1000, 0),
				row(0, 100, root, "1", 1001, 0));
		// Row 0 builds children from array slot 1000 and runs the marker once per child. Row 1
		// reads the root's items param directly and returns 2, so the marker after it in state row
		// 1 never runs.
		short add = g.events(237, "int[][],short,byte,int[],short[][],byte[],int[],short[][][],short[][][],short,short,short[][][],byte",
				row("[0]", -1, 101, "1000", ev(Game.SD, 2), "1", null, "{[-1;10]}", null, 0, 5, "{" + ev(sg, 0) + "}", 0),
				row("[0]", -1, 100, root + ";1", ev(Game.SD, 2), "1", null, null, null, 0, 0, null, 2));
		// items[1].v: 9 runs group 0 (rule = 1, return 2); items[0].v: 3 matches no rule, the default sets other = 5
		String judge = "[0][3]";
		String values = "{[-1;9]}{[-1;100]}";
		String groups = "{" + ev(sg, 1) + "}{" + ev(sg, 0) + "}";
		short cond = g.events(236, "short,int[],byte[][],int[][][],short[][][],short[][]",
				row(root, "1;1;0", judge, values, groups, ev(sg, 2)), row(root, "1;0;0", judge, values, groups, ev(sg, 2)));
		// row 0: "x" then the item record's params as sign "=" value; row 1: "x" twice, end ";"
		short join = g.events(234, "int[],int[],byte[],int[][],int[],int[],byte",
				row("-101;1005", "-101;1006", "0;1", "[-101;1002][" + item + ";-101;1003]", "-101;1004", null, 0),
				row("-101;1005", "-101;1006", "0;0", "[-101;1002][-101;1002]", "-101;1004", "-101;1007", 0));
		// Order matters: the root must be filled and its items stored before the add and condition
		// events read them.
		short st = g.element(100, Game.STATE,
				row(ev(set, 0) + ev(arr, 0) + ev(add, 0) + ev(cond, 1) + ev(join, 0) + ev(cond, 0) + ev(sg, 0), null, null, null),
				row(ev(set, 1) + ev(arr, 1) + ev(join, 1) + ev(add, 1) + ev(sg, 0), null, null, null));
		// Window 0 at (20, 30) runs state row 0 and window 1 runs row 1; the children land at (30,
		// 35).
		short o = g.objects(obj(20, 30, null, null, 1, 0, ev(st, 0)), obj(0, 0, null, null, 1, 0, ev(st, 1)), obj(0, 0));
		g.write();
		// The array count is a static config read at start, so it is set before the host starts
		// and restored in the finally block.
		BaseConstants.BaseConfig.NET_DATA_ARRAY_NUM = 2;
		GameHost host = GameHost.start();
		try {
			BaseObj win = show(host, o, 0);
			assertEquals(7, Tools.getCtrl().getNetBaseData(root).getParamInt(0));
			assertEquals(2, Tools.getCtrl().getNetBaseDataArray(1000).length);
			assertEquals(2, win.getChildList().size());
			for (int i = 0; i < 2; i++) {
				BaseObj child = win.getChild(i);
				assertEquals(i, child.getBaseParam(BaseConstants.ObjBaseParams.ARRAY_INDEX));
				assertEquals(30, child.getX());
				assertEquals(35, child.getY());
			}
			assertEquals(5, gi(1002));
			// The result is start "s" plus "x", then comma, then each item param as name, sign and
			// value.
			assertEquals("sx,v=0,name=n", Tools.getCtrl().getGlobalStringData(1005).getString());
			assertEquals(1, gi(1001)); // the focus stepped into items[1]
			assertEquals(2, gi(1000)); // the children's events; return 2 skipped the marker
			win = show(host, o, 1);
			// Row 1 of the array event has type 0, so slot 1001 stays empty.
			assertNull(Tools.getCtrl().getNetBaseDataArray(1001));
			// The result is "s", "x", comma, "x", then the end string ";".
			assertEquals("sx,x;", Tools.getCtrl().getGlobalStringData(1005).getString());
			assertEquals(0, win.getChildList().size()); // an empty items array adds nothing
			assertEquals(2, gi(1000));
		} finally {
			BaseConstants.BaseConfig.NET_DATA_ARRAY_NUM = 0;
			host.stop();
		}
	}
}
