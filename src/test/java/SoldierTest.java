/*
 * Checks how the hero meets the Soldier on the real level. Fire, or the held key toward it, takes
 * or strikes it from beside it. A taken Soldier follows the hero's pull unless the way is taken.
 * The Command sprite selects, turns the camera to another sprite, and clears the selection in
 * state 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SoldierTest extends LevelFixture
{
	@Test
	public void heroBesideAndFacingItTakesIt()
	{
		// At x 184 the hero's box ends at 192, where the Soldier's box begins, well within
		// isNear's 2-pixel margin.
		place( Game.hero, 184, 160, 1 );
		Keys.held = Keys.pressed = 128;
		Game.tick();
		assertEquals( 1, sprite( SOLDIER ).attrs[ 3 ] );
		assertEquals( 0, Keys.held );
		assertEquals( 0, Game.hero.attrs[ 3 ] );
	}
	
	@Test
	public void heroHoldingTheKeyTowardItStrikesIt()
	{
		place( Game.hero, 184, 160, 1 );
		Keys.held = 8;
		Game.tick();
		assertEquals( 1, sprite( SOLDIER ).attrs[ 3 ] );
		assertEquals( 5, Game.hero.attrs[ 3 ] );
		assertEquals( 0, Keys.held );
	}
	
	/** A taken Soldier, and the hero right beside it facing away, holding that key. */
	private static Sprite takenSoldierAndTheHeroBesideIt()
	{
		final Sprite soldier = sprite( SOLDIER );
		soldier.changeState( (short) 1 );
		// At x 216 the hero is just right of the Soldier at 200, facing away while holding right.
		place( Game.hero, 216, 160, 1 );
		Keys.held = 8;
		return soldier;
	}
	
	@Test
	public void heroPullsATakenSoldier()
	{
		final Sprite soldier = takenSoldierAndTheHeroBesideIt();
		Game.tick();
		// Sprite.canPush walks the hero s.getRange() pixels, 16 here, and the Soldier follows as
		// far: 216 to 232, 200 to 216.
		assertEquals( 232, Game.hero.getX() );
		assertEquals( 216, soldier.getX() );
		assertEquals( 0, Keys.held );
	}
	
	@Test
	public void pullIntoATakenCellIsRefusedAndKeepsTheKey()
	{
		final Sprite soldier = takenSoldierAndTheHeroBesideIt();
		// An Attacker at 240 blocks the cell the pull would enter, so the Soldier stays and
		// Keys.held keeps bit 8.
		sprite( ATTACKER ).setPosition( 240, 160 );
		Game.tick();
		assertEquals( 200, soldier.getX() );
		assertEquals( 8, Keys.held );
	}
	
	@Test
	public void commandSelectsWhenTheHeroStandsInItAndTheCameraTurns()
	{
		final Sprite command = sprite( COMMAND );
		Game.selected = sprite( ATTACKER );
		Game.hero.setPosition( 120, 236 );
		Game.hero.changeState( (short) 1 );
		// Holding down walks the hero from y 236 into the Command's box during this tick.
		Keys.held = 2;
		Game.tick();
		assertSame( command, Game.selected );
		assertSame( sprite( IDLER ), Game.focus );
		assertEquals( -1, Game.selectedIndex );
		assertTrue( command.isActive( 256 ) );
		assertEquals( 0, Game.hero.attrs[ 3 ] );
		assertEquals( 0, Keys.held );
		// The camera now follows the focus, the Idler at 60,60, taking 120 and 160 off its
		// position.
		assertEquals( 60 - 120, Camera.getX() );
		assertEquals( 60 - 160, Camera.getY() );
		// Fire while a focus is set clears it in Game.tick, and the camera returns to the hero.
		Keys.pressed = 128;
		Game.tick();
		assertEquals( 0, Camera.getX() );
		assertEquals( 236 - 160, Camera.getY() );
	}
	
	@Test
	public void commandInStateZeroClearsTheSelection()
	{
		final Command command = (Command) sprite( COMMAND );
		// state is the Command's field that a bare number on its level line sets.
		command.state = 0;
		Game.selected = command;
		Game.focus = sprite( IDLER );
		Game.tick();
		assertNull( Game.selected );
		assertNull( Game.focus );
	}
}
