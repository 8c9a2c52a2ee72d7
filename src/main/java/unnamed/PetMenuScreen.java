/*
 * A pause-style game menu that runs as a state machine: the `state` field picks one branch in
 * `update`, which reads input and changes state or game data, and one branch in `paint`, which
 * draws the world and then that state's overlay. `load` must run first. It lays out rectangles
 * from frames of `spriteBank` and `backgroundSprites`, so both public sheets must already be set.
 * It also takes snapshots of the party, the non-empty bag goods and the unlocked monster catalog.
 * Evolving or discarding a pet edits the snapshot and `OrderQueues.party` together, so their
 * indexes stay aligned. Several scroll offsets are advanced by `paint` itself, once per paint
 * call.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * States 5, 6, 11 and 12 have no case in `update`, and `paint` draws only the world for them. A
 * new state therefore needs a case in both switches.
 */
public final class PetMenuScreen implements Screen2 {
   /**
    * Current screen state. It selects the input handler in `update` and the overlay in `paint`.
    * `load` resets it to 0, the main menu.
    */
   private int state;
   private GameCore game;
   /**
    * Sheet whose frames supply both the menu artwork and, through their rectangles, the button
    * layouts built in `load`. It must be assigned before `load` runs.
    */
   public SpriteSheet spriteBank;
   /**
    * Sheet for the pet views. Frames 0, 1 and 2 give the stats, info and evolve layouts, frame 8
    * is the catalog overlay, and frames from 3 up are picked by the monster lookup in the stats
    * views.
    */
   public SpriteSheet backgroundSprites;
   public MenuButton[] buttons;
   /**
    * Highlighted row of the pet action menu, clamped to 0..2, in the same order as `actionLabels`.
    */
   private int selectedButton;
   /**
    * The evolved form, built at level 0 when evolve is chosen. On a successful evolution it
    * replaces the current pet in both `pets` and the party.
    */
   private Order evolvingPet;
   /**
    * Party index of the pet that receives a used item. It wraps over the party size and is reset
    * only in `load`.
    */
   private int targetIndex;
   /**
    * Number of goods to sell or discard, kept within 0..count of the selected goods.
    */
   private int quantity;
   private int menuIndex;
   /**
    * Must equal the eight entries of `menuLabels` and the eight confirm cases of the main menu,
    * because the cursor wraps modulo this value.
    */
   private int menuSize = 8;
   private int petIndex;
   private int itemIndex;
   /**
    * Highlighted row within the visible bag window, at most `visibleCount - 1`. The first visible
    * item is `itemIndex - scrollIndex`.
    */
   private int scrollIndex;
   /**
    * Rows shown in the bag at once. `bagButtons` needs at least this many rectangles, and
    * highlight frames start at 15, so rows use frames 15 up to 14 + this value.
    */
   private int visibleCount = 4;
   /**
    * Goods with a positive count, gathered in `load` from props, walls and doors in that order.
    * The Vector holds the same objects as the `GameConfig` arrays, so `take` and `useItem` change
    * the global counts.
    */
   private Vector items;
   /**
    * Index into `monsterCatalog` for the catalog view. It wraps with left and right.
    */
   private int storageIndex;
   /**
    * Save slot under the cursor, always 0 or 1.
    */
   private int slotIndex;
   private MenuButton[] confirmButtons;
   /**
    * Labels of the pet action menu rows. They are drawn on `subMenuButtons`, the same rectangles
    * the item menu uses.
    */
   private String[] actionLabels = new String[]{"进化", "首发参战", "丢弃"};
   private MenuButton[] quantityButtons;
   private Image iconImage;
   private MenuButton[] petButtons;
   /**
    * Built in `load`. Entry 5 is rewritten in place whenever sound is toggled.
    */
   private String[] menuLabels;
   private MenuButton[] mainButtons;
   private MenuButton[] taskButtons;
   /**
    * Vertical scroll of the mission text in pixels. It starts negative so the text enters from
    * below the box.
    */
   private int scrollOffset;
   private MenuButton[] petInfoButtons;
   private SpriteSheet petAnimation;
   private MenuButton petAnchor;
   /**
    * Array copy of the party taken in `load`. Evolving and discarding keep it index-for-index with
    * `OrderQueues.party`.
    */
   private Order[] pets;
   private MenuButton[] detailButtons;
   /**
    * Label text for the stats views, rebuilt by `loadPet`. It is followed in `detailButtons` by
    * the trait labels and then the stat values.
    */
   private String[] statLabels;
   private String[] traitLabels;
   private String[] statValues;
   private MenuButton[] evolveButtons;
   private SpriteSheet evolveAnimation;
   private MenuButton evolveAnchor;
   private MenuButton[] bagButtons;
   private MenuButton[] moneyButtons;
   private MenuButton bagTitleButton;
   private MenuButton descriptionButton;
   private MenuButton scrollbar;
   /**
    * Scroll offset shared by the pet description, the evolve description and the bag item
    * description. Each view resets it when its selection changes.
    */
   private int descScroll;
   /**
    * Highlighted row of the item menu, clamped to 0..2. 0 uses the item, 1 sells it and 2 discards
    * it, matching `subMenuLabels`. Selling is recognised by the value 1.
    */
   private int itemAction;
   private MenuButton[] subMenuButtons;
   private String[] subMenuLabels = new String[]{"使用", "变卖", "丢弃"};
   /**
    * Monsters whose unlocked flag is set, in table order. It is rebuilt only in `load`, so a
    * monster unlocked by evolution appears after the next `load`.
    */
   private Monster[] monsterCatalog;
   /**
    * Level-1 pet made only for display in the catalog view. It is released before each replacement
    * and in `unload`.
    */
   private Order storagePreview;
   private MenuButton[] storageButtons;
   private MenuButton[] helpButtons;
   /**
    * Help text already wrapped to the help box width by `loadHelp`.
    */
   private String[] helpLines;
   /**
    * Scroll offset of the help text, advanced by `paint` like the other scrolling boxes.
    */
   private int helpScroll;

   /**
    * Only stores the game. All layouts and data come from `load`.
    */
   public PetMenuScreen(GameCore game) {
      this.game = game;
   }

