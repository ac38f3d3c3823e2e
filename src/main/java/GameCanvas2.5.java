import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class GameCanvas2 {
  public byte pendingState = -1;
  public static final int TOGGLE_BASE;
  public static final int OPTION_BASE;
  public static final int ALIGN_RIGHT;
  public static final int ALIGN_CENTER;
  public static final int KEY_DOWN;
  public static final int KEY_SOFT_LEFT;
  public static final int KEY_FIRE;
  public static final int dropBase;
  public static final int ALIGN_TOP;
  public static final int ALIGN_BOTTOM;
  public static final int SLOT_COINS;
  public static final int SLOT_NAME;
  public static final int SLOT_RANK;
  public static final int KEY_CLEAR;
  public static BitmapFont bodyFont;
  public static BitmapFont highlightFont;
  public static BitmapFont headerFont;
  public static MultiTapTextField textField = new MultiTapTextField();
  public static byte difficultyIndex = 0;
  public static byte actionIndex = 0;
  public static byte modeIndex = 0;
  public static byte effectVolume = 0;
  public static int[] slotValues = new int[6];
  public static byte[] slotFilled = new byte[12];
  public static String[] playerNames = new String[50];
  public static int[] playerScores = new int[50];
  public static int languageIndex = 0;
  public static int rank = 0;
  public static int entryCount = 0;
  public static boolean resultsReady = false;
  public static boolean flagB = false;
  public static int currentLevel = -1;
  public static boolean flagD = true;
  public static int defaultLang;
  public static String playerName2 = null;
  public static String localeCode2 = null;
  public static final int[] languageIds = {113, 115, 117, 114, 116, 118, 119};
  public static final int languageCount = languageIds.length; //7
  public static final int[] difficultyLevels = {132, 131, 130};
  public static final int[] actionIds = {134, 133};
  public static final int[] dropIconsA = {167, 166};
  public static final int[] dropIconsB = {169, 168};
  public static final int difficultyCount = difficultyLevels.length; //3
  public static final short cardPositions[][] =
  {{91, 114}, {91, 95}, {50, 56}, {13, 132}, {41, 114}};
  public static Vector currentScreen;
  public static Vector screens[];
  public static int errorFlag;
  private static long lastSwapTime;
  public static boolean backgroundDrawn = false;
  public static Vector[] screenLines = new Vector[11]; //screens' text lines
  public static int eventCount = 0; //screenLines index
  public static Vector helpLines = null; //image and text lines of the scrolling screen
  public static int gridX;
  public static int gridY;
  public static int animFrame2 = 0;
  public static int menuState = 0;
  public static int clickCount = 0;
  public static int maxLives = 10;
  public static int progressStart = 5;
  public static Image imageB;
  public static Sprite actorSprite;
  public static Sprite dotSprite;
  public static Sprite arrowSprite;
  public static Sprite markerSprite;
  public static byte sliderValue;
  public static byte[] animFrames = {40, 43, 44, 43};
  public static byte[][] cardFrames =
  {
      {0, 1}, {8, 9}, {20, 21}, {26, 27},
  };
  public static long lastFrameTime2 = 0;
  public static byte animFrame = 0;
  public static byte blinkFrame = 0;
  public static int scrollTop = 0;
  public static int scoreT = 0;
  public static Sprite bannerSprite;
  public static Sprite cursorSprite;
  public static byte gridCell = 0; //highlighted cell index in the slot grid
  public static byte actionValue = 0;
  public static byte animationStep = 0;
  public static long activeType = -1;

  public static byte keyActionBase = 101;
  public static byte screenBlank = 102;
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
  public static byte keyCode113 = 113;
  public static byte keyCode114 = 114;
  public static byte keyCode115 = 115;
  public static byte keyCode116 = 116;
  public static byte keyCode117 = 117;
  public static boolean confirmPending = false;

  public static MainCanvas mainCanvas;
  public static Thread gameThread;
  public static int agValue;
  public static int aiValue;
  public static GameScreen gameScreen;




  public static final void drawItem(Graphics graphics, int index, int x, int y, int width, int height) {
    if (currentScreen == screens[13] && agValue == 3) {
      return;
    }
    if (index > SLOT_NAME - 1 && index < SLOT_NAME + 3) {
      switch (index - SLOT_NAME) {
        case 0:
          drawButton(graphics, 0, x, y, width, height, true, 177, false, 0);
          break;

        case 1:
          drawButton(graphics, 0, x, y, width, height, true, 228, false, 1);
          break;

        case 2:
          drawButton(graphics, 0, x, y, width, height, true, 230, false, 2);
          break;

        default:
          break;
      }
    }
    if (index > SLOT_NAME + 3 - 1 && index < SLOT_NAME + 6) {
      switch (index - SLOT_NAME - 3) {
        case 0:
          drawButton(graphics, 0, x, y, width, height, false, 177, false, 0);
          break;

        case 1:
          drawButton(graphics, 0, x, y, width, height, false, 228, false, 1);
          break;

        case 2:
          drawButton(graphics, 0, x, y, width, height, false, 230, false, 2);
          break;

        default:
          break;
      }
    }
    if (index == keyCode116) {
      stopPlayer();
      if (hasImage(109)) {
        graphics.drawImage(getImage(109), 0, 0, 0);
      } else {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
      }
      int size = screenLines[eventCount].size();
      int offset = 0;
      boolean flag = false;
      for (int ii = 0; ii < size; ii++) {
        if (screenLines[eventCount].elementAt(ii).toString().startsWith("#separator#")) {
          flag = true;
          continue;
        }
        if (flag) {
          highlightFont.drawString(graphics, screenLines[eventCount].elementAt(ii).toString(), 64, 46 +
                             (ii - 1) * 12, 1);
        } else {
          bodyFont.drawString(graphics, screenLines[eventCount].elementAt(ii).toString(), 64, 46 +
                        ii * 12, 1);
        }
      }
    }
    if ( index > TOGGLE_BASE - 1 && index < TOGGLE_BASE + 1) {
      if (currentScreen == screens[3]) {
        drawButton(graphics, index - TOGGLE_BASE, x, y, width, height, true, 174,
             isSelected(index - TOGGLE_BASE), -1);
      } else {
        drawButton(graphics, index - TOGGLE_BASE, x, y, width, height, true, 174,
             isSelected(index - TOGGLE_BASE), 20);
      }
    }
    if ( index > TOGGLE_BASE && index < TOGGLE_BASE + 2) {
      if (currentScreen == screens[3]) {
        drawButton(graphics, index - TOGGLE_BASE - 1, x, y, width, height, false, 174,
             isSelected(index - TOGGLE_BASE - 1), -1);
      } else {
        drawButton(graphics, index - TOGGLE_BASE - 1, x, y, width, height, false, 174,
             isSelected(index - TOGGLE_BASE - 1), 20);
      }
    }
    if (index > OPTION_BASE - 1 && index < OPTION_BASE + 1) {
      drawButton(graphics, index - OPTION_BASE, x, y, width, height, true, 175,
           isSelected(index - OPTION_BASE), 21);
    }
    if (index > OPTION_BASE && index < OPTION_BASE + 2) {
      drawButton(graphics, index - OPTION_BASE - 1, x, y, width, height, false, 175,
           isSelected(index - OPTION_BASE - 1), 21);
    }
    if (index > ALIGN_RIGHT - 1 && index < ALIGN_RIGHT + 8) {
      if (!flagD && index - ALIGN_RIGHT == 3) {
        drawSimpleButton(graphics, 0, x, y, width, height, true, 177, false);
      } else {
        drawSimpleButton(graphics, index - ALIGN_RIGHT, x, y, width, height, true, 136,
             isSelected(index - ALIGN_RIGHT));
      }
    }
    if (index > ALIGN_RIGHT + 8 - 1 && index < ALIGN_RIGHT + 16) {
      if (!flagD && index - ALIGN_RIGHT - 8 == 3) {
        drawSimpleButton(graphics, 0, x, y, width, height, false, 177, false);
      } else {
        drawSimpleButton(graphics, index - ALIGN_RIGHT - 8, x, y, width, height, false, 136,
             isSelected(index - ALIGN_RIGHT - 8));
      }
    }
    if (index > KEY_FIRE - 1 && index < KEY_FIRE + languageCount) {
      drawButton(graphics, 0, x, y, width, height, true, languageIds[index - KEY_FIRE], false, index - KEY_FIRE);
    }
    if (index > KEY_FIRE + languageCount - 1 && index < KEY_FIRE + (languageCount << 1)) {
      drawButton(graphics, 0, x, y, width, height, false, languageIds[index - KEY_FIRE - languageCount], false,
           index - KEY_FIRE - languageCount);
    }
    if (index > KEY_DOWN - 1 && index < KEY_DOWN + 6) {
      drawSimpleButton(graphics, index - KEY_DOWN, x, y, width, height, true, 145,
           false);
    }
    if (index > KEY_DOWN + 6 - 1 && index < KEY_DOWN + 12) {
      drawSimpleButton(graphics, index - KEY_DOWN - 6, x, y, width, height, false, 145,
           false);
    }
    if (index > ALIGN_TOP - 1 && index < ALIGN_TOP + 2) {
      int row = 47;
      for (int ii = 0; ii < screenLines[6].size(); ii++) {
        bodyFont.drawString(graphics, screenLines[6].elementAt(ii).
                      toString(), 64, row, 1);
        row += bodyFont.lineHeight;
      }
      drawSimpleButton(graphics, index - ALIGN_TOP, x, y, width, height, true, 211,
           false);
    }
    if (index > ALIGN_TOP + 2 - 1 && index < ALIGN_TOP + 4) {
      drawSimpleButton(graphics, index - ALIGN_TOP - 2, x, y, width, height, false, 211,
           false);
    }
    if (index > SLOT_COINS - 1 && index < SLOT_COINS + 8) {
      drawSimpleButton(graphics, index - SLOT_COINS, x, y, width, height, true, 178,
           false);
    }
    if (index > SLOT_COINS + 8 - 1 && index < SLOT_COINS + 16) {
      drawSimpleButton(graphics, index - SLOT_COINS - 8, x, y, width, height, false, 178,
           false);
    }
    if (index > dropBase - 1 && index < dropBase + 6) {
      drawSimpleButton(graphics, index - dropBase, x, y, width, height, true, 160, false);
    }
    if (index > dropBase + 6 - 1 && index < dropBase + 12) {
      drawSimpleButton(graphics, index - dropBase - 6, x, y, width, height, false, 160,
           false);
    }
    if (index == keyCode114 &&
        (currentScreen != screens[16] ||
         flagB)) {
      if (aiValue == -6) {
        graphics.drawImage(getImage(ALIGN_BOTTOM + 3), 0, 155, 36);
      } else {
        graphics.drawImage(getImage(ALIGN_BOTTOM), 0, 155, 36);
      }
    }
    if (index == keyCode115 &&
        (currentScreen != screens[0] ||
         currentLevel != -1)) {
      if (aiValue == -7) {
        graphics.drawImage(getImage(ALIGN_BOTTOM + 4), 128, 155, 40);
      } else {
        graphics.drawImage(getImage(ALIGN_BOTTOM + 1), 128, 155, 40);
      }
    }
    if (index == keyCode113) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 160);
    }
    if (index == screenBlank) {
      backgroundDrawn = false;
      graphics.setColor(0xffffff);
      graphics.fillRect(0, 0, 128, 160);
      if (hasImage(49)) {
        graphics.drawImage(getImage(49), 128 - getImage(49).getWidth() >> 1, 160 - getImage(49).
                           getHeight() >> 1, 0);
      }
    }
    if (index == keyCode117) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 160);
      if (hasImage(50)) {
        graphics.drawImage(getImage(50), 128 - getImage(50).getWidth() >> 1, 160 - getImage(50).getHeight()
                           >> 1, 0);
      }
    }
    if (index == keyCode103) {
      graphics.setColor(0xffffff);
      graphics.fillRect(0, 0, 128, 160);
      if (hasImage(51)) {
        graphics.drawImage(getImage(51), 0, 0, 0);
      }
    }
    if (index > KEY_CLEAR - 1 && index < KEY_CLEAR + 2) {
      drawSimpleButton(graphics, index - KEY_CLEAR, x, y, width, height, true, 211,
           false);
    }
    if (index > KEY_CLEAR + 2 - 1 && index < KEY_CLEAR + 4) {
      drawSimpleButton(graphics, index - KEY_CLEAR - 2, x, y, width, height, false, 211,
           false);
    }
    if (index == keyCode112) {
      int row = 30;
      if (gameScreen.backgroundImage != null) {
        graphics.drawImage(gameScreen.backgroundImage, 0, 0, 0);
      } else {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
      }
      int size = screenLines[eventCount].size();
      for (int ii = 0; ii < size; ii++) {
        bodyFont.drawString(graphics, screenLines[eventCount].elementAt(ii).toString(), 64, row, 1);
        row += bodyFont.lineHeight;
      }
      if (aiValue == -6) {
        graphics.drawImage(getImage(ALIGN_BOTTOM), 0, 155, 36);
      } else {
        graphics.drawImage(getImage(ALIGN_BOTTOM + 3), 0, 155, 36);
      }
    }
    if (index == keyCode111) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 160);
      int startY = 20;
      int oldClipX = graphics.getClipX();
      int oldClipY = graphics.getClipY();
      int oldClipWidth = graphics.getClipWidth();
      int oldClipHeight = graphics.getClipHeight();
      graphics.setClip(0, 0 + 20, 128, 160 - 40);
      for (int ii = 0; ii < helpLines.size(); ii++) {
        if (helpLines.elementAt(ii).toString().startsWith("#image:")) {
          int start = Integer.parseInt(helpLines.elementAt(ii).
                                       toString().substring(7)) - 1;
          if (getImage(start + 88).getHeight() + startY - gridY>
              0 && startY - 20 - gridY < 120) { //160-40
            graphics.drawImage(getImage(start + 88), 3, startY - gridY, 0);
          }
          startY += getImage(start + 88).getHeight();
        } else {
          if (14 + startY - gridY
              > 0 && startY - 20 - gridY < 120) { //160-40
            bodyFont.drawString(graphics, helpLines.elementAt(ii).toString(),
                          3, startY - gridY, 0);
          }
          startY += 14;
        }
      }
      graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
      for (int ii = 0; ii < 128; ii++) {
        graphics.drawImage(getImage(20), ii, 5, 0);
        graphics.drawImage(getImage(20), ii, 130, 0);
      }
      int arrowOffset = (getImage(ALIGN_BOTTOM).getHeight() -
                         (markerSprite.getHeight() << 1)) >> 1;
      if (gridY > 0) {
        if (aiValue == -1) {
          markerSprite.setFrame(0);
        } else {
          markerSprite.setFrame(1);
        }
        markerSprite.setPosition( (128 - markerSprite.getWidth()) >> 1, 160 -
                                 getImage(ALIGN_BOTTOM).
                                 getHeight() + arrowOffset);
        markerSprite.paint(graphics);
      }
      if (gridY < gridX - 120) {
        if (aiValue == -2) {
          markerSprite.setFrame(2);
        } else {
          markerSprite.setFrame(3);
        }
        markerSprite.
            setPosition( (128 - markerSprite.getWidth()) >> 1, 160 - getImage(ALIGN_BOTTOM).getHeight()
                        +
                        arrowOffset + markerSprite.getHeight());
        markerSprite.paint(graphics);
      }
    }
    if (index > KEY_SOFT_LEFT - 1 && index < KEY_SOFT_LEFT + 6) {
      int offset = index - KEY_SOFT_LEFT;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = difficultyLevels[difficultyIndex];
          showArrows = true;
          activeType = 0;
          break;

        case 1:
          textIndex = actionIds[actionIndex];
          showArrows = true;
          activeType = 1;
          break;

        case 2:
          textIndex = dropIconsA[modeIndex];
          showArrows = true;
          activeType = 2;
          break;

        case 3:
          textIndex = 170;
          activeType = 3;
          break;

        case 4:
          textIndex = 171;
          activeType = 4;
          break;

        case 5:
          textIndex = dropIconsB[effectVolume];
          showArrows = true;
          activeType = 5;
          break;
      }
      drawButton(graphics, 0, x, y, width, height, true, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        if (aiValue == -3) {
          arrowSprite.setFrame(1);
        } else {
          arrowSprite.setFrame(3);
        }
        arrowSprite.
            setPosition(x,
                        y + arrowOffset);
        arrowSprite.paint(graphics);
        if (aiValue == -4) {
          arrowSprite.setFrame(0);
        } else {
          arrowSprite.setFrame(2);
        }
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
    if (index > KEY_SOFT_LEFT + 6 - 1 && index < KEY_SOFT_LEFT + 12) {
      int offset = index - KEY_SOFT_LEFT - 6;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = difficultyLevels[difficultyIndex];
          showArrows = true;
          break;

        case 1:
          textIndex = actionIds[actionIndex];
          showArrows = true;
          break;

        case 2:
          textIndex = dropIconsA[modeIndex];
          showArrows = true;
          break;

        case 3:
          textIndex = 170;
          break;

        case 4:
          textIndex = 171;
          break;

        case 5:
          textIndex = dropIconsB[effectVolume];
          showArrows = true;
          break;
      }
      drawButton(graphics, 0, x, y, width, height, false, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        arrowSprite.setFrame(3);
        arrowSprite.setPosition(x,
                                y + arrowOffset);
        arrowSprite.paint(graphics);
        arrowSprite.setFrame(2);
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
    if (index > SLOT_RANK - 1 && index < SLOT_RANK + 3) {
      int row = 47;
      for (int ii = 0; ii < screenLines[8].size(); ii++) {
        bodyFont.drawString(graphics, screenLines[8].elementAt(ii).
                      toString(), 64, row, 1);
        row += bodyFont.lineHeight;
      }
      int offset = index - SLOT_RANK;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = difficultyLevels[difficultyIndex];
          showArrows = true;
          activeType = 0;
          break;

        case 1:
          textIndex = actionIds[actionIndex];
          showArrows = true;
          activeType = 1;
          break;

        case 2:
          textIndex = 135;
          activeType = 4;
          break;
      }
      drawButton(graphics, 0, x, y, width, height, true, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        if (aiValue == -3) {
          arrowSprite.setFrame(1);
        } else {
          arrowSprite.setFrame(3);
        }
        arrowSprite.
            setPosition(x,
                        y + arrowOffset);
        arrowSprite.paint(graphics);
        if (aiValue == -4) {
          arrowSprite.setFrame(0);
        } else {
          arrowSprite.setFrame(2);
        }
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
    if (index > SLOT_RANK + 2 && index < SLOT_RANK + 6) {
      int offset = index - SLOT_RANK - 3;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = difficultyLevels[difficultyIndex];
          showArrows = true;
          break;

        case 1:
          textIndex = actionIds[actionIndex];
          showArrows = true;
          break;

        case 2:
          textIndex = 135;
          break;
      }
      drawButton(graphics, 0, x, y, width, height, false, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        arrowSprite.setFrame(3);
        arrowSprite.setPosition(x,
                                y + arrowOffset);
        arrowSprite.paint(graphics);
        arrowSprite.setFrame(2);
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
    if (index == keyCode110) {
      bodyFont.drawString(graphics, getString(animationStep + 145), 64,
                    29 + 11, 1);
      drawSpriteNumber(graphics, 64 + 3 * dotSprite.getWidth() + 3, 25 + 50, slotValues[animationStep], 8,
                     dotSprite, 2, false);
    }
    if (index == keyCode109) {
      int row = 80;
      int size = screenLines[eventCount].size();
      int startY = row - (size >> 1) * 11;
      for (int ii = 0; ii < size; ii++) {
        bodyFont.drawString(graphics, screenLines[eventCount].elementAt(ii).toString(), 5,
                      startY + ii * 11, 0);
      }
    }
    if (index == keyCode108) {
      if (hasImage(7)) {
        graphics.drawImage(getImage(7), 0, 0, 0);
      }
      headerFont.drawString(graphics,
                      getString(227), 64, 8, 1);
      int xPos = 4;
      int yPos = 30;
      int slotsPerRow = 1;
      if (bannerSprite != null && cursorSprite != null) {
        for (int ii = 0; ii < 12; ii++) {
          if (slotFilled[ii] != 0) {
            bannerSprite.setFrame(ii);
            bannerSprite.setPosition(xPos + 4, yPos + 4);
            bannerSprite.paint(graphics);
          } else {
            cursorSprite.setFrame(2);
            cursorSprite.setPosition(xPos, yPos);
            cursorSprite.paint(graphics);
          }
          if (gridCell == ii) {
            cursorSprite.setFrame(0);
          } else {
            cursorSprite.setFrame(1);
          }
          cursorSprite.setPosition(xPos, yPos);
          cursorSprite.paint(graphics);
          xPos += 26 + 4;
          if (slotsPerRow == 4) {
            slotsPerRow = 1;
            xPos = 4;
            yPos += 26 + 4;
          } else {
            ++slotsPerRow;
          }
        }
      }
      bodyFont.drawString(graphics, getString(215 + gridCell),
                    64, 160 - 30, 1);
    }
    if (index == keyCode107) {
      if (hasImage(7)) {
        graphics.drawImage(getImage(7), 0, 0, 0);
      }
      headerFont.drawString(graphics, getString(186 + actionValue), 64,
                      8, 1);
      if (flagB && defaultLang != 400 && entryCount > 0) {
        scoreT = 8;
        if (languageIndex > 50) {
          --scoreT;
        }
        int startIndex = scrollTop;
        int endIndex = scrollTop + scoreT <
            entryCount ? scrollTop + scoreT : entryCount;
        int yOffset = 0;
        for (int ii = startIndex; ii < endIndex; ii++) {
          if (ii == languageIndex) {
            highlightFont.drawString(graphics, "" + (ii + 1),
                               0 + 2, 28 + 5 + 14 * yOffset, 4);
            highlightFont.drawStringLimited(graphics, playerNames[ii], 0 + 16, 28 + 5 + 14 * yOffset, 4, 46);
            // group the digits in threes
            String scoreText = "" + playerScores[ii];
            if (playerScores[ii] > 1000) {
              scoreText = scoreText.substring(0, scoreText.length() - 3) + " " +
                  scoreText.substring(scoreText.length() - 3, scoreText.length());
            }
            if (playerScores[ii] > 1000000) {
              scoreText = scoreText.substring(0, scoreText.length() - 7) + " " +
                  scoreText.substring(scoreText.length() - 7, scoreText.length());
            }
            highlightFont.drawString(graphics, scoreText, 0 + 0 + 128 - 2, 28 + 5 + 14 * yOffset, 8);
          } else {
            bodyFont.drawString(graphics, "" + (ii + 1), 0 + 2, 28 + 5 + 14 * yOffset, 4);
            bodyFont.drawStringLimited(graphics, playerNames[ii], 0 + 16, 28 + 5 + 14 * yOffset, 4, 46);
            String scoreText = "" + playerScores[ii];
            if (playerScores[ii] > 1000) {
              scoreText = scoreText.substring(0, scoreText.length() - 3) + " " +
                  scoreText.substring(scoreText.length() - 3, scoreText.length());
            }
            if (playerScores[ii] > 1000000) {
              scoreText = scoreText.substring(0, scoreText.length() - 7) + " " +
                  scoreText.substring(scoreText.length() - 7, scoreText.length());
            }
            bodyFont.drawString(graphics, scoreText, 0 + 0 + 128 - 2, 28 + 5 + 14 * yOffset, 8);
          }
          ++yOffset;
        }
        if (languageIndex > 50) {
          graphics.setColor(0xffffff);
          graphics.drawLine(15, 131, 128 - 15, 131);

          highlightFont.drawString(graphics, "50+", 0 + 2, 133, 4);
          highlightFont.drawStringLimited(graphics, playerName2, 26, 133, 4, 46);

          highlightFont.drawString(graphics, "" + rank, 0 + 0 + 128 - 2,
                             133, 8);
        }
        int arrowOffset = (getImage(ALIGN_BOTTOM).getHeight() - arrowSprite.getHeight()) >>
            1;
        if (scrollTop > 0) {
          if (aiValue == -3) {
            arrowSprite.setFrame(1);
          } else {
            arrowSprite.setFrame(3);
          }
          arrowSprite.
              setPosition(64 - arrowSprite.getWidth(),
                          160 - getImage(ALIGN_BOTTOM).getHeight() +
                          arrowOffset);
          arrowSprite.paint(graphics);
        }
        if (scrollTop + scoreT < entryCount) {
          if (aiValue == -4) {
            arrowSprite.setFrame(0);
          } else {
            arrowSprite.setFrame(2);
          }
          arrowSprite.setPosition(64,
                                  160 - getImage
                                  (ALIGN_BOTTOM).getHeight() + arrowOffset);
          arrowSprite.paint(graphics);
        }
      } else {
        boolean flagPE = false;
        if (resultsReady) {
          if (entryCount < 1 && flagB && defaultLang != 402) {
            flagPE = true;
            eventCount = 9;
            showScreen(screens[5], 4);
          } else if (defaultLang == 402 && flagB) {
            flagPE = true;
            eventCount = 8;
            showScreen(screens[5], 4);
          }
        }
        if (defaultLang != 400 && (entryCount >= 1 || !flagB || flagPE)) {
          if (errorFlag == 1 && flagB && flagPE == false) {
            eventCount = 2;
            showScreen(screens[5], 4);
          }
        } else {
          eventCount = 1;
          showScreen(screens[5], 4);
        }
        int row = 80;
        int size = screenLines[3].size();
        int startY = row - (size >> 1) * 11;
        for (int ii = 0; ii < size; ii++) {
          bodyFont.drawString(graphics, screenLines[3].elementAt(ii).
                        toString(), 5, startY + ii * 11, 0);
        }
      }
    }
    if (index == keyCode105) {
      if (gameScreen.backgroundImage != null) {
        graphics.drawImage(gameScreen.backgroundImage, 0, 0, 0);
      } else {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
      }
      if (aiValue == -6) {
        graphics.drawImage(getImage(ALIGN_BOTTOM + 3), 0, 155, 36);
      } else {
        graphics.drawImage(getImage(ALIGN_BOTTOM), 0, 155, 36);
      }
      headerFont.drawString(graphics, getString(153), 64, 30, 1);
    }
    if (index == keyCode106) {
      if (hasImage(7)) {
        graphics.drawImage(getImage(7), 0, 0, 0);
      }
      headerFont.drawString(graphics, getString(178),
                      64, 8, 1);
      if ( (localeCode2 != null) && !localeCode2.equals( (String) new
                                              String(""))) {
        bodyFont.drawString(graphics, getString(193), 64,
                      20, 1);
        bodyFont.drawString(graphics, localeCode2, 64, 40, 1);

        bodyFont.drawString(graphics, getString(194), 64,
                      64, 1);

        textField.paint(graphics);

      } else {
        bodyFont.drawString(graphics, getString(194), 64,
                      64, 1);

        textField.paint(graphics);

      }
    }
    if (index == keyActionBase) {
      if (!confirmPending) {
        if (hasImage(6)) {
          graphics.drawImage(getImage(6), 0, 0, 0);
        }
        for (int ii = 0; ii < 4; ii++) {
          actorSprite.setFrame( (int) cardFrames[ii][animFrame] +
                                 (int) sliderValue);
          actorSprite.setPosition(cardPositions[ii][0], cardPositions[ii][1]);
          actorSprite.paint(graphics);
        }
        actorSprite.setFrame(animFrames[blinkFrame]);
        actorSprite.setPosition(cardPositions[4][0], cardPositions[4][1]);
        actorSprite.paint(graphics);
        if (System.currentTimeMillis() - lastFrameTime2 > 500) {
          animFrame = (animFrame < (1)) ? (byte) (++animFrame) : (byte) 0;
          blinkFrame = (blinkFrame < (3)) ? (byte) (++blinkFrame) : (byte) 0;
          lastFrameTime2 = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - lastSwapTime > 2000) {
          sliderValue = (sliderValue == (2)) ? (byte) 0 : (byte) 2;
          lastSwapTime = System.currentTimeMillis();
        }
      } else {
        if (hasImage(7)) {
          graphics.drawImage(getImage(7), 0, 0, 0);
        }
      }
      if (currentScreen != screens[5] &&
          hasImage(46)) {
        graphics.drawImage(getImage(46), 128 - getImage(46).getWidth() >> 1, 0, 0);
      }
    }
    if (index == keyCode104) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 160);
      if (hasImage(6)) {
        graphics.drawImage(getImage(6), 0, 0, 0);
        if (actorSprite != null) {
          for (int ii = 0; ii < 4; ii++) {
            actorSprite.setFrame( (int) cardFrames[ii][animFrame] +
                                   (int) sliderValue);
            actorSprite.setPosition(cardPositions[ii][0], cardPositions[ii][1]);
            actorSprite.paint(graphics);
          }
          actorSprite.setFrame(animFrames[blinkFrame]);
          actorSprite.setPosition(cardPositions[4][0], cardPositions[4][1]);
          actorSprite.paint(graphics);
          if (System.currentTimeMillis() - lastFrameTime2 > 500) {
            animFrame = (animFrame < (1)) ? (byte) (++animFrame) : (byte) 0;
            blinkFrame = (blinkFrame < (3)) ? (byte) (++blinkFrame) : (byte) 0;
            lastFrameTime2 = System.currentTimeMillis();
          }
          if (System.currentTimeMillis() - lastSwapTime > 2000) {
            sliderValue = (sliderValue == (2)) ? (byte) 0 : (byte) 2;
            lastSwapTime = System.currentTimeMillis();
          }
        }
      }
      bodyFont.drawString(graphics, getString(213) + getString(214) + getString(214) +
                                        getString(214), 108, 128 + 12, 8);
      if (hasImage(46)) {
        graphics.drawImage(getImage(46), 128 - getImage(46).getWidth() >> 1, 0, 0);
      }
      int breakPoint;
      if (modeIndex == 0 || backgroundDrawn) {
        breakPoint = 128 - progressStart;
      } else {
        breakPoint = 160 - progressStart;
      }
// fixed point:
      int endX = progressStart +
          ( (breakPoint - progressStart) << 10) /
          maxLives * clickCount >> 10;
      for (int ii = progressStart; ii < endX; ii += imageB.getWidth() << 1) {
        graphics.drawImage(imageB, ii, 130, 0);
      }
      ++animFrame2;
      if (animFrame2 == 5) {
        loadScreen(menuState);
      }
    }
    if (index > ALIGN_CENTER - 1 && index < ALIGN_CENTER + 7) {
      int offset = index - ALIGN_CENTER;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = 154;
          activeType = -1;
          break;

        case 1:
          textIndex = 155;
          activeType = -1;
          break;

        case 2:
          textIndex = difficultyLevels[difficultyIndex];
          showArrows = true;
          activeType = 0;
          break;

        case 3:
          textIndex = actionIds[actionIndex];
          showArrows = true;
          activeType = 1;
          break;

        case 4:
          textIndex = dropIconsB[effectVolume];
          showArrows = true;
          activeType = 5;
          break;

        case 5:
          textIndex = 156;
          activeType = -1;
          break;

        case 6:
          textIndex = 159;
          activeType = -1;
          break;
      }
      drawButton(graphics, 0, x, y, width, height, true, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        if (aiValue == -3) {
          arrowSprite.setFrame(1);
        } else {
          arrowSprite.setFrame(3);
        }
        arrowSprite.
            setPosition(x,
                        y + arrowOffset);
        arrowSprite.paint(graphics);
        if (aiValue == -4) {
          arrowSprite.setFrame(0);
        } else {
          arrowSprite.setFrame(2);
        }
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
    if (index > ALIGN_CENTER + 6 && index < ALIGN_CENTER + 14) {
      int offset = index - ALIGN_CENTER - 7;
      int textIndex = 0;
      boolean showArrows = false;
      switch (offset) {
        case 0:
          textIndex = 154;
          break;

        case 1:
          textIndex = 155;
          break;

        case 2:
          textIndex = difficultyLevels[difficultyIndex];
          showArrows = true;
          break;

        case 3:
          textIndex = actionIds[actionIndex];
          showArrows = true;
          break;

        case 4:
          textIndex = dropIconsB[effectVolume];
          showArrows = true;
          break;

        case 5:
          textIndex = 156;
          break;

        case 6:
          textIndex = 159;
          break;
      }
      drawButton(graphics, 0, x, y, width, height, false, textIndex, false, -1);
      if (showArrows) {
        int arrowOffset = (height - arrowSprite.getHeight()) >> 1;
        arrowSprite.setFrame(3);
        arrowSprite.setPosition(x,
                                y + arrowOffset);
        arrowSprite.paint(graphics);
        arrowSprite.setFrame(2);
        arrowSprite.setPosition(x + width - arrowSprite.getWidth(),
                                y + arrowOffset);
        arrowSprite.paint(graphics);
      }
    }
  }

}
