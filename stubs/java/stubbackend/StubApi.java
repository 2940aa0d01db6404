// Stand-in for the app's backend, which can't be had: the endpoints and their in-memory state,
// loaded from the seed file /stub_seed.json on the class path.
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables (JSON arrays of objects, newest first): accounts, categories, details (one provider
 * profile per account), offers, photos (gallery: addphotos/getphotos), entries (category entries:
 * createfromandroid/getforcategory), messages, notification_requests, bookings.
 * Row ids are unique across all tables except categories, so details/update and details/delete
 * find an id in whichever table holds it. Not thread-safe by itself: StubBackend locks around it.
 */
final class StubApi {
    static final int PAGE_SIZE = 10;
    static final String[] TABLES = {"accounts", "categories", "details", "offers", "photos", "entries",
            "messages", "notification_requests", "bookings"};
    private static final String[] SESSIONS = {"Morning", "Evening"};
    private static final java.util.Set<String> ENDPOINTS = java.util.Set.of("v2/categories",
            "v2/details/getdetailsforprovider", "v2/details/update", "v2/details/delete", "v2/details/getphotos",
            "v2/android/details/getforcategory", "v2/details/addphotos", "v2/details/createfromandroid",
            "v2/provider/offers", "v2/provider/offer/create", "v2/provider/offer/update", "v2/provider/messages",
            "v2/provider/message/reply", "v2/provider/notifications/free", "v2/provider/notifications/paid",
            "v2/provider/notification/request", "v2/provider/password/update", "v3/provider/statistics",
            "v2/provider/help", "v2/hall/bookings", "v2/hall/booking/createforandroid", "v2/hall/booking/delete",
            "v2/hall/booking/check", "v2/admin/shop/add");

    private final String base;
    private JsonObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private long nextId;
    private int uploadCount;

    StubApi(String base) {
        this.base = base;
        load();
    }

    /** An answer: a JSON object, or raw bytes for an uploaded file. */
    static final class Answer {
        final int code;
        final JsonObject json;
        byte[] bytes;
        String type;

        Answer(int code, JsonObject json) {
            this.code = code;
            this.json = json;
        }
    }