   @Override
   public final void update() {
      switch(this.state) {
         case 0:
            if (GameConfig.isUp()) {
               // Adding `menuSize - 1` instead of subtracting 1 keeps the operand non-negative.
               // From 0 with size 8, (0 + 7) % 8 gives 7, the last entry.
               this.menuIndex = (this.menuIndex + this.menuSize - 1) % this.menuSize;
            } else if (GameConfig.isDown()) {
               this.menuIndex = (this.menuIndex + 1) % this.menuSize;
            } else if (!GameConfig.isLeft() && !GameConfig.isRight()) {
               if (GameConfig.isConfirm()) {
                  switch(this.menuIndex) {
                     case 0:
                        // Text is drawn at box top minus the offset. Starting at minus the box
                        // height therefore puts the first line just below the box, from where it
                        // scrolls up.
                        this.scrollOffset = -this.taskButtons[3].height;
                        this.state = 1;
                        break;
                     case 1:
                        // The pet view indexes `pets`, so it opens only when at least one pet
                        // exists.
                        if (this.pets.length > 0) {
                           // `loadPet` must run before state 2 is painted, because that view reads
                           // the animation, anchor and description it sets up.
                           this.loadPet(this.pets[this.petIndex]);
                           this.state = 2;
                        } else {
                           GameConfig.messages.addElement(new Message("您还没有宠物！", true));
                        }
                        break;
                     case 2:
                        this.itemIndex = 0;
                        this.scrollIndex = 0;
                        this.state = 7;
                        break;
                     case 3:
                        // An empty catalog is rejected here. This also keeps the left/right
                        // wraparound in state 9 from taking a modulo by zero.
                        if (this.monsterCatalog.length == 0) {
                           GameConfig.messages.addElement(new Message("怪物图鉴为空！", true));
                           break;
                        }

                        // The previous preview is released before a new one takes its place, so
                        // only one preview is held at a time.
                        if (this.storagePreview != null) {
                           this.storagePreview.release();
                           this.storagePreview = null;
                        }

                        // The catalog shows the monster as a fresh level-1 pet. That pet is never
                        // added to the party.
                        this.storagePreview = new Order(this.monsterCatalog[this.storageIndex], 1);
                        this.loadPet(this.storagePreview);
                        this.state = 9;
                        break;
                     case 4:
                        this.state = 10;
                        break;
                     case 5:
                        // Toggling sound stays in the main menu. The label and the music follow
                        // the new flag.
                        GameConfig.soundOn = !GameConfig.soundOn;
                        this.menuLabels[5] = GameConfig.soundOn ? "音乐开启" : "音乐关闭";
                        if (GameConfig.soundOn) {
                           this.game.resumeMusic();
                        } else {
                           this.game.pauseMusic();
                        }
                        break;
                     case 6:
                        // The help box uses the same start-below-the-box scroll as the mission
                        // text.
                        this.helpScroll = -this.helpButtons[3].height;
                        this.state = 13;
                        break;
                     case 7:
                        this.state = 18;
                  }
               } else if (GameConfig.isCancel()) {
                  // Cancel on the main menu leaves this screen through `setScreen(-1)`.
                  this.game.setScreen(-1);
               }
            }
            break;
         case 1:
            // The mission view reacts only to cancel, and only when no other key is flagged in the
            // same tick.
            if (!GameConfig.isUp() && !GameConfig.isDown() && !GameConfig.isLeft() && !GameConfig.isRight() && !GameConfig.isConfirm() && GameConfig.isCancel()) {
               this.state = 0;
            }
            break;
         case 2:
            if (!GameConfig.isUp() && !GameConfig.isDown()) {
               if (GameConfig.isLeft()) {
                  // Switching pets restarts the description scroll below its box. The index wraps
                  // with the same plus-length trick, which needs a non-empty `pets`.
                  this.descScroll = -this.petInfoButtons[1].height;
                  this.petIndex = (this.petIndex + this.pets.length - 1) % this.pets.length;
                  this.loadPet(this.pets[this.petIndex]);
               } else if (GameConfig.isRight()) {
                  this.descScroll = -this.petInfoButtons[1].height;
                  this.petIndex = (this.petIndex + 1) % this.pets.length;
                  this.loadPet(this.pets[this.petIndex]);
               } else if (GameConfig.isConfirm()) {
                  // Confirm opens the stats view (state 3). Confirm there opens the action menu
                  // (state 16).
                  this.state = 3;
               } else if (GameConfig.isCancel()) {
                  this.state = 0;
               }
            }
            break;
         case 3:
            if (!GameConfig.isUp() && !GameConfig.isDown() && !GameConfig.isLeft() && !GameConfig.isRight()) {
               if (GameConfig.isConfirm()) {
                  this.state = 16;
               } else if (GameConfig.isCancel()) {
                  this.state = 2;
               }
            }
            break;
         case 4:
            if (!GameConfig.isUp() && !GameConfig.isDown() && !GameConfig.isLeft() && !GameConfig.isRight()) {
               if (GameConfig.isConfirm()) {
                  // Evolution needs the current monster's required level and required stone count.
                  // Both are read before anything changes.
                  byte requiredLevel = this.pets[this.petIndex].monster.requiredLevel;
                  byte requiredStones = this.pets[this.petIndex].monster.requiredStones;
                  int level = this.pets[this.petIndex].level;
                  Prop stone = null;

                  // Every prop is scanned, so if several props share the stone name the last one
                  // is used.
                  for(int i = 0; i < GameConfig.props.length; ++i) {
                     if (GameConfig.props[i].name.equals("进化石")) {
                        stone = GameConfig.props[i];
                     }
                  }

                  // Example: required level 20, required stones 3, pet level 22, stones held 2.
                  // The level test passes and the stone test fails, so the level message is
                  // skipped and the stone shortage is reported.
                  if (level >= requiredLevel && stone.count >= requiredStones) {
                     // The old pet is released and the evolved one is placed at the same index in
                     // both `pets` and the party. This keeps the two lists aligned for later
                     // evolve and discard steps.
                     this.pets[this.petIndex].release();
                     this.pets[this.petIndex] = null;
                     this.pets[this.petIndex] = this.evolvingPet;
                     OrderQueues.party.setElementAt(this.evolvingPet, this.petIndex);
                     // Marks the evolved monster as unlocked. The catalog picks it up on the next
                     // `load`.
                     OrderQueues.unlocked[this.evolvingPet.monster.id] = true;
                     // The evolved pet was created at level 0, so it takes over the old pet's
                     // level here, before its stats are loaded for display.
                     this.evolvingPet.setLevel(level);
                     this.loadPet(this.evolvingPet);
                     // Stones are taken only after the evolution has succeeded.
                     stone.take(requiredStones);
                     this.state = 2;
                     GameConfig.messages.addElement(new Message("进化成功！", true));
                  } else if (level < requiredLevel) {
                     GameConfig.messages.addElement(new Message("等级不足！", true));
                  } else if (stone.count < requiredStones) {
                     GameConfig.messages.addElement(new Message("进化石不足！", true));
                  }
               } else if (GameConfig.isCancel()) {
                  this.state = 16;
               }
            }
            break;
         case 7:
            // The item index and the window row move together. The row stops at 0 or at
            // `visibleCount - 1`, after which the window slides. Example with 4 visible rows and 6
            // items: at item 3 on row 3, pressing down gives item 4 on row 3, so the window starts
            // at item 1.
            if (GameConfig.isUp()) {
               if (this.itemIndex > 0) {
                  --this.itemIndex;
                  if (this.scrollIndex > 0) {
                     --this.scrollIndex;
                  }

                  // Unary minus binds tighter than the shift, so this is `(-height) >> 1`. A
                  // height of 41 gives -21, starting the description half a box below the top.
                  this.descScroll = -this.descriptionButton.height >> 1;
               }
            } else if (GameConfig.isDown()) {
               if (this.itemIndex < this.items.size() - 1) {
                  ++this.itemIndex;
                  if (this.scrollIndex < this.visibleCount - 1) {
                     ++this.scrollIndex;
                  }

                  this.descScroll = -this.descriptionButton.height >> 1;
               }
            } else if (!GameConfig.isLeft() && !GameConfig.isRight()) {
               if (GameConfig.isConfirm()) {
                  // Confirm on an empty bag returns to the main menu instead of opening the item
                  // menu.
                  if (this.items.size() == 0) {
                     this.state = 0;
                  } else {
                     this.state = 8;
                  }
               } else if (GameConfig.isCancel()) {
                  this.state = 0;
               }
            }
            break;
         case 8:
            if (GameConfig.isUp()) {
               // The item menu cursor clamps at both ends rather than wrapping.
               if (this.itemAction > 0) {
                  --this.itemAction;
               }
            } else if (GameConfig.isDown()) {
               if (this.itemAction < 2) {
                  ++this.itemAction;
               }
            } else if (!GameConfig.isLeft() && !GameConfig.isRight()) {
               if (GameConfig.isConfirm()) {
                  if (this.items.size() == 0) {
                     this.state = 0;
                  } else {
                     Goods goods;
                     Prop prop;
                     switch(this.itemAction) {
                        case 0:
                           goods = (Goods)this.items.elementAt(this.itemIndex);
                           // Only `Prop` goods can be used. Choosing use on any other goods does
                           // nothing.
                           if (goods instanceof Prop) {
                              prop = (Prop)goods;
                              // The three props named here are refused in this menu with a
                              // message. Any other prop goes on to target selection.
                              if (!prop.name.equals("捕兽袋") && !prop.name.equals("高级捕兽袋") && !prop.name.equals("进化石")) {
                                 // State 15 picks the receiving pet. `targetIndex` keeps its last
                                 // value from earlier uses.
                                 this.state = 15;
                              } else {
                                 GameConfig.messages.addElement(new Message("此处不可使用！", true));
                              }
                           }
                           break;
                        case 1:
                           goods = (Goods)this.items.elementAt(this.itemIndex);
                           // Goods priced at 0 or less cannot be sold. Discarding (case 2) has no
                           // such check.
                           if (goods.price > 0) {
                              // The quantity picker always starts from 0 for both selling and
                              // discarding.
                              this.quantity = 0;
                              this.state = 14;
                           } else {
                              GameConfig.messages.addElement(new Message("不可变卖！", true));
                           }
                           break;
                        case 2:
                           this.quantity = 0;
                           this.state = 14;
                     }
                  }
               } else if (GameConfig.isCancel()) {
                  // Cancel returns to the bag list with the selection kept.
                  this.state = 7;
               }
            }
            break;
         case 9:
            if (!GameConfig.isUp() && !GameConfig.isDown()) {
               if (GameConfig.isLeft()) {
                  // The catalog wraps in both directions. Every move replaces the preview and
                  // reloads the displayed pet.
                  this.storageIndex = (this.storageIndex + this.monsterCatalog.length - 1) % this.monsterCatalog.length;
                  if (this.storagePreview != null) {
                     this.storagePreview.release();
                     this.storagePreview = null;
                  }

                  this.storagePreview = new Order(this.monsterCatalog[this.storageIndex], 1);
                  this.loadPet(this.storagePreview);
               } else if (GameConfig.isRight()) {
                  this.storageIndex = (this.storageIndex + 1) % this.monsterCatalog.length;
                  if (this.storagePreview != null) {
                     this.storagePreview.release();
                     this.storagePreview = null;
                  }

                  this.storagePreview = new Order(this.monsterCatalog[this.storageIndex], 1);
                  this.loadPet(this.storagePreview);
               } else if (!GameConfig.isConfirm() && GameConfig.isCancel()) {
                  this.state = 0;
               }
            }
            break;
         case 10:
            this.updateStorage();
            break;
         case 13:
            if (!GameConfig.isUp() && !GameConfig.isDown() && !GameConfig.isLeft() && !GameConfig.isRight() && !GameConfig.isConfirm() && GameConfig.isCancel()) {
               this.state = 0;
            }
            break;
         case 14:
            this.updateQuantity();
            break;
         case 15:
            this.updateUseItem();
            break;
         case 16:
            this.updatePetActionMenu();
            break;
         case 17:
            if (GameConfig.isConfirm()) {
               // Overwriting an existing save. Both confirm and cancel return to the slot list.
               this.game.sceneManager.save(this.slotIndex);
               GameConfig.messages.addElement(new Message("存档成功！", true));
               this.state = 10;
            } else if (GameConfig.isCancel()) {
               this.state = 10;
            }
            break;
         case 18:
            this.updateExitConfirm();
      }

      GameCore.clearInput();
   }

