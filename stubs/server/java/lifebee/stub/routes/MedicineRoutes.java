/*
 * Medicine endpoints of the API stand-in: the medicine dashboard (with soft delete and restore),
 * its temporary entries (drugs typed by hand), drug search and forms, the antibiotic shield, the
 * dose log, medicine mails, drug stores and orders, documents and the help brochure.
 *
 * Shapes follow the app's models: a dashboard entry is a models.objectModel.DrugDbModel (status
 * "0" once deleted, active_status "0" once stopped or past its end date); an order is a
 * models.objectModel.OrderListData with its items (OrderItemsModel) and prescription links; a
 * document is a DocumentsResponse.Document.
 */
package lifebee.stub.routes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import lifebee.stub.StubServer.Refusal;

public final class MedicineRoutes {
    private MedicineRoutes() {
    }

    /** End date of a course with no end (LbAlarmManager.NO_DATE). */
    static final String NO_DATE = "0000-00-00";
    static final String DASHBOARD = "medicine_dashboard", TEMP = "medicine_temp", ORDERS = "drug_orders";

    public static void register(StubServer s) {
        // ---------------------------------------------------------------- dashboard
        s.on("save_medicine_dashboard", r -> saveMedicine(r, DASHBOARD));
        s.on("medicine_dashboardlist", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            String today = today();
            for (Map<String, Object> m : r.store.records(r.requireAccount(), DASHBOARD)) {
                Map<String, Object> e = new LinkedHashMap<>(m);
                // A course whose end date has passed is completed.
                String to = StubServer.text(e.get("to_date"));
                if ("1".equals(StubServer.text(e.get("active_status"))) && to != null && !to.isEmpty()
                        && !to.equals(NO_DATE) && to.compareTo(today) < 0) e.put("active_status", "0");
                out.add(e);
            }
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
        });
        s.on("delete_medicine_dashboard_data", r -> setStatus(r, "0", "Medicine deleted"));
        s.on("restore_deleted_medicine", r -> setStatus(r, "1", "Medicine restored"));

        s.on("save_medicine_dashboard_temporary_data", r -> saveMedicine(r, TEMP));
        s.list("temporary_medicine_dashboardlist", TEMP, "category_name:category");
        s.delete("delete_medicine_dashboard_temporary_data", TEMP, "id");

