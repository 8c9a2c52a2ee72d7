/*
 * Plain mutable record of one item's texts, classification bytes, price, unlock flag and count.
 */
package unnamed;

public final class ItemInfo {
  public String name;
  public String description;
  public String iconPath;
  public String effectText;
  public byte tier;
  public byte category;
  public byte quality;
  public int price;
  public byte unlocked;
  public int count;
}