   /**
    * Confirm sets the game menu's state to 3 and posts `(1, -1)`. Cancel closes this screen with
    * `setScreen(-1)` instead of returning to the main menu.
    */
   private void updateExitConfirm() {
      if (GameConfig.isConfirm()) {
         this.game.menu.state = 3;
         this.game.post(1, -1);
      } else if (GameConfig.isCancel()) {
         this.game.setScreen(-1);
      }
   }

   /**
    * Draws dialog frame 29 over the world, with the question and the two answers centred on
    * `buttons` entries 0 to 2.
    */
   private void drawExitConfirm(Graphics g) {
      this.spriteBank.getFrame(29).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      TextPainter.drawText(g, "是否回主菜单？", this.buttons[0].x + this.buttons[0].width / 2, this.buttons[0].y + this.buttons[0].height / 2, 1, 2);
      TextPainter.drawText(g, "是", this.buttons[1].x + this.buttons[1].width / 2, this.buttons[1].y + this.buttons[1].height / 2, 1, 2);
      TextPainter.drawText(g, "否", this.buttons[2].x + this.buttons[2].width / 2, this.buttons[2].y + this.buttons[2].height / 2, 1, 2);
   }

   /**
    * Handles the evolve / first-in-battle / discard menu for `pets[petIndex]`. Evolve leads to
    * state 4, setting the first pet stays here, and discard returns to the pet view or, if no pet
    * remains, to the main menu.
    */
   private void updatePetActionMenu() {
      if (GameConfig.isUp()) {
         if (this.selectedButton > 0) {
            --this.selectedButton;
         }
      } else if (GameConfig.isDown()) {
         if (this.selectedButton < 2) {
            ++this.selectedButton;
         }
      } else if (!GameConfig.isLeft() && !GameConfig.isRight()) {
         if (GameConfig.isConfirm()) {
            if (this.selectedButton == 0) {
               // A monster whose evolution target equals the sentinel string compared here cannot
               // evolve, and a message is shown instead.
               if (!this.pets[this.petIndex].monster.evolveTo.equals("无")) {
                  // The target is looked up by name and built at level 0. Its sprite and centring
                  // anchor are prepared here because state 4 draws it next to the current pet.
                  this.evolvingPet = new Order(ItemTable.findMonster(this.pets[this.petIndex].monster.evolveTo), 0);
                  this.evolveAnimation = new SpriteSheet(this.evolveAnimation, "/" + this.evolvingPet.monster.spritePath);
                  this.evolveAnchor = LayoutUtil.layout(this.evolveAnimation.getFrame(0).getRect(0), GameConfig.width >> 1, GameConfig.height >> 1);
                  this.state = 4;
               } else {
                  GameConfig.messages.addElement(new Message("该宠物无法进化！", true));
               }
            } else if (this.selectedButton == 1) {
               // Only the active index changes. The party order stays the same.
               OrderQueues.activeIndex = this.petIndex;
               GameConfig.messages.addElement(new Message("设置成功！", true));
            } else if (OrderQueues.party.size() <= 1) {
               GameConfig.messages.addElement(new Message("至少要保留一个宠物！", true));
            } else {
               // If the first-in-battle pet is discarded, the first party slot takes over; a pet
               // discarded before it moves it one slot up.
               if (OrderQueues.activeIndex == this.petIndex) {
                  OrderQueues.activeIndex = 0;
               } else if (OrderQueues.activeIndex > this.petIndex) {
                  // Example: first pet at index 3, discarding index 1. After removal the old
                  // index-3 pet sits at 2, so the active index drops to 2.
                  --OrderQueues.activeIndex;
               }

               // Removed from the party by reference. It is then released and its slot nulled so
               // the compaction loop below skips it.
               OrderQueues.party.removeElement(this.pets[this.petIndex]);
               this.pets[this.petIndex].release();
               this.pets[this.petIndex] = null;
               // The view restarts at the first remaining pet, because the old index may no longer
               // exist.
               this.petIndex = 0;
               // Example: pets [a, b, c] with b discarded. The null slot is skipped, giving [a,
               // c].
               Order[] newPets = new Order[this.pets.length - 1];
               if (newPets.length == 0) {
                  this.pets = new Order[0];
                  this.state = 0;
               } else {
                  int idx = 0;

                  for(int i = 0; i < this.pets.length; ++i) {
                     if (this.pets[i] != null) {
                        newPets[idx++] = this.pets[i];
                     }
                  }

                  this.pets = newPets;
                  this.loadPet(this.pets[this.petIndex]);
                  this.state = 2;
               }
            }
         } else if (GameConfig.isCancel()) {
            this.state = 3;
         }
      }

   }

