package pcalc.core.persistence.hibernate;

/**
 * A row of T_ID_GENERATOR: the next free id of a class and the size of its blocks.
 */
public class Id {

    private final String clsName;
    /**
     * Example: a block of size 10 claimed at next free id 100 covers ids 100 to 109.
     */
    private final int start;
    private final int size;

    public Id(final String clsName, final int start, final int size) {
        this.clsName = clsName;
        this.start = start;
        this.size = size;
    }

    public String getClsName() {
        return clsName;
    }

    public int getStart() {
        return start;
    }

    public int getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "Id(" + clsName + ", start " + start + ", size " + size + ")";
    }
}
