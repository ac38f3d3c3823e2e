import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

public abstract class GameCanvas2
{
    public static final int languageCount = GameCanvas2.languageTable.length;
    public static final int menuTop = 95 - (GameCanvas2.languageCount >> 1) * 12;
    // per entry type: header length at [type], initial flags at [type + 6]
    private static final int[] keyCounts = new int[]{6, 9, 5, 5, 7, 4, 1, 1, 7, 7, 7, 3};
    public static final short[][] positionTable = new short[][]{{91, 114}, {91, 95}, {50, 56}, {13, 132}, {41, 114}};
    public static final int LABEL_BASE;
    public static final int ALIGN_RIGHT;
    public static final int ALIGN_CENTER;
    public static final int KEY_DOWN;
    public static final int KEY_SOFT_LEFT;
    public static final int KEY_FIRE;
    public static final int dropBase;
    public static final int ALIGN_TOP;
    public static final int IMAGE_SLOT_BASE;
    public static final int SLOT_COINS;
    public static final int SLOT_NAME;
    public static final int SLOT_RANK;
    public static final int KEY_CLEAR;
    public static final int[] languageIds = {2, 6};
    public static final String[] languageCodes = new String[]{"en", "fr", "it", "de", "es", "pt", "nl"};
    public static final int LANGUAGE_CODE_COUNT_MINUS_ONE = "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".length() - 1;
    public static int gameMode2 = 1;
    public static BitmapFont menuFont;
    public static BitmapFont highlightFont;
    public static BitmapFont normalButtonSprite;
    public static BitmapFont focusedButtonSprite;
    public static BitmapFont headerFont;
    public static MultiTapTextField textField = new MultiTapTextField();
    public static byte[] scratchBytes = new byte[12];
    public static int[] intBuffer = new int[50];
    public static int languageIndex = 0;
    public static int rank = 0;
    public static int entryCount = 0;
    public static String langPackValue = "";
    public static int currentLevel = -1;
    public static boolean flagS = false;
    public static boolean flagF = true;
    public static boolean flagD = true;
    public static int currentLang = -1;
    private static Player[] players = null;
    private static Object sharedLock;
    public static Vector activeGroup;
    public static byte keyCode = 127;
    public static byte firstVisibleIndex = 0;
    public static Vector itemList = new Vector();
    public static byte[] byteBuffer = new byte[23];
    public static Vector[] pages;
    public static int clickCount = 0;
    public static Image imageB;
    public static Sprite dotSprite;
    public static Sprite arrowSprite;
    public static Sprite markerSprite;
    public static byte[][] iconIds = {{0, 1}, {8, 9}, {20, 21}, {26, 27}};
    public static byte keyActionBase = 101;
    public static byte keyCode102 = 102;
    public static byte keyCode103 = 103;
    public static byte keyCode104 = 104;
    public static byte keyCode105 = 105;
    public static byte keyCode106 = 106;
    public static byte keyCode107 = 107;
    public static byte keyCode108 = 108;
    public static byte keyCode109 = 109;
    public static byte keyCode110 = 110;
    public static byte keyCode111 = 111;
    public static byte keyCode112 = 112;
    public static byte keyCode114 = 114;
    public static byte keyCode115 = 115;
    public static byte keyCode116 = 116;
    public static byte keyCode117 = 117;
    public static int scoreU = 0;
    public static boolean flagM = false;
    public static boolean flagN = true;
    public static Graphics screenGraphics;
    public static MainCanvas mainCanvas;
    public static Thread gameThread;
    public static int agValue;
    public static byte musicStateByte = 0;
    public byte state = -1;

    public static final Vector createPage()
    {
        Vector vector = new Vector();
        vector.setSize(2);
        int[] header = new int[1];
        header[0] = 1;
        vector.setElementAt(header, 0);
        vector.setElementAt(new Vector(), 1);
        return vector;
    }

    public static final void appendEntry(Vector page, Vector entry)
    {
        Vector entries = (Vector)page.elementAt(1);
        entries.addElement(((int[])entry.elementAt(0))[0] == -1 ? GameCanvas2.wrapEntry(entry, 0, 0) : entry);
    }

