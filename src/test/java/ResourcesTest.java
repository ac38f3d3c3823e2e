/*
 * Calls GameCanvas2's resource calls directly once the phone shows its first menu screen. The
 * tests cover string lookup under different language variants, loading and dropping an image
 * through its slot byte and flags, and a bitmap font's widths and ink colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** The resource manager on the packed /header and chunk files, and the fonts built from them. */
public class ResourcesTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
		// Waits for menu screen 0, so the tests run after the MIDlet has reached its first screen.
		Phone.shows(0);
	}

	@Test
	public void theLanguageVariantPicksTheStringThatGetStringReturns() throws Exception {
		GameCanvas2.setHeaderByte(0, 0);
		GameCanvas2.setSlotBytes(new int[] {136, 202}, 1);
		GameCanvas2.unloadAll();
		assertEquals("Play", GameCanvas2.getString(136));
		// With header byte 0 set to 3 and no reload, string 136 is gone, so that byte picks which
		// loaded variant getString reads.
		GameCanvas2.setHeaderByte(0, 3);
		assertEquals(null, GameCanvas2.getString(136));
		GameCanvas2.setSlotByte(136, 1);
		// Once slot 136 is 1 and everything is unloaded, variant 3 yields the German string.
		// Switching back to 0 gives the English one without another unload.
		GameCanvas2.unloadAll();
		assertEquals("Spielen", GameCanvas2.getString(136));
		GameCanvas2.setHeaderByte(0, 0);
		assertEquals("Play", GameCanvas2.getString(136));
		assertTrue(GameCanvas2.getString(202).indexOf("#MIDlet-Version#") > 0);
	}

	@Test
	public void anImageIsLoadedOnRequestAndDroppedOnRelease() throws Exception {
		GameCanvas2.setSlotByte(19, 2);
		GameCanvas2.unloadAll();
		assertTrue(GameCanvas2.hasResource(19));
		Image icons = GameCanvas2.getImage(19);
		assertEquals(240, icons.getWidth());
		assertEquals(20, icons.getHeight());
		// After flag 2 is or-ed into slot 19, unloadAll drops the image, as the next assertion
		// checks.
		GameCanvas2.orFlag(19, 2);
		GameCanvas2.unloadAll();
		assertFalse(GameCanvas2.hasResource(19));
	}

	@Test
	public void aFontDrawsItsGlyphsInItsColour() throws Exception {
		GameCanvas2.setSlotByte(111, 1);
		GameCanvas2.unloadAll();
		BitmapFont font = GameCanvas2.loadFont(GameCanvas2.getResourceBytes(111), 9, -1, 0, 0xFF4647);
		assertEquals(9, font.lineHeight);
		assertEquals(font.charWidth('A') + font.charWidth('ç'), font.getStringWidth("Aç"));
		Image image = Image.createImage(20, 12);
		font.drawString(image.getGraphics(), "Aç", 10, 0, 1);
		int[] pixels = new int[20 * 12];
		image.getRGB(pixels, 0, 20, 0, 0, 20, 12);
		int ink = 0;
		// Counts pixels exactly in the font colour 0xFF4647. More than 10 means the string drew
		// visible ink in that colour.
		for (int p : pixels) {
			ink += (p & 0xFFFFFF) == 0xFF4647 ? 1 : 0;
		}
		assertTrue(ink > 10);
	}
}
