package unnamed;

/**
 * Anything a script expression can store an int into: a variable or an item's count.
 */
public interface ValueTarget
{
    public void set (int value);
}
