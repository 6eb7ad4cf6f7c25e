// Stand-in for the VGS Collect SDK's submit request (VGSRequest; ut.f_2 in the calling code) and its
// builder (a_2: e method, f path, b headers, c data, a build).
package ut;

import app.network.HttpMethod2;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    public final HttpMethod2 method;
    public final String path;
    public final Map<String, Object> headers;
    public final Map<String, Object> data;

    f_2(a_2 builder) {
        this.method = builder.method;
        this.path = builder.path;
        this.headers = builder.headers;
        this.data = builder.data;
    }

    public static class a_2 {
        private HttpMethod2 method = HttpMethod2.POST;
        private String path = "";
        private Map<String, Object> headers = new HashMap<>();
        private Map<String, Object> data = new HashMap<>();

        public a_2 e(HttpMethod2 method) {
            this.method = method;
            return this;
        }

        public a_2 f(String path) {
            this.path = path;
            return this;
        }

        public a_2 b(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public a_2 c(Map<String, Object> data) {
            this.data = data;
            return this;
        }

        public f_2 a() {
            return new f_2(this);
        }
    }
}
