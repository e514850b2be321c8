/*
 * Stand-in for the host's net.minecraft.world.World (Minecraft 1.7.10): only the side flag and the
 * total world time that the project reads. The host advances the time each tick; callers of this
 * stand-in set it.
 */
package net.minecraft.world;

/** Stand-in for the host's world: its side and its tick clock. */
public class World {

    /** True on the client side. */
    public boolean isRemote;
    private long totalWorldTime;

    public World(boolean isRemote) {
        this.isRemote = isRemote;
    }

    /** Ticks since the world was made. */
    public long getTotalWorldTime() {
        return totalWorldTime;
    }

    /** Sets the tick clock, as the host's tick loop would advance it. */
    public void setTotalWorldTime(long time) {
        this.totalWorldTime = time;
    }
}