    public static final Vector createEntry(int type, int id)
    {
        Vector vector = new Vector(2);
        int[] header = new int[keyCounts[type]];
        vector.addElement(header);
        header[0] = type;
        header[1] = id;
        header[2] = keyCounts[type + 6];
        return vector;
    }

    public static final Vector wrapEntry(Vector content, int offsetX, int offsetY)
    {
        Vector wrapper = GameCanvas2.createEntry(0, -1);
        int[] header = (int[])wrapper.elementAt(0);
        header[4] = offsetX;
        header[5] = offsetY;
        wrapper.addElement(content);
        return wrapper;
    }

    public static final Vector makeGroup(int id, Vector label, Vector[] states)
    {
        Vector group = GameCanvas2.createEntry(2, id);
        int[] header = (int[])group.elementAt(0);
        header[4] = states.length;
        group.addElement(label);
        group.addElement(states);
        return group;
    }

    public static final int countFlagged(Vector page)
    {
        int count = 0;
        Vector entries = (Vector)page.elementAt(1);
        int index = -1;
        do
        {
            if (++index >= entries.size()) break;
            Vector entry = (Vector)entries.elementAt(index);
            int[] header = (int[])entry.elementAt(0);
            if (header[0] != 2 || (header[2] & 1) == 0) continue;
            ++count;
        } while (true);
        if (count > 127)
        {
            return 127;
        }
        return count;
    }

    public static final void selectFirstFlagged(Vector page)
    {
        int[] header;
        Vector entries = (Vector)page.elementAt(1);
        int index = -1;
        do
        {
            Vector entry;
            if (++index >= entries.size())
            {
                return;
            }
            entry = (Vector)entries.elementAt(index);
        } while ((header = (int[])entry.elementAt(0))[0] != 2 || (header[2] & 1) == 0);
        GameCanvas2.selectItem(page, header[1]);
    }

    public static final void setMaxVisibleItems(byte max)
    {
        keyCode = max;
    }

    public static final int findSlotIndex()
    {
        int index = 0;
        do
        {
            if (index >= 23)
            {
                return -1;
            }
            if (pages[index] == activeGroup)
            {
                return index;
            }
            ++index;
        } while (true);
    }

    public static final void refreshVisibleItems()
    {
        int index = 0;
        while (index < itemList.size())
        {
            int[] item = (int[])itemList.elementAt(index);
            GameCanvas2.setItemChecked(activeGroup, item[1], true);
            ++index;
        }
    }

    public static final void reloadVisibleItems()
    {
        itemList.removeAllElements();
        Vector entries = (Vector)activeGroup.elementAt(1);
        int index = -1;
        do
        {
            if (++index >= entries.size())
            {
                firstVisibleIndex = byteBuffer[GameCanvas2.findSlotIndex()];
                if (itemList.size() > keyCode)
                {
                    int visibleIndex = 0;
                    while (visibleIndex < itemList.size())
                    {
                        if (visibleIndex < firstVisibleIndex || visibleIndex >= firstVisibleIndex + keyCode)
                        {
                            int[] item = (int[])itemList.elementAt(visibleIndex);
                            item[0] = 0;
                            GameCanvas2.setItemChecked(activeGroup, item[1], false);
                            itemList.setElementAt(item, visibleIndex);
                        }
                        ++visibleIndex;
                    }
                }
                return;
            }
            Vector entry = (Vector)entries.elementAt(index);
            int[] header = (int[])entry.elementAt(0);
            if (header[0] != 2 || (header[2] & 1) == 0) continue;
            itemList.addElement(new int[]{1, header[1]});
        } while (true);
    }

