/*
 * Holds the program's shared client state as static fields: status and dialog strings, raw Vector
 * lists, fixed lookup tables for buttons, key codes, hotkey icons and map cells, and image
 * handles. Nothing is instantiated; every member is reached through the class. The tables are
 * parallel arrays read by matching index. Only loadImages fills the image fields, by reading
 * resource paths through ResourceLoader in a fixed order, so those fields stay null until it has
 * run.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class GameResources {
   public static SessionHandler sessionHandler;
   /**
    * Every text field starts as an empty string rather than null, so a read before any assignment
    * gives a zero-length string.
    */
   public static String statusText = "";
   public static String tipText = "";
   public static String chatText = "";
   public static String chatTitle = "";
   public static String guildText = "";
   public static String teamText = "";
   public static String friendText = "";
   public static String rankText = "";
   public static String mapText = "";
   public static byte[] cachedBytes;
   public static int[] cachedInts;
   public static Object cachedObject;
   public static String messageText = "";
   public static String inputText = "";
   public static String noticeText = "";
   public static String hintLabel = "";
   public static String commandText = "";
   public static String menuText = "";
   public static String dialogText = "";
   public static String errorText = "";
   public static String infoText = "";
   public static String warningText = "";
   /**
    * These are raw Vectors, so the declarations do not fix the element type and readers must cast
    * what they take out.
    */
   public static Vector pendingList = new Vector();
   public static Vector eventList = new Vector();
   public static String[] menuLabels = new String[5];
   public static String[] submenuLabels = new String[5];
   public static String[] tabLabels = new String[2];
   public static int selectedIndex;

   /**
    * The mode constants run 0 to 6 from modeNone to modeSeventh; modeNormal has the same value 1
    * as modeSecond, so the two cannot be told apart by value.
    */
   public static int modeNormal = 1;
   public static int modeNone = 0;
   public static int modeSecond = 1;
   public static int modeThird = 2;
   public static int modeFourth = 3;
   public static int modeFifth = 4;
   public static int modeSixth = 5;
   public static int modeSeventh = 6;
   public static UiState uiState;
   public static boolean isReady;
   /**
    * Setting this to null explicitly changes nothing, since a static reference already defaults to
    * null.
    */
   public static byte[] cachedData = null;
   public static Image backgroundImage = null;
   /**
    * The array has five slots but holds no Panel objects yet; each element is null until some code
    * assigns it.
    */
   public static Panel[] panels = new Panel[5];
   public static Vector itemList = new Vector();
   public static Vector skillList = new Vector();
   public static Vector buffList = new Vector();
   public static Vector questList = new Vector();
   public static Vector teamList = new Vector();
   public static Vector friendList = new Vector();
   /**
    * rowTypeB and rowTypeC hold the same value, 3.
    */
   public static byte rowTypeA = 2;
   public static byte rowTypeB = 3;
   public static byte rowTypeC = 3;
   public static byte rowTypeD = 0;
   public static boolean isVisible;
   public static byte defaultTab = 11;
   public static int scrollX;
   public static int scrollY;
   public static int pageIndex;
   /**
    * The entry at index 2 is the same string as buttonLabels[9].
    */
   public static final String[] nameLabels = new String[]{"隐藏名字", "显示帮会", "Hiển thị tên", "显示称号"};
   /**
    * Five rows of seven ints each; the table is final, but its rows can still be changed in place.
    */
   public static final int[][] colorTable = new int[][]{{6184542, 4342081, 2565670, 13924682, 12598846, 6890018, 0}, {8467771, 6039078, 4922653, 16744024, 16657920, 10098176, 1966337}, {6430571, 5115991, 3671613, 16744393, 16720547, 10428010, 1638683}, {5140077, 3363152, 1782579, 7077803, 1958258, 1080126, 72475}, {7033128, 5651734, 4008714, 16768619, 14792221, 8086288, 1971201}};
   /**
    * buttonLabels, primaryKeyCodes and secondaryKeyCodes are parallel, 35 entries each, and are
    * read by the same index; indices 22 to 32 have empty labels and -1 in both code arrays.
    */
   public static String[] buttonLabels = new String[]{"Túi đồ", "Nhiệm vụ", "Người chơi lân cận", "Tìm đường", "Bản đồ", "Mail", "Bí mật", "Team", "Bạn bè", "Hiển thị tên", "Khai thác", "Chuyển mục tiêu", "Chuyền sang đồng đội", "Đi lên", "Đi xuống", "Sang trái", "Sang phải", "Tăng máu", "Tăng Mana", "Ngựa", "PK", "Tấn công thường", "", "", "", "", "", "", "", "", "", "", "", "连续技1", "连续技2"};
   public static int[] primaryKeyCodes = new int[]{14, 2, 25, 5, 8, 9, 27, 28, 26, 115, 211, 212, 213, 179, 180, 181, 182, 214, 215, 203, 223, 1000, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1100, 1101};
   public static int[] secondaryKeyCodes = new int[]{209, 218, 210, 215, 216, 223, 61, 211, 211, 217, 214, 212, 213, 221, 222, 219, 220, 58, 67, 55, 62, 13, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 153, 155};
   /**
    * These two labels are the same strings as buttonLabels[33] and buttonLabels[34], whose primary
    * codes are 1100 and 1101.
    */
   public static String[] comboLabels = new String[]{"连续技1", "连续技2"};
   /**
    * emptyGrid and gridCounts share a 2 by 5 shape, so one row and column pair indexes both.
    */
   public static String[][] emptyGrid = new String[][]{{"空", "空", "空", "空", "空"}, {"空", "空", "空", "空", "空"}};
   public static int[][] gridCounts = new int[2][5];
   /**
    * messageCount is a separate counter starting at 0; nothing here keeps it equal to
    * messageQueue.size().
    */
   public static Vector messageQueue = new Vector();
   public static int messageCount = 0;
   /**
    * Each cell pairs with the same cell of iconCodes through the button arrays. For example, 179
    * is primaryKeyCodes[13], and secondaryKeyCodes[13] is 221, which is iconCodes[0][1]. A -1
    * marks an empty slot.
    */
   public static final int[][] actionCodes = new int[][]{{1000, 179, 14, 181, 211, 182, 2, 180, 212}, {1000, -1, -1, -1, -1, -1, -1, 223, 212}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
   /**
    * The Alt grids and emptyLabels have the same 3 by 9 shape as the final grids, with every cell
    * set to -1 or the empty string.
    */
   public static int[][] actionCodesAlt = new int[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
   public static final int[][] iconCodes = new int[][]{{13, 221, 209, 219, 214, 220, 218, 222, 212}, {13, -1, -1, -1, -1, -1, -1, 62, 212}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
   public static int[][] iconCodesAlt = new int[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
   /**
    * The number inside each label tag equals the iconCodes value in the same cell, for example 62
    * at row 1, column 7.
    */
   public static final String[][] iconLabels = new String[][]{{"<图标13>普通攻击", "<图标221>方向上", "<图标209>包裹", "<图标219>方向左", "<图标214>采集", "<图标220>方向右", "<图标218>任务", "<图标222>方向下", "<图标212>切换目标"}, {"<图标13>普通攻击", "", "", "", "", "", "", "<图标62>pk模式", "<图标212>切换目标"}, {"", "", "", "", "", "", "", "", ""}};
   public static String[][] emptyLabels = new String[][]{{"", "", "", "", "", "", "", "", ""}, {"", "", "", "", "", "", "", "", ""}, {"", "", "", "", "", "", "", "", ""}};
   public static Image pkIcon;
   public static Image zbkIcon;
   public static Image arIcon;
   public static Image levelIcon;
   public static Image levelNumbers;
   public static Image dollarIcon;
   public static Image titleFrame;
   public static Image yzIcon;
   public static Image leaderIcon;
   public static Image leaderIconAlt;
   public static Image buffIcon;
   /**
    * The image handles are null until loadImages assigns them.
    */
   public static Image[] frameIcons;
   public static Image[] txIcons;
   public static Image[] skillKeyIcons;
   public static Image useIcon;
   public static Image taskIcon;
   public static Image defenceIcon;
   public static Image weaponIcon;
   public static Image hotkeyIcon;
   public static Image[] slotIcons;
   public static Image attackNumbers;
   public static Image attackSmallNumbers;
   public static Image defenceNumbers;
   public static Image defenceSmallNumbers;
   public static Image hpNumbers;
   public static Image pixelsImage;
   public static Image keyIcon;
   public static Image[] rankIcons;
   public static Image[] mapIcons;
   /**
    * mapNames and mapData are 14 by 10 grids read by the same row and column. Every cell with an
    * empty name holds 0 in mapData, and every named cell holds a nonzero byte, some of them
    * negative.
    */
   public static final String[][] mapNames = new String[][]{{"", "", "", "", "", "裂魂阵", "刘家村", "紫竹密道", "紫竹林", ""}, {"", "", "", "", "碎魂阵", "宋军前哨", "虎涧", "乱葬岗", "聚义庄", "操练场"}, {"", "", "", "", "青阳山道", "狮驼岭", "襄阳城", "乌梅镇", "关王殿", "襄水码头"}, {"", "", "", "", "吞龙巷", "花海", "风月岗", "梅林", "樊城内城", ""}, {"", "", "", "", "跑马场", "武备堂", "兵器库", "樊城郊外", "", ""}, {"", "", "", "", "", "青阳镇", "鲲鹏道", "聚贤庄", "金军本营", ""}, {"", "", "", "", "", "放马坡", "牵牛洞", "牵牛山", "牛山大营", ""}, {"", "", "参合阵西", "参合阵东", "", "襄阳卫", "屯田地", "揽月小筑", "杏花村", "建康码头"}, {"", "", "慕容山庄", "燕子坞", "卧虎洞", "林荫道", "青竹村", "建康城", "九莲山", "莲花洞北"}, {"", "", "翠微亭", "莺雀道", "展扇岭", "内机关阵", "瓜田", "运河", "陇丘", "莲花洞南"}, {"世家试炼", "临安旧城", "临安城北", "黑风寨", "", "黑风本寨", "外机关阵", "知客坪", "南少林", "临浦塘"}, {"太平庄", "清溪", "临安城", "临安东郊", "临安草场", "", "竹影坡", "伞阳道", "", ""}, {"豪杰试炼", "桃源村", "临安城南", "吟风小径", "清风寨", "野猪林", "雒丘", "", "", ""}, {"", "", "", "", "清风外洞", "清风内洞", "", "", "", ""}};
   public static final byte[][] mapData = new byte[][]{{0, 0, 0, 0, 0, -51, 13, 52, 41, 0}, {0, 0, 0, 0, -52, 33, 41, 23, 63, 31}, {0, 0, 0, 0, 23, 22, 73, 33, 30, 30}, {0, 0, 0, 0, 31, 43, 43, 43, -70, 0}, {0, 0, 0, 0, 42, 63, 30, -30, 0, 0}, {0, 0, 0, 0, 0, 32, 32, 21, -30, 0}, {0, 0, 0, 0, 0, 23, 52, 21, -31, 0}, {0, 0, 53, 51, 0, 63, 21, 43, 11, 31}, {0, 0, 63, 41, 53, 42, 13, 73, 22, 51}, {0, 0, 41, 42, 20, -52, 43, 43, 21, 51}, {-41, -30, 31, -10, 0, -10, -50, 43, 62, 40}, {12, 43, 73, 42, 40, 0, 23, 40, 0, 0}, {-42, 10, 32, 42, 63, 43, 20, 0, 0, 0}, {0, 0, 0, 0, 52, 50, 0, 0, 0, 0}};
   /**
    * There are eight rows, each holding the same four bytes.
    */
   public static byte[][] mapFlags = new byte[][]{{1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}};

   // Loads the shared UI images; any failure is only printed.
   public static void loadImages() {
      // One try block covers every load, so the first exception skips all of the remaining
      // assignments, and those fields keep their earlier values.
      try {
         pkIcon = ResourceLoader.loadImage("/pwk.h");
         zbkIcon = ResourceLoader.loadImage("/zbk.h");
         arIcon = ResourceLoader.loadImage("/ar.h");
         levelIcon = ResourceLoader.loadImage("/lv.h");
         levelNumbers = ResourceLoader.loadImage("/lvnum.h");
         buffIcon = ResourceLoader.loadImage("/bufficon.h");
         dollarIcon = ResourceLoader.loadImage("/$.h");
         titleFrame = ResourceLoader.loadImage("/txk.h");
         leaderIcon = ResourceLoader.loadImage("/leader.h");
         leaderIconAlt = ResourceLoader.loadImage("/leader1.h");
         yzIcon = ResourceLoader.loadImage("/yz.h");
         pixelsImage = ResourceLoader.loadImage("/pixels.h");
         attackNumbers = ResourceLoader.loadImage("/attbnum.h");
         attackSmallNumbers = ResourceLoader.loadImage("/attsnum.h");
         defenceNumbers = ResourceLoader.loadImage("/bjbnum.h");
         defenceSmallNumbers = ResourceLoader.loadImage("/bjsnum.h");
         hpNumbers = ResourceLoader.loadImage("/hxnum.h");
         useIcon = ResourceLoader.loadImage("/useicon.h");
         taskIcon = ResourceLoader.loadImage("/taskicon.h");
         defenceIcon = ResourceLoader.loadImage("/defenceicon.h");
         weaponIcon = ResourceLoader.loadImage("/weapicon.h");
         hotkeyIcon = ResourceLoader.loadImage("/hotkeyicon.h");
         keyIcon = ResourceLoader.loadImage("/key.h");
         // Both arrays are sized 4, so the loops below load indices 0 to 3.
         slotIcons = new Image[4];
         txIcons = new Image[4];

         int i;
         // Each path is built from the index; for example, i = 2 gives "/tx2.h".
         for(i = 0; i < txIcons.length; ++i) {
            txIcons[i] = ResourceLoader.loadImage("/tx" + i + ".h");
         }

         skillKeyIcons = new Image[4];

         for(i = 0; i < skillKeyIcons.length; ++i) {
            skillKeyIcons[i] = ResourceLoader.loadImage("/skillk" + i + ".h");
         }

      } catch (Exception e) {
         // After the trace is printed, the method returns normally, so callers get no signal that
         // a load failed.
         e.printStackTrace();
      }
   }
}
