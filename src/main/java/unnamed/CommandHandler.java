/*
 * Runs one scripted command chosen by the int in slot 0: it adds, removes or advances pets in the
 * shared OrderQueues party and overflow lists, submits an order to GameCore, or posts an event.
 * Arguments are read by position from the Script. Int slot 0 always holds the command id, so each
 * command's own ints start at slot 1, while string slots start at 0.
 */
package unnamed;

public class CommandHandler {
    public void handleCommand(Script script) {
        int cmdId = script.intArg(0);
        System.out.println("cmdId=" + cmdId);
        switch (cmdId) {
            case 0: {
                String name = script.stringArg(0);
                int level = script.intArg(1);
                // The monster is looked up by name in ItemTable and wrapped in a new Order, and
                // then the level from int slot 1 is applied.
                Order pet = new Order(ItemTable.findMonster(name), 0);
                pet.setLevel(level);
                // A pet that joins the party or the overflow puts its monster in the catalog.
                OrderQueues.unlocked[pet.monster.id] = true;
                // The party holds at most three pets. With party size 3, the new pet is appended
                // to overflow instead.
                if (OrderQueues.party.size() < 3) {
                    OrderQueues.party.addElement(pet);
                } else {
                    OrderQueues.overflow.addElement(pet);
                }
                break;
            }
            case 1: {
                String name = script.stringArg(0);
                // Matching uses the monster's description field, not its name. Only the first
                // match in each list is removed, and the break stops the loop right after
                // removeElement shifts the later entries. A name present in both lists removes one
                // entry from each list. No match leaves both lists unchanged.
                for (int ix = 0; ix < OrderQueues.party.size(); ix++) {
                    Order entry = (Order) OrderQueues.party.elementAt(ix);
                    if (entry.monster.description.equals(name)) {
                        OrderQueues.party.removeElement(entry);
                        break;
                    }
                }
                for (int ix = 0; ix < OrderQueues.overflow.size(); ix++) {
                    Order entry = (Order) OrderQueues.overflow.elementAt(ix);
                    if (entry.monster.description.equals(name)) {
                        OrderQueues.overflow.removeElement(entry);
                        break;
                    }
                }
                break;
            }
            case 2: {
                int ingredientCount = script.intArg(1);
                // ids and levels stay index-aligned, so ids[i] and levels[i] describe the same
                // ingredient.
                int[] levels = new int[ingredientCount];
                int[] ids = new int[ingredientCount];
                // Ingredient names occupy string slots 0 to count-1 and their levels int slots
                // 2 to count+1, so the result name sits at string slot count and the trailing ints
                // follow at count+2 onward. Example: with 2 ingredients, levels are ints 2 and
                // 3 and the result fields are ints 4, 5 and 6.
                for (int ix = 0; ix < ingredientCount; ix++) {
                    levels[ix] = script.intArg(ix + 2);
                    String name = script.stringArg(ix);
                    ids[ix] = ItemTable.findMonster(name).id;
                }
                String resultName = script.stringArg(ingredientCount);
                int resultId = ItemTable.findMonster(resultName).id;
                int reserved0 = script.intArg(ingredientCount + 2);
                int qty = script.intArg(ingredientCount + 3);
                int reserved1 = script.intArg(ingredientCount + 4);
                GameCore.instance.orders.submit(ids, levels, resultId, reserved0, qty, reserved1);
                // After the order is submitted, event 10 is posted with value 1.
                GameCore.instance.post(10, 1);
                break;
            }
            case 3: {
                // Every party order is advanced first, then every overflow order.
                for (int ix = 0; ix < OrderQueues.party.size(); ix++) {
                    Order entry = (Order) OrderQueues.party.elementAt(ix);
                    entry.advance();
                }
                for (int ix = 0; ix < OrderQueues.overflow.size(); ix++) {
                    Order entry = (Order) OrderQueues.overflow.elementAt(ix);
                    entry.advance();
                }
                break;
            }
            case 4: {
                GameCore.instance.post(11, -1);
                break;
            }
            default:
                break;
        }
    }
}
