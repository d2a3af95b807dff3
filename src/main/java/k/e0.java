/*
 * Holds a u content type, a length and a g_2 source. a() returns the length exactly as passed in,
 * and the inherited close hands this same source to c_2.e.
 */
package k;

import l.g_2;

public class e0 extends f0 {

    public final u b;

    public final long c;

    public final g_2 d;


    public e0(u contentType, long contentLength, g_2 source) {
        this.b = contentType;
        this.c = contentLength;
        this.d = source;
    }

    @Override
    public long a() {
        return this.c;
    }

    @Override
    public u d() {
        return this.b;
    }

    @Override
    public g_2 g() {
        return this.d;
    }
}
