/*
 * Checks Patrol, a Hero subclass, on the real level: wandering beside the Idler it anchors to, its
 * strike cycle, chasing the hero after three hits, ignoring strikes while chasing, its frame
 * choice and striking on its own key.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PatrolTest extends LevelFixture
{
	@Test
	public void wandersBesideItsAnchorAndStrikes()
	{
		// Hero.initState resolves anchor from attrs[1] of the level line, once every sprite
		// exists.
		final Patrol patrol = (Patrol) sprite( PATROL );
		final Sprite idler = sprite( IDLER );
		assertSame( idler, patrol.anchor );
		ticks( 60 );
		assertEquals( 16, patrol.attrs[ 3 ] );
		tickUntil( patrol, 15, 5 );
		// A Manhattan distance of 16, one box width, puts it right beside the Idler.
		assertEquals( 16, Math.abs( patrol.getX() - idler.getX() ) + Math.abs( patrol.getY() - idler.getY() ) );
		assertTrue( patrol.isActive( 16 ) );
		tickUntil( patrol, 5, 20 );
		assertEquals( 1, patrol.variantA );
		// Hero.tryAction ends a strike in 14 rather than 0 only while mode 16 is set, so reaching
		// 14 shows the mode lasted through the strike.
		tickUntil( patrol, 14, 20 );
		tickUntil( patrol, 16, 20 );
		assertFalse( patrol.isActive( 16 ) );
	}
	
	@Test
	public void chasesTheHeroAfterThreeHits()
	{
		final Sprite patrol = sprite( PATROL );
		place( patrol, 100, 60, 1 );
		patrol.changeState( (short) 0 );
		// The hero, 16 pixels to the left and facing right, strikes the Patrol's box. After each
		// hit the Patrol should face left (0), toward the hero.
		place( Game.hero, 84, 60, 1 );
		for ( int i = 0; i < 3; i++ )
		{
			strike();
			tickUntil( patrol, 0, 20 );
			assertEquals( 0, patrol.attrs[ 15 ] );
		}
		Game.hero.setPosition( 100, 120 );
		// Once the hero moves away, chase state 17 must begin within two ticks.
		tickUntil( patrol, 17, 2 );
		tickUntil( patrol, 5, 40 );
		// It stops where its box meets the hero's.
		assertEquals( 100, patrol.getX() );
		assertEquals( 104, patrol.getY() );
	}
	
	@Test
	public void ignoresStrikesWhileChasing()
	{
		final Sprite patrol = sprite( PATROL );
		patrol.changeState( (short) 17 );
		// Calls onCellCollide directly, without the strike's overlap test.
		assertEquals( 0, patrol.onCellCollide( new Cell( Game.hero, patrol.getBounds() ) ) );
		assertEquals( 17, patrol.attrs[ 3 ] );
	}
	
	@Test
	public void framesFollowStateFacingAndVariant()
	{
		final Patrol patrol = (Patrol) sprite( PATROL );
		patrol.changeState( (short) 6 );
		patrol.setDirection( 2 );
		patrol.variantB = 1;
		// applyFrame only queues the frame; tickAnim moves it into frame, as Game.tick does.
		patrol.applyFrame();
		patrol.tickAnim();
		assertEquals( 16, patrol.frame );
		patrol.changeState( (short) 11 );
		patrol.attrs[ 32 ] = 7;
		patrol.applyFrame();
		patrol.tickAnim();
		assertEquals( 7, patrol.frame );
	}
	
	@Test
	public void strikesFromIdleWithItsOwnFireKeys()
	{
		final Sprite patrol = sprite( PATROL );
		patrol.changeState( (short) 0 );
		// Bit 32 is KEY_NUM1 in Game.keyBit. The hero's fireCheck tests only 128, so only the
		// Patrol reacts.
		Keys.pressed = 32;
		Game.tick();
		assertEquals( 5, patrol.attrs[ 3 ] );
	}
}
