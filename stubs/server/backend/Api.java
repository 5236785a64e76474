// Backend replacement (stubs/server) standing in for the app's JSON backend, which cannot be had:
// the handler interface, errors and request context.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/** Shared handler types: the request context, the error that becomes a non-zero code, paging. */
final class Api {
    private Api() {
    }

    /** One endpoint: returns the envelope's data, or throws {@link Error} for a non-zero code. */
    interface Handler {
        Object handle(Ctx c);
    }

    /** A non-zero result code with its message (data is then {}). */
    static final class Error extends RuntimeException {
        final int code;

        Error(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Error fail(String message) {
        return new Error(10001, message);
    }

    /** The request: its JSON body, the token's user and the store. */
    static final class Ctx {
        Store s;
        final JSONObject body;
        final String token;
        /** Multipart upload: field name, file name and bytes (null for JSON calls). */
        String partName, partFile;
        byte[] partData;

        Ctx(Store s, JSONObject body, String token) {
            this.s = s;
            this.body = body;
            this.token = token == null ? "" : token;
        }

        /** The logged-in user, or code 10004 for a missing or unknown token. */
        JSONObject user() {
            JSONObject u = optUser();
            if (u == null) throw new Error(10004, "登录已失效，请重新登录");
            return u;
        }

        /** The logged-in user, or null when the token is missing or unknown. */
        JSONObject optUser() {
            String id = s.tokens.get(token);
            return id == null ? null : s.userById(id);
        }

        String str(String key) {
            Object v = body.get(key);
            return v == null ? "" : v.toString().trim();
        }

        boolean has(String key) {
            return body.get(key) != null;
        }

        /** A required, non-empty string. */
        String need(String key, String message) {
            String v = str(key);
            if (v.isEmpty()) throw fail(message);
            return v;
        }

        int num(String key, int def) {
            try {
                return (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double dbl(String key) {
            try {
                return Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** {page: total page count, list: the requested page} from pageIndex (1-based) and pageSize. */
        JSONObject page(List<?> all) {
            return page(all, "pageIndex");
        }

        JSONObject page(List<?> all, String indexKey) {
            int size = Math.max(1, num("pageSize", 20));
            int index = Math.max(1, num(indexKey, 1));
            int from = Math.min(all.size(), (index - 1) * size);
            JSONObject out = new JSONObject();
            out.put("page", (all.size() + size - 1) / size);
            out.put("list", all.subList(from, Math.min(all.size(), from + size)));
            return out;
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static void copy(JSONObject from, JSONObject to, String... keys) {
        for (String k : keys) to.put(k, from.get(k));
    }

    static void register(Map<String, Handler> routes) {
        UserApi.register(routes);
        JobApi.register(routes);
        MiscApi.register(routes);
    }
}
