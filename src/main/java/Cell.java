/**
 * The area that a strike reaches, and the sprite that strikes.
 */
public final class Cell
{
	public final Sprite owner;
	/**
	 * Holds {left, top, right, bottom} as Helpers.computeRect fills it; Hero makes one per strike.
	 */
	public final short[] rect;
	
	public Cell( Sprite owner, short[] rect )
	{
		this.owner = owner;
		this.rect = rect;
	}
}
