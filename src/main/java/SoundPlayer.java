/*
 * Plays sound effects through the media player API. loadSounds must run first, since players is
 * null until then. It builds three players per file; each opens its resource with a MIME type
 * chosen by file extension and prefetches on its own thread. playState is 0 while loading, 1 when
 * ready, and 2 while playing. playTrack starts the first ready player of a group, so one sound can
 * overlap itself up to three times. The listener counts end-of-media events and stops the player
 * when loopCount reaches zero, which makes it ready again.
 */
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener, Runnable
{
	private static SoundPlayer[][] players;
	private static boolean enabled;

	private Player player;
	private byte playState;
	private long mediaTime;
	private int loopCount;
	
	public static final void loadSounds(String[] fileNames, String folder)
	{
		if (fileNames == null) 
			return;
		
		createPlayers(fileNames, folder);
	}
	
	private static void createPlayers( String[] fileNames, String folder )
	{
		// Three instances per file allow that many plays of the same sound to overlap.
		players = new SoundPlayer[ fileNames.length ][ 3 ];
		
		for (int i = 0; i < fileNames.length; i++)
			for (int j = 0; j < players[i].length; j++)
				try
				{
					players[i][j] = new SoundPlayer();
					// If opening fails, player stays null and playState stays 0, so playTrack
					// never picks that slot.
					players[i][j].open( folder + fileNames[i], mimeTypeOf( fileNames[i] ) );
				}
				catch (final Exception ex)
				{
					ex.printStackTrace();
				}
	}	

	private static String mimeTypeOf(String fileName)
	{
		// Matching is by name suffix only, and an unmatched name yields an empty type string.
		if (fileName.endsWith("amr"))
			return "audio/amr";
		
		if (fileName.endsWith("mid"))
			return "audio/midi";
		
		if (fileName.endsWith("wav"))
			return "audio/x-wav";
		
		if (fileName.endsWith("aac"))
			return "audio/3gp";
		
		return "";
	}
	
	public static final void playTrack(int group, int loops)
	{
		if ( !enabled) return;
		
		// Out-of-range groups are ignored, as are calls made while muted.
		if (group < 0 || group >= players.length) return;

		for (int i = 0; i < players[group].length; i++)
		{
			// If all three players of the group are busy or still loading, the request is dropped.
			if (players[group][i].playState == 1)
			{
				players[group][i].play(loops);
				return;
			}
		}
	}
	
	public static final void stopTrack(int group)
	{
		if (group < 0 || group >= players.length)
			return;

		for (int i = 0; i < players[group].length; i++)
			if (players[group][i].player != null && players[group][i].player.getState() == Player.STARTED)
			{
				players[group][i].stop();
				return;
			}
	}
	
	public static final void unmuteAll()
	{
		enabled = true;
		
		for (int i = 0; i < players.length; i++)
			for (int j = 0; j < players[i].length; j++)
				{
					final VolumeControl control;
					// Players without a volume control found under that name are skipped.
					if (players[i][j].player != null && (control = (VolumeControl) players[i][j].player.getControl("VolumeControl")) != null)
						control.setMute(false);
				}
	}
	
	public static final void muteAll()
	{
		enabled = false;
		
		// Each player is stopped, which sets its playState back to 1 unless it is null or closed.
		for (int i = 0; i < players.length; i++)
			for (int j = 0; j < players[i].length; j++)
				players[i][j].stop();
	}
	
	public static final boolean isEnabled()
	{
		return enabled;
	}

	private void open(String resourcePath, String mimeType)
	{
		final DataInputStream in = new DataInputStream(Game.getResource("".getClass(), resourcePath));

		try
		{
			player = Manager.createPlayer(in, mimeType);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			try
			{
				in.close();
			}
			catch (Exception closeEx)
			{
			}
			return;
		}
		
		// playState stays 0 until the background thread finishes prefetching.
		playState = 0;
		
		// The thread runs realize and prefetch, which block, off the caller's thread.
		new Thread(this).start();
		
		player.addPlayerListener(this);
	}
	
	private void play( int loops )
	{
		if ( player == null )
			return;
		// Only a prefetched player is started; one that is already playing is not restarted.
		if ( player.getState() != Player.PREFETCHED )
			return;
		
		try
		{
			// playState 3 resumes from mediaTime, and every other state rewinds to the start.
			if ( playState == 3 )
				player.setMediaTime( mediaTime );
			else
				player.setMediaTime( 0 );
			
			loopCount = loops;
			player.setLoopCount( loops );
			player.start( );
		}
		catch ( final Exception ex )
		{
			ex.printStackTrace( );
			return;
		}
		
		// playState becomes 2 only after start succeeded.
		playState = 2;
	}
	
	private void stop()
	{
		if ( player == null )
			return;
		
		if ( player.getState() == Player.CLOSED )
			return;
		
		try
		{
			player.stop();
		}
		catch ( final Exception ex )
		{
		}
		
		// Resetting playState to 1 makes this player available to playTrack again.
		playState = 1;
	}
	
	public final void run()
	{
		try
		{
			player.realize();
			player.prefetch();
			// If realize or prefetch fails, playState stays 0 and this player is never used.
			playState = 1;
		}
		catch ( final Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	public final void playerUpdate(Player player, String event, Object eventData)
	{
		if (event.equals("started"))
			return;
		
		if (event.equals("stopped"))
		{
			// A stopped event returns the player to the ready state even when it was stopped from
			// outside this class.
			stop();
			return;
		}
		
		if (event.equals("closed"))
			return;
		
		if (event.equals("endOfMedia"))
		{
			// Each end-of-media event lowers loopCount, and the player is stopped when it hits
			// zero; with playTrack(2, 1), one event is enough.
			loopCount--;
			if (loopCount == 0)
				stop( );
		}
		else if (event.equals("error"))
		{
			return;
		}
	}
}
