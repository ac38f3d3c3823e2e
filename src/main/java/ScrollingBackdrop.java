/*
 * Draws a wrapping tile backdrop into the offscreen image held in GameCanvas2.screenImage and
 * screenGraphics, then copies it to the screen between black top and bottom bars. init fills two
 * 360-step hue rings with toRgb and creates that image, so it must run before drawEffects or
 * drawBackdrop, and release drops the image again. startScroll sets up a sweep. Each later
 * drawBackdrop call advances the sweep by one step, draws a 120-pixel rainbow band of vertical
 * lines between animOffsetX and animStartX, and swaps overlay tiles into the grid. setEffect and
 * the band fields control the coloured fills drawn by drawEffects.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollingBackdrop
{

	/**
	 * Tile frames for 15 rows. Columns 0 to 14 come from the left tile set and 15 to 28 from the
	 * right set, and overlay tiles replace some of them during a sweep.
	 */
	public byte backgroundArray[][] = new byte[15][29];
	public int primaryOffset = 0;
	public int secondaryOffset = 0;
	public short screenImageHeight;
	public int width;
	public int height;
	public int leftAnchorX;
	public int rightAnchorX;
	public int targetAnimOffsetX;
	public int targetAnimEndX;
	public int animationCenterX;
	public int hueIndex;
	public boolean animationOn;
	public int animEndX;
	public int scrollStep;
	public int animOffsetX;
	public int animStartX;
	public int restoreOffsetX;
	public int restoreStartX;
	/**
	 * Steps only run once elapsedTime reaches dtmin. In this class only resetElapsed raises it and
	 * a finished sweep sets it to 0, so each sweep needs its own resetElapsed call.
	 */
	public int elapsedTime;
	public int dtmin;
	/**
	 * Counts the first ten steps, during which only the leading edge of the sweep moves.
	 */
	public int leadSteps;
	public boolean effectActive;
	public boolean leftBand;
	public boolean rightBand;
	public int leftBandEnd;
	public int rightBandStart;
	/**
	 * Indexed by degree; row 0 uses value 121 for the bands, and row 1 uses value 247 for fills
	 * and the rainbow.
	 */
	public int colours[][] = new int[2][360];
	public boolean isDoubleResolution;

	public ScrollingBackdrop()
	{
		width = 0;
		height = 0;
		leftAnchorX = 0;
		rightAnchorX = 0;
		targetAnimOffsetX = 0;
		targetAnimEndX = 0;
		animationCenterX = 0;
		hueIndex = 100;
		animationOn = false;
		animEndX = 0;
		scrollStep = 0;
		animOffsetX = 0;
		animStartX = 0;
		restoreOffsetX = 0;
		restoreStartX = 0;
		elapsedTime = 0;
		dtmin = 1;
		leadSteps = 0;
		effectActive = false;
		leftBand = false;
		rightBand = false;
		leftBandEnd = 0;
		rightBandStart = 464;
		isDoubleResolution = false;
	}

	/**
	 * Effects 1 and 2 switch a band on and seed its edge from the anchors. Effects 3 and 4 switch
	 * a band off but leave effectActive set, and 0 clears effectActive but keeps the band flags.
	 * At the end of a sweep effectActive is recomputed from the band flags.
	 */
	public final void setEffect(int effect)
	{
		switch(effect)
		{
		case 0:
			effectActive = false;
			break;

		case 1:
			effectActive = true;
			leftBand = true;
			leftBandEnd = leftAnchorX;
			break;

		case 2:
			effectActive = true;
			rightBand = true;
			rightBandStart = rightAnchorX;
			break;

		case 3:
			leftBand = false;
			break;

		case 4:
			rightBand = false;
			break;
		}
	}

	public final void setAnchor(int leftX, int rightX)
	{
		leftAnchorX = leftX;
		rightAnchorX = rightX;
	}

	public final void resetElapsed()
	{
		elapsedTime = dtmin;
	}

	public final boolean isIdle()
	{
		if(!animationOn)
		{
			return true;
		} else
		{
			return false;
		}
	}

	// Converts hue (degrees), saturation and value (0-255) to a packed RGB colour.
	public final int toRgb(int hue, int saturation, int value)
	{
		int rgb = 0;
		if(saturation == 0)
		{
			rgb = (value << 16) + (value << 8) + value;
		} else
		{
			// The hue is scaled by 256 before dividing by 60, giving the sector in chunk and an
			// 8-bit position within it in fraction. For hue 90, saturation 255, value 247: hregion
			// 384, chunk 1, fraction 128, rise 127, descending 123, minChannel 0, so red 123,
			// green 247, blue 0.
			int hueScaled = hue << 8;
			int hregion = hueScaled / 60;
			int chunk = hregion >> 8;
			int chunkStart = chunk << 8;
			int fraction = hregion - chunkStart;
			int sat = saturation;
			int val = value;
			int rise = (saturation << 8) * fraction >> 16;
			int fall = (saturation << 8) * (256 - fraction) >> 16;
			int minChannel = val * (255 - sat) / 255;
			int descending = val * (255 - rise) / 255;
			int ascending = val * (255 - fall) / 255;
			// A hue of 360 or more gives a chunk above 5, matches no case and returns 0.
			switch(chunk)
			{
			case 0:
				rgb = (val << 16) + (ascending << 8) + minChannel;
				break;

			case 1:
				rgb = (descending << 16) + (val << 8) + minChannel;
				break;

			case 2:
				rgb = (minChannel << 16) + (val << 8) + ascending;
				break;

			case 3:
				rgb = (minChannel << 16) + (descending << 8) + val;
				break;

			case 4:
				rgb = (ascending << 16) + (minChannel << 8) + val;
				break;

			case 5:
				rgb = (val << 16) + (minChannel << 8) + descending;
				break;
			}
		}
		return rgb;
	}

	public final void init(int screenWidth, int screenHeight, int unusedX, int unusedY, int unusedZ)
	{
		width = screenWidth;
		height = screenHeight;
		for(int angle = 0; angle < 360; angle++)
			if(isDoubleResolution)
			{
				if(angle > 180 && angle < 240)
				{
					colours[0][angle] = toRgb(180, 0xff - (angle - 180) * 4, 121);
					colours[1][angle] = toRgb(180, 0xff - (angle - 180) * 4, 247);
					continue;
				}
				if(angle >= 240 && angle < 300)
				{
					colours[0][angle] = toRgb(300, (angle - 240) * 4, 121);
					colours[1][angle] = toRgb(300, (angle - 240) * 4, 247);
				} else
				{
					colours[0][angle] = toRgb(angle, 0xff, 121);
					colours[1][angle] = toRgb(angle, 0xff, 247);
				}
			} else
			{
				colours[0][angle] = toRgb(angle, 0xff, 121);
				colours[1][angle] = toRgb(angle, 0xff, 247);
			}

		screenImageHeight = 120;
		// The image is the full screen width and 120 pixels tall; it is shared through GameCanvas2
		// with drawEffects and drawBackdrop.
		GameCanvas2.screenImage = Image.createImage(width, screenImageHeight);
		GameCanvas2.screenGraphics = GameCanvas2.screenImage.getGraphics();
	}

	public final void startScroll(boolean fromLeft, int step, int position)
	{
		// Step 8 and rightAnchorX 100 give -(8 - 4) - 120 = -124. Step 8, position 50 and
		// leftAnchorX 20 give 8 - 6 + 50 = 52, a whole number of steps from the left anchor, so
		// the exact equality check in drawBackdrop stops there whenever position is at least
		// leftAnchorX.
		targetAnimOffsetX = -(step - rightAnchorX % step) + -120;
		targetAnimEndX = step - (position - leftAnchorX) % step + position;
		if(fromLeft)
		{
			// Each branch only widens its band edge, using the larger of the current edge and the
			// new target.
			leftBandEnd = leftBandEnd < targetAnimOffsetX ? targetAnimOffsetX : leftBandEnd;
			animEndX = targetAnimEndX;
			scrollStep = step;
			restoreOffsetX = leftAnchorX;
			restoreStartX = leftAnchorX;
			animOffsetX = restoreOffsetX;
			animStartX = restoreStartX;
			leadSteps = 0;
		} else
		{
			rightBandStart = rightBandStart < targetAnimEndX ? targetAnimEndX : rightBandStart;
			animEndX = targetAnimOffsetX;
			scrollStep = -step;
			restoreOffsetX = rightAnchorX;
			restoreStartX = rightAnchorX;
			animOffsetX = restoreOffsetX;
			animStartX = restoreStartX;
			leadSteps = 0;
		}
	}

	public final void setFocusX(int x, int y)
	{
		// y is ignored; this value is the horizontal centre of the view.
		animationCenterX = x;		
	}

	public final void drawEffects(Graphics graphics, boolean enabled, int scrollX, int markerX, 
			int minX, int maxX, int rightEdge, int offsetX, boolean active)
	{
		// The graphics argument is not used. All fills go to the offscreen image, at a fixed 128
		// by 160.
		if(active)
		{
			if(!enabled)
			{
				GameCanvas2.screenGraphics.setColor(0);
				GameCanvas2.screenGraphics.fillRect(0, 0, 128, 160);
				return;
			}
			GameCanvas2.screenGraphics.setColor(colours[1][hueIndex]);
			GameCanvas2.screenGraphics.fillRect(0, 0, 128, 160);
			if(leftBand)
			{
				if(leftBandEnd - scrollX > minX && leftBandEnd - scrollX < maxX)
				{
					GameCanvas2.screenGraphics.setColor(colours[0][hueIndex]);
					GameCanvas2.screenGraphics.fillRect(-scrollX + offsetX, 0, leftBandEnd, 160);
				}
				if(markerX > minX && markerX < maxX)
				{
					GameCanvas2.screenGraphics.setColor(colours[0][hueIndex]);
					GameCanvas2.screenGraphics.fillRect(markerX + offsetX, 0, leftBandEnd, 160);
				}
			}
			if(rightBand)
			{
				if(rightEdge - scrollX > minX && rightEdge - scrollX < maxX)
				{
					GameCanvas2.screenGraphics.setColor(colours[0][hueIndex]);
					GameCanvas2.screenGraphics.fillRect(rightBandStart + offsetX - scrollX, 0, rightEdge - rightBandStart, 160);
				}
				if(rightBandStart - scrollX > minX && rightBandStart - scrollX < maxX)
				{
					GameCanvas2.screenGraphics.setColor(colours[0][hueIndex]);
					GameCanvas2.screenGraphics.fillRect(rightBandStart - scrollX + offsetX, 0, rightEdge - rightBandStart, 160);
				}
			}
		}
	}

	public final void drawBackdrop(Graphics graphics, byte leftTiles[], byte rightTiles[], byte overlayTiles[], boolean forward, int mapWidth, int viewHeight, 
			boolean active, Sprite spr)
	{
		// Half the unused height, used for the top and bottom bars.
		int border = (height - viewHeight) / 2;
		int wrapWidth = mapWidth * 2;
		int firstSpan = 0;
		int secondSpan = 0;
		int wrapEnd = 0;
		int sourceCode1 = 1;
		int sourceCode2 = 1;
		int viewLeft = width / 2;
		int viewRight = width / 2;
		// The view edges are wrapped into 0 to wrapWidth. The source code is 0 when an edge falls
		// in the first map width and 1 otherwise.
		viewLeft = animationCenterX - viewLeft;
		viewRight = animationCenterX + viewRight;
		int destPos1 = 0;
		int destPos2 = 0;
		if(viewLeft < 0)
		{
			viewLeft += wrapWidth;
		}
		if(viewRight > wrapWidth)
		{
			viewRight -= wrapWidth;
		}
		// With mapWidth 232, width 128 and centre 50: viewLeft -14 wraps to 450 and viewRight is
		// 114. That is case 1,0, giving shiftedLeft 218, firstSpan 14, secondSpan 114, destPos1
		// 450 and destPos2 0.
		if(viewLeft < mapWidth)
		{
			sourceCode1 = 0;
		}
		if(viewRight < mapWidth)
		{
			sourceCode2 = 0;
		}
		if(sourceCode1 == 0 && sourceCode2 == 0)
		{
			if(viewLeft < viewRight)
			{
				secondSpan = 0;
				firstSpan = viewRight - viewLeft;
				destPos1 = viewLeft;
				destPos2 = viewRight;
			} else
			{
				wrapEnd = viewRight;
				firstSpan = mapWidth - viewLeft;
				secondSpan = mapWidth;
				destPos1 = viewLeft;
				destPos2 = 0 + mapWidth;
			}
		} else
		if(sourceCode1 == 1 && sourceCode2 == 1)
		{
			if(viewLeft < viewRight)
			{
				firstSpan = 0;
				secondSpan = viewRight - viewLeft - mapWidth;
				int shiftedLeft = viewLeft - mapWidth;
				destPos1 = shiftedLeft + mapWidth;
				destPos2 = shiftedLeft + mapWidth;
			} else
			{
				wrapEnd = viewRight - mapWidth;
				int shiftedLeft = viewLeft - mapWidth;
				firstSpan = mapWidth - shiftedLeft;
				secondSpan = mapWidth;
				destPos1 = shiftedLeft + mapWidth;
				destPos2 = 0;
			}
		} else
		if(sourceCode1 == 0 && sourceCode2 == 1)
		{
			firstSpan = mapWidth - viewLeft;
			secondSpan = viewRight - mapWidth;
			destPos1 = viewLeft;
			destPos2 = 0 + mapWidth;
		} else
		if(sourceCode1 == 1 && sourceCode2 == 0)
		{
			int shiftedLeft = viewLeft - mapWidth;
			firstSpan = mapWidth - shiftedLeft;
			secondSpan = viewRight;
			destPos1 = shiftedLeft + mapWidth;
			destPos2 = 0;
		}
		if(active)
		{
			if(animationOn)
			{
				if(scrollStep < 0)
				{
					// Hues start 120 degrees behind hueIndex, wrapped into range, and advance one
					// degree per line, so a full 120-pixel band spans 120 degrees.
					int hue = hueIndex - 120 < 0 ? 360 + (hueIndex - 120) : hueIndex - 120;
					int fromX = animOffsetX < 0 ? 0 : animOffsetX;
					// Lines run from the leading edge animOffsetX, clamped at 0, up to at most 120
					// pixels or the trailing edge animStartX, whichever is nearer.
					int toX = animOffsetX + 120 < animStartX ? animOffsetX + 120 : animStartX;
					for(int lineX = fromX; lineX < toX; lineX++)
					{
						GameCanvas2.screenGraphics.setColor(colours[1][hue]);
						GameCanvas2.screenGraphics.drawLine(lineX - destPos1, 0, lineX - destPos1, 320);
						if(destPos2 == 0)
						{
							GameCanvas2.screenGraphics.drawLine(lineX + firstSpan, 0, lineX + firstSpan, 320);
						}
						if(wrapEnd > 0)
						{
							GameCanvas2.screenGraphics.drawLine(lineX + firstSpan + secondSpan, 0, lineX + firstSpan + secondSpan, 320);
						}
						hue = hue + 1 > 359 ? 0 : hue + 1;
					}

				} else
				{
					int hue = hueIndex - 120 < 0 ? 360 + (hueIndex - 120) : hueIndex - 120;
					int fromX = animStartX > wrapWidth ? wrapWidth : animStartX;
					int toX = animStartX - 120 > animOffsetX ? animStartX - 120 : animOffsetX;
					for(int lineX = fromX; lineX > toX; lineX--)
					{
						GameCanvas2.screenGraphics.setColor(colours[1][hue]);
						GameCanvas2.screenGraphics.drawLine(lineX - destPos1, 0, lineX - destPos1, 320);
						if(wrapEnd > 0)
						{
							GameCanvas2.screenGraphics.drawLine(lineX + firstSpan, 0, lineX + firstSpan, 320);
						}
						hue = hue + 1 > 359 ? 0 : hue + 1;
					}

				}
			}
		}
		if(active)
		{
			if(animationOn)
			{
				if(forward)
				{
					int clampedStart = animStartX < wrapWidth ? animStartX : wrapWidth;
					// Moving forward, overlay tiles replace the first right-half columns, one
					// column per 8 pixels that the clamped leading edge lies past column 15.
					int overlayCount = clampedStart / 8 - 15;
					if(overlayCount < 0)
					{
						overlayCount = 0;
					}
					primaryOffset = 0;
					secondaryOffset = 0;
					for(int row = 0; row < 15; row++)
					{
						System.arraycopy(leftTiles, primaryOffset, backgroundArray[row], 0, 15);
						System.arraycopy(rightTiles, secondaryOffset, backgroundArray[row], 15, 14);
						System.arraycopy(overlayTiles, secondaryOffset, backgroundArray[row], 15, overlayCount);
						primaryOffset += 15;
						secondaryOffset += 14;
					}

				} else
				{
					// Moving back, animOffsetX 40 gives 5, so overlayCount is 9 and overlayStart
					// is 5; left-half columns 5 to 13 take overlay tiles read with the left stride
					// of 15.
					int overlayCount = animOffsetX > 0 ? animOffsetX : 0;
					overlayCount /= 8;
					overlayCount = 14 - overlayCount;
					if(overlayCount < 0)
					{
						overlayCount = 0;
					}
					int overlayStart = 14 - overlayCount;
					primaryOffset = 0;
					secondaryOffset = 0;
					for(int row = 0; row < 15; row++)
					{
						System.arraycopy(leftTiles, primaryOffset, backgroundArray[row], 0, 15);
						System.arraycopy(overlayTiles, primaryOffset + overlayStart, backgroundArray[row], overlayStart, overlayCount);
						System.arraycopy(rightTiles, secondaryOffset, backgroundArray[row], 15, 14);
						primaryOffset += 15;
						secondaryOffset += 14;
					}

				}
			} else
			{
				primaryOffset = 0;
				secondaryOffset = 0;
				for(int row = 0; row < 15; row++)
				{
					System.arraycopy(leftTiles, primaryOffset, backgroundArray[row], 0, 15);
					System.arraycopy(rightTiles, secondaryOffset, backgroundArray[row], 15, 14);
					primaryOffset += 15;
					secondaryOffset += 14;
				}

			}
			// Left edge of the view in map pixels; its column and the sub-tile shift decide where
			// tile drawing begins. Eighteen 8-pixel tiles, 144 pixels, cover the screen width plus
			// the partly hidden first tile.
			int startX = animationCenterX - (width >> 1);
			if(startX < 0)
			{
				startX += wrapWidth;
			}
			int startColumn = startX / 8;
			int pixelShift = startX % 8;
			byte row = 0;
			byte column = (byte)startColumn;
			byte drawn = 0;
			int x = 0 - pixelShift;
			int y = 0;
			// Draws 15 rows of 18 tiles of 8x8 pixels, wrapping around the 29 tile columns
			while(row < 15) 
			{
				for(; drawn < 18; drawn++)
				{
					spr.setFrame(backgroundArray[row][column]);
					spr.setPosition(x, y);
					spr.paint(GameCanvas2.screenGraphics);
					column = column < 28 ? (byte)(column + 1) : 0;
					x += 8;
				}

				row++;
				column = (byte)startColumn;
				drawn = 0;
				x = 0 - pixelShift;
				y += 8;
			}
			// animationOn is set here, after the band drawing above, so the band first appears on
			// the call after stepping begins.
			if(elapsedTime >= dtmin)
			{
				animationOn = true;
				if(animOffsetX != animEndX)
				{
					if(scrollStep < 0)
					{
						animOffsetX += scrollStep;
						// The leading edge moves alone for ten steps, opening a gap of 10 * step;
						// after that both edges move together. When effectActive is set, the left
						// band edge is pulled along to the leading edge.
						if(leadSteps < 10)
						{
							leadSteps++;
						} else
						{
							animStartX += scrollStep;
						}
						if(effectActive)
						{
							if(leftBandEnd > animOffsetX)
							{
								leftBandEnd = animOffsetX;
							}
						}
					} else
					{
						animStartX += scrollStep;
						if(leadSteps < 10)
						{
							leadSteps++;
						} else
						{
							animOffsetX += scrollStep;
						}
						if(effectActive)
						{
							if(rightBandStart < animStartX)
							{
								rightBandStart = animStartX;
							}
						}
					}
				} else
				{
					// When the leading edge reaches animEndX, both edges return to the start
					// anchor, and elapsedTime and leadSteps reset for the next sweep.
					animationOn = false;
					animOffsetX = restoreOffsetX;
					animStartX = restoreStartX;
					elapsedTime = 0;
					leadSteps = 0;
					effectActive = leftBand || rightBand;
				}
			}
		}
		graphics.setColor(0);
		// Black bars cover the border above and below, and the offscreen image goes between them.
		graphics.fillRect(0, 0, width, border);
		graphics.fillRect(0, height - border, width, border);
		graphics.drawImage(GameCanvas2.screenImage, 0, border, 0);
	}

	public final boolean setHue(int hue)
	{
		// Only 0 to 359 are accepted, so hueIndex stays a valid index into colours; anything else
		// leaves it unchanged and returns false.
		if(hue > -1 && hue < 360)
		{
			hueIndex = hue;
			return true;
		} else
		{
			return false;
		}
	}

	public final void release()
	{
		// Any later draw call reaches these nulled fields, so init must run again before drawing.
		backgroundArray = (byte[][])null;
		GameCanvas2.screenImage = null;
		GameCanvas2.screenGraphics = null;
		colours = (int[][])null;
	}
}
