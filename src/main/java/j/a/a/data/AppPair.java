/*
 * Holds two MemoryStat values side by side, set by the constructor and left as mutable public
 * fields.
 */
package j.a.a.data;

import j.a.a.model.boost.MemoryStat;

public class AppPair {
    public MemoryStat first;
    public MemoryStat second;

    public AppPair(MemoryStat memoryStat, MemoryStat memoryStat2) {
        this.first = memoryStat;
        this.second = memoryStat2;
    }
}
