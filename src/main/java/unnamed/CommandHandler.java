package unnamed;

public class CommandHandler {
    public void handleCommand(Level level) {
        int cmdId = level.readInt(0);
        System.out.println("cmdId=" + cmdId);
        // The command id comes from int slot 0, while other fields use their own int and string
        // slot indexes, so string slot 0 and int slot 0 are separate values.
        switch (cmdId) {
            case 0: {
                String name = level.readString(0);
                int slot = level.readInt(1);
                Order orden = new Order(ItemTable.find(name), 0);
                orden.setQuantity(slot);
                // The primary queue takes at most three orders; any further order goes to the
                // overflow queue, whatever its size.
                if (OrderQueues.primary.size() < 3) {
                    OrderQueues.primary.addElement(orden);
                } else {
                    OrderQueues.overflow.addElement(orden);
                }
                break;
            }
            case 1: {
                String name = level.readString(0);
                // Removes only the first order in each queue whose item description matches, so
                // duplicates need repeated commands.
                for (int ix = 0; ix < OrderQueues.primary.size(); ix++) {
                    Order entry = (Order) OrderQueues.primary.elementAt(ix);
                    if (entry.item.description.equals(name)) {
                        OrderQueues.primary.removeElement(entry);
                        break;
                    }
                }
                for (int ix = 0; ix < OrderQueues.overflow.size(); ix++) {
                    Order entry = (Order) OrderQueues.overflow.elementAt(ix);
                    if (entry.item.description.equals(name)) {
                        OrderQueues.overflow.removeElement(entry);
                        break;
                    }
                }
                break;
            }
            case 2: {
                int ingredientCount = level.readInt(1);
                int[] quantities = new int[ingredientCount];
                int[] ids = new int[ingredientCount];
                // Ingredient names occupy string slots 0 to count-1 and their quantities int slots
                // 2 to count+1, so the result name sits at string slot count and the trailing ints
                // follow at count+2 onward. Example: with 2 ingredients, quantities are ints 2 and
                // 3 and the result fields are ints 4, 5 and 6.
                for (int ix = 0; ix < ingredientCount; ix++) {
                    quantities[ix] = level.readInt(ix + 2);
                    String name = level.readString(ix);
                    ids[ix] = ItemTable.find(name).id;
                }
                String resultName = level.readString(ingredientCount);
                int resultId = ItemTable.find(resultName).id;
                int reserved0 = level.readInt(ingredientCount + 2);
                int qty = level.readInt(ingredientCount + 3);
                int reserved1 = level.readInt(ingredientCount + 4);
                GameCore.instance.orders.submit(ids, quantities, resultId, reserved0, qty, reserved1);
                // Posted only after submit returns, so whatever handles command 10 sees the new
                // order already submitted.
                GameCore.instance.postCommand(10, 1);
                break;
            }
            case 3: {
                for (int ix = 0; ix < OrderQueues.primary.size(); ix++) {
                    Order entry = (Order) OrderQueues.primary.elementAt(ix);
                    entry.advance();
                }
                for (int ix = 0; ix < OrderQueues.overflow.size(); ix++) {
                    Order entry = (Order) OrderQueues.overflow.elementAt(ix);
                    entry.advance();
                }
                break;
            }
            case 4: {
                GameCore.instance.postCommand(11, -1);
                break;
            }
            default:
                break;
        }
    }
}
