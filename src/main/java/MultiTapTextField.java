/*
 * Edits a fixed-length line of text with a phone keypad. A digit key selects a group of characters
 * in a shared table, and repeated presses of the same key step through that group. Game-action
 * keys move a wrapping cursor or step through the whole table at the cursor. init sizes the field
 * and fills it with spaces through setText, handleKey overwrites the cursor cell on each key
 * event, paint draws every cell over an underline with the cursor cell highlighted, and getText
 * returns the contents trimmed. Fonts, sprites, the held-key code and the table bound are read
 * from GameCanvas2 statics.
 */
import javax.microedition.lcdui.Graphics;

public final class MultiTapTextField
{

	/**
	 * One character per cell; paint and handleKey only read indices 0 to lastIndex.
	 */
	public StringBuffer text;
	public int posX;
	public int posY;
	public int cellWidth;
	/**
	 * One less than the length given to init; both cursor moves wrap between 0 and this value.
	 */
	public int lastIndex;
	public int color;
	public int cursorIndex;
	/**
	 * Index into the keypad table of the character at the cursor; setText and the cycling actions
	 * can leave it at -1 when that character is not in the table.
	 */
	public int charIndex;
	/**
	 * How many presses past the first the current digit group allows; pressCount cycles from 0 to
	 * this value.
	 */
	public int keyRange;
	public int pressCount;

	public MultiTapTextField()
	{
		text = new StringBuffer();
		posX = 0;
		posY = 0;
		cellWidth = 0;
		lastIndex = 0;
		color = 0;
		cursorIndex = 0;
		charIndex = 0;
		keyRange = 0;
		pressCount = 0;
	}

	public final void init(int width, int length, int textColor)
	{
		cellWidth = width;
		lastIndex = length - 1;
		color = textColor;
		text.setLength(length);
		setText("");
	}

	public final int totalWidth()
	{
		// Cells plus a quarter-cell gap between neighbours; with cellWidth 12 and five cells, 60 +
		// 3*3 = 69.
		return cellWidth * (lastIndex + 1) + (cellWidth >> 2) * lastIndex;
	}

	public final void setPosition(int x, int y)
	{
		posX = x;
		posY = y;
	}

	public final void paint(Graphics g)
	{
		if(text.length() > 0)
		{
			g.setColor(color);
			int gap = cellWidth >> 2;
			int cellX = posX;
			int arrowOffsetY = 0;
			int arrowHeight = 0;
			if(GameCanvas2.arrowSprite != null)
			{
				arrowOffsetY = GameCanvas2.bodyFont.lineHeight;
				arrowHeight = GameCanvas2.arrowSprite.getHeight();
				// Subtraction binds tighter than the shift, so this is half the spare height,
				// which centres the arrow on the text line.
				arrowOffsetY = arrowOffsetY - arrowHeight >> 1;
				if(GameCanvas2.heldKey == -3)
				{
					GameCanvas2.arrowSprite.setFrame(1);
				} else
				{
					GameCanvas2.arrowSprite.setFrame(3);
				}
				GameCanvas2.arrowSprite.setPosition((cellX - GameCanvas2.arrowSprite.getWidth()) - (GameCanvas2.arrowSprite.getWidth() >> 1), posY - GameCanvas2.bodyFont.lineHeight + arrowOffsetY);
				GameCanvas2.arrowSprite.paint(g);
			}
			for(int index = 0; index <= lastIndex; index++)
			{
				if(isValidChar(text.charAt(index)))
				{
					// Centres the glyph in its cell, one pixel right of exact centre.
					int x = (cellWidth - GameCanvas2.bodyFont.getStringWidth(String.valueOf(text.charAt(index))) >> 1) + 1;
					if(index == cursorIndex)
					{
						GameCanvas2.highlightFont.drawString(g, String.valueOf(text.charAt(index)), cellX + x, posY - GameCanvas2.bodyFont.lineHeight, 0);
					} else
					{
						GameCanvas2.bodyFont.drawString(g, String.valueOf(text.charAt(index)), cellX + x, posY - GameCanvas2.bodyFont.lineHeight, 0);
					}
				}
				// The marker is painted twice on the cursor cell: once above the text and once
				// below the underline.
				if(GameCanvas2.markerSprite != null && cursorIndex == index)
				{
					int y = cellWidth - GameCanvas2.markerSprite.getWidth() >> 1;
					if(GameCanvas2.heldKey == -1)
					{
						GameCanvas2.markerSprite.setFrame(0);
					} else
					{
						GameCanvas2.markerSprite.setFrame(1);
					}
					GameCanvas2.markerSprite.setPosition(cellX + y, posY - GameCanvas2.bodyFont.lineHeight - GameCanvas2.markerSprite.getHeight() - (GameCanvas2.markerSprite.getHeight() >> 1));
					GameCanvas2.markerSprite.paint(g);
					if(GameCanvas2.heldKey == -2)
					{
						GameCanvas2.markerSprite.setFrame(2);
					} else
					{
						GameCanvas2.markerSprite.setFrame(3);
					}
					GameCanvas2.markerSprite.setPosition(cellX + y, posY + (GameCanvas2.markerSprite.getHeight() >> 1));
					GameCanvas2.markerSprite.paint(g);
				}
				g.drawLine(cellX, posY, cellX + cellWidth, posY);
				// After the loop cellX lies one gap past the last cell, which is where the right
				// arrow is anchored.
				cellX += cellWidth + gap;
			}

			if(GameCanvas2.arrowSprite != null)
			{
				arrowOffsetY = GameCanvas2.bodyFont.lineHeight;
				arrowHeight = GameCanvas2.arrowSprite.getHeight();
				arrowOffsetY = arrowOffsetY - arrowHeight >> 1;
				if(GameCanvas2.heldKey == -4)
				{
					GameCanvas2.arrowSprite.setFrame(0);
				} else
				{
					GameCanvas2.arrowSprite.setFrame(2);
				}
				GameCanvas2.arrowSprite.setPosition(cellX + (GameCanvas2.arrowSprite.getWidth() >> 1), posY - GameCanvas2.bodyFont.lineHeight + arrowOffsetY);
				GameCanvas2.arrowSprite.paint(g);
			}
		}
	}

