/*
 * The generic handlers of the LifeBee API stand-in (see StubServer): ADD, LIST, UPDATE, DELETE on
 * an account's record collection, MASTER lists from data files, SEND (a message the real server
 * would pass on), and a dispatcher on a param value (when). Each is configured fluently, e.g.
 *   s.add("add_clinic_cards", "clinic_cards", "card_id:id");
 *   s.list("clinic_cards/", "clinic_cards", "name:card_name").by("member_id");
 *
 * Renames are "from:to" strings. ADD/UPDATE: request param -> stored key (the key is moved).
 * LIST/MASTER: stored key -> reply key (the reply carries both keys, so no reader misses one).
 */
package lifebee.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lifebee.stub.StubServer.Handler;
import lifebee.stub.StubServer.Refusal;
import lifebee.stub.StubServer.Request;

public final class Handlers {
    private Handlers() {
    }

    public static Add add(String collection, String... renames) {
        return new Add(collection, renames);
    }

    public static Lister list(String collection, String... renames) {
        return new Lister(collection, renames);
    }

    public static Update update(String collection, String idKey, String... renames) {
        return new Update(collection, idKey, renames);
    }

    public static Delete delete(String collection, String idKey) {
        return new Delete(collection, idKey);
    }

    public static Master master(String file, String... renames) {
        return new Master(file, renames);
    }

    public static Send send(String what) {
        return new Send(what);
    }

    /**
     * Dispatches on a param: handler when its value is value (case-insensitive), else otherwise
     * (nest for more values), e.g. when("action", "get", listHandler, addHandler).
     */
    public static Handler when(final String key, final String value, final Handler handler, final Handler otherwise) {
        return new Handler() {
            @Override
            public Object handle(Request r) throws Exception {
                return (value.equalsIgnoreCase(r.str(key, "").trim()) ? handler : otherwise).handle(r);
            }
        };
    }

    // ---------------------------------------------------------------- ADD

    /**
     * Stores the request as a record, or, when a stored record has its "id" (after renames),
     * updates that record. The app's sync form is taken too: "data" (and "updated") holding a list
     * of records, each stored or updated the same way, and "removed" holding ids (or records) to
     * delete; the reply then carries the whole collection under "data".
     */
    public static class Add implements Handler {
        final String collection;
        final String[] renames;
        String message = "Saved successfully";
        String key = "id";
        boolean whole;

        Add(String collection, String[] renames) {
            this.collection = collection;
            this.renames = renames;
        }

        public Add message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Finds the record a request updates, or a "removed" id deletes, by this stored field (after
         * renames) instead of the server's "id", e.g. the app's local row id sent again on each sync.
         */
        public Add key(String key) {
            this.key = key;
            return this;
        }

        /** One record per request even when "data" is a list (e.g. a dated set of answers). */
        public Add whole() {
            this.whole = true;
            return this;
        }

        @Override
        public Object handle(Request r) {
            Store.Account a = r.requireAccount();
            Object data = r.params.get("data");
            if (!whole && data instanceof List || r.params.get("removed") instanceof List || r.params.get("updated") instanceof List) {
                for (String key : new String[]{"data", "updated"}) {
                    Object list = r.params.get(key);
                    if (list instanceof List) for (Object o : (List<?>) list)
                        if (o instanceof Map) save(r, a, moved(asMap(o), renames));
                }
                Object removed = r.params.get("removed");
                if (removed instanceof List) for (Object o : (List<?>) removed) {
                    Object id = o instanceof Map ? moved(asMap(o), renames).get(key) : o;
                    if (id != null) r.store.remove(a, collection, key, StubServer.text(id));
                }
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> rec : r.store.records(a, collection)) all.add(copied(rec, reversed(renames)));
                return StubServer.ok(message, all);
            }
            Map<String, Object> stored = save(r, a, moved(r.record(), renames));
            Map<String, Object> reply = StubServer.ok(message, copied(stored, reversed(renames)));
            reply.put("id", stored.get("id"));
            return reply;
        }

