// Stand-in for the VGS Collect SDK's submit response (VGSResponse; ut.h_2 in the calling code):
// b_2 a success, a_2 an error, each with a code and a body.
package ut;

import androidx.annotation.Nullable;

public abstract class h_2 {
    private final int code;
    @Nullable
    private final String body;

    h_2(int code, @Nullable String body) {
        this.code = code;
        this.body = body;
    }

    /** The body. */
    @Nullable
    public String a() {
        return body;
    }

    /** The code. */
    public int b() {
        return code;
    }

    public static class b_2 extends h_2 {
        public b_2(int code, @Nullable String body) {
            super(code, body);
        }
    }

    public static class a_2 extends h_2 {
        public a_2(int code, @Nullable String body) {
            super(code, body);
        }
    }
}
