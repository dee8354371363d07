/*
 * LifeStreams endpoints of the API stand-in: symptom diaries (fever, headache, pain, cough,
 * women's health), fertility calendar, COVID and fatty-liver trackers and the fatty-liver
 * serum, imaging and investigation results with their clinical card page.
 */
package lifebee.stub.routes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lifebee.stub.Handlers;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import lifebee.stub.StubServer.Refusal;
import lifebee.stub.StubServer.Request;

public final class LifeStreamsRoutes {
    private LifeStreamsRoutes() {
    }

    /** life_streams category -> key of the reply's data (FeverResponseModel, OvulationResponse). */
    static final String[][] CATEGORIES = {{"1", "fevers"}, {"2", "headaches"}, {"3", "pains"}, {"4", "coughs"},
            {"5", "ovulations"}, {"6", "women"}};
    /** Fields each diary entry must carry, by category (date and time for all). */
    static final String[][] REQUIRED = {{"1", "value"}, {"2", "type_id"}, {"3", "duration"}, {"4", "type_id"},
            {"5", "temperature"}, {"6", "pain"}};

    public static void register(StubServer s) {
        // life_streams: action "get" -> the diary entries, newest first, grouped by category under
        // data {fevers, headaches, pains, coughs, ovulations, women} (only the asked category when
        // one is sent); action "post" stores one entry.
        s.on("life_streams", Handlers.when("action", "get", LifeStreamsRoutes::diaryList, LifeStreamsRoutes::diaryAdd));

        // Fertility calendar: the cycle data is sent under "medicines" (ApiMethods.SAVE_FERTILITY_DATA).
        s.on("fertility_calendar_update", LifeStreamsRoutes::fertilitySave);
        s.list("get_fertility_calendar_data", "fertility").single();

        // Trackers: symptoms with their patterns and ranges, and questions (data files); an entry
        // is stored as sent and replied in the history shape (latest score and the entries,
        // newest first). The fatty liver entry also gets its risk band.
        s.on("getCovidSymptoms", r -> symptoms(r, "covid_symptoms.json"));
        s.on("getFattyLiverSymptoms", r -> symptoms(r, "fatty_liver_symptoms.json"));
        s.on("insert_covid_tracker", r -> trackerAdd(r, "covid_tracker", "covid_symptoms.json"));
        s.on("insert_fatty_liver_tracker", r -> trackerAdd(r, "fatty_liver_tracker", "fatty_liver_symptoms.json"));
        s.on("get_previous_list", r -> trackerHistory(r, "covid_tracker"));
        s.on("get_fatty_liver_previous_list", r -> trackerHistory(r, "fatty_liver_tracker"));

        // Serum biomarkers: the form (data file, filled from a saved result when result_id is
        // sent); a saved result carries the scores computed from its values (FattyLiverScores).
        s.on("getSerumBiomarkersTests", r -> form(r, "serum_biomarker_tests.json", "serum_biomarkers"));
        s.on("addFattyLiverSerumBiomarker", r -> resultAdd(r, "serum_biomarkers", "serum_biomarker_tests.json", true));
        s.list("getFattyLiverSerumBiomarkerResult", "serum_biomarkers").newestFirst();
        s.delete("deleteFattyLiverSerumBiomarkerResult", "serum_biomarkers", "result_id");

        // Lab investigations (the investigation and the imaging forms share them).
        s.on("getFattyLiverLabInvestigationTests", r -> form(r, "investigation_tests.json", "investigations"));
        s.on("addFattyLiverLabTestInvestigation", r -> resultAdd(r, "investigations", "investigation_tests.json", false));
        s.list("getFattyLiverLabTestInvestigationResult", "investigations").newestFirst();
        s.delete("deleteFattyLiverLabTestInvestigationResult", "investigations", "result_id");

        // Imaging records (name, type, result, description and an uploaded document).
        s.master("getFattyLiverImagingTypes", "imaging_types.json");
        s.on("addFattyLiverImagingResult", LifeStreamsRoutes::imagingAdd);
        s.list("getFattyLiverImagingResult", "imaging_results").newestFirst();
        s.delete("deleteFattyLiverImagingResult", "imaging_results", "result_id");

        // Imaging biomarkers: options with scores (data file); a result's total is the sum.
        s.master("getImagingBiomarkerConfigInfo", "imaging_biomarker_config.json");
        s.on("addFattyLiverImagingBiomarkerResult", LifeStreamsRoutes::biomarkerAdd);
        s.list("getFattyLiverImagingBiomarkerResult", "imaging_biomarkers").newestFirst();
        s.delete("deleteFattyLiverImagingBiomarkerResult", "imaging_biomarkers", "result_id");
        // The clinical card page (ReferClinicalCardWebView): fatty_liver_clinical_card/<auth key>.
        s.on("fatty_liver_clinical_card", LifeStreamsRoutes::clinicalCard);
    }