   private void updateUseItem() {
      if (GameConfig.isUp()) {
         // The target cursor wraps over the live party size, not over `pets`.
         this.targetIndex = (this.targetIndex + OrderQueues.party.size() - 1) % OrderQueues.party.size();
      } else if (GameConfig.isDown()) {
         this.targetIndex = (this.targetIndex + 1) % OrderQueues.party.size();
      } else if (!GameConfig.isLeft() && !GameConfig.isRight()) {
         if (GameConfig.isConfirm()) {
            // The target comes from `OrderQueues.party`, while the prop comes from the bag
            // snapshot at the selected row.
            Order pet = (Order)OrderQueues.party.elementAt(this.targetIndex);
            Prop prop = (Prop)this.items.elementAt(this.itemIndex);
            // A pet whose hp is 0 or less cannot receive items, and the item is not consumed.
            if (pet.hp > 0) {
               pet.useItem(prop);
               // A prop used up by this use leaves the bag list. Its object stays in
               // `GameConfig.props` with count 0.
               if (prop.count == 0) {
                  this.items.removeElement(prop);
               }

               // Props matched by name get extra effects: one raises every skill point entry by 5,
               // and two named pills add 1000 and 3000 experience. Otherwise only the first
               // positive field among hp restore, full heal, skill restore and full skill chooses
               // the message.
               if (prop.name.equals("灵芝")) {
                  for(int i = 0; i < pet.skillPoints.length; ++i) {
                     pet.skillPoints[i] += 5;
                  }

                  GameConfig.messages.addElement(new Message("技能点数上限提高5！", true));
               } else if (prop.name.equals("怡气丹")) {
                  pet.addExp(1000);
               } else if (prop.name.equals("筑基丹")) {
                  pet.addExp(3000);
               } else if (prop.restoreHp > 0) {
                  GameConfig.messages.addElement(new Message("恢复" + prop.restoreHp + "生命！", true));
               } else if (prop.healFull > 0) {
                  GameConfig.messages.addElement(new Message("生命全满！", true));
               } else if (prop.restoreSkill > 0) {
                  GameConfig.messages.addElement(new Message("恢复" + prop.restoreSkill + "技能点！", true));
               } else if (prop.fullSkill > 0) {
                  GameConfig.messages.addElement(new Message("技能点全满！", true));
               }

               // After a use the bag is shown again, or the main menu if the bag is now empty.
               this.state = 7;
               if (this.items.size() == 0) {
                  this.state = 0;
               }
            } else {
               GameConfig.messages.addElement(new Message("该宠物已经死亡！", true));
            }
         } else if (GameConfig.isCancel()) {
            // Cancel returns to the item menu without using anything.
            this.state = 8;
         }
      }

   }

   private void updateQuantity() {
      if (!GameConfig.isUp() && !GameConfig.isDown()) {
         if (GameConfig.isLeft()) {
            // The quantity never goes below 0. Increases stop at the goods count, with a message.
            if (this.quantity > 0) {
               --this.quantity;
            }
         } else if (GameConfig.isRight()) {
            Goods goods = (Goods)this.items.elementAt(this.itemIndex);
            if (this.quantity >= goods.count) {
               GameConfig.messages.addElement(new Message("没有更多物品！", true));
            } else {
               ++this.quantity;
            }
         } else if (GameConfig.isConfirm()) {
            Goods good = (Goods)this.items.elementAt(this.itemIndex);
            // Takes the chosen quantity, which may be 0, and drops the goods from the list once
            // its count reaches 0.
            good.take(this.quantity);
            if (good.count == 0) {
               this.items.removeElement(good);
            }

            if (this.itemAction == 1) {
               // Only selling (action 1) pays out. For example, price 30 times quantity 4 adds 120
               // money. Discarding pays nothing.
               GameConfig.money += good.price * this.quantity;
            }

            // After a removal the window row must stay inside the list. One item left resets it to
            // 0, and a row equal to the new size moves back to the last item. `drawBag` also
            // clamps both indexes when it next draws.
            if (this.items.size() == 1) {
               this.scrollIndex = 0;
            } else if (this.items.size() == this.scrollIndex) {
               this.scrollIndex = this.items.size() - 1;
            }

            this.state = 7;
            // An emptied bag sends the player back to the main menu.
            if (this.items.size() == 0) {
               this.state = 0;
            }
         } else if (GameConfig.isCancel()) {
            this.state = 8;
         }
      }

   }

   private void updateStorage() {
      if (GameConfig.isUp()) {
         // With two slots both directions toggle: `+1` and `+3` are the same modulo 2. For
         // example, (0 + 3) % 2 is 1.
         this.slotIndex = (this.slotIndex + 1) % 2;
      } else if (GameConfig.isDown()) {
         this.slotIndex = (this.slotIndex + 3) % 2;
      } else if (!GameConfig.isLeft() && !GameConfig.isRight()) {
         if (GameConfig.isConfirm()) {
            // An occupied slot asks for confirmation in state 17. An empty slot is saved at once
            // and the slot list stays open.
            if (GameConfig.saveExists[this.slotIndex]) {
               this.state = 17;
            } else {
               this.game.sceneManager.save(this.slotIndex);
               GameConfig.messages.addElement(new Message("存档成功！", true));
            }
         } else if (GameConfig.isCancel()) {
            this.state = 0;
         }
      }

   }

