/*
 * A reusable holder for one evaluated Molang value. It holds either a number or a string: setting a
 * number drops the string, so string() being null tells a caller the slot holds a number.
 */
package mod.azure.azurelib.core.molang.runtime;

/** One evaluated value: a number, or a string when {@link #string()} is non-null */
public final class MolangSlot {

    private double number;
    private String string;

    /** The string held, or null when the slot holds a number */
    public String string() {
        return string;
    }

    /** The number held (0 after {@link #clear()} or when a string is held) */
    public double number() {
        return number;
    }

    /** Empties the slot so it can be reused */
    public void clear() {
        number = 0;
        string = null;
    }

    /** Holds a number, dropping any string */
    public void setNumber(double value) {
        number = value;
        string = null;
    }

    /** Holds a string; the number is reset so a stale one never leaks through */
    public void setString(String value) {
        number = 0;
        string = value;
    }

}
