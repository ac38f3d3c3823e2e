/*
 * Runs a catalogue of other games, grouped into pages, that the user browses as lists and detail
 * pages, with an optional SMS invitation flow. The constructor and loadCatalog fill one games
 * table from a bundled resource and settings, and build the groups navigation from it.
 * mergeSavedEntries copies in locale-specific text, and mergeEntries folds newer rows into the
 * same table. open starts an HttpWorker and shows a progress bar while initLayout loads images,
 * fonts and the locale. From then on processEvent sets the inherited state and lays out each
 * screen, paint draws it, tick animates it and keyPressed moves between screens. dispose releases
 * everything and leaves state 15, which paints blank.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public final class MoreGamesCanvas extends GameCanvas2 {

    /**
     * Result of an SMS send. processEvent(11) sets it to 0 and setStatus stores a later value.
     * tick leaves the wait screen for state 12 once it is above 0, then sets it back to -1. State
     * 12 shows a message for 1 or 2 and returns to returnState for any other value.
     */
    private int errorState = -1;
    public boolean enabled;
    private int padding;
    /**
     * Font ids, where 0 means none chosen yet. initLayout picks a font only while font is 0, and
     * dispose resets both ids to 0, so each new session picks again.
     */
    private byte listFont = 0;
    private byte font = 0;
    /**
     * Counts up by 100 per tick while the wait screen (state 11) is shown; each time it reaches
     * 500 the wait-dots frame advances and the count restarts.
     */
    private int animTimer;
    /**
     * Monitor that dispose notifies after clearing the worker's arguments and running flag.
     */
    private final Object lock = new Object();
    /**
     * Row of groups currently shown. It is -1 before the first nextGroup and after dispose, so the
     * first nextGroup lands on row 0. mergeEntries uses it to find the shown group again after a
     * rebuild.
     */
    private int groupIndex = -1;
    /**
     * Column within groups[groupIndex]. 0 is the group's own row, used when a group is shown
     * directly as a detail page; 1 and up are member ids. In a group list the highlighted entry is
     * itemIndex - 1.
     */
    private int itemIndex = 0;
    /**
     * Direction of the last group change. While either flag is set, left/right on a detail page
     * change group instead of member, and processEvent(3) skips past an entry with nothing to show
     * in that direction. Opening an entry from the list clears both flags.
     */
    private boolean movingNext = true;
    private boolean movingPrevious = false;
    /**
     * All rows keyed by the id in field 0, with games and groups together. Field 1 is the title.
     * Field 2 is the description; "" means it must still be fetched for a non-local entry. Field 3
     * is the link. Field 4 holds an icon resource name or the loaded Image. Field 5 holds the
     * screenshot as a name, bytes, an Image or "" to fetch. Field 6 "1" marks a group shown as one
     * detail page. Field 7 "1" marks local rows, which are kept offline and protected in
     * mergeEntries.
     */
    public Hashtable games;
    private String url;
    private Command okCommand;
    private Command backCommand;
    public boolean online = false;
    /**
     * Read from application properties. The catalogue is online only when the address is non-blank
     * and not "off" (in any case) and the key is non-empty.
     */
    private String serverAddress = null;
    private String serverKey = null;
    /**
     * Created anew by open. It must exist before initLayout, tick and the fetch states 7, 8 and 3
     * touch it. dispose shuts it down and sets it to null.
     */
    private HttpWorker loader;
    private boolean refreshPending;
    /**
     * Drive the state 0 progress bar. open sets the total to 13 and initLayout increments
     * loadProgress once per setup step, which is 13 times when every step completes, so a finished
     * setup fills the bar.
     */
    private int initializeGrid;
    private int loadProgress;
    /**
     * Navigation rows. Each row starts with a group id. A group whose row has field 6 "1" has only
     * that id; any other group is followed by its member ids, filtered to ids present in games.
     */
    private String[][] groups;
    /**
     * Created on the first entry to state 10 with room for 13 characters. Key 1 in state 10 cuts
     * its text to 12 characters before sending.
     */
    public TextBox numberBox;
    private boolean smsEnabled = true;
    private int animFrame;
    private int dotWidth;
    private int dotOffset;
    private int waitTextWidth;
    private String waitText;
    private int smsBoxY;
    private int smsBoxWidth;
    private int smsBoxHeight;
    private int[] smsLineX;
    private String[] smsLines;
    /**
     * Set when the user accepts the state 9 prompt. From then on, fetches in states 7 and 8 start
     * without asking again, until dispose clears it.
     */
    private boolean confirmed = false;
    /**
     * Comma list of group ids read from a setting while online. A listed group gets an extra
     * download entry in its list, and loadCatalog keeps the group even when it has no known
     * members.
     */
    private String updatableIds;
    /**
     * Set by processEvent(2) for the current group. The download entry follows the members and the
     * link entry comes last, and keyPressed relies on this order to map the selected index.
     */
    private boolean hasDownloadItem;
    private boolean hasLinkItem;
    private String[] linkLines;
    private int linkY;
    private int linkWidth;
    private int linkHeight;
    private int[] linkLineX;
    /**
     * True on a detail page when the entry has a link and either the mode is not static or a promo
     * address exists. When true, the link banner blinks and key 1 follows the link.
     */
    private boolean hasLink;
    /**
     * Toggled by tick every nine ticks. processEvent restarts it as true so a new page shows the
     * banner at once.
     */
    private boolean blink = false;
    private int blinkTimer = 0;
    /**
     * Parallel arrays for list states 1 and 2, one slot per entry. They hold the wrapped text, an
     * optional icon, the text x position and the entry height, which is at least the tallest icon.
     */
    private String[][] entryLines;
    private Image[] entryIcons;
    private int[] entryX;
    private int[] entryHeights;
    /**
     * selected is the highlighted entry and firstVisible is the first entry drawn. selectNext and
     * the up key move firstVisible so the highlighted entry stays inside listTop..listBottom.
     */
    private int selected;
    private int firstVisible;
    private int listBottom;
    private int listTop;
    private int entryTextY;
    /**
     * Shared by every screen: the title lines in the lists, and the wrapped body in the detail
     * page and text screens. On the detail page lineX covers only the title's lines, so paint
     * draws the later lines at boxX.
     */
    private int[] lineX;
    private String[] lines;
    private int textWidth;
    private int boxWidth;
    private int textTop;
    private int textBottom;
    private int boxX;
    /**
     * First wrapped line shown and how many lines fit. The scroll keys keep scrollLine within
     * 0..lines.length - visibleLines.
     */
    private int scrollLine;
    private int visibleLines;
    private int textY;
    private int entrySpacing;
    private int lineSpacing;
    private int titleY;
    private int titleHeight;
    private int lineHeight;
    private int fontHeight;
    private int listMargin;
    private int iconX;
    private int iconWidth;
    private int iconHeight;
    private boolean canScrollUp;
    private boolean canScrollDown;
    private boolean scrollable;
    /**
     * State to go back to after a prompt, message, landscape warning or fetch. mergeEntries also
     * sets it to 2 or 3 once it rebuilds the groups.
     */
    public byte returnState;
    /**
     * State that processEvent moves to when key 1 accepts the prompt in state 9 or the SMS text in
     * state 13.
     */
    public byte confirmTarget = -1;
    /**
     * Set from outside this class. tick acts on a choice of 0 or more only when the id matches the
     * state (0 with 7, 1 with 8, 2 with 3), then resets both to -1.
     */
    public byte dialogId = -1;
    public byte dialogChoice = -1;
    /**
     * Holds two frames side by side, so pageArrowWidth is half the image width. The left arrow
     * draws the left frame and the right arrow the right frame.
     */
    private Image pageArrowImage;
    private Image footerLeftImage;
    private Image footerRightImage;
    /**
     * Holds two frames stacked, so scrollArrowHeight is half the image height. The upper frame is
     * drawn for the up arrow and the lower one, shifted up by one frame, for the down arrow.
     */
    private Image scrollArrow;
    /**
     * Flips every five ticks. When true, arrows are offset by a small bounce, which makes them
     * appear to pulse.
     */
    private boolean animPhase = false;
    private int animCounter = 0;
    private int pageArrowWidth;
    private int pageArrowHeight;
    private int arrowSize;
    private int scrollArrowWidth;
    private int scrollArrowHeight;
    public Image cornerImage;
    /**
     * Strip of seven cells, each segmentWidth wide. Cells 0, 1 and 2 are the empty bar's left,
     * middle and right. Cells 3 and 4 are the filled left and middle. Cell 5 ends a partly filled
     * bar and cell 6 ends a full one.
     */
    public Image segmentImage;
    public Image defaultIcon;
    public Image panelCorner;
    public Image selectedCorner;
    /**
     * Corner images hold a 2x2 grid of tiles, so each size is half the image width.
     * panelCornerSize and cornerSize are set only when their image is loaded.
     */
    private int cornerSize;
    private int panelCornerSize;
    private int segmentWidth;
    private int ySegmentHeight;
    /**
     * Screenshot or default icon for the detail page. It stays null while a screenshot is being
     * fetched, and paint then shows the progress bar.
     */
    private Image dialogImage;
    private int imageX;
    private int imageY;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    /**
     * loadingImage is set when the detail page queues a screenshot fetch. currentLoaded is set by
     * setCurrentFlag when the worker's entry is the one on screen; the progress bar and the dialog
     * in tick only act when it is true.
     */
    private boolean currentLoaded;
    private boolean loadingImage;
    private int leftSoftkeyX;
    private int rightSoftkeyX;
    /**
     * Top of the footer images: 160 minus the taller footer image. Text screens and progress bars
     * keep above it.
     */
    private int contentBottom;
    private int pageArrowY;
    private int arrowX;
    /**
     * One of "wap", "static" or "off". In static mode links go to the state 5 text screen instead
     * of openUrl.
     */
    private String implMode;
    private String promoUrl = null;

    public final void loadCatalog() {
        // Runs at most once per session while online, because updatableIds stays set after the
        // first read.
        if (this.online && this.updatableIds == null) {
            this.updatableIds = GameCanvas2.gameCanvas.readSetting(GameCanvas2.readLocalizedEntry(22, true));
            if (this.updatableIds != null) {
                this.updatableIds = this.updatableIds.trim();
            }
        }
        if (this.games == null) {
            this.games = new Hashtable();
            // Game rows come from table 1 in the common locale. Field 3 holds a setting key, which
            // is replaced by that setting's value.
            final Object[] gameRows = (Object[])GameCanvas2.readResourceEntry(1, "/gs_moregames.bin", "common");
            for (int i = 0; i < gameRows.length; ++i) {
                final Object[] row = (Object[])gameRows[i];
                if ("".equals(row[2])) {
                    row[2] = null;
                }
                row[3] = GameCanvas2.gameCanvas.readSetting(row[3]);
                // Offline, only rows with field 7 "1" enter the table, so later lookups never see
                // other games.
                if (this.online || "1".equals(row[7])) {
                    this.games.put(row[0], row);
                }
            }
            // Group rows come from table 2 and are resolved the same way as game rows, but they
            // are kept in games alongside the games.
            final Object[] groupRows = (Object[])GameCanvas2.readResourceEntry(2, "/gs_moregames.bin", "common");
            for (int k = 0; k < groupRows.length; ++k) {
                final Object[] groupRow = (Object[])groupRows[k];
                if ("".equals(groupRow[2])) {
                    groupRow[2] = null;
                }
                groupRow[3] = GameCanvas2.gameCanvas.readSetting(groupRow[3]);
                // A group's member list lives in a setting whose key is a localized prefix
                // followed by the group id. Ids not already in games are dropped.
                final String groupKeyPrefix = (String)GameCanvas2.readLocalizedEntry(38, true);
                final String memberList = GameCanvas2.gameCanvas.readSetting(new StringBuffer().append(groupKeyPrefix).append(groupRow[0]).toString());
                final Vector members = new Vector();
                if (memberList != null) {
                    final Vector memberIds = GameCanvas2.split(memberList, ',');
                    for (int m = 0; m < memberIds.size(); ++m) {
                        if (this.games.containsKey(memberIds.elementAt(m))) {
                            members.addElement(memberIds.elementAt(m));
                        }
                    }
                }
                // The group enters the table if it is listed as updatable or has at least one
                // known member. Otherwise the navigation filter below drops it.
                if (GameCanvas2.listContains(this.updatableIds, (String)groupRow[0]) || members.size() > 0) {
                    this.games.put(groupRow[0], groupRow);
                }
            }
        }
        if (this.groups == null) {
            final String navigation = GameCanvas2.gameCanvas.readSetting(GameCanvas2.readLocalizedEntry(37, true));
            if (navigation != null) {
                final Vector groupIds = GameCanvas2.split(navigation, ',');
                int currentSize;
                // Removing an id shifts the later ids down, so after a removal the index is
                // stepped back before the increment and the same slot is checked again. For a,x,b
                // with x unknown, index 1 removes x and the next pass checks b at index 1.
                for (int index = 0; index < groupIds.size(); index = currentSize) {
                    currentSize = index;
                    if (!this.games.containsKey(groupIds.elementAt(index))) {
                        groupIds.removeElementAt(index);
                        currentSize = index - 1;
                    }
                    ++currentSize;
                }
                for (int l = 0; l < groupIds.size(); ++l) {
                    if (!this.games.containsKey(groupIds.elementAt(l))) {
                        groupIds.removeElementAt(l);
                    }
                }
                this.groups = new String[groupIds.size()][];
                for (int index2 = 0; index2 < groupIds.size(); ++index2) {
                    final String groupId = (String)groupIds.elementAt(index2);
                    // A group marked "1" in field 6 has a one-id row and is opened as a detail
                    // page of its own row.
                    if ("1".equals(((Object[])this.games.get(groupId))[6])) {
                        (this.groups[index2] = new String[1])[0] = groupId;
                    }
                    else {
                        final String groupKeyPrefix = (String)GameCanvas2.readLocalizedEntry(38, true);
                        final String memberList = GameCanvas2.gameCanvas.readSetting(new StringBuffer().append(groupKeyPrefix).append(groupId).toString());
                        final Vector<String> members = new Vector<String>();
                        if (memberList != null) {
                            final Vector memberIds = GameCanvas2.split(memberList, ',');
                            for (int n = 0; n < memberIds.size(); ++n) {
                                if (this.games.containsKey(memberIds.elementAt(n))) {
                                    members.addElement((String)memberIds.elementAt(n));
                                }
                            }
                        }
                        (this.groups[index2] = new String[members.size() + 1])[0] = groupId;
                        for (int n2 = 0; n2 < members.size(); ++n2) {
                            this.groups[index2][n2 + 1] = members.elementAt(n2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters here. online must be settled before loadCatalog, which filters rows and reads
     * updatable ids by it. loadCatalog must then run before enabled is computed from groups.
     */
    public MoreGamesCanvas() {
        final String implKey = (String)GameCanvas2.readLocalizedEntry(35, true);
        this.implMode = GameCanvas2.gameCanvas.canvas.getProperty(implKey);
        // Compares case-insensitively, so "WAP" becomes "wap". A missing, empty or other value
        // turns the feature off.
        if (this.implMode == null || this.implMode.length() == 0) {
            this.implMode = "off";
        }
        else if ("wap".toLowerCase().equals(this.implMode.toLowerCase())) {
            this.implMode = "wap";
        }
        else if ("static".toLowerCase().equals(this.implMode.toLowerCase())) {
            this.implMode = "static";
        }
        else {
            this.implMode = "off";
        }
        final String serverAddressKey = (String)GameCanvas2.readLocalizedEntry(40, true);
        if (serverAddressKey != null) {
            this.serverAddress = GameCanvas2.gameCanvas.canvas.getProperty(serverAddressKey);
        }
        this.serverKey = GameCanvas2.gameCanvas.canvas.getProperty((String)GameCanvas2.readLocalizedEntry(36, true));
        if (this.serverAddress == null || this.serverAddress.trim().length() == 0 || this.serverAddress.toLowerCase().equals("off".toLowerCase()) || this.serverKey == null || this.serverKey.length() == 0) {
            this.serverAddress = null;
            this.online = false;
        }
        else {
            this.online = true;
        }
        this.loadCatalog();
        // open refuses to start unless a mode is set and at least one navigable group exists.
        this.enabled = !"off".equals(this.implMode) && this.groups != null && this.groups.length > 0;
        final String smsKey = (String)GameCanvas2.readLocalizedEntry(25, true);
        final String smsSetting = GameCanvas2.gameCanvas.canvas.getProperty(smsKey);
        // SMS is on only when the property equals "Y" in any case.
        if (smsSetting != null && "Y".toLowerCase().equals(smsSetting.toLowerCase())) {
            this.smsEnabled = true;
        }
        else {
            this.smsEnabled = false;
        }
        this.promoUrl = GameCanvas2.gameCanvas.readSetting(GameCanvas2.readLocalizedEntry(20, true));
    }

    /**
     * Configures the worker, so it runs only after open has created it. Each finished step
     * increments loadProgress for the state 0 bar. Any exception skips the remaining steps and
     * leaves the screen in its current state.
     */
    public final void initLayout() {
        this.loadCatalog();
        ++this.loadProgress;
        try {
            final String frameSize = (String)GameCanvas2.readLocalizedEntry(31, true);
            try {
                // Parses a size such as "100x60" into width 100 and height 60. A malformed value
                // is ignored and the previous frame size stays, which is 0 on first use.
                this.frameWidth = Integer.parseInt(frameSize.substring(0, frameSize.indexOf('x')));
                this.frameHeight = Integer.parseInt(frameSize.substring(frameSize.indexOf('x') + 1, frameSize.length()));
            }
            catch (Exception ex) {}
            ++this.loadProgress;
            if (this.pageArrowImage == null) {
                this.pageArrowImage = (Image)GameCanvas2.readLocalizedEntry(41, true);
            }
            this.pageArrowWidth = this.pageArrowImage.getWidth() / 2;
            this.pageArrowHeight = this.pageArrowImage.getHeight();
            ++this.loadProgress;
            if (this.scrollArrow == null) {
                this.scrollArrow = (Image)GameCanvas2.readLocalizedEntry(34, true);
            }
            this.scrollArrowWidth = this.scrollArrow.getWidth();
            this.scrollArrowHeight = this.scrollArrow.getHeight() / 2;
            ++this.loadProgress;
            if (this.footerLeftImage == null) {
                this.footerLeftImage = (Image)GameCanvas2.readLocalizedEntry(27, true);
            }
            ++this.loadProgress;
            if (this.footerRightImage == null) {
                this.footerRightImage = (Image)GameCanvas2.readLocalizedEntry(28, true);
            }
            ++this.loadProgress;
            if (this.panelCorner == null) {
                this.panelCorner = (Image)GameCanvas2.readLocalizedEntry(24, true);
                // panelCornerSize is set only when the image is loaded. dispose sets the image to
                // null, so the next session loads and measures it again.
                this.panelCornerSize = this.panelCorner.getWidth() / 2;
            }
            ++this.loadProgress;
            if (this.selectedCorner == null) {
                this.selectedCorner = (Image)GameCanvas2.readLocalizedEntry(21, true);
            }
            ++this.loadProgress;
            if (this.cornerImage == null) {
                this.cornerImage = (Image)GameCanvas2.readLocalizedEntry(39, true);
                this.cornerSize = this.cornerImage.getWidth() / 2;
            }
            ++this.loadProgress;
            // The footer strip is as tall as the taller softkey image. For heights 16 and 18,
            // contentBottom is 160 - 18 = 142.
            final int footerHeight = (this.footerLeftImage.getHeight() > this.footerRightImage.getHeight()) ? this.footerLeftImage.getHeight() : this.footerRightImage.getHeight();
            if (this.footerLeftImage.getWidth() > this.footerRightImage.getWidth()) {
                this.footerLeftImage.getWidth();
            }
            else {
                this.footerRightImage.getWidth();
            }
            this.contentBottom = 160 - footerHeight;
            this.leftSoftkeyX = 0;
            // The right softkey image sits flush with the right edge of the 128-wide area, and the
            // left one sits at 0.
            this.rightSoftkeyX = 128 - this.footerRightImage.getWidth();
            ++this.loadProgress;
            if (this.font == 0) {
                this.font = GameCanvas2.gameCanvas.pickFont(new int[] { 10, 4 }, 6);
            }
            ++this.loadProgress;
            this.listFont = this.font;
            ++this.loadProgress;
            this.fontHeight = GameCanvas2.gameCanvas.fontHeights[this.font];
            this.lineHeight = GameCanvas2.gameCanvas.fontHeights[this.listFont];
            // Larger fonts get proportionally less padding. A line height of 12 gives 12/4 = 3,
            // and 8 gives 8/2 = 4.
            if (this.lineHeight > 10) {
                this.padding = this.lineHeight / 4;
            }
            else {
                this.padding = this.lineHeight / 2;
            }
            // Half the font height less one. A 12-pixel font gives 5, and paint draws detail-page
            // arrows 2 * 5 + 1 pixels wide.
            this.arrowSize = this.fontHeight / 2 - 1;
            this.dotWidth = GameCanvas2.gameCanvas.stringWidth(".", this.listFont);
            // Only an online catalogue hands over its key. The address and client name are set
            // either way, and the address is null offline.
            if (this.online) {
                this.loader.token = this.serverKey;
            }
            final String clientName = (String)GameCanvas2.readLocalizedEntry(29, true);
            this.loader.setUrl(this.serverAddress);
            this.loader.clientId = clientName;
            if (this.okCommand == null) {
                this.okCommand = new Command("Ok", 4, 1);
            }
            if (this.backCommand == null) {
                this.backCommand = new Command("Back", 2, 1);
            }
            ++this.loadProgress;
            final String dt = GameCanvas2.localeCode;
            final String currentLocale = GameCanvas2.gameCanvas.canvas.getLocaleCode();
            // With no device locale, a locale already chosen is reused; otherwise the user picks
            // one in the language list (state 1).
            if (currentLocale == null) {
                if (dt != null) {
                    this.mergeSavedEntries();
                    this.nextGroup();
                }
                else {
                    this.returnState = 1;
                    this.processEvent((byte)1);
                }
            }
            else {
                if (!currentLocale.equals(dt)) {
                    // Only the seven codes in this list are supported. A device locale outside it
                    // leads to the language list, and a supported one replaces the stored code
                    // before the texts are merged.
                    final String[] codes = GameCanvas2.toStringArray(GameCanvas2.split("en,fr,it,de,es,pt,nl", ','));
                    int selectedLocaleIndex = -1;
                    for (int i = 0; i < codes.length; ++i) {
                        if (codes[i].equals(currentLocale)) {
                            selectedLocaleIndex = i;
                            i = codes.length;
                        }
                    }
                    if (selectedLocaleIndex == -1) {
                        this.returnState = 1;
                        this.processEvent((byte)1);
                        return;
                    }
                    GameCanvas2.localeCode = (String)codes[selectedLocaleIndex];
                }
                this.mergeSavedEntries();
                this.nextGroup();
            }
        }
        catch (Exception ex2) {}
    }

    /**
     * Starts a session. It returns false without side effects when the feature is disabled.
     */
    public final boolean open(final Object[] params) {
        if (!this.enabled) {
            return false;
        }
        System.gc();
        if (this.segmentImage == null) {
            this.segmentImage = (Image)GameCanvas2.readLocalizedEntry(26, true);
            // The segment strip holds seven cells, so each cell is one seventh of its width.
            this.segmentWidth = this.segmentImage.getWidth() / 7;
            this.ySegmentHeight = this.segmentImage.getHeight();
        }
        (this.loader = new HttpWorker(this)).start();
        // Shows the state 0 bar at 0 of 13 until initLayout advances it.
        this.initializeGrid = 13;
        this.loadProgress = 0;
        this.loader.enqueue((byte)4, null);
        this.state = 0;
        return true;
    }

    public final void dispose() {
        // Clears the worker's arguments and running flag under lock and notifies one waiting
        // thread; shutdown is then called outside the lock.
        synchronized (this.lock) {
            this.loader.args = null;
            this.loader.running = false;
            this.lock.notify();
        }
        this.confirmed = false;
        this.loader.shutdown();
        this.loader = null;
        if (this.games != null) {
            this.games.clear();
            this.games = null;
        }
        if (this.groups != null) {
            // Emptying the arrays before dropping them frees their strings and images before the
            // gc call below.
            for (int i = 0; i < this.groups.length; ++i) {
                for (int j = 0; j < this.groups[i].length; ++j) {
                    this.groups[i][j] = null;
                }
            }
            this.groups = null;
        }
        if (this.entryIcons != null) {
            for (int k = 0; k < this.entryIcons.length; ++k) {
                this.entryIcons[k] = null;
            }
            this.entryIcons = null;
        }
        this.entryHeights = null;
        if (this.lines != null) {
            for (int l = 0; l < this.lines.length; ++l) {
                this.lines[l] = null;
            }
            this.lines = null;
        }
        this.scrollArrow = null;
        this.pageArrowImage = null;
        this.selectedCorner = null;
        this.panelCorner = null;
        this.cornerImage = null;
        this.footerRightImage = null;
        this.footerLeftImage = null;
        this.segmentImage = null;
        this.defaultIcon = null;
        this.dialogImage = null;
        if (this.smsLines != null) {
            for (int n = 0; n < this.smsLines.length; ++n) {
                this.smsLines[n] = null;
            }
            this.smsLines = null;
        }
        if (this.linkLines != null) {
            for (int n2 = 0; n2 < this.linkLines.length; ++n2) {
                this.linkLines[n2] = null;
            }
            this.linkLines = null;
        }
        this.linkLineX = null;
        GameCanvas2.gameCanvas.unloadImages();
        // Resets the fonts and groupIndex so the next open starts from the first group with a
        // newly picked font.
        this.font = 0;
        this.listFont = 0;
        this.groupIndex = -1;
        System.gc();
        // State 15 makes paint clear the area and draw nothing else.
        this.state = 15;
    }

    public final void tick() {
        // Height below width: the landscape message (state 6) is shown and the current state is
        // remembered. When the screen is portrait again, that state is restored. The factor 32
        // does not change the sign.
        if (32 * (GameCanvas2.gameCanvas.screenHeight - GameCanvas2.gameCanvas.screenWidth) < 0) {
            if (this.state != 6) {
                this.returnState = this.state;
                this.processEvent((byte)6);
            }
        }
        else if (this.state == 6) {
            this.processEvent(this.returnState);
        }
        // While a request is active (requestAction 0 or more), each tick takes 100 from the
        // worker's timeout. Once it is below zero the request is marked cancelled, and the fetch
        // screens 7 and 8 return to returnState.
        if (GameCanvas2.requestAction >= 0) {
            this.loader.timeout -= 100;
            if (this.loader.timeout < 0) {
                this.loader.cancelled = true;
            }
        }
        if (GameCanvas2.requestAction >= 0 && this.loader.timeout < 0 && (this.state == 7 || this.state == 8)) {
            this.processEvent(this.returnState);
        }
        // Dialog after a list download: choice 1 shows the state 14 message, and any other choice
        // returns.
        if (this.state == 7 && this.dialogId == 0 && this.dialogChoice >= 0) {
            if (this.dialogChoice == 1) {
                this.processEvent((byte)14);
            }
            else {
                this.processEvent(this.returnState);
            }
            this.dialogChoice = -1;
            this.dialogId = -1;
        }
        else if (this.state == 8 && this.dialogId == 1 && this.dialogChoice >= 0) {
            if (this.dialogChoice == 1) {
                this.processEvent((byte)14);
            }
            else if (this.dialogChoice == 2) {
                this.processEvent(this.returnState);
            }
            else {
                this.processEvent((byte)3);
            }
            this.dialogChoice = -1;
            this.dialogId = -1;
        }
        else if (this.state == 3 && this.dialogId == 2 && this.dialogChoice >= 0) {
            // Choice 1 clears field 5, so the rebuilt detail page falls back to the default icon.
            // The choice is ignored unless the worker's entry is the one shown.
            if (this.currentLoaded) {
                if (this.dialogChoice == 1) {
                    Object[] entry = null;
                    try {
                        entry = (Object[])this.games.get(this.groups[this.groupIndex][this.itemIndex]);
                    }
                    catch (Exception ex) {}
                    if (entry != null) {
                        entry[5] = null;
                    }
                }
                this.processEvent((byte)3);
            }
            this.dialogChoice = -1;
            this.dialogId = -1;
        }
        // Rebuilds the detail page once, and only when the entry shown is the one the worker
        // reported.
        if (this.refreshPending) {
            this.refreshPending = false;
            if (this.state == 3 && this.currentLoaded) {
                this.processEvent((byte)3);
            }
        }
        // animTimer reaches 500 after five ticks, so animFrame steps 0, 1, 2, 3, 0 every five
        // ticks. dotOffset then slides the wait text left by one dot width per frame.
        if (this.smsEnabled && this.state == 11) {
            if (this.errorState > 0) {
                this.dispatchEvent((byte)12);
                this.errorState = -1;
            }
            this.animTimer += 100;
            if (this.animTimer % 500 == 0) {
                ++this.animFrame;
                if (this.animFrame == 4) {
                    this.animFrame = 0;
                }
                this.animTimer = 0;
            }
            this.dotOffset = this.animFrame * this.dotWidth;
        }
        // animPhase flips every fifth tick and blink every ninth, which gives arrows and the link
        // banner different rhythms.
        ++this.animCounter;
        if (this.animCounter > 4) {
            this.animPhase = !this.animPhase;
            this.animCounter = 0;
        }
        ++this.blinkTimer;
        if (this.blinkTimer > 8) {
            this.blink = !this.blink;
            this.blinkTimer = 0;
        }
    }

    public final void keyPressed(final int key) {
        switch (key) {
            // Key 3 moves forward. In a group list, or on a detail page reached by group
            // navigation, it changes group. On a member's detail page it steps to the next member
            // and wraps: for a row [g, a, b, c], itemIndex 3 goes to 1.
            case 3:
                if (this.state == 2 || (this.state == 3 && (this.movingNext || this.movingPrevious))) {
                    this.nextGroup();
                    return;
                }
                if (this.state == 3) {
                    if (this.itemIndex < this.groups[this.groupIndex].length - 1) {
                        ++this.itemIndex;
                    }
                    else {
                        this.itemIndex = 1;
                    }
                    this.selected = this.itemIndex - 1;
                    this.processEvent((byte)3);
                    return;
                }
                break;
            case 4:
                // Key 4 is the mirror of key 3. From member 1 it wraps to the last member,
                // groups[groupIndex].length - 1.
                if (this.state == 2 || (this.state == 3 && (this.movingNext || this.movingPrevious))) {
                    this.previousGroup();
                    return;
                }
                if (this.state == 3) {
                    if (this.itemIndex > 1) {
                        --this.itemIndex;
                    }
                    else {
                        this.itemIndex = this.groups[this.groupIndex].length - 1;
                    }
                    this.selected = this.itemIndex - 1;
                    this.processEvent((byte)3);
                    return;
                }
                break;
            // Key 1, which the Ok command also sends, accepts or opens the current item.
            case 1:
                switch (this.state) {
                    case 1: {
                        final String[] codes;
                        // The language list was built in the order of this code list, so the
                        // highlighted index selects the code directly.
                        GameCanvas2.localeCode = (codes = GameCanvas2.toStringArray(GameCanvas2.split("en,fr,it,de,es,pt,nl", ',')))[this.selected];
                        this.mergeSavedEntries();
                        this.nextGroup();
                        return;
                    }
                    case 2: {
                        this.returnState = this.state;
                        this.movingPrevious = false;
                        this.movingNext = false;
                        // With both extra entries the download entry is second to last; with only
                        // the download entry it is last. For 3 members plus both extras,
                        // entryLines has 5 entries and the download entry is index 3.
                        if ((this.hasDownloadItem == true && this.hasLinkItem == true && this.selected == this.entryLines.length - 2) || (this.hasDownloadItem == true && this.hasLinkItem == false && this.selected == this.entryLines.length - 1)) {
                            if (!this.confirmed) {
                                // Asks once per session before a download. Accepting in state 9
                                // jumps to confirmTarget, which is state 7.
                                this.confirmTarget = 7;
                                this.processEvent((byte)9);
                                return;
                            }
                            this.processEvent((byte)7);
                            return;
                        }
                        else if (this.hasLinkItem == true && this.selected == this.entryLines.length - 1) {
                            this.url = (String)((Object[])this.games.get(this.groups[this.groupIndex][0]))[3];
                            // Static mode, or a failing openUrl, shows the state 5 text with the
                            // promo address instead.
                            if (this.implMode != null && "static".toLowerCase().equals(this.implMode.toLowerCase())) {
                                this.processEvent((byte)5);
                                return;
                            }
                            try {
                                GameCanvas2.gameCanvas.openUrl(this.url);
                                return;
                            }
                            catch (Throwable t) {
                                this.processEvent((byte)5);
                                return;
                            }
                        }
                        else {
                            // Any other entry is a member. Its detail page is opened with both
                            // direction flags cleared so left/right step through members.
                            this.itemIndex = this.selected + 1;
                            this.movingPrevious = false;
                            this.movingNext = false;
                            this.processEvent((byte)3);
                            return;
                        }
                    }
                    case 3: {
                        if (this.hasLink) {
                            this.returnState = this.state;
                            this.url = (String)((Object[])this.games.get(this.groups[this.groupIndex][this.itemIndex]))[3];
                            if (this.implMode != null && "static".toLowerCase().equals(this.implMode.toLowerCase())) {
                                this.processEvent((byte)5);
                                return;
                            }
                            try {
                                GameCanvas2.gameCanvas.openUrl(this.url);
                                return;
                            }
                            catch (Throwable t2) {
                                this.processEvent((byte)5);
                                return;
                            }
                        }
                        return;
                    }
                    // Tries to open the stored url again; a failure falls back to the state 5
                    // text.
                    case 4: {
                        try {
                            GameCanvas2.gameCanvas.openUrl(this.url);
                        }
                        catch (Throwable t3) {
                            this.processEvent((byte)5);
                        }
                        return;
                    }
                    // Accepting the prompt is remembered, so later fetches do not ask again.
                    case 9: {
                        this.confirmed = true;
                        this.processEvent(this.confirmTarget);
                        return;
                    }
                    case 10: {
                        // Keeps at most 12 characters and goes on only with a non-empty number,
                        // then returns display to the canvas.
                        String number = this.numberBox.getString();
                        if (this.numberBox.getString().length() > 12) {
                            number = number.substring(0, 12);
                        }
                        this.numberBox.setString(number);
                        if (this.numberBox.getString().length() > 0) {
                            this.dispatchEvent((byte)11);
                            GameCanvas2.gameCanvas.showScreen(GameCanvas2.gameCanvas);
                            return;
                        }
                        return;
                    }
                    case 13: {
                        this.processEvent(this.confirmTarget);
                        return;
                    }
                }
                break;
            case 6:
                // In text screens key 6 scrolls down one line. canScrollDown stays true while
                // scrollLine < lines.length - visibleLines: with 10 lines and 4 visible,
                // scrollLine can reach 6.
                if (this.state != 1 && this.state != 2) {
                    if (this.canScrollDown) {
                        ++this.scrollLine;
                        this.canScrollDown = (this.scrollLine < this.lines.length - this.visibleLines);
                        this.canScrollUp = (this.scrollLine > 0);
                        return;
                    }
                    break;
                }
                else {
                    // In lists key 6 moves the highlight down.
                    this.selectNext();
                    return;
                }
            case 2:
                // Key 2, which the Back command also sends, leaves the catalogue from a list or
                // from a group page reached by navigation. From a member page it goes back to the
                // group list with that member highlighted.
                if (this.state == 1 || this.state == 2 || (this.state == 3 && (this.movingNext || this.movingPrevious))) {
                    GameCanvas2.gameCanvas.leave(0, false);
                    return;
                }
                if (this.state == 3) {
                    this.selected = this.itemIndex - 1;
                    this.processEvent((byte)2);
                    return;
                }
                if (this.state == 9) {
                    // Declining the prompt continues group navigation in the direction it was
                    // going, so a blocked group is skipped instead of reopened.
                    if (this.movingNext) {
                        this.nextGroup();
                        return;
                    }
                    if (this.movingPrevious) {
                        this.previousGroup();
                        return;
                    }
                    this.processEvent(this.returnState);
                    return;
                }
                else if (this.state == 7 || this.state == 8) {
                    // A fetch screen can be cancelled only while its own request type is active.
                    // itemIndex 0 means the fetch was for a group page with no list, so the next
                    // group is shown instead.
                    if (this.state == 7 && GameCanvas2.requestAction == 0) {
                        this.loader.cancelled = true;
                        this.itemIndex = this.selected + 1;
                        this.processEvent((byte)2);
                        return;
                    }
                    if (this.state == 8 && GameCanvas2.requestAction == 1) {
                        this.loader.cancelled = true;
                        if (this.itemIndex == 0) {
                            this.nextGroup();
                            return;
                        }
                        this.itemIndex = this.selected + 1;
                        this.processEvent((byte)2);
                        return;
                    }
                }
                else {
                    // Leaving the state 14 message follows the same rule as declining the prompt.
                    if (this.state == 14) {
                        if (this.movingNext) {
                            this.nextGroup();
                            return;
                        }
                        if (this.movingPrevious) {
                            this.previousGroup();
                            return;
                        }
                        this.processEvent(this.returnState);
                        return;
                    }
                    else if (this.state == 10) {
                        // Leaving the number box also puts the canvas back on screen.
                        this.processEvent(this.returnState);
                        GameCanvas2.gameCanvas.showScreen(GameCanvas2.gameCanvas);
                        return;
                    }
                    else if (this.state != 6) {
                        this.processEvent(this.returnState);
                        return;
                    }
                    break;
                }
                break;
            case 5:
                // In lists key 5 moves the highlight up and scrolls the view by one entry when the
                // highlight was at the top.
                if (this.state == 1 || this.state == 2) {
                    if (this.selected > 0) {
                        if (this.selected == this.firstVisible) {
                            --this.firstVisible;
                        }
                        --this.selected;
                        this.canScrollUp = (this.scrollable && this.selected > 0);
                        this.canScrollDown = (this.scrollable && this.selected < this.entryHeights.length);
                        return;
                    }
                    return;
                }
                else {
                    // In text screens key 5 scrolls up one line.
                    if (this.canScrollUp) {
                        --this.scrollLine;
                        this.canScrollUp = (this.scrollLine > 0);
                        this.canScrollDown = (this.scrollLine < this.lines.length - this.visibleLines);
                        return;
                    }
                    break;
                }
            case 48:
                // Key 48 on a detail page starts the SMS flow: the state 13 text, then the number
                // box via confirmTarget 10.
                if (this.smsEnabled == true && this.state == 3) {
                    this.returnState = this.state;
                    this.confirmTarget = 10;
                    this.processEvent((byte)13);
                    return;
                }
                break;
        }
    }

    /**
     * Draws a rounded panel. Its corners come from image as a 2x2 grid of panelCornerSize tiles,
     * each drawn clipped into its corner. The body is filled in three bands split at middleY, and
     * the bottom five rows get fixed shade lines. The panel is drawn one row below y, and the clip
     * is reset to the full 128x160 area on return.
     */
    private void drawPanel(final Graphics graphics, final int x, int y, final int width, final int height, final int edgeColor, final int topColor, final int bandColor, final int bottomColor, final int shadowColor, final int lowerEdgeColor, final Image image) {
        y += 1;
        graphics.setClip(x, y, this.panelCornerSize, this.panelCornerSize);
        graphics.drawImage(image, x, y, 0);
        graphics.setClip(x, y + height - this.panelCornerSize, this.panelCornerSize, this.panelCornerSize);
        graphics.drawImage(image, x, y + height - 2 * this.panelCornerSize, 0);
        graphics.setClip(x + width - this.panelCornerSize, y, this.panelCornerSize, this.panelCornerSize);
        graphics.drawImage(image, x + width - 2 * this.panelCornerSize, y, 0);
        graphics.setClip(x + width - this.panelCornerSize, y + height - this.panelCornerSize, this.panelCornerSize, this.panelCornerSize);
        graphics.drawImage(image, x + width - 2 * this.panelCornerSize, y + height - 2 * this.panelCornerSize, 0);
        graphics.setClip(x, y, width, height);
        final int innerTop = y + this.panelCornerSize;
        final int innerBottom = y + height - this.panelCornerSize;
        final int middleY = y + height / 2;
        // The side edges and vertical fill are skipped when the panel is no taller than its two
        // corners.
        if (innerTop < innerBottom) {
            graphics.setColor(14869218);
            graphics.drawLine(x, innerTop, x, innerBottom);
            graphics.setColor(edgeColor);
            graphics.drawLine(x + 1, innerTop, x + 1, middleY);
            graphics.drawLine(x + width - 1, innerTop, x + width - 1, middleY);
            graphics.setColor(lowerEdgeColor);
            graphics.drawLine(x + 1, innerBottom, x + 1, middleY);
            graphics.drawLine(x + width - 1, innerBottom, x + width - 1, middleY);
            graphics.setColor(topColor);
            graphics.fillRect(x + 2, innerTop, width - 3, middleY - innerTop);
            graphics.setColor(bandColor);
            graphics.fillRect(x + 2, middleY, width - 3, 2);
            graphics.setColor(bottomColor);
            graphics.fillRect(x + 2, middleY + 2, width - 3, innerBottom - middleY - 2);
        }
        final int innerLeft = x + this.panelCornerSize;
        final int innerRight = x + width - this.panelCornerSize;
        // The top edge, horizontal fill and bottom shading are skipped when the panel is no wider
        // than its two corners.
        if (innerRight > innerLeft) {
            graphics.setColor(edgeColor);
            graphics.drawLine(innerLeft, y, innerRight, y);
            graphics.setColor(topColor);
            graphics.fillRect(innerLeft, y + 1, innerRight - innerLeft, middleY - y - 1);
            graphics.setColor(bandColor);
            graphics.fillRect(innerLeft, middleY, innerRight - innerLeft, 2);
            graphics.setColor(bottomColor);
            graphics.fillRect(innerLeft, middleY + 2, innerRight - innerLeft, y + height - middleY - 6);
            graphics.setColor(shadowColor);
            graphics.drawLine(innerLeft, y + height - 5, innerRight, y + height - 5);
            graphics.setColor(lowerEdgeColor);
            graphics.drawLine(innerLeft, y + height - 4, innerRight, y + height - 4);
            graphics.setColor(11382189);
            graphics.drawLine(innerLeft, y + height - 3, innerRight, y + height - 3);
            graphics.setColor(12763842);
            graphics.drawLine(innerLeft, y + height - 2, innerRight, y + height - 2);
            graphics.setColor(14737632);
            graphics.drawLine(innerLeft, y + height - 1, innerRight, y + height - 1);
        }
        graphics.setClip(0, 0, 128, 160);
    }

    private void paintEntryList(final Graphics graphics) {
        graphics.setClip(0, 0, 128, 160);
        // Bounce of one eighth of an arrow frame, applied only in the on phase of animPhase.
        int i = this.scrollArrowHeight / 8;
        if (!this.animPhase) {
            i = 0;
        }
        // The down arrow is shown while entries remain below the highlight and the up arrow while
        // any are above it. Their offsets move in opposite directions so both seem to move
        // outward.
        if (this.scrollable && this.selected < this.entryLines.length - 1) {
            graphics.setClip(64 - this.scrollArrowWidth / 2, 160 - 9 * this.scrollArrowHeight / 8 - i, this.scrollArrowWidth, this.scrollArrowHeight);
            graphics.drawImage(this.scrollArrow, 64 - this.scrollArrowWidth / 2, 160 - 9 * this.scrollArrowHeight / 8 - i - this.scrollArrowHeight, 0);
        }
        if (this.scrollable && this.selected > 0) {
            graphics.setClip(64 - this.scrollArrowWidth / 2, this.listTop - 9 * this.scrollArrowHeight / 8 - this.lineHeight / 2 + i, this.scrollArrowWidth, this.scrollArrowHeight);
            graphics.drawImage(this.scrollArrow, 64 - this.scrollArrowWidth / 2, this.listTop - 9 * this.scrollArrowHeight / 8 - this.lineHeight / 2 + i, 0);
        }
        graphics.setClip(0, 0, 128, 160);
        // Title panel, centred on the 128-wide area and padded on every side by padding.
        this.drawPanel(graphics, this.listMargin - 2 * this.padding, this.titleY - this.padding, 128 - 2 * this.listMargin + 2 * this.padding, this.titleHeight + 2 * this.padding, 11150353, 16474624, 13581568, 14432768, 12527104, 5637638, this.panelCorner);
        graphics.setColor(16579836);
        int titleLineY = this.titleY;
        for (int j = 0; j < this.lines.length; ++j) {
            GameCanvas2.gameCanvas.drawText(graphics, this.listFont, (byte)1, this.lines[j], this.lineX[j], titleLineY, 16, 0, 0, 128, 160);
            titleLineY += this.lineHeight + this.lineSpacing;
        }
        int entryY = this.listTop;
        // Draws from firstVisible down and stops at the first entry whose bottom would pass
        // listBottom, so a partly fitting entry is never drawn.
        for (int k = this.firstVisible; k < this.entryHeights.length; ++k) {
            if (entryY + this.entryHeights[k] > this.listBottom) {
                return;
            }
            // Centres the entry's lines vertically. A 30-high entry with one 12-high line and
            // spacing 3 gives text height 12, so the text starts at entryY + 15 - 6 = entryY + 9.
            this.entryTextY = entryY + this.entryHeights[k] / 2 - (this.entryLines[k].length * (this.lineHeight + this.lineSpacing) - this.lineSpacing) / 2;
            graphics.setClip(0, 0, 128, 160);
            int textStyle;
            if (k == this.selected) {
                // Only the highlighted entry gets a panel, drawn with the selected-corner image,
                // and its text style becomes 1.
                this.drawPanel(graphics, this.listMargin - 2 * this.padding, entryY - this.padding, 128 - 2 * this.listMargin + 4 * this.padding, this.entryHeights[k] + 2 * this.padding, 7997960, 11408136, 11947842, 10957850, 12527104, 7081229, this.selectedCorner);
                graphics.setColor(16579836);
                textStyle = 1;
            }
            else {
                graphics.setColor(0);
                textStyle = 0;
            }
            for (int l = 0; l < this.entryLines[k].length; ++l) {
                GameCanvas2.gameCanvas.drawText(graphics, this.listFont, (byte)textStyle, this.entryLines[k][l], this.entryX[k], this.entryTextY, 0, 0, this.listTop, 128, this.listBottom - this.listTop);
                this.entryTextY += this.lineHeight + this.lineSpacing;
            }
            if (this.entryIcons != null && this.entryIcons[k] != null) {
                graphics.setClip(this.iconX, entryY, this.iconWidth, this.entryHeights[k]);
                // Anchor 3 (horizontal and vertical centre) places the icon centred in its slot.
                graphics.drawImage(this.entryIcons[k], this.iconX + this.iconHeight / 2, entryY + this.entryHeights[k] / 2, 3);
            }
            entryY += this.entryHeights[k] + this.entrySpacing;
        }
    }

    /**
     * Draws a bar from the seven-cell segment strip: an empty bar across width, then, when
     * showProgress is set, a filled part covering done/total of it. Each cell is drawn by clipping
     * to one segmentWidth slot and shifting the strip left by the cell's offset.
     */
    private void drawSliceRow(final Graphics graphics, final int x, final int y, final int width, final boolean showProgress, final int total, final int done) {
        graphics.setClip(x, y, this.segmentWidth, this.ySegmentHeight);
        graphics.drawImage(this.segmentImage, x, y, 0);
        for (int segmentX = x + this.segmentWidth; segmentX < x + width - 2 * this.segmentWidth; segmentX += this.segmentWidth) {
            graphics.setClip(segmentX, y, this.segmentWidth, this.ySegmentHeight);
            graphics.drawImage(this.segmentImage, segmentX - this.segmentWidth, y, 0);
        }
        final int lastSegmentX = x + width - 2 * this.segmentWidth;
        graphics.setClip(lastSegmentX, y, this.segmentWidth, this.ySegmentHeight);
        graphics.drawImage(this.segmentImage, lastSegmentX - this.segmentWidth, y, 0);
        final int endSegmentX = lastSegmentX + this.segmentWidth;
        graphics.setClip(endSegmentX, y, this.segmentWidth, this.ySegmentHeight);
        graphics.drawImage(this.segmentImage, endSegmentX - 2 * this.segmentWidth, y, 0);
        // With width 104, total 13 and done 5, doneWidth is 40. A fill shorter than two cells is
        // not drawn, and one within a cell of the end counts as full. For example, with 8-pixel
        // cells done 12 gives 96, which is not within a cell of 104, so that bar stays partial.
        if (showProgress && total > 0 && done > 0) {
            int doneWidth = width * done / total;
            if (width - doneWidth < this.segmentWidth) {
                doneWidth = width;
            }
            else if (doneWidth < 2 * this.segmentWidth) {
                return;
            }
            graphics.setClip(x, y, this.segmentWidth, this.ySegmentHeight);
            graphics.drawImage(this.segmentImage, x - 3 * this.segmentWidth, y, 0);
            for (int i = x + this.segmentWidth; i < x + doneWidth - this.segmentWidth; i += this.segmentWidth) {
                graphics.setClip(i, y, this.segmentWidth, this.ySegmentHeight);
                graphics.drawImage(this.segmentImage, i - 4 * this.segmentWidth, y, 0);
            }
            final int doneEndX = x + doneWidth - this.segmentWidth;
            graphics.setClip(doneEndX, y, this.segmentWidth, this.ySegmentHeight);
            // A full bar ends in cell 6 and a partial one in cell 5.
            if (width == doneWidth) {
                graphics.drawImage(this.segmentImage, doneEndX - 6 * this.segmentWidth, y, 0);
            }
            else {
                graphics.drawImage(this.segmentImage, doneEndX - 5 * this.segmentWidth, y, 0);
            }
        }
    }

    public final void paint(final Graphics graphics) {
        // The number box is on screen in state 10, so the canvas draws nothing.
        if (this.smsEnabled && this.state == 10) {
            return;
        }
        graphics.setColor(16777215);
        // The landscape screen can be wider than 128, so the whole screen is cleared.
        if (this.state == 6) {
            graphics.setClip(0, 0, GameCanvas2.gameCanvas.screenWidth, GameCanvas2.gameCanvas.screenHeight);
            graphics.fillRect(0, 0, GameCanvas2.gameCanvas.screenWidth, GameCanvas2.gameCanvas.screenHeight);
        }
        else {
            graphics.setClip(0, 0, 128, 160);
            graphics.fillRect(0, 0, 128, 160);
        }
        if (this.state == 15) {
            return;
        }
        if (this.state == 1 || this.state == 2) {
            this.paintEntryList(graphics);
        }
        else if (this.state == 3) {
            final int margin = this.fontHeight / 2;
            if (this.dialogImage == null) {
                graphics.setClip(0, 0, 128, 160);
                graphics.setColor(16777215);
                graphics.fillRect(this.frameX + 2, this.frameY + 2, this.frameWidth - 4, this.frameHeight - 4);
                graphics.setColor(15592941);
                graphics.drawRect(this.frameX + 1, this.frameY + 1, this.frameWidth - 1, this.frameHeight - 1);
                graphics.setColor(14540253);
                graphics.drawLine(this.frameX, this.frameY, this.frameX, this.frameY + this.frameHeight);
                graphics.drawLine(this.frameX, this.frameY, this.frameX + this.frameWidth, this.frameY);
            }
            if (this.dialogImage != null) {
                graphics.drawImage(this.dialogImage, this.imageX, this.imageY, 0);
            }
            else if (this.loadingImage) {
                final int barWidth = 4 * this.frameWidth / 5;
                // The bar shows fill only once currentLoaded confirms the worker is on this entry.
                // Until then only the empty bar is drawn.
                this.drawSliceRow(graphics, 64 - barWidth / 2, this.frameY + this.frameHeight / 2 - this.ySegmentHeight, barWidth, this.currentLoaded, this.loader.expectedSize, this.loader.bytesRead);
            }
            else {
                graphics.drawImage(this.defaultIcon, this.imageX, this.imageY, 0);
            }
            graphics.setClip(0, 0, 128, 160);
            // The link banner is a filled box behind its centred lines, shown only in the on phase
            // of blink.
            if (this.hasLink && this.blink) {
                graphics.setColor(16711680);
                graphics.fillRect(64 - this.linkWidth / 2 - margin / 2, this.linkY - margin / 2, this.linkWidth + margin, this.linkHeight + margin);
                int linkLineY = this.linkY;
                graphics.setColor(16579836);
                for (int i = 0; i < this.linkLines.length; ++i) {
                    GameCanvas2.gameCanvas.drawText(graphics, this.font, (byte)1, this.linkLines[i], this.linkLineX[i], linkLineY, 0, 0, this.linkY, 128, this.linkHeight);
                    linkLineY += this.fontHeight + this.lineSpacing;
                }
            }
            if (this.smsEnabled) {
                graphics.setClip(0, 0, 128, 160);
                this.drawPanel(graphics, 64 - this.smsBoxWidth / 2 - this.fontHeight / 2, this.smsBoxY - this.fontHeight / 2, this.smsBoxWidth + this.fontHeight, this.smsBoxHeight + this.fontHeight, 11150353, 16474624, 13581568, 14432768, 12527104, 5637638, this.panelCorner);
                graphics.setColor(16579836);
                int smsLineY = this.smsBoxY;
                for (int j = 0; j < this.smsLines.length; ++j) {
                    GameCanvas2.gameCanvas.drawText(graphics, this.font, (byte)1, this.smsLines[j], this.smsLineX[j], smsLineY, 0, 0, 0, 128, 160);
                    smsLineY += this.fontHeight + this.lineSpacing;
                }
            }
            // Rounded box behind the body text: four corner tiles and two overlapping filled
            // rectangles, padded by margin around the text area.
            graphics.setClip(this.boxX - margin, this.textTop - margin, this.cornerSize, this.cornerSize);
            graphics.drawImage(this.cornerImage, this.boxX - margin, this.textTop - margin, 0);
            graphics.setClip(this.boxX - margin, this.textBottom + margin - this.cornerSize, this.cornerSize, this.cornerSize);
            graphics.drawImage(this.cornerImage, this.boxX - margin, this.textBottom + margin - 2 * this.cornerSize, 0);
            graphics.setClip(this.boxX - margin + this.boxWidth - this.cornerSize, this.textTop - margin, this.cornerSize, this.cornerSize);
            graphics.drawImage(this.cornerImage, this.boxX - margin + this.boxWidth - 2 * this.cornerSize, this.textTop - margin, 0);
            graphics.setClip(this.boxX - margin + this.boxWidth - this.cornerSize, this.textBottom + margin - this.cornerSize, this.cornerSize, this.cornerSize);
            graphics.drawImage(this.cornerImage, this.boxX - margin + this.boxWidth - 2 * this.cornerSize, this.textBottom + margin - 2 * this.cornerSize, 0);
            graphics.setClip(0, 0, 128, 160);
            graphics.setColor(15000804);
            graphics.fillRect(this.boxX - margin + this.cornerSize, this.textTop - margin, this.boxWidth - 2 * this.cornerSize, this.textBottom - this.textTop + 2 * margin);
            graphics.fillRect(this.boxX - margin, this.textTop - margin + this.cornerSize, this.boxWidth, this.textBottom - this.textTop + 2 * margin - 2 * this.cornerSize);
            graphics.setColor(0);
            int lineY = this.textY;
            // Lines that have an x position in lineX (the title) are centred and clipped to the
            // text box. The description lines after them are drawn at boxX.
            for (int k = this.scrollLine, lastIndex = this.scrollLine + this.visibleLines - 1; k < this.lines.length && k <= lastIndex; ++k) {
                if (k < this.lineX.length) {
                    GameCanvas2.gameCanvas.drawText(graphics, this.font, (byte)0, this.lines[k], this.lineX[k], lineY, 16, this.boxX, this.textTop, this.textWidth, this.textBottom - this.textTop);
                }
                else {
                    GameCanvas2.gameCanvas.drawText(graphics, this.font, (byte)0, this.lines[k], this.boxX, lineY, 0, 0, 0, 128, 160);
                }
                lineY += this.fontHeight + this.lineSpacing;
            }
            graphics.setClip(0, 0, 128, 160);
            graphics.setColor(0);
            int bounce = this.arrowSize / 3;
            if (!this.animPhase) {
                bounce = 0;
            }
            if (this.canScrollDown) {
                int downArrowY = this.textBottom - this.arrowSize - bounce;
                // In a box no taller than three arrows, the down arrow is moved half an arrow
                // lower so it does not overlap the up arrow.
                if (this.textBottom - this.textTop <= 3 * this.arrowSize) {
                    downArrowY += this.arrowSize / 2;
                }
                // Each arrow is a filled triangle drawn row by row, one pixel wider on each side
                // per row, plus two slanted edge lines.
                for (int l = 0; l <= this.arrowSize; ++l) {
                    graphics.drawLine(this.arrowX - l, downArrowY - l - bounce, this.arrowX + l, downArrowY - l - bounce);
                }
                graphics.drawLine(this.arrowX, downArrowY - bounce, this.arrowX - this.arrowSize / 2 - 1, downArrowY - this.arrowSize - bounce);
                graphics.drawLine(this.arrowX, downArrowY - bounce, this.arrowX + this.arrowSize / 2 + 1, downArrowY - this.arrowSize - bounce);
            }
            if (this.canScrollUp) {
                int upArrowY = this.textTop + this.arrowSize / 2 + bounce;
                for (int row = 0; row <= this.arrowSize; ++row) {
                    graphics.drawLine(this.arrowX - row, upArrowY + row + bounce, this.arrowX + row, upArrowY + row + bounce);
                }
                graphics.drawLine(this.arrowX, upArrowY + bounce, this.arrowX - this.arrowSize / 2 - 1, upArrowY + this.arrowSize + bounce);
                graphics.drawLine(this.arrowX, upArrowY + bounce, this.arrowX + this.arrowSize / 2 + 1, upArrowY + this.arrowSize + bounce);
            }
        }
        else if (this.state != 4 && this.state != 5 && this.state != 6 && this.state != 9 && this.state != 14 && (!this.smsEnabled || this.state != 12) && (!this.smsEnabled || this.state != 13) && (!this.smsEnabled || this.state != 11)) {
            // Progress bars for the fetch screens (worker bytes) and the start screen (setup
            // steps), each 104 wide and centred in the 128-wide area.
            if (this.state == 7 || this.state == 8) {
                this.drawSliceRow(graphics, 12, this.contentBottom / 2 - this.ySegmentHeight / 2, 104, true, this.loader.expectedSize, this.loader.bytesRead);
            }
            else if (this.state == 0) {
                this.drawSliceRow(graphics, 12, 80 - this.ySegmentHeight / 2, 104, true, this.initializeGrid, this.loadProgress);
            }
            else if (this.smsEnabled && this.state == 11) {
                graphics.setColor(0);
                GameCanvas2.gameCanvas.drawText(graphics, this.listFont, (byte)0, this.waitText, 64 + 3 * this.dotWidth - this.dotOffset, this.contentBottom / 2 - this.lineHeight / 2, 17, 64 - this.waitTextWidth / 2, this.contentBottom / 2 - this.lineHeight / 2, this.waitTextWidth, this.lineHeight);
            }
        }
        else {
            // Text screens set up by showText. In state 11 the last line is drawn with the dot
            // offset so the dots appear to move.
            graphics.setClip(0, 0, GameCanvas2.gameCanvas.screenWidth, GameCanvas2.gameCanvas.screenHeight);
            graphics.setColor(0);
            int lineY = this.textY;
            for (int index = this.scrollLine; index < this.lines.length && index < this.scrollLine + this.visibleLines; ++index) {
                if (this.state == 11 && index == this.lines.length - 1) {
                    GameCanvas2.gameCanvas.drawText(graphics, this.listFont, (byte)0, this.lines[index], this.lineX[index] + 2 * this.dotWidth - this.dotOffset, lineY, 16, 0, this.textTop, 128, this.textBottom - this.textTop);
                }
                else {
                    GameCanvas2.gameCanvas.drawText(graphics, this.listFont, (byte)0, this.lines[index], this.lineX[index], lineY, 16, 0, this.textTop, 128, this.textBottom - this.textTop);
                }
                lineY += this.lineHeight + this.lineSpacing;
            }
            graphics.setClip(0, 0, GameCanvas2.gameCanvas.screenWidth, GameCanvas2.gameCanvas.screenHeight);
            int bounce = this.scrollArrowHeight / 8;
            if (!this.animPhase) {
                bounce = 0;
            }
            if (this.canScrollUp) {
                graphics.setClip(64 - this.scrollArrowWidth / 2, this.textTop - 5 * this.scrollArrowHeight / 4 - this.lineHeight / 2 + bounce, this.scrollArrowWidth, this.scrollArrowHeight);
                graphics.drawImage(this.scrollArrow, 64 - this.scrollArrowWidth / 2, this.textTop - 5 * this.scrollArrowHeight / 4 - this.lineHeight / 2 + bounce, 0);
            }
            if (this.canScrollDown) {
                graphics.setClip(64 - this.scrollArrowWidth / 2, 160 - 5 * this.scrollArrowHeight / 4 - bounce, this.scrollArrowWidth, this.scrollArrowHeight);
                graphics.drawImage(this.scrollArrow, 64 - this.scrollArrowWidth / 2, 160 - 5 * this.scrollArrowHeight / 4 - bounce - this.scrollArrowHeight, 0);
            }
        }
        // Footer softkey images use anchor 36 (bottom and left) at y 160. The left one is hidden
        // where key 1 does nothing: the fetch, promo, wait, result, state 14 and start screens.
        if (this.state != 6) {
            graphics.setClip(0, 0, 128, 160);
            if (this.state != 7 && this.state != 8 && this.state != 5 && this.state != 11 && this.state != 12 && this.state != 14 && this.state != 0) {
                graphics.drawImage(this.footerLeftImage, this.leftSoftkeyX, 160, 36);
            }
            if (this.state != 0) {
                graphics.drawImage(this.footerRightImage, this.rightSoftkeyX, 160, 36);
            }
        }
        // Page arrows appear only where left/right can go somewhere: a list or group page with
        // more than one group, or a member page whose group has at least two members.
        if ((this.state == 2 && this.groups.length > 1) || (this.state == 3 && this.itemIndex == 0 && this.groups.length > 1) || (this.state == 3 && this.itemIndex > 0 && this.groups[this.groupIndex].length > 2)) {
            final int leftArrowX = this.pageArrowWidth / 8;
            // Both arrows bounce inward. The right arrow draws the strip's second frame by
            // shifting it one frame left.
            final int rightArrowX = 128 - 9 * this.pageArrowWidth / 8;
            int bounce = this.pageArrowWidth / 8;
            if (!this.animPhase) {
                bounce = 0;
            }
            graphics.setClip(leftArrowX + bounce, this.pageArrowY, this.pageArrowWidth, this.pageArrowHeight);
            graphics.drawImage(this.pageArrowImage, leftArrowX + bounce, this.pageArrowY, 0);
            graphics.setClip(rightArrowX - bounce, this.pageArrowY, this.pageArrowWidth, this.pageArrowHeight);
            graphics.drawImage(this.pageArrowImage, rightArrowX - bounce - this.pageArrowWidth, this.pageArrowY, 0);
        }
    }

    /**
     * Keys 1 and 2 do not repeat, so holding them cannot open or leave several screens.
     */
    public final void keyRepeated(final int key) {
        if (key == 1 || key == 2) {
            return;
        }
        this.keyPressed(key);
    }

    /**
     * Moves the highlight down one entry. If the entry's bottom would pass listBottom, it drops
     * entries from the top until their heights add up to at least the new entry's height. With
     * heights 20, 20, 30, selecting index 2 drops entries 0 and 1 (20 + 20 >= 30), giving
     * firstVisible 2.
     */
    private void selectNext() {
        if (this.selected == this.entryHeights.length - 1) {
            return;
        }
        ++this.selected;
        int entryY = this.listTop;
        for (int i = this.firstVisible; i < this.selected; ++i) {
            entryY += this.entryHeights[i] + this.entrySpacing;
        }
        if (entryY + this.entryHeights[this.selected] > this.listBottom && this.firstVisible >= 0) {
            int j = 0;
            while (j < this.entryHeights[this.selected]) {
                j += this.entryHeights[this.firstVisible];
                ++this.firstVisible;
            }
        }
        this.canScrollUp = (this.scrollable && this.selected > 0);
        this.canScrollDown = (this.scrollable && this.selected < this.entryHeights.length - 1);
    }

    /**
     * Advances to the next group, wrapping from the last to the first. A group marked "1" in field
     * 6 opens as its own detail page (itemIndex 0); any other group opens its list. With a single
     * group, the direction flag is set but the view stays as it is.
     */
    public final void nextGroup() {
        this.movingNext = true;
        this.movingPrevious = false;
        if (this.groups.length == 1 && (this.state == 2 || this.state == 3)) {
            return;
        }
        this.selected = 0;
        if (this.groupIndex < this.groups.length - 1) {
            ++this.groupIndex;
        }
        else {
            this.groupIndex = 0;
        }
        if ("1".equals(((Object[])this.games.get(this.groups[this.groupIndex][0]))[6])) {
            this.itemIndex = 0;
            this.processEvent((byte)3);
        }
        else {
            this.itemIndex = 1;
            this.processEvent((byte)2);
        }
    }

    /**
     * Mirror of nextGroup: goes back one group, wrapping from the first to the last.
     */
    public final void previousGroup() {
        this.movingPrevious = true;
        this.movingNext = false;
        if (this.groups.length == 1 && (this.state == 2 || this.state == 3)) {
            return;
        }
        this.selected = 0;
        if (this.groupIndex > 0) {
            --this.groupIndex;
        }
        else {
            this.groupIndex = this.groups.length - 1;
        }
        if ("1".equals(((Object[])this.games.get(this.groups[this.groupIndex][0]))[6])) {
            this.itemIndex = 0;
            this.processEvent((byte)3);
        }
        else {
            this.itemIndex = 1;
            this.processEvent((byte)2);
        }
    }

    private void mergeSavedEntries() {
        GameCanvas2.gameCanvas.saveSize(new int[] { 10, 4 }, 6, this.font);
        // Table rows in the chosen locale replace the title and description of known games. Ids
        // not in games are ignored.
        final Object[] gameRows = (Object[])GameCanvas2.readResourceEntry(1, "/gs_moregames.bin", GameCanvas2.localeCode);
        for (int i = 0; i < gameRows.length; ++i) {
            final Object[] row = (Object[])gameRows[i];
            final Object[] game;
            if ((game = (Object[])this.games.get(row[0])) != null) {
                game[1] = row[1];
                game[2] = row[2];
            }
        }
        final Object[] groupRows = (Object[])GameCanvas2.readResourceEntry(2, "/gs_moregames.bin", GameCanvas2.localeCode);
        for (int j = 0; j < groupRows.length; ++j) {
            final Object[] groupRow = (Object[])groupRows[j];
            final Object[] group;
            if ((group = (Object[])this.games.get(groupRow[0])) != null) {
                final String linkKey = (String)groupRow[3];
                final String description = (String)groupRow[2];
                // A group gets a link only when both its link key and its description are
                // non-empty. The key names an application property, and an empty value counts as
                // no link.
                if (linkKey == null || linkKey.length() <= 0 || description == null || description.length() <= 0) {
                    groupRow[3] = null;
                }
                else {
                    groupRow[3] = GameCanvas2.gameCanvas.canvas.getProperty(linkKey);
                    if ("".equals(groupRow[3])) {
                        groupRow[3] = null;
                    }
                }
                group[1] = groupRow[1];
                group[2] = groupRow[2];
                group[3] = groupRow[3];
            }
        }
    }

    /**
     * Folds newer game rows and group lists into games and rebuilds groups, keeping the current
     * group on screen when it still exists. The rows are modified in place before they are stored.
     */
    public final void mergeEntries(final Object[] newGames, final Object[] updatedGames, final String navigation, final Object[] groupLists) {
        String shownGroupId = null;
        if (this.groupIndex >= 0) {
            try {
                shownGroupId = this.groups[this.groupIndex][0];
            }
            catch (Exception ex) {}
        }
        if (newGames != null) {
            for (int i = 0; i < newGames.length; ++i) {
                final Object[] game = (Object[])newGames[i];
                final Object[] known = (Object[])this.games.get(game[0]);
                // Local rows (field 7 "1") are never replaced, and incoming local rows are
                // ignored. An empty incoming link keeps the known one, and an empty screenshot
                // keeps fetched bytes.
                if (!"1".equals(game[7]) && (known == null || !"1".equals(known[7]))) {
                    if (known != null && ((String)game[3]).length() == 0) {
                        game[3] = known[3];
                    }
                    if (known != null && (known[5] instanceof byte[]) && "".equals(game[5])) {
                        game[5] = known[5];
                    }
                    if ("".equals(game[3])) {
                        game[3] = null;
                    }
                    this.games.put(game[0], game);
                }
            }
        }
        if (updatedGames != null) {
            for (int j = 0; j < updatedGames.length; ++j) {
                final Object[] update = (Object[])updatedGames[j];
                final Object[] existing;
                // Updates replace any non-local row. An empty link keeps the existing one.
                if ((existing = (Object[])this.games.get(update[0])) == null || !"1".equals(existing[7])) {
                    if (existing != null && ((String)update[3]).length() == 0) {
                        update[3] = existing[3];
                    }
                    this.games.put(update[0], update);
                }
            }
        }
        final Vector groupIds = GameCanvas2.split(navigation, ',');
        int currentSize;
        // Drops unknown ids in place, re-checking the same index after each removal, as in
        // loadCatalog.
        for (int index = 0; index < groupIds.size(); index = currentSize) {
            currentSize = index;
            if (!this.games.containsKey(groupIds.elementAt(index))) {
                groupIds.removeElementAt(index);
                currentSize = index - 1;
            }
            ++currentSize;
        }
        final String[][] newGroups = new String[groupIds.size()][];
        for (int index2 = 0; index2 < groupIds.size(); ++index2) {
            final String groupId = (String)groupIds.elementAt(index2);
            if ("1".equals(((Object[])this.games.get(groupId))[6])) {
                (newGroups[index2] = new String[1])[0] = groupId;
            }
            else {
                final Vector<String> members = new Vector<String>();
                // Each list string has the group id before the first comma and member ids after
                // it. For "g1,a,b", group g1 gains a and b if both are known.
                for (int k = 0; k < groupLists.length; ++k) {
                    final String groupList = (String)groupLists[k];
                    if (groupId.equals(groupList.substring(0, groupList.indexOf(',')))) {
                        final Vector memberIds = GameCanvas2.split(groupList.substring(groupList.indexOf(',') + 1, groupList.length()), ',');
                        for (int l = 0; l < memberIds.size(); ++l) {
                            if (this.games.containsKey(memberIds.elementAt(l))) {
                                members.addElement((String)memberIds.elementAt(l));
                            }
                        }
                    }
                }
                // Local members of the old row are kept after the new ones, unless they are
                // already listed.
                for (int n = 0; n < this.groups.length; ++n) {
                    if (groupId.equals(this.groups[n][0])) {
                        for (int n2 = 1; n2 < this.groups[n].length; ++n2) {
                            final Object[] member;
                            if (!members.contains(this.groups[n][n2]) && (member = (Object[])this.games.get(this.groups[n][n2])) != null && "1".equals(member[7])) {
                                members.addElement(this.groups[n][n2]);
                            }
                        }
                    }
                }
                (newGroups[index2] = new String[members.size() + 1])[0] = groupId;
                for (int n3 = 0; n3 < members.size(); ++n3) {
                    newGroups[index2][n3 + 1] = (String)members.elementAt(n3);
                }
            }
        }
        // If the shown group survives, its new index is kept and returnState goes to its list.
        // Otherwise the view moves to the first group, returning to a detail page if that group is
        // marked "1".
        if (shownGroupId != null) {
            for (int n4 = 0; n4 < newGroups.length; ++n4) {
                if (shownGroupId.equals(newGroups[n4][0])) {
                    this.groups = newGroups;
                    this.groupIndex = n4;
                    this.returnState = 2;
                    return;
                }
            }
            this.groups = newGroups;
            this.groupIndex = 0;
            if ("1".equals(((Object[])this.games.get(this.groups[this.groupIndex][0]))[6])) {
                this.returnState = 3;
                return;
            }
            this.returnState = 2;
        }
    }

    /**
     * Actions 1 and 2 mark whether the worker's entry is the one on screen. Object[] equals
     * compares identity, so only the same row counts.
     */
    public final void setCurrentFlag(final byte action, final Object[] entry) {
        if (action == 1 || action == 2) {
            this.currentLoaded = entry.equals(this.games.get(this.groups[this.groupIndex][this.itemIndex]));
        }
    }

    /**
     * Drops fetched screenshots (bytes or Images) of every entry except the one on screen.
     * Resource names and the "" fetch marker are kept. It then runs the gc and waits half a
     * second.
     */
    public final void clearUnusedEntries() {
        final Object object = this.games.get(this.groups[this.groupIndex][this.itemIndex]);
        final Enumeration elements = this.games.elements();
        while (elements.hasMoreElements()) {
            final Object[] entry;
            if (!(entry = (Object[])elements.nextElement()).equals(object) && !(entry[5] instanceof String)) {
                entry[5] = null;
            }
        }
        System.gc();
        try {
            Thread.sleep(500L);
        }
        catch (Exception ex) {}
    }

    /**
     * Switches to state and builds that screen's layout. States 1 and 2 build lists; 3 builds the
     * detail page; the others set up text screens, fetch jobs or the number box. Any exception
     * stops the layout and is ignored.
     */
    public final void processEvent(final byte state) {
        try {
            // Every screen starts with both scroll arrows off, and the layout code turns them on
            // as needed.
            this.canScrollDown = false;
            this.canScrollUp = false;
            if (state != 1 && state != 2) {
                if (state == 7) {
                    // Paints the fetch screen before queuing the job, so its bar is visible while
                    // the worker starts.
                    this.state = state;
                    GameCanvas2.gameCanvas.repaint();
                    GameCanvas2.gameCanvas.serviceRepaints();
                    this.loader.enqueue((byte)0, null);
                }
                else if (state == 8) {
                    final Object[] entry = (Object[])this.games.get(this.groups[this.groupIndex][this.itemIndex]);
                    this.state = state;
                    GameCanvas2.gameCanvas.repaint();
                    GameCanvas2.gameCanvas.serviceRepaints();
                    this.loader.enqueue((byte)1, entry);
                }
                else if (state == 3) {
                    this.lineSpacing = 2;
                    this.loadingImage = false;
                    this.currentLoaded = false;
                    this.dialogImage = null;
                    System.gc();
                    this.imageY = 4;
                    this.frameY = 4;
                    this.frameX = this.imageX = 64 - this.frameWidth / 2;
                    final Object[] entry = (Object[])this.games.get(this.groups[this.groupIndex][this.itemIndex]);
                    final boolean builtIn = "1".equals(entry[7]);
                    if (entry[3] != null && (!this.implMode.toLowerCase().equals("static") || this.promoUrl != null && this.promoUrl.length() != 0)) {
                        this.hasLink = true;
                    }
                    else {
                        this.hasLink = false;
                    }
                    this.dialogImage = null;
                    if (entry[5] != null) {
                        if (entry[5] instanceof String) {
                            if (((String)entry[5]).length() > 0) {
                                try {
                                    // A named screenshot that fails to load is marked "" for
                                    // fetching when the entry is non-local and the catalogue
                                    // online; otherwise it becomes null and the default icon is
                                    // used.
                                    this.dialogImage = Image.createImage(new StringBuffer().append("/").append(entry[5]).toString());
                                }
                                catch (Exception ex) {
                                    if (!builtIn && this.online) {
                                        entry[5] = "";
                                    }
                                    else {
                                        entry[5] = null;
                                    }
                                }
                            }
                            else if (builtIn || !this.online) {
                                entry[5] = null;
                            }
                        }
                        else if (entry[5] instanceof byte[]) {
                            final byte[] data = (byte[])entry[5];
                            try {
                                this.dialogImage = Image.createImage(data, 0, data.length);
                            }
                            catch (Exception ex) {
                                entry[5] = null;
                            }
                        }
                    }
                    // An empty description on a local entry or offline cannot be fetched, so it is
                    // treated as none.
                    if ("".equals(entry[2]) && (builtIn || !this.online)) {
                        entry[2] = null;
                    }
                    boolean showDetails = false;
                    // Nothing to show: a link is opened straight away unless the page was reached
                    // by group navigation, in which case the page is shown. With no link either,
                    // navigation skips on in its direction, and a page opened from the list
                    // returns to it.
                    if (entry[2] == null && this.dialogImage == null) {
                        if (entry[3] != null) {
                            if (!this.movingNext && !this.movingPrevious) {
                                this.url = (String)entry[3];
                                try {
                                    GameCanvas2.gameCanvas.openUrl(this.url);
                                }
                                catch (Throwable t) {
                                    this.processEvent((byte)5);
                                }
                            }
                            else {
                                showDetails = true;
                            }
                        }
                        else if (this.movingNext) {
                            this.nextGroup();
                        }
                        else if (this.movingPrevious) {
                            this.previousGroup();
                        }
                        else {
                            this.processEvent((byte)2);
                        }
                    }
                    else if (!builtIn && "".equals(entry[2])) {
                        if (!this.confirmed) {
                            this.confirmTarget = 8;
                            this.processEvent((byte)9);
                        }
                        else {
                            this.processEvent((byte)8);
                        }
                    }
                    else {
                        showDetails = true;
                    }
                    // A page that leaves for another screen stops here, so state is not set to 3.
                    if (!showDetails) {
                        return;
                    }
                    if (this.defaultIcon == null) {
                        this.defaultIcon = (Image)GameCanvas2.readLocalizedEntry(23, true);
                    }
                    if (this.dialogImage == null) {
                        if (entry[5] == null) {
                            this.dialogImage = this.defaultIcon;
                        }
                        else if ("".equals(entry[5])) {
                            // the screenshot is fetched in the background while a progress bar is shown
                            this.loader.enqueue((byte)2, entry);
                            this.loadingImage = true;
                        }
                        else {
                            this.dialogImage = (Image)entry[5];
                        }
                    }
                    if (this.dialogImage != null) {
                        this.imageX = 64 - this.dialogImage.getWidth() / 2;
                        this.imageY = this.frameY + this.frameHeight / 2 - this.dialogImage.getHeight() / 2;
                    }
                    else {
                        this.imageX = 64 - this.defaultIcon.getWidth() / 2;
                        this.imageY = this.frameY + this.frameHeight / 2 - this.defaultIcon.getHeight() / 2;
                    }
                    // With pageArrowWidth 10 and fontHeight 12, margin is 15 and half 6. That
                    // gives textWidth 128 - 30 - 12 = 86, boxWidth 98 and boxX 21.
                    final int margin = 3 * this.pageArrowWidth / 2;
                    final int half = this.fontHeight / 2;
                    this.textWidth = 128 - 2 * margin - 2 * half;
                    this.boxWidth = this.textWidth + 2 * half;
                    // The link lines are wrapped once per session and reused for every page.
                    if (this.hasLink && this.linkLines == null) {
                        final String linkText = (String)GameCanvas2.readLocalizedEntry(13, false);
                        this.linkLines = GameCanvas2.gameCanvas.wrapText(linkText, this.textWidth, this.listFont);
                        this.linkLineX = new int[this.linkLines.length];
                        int widest = 0;
                        for (int i = 0; i < this.linkLines.length; ++i) {
                            final int lineWidth = GameCanvas2.gameCanvas.stringWidth(this.linkLines[i], this.font);
                            this.linkLineX[i] = 64 - lineWidth / 2;
                            widest = widest > lineWidth ? widest : lineWidth;
                        }
                        this.linkWidth = widest;
                    }
                    if (this.hasLink) {
                        this.linkHeight = this.linkLines.length * (this.fontHeight + this.lineSpacing) - this.lineSpacing;
                    }
                    else {
                        this.linkHeight = 0;
                    }
                    if (this.smsEnabled) {
                        if (this.smsLines == null) {
                            final String smsText = (String)GameCanvas2.readLocalizedEntry(7, false);
                            this.smsLines = GameCanvas2.gameCanvas.wrapText(smsText, 128 - 2 * this.fontHeight, this.font);
                            this.smsLineX = new int[this.smsLines.length];
                            int widest = 0;
                            for (int i = 0; i < this.smsLines.length; ++i) {
                                final int lineWidth = GameCanvas2.gameCanvas.stringWidth(this.smsLines[i], this.font);
                                this.smsLineX[i] = 64 - lineWidth / 2;
                                widest = widest > lineWidth ? widest : lineWidth;
                            }
                            this.smsBoxWidth = widest < this.textWidth ? this.textWidth : widest;
                        }
                        this.smsBoxHeight = this.smsLines.length * (this.fontHeight + this.lineSpacing) - this.lineSpacing;
                    }
                    // The banner sits over the lower part of the frame. With frameHeight 60 and
                    // linkHeight 12, linkY is 4 + 60 - 18 = 46, and it is never above frameY.
                    this.linkY = this.frameY + this.frameHeight - 3 * this.linkHeight / 2;
                    if (this.linkY < this.frameY) {
                        this.linkY = this.frameY;
                    }
                    // The body starts below the frame. With SMS on, the SMS panel sits between
                    // them and the body moves down by its height.
                    this.textTop = this.frameY + this.frameHeight + 3 * half;
                    this.pageArrowY = this.contentBottom - this.pageArrowHeight;
                    if (this.smsEnabled) {
                        this.smsBoxY = this.frameY + this.frameHeight + 2 * half;
                        this.textTop += this.smsBoxHeight + 2 * half;
                        // The page arrows move above the SMS panel when they would overlap it
                        // vertically and the panel leaves too little room beside them.
                        if (this.pageArrowY <= this.smsBoxY + this.smsBoxHeight + this.fontHeight / 2 && 128 - (this.smsBoxWidth + this.fontHeight) < 5 * this.pageArrowWidth / 2) {
                            this.pageArrowY = this.smsBoxY - this.pageArrowHeight - this.fontHeight / 2;
                        }
                    }
                    // Small fonts keep a 4-pixel bottom margin, and larger ones half a font
                    // height.
                    if (4 < half) {
                        this.textBottom = 160 - half;
                    }
                    else {
                        this.textBottom = 156;
                    }
                    String text = (String)entry[1];
                    if (entry[2] != null) {
                        text = new StringBuffer().append(text).append("\n").append(entry[2]).toString();
                    }
                    this.boxX = margin + half;
                    this.lines = GameCanvas2.gameCanvas.wrapText(text, this.textWidth, this.font);
                    // With textTop 100, textBottom 154, spacing 2 and fontHeight 12, (54 + 2) / 14
                    // gives 4 lines.
                    this.visibleLines = (this.textBottom - this.textTop + this.lineSpacing) / (this.fontHeight + this.lineSpacing);
                    this.canScrollUp = false;
                    // When the text overflows, the width is narrowed to fit the arrow column and
                    // the text is wrapped again. arrowX sits in the freed space.
                    if (this.visibleLines < this.lines.length) {
                        this.canScrollDown = true;
                        this.textWidth -= 2 * this.arrowSize + 1;
                        this.lines = GameCanvas2.gameCanvas.wrapText(text, this.textWidth, this.font);
                        this.arrowX = this.boxX + this.textWidth + this.arrowSize + 1;
                    }
                    else {
                        this.canScrollDown = false;
                    }
                    // Only the title is centred, so lineX is computed just for its lines.
                    final String[] titleLines = GameCanvas2.gameCanvas.wrapText((String)entry[1], this.textWidth, this.font);
                    this.lineX = new int[titleLines.length];
                    for (int i = 0; i < titleLines.length; ++i) {
                        this.lineX[i] = this.boxX + this.textWidth / 2 - GameCanvas2.gameCanvas.stringWidth(titleLines[i], this.font) / 2;
                    }
                    // Centres the visible block vertically in the text area.
                    this.textY = this.textTop + (this.textBottom - this.textTop - this.fontHeight * this.visibleLines - this.lineSpacing * (this.visibleLines - 1)) / 2;
                    this.scrollLine = 0;
                    this.canScrollUp = false;
                    this.blinkTimer = 0;
                    this.blink = true;
                    this.state = 3;
                }
                else if (state == 5) {
                    final int indexOf;
                    // Drops everything up to and including the scheme prefix, so only the address
                    // itself is shown.
                    if ((indexOf = this.promoUrl.indexOf("http://")) != -1) {
                        this.promoUrl = this.promoUrl.substring(indexOf + 7, this.promoUrl.length());
                    }
                    this.showText(new StringBuffer().append(GameCanvas2.readLocalizedEntry(2, false)).append(this.promoUrl).append(GameCanvas2.readLocalizedEntry(11, false)).toString(), this.lineHeight / 3, 120);
                }
                else if (state == 6) {
                    this.showText((String)GameCanvas2.readLocalizedEntry(14, false), this.lineHeight / 3, GameCanvas2.gameCanvas.screenWidth - 8);
                }
                else if (state == 4) {
                    this.showText((String)GameCanvas2.readLocalizedEntry(3, false), this.lineHeight / 3, 120);
                }
                else if (state == 13) {
                    // SMS preview: a label, the invitation and the entry's link, followed by a
                    // note.
                    final Object[] entry = (Object[])this.games.get(this.groups[this.groupIndex][this.itemIndex]);
                    final String sendLabel = (String)GameCanvas2.readLocalizedEntry(8, false);
                    final String messageNote = (String)GameCanvas2.readLocalizedEntry(1, false);
                    final String invitation = (String)GameCanvas2.readLocalizedEntry(15, false);
                    final String link = (String)entry[3];
                    this.showText(new StringBuffer().append(sendLabel).append(invitation).append(link).append(messageNote).toString(), this.lineHeight / 3, 120);
                }
                else if (state == 14) {
                    this.showText((String)GameCanvas2.readLocalizedEntry(9, false), this.lineHeight / 3, 120);
                }
                else if (state == 9) {
                    this.showText((String)GameCanvas2.readLocalizedEntry(18, false), this.lineHeight / 3, 120);
                }
                else if (this.smsEnabled && state == 10) {
                    // The number box is built once and reused. The canvas listens for its Ok and
                    // Back commands.
                    if (this.numberBox == null) {
                        this.numberBox = new TextBox("Enter number", "", 13, 3);
                        this.numberBox.addCommand(this.okCommand);
                        this.numberBox.addCommand(this.backCommand);
                        this.numberBox.setCommandListener(GameCanvas2.gameCanvas);
                    }
                    GameCanvas2.gameCanvas.showScreen(this.numberBox);
                }
                else if (this.smsEnabled && state == 11) {
                    if (this.waitText == null) {
                        this.waitText = (String)GameCanvas2.readLocalizedEntry(12, false);
                        this.waitTextWidth = GameCanvas2.gameCanvas.stringWidth(this.waitText, this.listFont);
                    }
                    this.showText(this.waitText, this.lineHeight / 3, 120);
                    final Object[] entry = (Object[])this.games.get(this.groups[this.groupIndex][this.itemIndex]);
                    final String link = (String)entry[3];
                    final String invitation = (String)GameCanvas2.readLocalizedEntry(15, false);
                    // The message is the invitation, a space and the entry's link.
                    final String message = new StringBuffer().append(invitation).append(" ").append(link).toString();
                    String number = this.numberBox.getString();
                    final String numberSuffix;
                    // A non-empty suffix setting is appended to the number after a colon.
                    if ((numberSuffix = (String)GameCanvas2.readLocalizedEntry(32, true)) != null && !"".equals(numberSuffix)) {
                        number = new StringBuffer().append(number).append(":").append(numberSuffix).toString();
                    }
                    this.errorState = 0;
                    // A send that cannot start returns to returnState at once. Otherwise tick
                    // waits for setStatus.
                    if (!GameCanvas2.gameCanvas.sendMessage(2, new Object[] { new Integer(GameCanvas2.gameCanvas.smsPort), number, message }, false)) {
                        this.processEvent(this.returnState);
                    }
                }
                else if (this.smsEnabled && state == 12) {
                    // Only results 1 and 2 have a message. Any other value returns without one.
                    String result = null;
                    switch (this.errorState) {
                        case 1:
                            result = (String)GameCanvas2.readLocalizedEntry(16, false);
                            break;
                        case 2:
                            result = (String)GameCanvas2.readLocalizedEntry(17, false);
                            break;
                        default:
                            break;
                    }
                    if (result != null) {
                        this.showText(result, this.lineHeight / 3, 120);
                    }
                    else {
                        this.dispatchEvent(this.returnState);
                    }
                }
            }
            else {
                // List layout (states 1 and 2). With lineHeight 12: lineSpacing 3, entrySpacing 9,
                // titleY 10, and two title lines give titleHeight 2 * 15 - 3 = 27.
                this.pageArrowY = this.contentBottom - this.pageArrowHeight;
                this.blink = true;
                this.blinkTimer = 0;
                this.titleY = 4 + this.lineHeight / 2;
                this.lineSpacing = this.lineHeight / 4;
                this.entrySpacing = 3 * this.lineHeight / 4;
                String title;
                if (state == 1) {
                    // The language list leaves room for page arrows plus an entry gap; group lists
                    // use one arrow width.
                    this.listMargin = 3 * this.pageArrowWidth / 4 + this.entrySpacing;
                    title = (String)GameCanvas2.readLocalizedEntry(30, true);
                }
                else {
                    this.listMargin = this.pageArrowWidth;
                    title = (String)((Object[])this.games.get(this.groups[this.groupIndex][0]))[1];
                }
                if (this.lines != null) {
                    for (int i = 0; i < this.lines.length; ++i) {
                        this.lines[i] = null;
                    }
                    this.lines = null;
                }
                this.lines = GameCanvas2.gameCanvas.wrapText(title, 128 - 2 * this.listMargin, this.listFont);
                this.lineX = new int[this.lines.length];
                for (int j = 0; j < this.lines.length; ++j) {
                    this.lineX[j] = 64 - GameCanvas2.gameCanvas.stringWidth(this.lines[j], this.listFont) / 2;
                }
                this.titleHeight = this.lines.length * (this.lineHeight + this.lineSpacing) - this.lineSpacing;
                if (this.entryLines != null) {
                    for (int k = 0; k < this.entryLines.length; ++k) {
                        this.entryLines[k] = null;
                    }
                    this.entryLines = null;
                }
                this.entryX = null;
                this.entryHeights = null;
                this.entryIcons = null;
                int widest = 0;
                int entryCount;
                String[] entryTexts;
                if (state == 1) {
                    // The names table alternates codes and names. A code's name is the element
                    // after it, and a code that is missing or in the last slot is shown as itself.
                    final Object[] languageNames = (Object[])GameCanvas2.readLocalizedEntry(33, true);
                    final String[] codes = GameCanvas2.toStringArray(GameCanvas2.split("en,fr,it,de,es,pt,nl", ','));
                    entryCount = (entryTexts = new String[codes.length]).length;
                    for (int l = 0; l < entryCount; ++l) {
                        int nameIndex = -1;
                        for (int candidate = 0; candidate < languageNames.length; ++candidate) {
                            if (((String)languageNames[candidate]).trim().equals(((String)codes[l]).trim())) {
                                nameIndex = candidate;
                                candidate = languageNames.length;
                            }
                        }
                        if (nameIndex != -1 && nameIndex != languageNames.length - 1) {
                            entryTexts[l] = (String)languageNames[nameIndex + 1];
                        }
                        else {
                            entryTexts[l] = (String)codes[l];
                        }
                    }
                }
                else {
                    // Members first, then the optional download entry, then the optional link
                    // entry, whose text is the group's description.
                    entryCount = this.groups[this.groupIndex].length - 1;
                    final Object[] group = (Object[])this.games.get(this.groups[this.groupIndex][0]);
                    if (GameCanvas2.listContains(this.updatableIds, (String)group[0])) {
                        this.hasDownloadItem = true;
                        ++entryCount;
                    }
                    else {
                        this.hasDownloadItem = false;
                    }
                    if (group[3] != null) {
                        ++entryCount;
                        this.hasLinkItem = true;
                    }
                    else {
                        this.hasLinkItem = false;
                    }
                    entryTexts = new String[entryCount];
                    int next = 0;
                    for (int member = 0; member < this.groups[this.groupIndex].length - 1; ++member) {
                        entryTexts[member] = (String)((Object[])this.games.get(this.groups[this.groupIndex][member + 1]))[1];
                        ++next;
                    }
                    if (this.hasDownloadItem) {
                        entryTexts[next] = (String)GameCanvas2.readLocalizedEntry(5, false);
                        ++next;
                    }
                    if (this.hasLinkItem) {
                        entryTexts[next] = (String)group[2];
                    }
                }
                this.entryHeights = new int[entryCount];
                this.entryX = new int[entryCount];
                this.entryLines = new String[entryCount][];
                this.entryIcons = new Image[entryCount];
                this.iconHeight = 0;
                this.iconWidth = 0;
                boolean hasIcons = false;
                int entryWidth = 128 - 2 * this.listMargin;
                if (state == 2) {
                    int iconSlot = 0;
                    for (int member = 0; member < this.groups[this.groupIndex].length - 1; ++member) {
                        final Object[] game;
                        // Icon names are loaded once and replaced by the Image in the row, so
                        // later lists reuse it. A failed load stores null.
                        if ((game = (Object[])this.games.get(this.groups[this.groupIndex][member + 1]))[4] instanceof String) {
                            try {
                                game[4] = Image.createImage(new StringBuffer().append("/").append(game[4]).toString());
                            }
                            catch (Exception ex) {
                                game[4] = null;
                            }
                        }
                        if (game[4] != null) {
                            this.entryIcons[member] = (Image)game[4];
                            this.iconWidth = ((this.entryIcons[member].getWidth() > this.iconWidth) ? this.entryIcons[member].getWidth() : this.iconWidth);
                            this.iconHeight = ((this.entryIcons[member].getHeight() > this.iconHeight) ? this.entryIcons[member].getHeight() : this.iconHeight);
                            hasIcons = true;
                        }
                        else {
                            this.entryIcons[member] = null;
                        }
                        ++iconSlot;
                    }
                    if (this.hasDownloadItem) {
                        this.entryIcons[iconSlot] = null;
                        ++iconSlot;
                    }
                    final Object[] group = (Object[])this.games.get(this.groups[this.groupIndex][0]);
                    if (this.hasLinkItem && group[4] != null && group[4] instanceof String) {
                        try {
                            group[4] = Image.createImage(new StringBuffer().append("/").append(group[4]).toString());
                        }
                        catch (Exception ex2) {
                            group[4] = null;
                        }
                    }
                    if (this.hasLinkItem && group[4] != null) {
                        this.entryIcons[iconSlot] = (Image)group[4];
                        this.iconWidth = ((this.entryIcons[iconSlot].getWidth() > this.iconWidth) ? this.entryIcons[iconSlot].getWidth() : this.iconWidth);
                        this.iconHeight = ((this.entryIcons[iconSlot].getHeight() > this.iconHeight) ? this.entryIcons[iconSlot].getHeight() : this.iconHeight);
                        hasIcons = true;
                    }
                }
                // With any icon, every entry's text moves right by the icon width plus one line
                // height, so text lines up.
                if (hasIcons) {
                    entryWidth -= this.lineHeight + this.iconWidth;
                }
                int heightSum = 0;
                for (int entry = 0; entry < entryTexts.length; ++entry) {
                    this.entryLines[entry] = GameCanvas2.gameCanvas.wrapText(entryTexts[entry], entryWidth, this.listFont);
                    final int textHeight;
                    // An entry is as tall as its wrapped text or the tallest icon, whichever is
                    // more.
                    this.entryHeights[entry] = ((textHeight = this.entryLines[entry].length * (this.lineHeight + this.lineSpacing) - this.lineSpacing) > this.iconHeight) ? textHeight : this.iconHeight;
                    heightSum += this.entryHeights[entry] + this.entrySpacing;
                    if (state == 1) {
                        for (int line = 0; line < this.entryLines[entry].length; ++line) {
                            final int lineWidth;
                            widest = ((lineWidth = GameCanvas2.gameCanvas.stringWidth(this.entryLines[entry][line], this.listFont)) > widest) ? lineWidth : widest;
                        }
                    }
                }
                final int listHeight = heightSum - this.entrySpacing;
                int entryLeft = this.iconX = this.listMargin;
                if (hasIcons) {
                    entryLeft += this.iconWidth + this.lineHeight;
                }
                for (int entry = 0; entry < this.entryX.length; ++entry) {
                    if (state == 1) {
                        this.entryX[entry] = 64 - widest / 2;
                    }
                    else {
                        this.entryX[entry] = entryLeft;
                    }
                }
                // The list starts one line height below the title.
                this.listTop = this.titleY + this.titleHeight + this.lineHeight;
                if (state == 2 && this.groups.length > 1) {
                    this.listBottom = this.pageArrowY - this.lineHeight / 2;
                }
                else {
                    this.listBottom = this.contentBottom - this.lineHeight / 2;
                }
                this.canScrollUp = false;
                // A list taller than the space is scrollable and leaves room for scroll arrows
                // above and below. A shorter list is centred: listTop 49, listBottom 136 and
                // listHeight 45 move listTop to 49 + 21 = 70 and listBottom to 115.
                this.canScrollDown = this.scrollable = (listHeight > this.listBottom - this.listTop);
                if (this.scrollable) {
                    this.listTop += 3 * this.scrollArrowHeight / 2 - this.lineHeight / 2;
                    if (state == 2 && this.groups.length > 1) {
                        this.listBottom = ((this.pageArrowY < 160 - 3 * this.scrollArrowHeight / 2) ? (this.pageArrowY - this.lineHeight / 2) : (160 - 3 * this.scrollArrowHeight / 2 - this.lineHeight / 2));
                    }
                    else {
                        this.listBottom = ((160 - this.contentBottom > 3 * this.scrollArrowHeight / 2) ? (this.contentBottom - this.lineHeight / 2) : (160 - 3 * this.scrollArrowHeight / 2 - this.lineHeight));
                    }
                }
                else {
                    this.listTop += (this.listBottom - this.listTop - listHeight) / 2;
                    this.listBottom = this.listTop + listHeight;
                }
                // Restores the highlight on a member by replaying selectNext, so firstVisible
                // scrolls the same way a user would.
                if (this.itemIndex > 1) {
                    final int target = this.itemIndex - 1;
                    this.selected = 0;
                    this.firstVisible = 0;
                    this.itemIndex = 1;
                    for (int step = 0; step < target; ++step) {
                        this.selectNext();
                    }
                }
                else {
                    this.selected = 0;
                    this.firstVisible = 0;
                    this.itemIndex = 0;
                }
            }
            // The detail page sets state itself only when it is shown, so a redirect from it keeps
            // the screen it chose.
            if (state != 3) {
                this.state = state;
            }
        }
        catch (Exception ex3) {}
    }

    /**
     * Lays out a text screen. It wraps text to width - 8, centres each line on width / 2 and fits
     * as many lines as possible between 4 and contentBottom. Overflowing text gains room for
     * scroll arrows and starts at the top; text that fits is centred vertically.
     */
    private void showText(final String text, final int spacing, final int width) {
        this.textTop = 4;
        this.textBottom = this.contentBottom;
        this.lineSpacing = spacing;
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                this.lines[i] = null;
            }
            this.lines = null;
        }
        this.lines = GameCanvas2.gameCanvas.wrapText(text, width - 8, this.listFont);
        this.lineX = new int[this.lines.length];
        this.textWidth = 0;
        for (int j = 0; j < this.lineX.length; ++j) {
            this.lineX[j] = width / 2 - GameCanvas2.gameCanvas.stringWidth(this.lines[j], this.listFont) / 2;
        }
        this.canScrollUp = false;
        // With contentBottom 142 and spacing 4 (lineHeight 12), (138 + 4) / 16 gives 8 visible
        // lines.
        this.visibleLines = (this.textBottom - this.textTop + spacing) / (this.lineHeight + spacing);
        if (this.visibleLines > this.lines.length) {
            this.visibleLines = this.lines.length;
        }
        this.canScrollDown = (this.visibleLines < this.lines.length);
        if (this.canScrollDown) {
            this.textTop += 3 * this.scrollArrowHeight / 2;
            this.textBottom = ((160 - this.contentBottom > 3 * this.scrollArrowHeight / 2) ? this.contentBottom : (160 - 3 * this.scrollArrowHeight / 2));
            this.visibleLines = (this.textBottom - this.textTop + spacing) / (this.lineHeight + spacing);
            if (this.visibleLines > this.lines.length) {
                this.visibleLines = this.lines.length;
            }
            this.textY = this.textTop;
        }
        else {
            this.textY = this.textTop + (this.textBottom - this.textTop - this.lineHeight * this.visibleLines - spacing * (this.visibleLines - 1)) / 2;
        }
        this.scrollLine = 0;
        this.canScrollUp = false;
    }

    /**
     * Only the number box's commands reach here, so nothing happens with SMS off. Ok acts as key 1
     * and Back as key 2.
     */
    public final void commandAction(final Command command) {
        if (!this.smsEnabled) {
            return;
        }
        if (command == this.okCommand) {
            this.keyPressed(1);
        }
        else if (command == this.backCommand) {
            this.keyPressed(2);
        }
    }

    public final boolean consumesInput() {
        return true;
    }

    /**
     * Stores the SMS result that tick and state 12 read. A value above 0 ends the wait on the
     * state 11 screen.
     */
    public final void setStatus(final int errorState) {
        this.errorState = errorState;
    }
}
