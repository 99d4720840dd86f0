/**
 * The player, and the base of Patrol: walks with the direction keys and strikes with fire.
 */
public class Hero extends Sprite
{
	/** The direction key of each facing: left, right, up, down. */
	private static final int[] DIRECTION_KEYS = { 4, 8, 1, 2 };
	
	public byte variantA;
	public byte variantB;
	public byte variantC;
	public Sprite anchor;
	
	public void initState()
	{
		// getSpeed reads stateData[1], so walking needs this to have run first.
		stateData = new int[ getStateSize() ];
		stateData[ 1 ] = attrs[ 16 ];
		// attrs[1] is a sprite id; an id out of range leaves anchor null.
		anchor = Game.findEntity( attrs[ 1 ] );
	}
	
	public int getStateSize()
	{
		return 21;
	}
	
	public void applyFrame()
	{
		setFrame( attrs[ 15 ] );
	}
	
	/**
	 * State 5 is the strike: its first tick hands a Cell, the box one box in front, to every other
	 * sprite that it overlaps; when its time is up it ends in 14 where mode 16 is set, else idle.
	 */
	public boolean tryAction()
	{
		// The base handles states 0, 1, 6 and 10; only 5 reaches the code below.
		if ( super.tryAction() )
			return true;
		
		if ( attrs[ 3 ] != 5 )
			return false;
		
		// changeState resets timer, so timer == 1 is the strike's first tick.
		if ( ++timer == 1 )
		{
			final short[] b = getBounds();
			final short[] rect = new short[ 4 ];
			// Shifts one box width or height toward the facing: at x 56 facing left, the centre is
			// 40 and the rect spans 32..48.
			Helpers.computeRect( map, rect, attrs[ 8 ] + DX[ attrs[ 15 ] ] * ( b[ 2 ] - b[ 0 ] ), attrs[ 9 ] + DY[ attrs[ 15 ] ] * ( b[ 3 ] - b[ 1 ] ) );
			final Cell cell = new Cell( this, rect );
			
			for ( int i = 0; i < Game.spriteCount; i++ )
			{
				final Sprite s = Game.getSprite( Game.sprites[ i ] );
				if ( s != this && s.rectHit( rect ) != 0 )
					s.onCellCollide( cell );
			}
		}
		else
			if ( isTimeUp() )
				changeState( (short) ( isActive( 16 ) ? 14 : 0 ) );
		
		return true;
	}
	
	public void updateIdle()
	{
		// Fire is checked before the direction keys, so a strike wins over walking.
		if ( fireCheck() != 0 )
		{
			changeState( (short) 5 );
			return;
		}
		
		if ( getPlayer() == this )
			for ( int d = 0; d < 4; d++ )
				if ( Keys.isHeld( DIRECTION_KEYS[ d ] ) )
				{
					setDirection( d );
					changeState( (short) 1 );
					return;
				}
	}
	
	public void updateActive()
	{
		// Releasing the key for the current facing returns to idle on the next tick.
		if ( Keys.isHeld( DIRECTION_KEYS[ attrs[ 15 ] ] ) )
			walk( attrs[ 15 ], getSpeed() );
		else
			changeState( (short) 0 );
	}
	
	public void updateWait()
	{
		if ( isTimeUp() )
			changeState( (short) 0 );
	}
	
	public int onCellCollide( Cell field )
	{
		onHit( field.owner, field );
		return 1;
	}
	
	public void onHit( Sprite s, Cell field )
	{
		changeState( (short) 6 );
	}
	
	public boolean canBeTargeted()
	{
		return true;
	}
	
	public byte fireCheck()
	{
		return (byte) ( Helpers.isPressed( 128 ) ? 1 : 0 );
	}
	
	public Sprite getPlayer()
	{
		return this;
	}
	
	public boolean canPickUp( Sprite s )
	{
		return isNear( s );
	}
	
	public boolean canStrike( Sprite s )
	{
		if ( !isNear( s ) )
			return false;
		
		// A side effect: being near also starts the strike.
		changeState( (short) 5 );
		return true;
	}
}
