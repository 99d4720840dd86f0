import static org.junit.Assert.assertEquals;

import org.junit.Before;

/**
 * Loads the real level before each test; the keys are set as the canvas sets them.
 */
public abstract class LevelFixture
{
	static final int ATTACKER = 0, IDLER = 1, MOVER = 2, PATROL = 3, SOLDIER = 4, COMMAND = 5;
	
	@Before
	public void loadLevel()
	{
		// Keys are static and would otherwise carry over from the previous test.
		Keys.clear();
		// load resets the sprites, selection and focus, but not Camera or the game time.
		Game.load( "/level.txt" );
	}
	
	static Sprite sprite( int id )
	{
		return Game.getSprite( id );
	}
	
	static void ticks( int n )
	{
		for ( int i = 0; i < n; i++ )
			Game.tick();
	}
	
	/** Ticks until s is in the state, at most max ticks. */
	static void tickUntil( Sprite s, int state, int max )
	{
		// If the state is not reached within max ticks, the assert below fails.
		for ( int i = 0; i < max && s.attrs[ 3 ] != state; i++ )
			Game.tick();
		assertEquals( state, s.attrs[ 3 ] );
	}
	
	static void place( Sprite s, int x, int y, int facing )
	{
		s.setPosition( x, y );
		s.setDirection( facing );
	}
	
	/** Fire, as the canvas reports a press, and the hero's whole strike. */
	static void strike()
	{
		// The first tick clears pressed, so fire counts only once.
		Keys.pressed = 128;
		Game.tick();
		tickUntil( Game.hero, 0, 20 );
	}
}
