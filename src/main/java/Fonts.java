/*
 * Provides three shared system fonts, with line metrics taken from the small font. lineHeight is
 * one less than the font height, and textCenter is the baseline minus half of lineHeight; for a
 * height of 14 and a baseline of 11 that gives 13 and 11 - 6 = 5.
 */
import javax.microedition.lcdui.Font;

public final class Fonts
{
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE );
	
	public final static int lineHeight;

	private final static int baseline;
	public final static int textCenter;
	
	static
	{
		lineHeight = smallFont.getHeight( ) - 1;
		baseline=smallFont.getBaselinePosition();
		textCenter=baseline-(lineHeight>>1);
	}
}
