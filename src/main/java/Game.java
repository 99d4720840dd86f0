import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas and loop: loads the level, ticks every sprite, follows a sprite with the camera
 * and draws the view with a status line.
 */
public final class Game extends Canvas implements Runnable
{
	/** Game time of one tick, in ms. */
	public static final int TICK = 50;
	
	public static Hero hero;
	public static Sprite selected;
	public static Sprite focus;
	public static int selectedIndex;
	/**
	 * After load this holds only the hero.
	 */
	public static Sprite[] units;
	/**
	 * Sprite ids in tick order; load fills it with 0..n-1, and tick and walk look each one up
	 * through getSprite.
	 */
	public static short[] sprites;
	public static int spriteCount;
	
	private static Sprite[] entities;
	private static long time;
	
	public volatile boolean running;
	private final Image[] images;
	
	public Game()
	{
		setFullScreenMode( true );
		SoundPlayer.loadSounds( new String[] { "track0.mid", "track1.mid", "track2.mid" }, "/" );
		SoundPlayer.unmuteAll();
		load( "/level.txt" );
		
		// Each drawn class has a strip of square frames named after it; Command has none.
		images = new Image[ spriteCount ];
		for ( int i = 0; i < spriteCount; i++ )
			try
			{
				images[ i ] = Image.createImage( "/" + entities[ i ].getClass().getName() + ".png" );
			}
			catch ( final Exception ex )
			{
			}
	}
	
	public static final Sprite getSprite( int id )
	{
		// An id out of range gives null; Hero.initState resolves its anchor this way.
		return id >= 0 && id < entities.length ? entities[ id ] : null;
	}
	
	public static final Sprite findEntity( int id )
	{
		return getSprite( id );
	}
	
	public static final long currentTime()
	{
		return time;
	}
	
	public static final InputStream getResource( Class c, String name )
	{
		final InputStream in = c.getResourceAsStream( name );
		// Falls back to a lookup beside Game when c finds nothing; null if neither finds it.
		return in != null ? in : Game.class.getResourceAsStream( name );
	}
	
	/**
	 * Reads the level: a line a sprite, its class name, then index=value pairs for its attributes
	 * (a bare number is a Command's state). Every sprite gets its map, reach and mode 8, and is
	 * initialised once all exist.
	 */
	public static final void load( String name )
	{
		final Vector list = new Vector();
		final String text;
		
		try
		{
			final InputStream in = getResource( Game.class, name );
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			for ( int b; ( b = in.read() ) >= 0; )
				out.write( b );
			in.close();
			// Decodes with the platform's default encoding.
			text = new String( out.toByteArray() );
			
			for ( int start = 0, end; start < text.length(); start = end + 1 )
			{
				end = text.indexOf( '\n', start );
				// A last line with no newline runs to the end of the text.
				if ( end < 0 )
					end = text.length();
				
				final String line = text.substring( start, end ).trim();
				if ( line.length() == 0 )
					continue;
				
				int space = line.indexOf( ' ' );
				final String type = space < 0 ? line : line.substring( 0, space );
				// Attribute indices run 0..32; a larger index throws and is reported by the catch
				// below as a level error.
				final short[] attrs = new short[ 33 ];
				int state = 0;
				
				while ( space >= 0 )
				{
					final int next = line.indexOf( ' ', space + 1 );
					final String pair = line.substring( space + 1, next < 0 ? line.length() : next );
					final int eq = pair.indexOf( '=' );
					
					// A bare number is the state; only a Command line uses it.
					if ( eq < 0 )
						state = Integer.parseInt( pair );
					else
						attrs[ Integer.parseInt( pair.substring( 0, eq ) ) ] = (short) Integer.parseInt( pair.substring( eq + 1 ) );
					space = next;
				}
				
				// Any other type needs a class of that name in the default package with a
				// no-argument constructor.
				final Sprite s = "Command".equals( type ) ? new Command( state ) : (Sprite) Class.forName( type ).newInstance();
				s.attrs = attrs;
				// Every sprite gets a 16x16 box centred on its position, so reach is 8 - (-8) =
				// 16.
				s.map = new short[] { -8, -8, 8, 8 };
				s.reach = s.map[ 3 ] - s.map[ 1 ];
				s.setMode( 8 );
				// When several Hero lines appear, the last one becomes Game.hero.
				if ( "Hero".equals( type ) )
					hero = (Hero) s;
				list.addElement( s );
			}
		}
		catch ( final Exception ex )
		{
			// A missing file, a bad number or an unknown class all end here, naming the level.
			throw new RuntimeException( "level " + name + ": " + ex );
		}
		
		spriteCount = list.size();
		entities = new Sprite[ spriteCount ];
		list.copyInto( entities );
		sprites = new short[ spriteCount ];
		for ( int i = 0; i < spriteCount; i++ )
			sprites[ i ] = (short) i;
		units = new Sprite[] { hero };
		selected = null;
		focus = null;
		
		// Runs only after entities is filled, so initState can resolve ids of sprites listed
		// later.
		for ( int i = 0; i < spriteCount; i++ )
			entities[ i ].initState();
	}
	