    // ---------------------------------------------------------------- symptom diaries

    static Object diaryList(Request r) {
        Store.Account a = r.requireAccount();
        Map<String, Object> data = new LinkedHashMap<>();
        for (String[] c : CATEGORIES) if (!data.containsKey(c[1])) data.put(c[1], new ArrayList<>());
        List<Map<String, Object>> all = new ArrayList<>(r.store.records(a, "life_streams"));
        Collections.reverse(all);
        for (Map<String, Object> rec : all) {
            String cat = StubServer.text(rec.get("category"));
            if (r.has("category") && !r.str("category").equals(cat)) continue;
            for (String[] c : CATEGORIES) if (c[0].equals(cat)) cast(data.get(c[1])).add(rec);
        }
        return StubServer.ok("success", data);
    }

    static Object diaryAdd(Request r) {
        Store.Account a = r.requireAccount();
        String cat = r.str("category", "");
        boolean known = false;
        for (String[] c : CATEGORIES) known |= c[0].equals(cat);
        if (!known) throw new Refusal("Unknown category");
        if (!r.has("date")) throw new Refusal("Date is required");
        if (!r.has("time")) throw new Refusal("Time is required");
        for (String[] req : REQUIRED)
            if (req[0].equals(cat) && !r.has(req[1])) throw new Refusal(req[1].replace('_', ' ') + " is required");
        Map<String, Object> rec = r.record();
        rec.put("user_id", String.valueOf(a.id));
        rec.put("created_at", Store.now());
        r.store.insert(a, "life_streams", rec);
        return StubServer.ok("Saved successfully");
    }

    // ---------------------------------------------------------------- fertility calendar

