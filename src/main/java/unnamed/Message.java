package unnamed;

/**
 * A line in GameConfig.messages; a flagged message can also be dismissed with a key.
 */
public final class Message
{
    public String text;
    public boolean flag;

    public Message (String text, boolean flag)
    {
        this.text = text;
        this.flag = flag;
    }

    public Message (String text)
    {
        this (text, false);
    }
}
