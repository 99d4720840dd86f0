/*
 * Checks through reflection that Accumulator's private static log gets each appended piece
 * followed by an ampersand, in call order.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class AccumulatorTest
{
	@Test
	public void eachAppendAddsThePieceAndAnAmpersand() throws Exception
	{
		Accumulator.append( "a" );
		Accumulator.append( "bc" );
		final Field log = Accumulator.class.getDeclaredField( "log" );
		log.setAccessible( true );
		assertEquals( "a&bc&", log.get( null ) );
	}
}
