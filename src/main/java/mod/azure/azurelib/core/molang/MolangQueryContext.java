/*
 * What Molang query functions evaluate against. The caller makes a context current on its thread
 * before evaluating an expression and clears it after; query functions read it back through
 * current(). A ThreadLocal keeps evaluations on different threads apart.
 */
package mod.azure.azurelib.core.molang;

import javax.annotation.Nullable;

/** The context query functions evaluate against, current per thread */
public class MolangQueryContext {

    private static final ThreadLocal<MolangQueryContext> CURRENT = new ThreadLocal<>();

    /** The calling thread's current context, or null when none is set */
    @Nullable
    public static MolangQueryContext current() {
        return CURRENT.get();
    }

    /** Makes the context current on the calling thread; null clears it */
    public static void setCurrent(@Nullable MolangQueryContext ctx) {
        // remove() rather than set(null) so a cleared thread holds no map entry.
        if (ctx == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(ctx);
        }
    }

}
