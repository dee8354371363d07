/*
 * LifeTools endpoints of the API stand-in: matrix (reminders, schedules, notes, contacts),
 * emergency contacts, SMS and helplines, life links, insurance agents, health orbits (exercises,
 * task SMS) and drinks, the mapper and the activity log.
 */
package lifebee.stub.routes;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import lifebee.stub.Handlers;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import lifebee.stub.StubServer.Refusal;

public final class LifeToolsRoutes {
    static final String EMERGENCY = "emergency_contacts";
    static final int MAX_EMERGENCY_CONTACTS = 5;
    /** Stored placeholder pictures by name, per store (the pictures are made once). */
    private static final Map<Store, Map<String, String>> PICTURES = new WeakHashMap<>();

    private LifeToolsRoutes() {
    }

    public static void register(StubServer s) {
        // matrix: each list is synced as a whole ("data" records, "removed" ids)
        s.list("get_reminders", "reminders");
        s.add("add_reminder", "reminders").message("Reminder saved successfully");
        // Schedules are sent whole on each add, with the app's local row ids as "id": a record is
        // kept by that local id (listed back as its "id"), so a resent one is updated.
        s.list("scheduler", "schedules", "local_id:id");
        s.add("add_scheduler", "schedules", "id:local_id").key("local_id").message("Schedule saved successfully");
        s.list("notes", "notes");
        s.add("add_notes", "notes").message("Notes saved successfully");
        s.list("contacts", "contacts");
        s.add("add_contacts", "contacts").message("Contacts saved successfully");

        // emergency contacts: multipart form (contact_* parts, optional profile_image file, "id" to edit)
        final Handlers.Add saveEmergency = Handlers.add("emergency_contacts", "contact_name:name",
                "contact_phone:phone_number", "contact_relation:relation", "contact_primary:primary_contact")
                .message("Emergency contact saved successfully");
        s.on("add_eme_contacts", r -> {
            Store.Account a = r.requireAccount();
            if (!r.has("contact_name") || !r.has("contact_phone")) throw new Refusal("Name and phone number are required");
            String phone = r.str("contact_phone").trim();
            List<Map<String, Object>> all = r.store.records(a, EMERGENCY);
            for (Map<String, Object> c : all)
                if (phone.equals(StubServer.text(c.get("phone_number"))) && !StubServer.text(c.get("id")).equals(r.str("id")))
                    throw new Refusal("This number is already an emergency contact");
            if (!r.has("id") && all.size() >= MAX_EMERGENCY_CONTACTS)
                throw new Refusal("You can add at most " + MAX_EMERGENCY_CONTACTS + " emergency contacts");
            @SuppressWarnings("unchecked") Map<String, Object> reply = (Map<String, Object>) saveEmergency.handle(r);
            // One primary contact: a new primary one takes over from the earlier one.
            if ("Y".equalsIgnoreCase(r.str("contact_primary", "")))
                for (Map<String, Object> c : r.store.records(a, EMERGENCY))
                    if (!StubServer.text(c.get("id")).equals(StubServer.text(reply.get("id")))) c.put("primary_contact", "N");
            return reply;
        });
        s.on("emergency_contacts_list", r -> {
            Store.Account a = r.requireAccount();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : r.store.records(a, EMERGENCY)) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                String image = StubServer.text(c.get("profile_image"));
                if (image != null && r.store.file(image) != null) m.put("profile_image", r.server.fileUrl(image));
                out.add(m);
            }
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
        });
        s.on("delete_eme_contacts", Handlers.delete(EMERGENCY, "id"));
        // The numbers of the app's other users, to choose a LifeBee user as an emergency contact.
        s.on("get_emergenct_contact_list", r -> {
            Store.Account me = r.requireAccount();
            List<String> phones = new ArrayList<>();
            for (Store.Account a : r.store.accounts()) {
                Object mobile = a.user.get("mobile");
                if (a != me && a.verified && mobile != null && !StubServer.text(mobile).trim().isEmpty())
                    phones.add(StubServer.text(mobile).trim());
            }
            return StubServer.ok(phones.isEmpty() ? "No records found" : "success", phones);
        });
        // The help message (with the location) goes to every emergency contact of the account.
        s.on("emergency_sms", r -> {
            Store.Account a = r.requireAccount();
            List<String> to = new ArrayList<>();
            for (Map<String, Object> c : r.store.records(a, EMERGENCY)) to.add(StubServer.text(c.get("phone_number")));
            if (to.isEmpty()) throw new Refusal("No emergency contacts to notify");
            Map<String, Object> rec = r.record();
            rec.put("to", to);
            rec.put("kind", "Emergency SMS");
            rec.put("endpoint", r.endpoint);
            r.store.insert(a, "outbox", rec);
            System.out.println("[stub] Emergency SMS for user " + a.id + " to " + to + ": " + StubServer.text(rec.get("msg")));
            return StubServer.ok("Your emergency contacts have been notified");
        });
        s.master("emergency_helpline", "helplines.json");

        s.master("lifelinks", "life_links.json");
        s.master("insurance_desk", "insurance_agents.json");
        s.on("insurance_desk_contact_send", r -> {
            r.requireAccount();
            if (agent(r.store.master("insurance_agents.json"), r.str("agent_id", "")) == null)
                throw new Refusal("Agent not found");
            return Handlers.send("Insurance call-back request").handle(r);
        });

        // health orbits: exercise pictures (file_type image) or videos of a type (neck_pain, back_pain)
        s.on("health_orbits", r -> {
            r.requireAccount();
            String fileType = r.str("file_type", "image").trim();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object o : (List<?>) r.store.master("exercises.json")) {
                @SuppressWarnings("unchecked") Map<String, Object> e = new LinkedHashMap<>((Map<String, Object>) o);
                if (!fileType.equalsIgnoreCase(StubServer.text(e.get("file_type")))) continue;
                if (r.has("type") && !r.str("type").trim().equalsIgnoreCase(StubServer.text(e.get("type")))) continue;
                String picture = r.server.fileUrl(picture(r.store, "exercise_" + StubServer.text(e.get("id")) + ".png"));
                if (fileType.equalsIgnoreCase("image")) e.put("url", picture);
                else e.put("thumbnail", picture);
                out.add(e);
            }
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
        });
        // A feedback-loop task skipped again and again: its contact is told by SMS.
        s.on("health_orbits_sms", r -> {
            r.requireAccount();
            if (!r.has("phone_number")) throw new Refusal("Phone number required");
            return Handlers.send("Health orbits SMS").handle(r);
        });
        s.on("health_drink", Handlers.when("action",
                "get", r -> {
                    r.requireAccount();
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("drinks", r.store.master("health_drinks.json"));
                    return StubServer.ok("success", data);
                },
                Handlers.add("health_drinks")));

        s.list("mapper", "mapper");
        // The app sends its local row id as "id"; it is kept apart from the server id.
        s.add("add_mapper", "mapper", "id:local_id");

        // ActivityLogRequest: {"auth_key", "activityLog": [...]}
        s.on("addActivityLog", r -> {
            Store.Account a = r.requireAccount();
            Object list = r.params.get("activityLog");
            int n = 0;
            if (list instanceof List) for (Object o : (List<?>) list) {
                if (!(o instanceof Map)) continue;
                Map<String, Object> e = new LinkedHashMap<>();
                for (Map.Entry<?, ?> x : ((Map<?, ?>) o).entrySet()) e.put(String.valueOf(x.getKey()), x.getValue());
                r.store.insert(a, "activity_log", e);
                n++;
            }
            return StubServer.ok(n + " activities logged");
        });
    }

    /** The agent of the insurance-desk master list with this id, or null. */
    static Map<?, ?> agent(Object categories, String id) {
        if (!(categories instanceof List)) return null;
        for (Object c : (List<?>) categories) {
            Object agents = c instanceof Map ? ((Map<?, ?>) c).get("agents") : null;
            if (agents instanceof List) for (Object ag : (List<?>) agents)
                if (ag instanceof Map && id.trim().equals(StubServer.text(((Map<?, ?>) ag).get("id")))) return (Map<?, ?>) ag;
        }
        return null;
    }

    /** The stored name of a plain placeholder picture (one solid colour), made once per name. */
    static String picture(Store store, String name) {
        synchronized (PICTURES) {
            Map<String, String> made = PICTURES.get(store);
            if (made == null) PICTURES.put(store, made = new LinkedHashMap<>());
            String stored = made.get(name);
            if (stored == null) {
                stored = store.putFile(name, solidPng(160, 120, 0xAED581), "image/png");
                made.put(name, stored);
            }
            return stored;
        }
    }

    /** A width x height PNG of one RGB colour. */
    static byte[] solidPng(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < width; x++) {
                    raw.write(rgb >> 16 & 0xFF);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
                raw.writeTo(z);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", deflated.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
