package unnamed;

/**
 * The animation holder that MainMenuScreen's states 15 and 17 name; no screen stores one.
 */
public interface AnimatedSprite
{
    public SpriteSheet sprite ();

    public int frame ();

    public int delta ();

    public void setDirection (int dx, int dy);
}