    public static final void loadLanguageAndScreens()
            throws Exception
    {
        GameCanvas2.setMaxVisibleItems((byte)127);
        if (langPackValue != null && langPackValue.length() < 4)
        {
            currentLevel = 0;
            int index = 0;
            do
            {
                if (index >= languageCodes.length) break;
                if (langPackValue.indexOf(languageCodes[index]) != -1)
                {
                    currentLevel = index;
                }
                ++index;
            } while (true);
        } else if (langPackValue == null)
        {
            currentLevel = 0;
        }
        if (currentLevel != -1)
        {
            GameCanvas2.applyLanguage(0, currentLevel);
        }
        int[] ids = new int[]{213, 214};
        GameCanvas2.loadResources(ids, 1);
        ids = new int[]{110, 111};
        GameCanvas2.loadResources(ids, 1);
        GameCanvas2.flushResources();
        ids = new int[]{49, 32};
        GameCanvas2.loadResources(ids, 2);
        GameCanvas2.flushResources();
        byte[] fontData = GameCanvas2.loadBytes(111);
        menuFont = GameCanvas2.loadFont(fontData, 9, -1, 0, 0xFFFFFF);
        dotSprite = null;
        arrowSprite = null;
        imageB = GameCanvas2.loadImage(32);
        GameCanvas2.loadSprites(32, 2);
        GameCanvas2.flushResources();
        pages = new Vector[23];
        GameCanvas2.newItem();
        pages[7] = GameCanvas2.createPage();
        Vector item7 = GameCanvas2.newItem();
        GameCanvas2.addIcon(item7, keyCode104, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[7], item7);
        pages[8] = GameCanvas2.createPage();
        Vector item8 = GameCanvas2.newItem();
        GameCanvas2.addIcon(item8, keyCode102, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[8], item8);
        pages[22] = GameCanvas2.createPage();
        Vector item22 = GameCanvas2.newItem();
        GameCanvas2.addIcon(item22, keyCode117, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[22], item22);
        GameCanvas2.setFocusIndex(pages[8], 1);
        agValue = 1;
    }

    public static final void openPage(int index)
            throws Exception
    {
        GameCanvas2.setFocusIndex(pages[index], 1);
    }

