/*
 * Holds a size and a selected flag; the constructor's middle long argument is not kept.
 */
package j.a.a.model.boost;

public class MemoryStat {
    public long size;
    public boolean selected;

    public MemoryStat(long size, long other, boolean selected) {
        this.size = size;
        this.selected = selected;
    }
}
