/*
 * Lab endpoints of the API stand-in: lab reports and basic vitals, custom and "more" tests, sent
 * and weekly reports, home labs, time in range, eGFR (and the GFR categories page) and the lab cart
 * (test requests and orders).
 * A report is mailed as text and downloaded as a PDF of the same text.
 *
 * Lab report entries keep the shape the app sends (TestMasterModel: test_date, test_results [...]);
 * the category of an entry (1 blood sugar ... 6 basic vitals) is taken from its readings' test ids
 * through tests_master.json, and its result_id is the stored id. Home lab tests are built from the
 * catalogue home_labs_master.json. What the report, "latest" and time-in-range replies hold is
 * computed from the stored records.
 */
package lifebee.stub.routes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import lifebee.stub.Handlers;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import lifebee.stub.StubServer.Refusal;
import lifebee.stub.StubServer.Request;

public final class LabsRoutes {
    private LabsRoutes() {
    }

    static final String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

    public static void register(StubServer s) {
        // ------------------------------------------------------------ lab reports / basic vitals
        s.on("add_lab_results", LabsRoutes::addLabResults);
        s.on("lab_results", r -> {
            Store.Account a = r.requireAccount();
            String category = r.str("test_master_id", "").trim();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : r.store.records(a, "lab_results"))
                if (category.isEmpty() || category.equals(StubServer.text(rec.get("test_id")))) out.add(rec);
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
        });
        s.on("get_latest_labtest_results", LabsRoutes::latestLabResults);

        // custom lab tests (NewLabsTestData keys; the row id travels as "testId")
        s.on("add_custom_lab_result", r -> {
            requireSomeCustomField(r);
            return Handlers.add("custom_lab_results").handle(r);
        });
        s.list("get_custom_lab_result", "custom_lab_results");
        s.on("update_custom_lab_result", r -> {
            requireSomeCustomField(r);
            return Handlers.update("custom_lab_results", "testId").handle(r);
        });
        s.delete("delete_custom_lab_result", "custom_lab_results", "testId");

        // ------------------------------------------------------------ more tests
        s.master("getmoretest", "more_tests.json");
        s.on("getmoretest_details_with_subattibutes", r -> {
            r.requireAccount();
            String testId = r.str("test_id", "");
            for (Map<String, Object> e : list(r.store.master("more_test_attributes.json")))
                if (testId.equals(StubServer.text(e.get("test_id")))) return StubServer.ok("success", Collections.singletonList(e));
            // Every test has a detail entry; most have no attributes to choose.
            Map<String, Object> test = moreTest(r, testId);
            if (test == null) throw new Refusal("Test not found");
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("id", test.get("test_id"));
            detail.put("test_name", test.get("test_name"));
            detail.put("attributes", new ArrayList<>());
            return StubServer.ok("success", Collections.singletonList(detail));
        });
        s.on("savetest", LabsRoutes::saveMoreTestResult);
        s.on("getmoretest_details", r -> {
            Store.Account a = r.requireAccount();
            String testId = r.str("test_id", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : r.store.records(a, "more_test_results"))
                if (testId.isEmpty() || testId.equals(StubServer.text(rec.get("test_id")))) out.add(rec);
            sortByDate(out, "test_date", true);
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
        });
        s.delete("deletetest", "more_test_results", "id");

        // ------------------------------------------------------------ reports
        s.on("save_send_report", r -> {
            checkAutoReport(r);
            return Handlers.add("send_reports").message("Report settings saved").handle(r);
        });
        s.on("update_send_report", r -> {
            checkAutoReport(r);
            return Handlers.update("send_reports", "id").handle(r);
        });
        s.list("get_send_report_list", "send_reports");
        s.delete("delete_send_report", "send_reports", "id");
        s.on("send_report", LabsRoutes::sendReport);
        s.list("getWeekyReportConfig", "weekly_report_config").single();
        Handlers.Add saveConfig = Handlers.add("weekly_report_config").message("Weekly report settings saved");
        StubServer.Handler weekly = r -> {
            Store.Account a = r.requireAccount();
            if (!r.str("email", "").trim().matches(EMAIL_REGEX)) throw new Refusal("Invalid e-mail address");
            // One setting per account: a second save updates the first.
            List<Map<String, Object>> old = r.store.records(a, "weekly_report_config");
            if (!old.isEmpty() && !r.has("id")) r.params.put("id", old.get(0).get("id"));
            a.user.put("weekly_report_needed", r.str("weekly_report_needed", "0"));
            return saveConfig.handle(r);
        };
        s.on("saveWeekyReportConfig", weekly);
        s.on("updateWeekyReportConfig", weekly);
        s.on("sendImmediateWeeklyReport", r -> {
            Store.Account a = r.requireAccount();
            String email = r.str("email", StubServer.text(a.user.get("email_address")));
            if (email == null || !email.trim().matches(EMAIL_REGEX)) throw new Refusal("Invalid e-mail address");
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("vital_tests", allCategoryIds(r));
            Set<String> moreTests = new java.util.LinkedHashSet<>();
            for (Map<String, Object> rec : r.store.records(a, "more_test_results")) moreTests.add(StubServer.text(rec.get("test_id")));
            params.put("more_tests", new ArrayList<>(moreTests));
            params.put("daterange", 1);
            String text = buildReport(r, a, params, new ArrayList<>(java.util.Arrays.asList("info", "lab")));
            mail(r, a, "Weekly report", email.trim(), text);
            return StubServer.ok("Weekly report sent to " + email.trim());
        });