   @Override
   public final void paint(Graphics g) {
      this.game.world.paint(g);
      MenuButton rect;
      switch(this.state) {
         case 0:
            // Frame 0 is the main menu panel. Frame `menuIndex + 1` (frames 1 to 8) highlights the
            // selected entry.
            this.spriteBank.getFrame(0).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
            this.spriteBank.getFrame(this.menuIndex + 1).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);

            for(int i = 0; i < this.menuLabels.length; ++i) {
               rect = this.mainButtons[i];
               g.setColor(0xFFFF00);
               TextPainter.drawText(g, this.menuLabels[i], rect.x + (rect.width >> 1), rect.y + (rect.height >> 1), 1, 2);
            }
            break;
         case 1:
            this.spriteBank.getFrame(11).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
            TextPainter.drawText(g, "任务", this.taskButtons[0].x, this.taskButtons[0].y, 4, 16);

            // Missions are scanned from last to first. Only the first match with state 0 and kind
            // 1 is drawn, and then the loop breaks.
            for(int i = GameConfig.missions.length - 1; i >= 0; --i) {
               if (GameConfig.missions[i].state == 0 && GameConfig.missions[i].kind == 1) {
                  // Anchor 33 is `Graphics.HCENTER | Graphics.BOTTOM`: the title is centred
                  // horizontally with its bottom at the box's lower edge.
                  g.drawString(GameConfig.missions[i].title, this.taskButtons[4].x + this.taskButtons[4].width / 2, this.taskButtons[4].y + this.taskButtons[4].height, 33);
                  String[] lines = ImageUtil.wrapText(g.getFont(), GameConfig.missions[i].text, this.taskButtons[3].width);
                  g.setClip(this.taskButtons[3].x, this.taskButtons[3].y, this.taskButtons[3].width, this.taskButtons[3].height);
                  int h = lines.length * g.getFont().getHeight();
                  // The offset grows by one pixel per paint until the text has passed the top,
                  // then restarts below the box. Example: 3 lines of 12 px give 36, and with a 50
                  // px box the offset runs from -50 to 36.
                  if (this.scrollOffset < h) {
                     ++this.scrollOffset;
                  } else {
                     this.scrollOffset = -this.taskButtons[3].height;
                  }

                  for(int j = 0; j < lines.length; ++j) {
                     // Anchor 20 is `TOP | LEFT`. Each line sits one font height below the
                     // previous one, shifted up by the scroll offset.
                     g.drawString(lines[j], this.taskButtons[3].x, this.taskButtons[3].y - this.scrollOffset + g.getFont().getHeight() * j, 20);
                  }

                  // The clip is restored to the full screen so later drawing is not cut to the
                  // text box.
                  g.setClip(0, 0, GameConfig.width, GameConfig.height);
                  break;
               }
            }
            break;
         case 2:
            this.backgroundSprites.getFrame(1).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
            this.petAnimation.shift(0, -1);
            g.setClip(this.petInfoButtons[0].x, this.petInfoButtons[0].y, this.petInfoButtons[0].width, this.petInfoButtons[0].height);
            // Moves frame 0's first rectangle, as laid out about the screen centre, onto the box
            // centre. Example: screen width 240, anchor x 100 and width 40, box x 10 and width 60:
            // x = 120 - 100 - 20 + 10 + 30 = 40.
            this.petAnimation.draw(g, GameConfig.width / 2 - this.petAnchor.x - this.petAnchor.width / 2 + this.petInfoButtons[0].x + this.petInfoButtons[0].width / 2, GameConfig.height / 2 - this.petAnchor.y - this.petAnchor.height / 2 + this.petInfoButtons[0].y + this.petInfoButtons[0].height / 2);
            g.setClip(0, 0, GameConfig.width, GameConfig.height);
            // The name is centred above the sprite box, and the description scrolls inside info
            // box 1.
            TextPainter.drawText(g, this.pets[this.petIndex].monster.name, this.petInfoButtons[2].x + this.petInfoButtons[2].width / 2, this.petInfoButtons[2].y, 1, 16);
            g.setClip(this.petInfoButtons[1].x, this.petInfoButtons[1].y, this.petInfoButtons[1].width, this.petInfoButtons[1].height);
            String[] lines = ImageUtil.wrapText(g.getFont(), this.pets[this.petIndex].monster.description, this.petInfoButtons[1].width);
            int h = lines.length * g.getFont().getHeight();
            if (this.descScroll < h) {
               ++this.descScroll;
            } else {
               this.descScroll = -this.petInfoButtons[1].height;
            }

            for(int i = 0; i < lines.length; ++i) {
               g.drawString(lines[i], this.petInfoButtons[1].x, this.petInfoButtons[1].y - this.descScroll + g.getFont().getHeight() * i, 20);
            }

            g.setClip(0, 0, GameConfig.width, GameConfig.height);
            break;
         case 3:
            this.drawPetInfo(g);
            break;
         case 4:
            // The evolve view shows the current pet in box 0 and the evolved form in box 1, each
            // centred by its own anchor. The name shown is the evolved form's and the description
            // is the current pet's.
            this.backgroundSprites.getFrame(2).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
            this.petAnimation.shift(0, -1);
            g.setClip(this.evolveButtons[0].x, this.evolveButtons[0].y, this.evolveButtons[0].width, this.evolveButtons[0].height);
            this.petAnimation.draw(g, GameConfig.width / 2 - this.petAnchor.x - this.petAnchor.width / 2 + this.evolveButtons[0].x + this.evolveButtons[0].width / 2, GameConfig.height / 2 - this.petAnchor.y - this.petAnchor.height / 2 + this.evolveButtons[0].y + this.evolveButtons[0].height / 2);
            g.setClip(0, 0, GameConfig.width, GameConfig.height);
            this.evolveAnimation.shift(0, -1);
            g.setClip(this.evolveButtons[1].x, this.evolveButtons[1].y, this.evolveButtons[1].width, this.evolveButtons[1].height);
            this.evolveAnimation.draw(g, GameConfig.width / 2 - this.evolveAnchor.x - this.evolveAnchor.width / 2 + this.evolveButtons[1].x + this.evolveButtons[1].width / 2, GameConfig.height / 2 - this.evolveAnchor.y - this.evolveAnchor.height / 2 + this.evolveButtons[1].y + this.evolveButtons[1].height / 2);
            g.setClip(0, 0, GameConfig.width, GameConfig.height);
            TextPainter.drawText(g, this.evolvingPet.monster.name, this.evolveButtons[3].x + this.evolveButtons[3].width / 2, this.evolveButtons[3].y, 1, 16);
            g.setClip(this.evolveButtons[2].x, this.evolveButtons[2].y, this.evolveButtons[2].width, this.evolveButtons[2].height);
            lines = ImageUtil.wrapText(g.getFont(), this.pets[this.petIndex].monster.description, this.evolveButtons[2].width);
            h = lines.length * g.getFont().getHeight();
            if (this.descScroll < h) {
               ++this.descScroll;
            } else {
               this.descScroll = -this.evolveButtons[2].height;
            }

            for(int i = 0; i < lines.length; ++i) {
               g.drawString(lines[i], this.evolveButtons[2].x, this.evolveButtons[2].y - this.descScroll + g.getFont().getHeight() * i, 20);
            }

            g.setClip(0, 0, GameConfig.width, GameConfig.height);
            break;
         case 7:
            this.drawBag(g);
            break;
         case 8:
            this.drawItemMenu(g);
            break;
         case 9:
            this.drawPetDetail(g);
            break;
         case 10:
            this.drawStorageSlots(g);
            break;
         case 13:
            this.spriteBank.getFrame(14).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
            g.setClip(this.helpButtons[3].x, this.helpButtons[3].y, this.helpButtons[3].width, this.helpButtons[3].height);
            // The help text is wrapped once in `loadHelp`, so only its height is computed per
            // frame.
            int helpHeight = this.helpLines.length * g.getFont().getHeight();
            if (this.helpScroll < helpHeight) {
               ++this.helpScroll;
            } else {
               this.helpScroll = -this.helpButtons[3].height;
            }

            for(int i = 0; i < this.helpLines.length; ++i) {
               g.drawString(this.helpLines[i], this.helpButtons[3].x, this.helpButtons[3].y - this.helpScroll + g.getFont().getHeight() * i, 20);
            }

            g.setClip(0, 0, GameConfig.width, GameConfig.height);
            TextPainter.drawText(g, "帮助", this.helpButtons[0].x, this.helpButtons[0].y, 4, 16);
            break;
         case 14:
            this.drawItemQuantity(g);
            break;
         case 15:
            this.drawPetSelect(g);
            break;
         case 16:
            this.drawPetActionMenu(g);
            break;
         case 17:
            this.drawStorageConfirm(g);
         // States 11, 12 and any state without its own case draw only the world.
         case 11:
         case 12:
         default:
            break;
         case 18:
            this.drawExitConfirm(g);
      }

   }

   /**
    * The slot list stays visible under dialog frame 29. Anchor 65 is `HCENTER | BASELINE`, so each
    * string is centred on its button.
    */
   private void drawStorageConfirm(Graphics g) {
      this.drawStorageSlots(g);
      this.spriteBank.getFrame(29).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      g.setColor(0xFFFFFF);
      g.drawString("是否替换存档？", this.confirmButtons[0].x + this.confirmButtons[0].width / 2, this.confirmButtons[0].y + this.confirmButtons[0].height / 2, 65);
      g.drawString("是", this.confirmButtons[1].x + this.confirmButtons[1].width / 2, this.confirmButtons[1].y + this.confirmButtons[1].height / 2, 65);
      g.drawString("否", this.confirmButtons[2].x + this.confirmButtons[2].width / 2, this.confirmButtons[2].y + this.confirmButtons[2].height / 2, 65);
   }

   /**
    * The stats view stays underneath. Frame 20 is the menu panel and frame 21 plus the selection
    * is the row highlight, the same frames the item menu uses.
    */
   private void drawPetActionMenu(Graphics g) {
      this.drawPetInfo(g);
      this.spriteBank.getFrame(20).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      this.spriteBank.getFrame(21 + this.selectedButton).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);

      for(int i = 0; i < this.actionLabels.length; ++i) {
         TextPainter.drawText(g, this.actionLabels[i], this.subMenuButtons[i].x + this.subMenuButtons[i].width / 2, this.subMenuButtons[i].y + this.subMenuButtons[i].height / 2, 1, 2);
      }

   }

   /**
    * Icons sit side by side in one strip image, each as wide as the strip is high. The source x is
    * height times `iconIndex`, so with 16 px icons index 3 starts at x 48. The total shown is
    * quantity times price.
    */
   private void drawItemQuantity(Graphics g) {
      this.drawItemMenu(g);
      this.spriteBank.getFrame(12).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      Goods goods = (Goods)this.items.elementAt(this.itemIndex);
      SpriteUtil.drawRegion(g, this.iconImage, this.quantityButtons[0].x, this.quantityButtons[0].y, this.iconImage.getHeight() * goods.iconIndex, 0, this.iconImage.getHeight(), this.iconImage.getHeight());
      TextPainter.drawText(g, goods.name, this.quantityButtons[1].x, this.quantityButtons[1].y, 4, 16);
      TextPainter.drawText(g, "单价", this.quantityButtons[2].x, this.quantityButtons[2].y, 4, 16);
      TextPainter.drawText(g, "" + goods.price, this.quantityButtons[3].x, this.quantityButtons[3].y, 4, 16);
      TextPainter.drawText(g, "数量", this.quantityButtons[4].x, this.quantityButtons[4].y, 4, 16);
      TextPainter.drawText(g, "" + this.quantity, this.quantityButtons[5].x, this.quantityButtons[5].y, 4, 16);
      TextPainter.drawText(g, "总价", this.quantityButtons[6].x, this.quantityButtons[6].y, 4, 16);
      TextPainter.drawText(g, "" + this.quantity * goods.price, this.quantityButtons[7].x, this.quantityButtons[7].y, 4, 16);
      TextPainter.drawText(g, "确定", this.quantityButtons[8].x, this.quantityButtons[8].y, 4, 16);
      TextPainter.drawText(g, "取消", this.quantityButtons[9].x, this.quantityButtons[9].y, 4, 16);
   }

   /**
    * Frame 25 + targetIndex is the highlight, so the party size must fit the frames drawn on frame
    * 24.
    */
   private void drawPetSelect(Graphics g) {
      this.drawItemMenu(g);
      this.spriteBank.getFrame(24).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      this.spriteBank.getFrame(25 + this.targetIndex).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);

      // Each party member's name is centred on its own rectangle, so the party must not outnumber
      // the rectangles on frame 24.
      for(int i = 0; i < OrderQueues.party.size(); ++i) {
         TextPainter.drawText(g, ((Order)OrderQueues.party.elementAt(i)).monster.name, this.petButtons[i].x + this.petButtons[i].width / 2, this.petButtons[i].y + this.petButtons[i].height / 2, 1, 2);
      }

   }

   /**
    * The eleven stat labels, four trait labels and seventeen values fill layout slots 0 to 31 in
    * order. Slot 32 is the box that clips and centres the pet sprite.
    */
   private void drawPetInfo(Graphics g) {
      this.backgroundSprites.getFrame(0).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      this.petAnimation.shift(0, -1);
      g.setClip(this.detailButtons[32].x, this.detailButtons[32].y, this.detailButtons[32].width, this.detailButtons[32].height);
      this.petAnimation.draw(g, GameConfig.width / 2 - this.petAnchor.x - this.petAnchor.width / 2 + this.detailButtons[32].x + this.detailButtons[32].width / 2, GameConfig.height / 2 - this.petAnchor.y - this.petAnchor.height / 2 + this.detailButtons[32].y + this.detailButtons[32].height / 2);
      g.setClip(0, 0, GameConfig.width, GameConfig.height);

      for(int i = 0; i < this.statLabels.length; ++i) {
         TextPainter.drawText(g, this.statLabels[i], this.detailButtons[i].x, this.detailButtons[i].y, 4, 16);
      }

      // Layout slots: stat labels first, then trait labels, then stat values
      int traitStart = this.statLabels.length;
      for(int i = traitStart; i < traitStart + this.traitLabels.length; ++i) {
         TextPainter.drawText(g, this.traitLabels[i - traitStart], this.detailButtons[i].x, this.detailButtons[i].y, 4, 16);
      }

      int valueStart = this.statLabels.length + this.traitLabels.length;
      for(int i = valueStart; i < valueStart + this.statValues.length; ++i) {
         TextPainter.drawText(g, this.statValues[i - valueStart], this.detailButtons[i].x, this.detailButtons[i].y, 4, 16);
      }

      // The third value, max hp, is passed to indexOfMonster; a frame is drawn only when the lookup
      // does not return -1.
      int index = ItemTable.indexOfMonster(this.statValues[2]);
      if (index != -1) {
         this.backgroundSprites.getFrame(index + 3).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      }
   }

   /**
    * The indexes are clamped first because removals in other states can leave them past the end of
    * the list.
    */
   private void drawBag(Graphics g) {
      int offset;
      MenuButton rect;
      Goods good;
      int textY;
      if (this.itemIndex > this.items.size() - 1) {
         this.itemIndex = this.items.size() - 1;
      }

      if (this.scrollIndex >= this.items.size()) {
         this.scrollIndex = this.items.size() - 1;
      }

      this.spriteBank.getFrame(13).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      this.spriteBank.getFrame(15 + this.scrollIndex).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      // Example: with a scrollbar 90 high, 10 items and item 3 selected, the thumb moves 90 * 3 /
      // 9 = 30. Lists of one item or fewer use 0, which also avoids dividing by zero.
      offset = this.items.size() <= 1 ? 0 : this.scrollbar.height * this.itemIndex / (this.items.size() - 1);
      // `scrollbar` is the raw rectangle from `load`, not laid out. Its position is therefore
      // added to the screen centre here.
      this.spriteBank.getFrame(19).draw(g, (GameConfig.width >> 1) + this.scrollbar.x, (GameConfig.height >> 1) + this.scrollbar.y + offset);
      // An empty bag shows only the panel and scrollbar, without the list, description, title or
      // money.
      if (this.items.size() == 0) {
         return;
      }

      offset = this.itemIndex - this.scrollIndex;
      g.setColor(0xFFFF00);

      for(int i = offset; i < this.items.size() && i < offset + this.visibleCount; ++i) {
         rect = this.bagButtons[i - offset];
         // Centres the text row in its rectangle: the minus binds before the shift. Example: a
         // rectangle 30 high and a font 14 high give an offset of 8.
         textY = rect.y + (rect.height - g.getFont().getHeight() >> 1);
         SpriteUtil.drawRegion(g, this.iconImage, rect.x + 10, textY, this.iconImage.getHeight() * ((Goods)this.items.elementAt(i)).iconIndex, 0, this.iconImage.getHeight(), this.iconImage.getHeight());
         TextPainter.drawText(g, ((Goods)this.items.elementAt(i)).name, rect.x + this.iconImage.getHeight() + 20, textY, 4, 16);
         good = (Goods)this.items.elementAt(i);
         TextPainter.drawText(g, "" + good.count, rect.x + rect.width - 20, textY, 8, 16);
      }

      g.setClip(this.descriptionButton.x, this.descriptionButton.y, this.descriptionButton.width, this.descriptionButton.height);
      // The description is the selected item's, not the highlighted window row's, which is the
      // same item because the window starts at `itemIndex - scrollIndex`.
      String[] lines = ImageUtil.wrapText(g.getFont(), ((Goods)this.items.elementAt(this.itemIndex)).description, this.descriptionButton.width);
      int h = lines.length * g.getFont().getHeight();
      if (this.descScroll < h) {
         ++this.descScroll;
      } else {
         this.descScroll = -this.descriptionButton.height;
      }

      for(int i = 0; i < lines.length; ++i) {
         g.drawString(lines[i], this.descriptionButton.x, this.descriptionButton.y - this.descScroll + g.getFont().getHeight() * i, 20);
      }

      g.setClip(0, 0, GameConfig.width, GameConfig.height);
      TextPainter.drawText(g, "背包", this.bagTitleButton.x, this.bagTitleButton.y, 4, 16);
      TextPainter.drawText(g, "贝币", this.moneyButtons[0].x, this.moneyButtons[0].y, 4, 16);
      TextPainter.drawText(g, "" + GameConfig.money, this.moneyButtons[1].x + this.moneyButtons[1].width / 2, this.moneyButtons[1].y, 1, 16);
   }

   /**
    * The item action overlay is drawn over the bag list; frame 21 + itemAction highlights the
    * row.
    */
   private void drawItemMenu(Graphics g) {
      this.drawBag(g);
      this.spriteBank.getFrame(20).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      this.spriteBank.getFrame(21 + this.itemAction).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);

      for(int i = 0; i < this.subMenuButtons.length; ++i) {
         TextPainter.drawText(g, this.subMenuLabels[i], this.subMenuButtons[i].x + this.subMenuButtons[i].width / 2, this.subMenuButtons[i].y + this.subMenuButtons[i].height / 2, 1, 2);
      }

   }

   /**
    * Catalog view with the same slot layout as the stats view plus overlay frame 8. Its data comes
    * from `storagePreview` through `loadPet`.
    */
   private void drawPetDetail(Graphics g) {
      this.backgroundSprites.getFrame(0).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      this.backgroundSprites.getFrame(8).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      this.petAnimation.shift(0, -1);
      g.setClip(this.detailButtons[32].x, this.detailButtons[32].y, this.detailButtons[32].width, this.detailButtons[32].height);
      this.petAnimation.draw(g, GameConfig.width / 2 - this.petAnchor.x - this.petAnchor.width / 2 + this.detailButtons[32].x + this.detailButtons[32].width / 2, GameConfig.height / 2 - this.petAnchor.y - this.petAnchor.height / 2 + this.detailButtons[32].y + this.detailButtons[32].height / 2);
      g.setClip(0, 0, GameConfig.width, GameConfig.height);

      for(int i = 0; i < this.statLabels.length; ++i) {
         TextPainter.drawText(g, this.statLabels[i], this.detailButtons[i].x, this.detailButtons[i].y, 4, 16);
      }

      int traitStart = this.statLabels.length;
      for(int i = traitStart; i < traitStart + this.traitLabels.length; ++i) {
         TextPainter.drawText(g, this.traitLabels[i - traitStart], this.detailButtons[i].x, this.detailButtons[i].y, 4, 16);
      }

      int valueStart = this.statLabels.length + this.traitLabels.length;
      for(int i = valueStart; i < valueStart + this.statValues.length; ++i) {
         TextPainter.drawText(g, this.statValues[i - valueStart], this.detailButtons[i].x, this.detailButtons[i].y, 4, 16);
      }

      int index = ItemTable.indexOfMonster(this.statValues[2]);
      this.backgroundSprites.getFrame(index + 3).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
   }

   /**
    * Sets the animation, anchor and the three text arrays used by every pet view, so it must run
    * whenever the displayed pet changes. Value order matters because the values fill layout slots
    * after the labels.
    */
   private void loadPet(Order pet) {
      this.petAnimation = new SpriteSheet(this.petAnimation, "/" + pet.monster.spritePath);
      this.petAnchor = LayoutUtil.layout(this.petAnimation.getFrame(0).getRect(0), GameConfig.width >> 1, GameConfig.height >> 1);
      // The trailing blank label only fills a layout slot.
      this.statLabels = new String[]{pet.monster.name, "等级", "生命", "属性", "经验", "攻击", "术攻", "暴击", "躲闪", "敏捷", " "};
      this.traitLabels = new String[]{TraitNames.nameOf(pet.monster.traits[0]), TraitNames.nameOf(pet.monster.traits[1]), TraitNames.nameOf(pet.monster.traits[2]), TraitNames.nameOf(pet.monster.traits[3])};
      // Attack is base plus `(level - 1)` times the per-level gain: base 10, gain 3, level 5 gives
      // 22. Experience is shown against `thresholds[level - 1]`. Each skill point is capped at 99
      // for display, and blank when its trait label is blank.
      this.statValues = new String[]{"" + pet.level, "" + pet.hp, "" + pet.monster.maxHp, "", "", "", "", pet.exp + "/" + ExpTable.thresholds[pet.level - 1], "" + (pet.monster.baseAttack + (pet.level - 1) * pet.monster.attackPerLevel), pet.monster.critRate + "%", "" + (pet.monster.baseMagic + (pet.level - 1) * pet.monster.magicPerLevel), "5%", "" + pet.totalSkill(), this.traitLabels[0].equals(" ") ? " " : pet.skillPoints[0] > 99 ? "" + 99 : "" + pet.skillPoints[0], this.traitLabels[1].equals(" ") ? " " : pet.skillPoints[1] > 99 ? "" + 99 : "" + pet.skillPoints[1], this.traitLabels[2].equals(" ") ? " " : pet.skillPoints[2] > 99 ? "" + 99 : "" + pet.skillPoints[2], this.traitLabels[3].equals(" ") ? " " : pet.skillPoints[3] > 99 ? "" + 99 : "" + pet.skillPoints[3]};
   }

   private void drawStorageSlots(Graphics g) {
      // Frame 9 + `slotIndex` (9 or 10) highlights the current slot. Occupied slots also show
      // their saved name followed by the level.
      this.spriteBank.getFrame(9 + this.slotIndex).draw(g, GameConfig.width >> 1, GameConfig.height >> 1);
      TextPainter.drawText(g, "存档一", this.storageButtons[0].x + this.storageButtons[0].width / 2, this.storageButtons[0].y + this.storageButtons[0].height / 2, 1, 2);
      TextPainter.drawText(g, "存档二", this.storageButtons[1].x + this.storageButtons[1].width / 2, this.storageButtons[1].y + this.storageButtons[1].height / 2, 1, 2);
      if (GameConfig.saveExists[0]) {
         TextPainter.drawText(g, "" + GameConfig.saveNames[0] + GameConfig.saveLevels[0], this.storageButtons[2].x + this.storageButtons[2].width / 2, this.storageButtons[2].y + this.storageButtons[2].height / 2, 1, 2);
      }

      if (GameConfig.saveExists[1]) {
         TextPainter.drawText(g, "" + GameConfig.saveNames[1] + GameConfig.saveLevels[1], this.storageButtons[3].x + this.storageButtons[3].width / 2, this.storageButtons[3].y + this.storageButtons[3].height / 2, 1, 2);
      }

   }

   @Override
   public final void load() {
      this.state = 0;
      this.menuIndex = 0;
      this.iconImage = ImageUtil.loadImage("/m_icon.png");
      this.mainButtons = LayoutUtil.layout(this.spriteBank.getFrame(0).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
      this.menuLabels = new String[]{"查看任务", "查看看护兽", "包裹", "异兽图鉴", "保存", GameConfig.soundOn ? "音乐开启" : "音乐关闭", "游戏帮助", "回主菜单"};
      this.items = new Vector();

      // Only goods with a positive count enter the bag, props first, then walls, then doors.
      for(int i = 0; i < GameConfig.props.length; ++i) {
         Prop prop = GameConfig.props[i];
         if (prop.count > 0) {
            this.items.addElement(GameConfig.props[i]);
         }
      }

      for(int i = 0; i < GameConfig.walls.length; ++i) {
         Goods wall = GameConfig.walls[i];
         if (wall.count > 0) {
            this.items.addElement(GameConfig.walls[i]);
         }
      }

      for(int i = 0; i < GameConfig.doors.length; ++i) {
         Goods door = GameConfig.doors[i];
         if (door.count > 0) {
            this.items.addElement(GameConfig.doors[i]);
         }
      }

      this.bagButtons = LayoutUtil.layout(this.spriteBank.getFrame(13).getRects(3, 6), GameConfig.width >> 1, GameConfig.height >> 1);
      this.bagTitleButton = LayoutUtil.layout(this.spriteBank.getFrame(13).getRect(0), GameConfig.width >> 1, GameConfig.height >> 1);
      this.descriptionButton = LayoutUtil.layout(this.spriteBank.getFrame(13).getRect(7), GameConfig.width >> 1, GameConfig.height >> 1);
      // Same half-box start as in the bag navigation, for the first item shown.
      this.descScroll = -this.descriptionButton.height >> 1;
      this.scrollbar = this.spriteBank.getFrame(13).getRect(8);
      // The party is copied into an array. Later evolve and discard steps update both the copy and
      // the party.
      this.pets = new Order[OrderQueues.party.size()];
      OrderQueues.party.copyInto(this.pets);
      // The party may have changed while the menu was closed.
      this.petIndex = 0;
      this.targetIndex = 0;
      this.detailButtons = LayoutUtil.layout(this.backgroundSprites.getFrame(0).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
      this.helpButtons = LayoutUtil.layout(this.spriteBank.getFrame(14).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
      // `helpButtons` must be laid out before this call, because the help text is wrapped to the
      // width of its fourth rectangle.
      this.loadHelp();
      this.petInfoButtons = LayoutUtil.layout(this.backgroundSprites.getFrame(1).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
      this.subMenuButtons = LayoutUtil.layout(this.spriteBank.getFrame(20).getRects(0, 2), GameConfig.width >> 1, GameConfig.height >> 1);
      this.quantityButtons = LayoutUtil.layout(this.spriteBank.getFrame(12).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
      this.petButtons = LayoutUtil.layout(this.spriteBank.getFrame(24).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
      this.moneyButtons = LayoutUtil.layout(this.spriteBank.getFrame(13).getRects(1, 2), GameConfig.width >> 1, GameConfig.height >> 1);
      this.evolveButtons = LayoutUtil.layout(this.backgroundSprites.getFrame(2).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
      this.taskButtons = LayoutUtil.layout(this.spriteBank.getFrame(11).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
      this.storageButtons = LayoutUtil.layout(this.spriteBank.getFrame(9).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
      this.confirmButtons = LayoutUtil.layout(this.spriteBank.getFrame(29).getAllRects(), GameConfig.width >> 1, GameConfig.height >> 1);
      Vector unlockedMonsters = new Vector();

      // The unlocked flags and `ItemTable.monsters` share indexes, so the catalog keeps table
      // order.
      for(int i = 0; i < OrderQueues.unlocked.length; ++i) {
         if (OrderQueues.unlocked[i]) {
            unlockedMonsters.addElement(ItemTable.monsters[i]);
         }
      }

      this.monsterCatalog = new Monster[unlockedMonsters.size()];
      unlockedMonsters.copyInto(this.monsterCatalog);
   }

   // Help text sections are separated by '|' and then wrapped to the help box width
   private void loadHelp() {
      String sHelp = "操作说明|左软键：确定/菜单|右软键：返回|导航键或数字键2/8/4/6：上/下/左/右移动|导航中键或数字键5：攻击|人物：查看人物状态。|背包：查看使用拥有物品。|技能：查看人物技能说明。|任务：查看任务详情及说明。|系统：使用游戏相关功能。";
      // Each section is wrapped on its own, so a section always starts on a new line.
      String[] splitFull = ImageUtil.splitText(sHelp, "|");
      Vector tmp = new Vector();

      for(int i = 0; i < splitFull.length; ++i) {
         String[] wrapLines = ImageUtil.wrapText(GameConfig.font, splitFull[i], this.helpButtons[3].width);

         for(int j = 0; j < wrapLines.length; ++j) {
            String sLine = wrapLines[j];
            tmp.addElement(sLine);
            // Each wrapped line is also printed to the error stream.
            System.err.println(sLine);
         }
      }

      // The wrapped lines of all sections are joined into one array for the help box.
      this.helpLines = new String[tmp.size()];
      tmp.copyInto(this.helpLines);
   }

   @Override
   public final void unload() {
      this.iconImage = null;
      this.mainButtons = null;
      this.menuLabels = null;
      this.items = null;
      this.bagButtons = null;
      this.descriptionButton = null;
      this.scrollbar = null;
      this.pets = null;
      this.detailButtons = null;
      this.helpButtons = null;
      this.helpLines = null;
      this.petInfoButtons = null;
      this.subMenuButtons = null;
      this.quantityButtons = null;
      this.petButtons = null;
      this.moneyButtons = null;
      this.evolveButtons = null;
      this.taskButtons = null;
      this.confirmButtons = null;
      this.monsterCatalog = null;
      // The preview is released, not just dropped, the same way it is released on every
      // replacement.
      if (this.storagePreview != null) {
         this.storagePreview.release();
         this.storagePreview = null;
      }

      if (this.petAnimation != null) {
         this.petAnimation.release();
         this.petAnimation = null;
      }

      if (this.evolveAnimation != null) {
         this.evolveAnimation.release();
         this.evolveAnimation = null;
      }

   }

   @Override
   public final void writeState(DataFile file) {
   }

   @Override
   public final void readState(DataInputStream dataStream) {
   }
}
