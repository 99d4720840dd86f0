/**
 * Sprite the hero can pick up, strike or push. The idle update probes four rectangles offset 2
 * pixels to each side. When the hero overlaps one of them, faces the matching way and is aligned
 * on the other axis, a held pick-up key or a held direction key can move it to state 1, subject to
 * the hero's canPickUp or canStrike. The active update checks, for the hero's facing, whether a
 * hero-sized rectangle just beyond the hero is free of blocking sprites, and clears keys when the
 * matching key is held and hero.canPush accepts.
 */
public class Soldier extends Sprite
{
	public static final short[][] frameTable = { {0, 0, 0, 0}, {0, 0, 0, 0}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {} };
	/**
	 * rect is shared by all instances, and each probe refills it before use; rectBuffer belongs to
	 * each instance.
	 */
	private static short[] rect = new short[4];
	private short[] rectBuffer = new short[4];
	
	public void initState()
	{
		stateData = new int[getStateSize()];
		// stateData[18] and stateData[19] start at -1, and stateData[1] starts from attrs[16].
		stateData[18] = -1;
		stateData[19] = -1;
		stateData[1] = attrs[16];
	}
	
	public final int getStateSize()
	{
		return 21;
	}
	
	public void applyFrame()
	{
		if ( frameTable[attrs[3]].length > 0 )
			super.setFrame( frameTable[attrs[3]][attrs[15]] );
	}

	public final void updateIdle()
	{
		final short x = attrs[8];
		final short y = attrs[9];
		final short playerDir = Game.hero.attrs[ 15 ];
		
		boolean canAttack = false;
		
		// All four probes run in turn, and a later miss never clears canAttack once an earlier
		// probe has set it.
		for ( int i = 0; i < 4; i++ )
		{
			switch ( i )
			{
				case 0:
					// The checks below read rect as left, top, right and bottom.
					Helpers.computeRect( map, rect, x - 2, y );
					// The probe on the lower x side needs the hero facing 1 with its y strictly
					// between the rectangle's top and bottom.
					if ( Game.hero.rectHit( rect ) > 0 && playerDir == 1 )
						if ( Game.hero.getY() > rect[ 1 ] && Game.hero.getY() < rect[ 3 ] )
							canAttack = true;
				break;
				
				case 1:
					Helpers.computeRect( map, rect, x + 2, y );
					if ( Game.hero.rectHit( rect ) > 0 && playerDir == 0 )
						if ( Game.hero.getY() > rect[ 1 ] && Game.hero.getY() < rect[ 3 ] )
							canAttack = true;
				break;

				case 2:
					Helpers.computeRect( map, rect, x, y - 2 );
					if ( Game.hero.rectHit( rect ) > 0 && playerDir == 3 )
						if ( Game.hero.getX() > rect[ 0 ] && Game.hero.getX() < rect[ 2 ] )
							canAttack = true;
				break;

				case 3:
					Helpers.computeRect( map, rect, x, y + 2 );
					if ( Game.hero.rectHit( rect ) > 0 && playerDir == 2 )
						if ( Game.hero.getX() > rect[ 0 ] && Game.hero.getX() < rect[ 2 ] )
							canAttack = true;
				break;
			}
		}

		if ( canAttack )
		{
			// Should we pick up?
			if ( Keys.isHeld( 16512 ) && attrs[ 17 ] == 1 )
			{
				if ( Game.hero.canPickUp( this ) )
				{
					Keys.clear();
					
					changeState( (short) 1 );
					return;
				}
			}

			// See if the player is trying to attack.
			if ( Game.hero.attrs[ 4 ] < reach + attrs[ 4 ] )
			{
				int key = -1;
				
				// Facing 0, 1, 2 and 3 map to keys 4, 8, 1 and 2; any other facing leaves key at
				// -1, which fails the test below.
				switch ( playerDir )
				{
					case 0:
						key = 4;
					break;
					
					case 1:
						key = 8;
					break;
					
					case 2:
						key = 1;
					break;
					
					case 3:
						key = 2;
					break;
				}
				
				if ( key >= 0 && Keys.isHeld( key ) && attrs[ 20 ] == 1 )
				{
					// Player may attack now.
					if ( Game.hero.canStrike( this ) )
					{
						Keys.clear();
						
						changeState( (short) 1 );
					}
				}
			}
		}
	}
	
