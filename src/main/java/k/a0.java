/*
 * Pairs a u content type with an h_2 content value: a() reports b.e(), and c hands the whole value
 * to the sink's Q.
 */
package k;

import java.io.IOException;

import l.f_2;
import l.h_2;

public class a0 extends c0 {

    public final u a;

    public final h_2 b;

    public a0(u contentType, h_2 content) {
        this.a = contentType;
        this.b = content;
    }

    @Override
    public long a() throws IOException {
        return b.e();
    }

    @Override
    public u b() {
        return this.a;
    }

    @Override
    public void c(f_2 sink) throws IOException {
        sink.Q(this.b);
    }
}