        // ------------------------------------------------------------ home labs
        s.on("get_hmelab_details", r -> {
            r.requireAccount();
            return StubServer.ok("success", r.store.master("home_labs_master.json"));
        });
        s.on("get_hmelab_details_modify", r -> {
            Store.Account a = r.requireAccount();
            Map<String, Object> test = r.store.find(a, "home_labs", r.str("test_id"));
            if (test == null) throw new Refusal("Test not found");
            Set<String> taken = new HashSet<>();
            for (Map<String, Object> st : maps(test.get("sub_tests"))) taken.add(StubServer.text(st.get("id")));
            List<Map<String, Object>> groups = maps(r.store.master("home_labs_master.json"));
            for (Map<String, Object> g : groups)
                for (Map<String, Object> st : maps(g.get("sub_tests")))
                    st.put("taken", taken.contains(StubServer.text(st.get("id"))) ? 1 : 0);
            return StubServer.ok("success", groups);
        });
        s.on("save_new_hmelab_test", r -> saveHomeLabTest(r, null));
        s.on("update_existing_test_details", r -> {
            Map<String, Object> test = r.store.find(r.requireAccount(), "home_labs", r.str("test_id"));
            if (test == null) throw new Refusal("Test not found");
            return saveHomeLabTest(r, test);
        });
        s.on("list_hmelab", r -> {
            List<Map<String, Object>> out = r.store.records(r.requireAccount(), "home_labs");
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
        });
        s.on("delete_hmelablist", r -> {
            Store.Account a = r.requireAccount();
            String id = r.str("id", "");
            if (!r.store.remove(a, "home_labs", id)) throw new Refusal("Record not found");
            r.store.records(a, "home_lab_values").removeIf(v -> id.equals(StubServer.text(v.get("user_test_id"))));
            return StubServer.ok("Test deleted");
        });
        s.on("save_new_hmelab_test_values", LabsRoutes::saveHomeLabValues);
        s.on("hmelab_user_valuelist", r -> {
            Store.Account a = r.requireAccount();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> v : r.store.records(a, "home_lab_values"))
                if (r.str("test_id", "").equals(StubServer.text(v.get("user_test_id")))) out.add(v);
            Collections.reverse(out);
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
        });
        s.on("hmelab_user_valuelist_filter", LabsRoutes::homeLabFilter);
        s.delete("delete_hme_user_entries", "home_lab_values", "id");
        s.delete("homelab_values_delete", "home_lab_values", "id");
        s.on("get_latest_homelab_test_results", LabsRoutes::recentHomeLabs);

        // ------------------------------------------------------------ time in range
        s.master("getTimeInRangeTests", "time_in_range_tests.json");
        s.master("getTimeInRangeTiming", "time_in_range_timings.json");
        s.on("saveTimeInRangeTestResult", LabsRoutes::saveTimeInRange);
        s.on("getTimeInRangeTestResults", LabsRoutes::timeInRangeResults);
        s.delete("deleteTimeInRangeTestRow", "time_in_range", "id");
        // The graph page TriRangeWebView shows: get_time_in_range_graph/{auth_key}/{patient}/{date}
        s.on("get_time_in_range_graph", LabsRoutes::timeInRangeGraph);

        // ------------------------------------------------------------ eGFR
        s.on("egfr", Handlers.when("action", "get", r -> {
            Store.Account a = r.requireAccount();
            Date from = parseDate(r.str("start_date", "")), to = parseDate(r.str("end_date", ""));
            boolean filter = "true".equals(r.str("filter"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : r.store.records(a, "egfr")) {
                Date d = parseDate(StubServer.text(e.get("date")));
                if (filter && d != null && (from != null && d.before(from) || to != null && d.after(to))) continue;
                out.add(e);
            }
            sortByDate(out, "date", true);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("egfrs", out);
            return StubServer.ok(out.isEmpty() ? "No records found" : "success", data);
        }, r -> {
            r.requireAccount();
            double egfr = number(r.str("egfr"));
            if (!(egfr > 0) || !(number(r.str("creatinine")) > 0) || parseDate(r.str("date", "")) == null)
                throw new Refusal("Please enter a valid creatinine value and date");
            return Handlers.add("egfr").message("eGFR saved").handle(r);
        }));

        // The eGFR calculator's page of the GFR categories of chronic kidney disease (data/gfr_categories.json).
        s.on("page_gfr_categories_ckd", r -> {
            StringBuilder html = new StringBuilder("<html><body><h3>GFR categories in CKD</h3><table>")
                    .append("<tr><th>Category</th><th>GFR (ml/min/1.73 m&sup2;)</th><th>Terms</th></tr>");
            for (Object o : (List<?>) r.store.master("gfr_categories.json")) {
                Map<?, ?> c = (Map<?, ?>) o;
                html.append("<tr><td>").append(c.get("category")).append("</td><td>").append(c.get("gfr"))
                        .append("</td><td>").append(c.get("terms")).append("</td></tr>");
            }
            return new StubServer.Page("text/html; charset=utf-8", html.append("</table></body></html>").toString());
        });

        // ------------------------------------------------------------ lab cart
        s.master("get_available_lab_tests_with_labs", "lab_tests_with_labs.json");
        s.master("get_available_scans_with_labs", "scans_with_labs.json");
        s.on("request_for_lab_test", LabsRoutes::labRequest);
        // LabListApiResponse: data {active: [...], history: [...]}; completed, rejected and
        // cancelled requests are history.
        s.on("get_requested_lab_tests", r -> {
            List<Map<String, Object>> active = new ArrayList<>(), history = new ArrayList<>();
            for (Map<String, Object> o : r.store.records(r.requireAccount(), "lab_orders")) {
                String st = StubServer.text(o.get("status"));
                (st.equals("2") || st.equals("4") || st.equals("5") ? history : active).add(o);
            }
            Collections.reverse(active);
            Collections.reverse(history);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("active", active);
            data.put("history", history);
            return StubServer.ok("success", data);
        });
        // The user closes a request the lab has processed (status 3 -> 4).
        s.on("change_order_status", r -> {
            Map<String, Object> o = r.store.find(r.requireAccount(), "lab_orders", r.str("order_id"));
            if (o == null) throw new Refusal("Order not found");
            if (!"3".equals(StubServer.text(o.get("status")))) throw new Refusal("Only a processed request can be completed");
            o.put("status", "4");
            o.put("updated_on", Store.now());
            return StubServer.ok("Lab request completed");
        });
    }

    // ================================================================ lab reports

    /**
     * Stores the app's entries (data: [TestMasterModel]) and deletes the ones listed in "removed"
     * (their result ids).
     */
    static Object addLabResults(Request r) {
        Store.Account a = r.requireAccount();
        int saved = 0, removed = 0;
        for (Map<String, Object> entry : maps(r.params.get("data"))) {
            List<Map<String, Object>> readings = new ArrayList<>();
            String category = null;
            for (Map<String, Object> t : maps(entry.get("test_results"))) {
                Map<String, Object> test = testById(r, StubServer.text(t.get("id")));
                if (test == null) throw new Refusal("Unknown test " + StubServer.text(t.get("id")));
                if (category == null) category = StubServer.text(test.get("category_id"));
                Map<String, Object> reading = new LinkedHashMap<>(t);
                reading.put("name", t.get("name") != null ? t.get("name") : test.get("name"));
                reading.put("unit", t.get("unit") != null ? t.get("unit") : test.get("unit"));
                readings.add(reading);
            }
            if (category == null) throw new Refusal("Please fill at least one field");
            boolean any = false;
            for (Map<String, Object> t : readings) any |= isValue(StubServer.text(t.get("value")));
            if (!any) throw new Refusal("Please fill at least one field");
            Map<String, Object> rec = new LinkedHashMap<>(entry);
            rec.remove("id");
            rec.put("test_id", category);
            rec.put("test_name", categoryName(r, category));
            rec.put("user_id", String.valueOf(a.id));
            rec.put("sync_status", 1);
            Map<String, Object> stored = r.store.insert(a, "lab_results", rec);
            String resultId = StubServer.text(stored.get("id"));
            stored.put("result_id", resultId);
            for (Map<String, Object> t : readings) {
                t.put("result_id", resultId);
                t.put("test_id", category);
            }
            stored.put("test_results", readings);
            saved++;
        }
        for (String id : Handlers.ids(r.params.get("removed"))) {
            if (r.store.records(a, "lab_results").removeIf(e -> id.equals(StubServer.text(e.get("result_id")))
                    || id.equals(StubServer.text(e.get("id"))))) removed++;
        }
        if (saved == 0 && removed == 0) throw new Refusal("Record not found");
        return StubServer.ok(saved > 0 ? "Lab results saved" : "Lab results deleted");
    }

    /** The latest value of every test the user has a result of (lab reports and more tests). */
    static Object latestLabResults(Request r) {
        Store.Account a = r.requireAccount();
        Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
        Map<String, Date> when = new LinkedHashMap<>();
        for (Map<String, Object> entry : r.store.records(a, "lab_results")) {
            for (Map<String, Object> t : maps(entry.get("test_results"))) {
                String value = StubServer.text(t.get("value"));
                if (!isValue(value)) continue;
                String testId = StubServer.text(t.get("id"));
                Map<String, Object> test = testById(r, testId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", t.get("result_id"));
                row.put("test_id", testId);
                row.put("test_value_id", testId);
                row.put("user_id", String.valueOf(a.id));
                row.put("value", value);
                row.put("unit", t.get("unit"));
                row.put("test_date", entry.get("test_date"));
                row.put("entry_type", "lab_report");
                row.put("updated_on", entry.get("updated_on"));
                row.put("test_name", t.get("name"));
                row.put("normal_range", test == null ? "" : test.get("normal_range"));
                keepLatest(latest, when, "lab:" + testId, row, StubServer.text(entry.get("test_date")));
            }
        }
        for (Map<String, Object> rec : r.store.records(a, "more_test_results")) {
            String testId = StubServer.text(rec.get("test_id"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", rec.get("id"));
            row.put("test_id", testId);
            row.put("user_id", String.valueOf(a.id));
            row.put("value", rec.get("value"));
            row.put("unit", rec.get("test_unit"));
            row.put("test_date", rec.get("test_date"));
            row.put("entry_type", "more_test");
            row.put("updated_on", rec.get("updated_on"));
            row.put("test_name", rec.get("test_name"));
            row.put("normal_range", rec.get("normal_range") == null ? "" : rec.get("normal_range"));
            keepLatest(latest, when, "more:" + testId, row, StubServer.text(rec.get("test_date")));
        }
        List<Map<String, Object>> out = new ArrayList<>(latest.values());
        return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
    }

    private static void keepLatest(Map<String, Map<String, Object>> latest, Map<String, Date> when, String key,
                                   Map<String, Object> row, String date) {
        Date d = parseDate(date);
        Date old = when.get(key);
        if (latest.containsKey(key) && old != null && d != null && d.before(old)) return;
        latest.put(key, row);
        when.put(key, d);
    }

    static void requireSomeCustomField(Request r) {
        for (String k : new String[]{"testName", "testDetails", "resultValue", "minValue", "maxValue"})
            if (r.has(k)) return;
        throw new Refusal("Please fill at least one field");
    }

    // ================================================================ more tests

    static Object saveMoreTestResult(Request r) {
        Store.Account a = r.requireAccount();
        String testId = r.str("test_id", "");
        Map<String, Object> test = moreTest(r, testId);
        if (test == null) throw new Refusal("Test not found");
        if (!r.has("test_result")) throw new Refusal("Result cannot be empty");
        if (parseDate(r.str("test_date", "")) == null) throw new Refusal("Date cannot be empty");
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("test_id", testId);
        rec.put("test_name", test.get("test_name"));
        rec.put("test_unit", test.get("test_unit"));
        rec.put("value", r.str("test_result").trim());
        rec.put("test_date", r.str("test_date"));
        // The chosen sub-attributes ("sub_attribute_<attribute id>": <sub-attribute id>) by name.
        List<String> chosen = new ArrayList<>();
        for (Map<String, Object> e : list(r.store.master("more_test_attributes.json"))) {
            if (!testId.equals(StubServer.text(e.get("test_id")))) continue;
            for (Map<String, Object> attr : maps(e.get("attributes"))) {
                String sub = r.str("sub_attribute_" + StubServer.text(attr.get("id")));
                for (Map<String, Object> sa : maps(attr.get("sub_attributes")))
                    if (sub != null && sub.equals(StubServer.text(sa.get("id"))))
                        chosen.add(attr.get("name") + ": " + sa.get("name"));
            }
        }
        rec.put("attributes", chosen);
        r.store.insert(a, "more_test_results", rec);
        return StubServer.ok("Test result saved");
    }

    static Map<String, Object> moreTest(Request r, String testId) {
        for (Map<String, Object> e : list(r.store.master("more_tests.json")))
            if (testId.equals(StubServer.text(e.get("test_id")))) return e;
        return null;
    }

    // ================================================================ reports

    static void checkAutoReport(Request r) {
        r.requireAccount();
        if (!r.str("email", "").trim().matches(EMAIL_REGEX)) throw new Refusal("Invalid e-mail address");
        if (Handlers.ids(r.params.get("check_val")).isEmpty()) throw new Refusal("Please select at least one item for the report");
    }

    /**
     * Builds the report of the chosen sections and tests over the chosen period (daterange: 0
     * today, 1 a week, 2 a month, 3 a year), stores it as a file served back by URL (file_name)
     * and, unless only a download is asked for, mails it to "email".
     */
    static Object sendReport(Request r) {
        Store.Account a = r.requireAccount();
        List<String> sections = Handlers.ids(r.params.get("check_val"));
        if (sections.isEmpty()) throw new Refusal("Please select at least one item for the report");
        String email = r.str("email", "").trim();
        boolean download = "download".equalsIgnoreCase(r.str("action", "").trim());
        if (!download && !email.matches(EMAIL_REGEX)) throw new Refusal("Invalid e-mail address");
        String text = buildReport(r, a, r.params, sections);
        String name = r.store.putFile("LifeBee_report_" + a.id + ".pdf", pdf(text), "application/pdf");
        Map<String, Object> m;
        if (download) {
            m = StubServer.ok("Report generated");
        } else {
            mail(r, a, "LifeBee report", email, text);
            m = StubServer.ok("Report sent to " + email);
        }
        m.put("file_name", r.server.fileUrl(name));
        return m;
    }

    /** The report text as a PDF (PDFBox): its lines in Helvetica on A4 pages, long lines wrapped. */
    static byte[] pdf(String text) {
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        float size = 10, leading = 14, margin = 50, width = PDRectangle.A4.getWidth() - 2 * margin;
        List<String> lines = new ArrayList<>();
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String line : text.split("\n", -1)) {
                String rest = encodable(font, line);
                while (font.getStringWidth(rest) / 1000 * size > width) {
                    int cut = rest.length() - 1;
                    while (cut > 1 && font.getStringWidth(rest.substring(0, cut)) / 1000 * size > width) cut--;
                    int space = rest.lastIndexOf(' ', cut);
                    if (space > rest.length() - rest.trim().length()) cut = space;   // a space after the indent
                    lines.add(rest.substring(0, cut));
                    rest = "    " + rest.substring(cut).trim();
                }
                lines.add(rest);
            }
            int perPage = (int) ((PDRectangle.A4.getHeight() - 2 * margin) / leading);
            for (int first = 0; first < lines.size(); first += perPage) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(font, size);
                    content.setLeading(leading);
                    content.newLineAtOffset(margin, PDRectangle.A4.getHeight() - margin);
                    for (String line : lines.subList(first, Math.min(lines.size(), first + perPage))) {
                        content.showText(line);
                        content.newLine();
                    }
                    content.endText();
                }
            }
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The line with each character the font cannot show as '?'. */
    private static String encodable(PDType1Font font, String line) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < line.length(); ) {
            String c = new String(Character.toChars(line.codePointAt(i)));
            i += c.length();
            try {
                font.encode(c);
                sb.append(c);
            } catch (IllegalArgumentException e) {
                sb.append('?');
            }
        }
        return sb.toString();
    }

    /**
     * Nothing is sent here: the mail is only stored as a record with its subject, endpoint,
     * address and text in the account's outbox collection. Replies such as "Report sent to" and
     * "Weekly report sent to" still tell the app it went out.
     */
    static void mail(Request r, Store.Account a, String subject, String to, String text) {
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("kind", subject);
        rec.put("endpoint", r.endpoint);
        rec.put("email", to);
        rec.put("text", text);
        r.store.insert(a, "outbox", rec);
    }

    static String buildReport(Request r, Store.Account a, Map<String, Object> params, List<String> sections) {
        Date since = since(params.get("daterange"));
        StringBuilder sb = new StringBuilder();
        sb.append("LifeBee report\n");
        sb.append("Period: ").append(since == null ? "all" : "since " + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(since)).append("\n\n");
        if (sections.contains("info")) {
            sb.append("PERSONAL INFORMATION\n");
            sb.append("Name: ").append(nz(a.user.get("first_name"))).append(' ').append(nz(a.user.get("last_name"))).append('\n');
            sb.append("E-mail: ").append(nz(a.user.get("email_address"))).append("\n\n");
        }
        if (sections.contains("lab")) {
            List<String> categories = Handlers.ids(params.get("vital_tests"));
            if (categories.isEmpty()) categories = Handlers.ids(params.get("all_tests"));
            List<String> moreTests = Handlers.ids(params.get("more_tests"));
            sb.append("LAB RESULTS\n");
            for (String category : categories) {
                sb.append(categoryName(r, category)).append('\n');
                for (Map<String, Object> entry : sorted(r.store.records(a, "lab_results"), "test_date")) {
                    if (!category.equals(StubServer.text(entry.get("test_id")))) continue;
                    if (!inPeriod(StubServer.text(entry.get("test_date")), since)) continue;
                    StringBuilder line = new StringBuilder();
                    for (Map<String, Object> t : maps(entry.get("test_results"))) {
                        String v = StubServer.text(t.get("value"));
                        if (!isValue(v)) continue;
                        if (line.length() > 0) line.append(", ");
                        line.append(t.get("name")).append(' ').append(v).append(t.get("unit") == null ? "" : " " + t.get("unit"));
                    }
                    if (line.length() > 0) sb.append("  ").append(entry.get("test_date")).append(": ").append(line).append('\n');
                }
            }
            for (String testId : moreTests) {
                Map<String, Object> test = moreTest(r, testId);
                sb.append(test == null ? "Test " + testId : StubServer.text(test.get("test_name"))).append('\n');
                for (Map<String, Object> rec : sorted(r.store.records(a, "more_test_results"), "test_date")) {
                    if (!testId.equals(StubServer.text(rec.get("test_id")))) continue;
                    if (!inPeriod(StubServer.text(rec.get("test_date")), since)) continue;
                    sb.append("  ").append(rec.get("test_date")).append(": ").append(rec.get("value"))
                            .append(rec.get("test_unit") == null ? "" : " " + rec.get("test_unit")).append('\n');
                }
            }
            sb.append('\n');
        }
        if (sections.contains("homelab_profiles")) {
            sb.append("HOME LABS\n");
            for (String id : Handlers.ids(params.get("homelab_profiles"))) {
                Map<String, Object> test = r.store.find(a, "home_labs", id);
                if (test == null) continue;
                sb.append(test.get("user_testname")).append('\n');
                for (Map<String, Object> v : r.store.records(a, "home_lab_values")) {
                    if (!id.equals(StubServer.text(v.get("user_test_id")))) continue;
                    if (!inPeriod(StubServer.text(v.get("created_on")), since)) continue;
                    sb.append("  ").append(v.get("created_on")).append(": ");
                    List<String> parts = new ArrayList<>();
                    for (Map<String, Object> t : maps(v.get("test_results")))
                        parts.add(t.get("name") + " " + t.get("value") + (t.get("unit") == null ? "" : " " + t.get("unit")));
                    sb.append(String.join(", ", parts)).append('\n');
                }
            }
            sb.append('\n');
        }
        if (sections.contains("vaccine_profiles")) {
            sb.append("VACCINE PROFILES\n");
            for (String id : Handlers.ids(params.get("vaccine_profiles"))) {
                Map<String, Object> member = r.store.find(a, VaccineRoutes.MEMBERS, id);
                if (member == null) continue;
                sb.append(member.get("name")).append('\n');
                for (Map<String, Object> v : r.store.records(a, VaccineRoutes.TAKEN))
                    if (id.equals(StubServer.text(v.get("member_id")))) sb.append("  ").append(v.get("name")).append(": ").append(v.get("date")).append('\n');
            }
            sb.append('\n');
        }
        for (String section : sections) {
            if (section.equals("info") || section.equals("lab") || section.equals("homelab_profiles") || section.equals("vaccine_profiles")) continue;
            List<Map<String, Object>> recs = r.store.records(a, section);
            if (recs.isEmpty()) continue;
            sb.append(section.toUpperCase(Locale.ROOT).replace('_', ' ')).append('\n');
            for (Map<String, Object> rec : recs) sb.append("  ").append(StubServer.text(rec)).append('\n');
            sb.append('\n');
        }
        return sb.toString();
    }

    static Date since(Object daterange) {
        String v = StubServer.text(daterange);
        if (v == null || v.trim().isEmpty()) return null;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        switch (v.trim()) {
            case "0":
                return c.getTime();
            case "1":
                c.add(Calendar.DAY_OF_MONTH, -7);
                return c.getTime();
            case "2":
                c.add(Calendar.MONTH, -1);
                return c.getTime();
            case "3":
                c.add(Calendar.YEAR, -1);
                return c.getTime();
            default:
                return null;
        }
    }

    static boolean inPeriod(String date, Date since) {
        if (since == null) return true;
        Date d = parseDate(date);
        return d == null || !d.before(since);
    }

    static List<String> allCategoryIds(Request r) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> c : list(r.store.master("tests_master.json"))) ids.add(StubServer.text(c.get("id")));
        return ids;
    }

    // ================================================================ home labs

    /** Creates (or, with old, rewrites) a user test from catalogue sub-tests ("subtestname"). */
    static Object saveHomeLabTest(Request r, Map<String, Object> old) {
        Store.Account a = r.requireAccount();
        String name = r.str("user_testname", "").trim();
        if (name.isEmpty()) throw new Refusal("Test name cannot be empty");
        List<Map<String, Object>> chosen = maps(r.params.get("subtestname"));
        if (chosen.isEmpty()) throw new Refusal("Please select at least one test");
        for (Map<String, Object> t : r.store.records(a, "home_labs"))
            if (t != old && name.equalsIgnoreCase(StubServer.text(t.get("user_testname")))) throw new Refusal("A test with this name already exists");
        Map<String, Map<String, Object>> catalogue = new LinkedHashMap<>();
        for (Map<String, Object> g : maps(r.store.master("home_labs_master.json")))
            for (Map<String, Object> st : maps(g.get("sub_tests"))) catalogue.put(StubServer.text(st.get("id")), st);
        List<Map<String, Object>> subTests = new ArrayList<>();
        for (Map<String, Object> c : chosen) {
            Map<String, Object> st = catalogue.get(StubServer.text(c.get("id")));
            if (st == null) throw new Refusal("Unknown test " + StubServer.text(c.get("id")));
            subTests.add(new LinkedHashMap<>(st));
        }
        Map<String, Object> test = old;
        if (test == null) {
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("user_testname", name);
            rec.put("name", name);
            rec.put("status", "1");
            test = r.store.insert(a, "home_labs", rec);
        } else {
            test.put("user_testname", name);
            test.put("name", name);
            test.put("updated_on", Store.now());
        }
        // master_id of a user test's sub-test is the user test (the filter sends it back).
        for (Map<String, Object> st : subTests) {
            st.put("master_id", StubServer.text(test.get("id")));
            st.put("taken", 1);
        }
        test.put("sub_tests", subTests);
        return StubServer.ok(old == null ? "Test created" : "Test updated");
    }

    static Object saveHomeLabValues(Request r) {
        Store.Account a = r.requireAccount();
        Map<String, Object> test = r.store.find(a, "home_labs", r.str("test_id"));
        if (test == null) throw new Refusal("Test not found");
        Map<String, Map<String, Object>> subTests = new LinkedHashMap<>();
        for (Map<String, Object> st : maps(test.get("sub_tests"))) subTests.put(StubServer.text(st.get("id")), st);
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> v : maps(r.params.get("sub_tests"))) {
            String value = StubServer.text(v.get("value"));
            if (value == null || value.trim().isEmpty()) continue;
            Map<String, Object> st = subTests.get(StubServer.text(v.get("id")));
            if (st == null) throw new Refusal("Unknown test " + StubServer.text(v.get("id")));
            if (!(number(value) >= 0)) throw new Refusal("Invalid value for " + st.get("testname"));
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("id", st.get("id"));
            res.put("name", st.get("testname"));
            res.put("value", value.trim());
            res.put("unit", st.get("unit"));
            results.add(res);
        }
        if (results.isEmpty()) throw new Refusal("Please enter at least one value");
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("user_test_id", StubServer.text(test.get("id")));
        rec.put("status", "1");
        rec.put("test_results", results);
        r.store.insert(a, "home_lab_values", rec);
        return StubServer.ok("Results saved");
    }

    /** Values of one sub-test (test_id) of a user test over the last search_condition days. */
    static Object homeLabFilter(Request r) {
        Store.Account a = r.requireAccount();
        String subTestId = r.str("test_id", ""), userTestId = r.str("user_test_id", "");
        Map<String, Object> test = r.store.find(a, "home_labs", userTestId);
        if (test == null) throw new Refusal("Test not found");
        String unit = null;
        for (Map<String, Object> st : maps(test.get("sub_tests")))
            if (subTestId.equals(StubServer.text(st.get("id")))) unit = StubServer.text(st.get("unit"));
        int days = (int) number(r.str("search_condition", "30"));
        if (days <= 0) days = 30;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : r.store.records(a, "home_lab_values")) {
            if (!userTestId.equals(StubServer.text(v.get("user_test_id")))) continue;
            Date d = parseDate(StubServer.text(v.get("created_on")));
            if (d != null && d.before(c.getTime())) continue;
            for (Map<String, Object> t : maps(v.get("test_results"))) {
                if (!subTestId.equals(StubServer.text(t.get("id")))) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", v.get("id"));
                row.put("user_test_id", userTestId);
                row.put("created_on", v.get("created_on"));
                row.put("value", t.get("value"));
                out.add(row);
            }
        }
        Collections.reverse(out);
        Map<String, Object> m = StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
        m.put("unit", unit);
        if (out.isEmpty()) m.put("status", "failed");
        return m;
    }

    /** Each user test with its sub-tests and recorded sets, the most recently used first. */
    static Object recentHomeLabs(Request r) {
        Store.Account a = r.requireAccount();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> test : r.store.records(a, "home_labs")) {
            String id = StubServer.text(test.get("id"));
            List<Map<String, Object>> sets = new ArrayList<>();
            for (Map<String, Object> v : r.store.records(a, "home_lab_values")) {
                if (!id.equals(StubServer.text(v.get("user_test_id")))) continue;
                Map<String, Object> set = new LinkedHashMap<>();
                set.put("id", StubServer.text(v.get("id")));
                set.put("user_test_id", id);
                set.put("status", v.get("status"));
                set.put("date", v.get("created_on"));
                set.put("results", v.get("test_results"));
                sets.add(set);
            }
            Collections.reverse(sets);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("title", test.get("user_testname"));
            row.put("id", id);
            row.put("data", sets);
            row.put("sub_tests", test.get("sub_tests"));
            out.add(row);
        }
        out.sort(Comparator.comparing((Map<String, Object> t) -> {
            List<Map<String, Object>> sets = maps(t.get("data"));
            return sets.isEmpty() ? "" : StubServer.text(sets.get(0).get("date"));
        }).reversed());
        return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
    }

    // ================================================================ time in range

    static Object saveTimeInRange(Request r) {
        Store.Account a = r.requireAccount();
        double value = number(r.str("test_result"));
        if (!(value > 0)) throw new Refusal("Please enter a valid result");
        Date taken = parseDate(r.str("test_date", ""));
        if (taken == null) throw new Refusal("Please enter the date and time");
        Map<String, Object> timing = timing(r, r.str("time_in_range_timings", ""));
        if (timing == null) throw new Refusal("Please choose the timing");
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("test_id", r.str("test_id", "1"));
        rec.put("result", r.str("test_result").trim());
        rec.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(taken));
        rec.put("time", new SimpleDateFormat("HH:mm", Locale.ROOT).format(taken));
        rec.put("timing_id", StubServer.text(timing.get("id")));
        rec.put("time_in_range_timings", timing.get("name"));
        rec.put("in_range", value >= number(StubServer.text(timing.get("min_value"))) && value <= number(StubServer.text(timing.get("max_value"))));
        r.store.insert(a, "time_in_range", rec);
        return StubServer.ok("Result saved");
    }

    static Map<String, Object> timing(Request r, String id) {
        for (Map<String, Object> t : list(r.store.master("time_in_range_timings.json")))
            if (id.trim().equals(StubServer.text(t.get("id")))) return t;
        return null;
    }

    /** The readings grouped by day (oldest day first), each day with its share in range. */
    static Object timeInRangeResults(Request r) {
        Store.Account a = r.requireAccount();
        String testId = r.str("test_id", "");
        Map<String, List<Map<String, Object>>> days = new java.util.TreeMap<>();
        for (Map<String, Object> rec : r.store.records(a, "time_in_range")) {
            if (!testId.isEmpty() && !testId.equals(StubServer.text(rec.get("test_id")))) continue;
            days.computeIfAbsent(StubServer.text(rec.get("date")), k -> new ArrayList<>()).add(rec);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("date", e.getKey());
            day.put("time_in_range", share(e.getValue()));
            day.put("data", e.getValue());
            out.add(day);
        }
        return StubServer.ok(out.isEmpty() ? "No records found" : "success", out);
    }

    /** Percent (one decimal) of the readings that lie in range. */
    static double share(List<Map<String, Object>> readings) {
        if (readings.isEmpty()) return 0;
        int in = 0;
        for (Map<String, Object> rec : readings) if (Boolean.TRUE.equals(rec.get("in_range"))) in++;
        return Math.round(1000.0 * in / readings.size()) / 10.0;
    }

    /**
     * An HTML page of the user's time in range up to the given day: the share of readings in range
     * for that day and for the 7 days up to it, with each reading listed.
     */
    static Object timeInRangeGraph(Request r) {
        String[] parts = r.str("path", "").split("/");
        if (parts.length > 0 && !parts[0].isEmpty()) r.params.put("auth_key", parts[0]);
        Store.Account a = r.requireAccount();
        Date end = parts.length > 2 ? parseDate(parts[2]) : null;
        if (end == null) end = new Date();
        String endDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(end);
        Calendar c = Calendar.getInstance();
        c.setTime(end);
        c.add(Calendar.DAY_OF_MONTH, -6);
        String startDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
        List<Map<String, Object>> day = new ArrayList<>(), week = new ArrayList<>();
        for (Map<String, Object> rec : r.store.records(a, "time_in_range")) {
            String d = StubServer.text(rec.get("date"));
            if (d.equals(endDay)) day.add(rec);
            if (d.compareTo(startDay) >= 0 && d.compareTo(endDay) <= 0) week.add(rec);
        }
        StringBuilder html = new StringBuilder("<html><body><h2>Time in range</h2>");
        html.append("<p id=\"day\">").append(endDay).append(": ").append(fmt(share(day))).append("% in range (")
                .append(count(day)).append(" of ").append(day.size()).append(" readings)</p>");
        html.append("<p id=\"week\">").append(startDay).append(" to ").append(endDay).append(": ").append(fmt(share(week)))
                .append("% in range (").append(count(week)).append(" of ").append(week.size()).append(" readings)</p><ul>");
        for (Map<String, Object> rec : week)
            html.append("<li>").append(rec.get("date")).append(' ').append(rec.get("time")).append(' ')
                    .append(rec.get("time_in_range_timings")).append(": ").append(rec.get("result"))
                    .append(Boolean.TRUE.equals(rec.get("in_range")) ? " (in range)" : " (out of range)").append("</li>");
        html.append("</ul></body></html>");
        return new StubServer.Page("text/html; charset=utf-8", html.toString());
    }

    private static int count(List<Map<String, Object>> readings) {
        int in = 0;
        for (Map<String, Object> rec : readings) if (Boolean.TRUE.equals(rec.get("in_range"))) in++;
        return in;
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    // ================================================================ lab cart

    /**
     * A lab test request: the tests (order_details) and scans (order_scan_details) chosen, the
     * assistance wanted (1 none ... 4 remote) and the prescription picture (base64). With no
     * assistance a test and a prescription are required. New requests are pending (status 0).
     */
    static Object labRequest(Request r) {
        Store.Account a = r.requireAccount();
        List<Map<String, Object>> tests = new ArrayList<>(), scans = new ArrayList<>();
        for (Map<String, Object> t : maps(r.params.get("order_details"))) if (isTest(t)) tests.add(t);
        for (Map<String, Object> t : maps(r.params.get("order_scan_details"))) if (isTest(t)) scans.add(t);
        String assistance = r.str("assistance", "1");
        if ("1".equals(assistance)) {
            if (tests.isEmpty() && scans.isEmpty()) throw new Refusal("Please select a test");
            if (!r.has("attachment")) throw new Refusal("Please add a picture of the prescription");
        }
        Set<String> seen = new HashSet<>();
        for (Map<String, Object> t : tests) if (!seen.add(testKey(t))) throw new Refusal("Repeated test found");
        seen.clear();
        for (Map<String, Object> t : scans) if (!seen.add(testKey(t))) throw new Refusal("Repeated test found");

        Map<String, Object> order = new LinkedHashMap<>();
        order.put("status", "0");
        order.put("assistance", assistance);
        order.put("order_time", Store.now());
        order.put("preferred_datetime", r.str("preferred_datetime"));
        String attachment = r.str("attachment", "");
        if (!attachment.isEmpty()) {
            byte[] image;
            try {
                image = java.util.Base64.getMimeDecoder().decode(attachment);
            } catch (IllegalArgumentException e) {
                throw new Refusal("The prescription picture could not be read");
            }
            order.put("attachment", r.store.putFile("prescription.jpg", image, "image/jpeg"));
        }
        Map<String, Object> stored = r.store.insert(a, "lab_orders", order);
        String orderId = StubServer.text(stored.get("id"));
        stored.put("order_id", orderId);
        stored.put("order_code", String.format(Locale.ROOT, "LO%06d", ((Number) stored.get("id")).intValue()));
        stored.put("tests", requestLines(r, tests.isEmpty() && scans.isEmpty() ? maps(r.params.get("order_details")) : tests, orderId, "lab_tests_with_labs.json"));
        stored.put("scan_list", requestLines(r, scans, orderId, "scans_with_labs.json"));
        stored.put("admin_comments", new ArrayList<>());
        return StubServer.ok("Lab request sent");
    }

    private static boolean isTest(Map<String, Object> t) {
        String name = StubServer.text(t.get("test_name"));
        return number(StubServer.text(t.get("labtest_id"))) > 0 || name != null && !name.trim().isEmpty();
    }

    private static String testKey(Map<String, Object> t) {
        double id = number(StubServer.text(t.get("labtest_id")));
        return id > 0 ? "id:" + (long) id : "name:" + StubServer.text(t.get("test_name")).trim().toLowerCase(Locale.ROOT);
    }

    /** LabListApiResponse.LabListResponse rows of a request (catalogue names and labs filled in). */
    private static List<Map<String, Object>> requestLines(Request r, List<Map<String, Object>> items, String orderId, String catalogue) {
        List<Map<String, Object>> out = new ArrayList<>();
        int i = 1;
        for (Map<String, Object> t : items) {
            String testId = String.valueOf((long) number(StubServer.text(t.get("labtest_id"))));
            String labId = String.valueOf((long) number(StubServer.text(t.get("lab_id"))));
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("request_id", orderId + "-" + i++);
            line.put("test_id", testId);
            line.put("u_test_name", "0".equals(testId) ? t.get("test_name") : null);
            line.put("description", t.get("description"));
            line.put("requested_lab_id", labId);
            line.put("status", "0");
            for (Map<String, Object> c : list(r.store.master(catalogue))) {
                if (!testId.equals(StubServer.text(c.get("labtest_id")))) continue;
                line.put("test_name", c.get("test_name"));
                for (Map<String, Object> lab : maps(c.get("labs")))
                    if (labId.equals(StubServer.text(lab.get("lab_id")))) line.put("requested_lab_name", lab.get("lab_name"));
            }
            if (line.get("test_name") == null) line.put("test_name", t.get("test_name"));
            out.add(line);
        }
        return out;
    }

    // ================================================================ helpers

    /** A test of tests_master.json by its id, with its category as "category_id". */
    static Map<String, Object> testById(Request r, String id) {
        if (id == null) return null;
        for (Map<String, Object> c : list(r.store.master("tests_master.json")))
            for (Map<String, Object> t : maps(c.get("tests")))
                if (id.trim().equals(StubServer.text(t.get("id")))) {
                    Map<String, Object> out = new LinkedHashMap<>(t);
                    out.put("category_id", StubServer.text(c.get("id")));
                    return out;
                }
        return null;
    }

    static String categoryName(Request r, String category) {
        for (Map<String, Object> c : list(r.store.master("tests_master.json")))
            if (category.equals(StubServer.text(c.get("id")))) return StubServer.text(c.get("name"));
        return "Tests " + category;
    }

    /** A reading that was entered: not empty, not the "NULL" / "0" the app stores for a blank. */
    static boolean isValue(String v) {
        if (v == null) return false;
        String t = v.trim();
        return !t.isEmpty() && !t.equalsIgnoreCase("NULL") && !(number(t) == 0);
    }

    static double number(String s) {
        if (s == null) return Double.NaN;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd, hh:mm:ss a", "yyyy-MM-dd,hh:mm:ss a", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm", "d-M-yyyy H:m:s", "d-M-yyyy H:m", "d-M-yyyy", "yyyy-M-d", "yyyy-MM-dd"};

    /** The app's date texts (several screens, several formats); null when none fits. */
    static Date parseDate(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        for (String f : DATE_FORMATS) {
            for (Locale l : new Locale[]{Locale.ROOT, Locale.getDefault()}) {
                SimpleDateFormat df = new SimpleDateFormat(f, l);
                df.setLenient(false);
                try {
                    java.text.ParsePosition pos = new java.text.ParsePosition(0);
                    Date d = df.parse(s.trim(), pos);
                    if (d != null && pos.getIndex() == s.trim().length()) return d;
                } catch (RuntimeException ignored) {
                }
            }
        }
        return null;
    }

    static void sortByDate(List<Map<String, Object>> list, String key, boolean newestFirst) {
        list.sort((x, y) -> {
            Date a = parseDate(StubServer.text(x.get(key))), b = parseDate(StubServer.text(y.get(key)));
            if (a == null || b == null) return 0;
            return newestFirst ? b.compareTo(a) : a.compareTo(b);
        });
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> list, String key) {
        List<Map<String, Object>> out = new ArrayList<>(list);
        sortByDate(out, key, false);
        return out;
    }

    private static String nz(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    /** The maps of a JSON list (others skipped); empty for anything else. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (o instanceof String && ((String) o).trim().startsWith("[")) o = StubServer.GSON.fromJson((String) o, List.class);
        if (o instanceof List) for (Object e : (List<?>) o) if (e instanceof Map) out.add((Map<String, Object>) e);
        return out;
    }
}
