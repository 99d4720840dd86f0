/*
 * Shows the game canvas and runs its loop on a new thread; destroyApp ends that loop by clearing
 * running.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and runs its loop.
 */
public final class Main extends MIDlet
{
	private Game game;
	
	protected final void startApp()
	{
		// A later startApp, as after a pause, keeps the game already running.
		if ( game != null )
			return;
		
		game = new Game();
		Display.getDisplay( this ).setCurrent( game );
		game.running = true;
		new Thread( game ).start();
	}
	
	protected final void pauseApp()
	{
	}
	
	protected final void destroyApp( boolean unconditional )
	{
		if ( game != null )
			game.running = false;
	}
}
