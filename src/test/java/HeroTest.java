/*
 * Drives the hero through Game.tick on the real level. Walking stops at the first solid sprite,
 * and strikes hurt, stun and then kill the Attacker, whose state, health field and frame are
 * checked. Also checks the Idler's frame and the Mover's walk and return.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HeroTest extends LevelFixture
{
	@Test
	public void turnsAndWalksWithAHeldKeyUntilASolidSpriteStopsIt()
	{
		Game.hero.setDirection( 1 );
		// Held left (bit 4) turns the hero from facing 1 to 0 and starts the walk in the same
		// tick.
		Keys.held = 4;
		Game.tick();
		assertEquals( 0, Game.hero.attrs[ 15 ] );
		assertEquals( 1, Game.hero.attrs[ 3 ] );
		ticks( 30 );
		// The Attacker's box ends at 48, the hero's starts 8 left of its position.
		assertEquals( 56, Game.hero.getX() );
		assertTrue( sprite( ATTACKER ).stateData[ 4 ] < 15 );
		Keys.held = 0;
		Game.tick();
		assertEquals( 0, Game.hero.attrs[ 3 ] );
	}
	
	@Test
	public void strikeHurtsTheAttackerInFrontUntilItsTimeIsUp()
	{
		final Sprite attacker = sprite( ATTACKER );
		place( Game.hero, 56, 160, 0 );
		Keys.pressed = 128;
		Game.tick();
		assertEquals( 5, Game.hero.attrs[ 3 ] );
		// The first tick only entered state 5. This second tick is the strike's first, when timer
		// reaches 1 and the Cell is handed out.
		Game.tick();
		assertEquals( 10, attacker.stateData[ 4 ] );
		assertEquals( 6, attacker.attrs[ 3 ] );
		tickUntil( Game.hero, 0, 20 );
		tickUntil( attacker, 0, 20 );
	}
	
	@Test
	public void attackerDiesAndThenIgnoresHits()
	{
		final Sprite attacker = sprite( ATTACKER );
		place( Game.hero, 56, 160, 0 );
		attacker.stateData[ 4 ] = 5;
		strike();
		assertEquals( 12, attacker.attrs[ 3 ] );
		strike();
		assertEquals( 0, attacker.stateData[ 4 ] );
		tickUntil( attacker, 8, 20 );
		strike();
		assertEquals( 0, attacker.stateData[ 4 ] );
		assertEquals( 8, attacker.attrs[ 3 ] );
		assertEquals( 3, attacker.frame );
	}
	
	@Test
	public void idlerFrameFollowsStateAndFacing()
	{
		final Sprite idler = sprite( IDLER );
		idler.setDirection( 3 );
		Game.tick();
		assertEquals( 2, idler.frame );
		idler.changeState( (short) 1 );
		idler.setDirection( 0 );
		Game.tick();
		assertEquals( 3, idler.frame );
	}
	
	@Test
	public void moverWalksUntilBlockedAndReturnsOnceItsStartIsOffScreen()
	{
		final Sprite mover = sprite( MOVER );
		assertEquals( 10, mover.attrs[ 3 ] );
		tickUntil( mover, 1, 20 );
		// Allows up to 100 ticks for the walk down to stop at the Soldier.
		tickUntil( mover, 6, 100 );
		// The Soldier's box starts at 152.
		assertEquals( 144, mover.getY() );
		ticks( 5 );
		assertEquals( 6, mover.attrs[ 3 ] );
		// Camera.y follows the hero to 840, so the Mover's start at y 40 leaves the 240x320 view.
		Game.hero.setPosition( 120, 1000 );
		ticks( 2 );
		assertEquals( 10, mover.attrs[ 3 ] );
		assertEquals( 40, mover.getY() );
	}
}
