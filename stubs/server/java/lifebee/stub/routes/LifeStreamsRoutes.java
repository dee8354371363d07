/*
 * LifeStreams endpoints of the API stand-in: symptom diaries (fever, headache, pain, cough,
 * women's health), fertility calendar, COVID and fatty-liver trackers and the fatty-liver
 * serum, imaging and investigation results.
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

        s.master("getCovidSymptoms", "covid_symptoms.json");
        s.add("insert_covid_tracker", "covid_tracker").whole();
        s.list("get_previous_list", "covid_tracker").newestFirst();
        s.master("getFattyLiverSymptoms", "fatty_liver_symptoms.json");
        s.add("insert_fatty_liver_tracker", "fatty_liver_tracker").whole();
        s.list("get_fatty_liver_previous_list", "fatty_liver_tracker").newestFirst();

        s.master("getSerumBiomarkersTests", "serum_biomarker_tests.json");
        s.add("addFattyLiverSerumBiomarker", "serum_biomarkers").whole();
        s.list("getFattyLiverSerumBiomarkerResult", "serum_biomarkers").newestFirst();
        s.delete("deleteFattyLiverSerumBiomarkerResult", "serum_biomarkers", "result_id");

        s.master("getFattyLiverImagingTypes", "imaging_types.json");
        s.add("addFattyLiverImagingResult", "imaging_results");
        s.list("getFattyLiverImagingResult", "imaging_results").newestFirst();
        s.delete("deleteFattyLiverImagingResult", "imaging_results", "result_id");

        s.master("getFattyLiverLabInvestigationTests", "investigation_tests.json");
        s.add("addFattyLiverLabTestInvestigation", "investigations").whole();
        s.list("getFattyLiverLabTestInvestigationResult", "investigations").newestFirst();
        s.delete("deleteFattyLiverLabTestInvestigationResult", "investigations", "result_id");

        s.master("getImagingBiomarkerConfigInfo", "imaging_biomarker_config.json");
        s.add("addFattyLiverImagingBiomarkerResult", "imaging_biomarkers");
        s.list("getFattyLiverImagingBiomarkerResult", "imaging_biomarkers").newestFirst();
        s.delete("deleteFattyLiverImagingBiomarkerResult", "imaging_biomarkers", "result_id");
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

    @SuppressWarnings("unchecked")
    static List<Object> cast(Object o) {
        return (List<Object>) o;
    }
}
