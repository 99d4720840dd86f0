/**
 * Sprite with no extra state that picks its frame from frameTable by the state in attrs[3] and the
 * direction in attrs[15]. States whose row is empty keep the current frame.
 */
public final class Idler extends Sprite
{
	public static final short[][] frameTable = { {0, 0, 1, 2}, {3, 3, 4, 5}, {}, {0, 0, 1, 2}, {3, 3, 4, 5}, {}, {}, {}, {}, {}, {}, {} };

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
		if ( frameTable[attrs[3]].length > 0 )
			setFrame( frameTable[attrs[3]][attrs[15]] );
	}

}
