/**
 * The base of every sprite of the level: its attributes, state, box, frame and walking.
 */
public abstract class Sprite
{
	/** Game time that a state lasts before isTimeUp. */
	public static final int STATE_TIME = 500;
	/** Steps by facing: left, right, up, down. */
	public static final int[] DX = { -1, 1, 0, 0 };
	/**
	 * Both tables are indexed by facing 0..3.
	 */
	public static final int[] DY = { 0, 0, -1, 1 };
	
	public short[] attrs = new short[ 33 ];
	public int[] stateData;
	public int timer;
	public short[] map;
	public short[] bounds = new short[ 4 ];
	public int reach;
	/**
	 * -1 means no frame is queued.
	 */
	public int pendingFrame = -1;
	public int frame;
	
	private int mode;
	private long stateStart;
	
	public abstract void initState();
	
	public abstract int getStateSize();
	
	public abstract void applyFrame();
	
	public void setFrame( int f )
	{
		pendingFrame = f;
	}
	
	public void tickAnim()
	{
		if ( pendingFrame >= 0 )
		{
			frame = pendingFrame;
			pendingFrame = -1;
		}
	}
	
	public void changeState( short state )
	{
		attrs[ 3 ] = state;
		timer = 0;
		// This resets even when the new state equals the old one.
		stateStart = Game.currentTime();
	}
	
	public boolean isTimeUp()
	{
		return Game.currentTime() - stateStart >= STATE_TIME;
	}
	
	public boolean tryAction()
	{
		// States not listed return false so that subclasses can handle them.
		switch ( attrs[ 3 ] )
		{
			case 0:
				updateIdle();
			return true;
			
			case 1:
				updateActive();
			return true;
			
			case 6:
				updateWait();
			return true;
			
			case 10:
				if ( isTimeUp() )
					changeState( (short) 0 );
			return true;
		}
		
		return false;
	}
	
	public void updateIdle()
	{
	}
	
	public void updateActive()
	{
	}
	
	public void updateWait()
	{
	}
	
	/**
	 * Moves up to dist pixels toward dir, one at a time, and stops before a step into another
	 * solid, active sprite that answers the bump with a non-zero onCollide. Returns the pixels
	 * moved.
	 */
	public int walk( int dir, int dist )
	{
		final short[] rect = new short[ 4 ];
		int moved = 0;
		
		// Moves one pixel at a time so the walker stops flush against a blocker.
		for ( ; moved < dist; moved++ )
		{
			final int x = attrs[ 8 ] + DX[ dir ];
			final int y = attrs[ 9 ] + DY[ dir ];
			Helpers.computeRect( map, rect, x, y );
			
			for ( int i = 0; i < Game.spriteCount; i++ )
			{
				final Sprite s = Game.getSprite( Game.sprites[ i ] );
				// Only sprites with flag 64 in attrs[2] and mode 8 block; load sets mode 8 on
				// every sprite.
				if ( s != this && s.hasFlag( 64 ) && s.isActive( 8 ) && s.map != null )
					if ( s.rectHit( rect ) != 0 && s.onCollide( this ) != 0 )
						return moved;
			}
			
			setPosition( x, y );
		}
		
		return moved;
	}
	
	public int getSpeed()
	{
		// stateData is null until initState allocates it.
		return stateData[ 1 ];
	}
	
	public void setPosition( int x, int y )
	{
		attrs[ 8 ] = (short) x;
		attrs[ 9 ] = (short) y;
	}
	
	public void setDirection( int d )
	{
		attrs[ 15 ] = (short) d;
	}
	
	/**
	 * The facing toward s on the longer axis.
	 */
	public short directionTo( Sprite s )
	{
		final int dx = s.attrs[ 8 ] - attrs[ 8 ];
		final int dy = s.attrs[ 9 ] - attrs[ 9 ];
		
		// On a tie, the horizontal facing wins.
		if ( Math.abs( dx ) >= Math.abs( dy ) )
			return (short) ( dx < 0 ? 0 : 1 );
		
		return (short) ( dy < 0 ? 2 : 3 );
	}
	
	/**
	 * True where the boxes are within 2 pixels of each other.
	 */
	public boolean isNear( Sprite s )
	{
		final short[] b = getBounds();
		// Grows this box by 2 on every side before the overlap test.
		return s.rectHit( new short[] { (short) ( b[ 0 ] - 2 ), (short) ( b[ 1 ] - 2 ), (short) ( b[ 2 ] + 2 ), (short) ( b[ 3 ] + 2 ) } ) != 0;
	}
	
	public int getX()
	{
		return attrs[ 8 ];
	}
	
	public int getY()
	{
		return attrs[ 9 ];
	}
	
	public short[] getBounds()
	{
		// With no map, bounds keeps whatever it last held.
		if ( map != null )
			Helpers.computeRect( map, bounds, attrs[ 8 ], attrs[ 9 ] );
		
		return bounds;
	}
	
	/**
	 * 1 where the box overlaps rect, else 0 (0 with no map).
	 */
	public int rectHit( short[] rect )
	{
		if ( map == null )
			return 0;
		
		final short[] b = getBounds();
		// Strict comparisons: boxes that only touch, such as 32..48 and 48..64, do not overlap.
		return b[ 0 ] < rect[ 2 ] && rect[ 0 ] < b[ 2 ] && b[ 1 ] < rect[ 3 ] && rect[ 1 ] < b[ 3 ] ? 1 : 0;
	}
	
	public void setMode( int bit )
	{
		mode |= bit;
	}
	
	public void clearMode( int bit )
	{
		mode &= ~bit;
	}
	
	public boolean isActive( int bit )
	{
		return ( mode & bit ) != 0;
	}
	
	public boolean hasFlag( int bit )
	{
		return ( attrs[ 2 ] & bit ) != 0;
	}
	
	public void applyDamage( int d )
	{
		stateData[ 4 ] += d;
	}
	
	public void clearSelection()
	{
		Game.selected = null;
		Game.focus = null;
	}
	
	public int onCollide( Sprite s )
	{
		return 1;
	}
	
	public int onCellCollide( Cell field )
	{
		return 0;
	}
	
	/**
	 * The hero's pull (Soldier asks it of Game.hero): where s is near, walks s.getRange() toward
	 * the facing, and s follows as far; true when the hero moved.
	 */
	public boolean canPush( Soldier s )
	{
		// The hero walks first; if it moves 0 pixels, s does not follow.
		if ( !isNear( s ) || walk( attrs[ 15 ], s.getRange() ) == 0 )
			return false;
		
		s.follow( this, attrs[ 15 ] );
		return true;
	}
}