        Map<String, Object> save(Request r, Store.Account a, Map<String, Object> rec) {
            Object id = rec.get(key);
            Map<String, Object> old = id == null ? null : r.store.find(a, collection, key, StubServer.text(id));
            if (old == null) return r.store.insert(a, collection, rec);
            rec.remove("id");
            old.putAll(rec);
            old.put("updated_on", Store.now());
            return old;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** "a:b" -> "b:a", so what an ADD stored under b is replied under a as well. */
    static String[] reversed(String[] renames) {
        String[] out = new String[renames.length];
        for (int i = 0; i < renames.length; i++) {
            String[] p = renames[i].split(":", 2);
            out[i] = p[1] + ":" + p[0];
        }
        return out;
    }

    private static Map<String, Object> withId(Map<String, Object> reply, Map<String, Object> rec) {
        reply.put("id", rec.get("id"));
        return reply;
    }

    // ---------------------------------------------------------------- LIST

    /** Replies the account's records of a collection, newest last, under "data". */
    public static class Lister implements Handler {
        final String collection;
        final String[] renames;
        String[] by = new String[0];
        String under;
        boolean single, newestFirst;

        Lister(String collection, String[] renames) {
            this.collection = collection;
            this.renames = renames;
        }

        /** Keeps only records whose field equals the request param of the same name, if sent. */
        public Lister by(String... keys) {
            this.by = keys;
            return this;
        }

        /** Wraps the list: "data": {key: [...]} instead of "data": [...]. */
        public Lister under(String key) {
            this.under = key;
            return this;
        }

        /** Replies the latest record as an object ({} when none) instead of a list. */
        public Lister single() {
            this.single = true;
            return this;
        }

        public Lister newestFirst() {
            this.newestFirst = true;
            return this;
        }

        @Override
        public Object handle(Request r) {
            Store.Account a = r.requireAccount();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : r.store.records(a, collection))
                if (matches(rec, r, by)) out.add(copied(rec, renames));
            if (newestFirst) Collections.reverse(out);
            return shaped(r, out, under, single);
        }
    }

    /** The list shaped for the reply: filtered by limit/offset params, optionally wrapped. */
    static Object shaped(Request r, List<Map<String, Object>> out, String under, boolean single) {
        if (single) {
            Object one = out.isEmpty() ? new LinkedHashMap<String, Object>() : out.get(out.size() - 1);
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", under == null ? one : wrap(under, one));
        }
        int offset = intParam(r, "offset", 0), limit = intParam(r, "limit", -1);
        if (offset > 0 || limit >= 0) {
            int from = Math.min(offset, out.size());
            int to = limit < 0 ? out.size() : Math.min(out.size(), from + limit);
            out = new ArrayList<>(out.subList(from, to));
        }
        return StubServer.ok(out.isEmpty() ? "No records found" : "success", under == null ? out : wrap(under, out));
    }

