/**
 * The top left of the 240x320 view in world pixels; Game centres it on the sprite it follows.
 */
public final class Camera
{
	/**
	 * Set in Game.tick to the followed sprite's position less half the view (120, 160).
	 */
	static int x;
	static int y;
	
	public static final int getX()
	{
		return x;
	}
	
	public static final int getY()
	{
		return y;
	}
}
