/**
 * Appends each given string to a static log, followed by an ampersand separator.
 */
public final class Accumulator
{
	private static String log = "";
	
	public final static void append(String  s)
	{
		log = log + s + "&"; 
	}
	
}
