/*
 * Plain record of an item's fields; it has no behaviour of its own.
 */
package unnamed;

public final class ItemData
{
    public String name;
    public byte kind;
    public byte flags;
    public byte level;
    public short minValue;
    public short maxValue;
    public byte extra;
    public String label;
    public int[] values;
}
