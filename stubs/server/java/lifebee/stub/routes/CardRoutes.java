/*
 * LifeBee card endpoints of the API stand-in: allergies, health matters, drugs, devices,
 * insurance, clinic/hospital cards, id, allergy and donor cards, and card image downloads.
 */
package lifebee.stub.routes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lifebee.stub.Handlers;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import lifebee.stub.StubServer.Refusal;

public final class CardRoutes {
    private CardRoutes() {
    }

    public static void register(StubServer s) {
        s.list("allergy/", "allergies");
        s.add("add_allergy", "allergies");
        s.master("get_allergies_category", "allergy_categories.json");

        // Each health matter is listed with the name of its disease in the master list.
        s.on("health_info/", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : r.store.records(r.requireAccount(), "health_info")) {
                Map<String, Object> m = new LinkedHashMap<>(rec);
                for (Object o : (List<?>) r.store.master("health_matters.json")) {
                    Map<?, ?> d = (Map<?, ?>) o;
                    if (StubServer.text(d.get("id")).equals(StubServer.text(rec.get("health_matters_master_id"))))
                        m.put("health_matter_name", d.get("name"));
                }
                out.add(m);
            }
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
        });
        s.add("add_health_info", "health_info");
        s.master("get_health_matters_master", "health_matters.json");
        s.add("add_health_matter_suggestion", "health_matter_suggestions").message("Thank you for the suggestion");

        s.list("drugs/", "drugs");
        s.add("add_drugs", "drugs");

        // "devices" lists (action GET: devices with the status and field-strength masters) or saves.
        s.on("devices", Handlers.when("action", "get", r -> {
            Store.Account a = r.requireAccount();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("devices", cards(r, "devices", "image"));
            data.put("statuses", r.store.master("device_statuses.json"));
            data.put("field_strengths", r.store.master("field_strengths.json"));
            return StubServer.ok("success", data);
        }, Handlers.add("devices")));
        s.add("add_devices", "devices");
        s.master("search_device", "devices_master.json").search("search", "name").under("devices");
        s.add("user_device_suggestion", "device_suggestions").message("Thank you for the suggestion");

        s.on("insurance/", r -> StubServer.ok("success", cards(r, "insurance", "image")));
        s.add("add_insurance", "insurance");
        s.add("save_insurance", "insurance");
        s.delete("delete_insurance", "insurance", "id");

        s.on("clinic_cards/", r -> StubServer.ok("success", cards(r, "clinic_cards", "image")));
        s.add("add_clinic_cards", "clinic_cards");
        s.add("save_othercard_details", "clinic_cards");
        s.delete("delete_clinic_card/", "clinic_cards", "card_id");

        s.add("save_id_card", "id_cards");
        s.on("id_cards", r -> StubServer.ok("success", cards(r, "id_cards", "image")));
        s.delete("delete_id_card", "id_cards", "id");
        // Allergy cards are the id cards whose card type names an allergy: a list for the POST,
        // and an HTML page of the card pictures for get_allergy_cards/<auth key> (the card's web view).
        s.on("get_allergy_cards", r -> {
            if (r.has("path")) r.params.put("auth_key", r.str("path").split("/")[0]);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : cards(r, "id_cards", "image"))
                if (String.valueOf(c.get("name")).toLowerCase().contains("allerg")) out.add(c);
            if (!r.has("path")) return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
            StringBuilder html = new StringBuilder("<html><body><h2>Allergy cards</h2>");
            if (out.isEmpty()) html.append("<p>No allergy cards</p>");
            for (Map<String, Object> c : out)
                html.append("<p>").append(c.get("name")).append("<br><img src=\"").append(c.get("image_thumb")).append("\"></p>");
            return new StubServer.Page("text/html; charset=utf-8", html.append("</body></html>").toString());
        });

        s.on("get_donor_cards", r -> StubServer.ok("success", cards(r, "donor_cards", "document")));
        s.add("add_donor_card", "donor_cards");
        s.delete("delete_donor_card", "donor_cards", "donor_card_id");

        // The stored image of a card: type id_card | hospital_card | device, id of the record.
        s.on("download_images", r -> {
            Store.Account a = r.requireAccount();
            String type = r.str("type", "id_card");
            String collection = type.equals("hospital_card") ? "clinic_cards" : type.equals("device") ? "devices" : "id_cards";
            Map<String, Object> rec = r.store.find(a, collection, r.str("id"));
            if (rec == null && collection.equals("id_cards")) rec = r.store.find(a, "donor_cards", r.str("id"));
            if (rec == null) throw new Refusal("Record not found");
            String file = firstFile(rec, "image", "document");
            if (file == null) throw new Refusal("No image uploaded");
            Map<String, Object> m = StubServer.ok("success");
            m.put("download_url", r.server.fileUrl(file));
            return m;
        });
    }

    /**
     * The account's cards of a collection as the card models read them: the stored upload of
     * fileKey under the names the models use (upload_img_name, upload_doc_name, img_name,
     * file_name), its URL as image_thumb, an expiry_date compared with today as is_expired, and a
     * device's status_id as status (1 = working) with the status name as status_message.
     */
    static List<Map<String, Object>> cards(StubServer.Request r, String collection, String fileKey) {
        Store.Account a = r.requireAccount();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : r.store.records(a, collection)) {
            Map<String, Object> c = new LinkedHashMap<>(rec);
            String file = firstFile(rec, fileKey);
            if (file != null) {
                for (String k : new String[]{"upload_img_name", "upload_doc_name", "img_name", "file_name"}) c.put(k, file);
                c.put("image_thumb", r.server.fileUrl(file));
            }
            if (rec.containsKey("expiry_date")) c.put("is_expired", expired(StubServer.text(rec.get("expiry_date"))));
            if (rec.containsKey("status_id")) {
                String status = StubServer.text(rec.get("status_id"));
                c.put("status", status);
                for (Object o : (List<?>) r.store.master("device_statuses.json")) {
                    Map<?, ?> st = (Map<?, ?>) o;
                    if (StubServer.text(st.get("id")).equals(status)) c.put("status_message", st.get("name"));
                }
            }
            out.add(c);
        }
        return out;
    }

    /** Whether a date (yyyy-MM-dd or dd-MM-yyyy) lies before today; false when it cannot be read. */
    static boolean expired(String date) {
        if (date == null) return false;
        for (String f : new String[]{"yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy"}) {
            try {
                java.time.LocalDate d = java.time.LocalDate.parse(date.trim().split(" ")[0], java.time.format.DateTimeFormatter.ofPattern(f));
                return d.isBefore(java.time.LocalDate.now());
            } catch (RuntimeException ignored) {
            }
        }
        return false;
    }

    /** The stored upload name in the first of keys that holds one. */
    static String firstFile(Map<String, Object> rec, String... keys) {
        for (String k : keys) {
            Object v = rec.get(k);
            if (v instanceof List && !((List<?>) v).isEmpty()) v = ((List<?>) v).get(0);
            if (v != null && !StubServer.text(v).isEmpty()) return StubServer.text(v);
        }
        return null;
    }
}
