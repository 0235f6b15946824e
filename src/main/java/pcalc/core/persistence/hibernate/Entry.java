package pcalc.core.persistence.hibernate;

/**
 * The block of ids a class holds in memory and the last id handed out; a new Entry counts as used
 * up, so the first id claims a block.
 */
public class Entry {

    /**
     * current -1 lies outside the empty block at 0 of size 0, so the first id claims a block.
     */
    private int current = -1;
    private int start = 0;
    private int size = 0;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(final int current) {
        this.current = current;
    }

    public int getStart() {
        return start;
    }

    public void setStart(final int start) {
        this.start = start;
    }

    public int getSize() {
        return size;
    }

    public void setSize(final int size) {
        this.size = size;
    }
}