    public static final void loadScreens()
            throws Exception
    {
        int[] ids;
        ++clickCount;
        ids = new int[]{6, 46, 51, 30, 27, 28};
        GameCanvas2.loadResources(ids, 2);
        GameCanvas2.flushResources();
        dotSprite = new Sprite(GameCanvas2.loadImage(30), 8, 8);
        arrowSprite = new Sprite(GameCanvas2.loadImage(27), 8, 10);
        markerSprite = new Sprite(GameCanvas2.loadImage(28), 9, 8);
        ids = new int[]{30, 27, 2};
        GameCanvas2.loadSpritesRange(ids, 2);
        GameCanvas2.flushResources();
        GameCanvas2.loadMenuScreens();
        ++clickCount;
        ids = new int[]{110, 111};
        GameCanvas2.loadSpritesRange(ids, 1);
        ++clickCount;
        byte[] fontData = GameCanvas2.loadBytes(111);
        highlightFont = GameCanvas2.loadFont(fontData, 9, -1, 0, 0xFF4647);
        byte[] fontData2 = GameCanvas2.loadBytes(111);
        normalButtonSprite = GameCanvas2.loadFont(fontData2, 9, -1, 0, 0xCCCCCC);
        fontData = GameCanvas2.loadBytes(111);
        focusedButtonSprite = GameCanvas2.loadFont(fontData, 9, -1, 0, 0xCE393C);
        fontData2 = GameCanvas2.loadBytes(110);
        headerFont = GameCanvas2.loadFont(fontData2, 10, -1, 0, 0xFFFFFF);
        ++clickCount;
        if (currentLevel != -1)
        {
            GameCanvas2.applyLanguage(0, currentLevel);
        }
        GameCanvas2.loadLayout();
        ++clickCount;
        textField.setup(7, 10, 0xFFFFFF);
        textField.setPosition(128 - textField.getWidth() >> 1, 119);
        GameCanvas2.setImageSlot(IMAGE_SLOT_BASE, GameCanvas2.loadImage(21));
        GameCanvas2.setImageSlot(IMAGE_SLOT_BASE + 1, GameCanvas2.loadImage(22));
        GameCanvas2.setImageSlot(IMAGE_SLOT_BASE + 2, GameCanvas2.loadImage(23));
        GameCanvas2.setImageSlot(IMAGE_SLOT_BASE + 3, GameCanvas2.loadImage(24));
        GameCanvas2.setImageSlot(IMAGE_SLOT_BASE + 4, GameCanvas2.loadImage(25));
        GameCanvas2.setImageSlot(IMAGE_SLOT_BASE + 5, GameCanvas2.loadImage(26));
        ++clickCount;
        Vector leftSoftKey = GameCanvas2.newItem();
        GameCanvas2.addIcon(leftSoftKey, keyCode114, 5, 155, 40, 40, 36);
        Vector leftSoftKeyAlt = GameCanvas2.newItem();
        GameCanvas2.addIcon(leftSoftKeyAlt, keyCode114, 5, 155, 40, 40, 36);
        Vector rightSoftKey = GameCanvas2.newItem();
        GameCanvas2.addIcon(rightSoftKey, keyCode115, 123, 155, 40, 40, 40);
        Vector title = GameCanvas2.newItem();
        GameCanvas2.addIcon(title, keyActionBase, 0, 0, 118, 12, 20);
        pages[2] = GameCanvas2.createPanel(47, 12, true);
        GameCanvas2.appendEntry(pages[2], title);
        scoreU = 8;
        int index2 = -1;
        do
        {
            if (++index2 >= 8) break;
            GameCanvas2.addButton(pages[2], index2, 8, index2, ALIGN_RIGHT);
        } while (true);
        GameCanvas2.appendEntry(pages[2], leftSoftKey);
        GameCanvas2.appendEntry(pages[2], rightSoftKey);
        GameCanvas2.selectItem(pages[2], 0);
        GameCanvas2.setItemChecked(pages[2], 6, flagS);
        GameCanvas2.setItemChecked(pages[2], 2, flagF);
        ++clickCount;
        pages[0] = GameCanvas2.createPage();
        pages[0] = GameCanvas2.createPanel(menuTop, 12, true);
        GameCanvas2.appendEntry(pages[0], title);
        scoreU = languageCount;
        int index0 = -1;
        do
        {
            if (++index0 >= languageCount) break;
            GameCanvas2.addButton(pages[0], index0, 8, index0, KEY_FIRE);
        } while (true);
        GameCanvas2.appendEntry(pages[0], leftSoftKey);
        GameCanvas2.appendEntry(pages[0], rightSoftKey);
        GameCanvas2.addLabel(pages[0], langPackValue);
        GameCanvas2.selectFirstFlagged(pages[0]);
        pages[3] = GameCanvas2.createPage();
        pages[3] = GameCanvas2.createPanel(27 + 32, 12, true);
        GameCanvas2.appendEntry(pages[3], title);
        scoreU = 6;
        int index3 = -1;
        do
        {
            if (++index3 >= 6) break;
            GameCanvas2.addButton(pages[3], index3, 8, index3, KEY_SOFT_LEFT);
        } while (true);
        GameCanvas2.setItemChecked(pages[3], 5, false);
        GameCanvas2.appendEntry(pages[3], leftSoftKey);
        GameCanvas2.appendEntry(pages[3], rightSoftKey);
        GameCanvas2.setItemChecked(pages[3], 2, false);
        GameCanvas2.selectFirstFlagged(pages[3]);
        ++clickCount;
        pages[10] = GameCanvas2.createPage();
        pages[10] = GameCanvas2.createPanel(27 + 32, 12, true);
        GameCanvas2.appendEntry(pages[10], title);
        scoreU = 6;
        int index10 = -1;
        do
        {
            if (++index10 >= 6) break;
            GameCanvas2.addButton(pages[10], index10, 8, index10, dropBase);
        } while (true);
        GameCanvas2.setItemChecked(pages[3], 3, langPackValue != null && langPackValue.length() >= 4);
        GameCanvas2.appendEntry(pages[10], leftSoftKey);
        GameCanvas2.appendEntry(pages[10], rightSoftKey);
        GameCanvas2.selectItem(pages[10], 0);
        GameCanvas2.setItemChecked(pages[10], 4, flagF);
        pages[6] = GameCanvas2.createPage();
        pages[6] = GameCanvas2.createPanel(83, 12, true);
        Vector title6 = GameCanvas2.newItem();
        GameCanvas2.addIcon(title6, keyActionBase, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[6], title6);
        Vector spacer6 = GameCanvas2.newItem();
        GameCanvas2.appendEntry(pages[6], spacer6);
        scoreU = 2;
        int index6 = -1;
        do
        {
            if (++index6 >= 2) break;
            GameCanvas2.addButton(pages[6], index6, 8, index6, ALIGN_TOP);
        } while (true);
        GameCanvas2.appendEntry(pages[6], leftSoftKey);
        GameCanvas2.appendEntry(pages[6], rightSoftKey);
        GameCanvas2.selectItem(pages[6], 0);
        ++clickCount;
        pages[4] = GameCanvas2.createPage();
        pages[4] = GameCanvas2.createPanel(27 + 32, 12, true);
        Vector title4 = GameCanvas2.newItem();
        GameCanvas2.addIcon(title4, keyActionBase, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[4], title4);
        scoreU = 6;
        int index4 = -1;
        do
        {
            if (++index4 >= 6) break;
            GameCanvas2.addButton(pages[4], index4, 8, index4, KEY_DOWN);
        } while (true);
        GameCanvas2.appendEntry(pages[4], leftSoftKey);
        GameCanvas2.appendEntry(pages[4], rightSoftKey);
        GameCanvas2.selectItem(pages[4], 0);
        pages[14] = GameCanvas2.createPage();
        pages[14] = GameCanvas2.createPanel(47, 12, true);
        Vector title14 = GameCanvas2.newItem();
        GameCanvas2.addIcon(title14, keyActionBase, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[14], title14);
        scoreU = 8;
        int index14 = -1;
        do
        {
            if (++index14 >= 8) break;
            GameCanvas2.addButton(pages[14], index14, 8, index14, SLOT_COINS);
        } while (true);
        GameCanvas2.appendEntry(pages[14], leftSoftKey);
        GameCanvas2.appendEntry(pages[14], rightSoftKey);
        GameCanvas2.selectItem(pages[14], 0);
        if (!flagD)
        {
            GameCanvas2.setItemChecked(pages[14], 2, false);
        }
        ++clickCount;
        pages[1] = GameCanvas2.createPage();
        pages[1] = GameCanvas2.createPanel(83, 12, true);
        Vector title1 = GameCanvas2.newItem();
        GameCanvas2.addIcon(title1, keyActionBase, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[1], title1);
        scoreU = 3;
        int index1 = -1;
        do
        {
            if (++index1 >= 3) break;
            GameCanvas2.addButton(pages[1], index1, 8, index1, SLOT_RANK);
        } while (true);
        GameCanvas2.selectItem(pages[1], 2);
        GameCanvas2.setItemChecked(pages[1], 1, false);
        GameCanvas2.appendEntry(pages[1], leftSoftKeyAlt);
        pages[15] = GameCanvas2.createPage();
        Vector header15 = GameCanvas2.newItem();
        GameCanvas2.addIcon(header15, keyCode106, 0, 0, 0, 0, 20);
        GameCanvas2.appendEntry(pages[15], header15);
        GameCanvas2.appendEntry(pages[15], leftSoftKey);
        GameCanvas2.appendEntry(pages[15], rightSoftKey);
        pages[5] = GameCanvas2.createPage();
        Vector title5 = GameCanvas2.newItem();
        GameCanvas2.addIcon(title5, keyActionBase, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[5], title5);
        Vector body5 = GameCanvas2.newItem();
        GameCanvas2.addIcon(body5, keyCode109, 0, 0, 0, 0, 20);
        GameCanvas2.appendEntry(pages[5], body5);
        GameCanvas2.appendEntry(pages[5], leftSoftKey);
        GameCanvas2.appendEntry(pages[5], rightSoftKey);
        ++clickCount;
        pages[19] = GameCanvas2.createPage();
        pages[19] = GameCanvas2.createPanel(83, 12, true);
        Vector title19 = GameCanvas2.newItem();
        GameCanvas2.addIcon(title19, keyCode112, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[19], title19);
        scoreU = 2;
        int index19 = -1;
        do
        {
            if (++index19 >= 2) break;
            GameCanvas2.addButton(pages[19], index19, 8, index19, KEY_CLEAR);
        } while (true);
        GameCanvas2.selectItem(pages[19], 0);
        pages[11] = GameCanvas2.createPage();
        Vector item11 = GameCanvas2.newItem();
        GameCanvas2.appendEntry(pages[11], item11);
        GameCanvas2.addIcon(item11, keyCode111, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[11], item11);
        GameCanvas2.appendEntry(pages[11], rightSoftKey);
        pages[9] = GameCanvas2.createPage();
        Vector item9 = GameCanvas2.newItem();
        GameCanvas2.appendEntry(pages[9], item9);
        GameCanvas2.addIcon(item9, keyCode103, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[9], item9);
        ++clickCount;
        pages[16] = GameCanvas2.createPage();
        Vector item16 = GameCanvas2.newItem();
        GameCanvas2.addIcon(item16, keyCode107, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[16], item16);
        GameCanvas2.appendEntry(pages[16], rightSoftKey);
        pages[17] = GameCanvas2.createPage();
        Vector item17 = GameCanvas2.newItem();
        GameCanvas2.addIcon(item17, keyCode108, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[17], item17);
        GameCanvas2.appendEntry(pages[17], rightSoftKey);
        pages[13] = GameCanvas2.createPage();
        pages[13] = GameCanvas2.createPanel(59, 12, musicStateByte == 0);
        Vector title13 = GameCanvas2.newItem();
        GameCanvas2.addIcon(title13, keyCode105, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[13], title13);
        scoreU = 7;
        int index13 = -1;
        do
        {
            if (++index13 >= 7) break;
            GameCanvas2.addButton(pages[13], index13, 8, index13, ALIGN_CENTER);
        } while (true);
        GameCanvas2.setItemChecked(pages[13], 4, false);
        GameCanvas2.selectFirstFlagged(pages[13]);
        ++clickCount;
        pages[18] = GameCanvas2.createPage();
        Vector title18 = GameCanvas2.newItem();
        GameCanvas2.addIcon(title18, keyActionBase, 0, 0, 118, 12, 20);
        GameCanvas2.appendEntry(pages[18], title18);
        Vector body18 = GameCanvas2.newItem();
        GameCanvas2.addIcon(body18, keyCode110, 0, 0, 0, 0, 20);
        GameCanvas2.appendEntry(pages[18], body18);
        GameCanvas2.appendEntry(pages[18], leftSoftKeyAlt);
        GameCanvas2.appendEntry(pages[18], rightSoftKey);
        GameCanvas2.appendEntry(pages[18], leftSoftKeyAlt);
        GameCanvas2.appendEntry(pages[18], rightSoftKey);
        ++clickCount;
        pages[20] = GameCanvas2.createPage();
        Vector body20 = GameCanvas2.newItem();
        GameCanvas2.addIcon(body20, keyCode116, 0, 0, 0, 0, 20);
        GameCanvas2.appendEntry(pages[20], body20);
        GameCanvas2.appendEntry(pages[20], leftSoftKey);
        GameCanvas2.appendEntry(pages[20], rightSoftKey);
        pages[21] = GameCanvas2.createPanel(83, 12, true);
        Vector title21 = GameCanvas2.newItem();
        GameCanvas2.addIcon(title21, keyActionBase, 0, 0, 0, 0, 20);
        GameCanvas2.appendEntry(pages[21], title21);
        GameCanvas2.appendEntry(pages[21], leftSoftKey);
        GameCanvas2.appendEntry(pages[21], rightSoftKey);
        scoreU = 3;
        GameCanvas2.addButton(pages[21], 0, 8, 0, SLOT_NAME);
        GameCanvas2.addButton(pages[21], 1, 8, 1, SLOT_NAME);
        GameCanvas2.addButton(pages[21], 2, 8, 2, SLOT_NAME);
    }

