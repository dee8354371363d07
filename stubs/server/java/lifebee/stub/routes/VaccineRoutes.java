/*
 * Vaccine endpoints of the API stand-in: family members, the vaccine schedule of a member
 * (computed from the schedule by age in data/vaccine_schedule.json, the member's date of birth and
 * the doses recorded for the member), doses taken, COVID vaccine doses, the vaccine card page of a
 * member (its recorded doses), campaigns and active support.
 *
 * Programmes ("conducted_by"): "1" IAP (and adult), "2" NIP (the national programme), "0" or
 * absent: every vaccine. Periods ("period_years"): "1" last year of age, "2" the current year,
 * "3" the coming year; absent: every period.
 */
package lifebee.stub.routes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import lifebee.stub.StubServer.Refusal;
import lifebee.stub.StubServer.Request;

public final class VaccineRoutes {
    private VaccineRoutes() {
    }

    static final String MEMBERS = "vaccine_members";
    static final String TAKEN = "vaccines_taken";
    static final String COVID_DOSES = "covid_doses";
    static final long DAY = 24L * 60 * 60 * 1000;

    public static void register(StubServer s) {
        s.list("vaccine_memberlist", MEMBERS).by("is_adult");
        s.on("add_vaccine_member", VaccineRoutes::addMember);
        s.on("delete_vaccine_memberlist", VaccineRoutes::deleteMember);

        s.on("get_vaccine_age_details", VaccineRoutes::schedule);
        s.on("get_prev_current_upcoming_vaccine_age_details", VaccineRoutes::schedule);
        s.on("add_vaccine_details", VaccineRoutes::addTaken);
        s.list("get_vaccines_already_taken", TAKEN).by("member_id");

        s.master("get_covid_vaccines", "covid_vaccines.json");
        s.on("get_covid_vaccine_dose_list", VaccineRoutes::covidDoses);
        s.on("add_covid_vaccine_dose", VaccineRoutes::addCovidDoses);
        // The page of the vaccine chart tab: vaccinecard_details/<member id>/<login id>
        s.on("vaccinecard_details", VaccineRoutes::cardPage);

        s.master("vaccine_campigns", "vaccine_campaigns.json");
        s.master("active_support", "active_support.json");
    }

    // ---------------------------------------------------------------- members

    static Object addMember(Request r) {
        Store.Account a = r.requireAccount();
        String name = r.str("name", "").trim();
        if (name.isEmpty()) throw new Refusal("Name is required");
        Date dob = parseDate(r.str("dob"));
        if (dob == null) throw new Refusal("Date of birth is required");
        if (dob.after(new Date())) throw new Refusal("Date of birth cannot be in the future");
        String gender = r.str("gender", "").trim().toUpperCase(Locale.ROOT);
        if (!gender.equals("M") && !gender.equals("F")) throw new Refusal("Sex is required");
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("user_id", String.valueOf(a.id));
        rec.put("name", name);
        rec.put("dob", format(dob));
        rec.put("gender", gender);
        rec.put("is_adult", "1".equals(r.str("is_adult")) ? "1" : "0");
        rec.put("status", "1");
        rec.put("created_date", Store.now());
        Map<String, Object> stored = r.store.insert(a, MEMBERS, rec);
        return StubServer.ok("Member added successfully", stored);
    }

    /** Removes the member with the doses recorded for it. */
    static Object deleteMember(Request r) {
        Store.Account a = r.requireAccount();
        String id = r.str("id", "");
        if (!r.store.remove(a, MEMBERS, id)) throw new Refusal("Member not found");
        removeOf(r.store.records(a, TAKEN), id);
        removeOf(r.store.records(a, COVID_DOSES), id);
        return StubServer.ok("Member deleted successfully");
    }

    private static Map<String, Object> member(Request r, Store.Account a) {
        Map<String, Object> m = r.store.find(a, MEMBERS, r.str("member_id"));
        if (m == null) throw new Refusal("Member not found");
        return m;
    }

    // ---------------------------------------------------------------- schedule

