/*
 * Runs a two-state shop. State 0 browses GameConfig.shopGoods through a four-row window. State 1
 * is a quantity dialog that charges GameConfig.money and calls purchase on the selected goods.
 * load must run before update or paint, because it builds the sprite sheet, icon strip and layout
 * rectangles that both read. update handles one input per call and always refreshes. paint draws
 * the world behind the shop list and, in state 1, overlays the dialog. readState and writeState
 * are empty, so none of this is saved.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen implements Screen2 {
    // items
    public Goods[] items;

    // layout state
    private int visibleRows = 4;

    /**
     * 0 is the item list and 1 is the quantity dialog. Any other value makes update only refresh
     * and paint only draw the world.
     */
    private int state;
    private int selectedIndex;
    /**
     * Kept within 0..99 by the step rules in update.
     */
    private int quantity;
    /**
     * Row of the selection inside the visible window, from 0 to visibleRows-1. The first item
     * shown is selectedIndex minus this value.
     */
    private int scrollOffset;

    /**
     * Pixel offset of the description inside panelRect. Text is drawn at panel top minus this, so
     * a negative value places the text lower.
     */
    private int textScroll;

    // resources
    private SpriteSheet resourcePack;
    /**
     * Horizontal strip of square icons, each as wide as the image is tall. An item's iconIndex
     * picks the column.
     */
    private Image icon;

    // view layout
    private MenuButton[] headerRects;
    private MenuButton[] itemRects;
    private MenuButton panelRect;
    /**
     * Unlike the other rects, this one is not offset to the screen centre, so paintShop adds the
     * centre when it draws the thumb.
     */
    private MenuButton scrollBar;
    /**
     * Dialog slots from frame 12: 0 is the icon, 1 the name, 2-3 the unit price label and value,
     * 4-5 the quantity, 6-7 the total, and 8-9 confirm and cancel.
     */
    private MenuButton[] buttonRects;

    // state reference
    private GameCore game;

    public ShopScreen(GameCore gameCore) {
        this.game = gameCore;

        // Initialize shop goods
        items = GameConfig.shopGoods;
    }

    public final void update() {
        switch (state) {
            case 0:
                if (GameConfig.isUp()) {
                    // Moving up scrolls the window only when the selection is already on the top
                    // row. Up on item 0 wraps to the last item on the bottom row, offset 3.
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                        if (this.scrollOffset > 0) this.scrollOffset--;
                    } else {
                        this.selectedIndex = this.items.length - 1;
                        this.scrollOffset = 3;
                    }
                    // Unary minus binds before the shift, so this is (-height)>>1, which rounds
                    // down. For example, a height of 45 gives -23, starting the description about
                    // half a panel down.
                    this.textScroll = -this.panelRect.height >> 1;
                } else if (GameConfig.isDown()) {
                    // Moving down advances the row until the bottom row and then scrolls. Past the
                    // last item it wraps to item 0 on the top row.
                    if (this.selectedIndex < this.items.length - 1) {
                        this.selectedIndex++;
                        if (this.scrollOffset < this.visibleRows - 1) this.scrollOffset++;
                    } else {
                        this.selectedIndex = 0;
                        this.scrollOffset = 0;
                    }
                    this.textScroll = -this.panelRect.height >> 1;
                } else if (GameConfig.isLeft() || GameConfig.isRight()) {
                    // Left/Right do nothing in the item list
                } else if (GameConfig.isFire()) {
                    // Opening the dialog always starts at quantity 1.
                    this.quantity = 1;
                    this.state = 1;
                } else if (GameConfig.isCancel()) {
                    this.game.setScreen(-1);
                }
                break;
            case 1:
                // Up and Down step by ten, Left and Right by one, and each step is refused if it
                // would leave 0..99. For example, from 95 Down does nothing, while Right gives 96.
                if (GameConfig.isUp()) {
                    if (this.quantity >= 10) this.quantity -= 10;
                } else if (GameConfig.isDown()) {
                    if (this.quantity < 90) this.quantity += 10;
                } else if (GameConfig.isLeft()) {
                    if (this.quantity > 0) this.quantity--;
                } else if (GameConfig.isRight()) {
                    if (this.quantity < 99) this.quantity++;
                } else if (GameConfig.isFire()) {
                    // Money is deducted only when it covers price times quantity. The dialog stays
                    // open afterwards, so pressing Fire again buys the same quantity again.
                    int cost = this.items[this.selectedIndex].price * this.quantity;
                    if (cost <= GameConfig.money) {
                        GameConfig.money -= cost;
                        this.items[this.selectedIndex].purchase(this.quantity);
                        // Both outcomes queue a message on GameConfig.messages instead of drawing
                        // it here.
                        GameConfig.messages.addElement(new Message("购买成功！", true));
                    } else {
                        GameConfig.messages.addElement(new Message("金钱不足无法购买！", true));
                    }
                } else if (GameConfig.isCancel()) {
                    this.state = 0;
                }
                break;
            default:
                break;
        }

        GameCore.refresh();
    }

    public final void paint(Graphics g) {
        // The world is painted first as the backdrop under the shop frames.
        game.world.paint(g);

        switch (this.state) {
            case 0:
                this.paintShop(g);
                break;
            case 1:
                this.paintShop(g);
                this.resourcePack.getFrame(12).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
                // The source x is height times iconIndex, which cuts one square icon out of the
                // strip.
                SpriteUtil.drawRegion(g, this.icon, this.buttonRects[0].x, this.buttonRects[0].y, this.icon.getHeight() * this.items[this.selectedIndex].iconIndex, 0, this.icon.getHeight(), this.icon.getHeight());
                TextPainter.drawText(g, this.items[this.selectedIndex].name, this.buttonRects[1].x, this.buttonRects[1].y, 4, 16);
                TextPainter.drawText(g, "单价", this.buttonRects[2].x, this.buttonRects[2].y, 4, 16);
                TextPainter.drawText(g, this.items[this.selectedIndex].price + "", this.buttonRects[3].x, this.buttonRects[3].y, 4, 16);
                TextPainter.drawText(g, "数量", this.buttonRects[4].x, this.buttonRects[4].y, 4, 16);
                TextPainter.drawText(g, this.quantity + "", this.buttonRects[5].x, this.buttonRects[5].y, 4, 16);
                TextPainter.drawText(g, "总价", this.buttonRects[6].x, this.buttonRects[6].y, 4, 16);
                TextPainter.drawText(g, this.items[this.selectedIndex].price * this.quantity + "", this.buttonRects[7].x, this.buttonRects[7].y, 4, 16);
                TextPainter.drawText(g, "确定", this.buttonRects[8].x, this.buttonRects[8].y, 4, 16);
                TextPainter.drawText(g, "取消", this.buttonRects[9].x, this.buttonRects[9].y, 4, 16);
                break;
            default:
                break;
        }
    }

    private void paintShop(Graphics g) {
        this.resourcePack.getFrame(13).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
        // Frames 15 to 18 are the highlight for each of the four visible rows, chosen by
        // scrollOffset.
        this.resourcePack.getFrame(15 + this.scrollOffset).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);

        // The thumb is placed proportionally along the bar by multiplying before dividing. For
        // example, a bar height of 60 at index 3 of 7 items gives 60*3/6 = 30.
        int thumbOffset = this.scrollBar.height * this.selectedIndex / (this.items.length - 1);
        this.resourcePack.getFrame(19).draw(g, (GameConfig.width >> 1) + this.scrollBar.x, (GameConfig.height >> 1) + this.scrollBar.y + thumbOffset);

        TextPainter.drawText(g, "杂货店", this.headerRects[0].x + this.headerRects[0].width / 2, this.headerRects[0].y, 1, 16);
        TextPainter.drawText(g, "贝币", this.headerRects[1].x, this.headerRects[1].y, 4, 16);
        TextPainter.drawText(g, GameConfig.money + "", this.headerRects[2].x + this.headerRects[2].width / 2, this.headerRects[2].y, 1, 16);

        int first = this.selectedIndex - this.scrollOffset;
        g.setColor(0xFFFF00);

        // At most visibleRows rows are drawn, stopping early at the end of the list. itemRects is
        // indexed by row, not by item.
        for (int idx = first; idx < this.items.length && idx < first + this.visibleRows; idx++) {
            MenuButton rect = this.itemRects[idx - first];
            // Subtraction binds before the shift, so this centres the font height within the row.
            int textY = rect.y + (rect.height - g.getFont().getHeight() >> 1);
            SpriteUtil.drawRegion(g, this.icon, rect.x + 10, textY, this.icon.getHeight() * this.items[idx].iconIndex, 0, this.icon.getHeight(), this.icon.getHeight());
            TextPainter.drawText(g, this.items[idx].name, rect.x + this.icon.getHeight() + 20, textY, 4, 16);
            TextPainter.drawText(g, this.items[idx].price + "", rect.x + rect.width, rect.y + rect.height, 8, 32);
        }

        // The clip keeps the scrolling description inside the panel. It is reset to the full
        // screen after the lines are drawn.
        g.setClip(this.panelRect.x, this.panelRect.y, this.panelRect.width, this.panelRect.height);
        String[] lines = ImageUtil.wrapText(g.getFont(), this.items[this.selectedIndex].description, this.panelRect.width);
        int textHeight = lines.length * g.getFont().getHeight();

        // textScroll rises by one pixel per paint until the last line has passed above the panel
        // top. It then restarts one panel height down, so the text loops at the paint rate,
        // independent of input.
        if (this.textScroll < textHeight) this.textScroll++;
        else this.textScroll = -this.panelRect.height;

        for (int line = 0; line < lines.length; line++) {
            // Anchor 20 is TOP|LEFT in MIDP Graphics.
            g.drawString(lines[line], this.panelRect.x, this.panelRect.y - this.textScroll + g.getFont().getHeight() * line, 20);
        }

        g.setClip(0, 0, GameConfig.width, GameConfig.height);
    }

    public final void load() {
        this.resourcePack = new SpriteSheet("/U02");
        this.icon = ImageUtil.loadImage("/m_icon.png");

        // Layout rectangles come from frame 13 and are placed relative to the screen centre,
        // matching where the frame itself is drawn.
        this.headerRects = LayoutUtil.layout(this.resourcePack.getFrame(13).getRects(0, 2), GameConfig.width >> 1, GameConfig.height >> 1);
        // Rects 3 to 6 give the four row slots that visibleRows walks.
        this.itemRects = LayoutUtil.layout(this.resourcePack.getFrame(13).getRects(3, 6), GameConfig.width >> 1, GameConfig.height >> 1);
        this.panelRect = LayoutUtil.layout(this.resourcePack.getFrame(13).getRect(7), GameConfig.width >> 1, GameConfig.height >> 1);
        // Uses the same half-panel starting offset as a selection change.
        this.textScroll = -this.panelRect.height >> 1;
        this.scrollBar = this.resourcePack.getFrame(13).getRect(8);
        // Frame 12 is the dialog, and all its rects become the buttonRects slots.
        this.buttonRects = LayoutUtil.layout(this.resourcePack.getFrame(12).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
    }

    public final void unload() {
        // The null check makes a second unload harmless.
        if (this.resourcePack != null) {
            this.resourcePack.release();
            this.resourcePack = null;
        }

        this.itemRects = null;
        this.panelRect = null;
        this.scrollBar = null;
        this.buttonRects = null;
    }

    public final void readState(DataInputStream stream) {
    }

    public final void writeState(DataFile file) {
    }
}
