import java.util.Random;

public final class Helpers
{
	private static final Random random = new Random();
	
	/**
	 * Left and top are inside, right and bottom are not.
	 */
	public static final boolean isInside( int x, int y, int left, int top, int right, int bottom )
	{
		// Half-open: x = right or y = bottom is outside.
		return x >= left && x < right && y >= top && y < bottom;
	}
	
	/**
	 * Fills rect with {left, top, right, bottom}: the position plus the map's offsets.
	 */
	public static final void computeRect( short[] map, short[] rect, int x, int y )
	{
		// Each edge is cast to short, so sums outside the short range wrap.
		rect[ 0 ] = (short) ( x + map[ 0 ] );
		rect[ 1 ] = (short) ( y + map[ 1 ] );
		rect[ 2 ] = (short) ( x + map[ 2 ] );
		rect[ 3 ] = (short) ( y + map[ 3 ] );
	}
	
	public static final int randomInt( int n )
	{
		// n must be positive, or Random.nextInt throws.
		return random.nextInt( n );
	}
	
	public static final boolean isPressed( int mask )
	{
		// Keys.pressed is cleared at the end of every Game.tick.
		return ( Keys.pressed & mask ) != 0;
	}
}