	/**
	 * One step of the game: every sprite acts and takes its frame, the camera follows the focus or
	 * else the hero (fire gives it back to the hero), time advances and pressed keys are forgotten.
	 */
	public static final void tick()
	{
		for ( int i = 0; i < spriteCount; i++ )
		{
			final Sprite s = getSprite( sprites[ i ] );
			s.tryAction();
			// applyFrame only queues a frame; tickAnim commits it, so the drawn frame matches this
			// tick's state.
			s.applyFrame();
			s.tickAnim();
		}
		
		// Checked before pressed is cleared below, so fire on this tick hands the camera back to
		// the hero.
		if ( focus != null && Helpers.isPressed( 128 ) )
			focus = null;
		
		final Sprite followed = focus != null ? focus : hero;
		Camera.x = followed.getX() - 120;
		Camera.y = followed.getY() - 160;
		
		time += TICK;
		// A press counts for one tick only; held lasts until keyReleased.
		Keys.pressed = 0;
	}
	
	public final void run()
	{
		// Main clears running from destroyApp; the loop ends after the tick in progress.
		while ( running )
		{
			tick();
			repaint();
			
			try
			{
				// Game time advances exactly TICK per tick, however long the tick took in real
				// time.
				Thread.sleep( TICK );
			}
			catch ( final InterruptedException ex )
			{
			}
		}
	}
	
	protected final void paint( Graphics g )
	{
		g.setColor( 0x206020 );
		g.fillRect( 0, 0, getWidth(), getHeight() );
		
		for ( int i = 0; i < spriteCount; i++ )
			if ( images[ i ] != null )
			{
				final Sprite s = entities[ i ];
				// Frames are squares as wide as the strip is high; frame n starts at x = n * size.
				final int size = images[ i ].getHeight();
				g.drawRegion( images[ i ], s.frame * size, 0, size, size, 0, s.getX() - Camera.getX() - size / 2, s.getY() - Camera.getY() - size / 2, Graphics.TOP | Graphics.LEFT );
			}
		
		g.setColor( 0 );
		g.fillRect( 0, 0, getWidth(), Fonts.lineHeight );
		g.setColor( 0xFFFFFF );
		g.setFont( Fonts.smallFont );
		g.drawString( SoundPlayer.isEnabled() ? "Sound on (#)" : "Sound off (#)", getWidth() / 2, ( Fonts.lineHeight >> 1 ) + Fonts.textCenter, Graphics.HCENTER | Graphics.BASELINE );
	}
	
	protected final void keyPressed( int keyCode )
	{
		// The pound key only toggles sound and never sets a key bit.
		if ( keyCode == KEY_POUND )
		{
			if ( SoundPlayer.isEnabled() )
				SoundPlayer.muteAll();
			else
				SoundPlayer.unmuteAll();
			return;
		}
		
		// An unmapped key gives 0 and leaves held and pressed unchanged.
		final int bit = keyBit( keyCode );
		Keys.held |= bit;
		Keys.pressed |= bit;
	}
	
	protected final void keyReleased( int keyCode )
	{
		Keys.held &= ~keyBit( keyCode );
	}
	
	/**
	 * Game's key bits: UP 1, DOWN 2, LEFT 4, RIGHT 8, KEY_NUM1 32, FIRE 128, KEY_NUM5 16384.
	 */
	private int keyBit( int keyCode )
	{
		// Checked before getGameAction so these keys keep their own bits on devices where, for
		// example, 5 is the FIRE action.
		if ( keyCode == KEY_NUM1 )
			return 32;
		if ( keyCode == KEY_NUM5 )
			return 16384;
		
		switch ( getGameAction( keyCode ) )
		{
			case UP:
				return 1;
			case DOWN:
				return 2;
			case LEFT:
				return 4;
			case RIGHT:
				return 8;
			case FIRE:
				return 128;
		}
		
		return 0;
	}
}