    public static final void loadLayout()
    {
        try
        {
            int[] ids = new int[]{113, 114, 115, 116, 117, 118, 119, 136, 137, 138, 139, 140, 141, 142, 143, 154, 155, 157, 158, 156, 159, 153, 145, 146, 147, 148, 149, 150, 151, 152, 167, 166, 211, 212, 172, 170, 171, 160, 161, 162, 165, 163, 163, 164, 213, 214, 21, 22, 23, 24, 25, 26, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192, 12, 13, 14, 15, 16, 17, 194, 193, 206, 172, 203, 231, 132, 131, 130, 134, 133, 135, 129, 203, 210, 237, 238, 239, 228, 230};
            GameCanvas2.loadResources(ids, 1);
            GameCanvas2.flushResources();
        }
        catch (Exception ignored)
        {
            // loading failures are ignored
        }
    }

    public static final void addButton(Vector page, int id, int width, int index, int labelBase)
    {
        Vector label = GameCanvas2.newItem();
        Vector[] states = new Vector[2];
        int state = 2;
        do
        {
            Vector stateItem;
            if (--state < 0)
            {
                GameCanvas2.appendEntry(page, GameCanvas2.makeGroup(id, label, states));
                return;
            }
            Vector icon = stateItem = GameCanvas2.newItem();
            if (state == 1)
            {
                GameCanvas2.addIcon(icon, labelBase + index, 64, 0, 118, 12, 3);
            } else
            {
                GameCanvas2.addIcon(icon, labelBase + scoreU + index, 64, 0, 118, 12, 3);
            }
            states[state] = stateItem;
        } while (true);
    }

