/*
 * Stand-in for FML's cpw.mods.fml.common.eventhandler.Event: the base of posted events, with the
 * cancelled flag that EventBus reads.
 */
package cpw.mods.fml.common.eventhandler;

/** Stand-in for FML's event base class. */
public class Event {

    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        this.canceled = cancel;
    }
}
