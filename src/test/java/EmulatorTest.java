/*
 * Runs the real MIDlet in the emulator. The boot waits for game time to reach 500 ms, records the
 * sprite count, stops the loop and waits on three players in each of three track groups, so each
 * test then calls tick, load and SoundPlayer itself. The sound tests reach SoundPlayer's private
 * players table, and each entry's player and playState fields, by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the real program in the emulator (Main through Headless), then stops its loop so that
 * each test drives the game alone.
 */
public class EmulatorTest
{
	private static long bootTime;
	private static int bootCount;
	
	@BeforeClass
	public static void boot() throws Exception
	{
		// Main is the MIDlet class to start, and the device file sets the screen the canvas gets.
		Headless.main( new String[] { "--usesystemclassloader", "--device", "org/microemu/device/large/device.xml", "Main" } );
		// Polls every 50 ms and gives up after 100 tries (about 5 s). 500 ms of game time is 10
		// ticks of 50.
		for ( int i = 0; i < 100 && Game.currentTime() < 500; i++ )
			Thread.sleep( 50 );
		bootTime = Game.currentTime();
		bootCount = Game.spriteCount;
		( (Game) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() ).running = false;
		Thread.sleep( 200 );
		for ( int i = 0; i < 3; i++ )
			for ( int j = 0; j < 3; j++ )
				waitUntilFree( i, j );
	}
	
	private static Object field( Object o, String name ) throws Exception
	{
		// Always looks up a field declared on SoundPlayer, so o must be null for a static field or
		// one of the SoundPlayer entries of the players table.
		final Field f = SoundPlayer.class.getDeclaredField( name );
		f.setAccessible( true );
		return f.get( o );
	}
	
	private static Object soundPlayer( int group, int i ) throws Exception
	{
		// The table is indexed first by track group, then by player within that group.
		return ( (Object[][]) field( null, "players" ) )[ group ][ i ];
	}
	
	private static int playerState( int group, int i ) throws Exception
	{
		return ( (Player) field( soundPlayer( group, i ), "player" ) ).getState();
	}
	
	/** Waits until the player is prefetched (free) in its own thread. */
	private static void waitUntilFree( int group, int i ) throws Exception
	{
		// Gives up silently after 100 polls of 50 ms, so a player that never frees shows only in a
		// later assertion.
		for ( int k = 0; k < 100 && ( (Byte) field( soundPlayer( group, i ), "playState" ) ).byteValue() != 1; k++ )
			Thread.sleep( 50 );
	}
	
	@Test
	public void startLoadsTheLevelAndRunsTheLoop()
	{
		// load makes one sprite per non-empty line, so the level file holds seven. A bootTime of
		// at least 500 means the loop ran at least 10 ticks.
		assertEquals( 7, bootCount );
		assertTrue( bootTime >= 500 );
		assertTrue( Game.hero instanceof Hero );
		assertSame( Game.hero, Game.units[ 0 ] );
	}
	
	@Test
	public void trackPlaysOnAFreePlayer() throws Exception
	{
		SoundPlayer.playTrack( 0, 1 );
		assertEquals( Player.STARTED, playerState( 0, 0 ) );
		// The first player is busy until its end, so the second call takes the next one.
		SoundPlayer.playTrack( 0, 1 );
		assertEquals( Player.STARTED, playerState( 0, 1 ) );
	}
	
	@Test
	public void stopTrackStopsAStartedPlayer() throws Exception
	{
		// PREFETCHED is the state the boot waited for, so the stopped player can be started again.
		SoundPlayer.playTrack( 1, -1 );
		assertEquals( Player.STARTED, playerState( 1, 0 ) );
		SoundPlayer.stopTrack( 1 );
		assertEquals( Player.PREFETCHED, playerState( 1, 0 ) );
	}
	
	@Test
	public void muteAllTurnsSoundOffAndUnmuteAllOn()
	{
		SoundPlayer.muteAll();
		assertFalse( SoundPlayer.isEnabled() );
		SoundPlayer.unmuteAll();
		assertTrue( SoundPlayer.isEnabled() );
	}
	
	@Test
	public void aTrackThatFailsToOpenLeavesStopAndUnmuteWorking() throws Exception
	{
		// The loaded table is kept and restored in finally, because loadSounds below may replace
		// it and the later tests need the real players.
		final Field players = SoundPlayer.class.getDeclaredField( "players" );
		players.setAccessible( true );
		final Object loaded = players.get( null );
		try
		{
			SoundPlayer.loadSounds( new String[] { "missing.mid" }, "/" );
			SoundPlayer.stopTrack( 0 );
			SoundPlayer.unmuteAll();
			assertTrue( SoundPlayer.isEnabled() );
		}
		finally
		{
			players.set( null, loaded );
		}
	}
	
	@Test
	public void attackerDyingPlaysTrackTwo() throws Exception
	{
		// Reloads the level because the boot's ticks moved the sprites. With the loop stopped,
		// only these calls tick the game.
		Game.load( "/level.txt" );
		final Sprite attacker = Game.getSprite( 0 );
		// Facing left at x 56, the strike box is centred one 16-pixel box width to the left (x
		// 40), so with the map's -8 and 8 it spans x 32 to 48 and reaches sprite 0.
		Game.hero.setPosition( 56, 160 );
		Game.hero.setDirection( 0 );
		// Each round presses fire and gives 12 ticks (600 ms, more than the 500 ms state time) for
		// the strike to end.
		for ( int i = 0; i < 3; i++ )
		{
			Keys.pressed = 128;
			for ( int t = 0; t < 12; t++ )
				Game.tick();
		}
		assertEquals( 8, attacker.attrs[ 3 ] );
		assertEquals( Player.STARTED, playerState( 2, 0 ) );
	}
	
	@Test
	public void fontsMeasureTheStatusLine()
	{
		final Font small = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		// With these values, paint's baseline y, lineHeight / 2 + textCenter, works out to exactly
		// the small font's baseline position.
		assertEquals( small.getHeight() - 1, Fonts.lineHeight );
		assertEquals( small.getBaselinePosition() - ( Fonts.lineHeight >> 1 ), Fonts.textCenter );
	}
}
