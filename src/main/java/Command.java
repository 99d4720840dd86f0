/**
 * Sprite that acts as a selection trigger on each action and always reports the action as handled.
 * In state 0 it clears the selection. In state 1 it selects itself when forced is set or the
 * hero's position lies inside its bounds. Selecting focuses the entity named by attrs[1], resets
 * selectedIndex, returns every unit active in mode 8 to state 0 and clears held keys.
 */
public final class Command extends Sprite
{
	public int state;
	public boolean forced = false;

	public final void initState()
	{
		stateData = new int[ getStateSize() ];
	}
	
	public final int getStateSize()
	{
		return 21;
	}
	
	public final void applyFrame()
	{
	}
	
	public Command( int state )
	{
		this.state = state;
	}
	
	public final boolean tryAction()
	{
		if ( state == 0 )
		{
			clearSelection();
			return true;
		}

		if ( state == 1 && Game.selected != this )
		{
			Sprite hero = Game.hero;
			short[] bounds = getBounds();
			
			if ( forced || Helpers.isInside( hero.attrs[8], hero.attrs[9], bounds[ 0 ], bounds[ 1 ], bounds[ 2 ], bounds[ 3 ] ) )
			{
				// When some other command was already selected, this one gets mode 256.
				if ( Game.selected != null && Game.selected != this )
					setMode( 256 );
				
				Game.focus = Game.findEntity( attrs[1] );
				Game.selected = this;
				Game.selectedIndex = -1;
				
				for ( int i = 0; i < Game.units.length; i++ )
					if ( Game.units[i].isActive( 8 ) )
						Game.units[i].changeState( (short) 0 );
				Keys.clear();
			}
		}

		return true;
	}
}