    /** Thrown by endpoint code for a client mistake; becomes {"message": ...} with the code. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Answer error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Answer(code, o);
    }

    static Answer ok(String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.add("result", result);
        return new Answer(200, o);
    }

    // ---- state ----

    void load() {
        String text;
        try (InputStream in = StubBackend.class.getResourceAsStream("/stub_seed.json")) {
            if (in == null) throw new IllegalStateException("/stub_seed.json is not on the class path");
            text = StubBackend.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        db = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        for (String t : TABLES) if (!db.has(t)) db.add(t, new JsonArray());
        uploads.clear();
        uploadTypes.clear();
        uploadCount = 0;
        JsonObject seeded = db.has("uploads") ? db.remove("uploads").getAsJsonObject() : new JsonObject();
        for (String name : seeded.keySet()) putUpload(name, Base64.getDecoder().decode(seeded.get(name).getAsString()), null);
        nextId = 1;
        for (String t : TABLES)
            if (!t.equals("categories"))
                for (JsonElement e : db.getAsJsonArray(t)) nextId = Math.max(nextId, e.getAsJsonObject().get("id").getAsLong() + 1);
    }

    JsonArray table(String name) {
        if (!db.has(name) || !db.get(name).isJsonArray()) throw new IllegalArgumentException("no table " + name);
        return db.getAsJsonArray(name);
    }

    private void putUpload(String name, byte[] data, String type) {
        uploads.put(name, data);
        String n = name.toLowerCase();
        uploadTypes.put(name, type != null && type.startsWith("image/") ? type : n.endsWith(".png") ? "image/png"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp" : "image/jpeg");
    }

    /** Keeps the request's file (if any) and returns its URL, or null. */
    private String saveUpload(StubBackend.Req r) {
        if (r.file == null) return null;
        String ext = "jpg";
        String fn = r.fileName == null ? "" : r.fileName.toLowerCase();
        for (String e : new String[]{"png", "gif", "webp", "jpeg"}) if (fn.endsWith("." + e)) ext = e;
        String name = ++uploadCount + "." + ext;
        putUpload(name, r.file, r.fileType);
        return base + "uploads/" + name;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(StubBackend.Req r, String k) {
        String v = r.f.get(k);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "Missing required field: " + k);
        return v.trim();
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table))
            if (value != null && value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private JsonArray where(String table, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray page(JsonArray all, StubBackend.Req r) {
        int page;
        try {
            page = Integer.parseInt(r.f.getOrDefault("page", "0").trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Invalid page: " + r.f.get("page"));
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(page, 0) * PAGE_SIZE; i < all.size() && out.size() < PAGE_SIZE; i++) out.add(all.get(i));
        return out;
    }

    /** Takes a date as "yyyy-MM-dd". */
    private static String date(String v, String field) {
        try {
            return LocalDate.parse(v.trim()).toString();
        } catch (DateTimeParseException e) {
            throw new Fail(400, "Invalid date in " + field + ": " + v);
        }
    }

    /** "0"/"Morning" -> "Morning", "1"/"Evening" -> "Evening". */
    private static String session(String v, String field) {
        for (int i = 0; i < SESSIONS.length; i++)
            if (v.trim().equals("" + i) || v.trim().equalsIgnoreCase(SESSIONS[i])) return SESSIONS[i];
        throw new Fail(400, "Invalid session in " + field + ": " + v);
    }

    // ---- endpoints ----

    Answer handle(StubBackend.Req r) {
        try {
            String p = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
            if (p.startsWith("uploads/")) {
                byte[] data = uploads.get(p.substring(8));
                if (data == null) return error(404, "No such upload");
                Answer a = new Answer(200, null);
                a.bytes = data;
                a.type = uploadTypes.get(p.substring(8));
                return a;
            }
            if (p.equals("v2/login")) return login(r);
            if (!ENDPOINTS.contains(p)) return error(404, "Unknown endpoint: " + p);
            JsonObject me = r.token == null || r.token.isEmpty() ? null : find("accounts", "auth_token", r.token);
            if (me == null) return error(401, r.token == null || r.token.isEmpty() ? "Missing auth token" : "Invalid auth token");
            boolean get = r.method.equals("GET");
            if (get != p.equals("v2/categories")) return error(405, "Method " + r.method + " not allowed for " + p);
            switch (p) {
                case "v2/categories": return ok("Categories", table("categories"));
                case "v2/details/getdetailsforprovider": return getDetails(r);
                case "v2/details/update": return updateDetails(r, me);
                case "v2/details/delete": return deleteDetails(r);
                case "v2/details/getphotos": {
                    String pid = need(r, "provider_id");
                    return ok("Photos", page(where("photos", o -> pid.equals(s(o, "provider_id"))), r));
                }
                case "v2/android/details/getforcategory": {
                    String cid = need(r, "category_id");
                    return ok("Details", page(where("entries", o -> cid.equals(s(o, "category_id"))), r));
                }
                case "v2/details/addphotos": return addEntry("photos", r, me, "Photo added successfully");
                case "v2/details/createfromandroid": return addEntry("entries", r, me, "Details added successfully");
                case "v2/provider/offers": {
                    String pid = need(r, "provider_id");
                    return ok("Offers", page(where("offers", o -> pid.equals(s(o, "provider_id"))), r));
                }
                case "v2/provider/offer/create": return createOffer(r, me);
                case "v2/provider/offer/update": return updateOffer(r);
                case "v2/provider/messages": {
                    String pid = need(r, "provider_id");
                    return ok("Messages", page(where("messages", o -> pid.equals(s(o, "provider_id"))), r));
                }
                case "v2/provider/message/reply": return reply(r);
                case "v2/provider/notifications/free":
                case "v2/provider/notifications/paid": {
                    String pid = need(r, "provider_id"), paid = p.endsWith("paid") ? "1" : "0";
                    return ok("Notifications", page(where("notification_requests",
                            o -> pid.equals(s(o, "provider_id")) && paid.equals(s(o, "is_paid"))), r));
                }
                case "v2/provider/notification/request": return requestNotification(r);
                case "v2/provider/password/update": return updatePassword(r);
                case "v3/provider/statistics": return statistics(r);
                case "v2/provider/help": {
                    JsonObject o = new JsonObject();
                    o.addProperty("help", db.has("help") ? db.get("help").getAsString() : "");
                    return ok("Help", o);
                }
                case "v2/hall/bookings": {
                    String pid = need(r, "provider_id");
                    return ok("Bookings", where("bookings", o -> pid.equals(s(o, "provider_id"))));
                }
                case "v2/hall/booking/createforandroid": return createBooking(r);
                case "v2/hall/booking/delete": return deleteRow("bookings", need(r, "id"), "Booking deleted successfully");
                case "v2/hall/booking/check": return checkBooking(r);
                case "v2/admin/shop/add": return addShop(r, me);
                default: return error(404, "Unknown endpoint: " + p);
            }
        } catch (Fail f) {
            return error(f.code, f.getMessage());
        }
    }

    private Answer login(StubBackend.Req r) {
        String mobile = need(r, "mobile"), password = need(r, "password");
        JsonObject a = find("accounts", "mobile", mobile);
        if (a == null || !password.equals(s(a, "password"))) return error(401, "Invalid mobile or password");
        if (r.f.containsKey("fcm_token")) a.addProperty("fcm_token", r.f.get("fcm_token"));
        JsonObject d = find("details", "provider_id", s(a, "id"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"auth_token", "id", "type", "name", "mobile", "category_id"}) o.addProperty(k, s(a, k));
        o.addProperty("selection_type", a.get("selection_type").getAsInt());
        for (String k : new String[]{"lat", "lng"}) {
            String v = d == null ? null : s(d, k);
            o.addProperty(k, v == null || v.isEmpty() ? "0" : v);
        }
        return ok("Login successful", o);
    }

    private Answer getDetails(StubBackend.Req r) {
        JsonObject d = find("details", "provider_id", need(r, "provider_id"));
        if (d == null) throw new Fail(404, "No details for this provider");
        return ok("Details", d);
    }

    /** Updates a provider's details row, a gallery photo or a category entry by id. An empty id
     *  (the app's pref shop_id can be unset) means the caller's own details row. */
    private Answer updateDetails(StubBackend.Req r, JsonObject me) {
        String id = r.f.get("id");
        JsonObject row;
        boolean isDetails = true;
        if (id == null || id.trim().isEmpty()) {
            row = find("details", "provider_id", s(me, "id"));
            if (row == null) throw new Fail(400, "Missing required field: id");
        } else {
            row = find("details", "id", id.trim());
            if (row == null) {
                isDetails = false;
                row = find("photos", "id", id.trim());
                if (row == null) row = find("entries", "id", id.trim());
            }
            if (row == null) throw new Fail(404, "No details with id " + id);
        }
        String[] keys = isDetails
                ? new String[]{"subtitle", "time", "full_address", "alternate_mobile", "description",
                        "website", "email", "keywords", "lat", "lng"}
                : new String[]{"title", "subtitle", "description"};
        if (isDetails && r.f.containsKey("cnt_email")) r.f.put("email", r.f.get("cnt_email"));
        for (String k : keys) if (r.f.containsKey(k)) row.addProperty(k, r.f.get(k).trim());
        String name = isDetails ? r.f.getOrDefault("title", r.f.get("shop_name")) : null;
        if (name != null) {                          // details rows carry the name under both keys
            row.addProperty("title", name.trim());
            row.addProperty("shop_name", name.trim());
        }
        String img = saveUpload(r);
        if (img != null) row.addProperty("image", img);
        return ok("Details updated successfully", row);
    }

    private Answer deleteDetails(StubBackend.Req r) {
        String id = need(r, "id");
        for (String t : new String[]{"offers", "photos", "entries", "details"})
            if (find(t, "id", id) != null) return deleteRow(t, id, t.equals("offers") ? "Offer deleted successfully" : "Deleted successfully");
        throw new Fail(404, "No details with id " + id);
    }

    private Answer deleteRow(String table, String id, String message) {
        JsonArray t = table(table);
        for (int i = 0; i < t.size(); i++)
            if (id.equals(s(t.get(i).getAsJsonObject(), "id"))) return ok(message, t.remove(i));
        throw new Fail(404, "No " + table + " row with id " + id);
    }

    /** addphotos (gallery) or createfromandroid (category entry). */
    private Answer addEntry(String table, StubBackend.Req r, JsonObject me, String message) {
        String pid = need(r, "provider_id");
        String title = r.f.getOrDefault("title", "").trim(), sub = r.f.getOrDefault("subtitle", "").trim(),
                desc = r.f.getOrDefault("description", "").trim();
        if (table.equals("entries") && title.isEmpty() && sub.isEmpty() && desc.isEmpty())
            throw new Fail(400, "Please enter a title, subtitle or description");
        String cid = r.f.getOrDefault("category_id", "").trim();
        JsonObject o = new JsonObject();
        o.addProperty("id", "" + nextId++);
        o.addProperty("category_id", cid.isEmpty() ? s(me, "category_id") : cid);
        o.addProperty("provider_id", pid);
        o.addProperty("title", title);
        o.addProperty("subtitle", sub);
        o.addProperty("description", desc);
        String img = saveUpload(r);
        if (img != null) o.addProperty("image", img);
        prepend(table, o);
        return ok(message, o);
    }

    private Answer createOffer(StubBackend.Req r, JsonObject me) {
        String pid = need(r, "provider_id"), title = need(r, "title"), desc = need(r, "description");
        String cid = r.f.getOrDefault("redirect_category_id", r.f.getOrDefault("category_id", "")).trim();
        JsonObject o = new JsonObject();
        o.addProperty("id", "" + nextId++);
        o.addProperty("provider_id", pid);
        o.addProperty("category_id", cid.isEmpty() ? s(me, "category_id") : cid);
        o.addProperty("title", title);
        o.addProperty("description", desc);
        String code = r.f.get("offer_code");
        if (code != null && !code.trim().isEmpty()) o.addProperty("offer_code", code.trim());
        o.addProperty("subtitle", r.f.getOrDefault("subtitle", ""));
        o.addProperty("view_more_text", r.f.getOrDefault("view_more_text", "View Shop"));
        o.addProperty("lat", r.f.getOrDefault("lat", "0"));
        o.addProperty("lng", r.f.getOrDefault("lng", "0"));
        prepend("offers", o);
        return ok("Offer added successfully", o);
    }

    private Answer updateOffer(StubBackend.Req r) {
        String id = need(r, "id");
        JsonObject o = find("offers", "id", id);
        if (o == null) throw new Fail(404, "No offer with id " + id);
        o.addProperty("title", need(r, "title"));
        o.addProperty("description", need(r, "description"));
        return ok("Offer updated successfully", o);
    }

    private Answer reply(StubBackend.Req r) {
        String id = need(r, "id"), text = need(r, "reply");
        JsonObject m = find("messages", "id", id);
        if (m == null) throw new Fail(404, "No message with id " + id);
        m.addProperty("reply", text);
        return ok("Reply sent successfully", m);
    }

    private Answer requestNotification(StubBackend.Req r) {
        String pid = need(r, "provider_id"), text = need(r, "message");
        String paid = r.f.getOrDefault("is_paid", "0").trim();
        if (!paid.equals("0") && !paid.equals("1")) throw new Fail(400, "Invalid is_paid: " + paid);
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        if (!pid.matches("[0-9]+")) throw new Fail(400, "Invalid provider_id: " + pid);
        o.addProperty("provider_id", Integer.parseInt(pid));
        o.addProperty("message", text);
        String img = saveUpload(r);
        o.addProperty("image", img == null ? "" : img);
        o.addProperty("is_sent", 0);
        o.addProperty("is_paid", Integer.parseInt(paid));
        prepend("notification_requests", o);
        return ok(paid.equals("1") ? "Paid notification request sent" : "Free notification request sent", o);
    }

    private Answer updatePassword(StubBackend.Req r) {
        String pid = need(r, "provider_id"), pw = need(r, "password");
        if (pw.length() < 8) throw new Fail(400, "Password must have at least 8 characters");
        JsonObject a = find("accounts", "id", pid);
        if (a == null) throw new Fail(404, "No provider with id " + pid);
        a.addProperty("password", pw);
        return ok("Password updated successfully", new JsonObject());
    }

    private Answer statistics(StubBackend.Req r) {
        String pid = need(r, "provider_id");
        JsonObject a = find("accounts", "id", pid);
        if (a == null) throw new Fail(404, "No provider with id " + pid);
        Predicate<JsonObject> mine = o -> pid.equals(s(o, "provider_id"));
        JsonArray msgs = where("messages", mine), notes = where("notification_requests", mine);
        int replied = where("messages", o -> mine.test(o) && s(o, "reply") != null).size();
        int free = 0, paidSent = 0, paidPending = 0;
        for (JsonElement e : notes) {
            JsonObject o = e.getAsJsonObject();
            if ("0".equals(s(o, "is_paid"))) free++;
            else if ("1".equals(s(o, "is_sent"))) paidSent++;
            else paidPending++;
        }
        String text = "<b>Statistics for " + s(a, "name") + "</b><br>"
                + "Offers: " + where("offers", mine).size() + "<br>"
                + "Gallery photos: " + where("photos", mine).size() + "<br>"
                + "Category entries: " + where("entries", mine).size() + "<br>"
                + "Messages: " + msgs.size() + " (" + replied + " replied, " + (msgs.size() - replied) + " unanswered)<br>"
                + "Free notification requests: " + free + "<br>"
                + "Paid notification requests: " + (paidSent + paidPending) + " (" + paidSent + " sent, " + paidPending + " pending)<br>"
                + "Hall bookings: " + where("bookings", mine).size();
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        return ok("Statistics", o);
    }

    private JsonObject booking(String pid, String date, String session) {
        for (JsonElement e : table("bookings")) {
            JsonObject o = e.getAsJsonObject();
            if (pid.equals(s(o, "provider_id")) && date.equals(s(o, "booking_date")) && session.equals(s(o, "session"))) return o;
        }
        return null;
    }

    private Answer createBooking(StubBackend.Req r) {
        String pid = need(r, "provider_id");
        String date = date(need(r, "booking_date"), "booking_date"), session = session(need(r, "session"), "session");
        if (booking(pid, date, session) != null) throw new Fail(400, session + " session on " + date + " is already booked");
        JsonObject o = new JsonObject();
        o.addProperty("id", "" + nextId++);
        o.addProperty("provider_id", pid);
        o.addProperty("booking_date", date);
        o.addProperty("session", session);
        o.addProperty("name", r.f.getOrDefault("name", "").trim());
        o.addProperty("mobile", r.f.getOrDefault("mobile", "").trim());
        String img = saveUpload(r);
        if (img != null) o.addProperty("image", img);
        prepend("bookings", o);
        return ok("Booking added successfully", o);
    }

    private Answer checkBooking(StubBackend.Req r) {
        String pid = need(r, "provider_id");
        int days = "2".equals(r.f.getOrDefault("days", "1").trim()) ? 2 : 1;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= days; i++) {
            String date = date(need(r, "booking_date" + i), "booking_date" + i), session = session(need(r, "session" + i), "session" + i);
            if (sb.length() > 0) sb.append("\n");
            sb.append(session).append(" session on ").append(date)
                    .append(booking(pid, date, session) != null ? " is already booked." : " is available.");
        }
        return ok(sb.toString(), new JsonObject());
    }

    private Answer addShop(StubBackend.Req r, JsonObject me) {
        if (me.get("selection_type").getAsInt() != 5) throw new Fail(403, "Only an admin can register shops");
        String mobile = need(r, "mobile"), title = need(r, "title"), parent = need(r, "parent_id");
        if (!mobile.matches("[0-9]{10}")) throw new Fail(400, "Mobile must have 10 digits");
        if (find("categories", "id", parent) == null) throw new Fail(400, "Unknown category: " + parent);
        if (find("accounts", "mobile", mobile) != null) throw new Fail(400, "Mobile " + mobile + " is already registered");
        JsonObject a = new JsonObject();
        String aid = "" + nextId++;
        a.addProperty("id", aid);
        a.addProperty("mobile", mobile);
        a.addProperty("password", mobile);           // initial password: the mobile number
        a.addProperty("name", title);
        a.addProperty("selection_type", 0);
        a.addProperty("type", "shop");
        a.addProperty("category_id", parent);
        a.addProperty("auth_token", java.util.UUID.randomUUID().toString());
        for (String k : new String[]{"is_offer", "is_paid_notification", "is_free_notification"})
            a.addProperty(k, r.f.getOrDefault(k, "0"));
        prepend("accounts", a);
        JsonObject d = new JsonObject();
        d.addProperty("id", "" + nextId++);
        d.addProperty("category_id", parent);
        d.addProperty("provider_id", aid);
        d.addProperty("shop_name", title);
        d.addProperty("title", title);
        for (String k : new String[]{"subtitle", "time", "full_address", "alternate_mobile", "description", "website", "email", "keywords"})
            d.addProperty(k, "");
        d.addProperty("mobile", mobile);
        d.addProperty("lat", "0");
        d.addProperty("lng", "0");
        prepend("details", d);
        JsonArray result = new JsonArray();
        result.add(d);
        return ok("Shop " + title + " registered successfully", result);
    }

    private void prepend(String table, JsonObject row) {
        JsonArray old = table(table), fresh = new JsonArray();
        fresh.add(row);
        fresh.addAll(old);
        db.add(table, fresh);
    }
}
