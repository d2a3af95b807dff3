/*
 * Writes a slice of a byte array: content from offset for byteCount bytes.
 */
package k;

import java.io.IOException;

import l.f_2;

public class b0 extends c0 {

    public final u a;

    public final int b;

    public final byte[] c;

    public final int d;

    public b0(u contentType, int byteCount, byte[] content, int offset) {
        this.a = contentType;
        this.b = byteCount;
        this.c = content;
        this.d = offset;
    }

    @Override
    public long a() {
        // The reported value is byteCount, the same count c passes to sink.D with the offset.
        return b;
    }

    @Override
    public u b() {
        return this.a;
    }

    @Override
    public void c(f_2 sink) throws IOException {
        sink.D(c, d, b);
    }
}