    public static final boolean isSpecialId(int id)
    {
        int index = 0;
        do
        {
            if (index >= languageIds.length)
            {
                return false;
            }
            if (id == languageIds[index])
            {
                return true;
            }
            ++index;
        } while (true);
    }

    public static final void drawOption(Graphics graphics, int optionId, int menuX, int menuX2, int drawY, int height, boolean highlighted, int labelId, boolean selected)
    {
        GameCanvas2.drawOptionAt(graphics, optionId, menuX, menuX2, drawY, height, highlighted, labelId, selected, optionId);
    }

    public static final void drawOptionAt(Graphics graphics, int optionId, int menuX, int menuX2, int drawY, int height, boolean highlighted, int labelId, boolean selected, int gotoEntry)
    {
        int textId = labelId + optionId;
        menuFont.measure(GameCanvas2.loadString(textId));
        int textHeight = menuFont.height;
        flagN = flagM && highlighted ? !flagN : flagN;
        if (highlighted)
        {
            graphics.setColor(65280);
            graphics.drawRoundRect(menuX - 3, menuX2, drawY + 6, height, height >> 1, height >> 1);
        }
        int textOffset = height - textHeight >> 1;
        if (labelId == 145)
        {
            // left-aligned label plus a right-aligned second text
            int valueOffset = 7;
            if (optionId == 0 || optionId == 3)
            {
                valueOffset = 6;
            }
            if (highlighted)
            {
                menuFont.drawString(graphics, GameCanvas2.loadString(textId), menuX, menuX2 + textOffset, 4);
                menuFont.drawString(graphics, GameCanvas2.loadString(labelId + valueOffset), menuX + drawY, menuX2 + textOffset, 8);
                return;
            }
            normalButtonSprite.drawString(graphics, GameCanvas2.loadString(textId), menuX, menuX2 + textOffset, 4);
            normalButtonSprite.drawString(graphics, GameCanvas2.loadString(labelId + valueOffset), menuX + drawY, menuX2 + textOffset, 8);
            return;
        }
        if (highlighted)
        {
            if (selected)
            {
                highlightFont.drawString(graphics, GameCanvas2.loadString(textId), 64, menuX2 + textOffset, 1);
            } else
            {
                menuFont.drawString(graphics, GameCanvas2.loadString(textId), 64, menuX2 + textOffset, 1);
            }
        } else if (selected)
        {
            focusedButtonSprite.drawString(graphics, GameCanvas2.loadString(textId), 64, menuX2 + textOffset, 1);
        } else
        {
            normalButtonSprite.drawString(graphics, GameCanvas2.loadString(textId), 64, menuX2 + textOffset, 1);
        }
    }
}