        // ---------------------------------------------------------------- search and masters
        // Drugs whose brand, generic or product name holds the search text; "id" is the drug id,
        // and "allergy" is 1 for a generic on the user's allergy list.
        s.on("get_autocomplete_drugs", r -> {
            Store.Account a = r.requireAccount();
            String q = r.str("search_key", "").trim().toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : drugs(r)) {
                if (!q.isEmpty() && !(lower(d.get("brand_name")).contains(q) || lower(d.get("generic_name")).contains(q)
                        || lower(d.get("drug_name")).contains(q))) continue;
                Map<String, Object> e = new LinkedHashMap<>(d);
                e.put("id", d.get("drug_id"));
                e.put("allergy", isAllergic(r, a, d) ? 1 : 0);
                out.add(e);
            }
            if (out.isEmpty()) throw new Refusal("No drug found");
            return StubServer.ok("success", out);
        });
        s.master("search_medicine_type", "drug_forms.json").search("search", "name").under("types");
        s.add("user_drug_suggestion", "drug_suggestions").message("Thank you, the drug will be added to the list");
        // The doctors named in the account's medicine entries.
        s.on("get_doctors_name", r -> {
            Set<String> names = new LinkedHashSet<>();
            for (Map<String, Object> m : r.store.records(r.requireAccount(), DASHBOARD)) {
                String d = StubServer.text(m.get("doctor_name"));
                if (d != null && !d.trim().isEmpty()) names.add(d.trim());
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (String n : names) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("doctor_name", n);
                out.add(d);
            }
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
        });

        // Antibiotic shield: starting an antibiotic is questioned while another antibiotic course
        // runs on or after the start date.
        s.on("is_shield_medicine", r -> {
            Store.Account a = r.requireAccount();
            if (!isAntibiotic(r, r.str("generic_id"), r.str("category_id")))
                return StubServer.ok("Not an antibiotic");
            String from = r.str("from_date", today());
            for (Map<String, Object> m : r.store.records(a, DASHBOARD)) {
                if (!"1".equals(StubServer.text(m.get("status"))) || !"1".equals(StubServer.text(m.get("active_status")))) continue;
                if (!isAntibiotic(r, StubServer.text(m.get("generic_id")), StubServer.text(m.get("category_id")))) continue;
                String to = StubServer.text(m.get("to_date"));
                if (to == null || to.isEmpty() || to.equals(NO_DATE) || to.compareTo(from) >= 0)
                    throw new Refusal("You are already on an antibiotic course (" + m.get("generic_name")
                            + "). Please consult your doctor before starting another one.");
            }
            return StubServer.ok("No running antibiotic course");
        });

        // ---------------------------------------------------------------- doses and mails
        // A dose marked taken from a reminder, kept in the account's dose log.
        s.on("medicine_analysis", r -> {
            Store.Account a = r.requireAccount();
            Map<String, Object> m = r.store.find(a, DASHBOARD, r.str("id"));
            if (m == null) throw new Refusal("Medicine not found");
            Map<String, Object> dose = new LinkedHashMap<>();
            dose.put("medicine_id", m.get("id"));
            dose.put("generic_name", m.get("generic_name"));
            dose.put("date", r.str("date", today()));
            dose.put("time", r.str("time", ""));
            dose.put("action", r.str("action", "taken"));
            r.store.insert(a, "dose_log", dose);
            return StubServer.ok("Dose of " + m.get("generic_name") + " marked as " + dose.get("action"));
        });
        s.on("send_medicine_time_table", r -> mailMedicines(r, "Medicine time table"));
        s.on("send_medicine_label", r -> mailMedicines(r, "Medicine label"));

        // ---------------------------------------------------------------- drug store and orders
        s.master("drug_stores", "drug_stores.json").by("place");
        s.on("order_drugs", MedicineRoutes::orderDrugs);
        // DrugOrderListResponse: data {orders: [...]}, active (is_active yes) or past ones; limit
        // "0" means all from offset.
        s.on("my_drug_orders", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            String active = r.str("is_active", "");
            for (Map<String, Object> o : r.store.records(r.requireAccount(), ORDERS))
                if (active.isEmpty() || active.equalsIgnoreCase(StubServer.text(o.get("is_active")))) out.add(0, o);
            int offset = intParam(r.str("offset"), 0), limit = intParam(r.str("limit"), 0);
            int from = Math.min(offset, out.size());
            int to = limit <= 0 ? out.size() : Math.min(out.size(), from + limit);
            List<Map<String, Object>> page = new ArrayList<>(out.subList(from, to));
            if (page.isEmpty() && offset > 0) throw new Refusal("No more orders");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orders", page);
            return StubServer.ok(page.isEmpty() ? "No records found" : "success", data);
        });

        // ---------------------------------------------------------------- documents and help
        s.on("add_documents", r -> {
            Store.Account a = r.requireAccount();
            String name = r.str("name", "").trim();
            if (name.isEmpty()) throw new Refusal("Please enter a name for the document");
            List<String> files = r.files.get("document");
            if (files == null || files.isEmpty()) throw new Refusal("Please choose a file");
            Map<String, Object> doc = new LinkedHashMap<>();
            doc.put("name", name);
            doc.put("document", files.get(0));
            doc.put("file_name", files.get(0));
            doc.put("original_name", r.store.file(files.get(0)).originalName);
            doc.put("created_date", today());
            Map<String, Object> stored = r.store.insert(a, "documents", doc);
            Map<String, Object> m = StubServer.ok("Document uploaded successfully", stored);
            m.put("id", stored.get("id"));
            return m;
        });
        s.list("documents_list", "documents").newestFirst();
        s.delete("delete_documents", "documents", "id");
        s.on("download_document", r -> {
            Map<String, Object> d = r.store.find(r.requireAccount(), "documents", r.str("id"));
            if (d == null) throw new Refusal("Document not found");
            String file = CardRoutes.firstFile(d, "document", "file", "image", "attachment");
            if (file == null) throw new Refusal("No file uploaded");
            Map<String, Object> m = StubServer.ok("success");
            m.put("download_url", r.server.fileUrl(file));
            return m;
        });
        // The help brochure (a data file) in the asked language ("en" or "ml").
        s.on("download_help_pdf", r -> {
            r.requireAccount();
            String lang = r.str("lang", "en").toLowerCase();
            String file = lang.startsWith("ml") || lang.startsWith("mal") ? "help_mal.pdf" : "help_en.pdf";
            Map<String, Object> m = StubServer.ok("success");
            m.put("download_url", r.server.dataUrl(file));
            return m;
        });
    }

    // ---------------------------------------------------------------- medicines

    /**
     * Stores a dashboard entry (the DrugDbModel body): "id" "0" or unknown adds one, a known id
     * updates it. A catalogue drug gets its names from the drug master; new entries start
     * running (status and active_status "1").
     */
    static Object saveMedicine(StubServer.Request r, String collection) {
        Store.Account a = r.requireAccount();
        Map<String, Object> rec = r.record();
        List<?> times = rec.get("time_arr") instanceof List ? (List<?>) rec.get("time_arr") : null;
        if (times == null || times.isEmpty()) throw new Refusal("Please add the dose times");
        if (!r.has("from_date")) throw new Refusal("Please choose the start date");
        if (collection.equals(TEMP) && !r.has("generic_name") && !r.has("drug_name"))
            throw new Refusal("Please enter the drug name");
        // Fields the phone keeps for itself.
        for (String k : new String[]{"timeString", "dosageString", "unitString", "uniqueTaskId", "comments"}) rec.remove(k);
        Map<String, Object> drug = drug(r, StubServer.text(rec.get("drug_id")));
        if (drug != null) {
            for (String k : new String[]{"generic_name", "brand_name", "drug_name", "category"})
                if (StubServer.text(rec.get(k)) == null || StubServer.text(rec.get(k)).isEmpty()) rec.put(k, drug.get(k));
        }
        String id = StubServer.text(rec.remove("id"));
        Map<String, Object> old = id == null ? null : r.store.find(a, collection, id);
        if (old != null) {
            old.putAll(rec);
            old.put("updated_on", Store.now());
            return StubServer.ok("Medicine updated successfully", old);
        }
        if (!rec.containsKey("status")) rec.put("status", "1");
        if (!rec.containsKey("active_status")) rec.put("active_status", "1");
        rec.put("created_date", today());
        if (!rec.containsKey("to_date")) rec.put("to_date", NO_DATE);
        Map<String, Object> stored = r.store.insert(a, collection, rec);
        return StubServer.ok("Medicine added successfully", stored);
    }

    /** Soft delete (status "0") and restore (status "1") of a dashboard entry. */
    static Object setStatus(StubServer.Request r, String status, String message) {
        Map<String, Object> rec = r.store.find(r.requireAccount(), DASHBOARD, r.str("id"));
        if (rec == null) throw new Refusal("Medicine not found");
        rec.put("status", status);
        rec.put("updated_on", Store.now());
        return StubServer.ok(message);
    }

    /**
     * Composes the mail of the running medicines (name, dose and times) and hands it to the outbox;
     * refused when there is nothing to send.
     */
    static Object mailMedicines(StubServer.Request r, String what) {
        Store.Account a = r.requireAccount();
        String email = r.str("email", "").trim();
        if (!email.matches("^[\\w.-]+@([\\w-]+\\.)+[A-Za-z]{2,4}$")) throw new Refusal("Invalid e-mail address");
        StringBuilder body = new StringBuilder();
        for (Map<String, Object> m : r.store.records(a, DASHBOARD)) {
            if (!"1".equals(StubServer.text(m.get("status"))) || !"1".equals(StubServer.text(m.get("active_status")))) continue;
            body.append(m.get("generic_name")).append(" (").append(m.get("brand_name")).append("): ")
                    .append(doses(m)).append('\n');
        }
        if (body.length() == 0) throw new Refusal("There are no medicines to send");
        Map<String, Object> mail = new LinkedHashMap<>();
        mail.put("kind", what);
        mail.put("endpoint", r.endpoint);
        mail.put("email", email);
        mail.put("body", body.toString());
        r.store.insert(a, "outbox", mail);
        System.out.println("[stub] " + what + " mail to " + email + ":\n" + body);
        return StubServer.ok(what + " sent to " + email);
    }

    /** "1 mg at 08:00, 2 ml at 20:00": each dose with its unit (codes of the app's array_dosage). */
    static String doses(Map<String, Object> m) {
        String[] units = {"mg", "ml", "unit(s)", "FD"};
        List<?> times = m.get("time_arr") instanceof List ? (List<?>) m.get("time_arr") : new ArrayList<>();
        List<?> doses = m.get("dosage_arr") instanceof List ? (List<?>) m.get("dosage_arr") : new ArrayList<>();
        List<?> codes = m.get("unit_arr") instanceof List ? (List<?>) m.get("unit_arr") : new ArrayList<>();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < times.size(); i++) {
            String unit = "";
            try {
                unit = units[Integer.parseInt(StubServer.text(codes.get(i)).trim()) - 1];
            } catch (RuntimeException ignored) {
            }
            String dose = i < doses.size() ? StubServer.text(doses.get(i)) : "";
            if (out.length() > 0) out.append(", ");
            out.append(unit.equals("FD") ? unit : (dose + " " + unit).trim()).append(" at ").append(StubServer.text(times.get(i)));
        }
        return out.toString();
    }

    static List<Map<String, Object>> drugs(StubServer.Request r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) r.store.master("drugs_master.json")) out.add(map(o));
        return out;
    }

    static Map<String, Object> drug(StubServer.Request r, String drugId) {
        if (drugId == null) return null;
        for (Map<String, Object> d : drugs(r)) if (drugId.equals(StubServer.text(d.get("drug_id")))) return d;
        return null;
    }

    static boolean isAntibiotic(StubServer.Request r, String genericId, String categoryId) {
        for (Map<String, Object> d : drugs(r)) {
            boolean same = genericId != null && genericId.equals(StubServer.text(d.get("generic_id")))
                    || categoryId != null && categoryId.equals(StubServer.text(d.get("category_id")));
            if (same && "antibiotic".equalsIgnoreCase(StubServer.text(d.get("category")))) return true;
        }
        return false;
    }

    /** True when an allergy of the account names the drug's generic (by id or by name). */
    static boolean isAllergic(StubServer.Request r, Store.Account a, Map<String, Object> drug) {
        String genericId = StubServer.text(drug.get("generic_id"));
        String generic = lower(drug.get("generic_name"));
        for (Map<String, Object> al : r.store.records(a, "allergies")) {
            if (genericId != null && genericId.equals(StubServer.text(al.get("generic_id")))) return true;
            if (!generic.isEmpty() && generic.equals(lower(al.get("allergie_name")))) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- orders

    /**
     * An order from the drug store: "medicine" orders need a prescription picture and at least
     * one drug, and may not name the same drug or generic twice. The pictures are stored and
     * served back as the order's prescription links.
     */
    static Object orderDrugs(StubServer.Request r) {
        Store.Account a = r.requireAccount();
        boolean medicine = "medicine".equalsIgnoreCase(r.str("type", ""));
        List<?> items = r.params.get("medicines") instanceof List ? (List<?>) r.params.get("medicines") : new ArrayList<>();
        List<?> images = r.params.get("images") instanceof List ? (List<?>) r.params.get("images") : new ArrayList<>();
        if (items.isEmpty()) throw new Refusal(medicine ? "Medicine not added" : "Item not added");
        if (medicine && images.isEmpty()) throw new Refusal("Please add a picture of the prescription");

        Set<String> drugIds = new LinkedHashSet<>(), generics = new LinkedHashSet<>();
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Object o : items) {
            Map<String, Object> item = map(o);
            String id = StubServer.text(item.get("id")), generic = StubServer.text(item.get("generic_id"));
            if (medicine && id != null && !id.isEmpty() && !id.equals("0") && !drugIds.add(id))
                throw new Refusal("This drug is already in this order");
            if (medicine && generic != null && !generic.isEmpty() && !generic.equals("0") && !generics.add(generic))
                throw new Refusal("A drug with the same generic name is already in this order");
            String name = StubServer.text(item.get("item_name"));
            Map<String, Object> d = drug(r, id);
            if ((name == null || name.isEmpty()) && d != null) name = StubServer.text(d.get("generic_name")) + " (" + d.get("brand_name") + ")";
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("name", name);
            line.put("quantity", StubServer.text(item.get("desc")));
            line.put("drug_id", id);
            line.put("generic_id", generic);
            lines.add(line);
        }
        List<String> prescriptions = new ArrayList<>();
        for (Object o : images) {
            Object image = o instanceof Map ? ((Map<?, ?>) o).get("image") : o;
            if (image == null) continue;
            byte[] bytes = Base64.getMimeDecoder().decode(StubServer.text(image));
            prescriptions.add(r.server.fileUrl(r.store.putFile("prescription.jpg", bytes, "image/jpeg")));
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("type", medicine ? "Medicines" : "Other items");
        order.put("is_active", "yes");
        order.put("status", "1");
        order.put("status_title", "Ordered");
        order.put("ordered_date", Store.now());
        order.put("items", lines);
        order.put("prescriptions", prescriptions);
        Map<String, Object> stored = r.store.insert(a, ORDERS, order);
        stored.put("order_id", "LBO" + stored.get("id"));
        return StubServer.ok("Order placed successfully. Order ID: " + stored.get("order_id"));
    }

    // ---------------------------------------------------------------- helpers

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    static String lower(Object v) {
        return v == null ? "" : String.valueOf(v).toLowerCase();
    }

    static int intParam(String v, int fallback) {
        try {
            return v == null ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
