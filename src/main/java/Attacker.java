/**
 * Sprite that loses health on any cell or sprite collision, switching to state 6 while
 * stateData[4] stays positive and to state 12 once it reaches zero. In state 12 each action plays
 * sound track 2 once and then moves to state 8 when the timer runs out. Collisions are ignored in
 * states 8 and 12, so a dying or finished sprite takes no further damage.
 */
public class Attacker extends Sprite
{
	/**
	 * Indexed first by the state in attrs[3], then by the direction in attrs[15]; an empty row
	 * keeps the current frame.
	 */
	public static final short[][] frameTable = { {0, 0, 0, 0}, {}, {}, {0, 0, 0, 0}, {}, {}, {1, 1, 1, 1}, {}, {3, 3, 3, 3}, {}, {}, {}, {2, 2, 2, 2} };
	
	public void initState()
	{
		stateData = new int[getStateSize()];
		
		// stateData[4] and stateData[5] both start at attrs[17], and the collision handlers test
		// stateData[4] against zero after applyDamage.
		stateData[5] = attrs[17];
		stateData[4] = stateData[5];
	}
	
	public int getStateSize()
	{
		return 21;
	}
	
	public void applyFrame()
	{
		if ( frameTable[attrs[3]].length > 0 )
			setFrame( frameTable[attrs[3]][attrs[15]] );
	}

	public final int onCellCollide( Cell field )
	{
		switch ( attrs[3] )
		{
			case 12:
			case 8:
				// Just ignore.
				return 1;
		}
		
		// The damage amount is attrs[18], passed negated.
		applyDamage( -attrs[18] );
		
		if ( stateData[4] <= 0 )
			changeState( (short) 12 );
		else
			if ( attrs[3] != 6 )
				changeState( (short) 6 );
		
		return 1;
	}
	
	public final int onCollide( Sprite s )
	{
		switch ( attrs[3] )
		{
			case 12:
			case 8:
				// Just ignore.
				return 1;
		}
		
		applyDamage( -attrs[18] );
		
		if ( stateData[4] <= 0 )
			changeState( (short) 12 );
		else
			if ( attrs[3] != 6 )
				changeState( (short) 6 );
		
		return 1;
	}

	public boolean tryAction()
	{
		if ( super.tryAction() )
			return true;
		
		switch ( attrs[3] )
		{
			case 12:
				updateDying();
			return true;
		}
		
		return false;
	}
	
	public final void updateWait()
	{
		if ( isTimeUp() )
			changeState( (short) 0 );
	}
	
	public void updateDying()
	{
		timer++;
		// The sound plays only on the call whose increment brings timer to 1.
		if ( timer == 1 ) SoundPlayer.playTrack( 2, 1 );
		if ( isTimeUp() )
			changeState( (short) 8 );
	}

	public final void onExit()
	{
	}
}
