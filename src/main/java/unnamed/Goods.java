package unnamed;

/**
 * One entry of an item table: a character, prop, wall or door that the player holds count of.
 */
public class Goods implements ValueTarget
{
    public String id;
    public String name;
    public String description;
    public int price;
    public int count;
    public int iconIndex;

    public void take (int amount)
    {
        count -= amount;
    }

    public void purchase (int amount)
    {
        count += amount;
    }

    public void set (int value)
    {
        count = value;
    }
}