    /**
     * The member's schedule: the periods of the member's kind (adult_type) that hold vaccines of
     * the programme, each vaccine with the member's taken flag and date and date_over set when the
     * member is past the period.
     */
    @SuppressWarnings("unchecked")
    static Object schedule(Request r) {
        Store.Account a = r.requireAccount();
        Map<String, Object> m = member(r, a);
        Date dob = parseDate(StubServer.text(m.get("dob")));
        long ageDays = dob == null ? 0 : Math.max(0, (System.currentTimeMillis() - dob.getTime()) / DAY);
        String adultType = r.str("adult_type", "1".equals(StubServer.text(m.get("is_adult"))) ? "1" : "0");
        String programme = r.str("conducted_by", "0");
        String period = r.str("period_years", "");
        long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
        if (period.equals("1")) {
            from = ageDays - 365;
            to = ageDays;
        } else if (period.equals("2")) {
            from = ageDays;
            to = ageDays + 365;
        } else if (period.equals("3")) {
            from = ageDays + 365;
            to = ageDays + 730;
        }
        String memberId = StubServer.text(m.get("id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<Object>) r.store.master("vaccine_schedule.json")) {
            Map<String, Object> p = (Map<String, Object>) o;
            if (!adultType.equals(StubServer.text(p.get("adult_type")))) continue;
            long daysFrom = Long.parseLong(StubServer.text(p.get("days_from")));
            long daysTo = Long.parseLong(StubServer.text(p.get("days_to")));
            // the period's window [days_from, days_to] has to meet the asked year of age
            if (daysTo < from || daysFrom >= to) continue;
            List<Map<String, Object>> filtered = new ArrayList<>(), all = new ArrayList<>();
            for (Object vo : (List<Object>) p.get("vaccines")) {
                Map<String, Object> v = (Map<String, Object>) vo;
                Map<String, Object> item = new LinkedHashMap<>();
                String vaccineId = StubServer.text(v.get("vaccine_id"));
                item.put("id", vaccineId);
                item.put("vaccine_id", vaccineId);
                item.put("name", v.get("name"));
                item.put("age_id", p.get("id"));
                item.put("adult_type", adultType);
                item.put("status", "1");
                Map<String, Object> taken = takenRecord(r, a, memberId, vaccineId);
                item.put("taken", taken == null ? "0" : "1");
                item.put("date", taken == null ? "" : taken.get("date"));
                item.put("date_over", ageDays > daysTo ? 1 : 0);
                all.add(item);
                if (programme.equals("0") || programme.isEmpty() || ((List<Object>) v.get("conducted_by")).contains(programme))
                    filtered.add(item);
            }
            if (filtered.isEmpty()) continue;
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", p.get("id"));
            t.put("name", p.get("name"));
            t.put("days_from", p.get("days_from"));
            t.put("days_to", p.get("days_to"));
            t.put("adult_type", adultType);
            t.put("status", "1");
            t.put("vaccinelist", filtered);
            t.put("vaccinelist_without_filter", all);
            out.add(t);
        }
        return StubServer.ok(out.isEmpty() ? "No vaccines found" : "success", out);
    }

    private static Map<String, Object> takenRecord(Request r, Store.Account a, String memberId, String vaccineId) {
        for (Map<String, Object> t : r.store.records(a, TAKEN))
            if (memberId.equals(StubServer.text(t.get("member_id"))) && vaccineId.equals(StubServer.text(t.get("vaccine_id"))))
                return t;
        return null;
    }

    /**
     * Records the vaccines of one period as the app edited them (vaccine_id: the list of the
     * period's vaccines with taken and date): a taken one is stored with its date, an untaken one
     * is removed. A taken vaccine without a date refuses the whole update.
     */
    @SuppressWarnings("unchecked")
    static Object addTaken(Request r) {
        Store.Account a = r.requireAccount();
        Map<String, Object> m = member(r, a);
        String memberId = StubServer.text(m.get("id"));
        Object list = r.params.get("vaccine_id");
        if (!(list instanceof List)) throw new Refusal("No vaccines sent");
        Map<String, String> periodNames = periodNames(r);
        List<Map<String, Object>> vaccines = new ArrayList<>();
        for (Object o : (List<Object>) list) if (o instanceof Map) vaccines.add((Map<String, Object>) o);
        for (Map<String, Object> v : vaccines) {
            if ("1".equals(StubServer.text(v.get("taken"))) && parseDate(StubServer.text(v.get("date"))) == null)
                throw new Refusal("Please enter the date " + v.get("name") + " was given");
        }
        for (Map<String, Object> v : vaccines) {
            String vaccineId = StubServer.text(v.get("vaccine_id") != null ? v.get("vaccine_id") : v.get("id"));
            Map<String, Object> old = takenRecord(r, a, memberId, vaccineId);
            if ("1".equals(StubServer.text(v.get("taken")))) {
                Map<String, Object> rec = old != null ? old : new LinkedHashMap<String, Object>();
                rec.put("member_id", memberId);
                rec.put("vaccine_id", vaccineId);
                rec.put("name", v.get("name"));
                String ageId = StubServer.text(v.get("age_id") != null ? v.get("age_id") : r.params.get("age_id"));
                rec.put("age_id", ageId);
                rec.put("age_name", periodNames.get(ageId));
                rec.put("date", format(parseDate(StubServer.text(v.get("date")))));
                if (old == null) r.store.insert(a, TAKEN, rec);
                else old.put("updated_on", Store.now());
            } else if (old != null) {
                r.store.records(a, TAKEN).remove(old);
            }
        }
        return StubServer.ok("Vaccine details updated successfully");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> periodNames(Request r) {
        Map<String, String> names = new LinkedHashMap<>();
        for (Object o : (List<Object>) r.store.master("vaccine_schedule.json")) {
            Map<String, Object> p = (Map<String, Object>) o;
            names.put(StubServer.text(p.get("id")), StubServer.text(p.get("name")));
        }
        return names;
    }

    // ---------------------------------------------------------------- COVID doses

    /** Every dose of the COVID vaccines, with the member's taken flag and date. */
    @SuppressWarnings("unchecked")
    static Object covidDoses(Request r) {
        Store.Account a = r.requireAccount();
        Map<String, Object> m = member(r, a);
        String memberId = StubServer.text(m.get("id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<Object>) r.store.master("covid_vaccines.json")) {
            Map<String, Object> v = (Map<String, Object>) o;
            for (Object d : (List<Object>) v.get("doses")) {
                Map<String, Object> dose = (Map<String, Object>) d;
                String doseId = StubServer.text(dose.get("id"));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("master_vaccine_id", StubServer.text(v.get("id")));
                item.put("vaccine_name", v.get("name"));
                item.put("vaccine_dose_id", doseId);
                item.put("vaccine_dose_name", dose.get("name"));
                item.put("adult_type", "1");
                Map<String, Object> taken = null;
                for (Map<String, Object> t : r.store.records(a, COVID_DOSES))
                    if (memberId.equals(StubServer.text(t.get("member_id"))) && doseId.equals(StubServer.text(t.get("vaccine_dose_id"))))
                        taken = t;
                item.put("taken", taken == null ? "0" : "1");
                item.put("date", taken == null ? "" : taken.get("date"));
                out.add(item);
            }
        }
        return StubServer.ok("success", out);
    }

    /**
     * Replaces the member's COVID doses with the taken ones of the list sent in
     * "covid_vaccines"; a taken dose without a date refuses the update.
     */
    @SuppressWarnings("unchecked")
    static Object addCovidDoses(Request r) {
        Store.Account a = r.requireAccount();
        Map<String, Object> m = member(r, a);
        String memberId = StubServer.text(m.get("id"));
        Object list = r.params.get("covid_vaccines");
        if (!(list instanceof List)) throw new Refusal("No doses sent");
        List<Map<String, Object>> taken = new ArrayList<>();
        for (Object o : (List<Object>) list) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> d = (Map<String, Object>) o;
            if (!"1".equals(StubServer.text(d.get("taken")))) continue;
            if (parseDate(StubServer.text(d.get("date"))) == null)
                throw new Refusal("Please enter the date " + d.get("vaccine_name") + " " + d.get("vaccine_dose_name") + " was given");
            taken.add(d);
        }
        removeOf(r.store.records(a, COVID_DOSES), memberId);
        for (Map<String, Object> d : taken) {
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("member_id", memberId);
            rec.put("master_vaccine_id", d.get("master_vaccine_id"));
            rec.put("vaccine_name", d.get("vaccine_name"));
            rec.put("vaccine_dose_id", StubServer.text(d.get("vaccine_dose_id")));
            rec.put("vaccine_dose_name", d.get("vaccine_dose_name"));
            rec.put("date", format(parseDate(StubServer.text(d.get("date")))));
            r.store.insert(a, COVID_DOSES, rec);
        }
        return StubServer.ok("COVID vaccine doses updated successfully");
    }

    // ---------------------------------------------------------------- vaccine card page

    /** The member's vaccine card as an HTML page: the vaccines and COVID doses recorded for it. */
    static Object cardPage(Request r) {
        String[] path = r.str("path", "").split("/");
        Store.Account a = path.length == 2 ? r.store.byId(path[1]) : null;
        Map<String, Object> m = a == null ? null : r.store.find(a, MEMBERS, path[0]);
        if (m == null) throw new Refusal("Member not found");
        Map<String, String> periods = periodNames(r);
        StringBuilder html = new StringBuilder("<html><body><h2>Vaccine card of ").append(m.get("name"))
                .append("</h2><table><tr><th>Vaccine</th><th>Age</th><th>Date</th></tr>");
        for (Map<String, Object> t : r.store.records(a, TAKEN))
            if (path[0].equals(StubServer.text(t.get("member_id"))))
                html.append("<tr><td>").append(t.get("name")).append("</td><td>").append(periods.get(StubServer.text(t.get("age_id"))))
                        .append("</td><td>").append(t.get("date")).append("</td></tr>");
        for (Map<String, Object> d : r.store.records(a, COVID_DOSES))
            if (path[0].equals(StubServer.text(d.get("member_id"))))
                html.append("<tr><td>").append(d.get("vaccine_name")).append(" - ").append(d.get("vaccine_dose_name"))
                        .append("</td><td></td><td>").append(d.get("date")).append("</td></tr>");
        return new StubServer.Page("text/html; charset=utf-8", html.append("</table></body></html>").toString());
    }

    // ---------------------------------------------------------------- helpers

    private static void removeOf(List<Map<String, Object>> records, String memberId) {
        for (Iterator<Map<String, Object>> it = records.iterator(); it.hasNext(); )
            if (memberId.equals(StubServer.text(it.next().get("member_id")))) it.remove();
    }

    /** A date as the app sends it: yyyy-MM-dd or yyyy-M-d (null when empty or unreadable). */
    static Date parseDate(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.ROOT);
        f.setLenient(false);
        try {
            return f.parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(d);
    }
}