	public final boolean isValidChar(char c)
	{
		if("1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".indexOf(c) == -1)
		{
			return false;
		} else
		{
			return true;
		}
	}

	public final int indexOfChar(char c)
	{
		return "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".indexOf(c);
	}

	public final void moveCursorLeft()
	{
		if(cursorIndex > 0)
		{
			cursorIndex = --cursorIndex;
		} else
		{
			cursorIndex = lastIndex;
		}
	}

	public final void moveCursorRight()
	{
		if(cursorIndex < lastIndex)
		{
			cursorIndex = ++cursorIndex;
		} else
		{
			cursorIndex = 0;
		}
	}

	public final void nextCharacter()
	{
		if(charIndex < GameCanvas2.KEYPAD_CHARS_MAX)
		{
			charIndex = ++charIndex;
		} else
		{
			charIndex = 0;
		}
	}

	public final void previousCharacter()
	{
		if(charIndex > 0)
		{
			charIndex = --charIndex;
		} else
		{
			charIndex = GameCanvas2.KEYPAD_CHARS_MAX;
		}
	}

	// Digit keys pick a multi-tap group; otherwise the game action moves the cursor or cycles the character.
	public final void handleKey(int keyCode, int gameAction)
	{
		// previousIndex lets a repeated press of the same digit key be recognised, so pressCount
		// is kept instead of reset.
		boolean flag = false;
		int previousIndex = charIndex;
		switch(keyCode)
		{
		case 49: // '1'
			charIndex = 0;
			keyRange = 0;
			flag = true;
			break;

		case 50: // '2'
			// Each charIndex is the start of that key's group in the table; here 'A' at index 1,
			// and keyRange 3 covers A, B, C and '2'.
			charIndex = 1;
			keyRange = 3;
			flag = true;
			break;

		case 51: // '3'
			charIndex = 5;
			keyRange = 3;
			flag = true;
			break;

		case 52: // '4'
			charIndex = 9;
			keyRange = 3;
			flag = true;
			break;

		case 53: // '5'
			charIndex = 13;
			keyRange = 3;
			flag = true;
			break;

		case 54: // '6'
			charIndex = 17;
			keyRange = 3;
			flag = true;
			break;

		case 55: // '7'
			charIndex = 21;
			keyRange = 4;
			flag = true;
			break;

		case 56: // '8'
			charIndex = 26;
			keyRange = 3;
			flag = true;
			break;

		case 57: // '9'
			charIndex = 30;
			keyRange = 4;
			flag = true;
			break;

		case 48: // '0'
			charIndex = 35;
			keyRange = 1;
			flag = true;
			break;

		default:
			flag = false;
			break;
		}
		// A different group restarts at its first character.
		if(charIndex != previousIndex)
		{
			pressCount = 0;
		}
		if(!flag)
		{
			switch(gameAction)
			{
			// Canvas RIGHT; the cursor moves and charIndex is reloaded from the new cell, so the
			// write below puts the same character back, or '1' if that character is not in the
			// table.
			case 5:
				charIndex = 0;
				pressCount = 0;
				keyRange = 0;
				moveCursorRight();
				if(isValidChar(text.charAt(cursorIndex)))
				{
					charIndex = indexOfChar(text.charAt(cursorIndex));
				}
				flag = true;
				break;

			case 2:
				charIndex = 0;
				pressCount = 0;
				keyRange = 0;
				moveCursorLeft();
				if(isValidChar(text.charAt(cursorIndex)))
				{
					charIndex = indexOfChar(text.charAt(cursorIndex));
				}
				flag = true;
				break;

			// Canvas DOWN and UP step through the whole table from the cursor's character,
			// wrapping through GameCanvas2.KEYPAD_CHARS_MAX; from -1, DOWN lands on 0.
			case 6:
				charIndex = indexOfChar(text.charAt(cursorIndex));
				pressCount = 0;
				keyRange = 0;
				nextCharacter();
				flag = true;
				break;

			case 1:
				charIndex = indexOfChar(text.charAt(cursorIndex));
				pressCount = 0;
				keyRange = 0;
				previousCharacter();
				flag = true;
				break;
			}
		}
		if(flag)
		{
			// Pressing '2' writes A, B, C and 2 with pressCount 0 to 3; the fourth press resets
			// pressCount to 0, so the fifth writes A again.
			text.setCharAt(cursorIndex, "1ABC2DEF3GHI4JKL5MNO6PQRS7TUV8WXYZ90 ".charAt(charIndex + pressCount));
			pressCount = pressCount >= keyRange ? 0 : pressCount + 1;
		}
	}

	/**
	 * Characters of value are inserted at the front, then spaces are inserted after them until the
	 * position passes lastIndex.
	 */
	public final void setText(String value)
	{
		int length = value.length();
		int index = -1;
		do
		{
			if(++index >= length)
			{
				break;
			}
			text.insert(index, value.charAt(index));
		} while(true);
		int pos = length;
		do
		{
			if(pos > lastIndex)
			{
				break;
			}
			text.insert(pos, ' ');
			pos++;
		} while(true);
		// Keeps charIndex in step with the cell under the cursor.
		charIndex = indexOfChar(text.charAt(cursorIndex));
	}

	public final void clear()
	{
		text.delete(0, text.length());
	}

	public final String getText()
	{
		return text.toString().trim();
	}
}
