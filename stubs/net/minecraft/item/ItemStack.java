/*
 * Stand-in for the host's net.minecraft.item.ItemStack (Minecraft 1.7.10): an item, a count and a
 * damage value.
 */
package net.minecraft.item;

/** Stand-in for the host's item stack. */
public class ItemStack {

    public int stackSize;
    private final Item item;
    private final int itemDamage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int size) {
        this(item, size, 0);
    }

    public ItemStack(Item item, int size, int damage) {
        this.item = item;
        this.stackSize = size;
        this.itemDamage = damage;
    }

    public Item getItem() {
        return item;
    }

    public int getItemDamage() {
        return itemDamage;
    }
}
