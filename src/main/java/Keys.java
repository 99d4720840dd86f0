/**
 * The keys that the canvas reports, as Game's key bits: held while down, pressed since the last tick.
 */
public final class Keys
{
	public static int held;
	/**
	 * Cleared at the end of every Game.tick; held is cleared only by keyReleased or clear.
	 */
	public static int pressed;
	
	public static final boolean isHeld( int mask )
	{
		return ( held & mask ) != 0;
	}
	
	public static final void clear()
	{
		held = 0;
		pressed = 0;
	}
}
