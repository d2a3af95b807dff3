/*
 * Abstract base exposing a u type, a long from a(), and a g_2 source from g(). close passes that
 * source to c_2.e. Nested class a is a Reader over such a source that picks its charset lazily on
 * the first read and then delegates all reading to an InputStreamReader.
 */
package k;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import k.i0.c_2;
import l.g_2;
import l.h_2;

public abstract class f0 implements Closeable {

    public abstract u d();

    public abstract long a();

    public abstract g_2 g();

    public Reader a_4;

    @Override
    public void close() {
        c_2.e(g());
    }

    public static final class a extends Reader {

        public final g_2 a;

        public final Charset b;
        /**
         * Set by close; any read after that fails with "Stream closed".
         */
        public boolean c;
        /**
         * Null until the first read; close closes this reader once it exists, and closes the
         * source directly otherwise.
         */
        public Reader d;

        public a(g_2 source, Charset charset) {
            this.a = source;
            this.b = charset;
        }

        @Override
        public void close() throws IOException {
            this.c = true;
            if (d != null) {
                d.close();
            } else {
                a.close();
            }
        }

        @Override
        public int read(char[] cbuf, int off, int len) throws IOException {
            if (this.c) throw new IOException("Stream closed");

            Reader delegate = this.d;

            // The prefix check runs only on the first read, because the delegate is cached
            // afterwards.
            if (delegate == null) {
                Charset charset = this.b;

                h_2 bom = c_2.d;

                // Skip a leading byte order mark, if any, and use the charset it indicates.
                if (a.C(0, bom)) {
                    a.skip(bom.e());
                    charset = c_2.i;
                } else if (a.C(0, bom = c_2.e_4)) {
                    a.skip(bom.e());
                    charset = c_2.j;
                } else if (a.C(0, bom = c_2.f)) {
                    a.skip(bom.e());
                    charset = c_2.k_4;
                } else if (a.C(0, bom = c_2.g)) {
                    a.skip(bom.e());
                    charset = c_2.l_3;
                } else if (a.C(0, bom = c_2.h)) {
                    a.skip(bom.e());
                    charset = c_2.m;
                }

                delegate = new InputStreamReader(a.d0(), charset);
                this.d = delegate;
            }

            return delegate.read(cbuf, off, len);
        }
    }
}