	public final void updateActive()
	{	
		final short x = attrs[ 8 ];
		final short y = attrs[ 9 ];
		
		final Sprite hero = Game.hero;
		final short heroX = hero.attrs[ 8 ];
		final short heroY = hero.attrs[ 9 ];
		final short playerDir = hero.attrs[ 15 ];
		
		// bounds is refreshed at the current position so the containment tests use up-to-date
		// edges.
		Helpers.computeRect( map, bounds, x, y );
		int key = -1;
		
		for ( int i = 0; i < 4; i++ )
		{
			switch ( i )
			{
				case 0:
					// For facing 0, a point 2 pixels to the hero's lower x side must lie outside
					// this sprite's bounds.
					if ( !Helpers.isInside( heroX - 2, heroY, bounds[0], bounds[1], bounds[2], bounds[3] ) && playerDir == 0 )
					{
						Helpers.computeRect( hero.map, rectBuffer, heroX, heroY );
						// shift is the hero's width plus 2, so the rectangle moves one width and a
						// 2-pixel gap along the axis; a hero spanning 10 to 26 shifted the other
						// way gives 28 to 44.
						short shift = (short) ( rectBuffer[2] - rectBuffer[0] + 2 );
						rectBuffer[0] -= shift;
						rectBuffer[2] -= shift;
						if ( isRectFree( rectBuffer ) )
							key = 4;
					}
				break;
				
				case 1:
					if ( !Helpers.isInside( heroX + 2, heroY, bounds[0], bounds[1], bounds[2], bounds[3] ) && playerDir == 1 )
					{
						Helpers.computeRect( hero.map, rectBuffer, heroX, heroY );
						short shift = (short) ( rectBuffer[2] - rectBuffer[0] + 2 );
						rectBuffer[0] += shift;
						rectBuffer[2] += shift;
						if ( isRectFree( rectBuffer ) )
							key = 8;
					}
				break;

				case 2:
					if ( !Helpers.isInside( heroX, heroY - 2, bounds[0], bounds[1], bounds[2], bounds[3] ) && playerDir == 2 )
					{
						Helpers.computeRect( hero.map, rectBuffer, heroX, heroY );
						short shift = (short) ( rectBuffer[3] - rectBuffer[1] + 2 );
						rectBuffer[1] -= shift;
						rectBuffer[3] -= shift;
						if ( isRectFree( rectBuffer ) )
							key = 1;
					}
				break;

				case 3:
					if ( !Helpers.isInside( heroX, heroY + 2, bounds[0], bounds[1], bounds[2], bounds[3] ) && playerDir == 3 )
					{
						Helpers.computeRect( hero.map, rectBuffer, heroX, heroY );
						short shift = (short) ( rectBuffer[3] - rectBuffer[1] + 2 );
						rectBuffer[1] += shift;
						rectBuffer[3] += shift;
						if ( isRectFree( rectBuffer ) )
							key = 2;
					}
				break;
			}
		}
		
		// canPush is asked only when a direction key qualified and is held, and keys are cleared
		// only if it agrees.
		if ( key >= 0 && Keys.isHeld( key ) && hero.canPush( this ) )
			Keys.clear();
	}
	
	private boolean isRectFree( final short[] rect )
	{
		// A rectangle counts as blocked by any other sprite that has flag 64, is active in mode 8,
		// has a map and reports a non-zero rectHit; empty slots are skipped.
		for ( int i = 0; i < Game.spriteCount; i++ )
		{
			final Sprite sprite = Game.getSprite( Game.sprites[ i ] );
			if ( sprite == null )
				continue;
			
			if ( sprite != this && sprite.hasFlag( 64 ) && sprite.isActive( 8 ) && sprite.map != null )
				if ( sprite.rectHit( rect ) != 0 )
					return false;
		}
		
		return true;
	}
	
	/**
	 * The s argument is ignored; the result is whatever walk returns for direction dir and
	 * distance attrs[18].
	 */
	public final int follow( Sprite s, int dir )
	{
		return walk( dir, attrs[18] );
	}
	
	/**
	 * Returns the same distance that follow passes to walk.
	 */
	public final int getRange()
	{
		return attrs[18];
	}
}
