/**
 * Hero variant with four extra states. After three counted hits while idle, it enters state 17 and
 * steps toward the hero each action; once near, it faces the hero and attacks in state 5. In state
 * 16 it teleports to a spot 16 pixels beside its anchor every three seconds, enters state 15 with
 * mode 16 set, and attacks in state 5 once the timer is up. State 14 clears mode 16 and returns to
 * state 16. It cannot be targeted, fires while key 33 is pressed, and ignores cell collisions in
 * states 6 and 14 to 17.
 */
public final class Patrol extends Hero
{
	/**
	 * Rows 5 and 6 hold several four-frame blocks. applyFrame reads index attrs[15] + sequence *
	 * 4, so in state 6 with variantB 2 and direction 1 it reads index 9, which is frame 18.
	 */
	public static final short[][] frameTable = { {0, 0, 1, 2}, {3, 3, 4, 5}, {}, {0, 0, 1, 2}, {3, 3, 4, 5}, {6, 6, 7, 8, 9, 9, 10, 11}, {12, 12, 13, 14, 15, 15, 16, 17, 18, 18, 19, 20}, {}, {21, 21, 22, 23}, {}, {}, {}, {3, 3, 4, 5}, {0, 0, 1, 2}, {}, {}, {}, {24, 24, 25, 26} };

	private int hitCount;
	private int targetX;
	private int targetY;
	private long startTime;
	
	public final void initState()
	{
		super.initState();
		
		// getStateSize returns 23 so that index 22 exists for this value.
		stateData[ 22 ] = 33;
	}
	
	public final int getStateSize()
	{
		return 23;
	}
	
	public final void applyFrame()
	{
		// States other than 5, 6 and 8 always use the first block.
		byte sequence = 0;
		switch ( attrs[3] )
		{
			case 5:
				sequence = variantA;
			break;
			
			case 6:
				sequence = variantB;
			break;
			
			case 8:
				sequence = variantC;
			break;
		}
		
		// In state 11, a non-negative attrs[32] is shown directly as the frame instead of a table
		// entry, and any pending frame is dropped.
		if ( attrs[3] == 11 && attrs[32] >= 0 )
		{
			pendingFrame = -1;
			setFrame( attrs[32] );
		}
		else
			if ( frameTable[attrs[3]].length > 0 )
				super.setFrame( frameTable[attrs[3]][attrs[15] + sequence * 4] );
	}
	
	public final boolean tryAction()
	{
		if ( super.tryAction() )
			return true;
		
		switch ( attrs[3] )
		{
			case 17:
				moveTowardPlayer();
				return true;
			case 16:
				wanderRandomly();
				return true;
			case 15:
				beginAlert();
				return true;
			case 14:
				completeStep();
				return true;
		}
		
		return false ;
	}
	
	public final void updateIdle()
	{
		// hitCount only grows in onHit, and never during state 17.
		if ( hitCount >= 3 )
		{
			hitCount = 0;
			
			targetX = Game.hero.attrs[8];
			targetY = Game.hero.attrs[9];
			changeState( (short) 17 );			
		}
		else
			super.updateIdle();
	}
	
	public final void updateWait()
	{
		timer++;
		tickAnim();
		
		// The timer check is skipped on the first tick after the counter starts.
		if ( timer > 1 )
		{
			if ( isTimeUp() )
			{
				variantB = 0;
				setDirection( directionTo( Game.hero ) );
				changeState( (short) 0 );
			}
		}
	}

	public final void moveTowardPlayer()
	{
		int dist = getSpeed();
		final short x = attrs[8];
		final short y = attrs[9];
		
		targetX = Game.hero.attrs[8];
		targetY = Game.hero.attrs[9];
		
		// The horizontal gap decides the direction first, and the vertical gap only matters when x
		// already matches. dist is capped at the remaining gap so the step does not overshoot;
		// with speed 4 and the hero 3 pixels ahead on x, it walks direction 1 by 3. When both
		// coordinates match, it walks direction 1 at full speed.
		int dir = 1;
		
		if ( x < targetX )
		{
			dir = 1;
			if ( targetX - x < dist )
				dist = targetX - x;
		}
		else
			if ( x > targetX )
			{
				dir = 0;
				if ( x - targetX < dist )
					dist = x - targetX;
			}
			else
				if ( y < targetY )
				{
					dir = 3;
					if ( targetY - y < dist )
						dist = targetY - y;
				}
				else
					if ( y > targetY )
					{
						dir = 2;
						if ( y - targetY < dist )
							dist = y - targetY;
					}
		
		// The direction is set only when it changes.
		if ( dir != attrs[15] )
			setDirection( dir );
		walk( dir, dist );
		
		if ( isNear( Game.hero ) )
		{
			setDirection( directionTo( Game.hero ) );
			
			variantA = 1;
			changeState( (short) 5 );
		}
	}
	
	public final void completeStep()
	{
		if ( isTimeUp() )
		{
			clearMode( 16 );
			changeState( (short) 16 );
		}
	}
	
	public final void beginAlert()
	{
		if ( isTimeUp() )
		{
			variantA = 1;
			changeState( (short) 5 );
		}
	}
	
	public final void wanderRandomly()
	{
		timer++;
		
		// The first tick only records the start time, so the three-second count begins there.
		if ( timer == 1 )
		{
			startTime = Game.currentTime();
			return;
		}

		// Pick a new spot next to the anchor every three seconds.
		if ( Game.currentTime() - startTime > 3000 )
		{
			// dir picks which side of the anchor to move to and also becomes the new facing; for
			// example, dir 2 places it 16 pixels above the anchor's y.
			int dir = Helpers.randomInt( 4 );
			int newX = anchor.attrs[8];
			int newY = anchor.attrs[9];

			switch ( dir )
			{
				case 0:
					newX = anchor.attrs[8] - 16;
				break;

				case 1:
					newX = anchor.attrs[8] + 16;
				break;

				case 2:
					newY = anchor.attrs[9] - 16;
				break;

				case 3:
					newY = anchor.attrs[9] + 16;
				break;
			}

			setPosition( newX, newY );
			setDirection( dir );
			changeState( (short) 15 );
			// Mode 16 stays set until completeStep clears it.
			setMode( 16 );
		}
	}
	
	public final int onCellCollide( Cell field )
	{
		switch ( attrs[3] )
		{
			case 6:
			case 14:
			case 15:
			case 16:
			case 17:
				return 0;
				
			default:
				return super.onCellCollide( field );
		}
	}

	public final boolean canBeTargeted()
	{
		return false;
	}
	
	public final byte fireCheck()
	{
		if ( Helpers.isPressed( 33 ) )
			return 1;
		
		return 0;
	}
	
	public final void onHit( Sprite s, Cell field )
	{
		// Hits taken while chasing are neither counted nor passed to the base handler.
		if ( attrs[3] != 17 )
		{
			hitCount++;
			super.onHit( s, field );
		}
	}
	
	public final Sprite getPlayer()
	{
		return Game.hero;
	}
}
