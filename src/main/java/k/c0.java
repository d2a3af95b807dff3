/*
 * Abstract base whose a() returns -1 unless a subclass overrides it.
 */
package k;

import java.io.IOException;

import l.f_2;

public abstract class c0 {

    public abstract u b();

    public long a() throws IOException {
        return -1;
    }

    public abstract void c(f_2 sink) throws IOException;

}