    /** Keeps the account's cycle data (one record): period start dates and cycle/period length. */
    static Object fertilitySave(Request r) {
        Store.Account a = r.requireAccount();
        Object sent = r.params.get("medicines");
        if (!(sent instanceof Map)) throw new Refusal("No cycle data sent");
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) sent).entrySet()) data.put(String.valueOf(e.getKey()), e.getValue());
        Object dates = data.get("period_dates");
        if (!(dates instanceof List) || ((List<?>) dates).isEmpty()) throw new Refusal("Enter the start date of your last period");
        for (Object d : (List<?>) dates)
            if (VaccineRoutes.parseDate(StubServer.text(d)) == null) throw new Refusal("Invalid date " + d);
        int cycle = number(data.get("cycle_length"));
        if (cycle < 20 || cycle > 45) throw new Refusal("Cycle length must be 20 to 45 days");
        int period = number(data.get("period_length"));
        if (period < 1 || period > 10) throw new Refusal("Period length must be 1 to 10 days");
        data.put("cycle_length", String.valueOf(cycle));
        data.put("period_length", String.valueOf(period));
        List<Map<String, Object>> recs = r.store.records(a, "fertility");
        recs.clear();
        r.store.insert(a, "fertility", data);
        return StubServer.ok("Fertility calendar saved successfully");
    }

    static int number(Object v) {
        try {
            return (int) Math.round(Double.parseDouble(String.valueOf(StubServer.text(v)).trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- trackers

    @SuppressWarnings("unchecked")
    static Object symptoms(Request r, String file) {
        r.requireAccount();
        Map<String, Object> master = (Map<String, Object>) r.store.master(file);
        Map<String, Object> reply = StubServer.ok("success", master.get("symptoms"));
        reply.put("questions", master.get("questions"));
        return reply;
    }

    /**
     * Stores one tracker entry (CorvidTrackerSubmit): the chosen range of each symptom with its
     * score, the answers and the total. Names are resolved from the data file; the total is
     * recomputed from the ranges chosen; the fatty liver tracker adds the answers' points and
     * replies the risk band.
     */
    @SuppressWarnings("unchecked")
    static Object trackerAdd(Request r, String collection, String file) {
        Store.Account a = r.requireAccount();
        Map<String, Object> master = (Map<String, Object>) r.store.master(file);
        Object details = r.params.get("details");
        if (!(details instanceof List) || ((List<?>) details).isEmpty()) throw new Refusal("Select the symptoms");
        List<Map<String, Object>> clinical = new ArrayList<>();
        double total = 0;
        for (Object o : (List<Object>) details) {
            Map<String, Object> d = (Map<String, Object>) o;
            String symptomId = StubServer.text(d.get("symptomId"));
            String patternId = StubServer.text(d.get("patternId"));
            String rangeId = StubServer.text(d.get("range"));
            Map<String, Object> symptom = byId((List<Object>) master.get("symptoms"), "id", symptomId);
            if (symptom == null) throw new Refusal("Unknown symptom " + symptomId);
            Map<String, Object> pattern = byId((List<Object>) symptom.get("patterns"), "id", patternId);
            if (pattern == null) throw new Refusal("Unknown pattern " + patternId);
            Map<String, Object> range = byId((List<Object>) pattern.get("range"), "id", rangeId);
            if (range == null) throw new Refusal("Unknown option " + rangeId);
            double score = ((Number) range.get("score")).doubleValue();
            total += score;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("name", symptom.get("name"));
            c.put("score", score);
            c.put("pattern", pattern.get("type"));
            c.put("range", range.get("name"));
            clinical.add(c);
        }
        double points = 0;
        Object answers = r.params.get("questionairResult");
        if (answers instanceof List) for (Object o : (List<Object>) answers) {
            Map<String, Object> ans = (Map<String, Object>) o;
            Map<String, Object> question = byId((List<Object>) master.get("questions"), "question_id", StubServer.text(ans.get("questionId")));
            if (question == null) continue;
            Object chosen = ans.get("optionId");
            if (chosen instanceof List) for (Object id : (List<Object>) chosen) {
                Map<String, Object> option = byId((List<Object>) question.get("options"), "option_id", StubServer.text(id));
                if (option != null && option.get("points") instanceof Number) points += ((Number) option.get("points")).doubleValue();
            }
        }
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("is_dailychecker", "0".equals(StubServer.text(r.params.get("SelectedOption"))) ? "1" : "0");
        rec.put("date", r.str("currentdate", Store.now()));
        rec.put("totalScore", total);
        rec.put("clinicalSymptoms", clinical);
        rec.put("questionairResult", answers);
        Map<String, Object> stored = r.store.insert(a, collection, rec);
        stored.put("track_id", StubServer.text(stored.get("id")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", StubServer.text(stored.get("id")));
        data.put("total_score", total);
        Object bands = master.get("risk_bands");
        if (bands instanceof List) {
            double risk = total + points;
            for (Object o : (List<Object>) bands) {
                Map<String, Object> band = (Map<String, Object>) o;
                if (risk <= ((Number) band.get("up_to")).doubleValue()) {
                    data.put("risk_category", ((Number) band.get("category")).intValue());
                    data.put("risk_message", band.get("message"));
                    stored.put("risk_category", data.get("risk_category"));
                    break;
                }
            }
        }
        return StubServer.ok("Saved successfully", data);
    }

    static Object trackerHistory(Request r, String collection) {
        Store.Account a = r.requireAccount();
        List<Map<String, Object>> entries = new ArrayList<>(r.store.records(a, collection));
        Collections.reverse(entries);
        List<Object> data = new ArrayList<>();
        if (!entries.isEmpty()) {
            Map<String, Object> history = new LinkedHashMap<>();
            history.put("latestScore", entries.get(0).get("totalScore"));
            history.put("lastScoreUpdatedDate", entries.get(0).get("date"));
            history.put("details", entries);
            data.add(history);
        }
        return StubServer.ok(data.isEmpty() ? "No records found" : "success", data);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> byId(List<Object> list, String key, String id) {
        if (list == null || id == null) return null;
        for (Object o : list) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (id.equals(StubServer.text(m.get(key)))) return m;
        }
        return null;
    }

    // ---------------------------------------------------------------- serum and investigations

    static final String[] STEPS = {"step_1", "step_2", "step_3", "step_4", "step_5", "step_6"};

    /** The form of a data file; with result_id, each question's default is the saved value. */
    @SuppressWarnings("unchecked")
    static Object form(Request r, String file, String collection) {
        Store.Account a = r.requireAccount();
        Map<String, Object> form = (Map<String, Object>) r.store.master(file);
        Map<String, Object> saved = r.has("result_id") ? r.store.find(a, collection, r.str("result_id")) : null;
        if (saved != null) {
            Map<String, String> values = (Map<String, String>) saved.get("values");
            for (String step : STEPS) {
                Object list = form.get(step);
                if (list instanceof List) for (Object o : (List<Object>) list) {
                    Map<String, Object> q = (Map<String, Object>) o;
                    String v = values.get(StubServer.text(q.get("id")));
                    if (v != null) q.put("default_value", v);
                }
            }
        }
        return StubServer.ok("success", form);
    }

    /**
     * Stores a result ({date, data: [{test_id, result}]}) in the shape the result lists read:
     * the form's steps with each question's result, and for the serum biomarkers the scores.
     * A result with no value at all is refused.
     */
    @SuppressWarnings("unchecked")
    static Object resultAdd(Request r, String collection, String file, boolean scores) {
        Store.Account a = r.requireAccount();
        Map<String, String> values = new LinkedHashMap<>();
        Object data = r.params.get("data");
        if (data instanceof List) for (Object o : (List<Object>) data) {
            Map<String, Object> t = (Map<String, Object>) o;
            String v = StubServer.text(t.get("result"));
            if (v != null && !v.trim().isEmpty()) values.put(StubServer.text(t.get("test_id")), v.trim());
        }
        if (values.isEmpty()) throw new Refusal("Please add values");
        Map<String, Object> form = (Map<String, Object>) r.store.master(file);
        String date = r.str("date", Store.now());
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < STEPS.length; i++) {
            List<Object> rows = new ArrayList<>();
            Object list = form.get(STEPS[i]);
            if (list instanceof List) for (Object o : (List<Object>) list) {
                Map<String, Object> q = (Map<String, Object>) o;
                String id = StubServer.text(q.get("id"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("iq_id", id);
                row.put("question", q.get("question"));
                row.put("question_type", q.get("question_type"));
                row.put("normal_range", q.get("normal_range"));
                row.put("test_id", id);
                row.put("result", values.containsKey(id) ? values.get(id) : "");
                row.put("result_created_on", date);
                rows.add(row);
            }
            result.put(STEPS[i], rows);
        }
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("user_id", String.valueOf(a.id));
        rec.put("date", date);
        rec.put("status", "1");
        rec.put("result", result);
        rec.put("values", values);
        if (scores) {
            rec.putAll(FattyLiverScores.of(values));
            if ("0".equals(rec.get("result_calculation_status")))
                throw new Refusal("Enter the values needed for at least one score");
        }
        Map<String, Object> stored = r.store.insert(a, collection, rec);
        return StubServer.ok("Saved successfully", stored);
    }

    // ---------------------------------------------------------------- imaging

    static Object imagingAdd(Request r) {
        Store.Account a = r.requireAccount();
        if (!r.has("imaging_name")) throw new Refusal("Imaging name is required");
        Map<String, Object> rec = r.record();
        rec.remove("document");
        String type = r.str("imaging_type", "");
        Map<String, Object> typeEntry = null;
        Object types = r.store.master("imaging_types.json");
        if (types instanceof List) typeEntry = byId(cast(types), "id", type);
        rec.put("imaging_type_name", typeEntry == null ? "" : typeEntry.get("name"));
        List<String> docs = r.files.get("document");
        if (docs != null && !docs.isEmpty()) {
            rec.put("upload_doc_name", docs.get(0));
            rec.put("file_name", docs.get(0));
        }
        Map<String, Object> stored = r.store.insert(a, "imaging_results", rec);
        return StubServer.ok("Imaging added successfully", stored);
    }

    static final String[] BIOMARKER_SCORES = {"ultrasound_score", "shear_wave_elastography_score", "tat_total_fat_score",
            "vat_visceral_fat_score", "sat_subcutanous_fat_score", "mr_fat_quantification_score", "mr_elastography_score"};

    /** An imaging biomarker result: details and scores as sent, the total computed. */
    static Object biomarkerAdd(Request r) {
        Store.Account a = r.requireAccount();
        Map<String, Object> rec = r.record();
        rec.remove("image");
        double total = 0;
        boolean any = false;
        for (String key : BIOMARKER_SCORES) {
            int v = number(rec.get(key));
            if (v > 0) total += v;
            any |= r.has(key);
        }
        for (String key : new String[]{"ultrasound_details", "shear_wave_elastography_details", "ct_mra_based_vat_sat_tat_details",
                "mr_fat_quantification_details", "mr_elastography_details"})
            any |= r.has(key);
        if (!any) throw new Refusal("Please add values");
        List<String> images = r.files.get("image");
        if (images != null && !images.isEmpty()) rec.put("ultrasound_image", images.get(0));
        int ct = Math.max(0, number(rec.get("tat_total_fat_score"))) + Math.max(0, number(rec.get("vat_visceral_fat_score")))
                + Math.max(0, number(rec.get("sat_subcutanous_fat_score")));
        // every text field of the result is present ("" when not given): the detail page reads them all
        for (String key : new String[]{"ultrasound_image", "ultrasound_details", "shear_wave_elastography_image",
                "shear_wave_elastography_details", "ct_mra_based_vat_sat_tat_image", "ct_mra_based_vat_sat_tat_details",
                "tat_total_fat_area", "vat_visceral_fat_area", "sat_subcutanous_fat_area", "mr_fat_quantification_image",
                "mr_fat_quantification_details", "mr_elastography_image", "mr_elastography_details", "admin_comment"})
            if (!rec.containsKey(key)) rec.put(key, "");
        rec.put("ct_mra_based_vat_sat_tat_score", ct);
        rec.put("total_score", (int) total);
        rec.put("result_calculation_status", "1");
        rec.put("status", "1");
        rec.put("user_id", String.valueOf(a.id));
        Map<String, Object> stored = r.store.insert(a, "imaging_biomarkers", rec);
        return StubServer.ok("Saved successfully", stored);
    }

    // ---------------------------------------------------------------- clinical card

    /**
     * An HTML page of the account's fatty liver records, newest first: each tracker entry's score
     * and risk band, each serum result's scores and each imaging biomarker result's scores.
     */
    @SuppressWarnings("unchecked")
    static Object clinicalCard(Request r) {
        if (r.has("path")) r.params.put("auth_key", r.str("path").split("/")[0]);
        Store.Account a = r.requireAccount();
        List<Object> bands = cast(((Map<String, Object>) r.store.master("fatty_liver_symptoms.json")).get("risk_bands"));
        StringBuilder html = new StringBuilder("<html><body><h2>Fatty liver clinical card</h2><h3>Symptom tracker</h3>");
        for (Map<String, Object> rec : newestFirst(r, a, "fatty_liver_tracker")) {
            Map<String, Object> band = byId(bands, "category", StubServer.text(rec.get("risk_category")));
            html.append("<p>").append(rec.get("date")).append(": score ").append(StubServer.text(rec.get("totalScore")))
                    .append(band == null ? "" : " - " + band.get("message")).append("</p>");
        }
        html.append("<h3>Serum biomarkers</h3>");
        for (Map<String, Object> rec : newestFirst(r, a, "serum_biomarkers"))
            html.append("<p>").append(rec.get("date")).append("<br>NAFLD fibrosis score: ").append(rec.get("nafld_result"))
                    .append("<br>Fatty liver index: ").append(rec.get("fl_index_result")).append("<br>FIB-4: ").append(rec.get("fib_4_result"))
                    .append("<br>APRI: ").append(rec.get("ast_platelet_result")).append("<br>MAFLD: ").append(rec.get("mafld_result"))
                    .append("<br>HOMA-IR: ").append(rec.get("homa_ir_result")).append("</p>");
        html.append("<h3>Imaging biomarkers</h3>");
        for (Map<String, Object> rec : newestFirst(r, a, "imaging_biomarkers"))
            html.append("<p>").append(rec.get("created_on")).append("<br>Ultrasound: ").append(score(rec.get("ultrasound_score")))
                    .append("<br>Shear wave elastography: ").append(score(rec.get("shear_wave_elastography_score")))
                    .append("<br>CT/MRI fat areas (VAT, SAT, TAT): ").append(rec.get("ct_mra_based_vat_sat_tat_score"))
                    .append("<br>MR fat quantification: ").append(score(rec.get("mr_fat_quantification_score")))
                    .append("<br>MR elastography: ").append(score(rec.get("mr_elastography_score")))
                    .append("<br>Total score: ").append(rec.get("total_score")).append("</p>");
        return new StubServer.Page("text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** A sent imaging score; -1 is sent for an option left on "Select". */
    static String score(Object v) {
        return number(v) < 0 ? "not given" : StubServer.text(v);
    }

    static List<Map<String, Object>> newestFirst(Request r, Store.Account a, String collection) {
        List<Map<String, Object>> out = new ArrayList<>(r.store.records(a, collection));
        Collections.reverse(out);
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Object> cast(Object o) {
        return (List<Object>) o;
    }
}
