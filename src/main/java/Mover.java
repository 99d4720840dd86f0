/**
 * Sprite that walks in a straight line and then resets itself. initState copies attrs[16..19] into
 * stateData and enters state 10. The idle update stores the start position and moves to state 1.
 * The active update walks at getSpeed in direction attrs[15] until walk returns 0, then enters
 * state 6. The wait update moves it back to the start and into state 10, but only once the start
 * point has left the camera's view.
 */
public final class Mover extends Sprite
{
	private short startX;
	private short startY;
	
	public final void initState()
	{
		stateData = new int[ getStateSize() ];
		
		stateData[ 14 ] = attrs[17];
		stateData[ 15 ] = attrs[18];
		stateData[ 16 ] = attrs[19];
		
		stateData[ 1 ] = attrs[16];

		changeState( (short) 10 );
	}
	
	public final int getStateSize()
	{
		return 21;
	}
	
	public final void applyFrame()
	{}
	
	public final void updateIdle()
	{
		// Remember the start position.
		startX = attrs[8];
		startY = attrs[9]; 
		
		changeState( (short) 1 );
	}
	
	public final void updateActive()
	{
		final int speed = getSpeed();
		
		if ( walk( attrs[15], speed ) == 0 )
			changeState( (short) 6 );
	}
	
	public final void updateWait()
	{
		// Go back to the start position once it is off screen.
		if ( !Helpers.isInside( startX, startY, Camera.getX(), Camera.getY(), Camera.getX() + 240, Camera.getY() + 320 ) )
		{
			setPosition( startX, startY );
			changeState( (short) 10 );
		}
	}
}