    private static Map<String, Object> wrap(String key, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, v);
        return m;
    }

    private static int intParam(Request r, String key, int fallback) {
        try {
            return r.has(key) ? Integer.parseInt(r.str(key).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean matches(Map<String, Object> rec, Request r, String[] keys) {
        for (String k : keys) {
            if (!r.has(k)) continue;
            String want = r.str(k).trim();
            if (!want.equalsIgnoreCase(String.valueOf(StubServer.text(rec.get(k))).trim())) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- UPDATE

    /** Merges the request into the record whose id is in param idKey. */
    public static class Update implements Handler {
        final String collection, idKey;
        final String[] renames;

        Update(String collection, String idKey, String[] renames) {
            this.collection = collection;
            this.idKey = idKey;
            this.renames = renames;
        }

        @Override
        public Object handle(Request r) {
            Store.Account a = r.requireAccount();
            Map<String, Object> old = r.store.find(a, collection, r.str(idKey));
            if (old == null) throw new Refusal("Record not found");
            Map<String, Object> rec = moved(r.record(), renames);
            rec.remove(idKey);
            rec.remove("id");
            old.putAll(rec);
            old.put("updated_on", Store.now());
            return withId(StubServer.ok("Updated successfully", old), old);
        }
    }

    // ---------------------------------------------------------------- DELETE

    /** Removes the records whose ids are in param idKey, else "id" (one id, "1,2" or a JSON list). */
    public static class Delete implements Handler {
        final String collection, idKey;
        String[] renames = new String[0];

        Delete(String collection, String idKey) {
            this.collection = collection;
            this.idKey = idKey;
        }

        /** Renames for the remaining records replied under "data". */
        public Delete renames(String... renames) {
            this.renames = renames;
            return this;
        }

        @Override
        public Object handle(Request r) {
            Store.Account a = r.requireAccount();
            int removed = 0;
            Object idParam = r.params.containsKey(idKey) ? r.params.get(idKey) : r.params.get("id");
            for (String id : ids(idParam)) if (r.store.remove(a, collection, id)) removed++;
            if (removed == 0) throw new Refusal("Record not found");
            List<Map<String, Object>> rest = new ArrayList<>();
            for (Map<String, Object> rec : r.store.records(a, collection)) rest.add(copied(rec, renames));
            return StubServer.ok("Deleted successfully", rest);
        }
    }

    /** Ids from a param: a single value, comma-separated values or a JSON list. */
    public static List<String> ids(Object v) {
        List<String> out = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) out.addAll(ids(o));
        } else if (v != null) {
            String s = StubServer.text(v).trim();
            if (s.startsWith("[")) return ids(StubServer.GSON.fromJson(s, List.class));
            for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    // ---------------------------------------------------------------- MASTER

    /** A master list from a data file (a JSON list, or an object replied as is). */
    public static class Master implements Handler {
        final String file;
        final String[] renames;
        String[] by = new String[0];
        String searchParam;
        String[] searchFields;
        String under;
        boolean open;

        Master(String file, String[] renames) {
            this.file = file;
            this.renames = renames;
        }

        /** Keeps only entries whose field equals the request param of the same name, if sent. */
        public Master by(String... keys) {
            this.by = keys;
            return this;
        }

        /** Keeps only entries where one of fields contains the text of param (case-insensitive). */
        public Master search(String param, String... fields) {
            this.searchParam = param;
            this.searchFields = fields;
            return this;
        }

        public Master under(String key) {
            this.under = key;
            return this;
        }

        /** Served without an auth key (lists shown before sign-in, e.g. countries). */
        public Master open() {
            this.open = true;
            return this;
        }

        @Override
        public Object handle(Request r) {
            if (!open) r.requireAccount();
            Object data = r.store.master(file);
            if (!(data instanceof List)) return StubServer.ok("success", data);
            List<Map<String, Object>> out = new ArrayList<>();
            String q = searchParam == null ? null : r.str(searchParam, "").trim().toLowerCase();
            for (Object o : (List<?>) data) {
                @SuppressWarnings("unchecked") Map<String, Object> e = (Map<String, Object>) o;
                if (!matches(e, r, by)) continue;
                if (q != null && !q.isEmpty() && !contains(e, searchFields, q)) continue;
                out.add(copied(e, renames));
            }
            return shaped(r, out, under, false);
        }
    }

    private static boolean contains(Map<String, Object> e, String[] fields, String q) {
        for (String f : fields) {
            Object v = e.get(f);
            if (v != null && String.valueOf(v).toLowerCase().contains(q)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- SEND

    /**
     * A message the real server passes on (SMS, mail, call-back request, report mail): kept in
     * the account's "outbox" collection and printed on the console.
     */
    public static class Send implements Handler {
        final String what;

        Send(String what) {
            this.what = what;
        }

        @Override
        public Object handle(Request r) {
            Store.Account a = r.requireAccount();
            Map<String, Object> rec = r.record();
            rec.put("kind", what);
            rec.put("endpoint", r.endpoint);
            r.store.insert(a, "outbox", rec);
            System.out.println("[stub] " + what + " for user " + a.id + ": " + StubServer.text(r.record()));
            return StubServer.ok(what + " sent successfully");
        }
    }

    // ---------------------------------------------------------------- renames

    /** A copy of rec with each "from:to" key moved. */
    public static Map<String, Object> moved(Map<String, Object> rec, String... renames) {
        Map<String, Object> out = new LinkedHashMap<>(rec);
        for (String rn : renames) {
            String[] p = rn.split(":", 2);
            if (out.containsKey(p[0])) out.put(p[1], out.remove(p[0]));
        }
        return out;
    }

    /** A copy of rec with each "from:to" key copied to the new name as well. */
    public static Map<String, Object> copied(Map<String, Object> rec, String... renames) {
        Map<String, Object> out = new LinkedHashMap<>(rec);
        for (String rn : renames) {
            String[] p = rn.split(":", 2);
            if (rec.containsKey(p[0])) out.put(p[1], rec.get(p[0]));
        }
        return out;
    }
}
