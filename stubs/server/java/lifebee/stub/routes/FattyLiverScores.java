/*
 * The serum biomarker scores of the fatty liver tracker, computed by the API stand-in from the
 * values of a saved result (question ids of data/serum_biomarker_tests.json):
 *   1 height cm, 2 weight kg, 3 BMI, 4 age, 5 impaired fasting glucose or diabetes (1/0),
 *   6 albumin g/dL, 7 waist cm, 8 triglycerides mg/dL, 9 GGT U/L, 10 AST U/L, 11 ALT U/L,
 *   12 platelets 10^9/L, 13 AST upper limit of normal U/L, 14 fatty liver on imaging (1/0),
 *   15 fasting insulin uIU/mL, 16 fasting glucose mg/dL.
 * Each score is replied as "value - interpretation"; one that lacks a value is blank (a space for
 * the first four, empty for MAFLD and HOMA-IR), as SerumDetailPage reads them.
 */
package lifebee.stub.routes;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class FattyLiverScores {
    private FattyLiverScores() {
    }

    public static Map<String, Object> of(Map<String, String> values) {
        Double height = num(values, "1"), weight = num(values, "2"), bmi = num(values, "3");
        if (bmi == null && height != null && weight != null && height > 0) bmi = weight / Math.pow(height / 100, 2);
        Double age = num(values, "4"), ifg = num(values, "5"), albumin = num(values, "6"), waist = num(values, "7");
        Double tg = num(values, "8"), ggt = num(values, "9"), ast = num(values, "10"), alt = num(values, "11");
        Double platelets = num(values, "12"), uln = num(values, "13"), imaging = num(values, "14");
        Double insulin = num(values, "15"), glucose = num(values, "16");
        if (uln == null || uln <= 0) uln = 40.0;

        Map<String, Object> out = new LinkedHashMap<>();
        String nafld = " ", fli = " ", fib4 = " ", apri = " ", mafld = "", homa = "";

        if (all(age, bmi, ifg, ast, alt, platelets, albumin) && alt > 0) {
            double v = -1.675 + 0.037 * age + 0.094 * bmi + 1.13 * ifg + 0.99 * (ast / alt) - 0.013 * platelets - 0.66 * albumin;
            nafld = fmt(v) + (v < -1.455 ? " - advanced fibrosis unlikely (F0-F2)"
                    : v > 0.676 ? " - advanced fibrosis likely (F3-F4)" : " - indeterminate");
        }
        Double fliValue = null;
        if (all(tg, bmi, ggt, waist) && tg > 0 && ggt > 0) {
            double y = 0.953 * Math.log(tg) + 0.139 * bmi + 0.718 * Math.log(ggt) + 0.053 * waist - 15.745;
            fliValue = Math.exp(y) / (1 + Math.exp(y)) * 100;
            fli = fmt(fliValue) + (fliValue < 30 ? " - fatty liver ruled out" : fliValue >= 60 ? " - fatty liver likely" : " - indeterminate");
        }
        if (all(age, ast, platelets, alt) && platelets > 0 && alt > 0) {
            double v = age * ast / (platelets * Math.sqrt(alt));
            fib4 = fmt(v) + (v < 1.3 ? " - advanced fibrosis unlikely" : v > 2.67 ? " - advanced fibrosis likely" : " - indeterminate");
        }
        if (all(ast, platelets) && platelets > 0) {
            double v = (ast / uln) / platelets * 100;
            apri = fmt(v) + (v < 0.5 ? " - significant fibrosis unlikely" : v > 1.5 ? " - significant fibrosis likely" : " - indeterminate");
        }
        Double homaValue = null;
        if (all(insulin, glucose)) {
            homaValue = insulin * glucose / 405;
            homa = fmt(homaValue) + (homaValue < 2.5 ? " - normal insulin sensitivity" : " - insulin resistance");
        }
        Boolean steatosis = imaging != null ? (Boolean) (imaging >= 1) : fliValue != null ? (Boolean) (fliValue >= 60) : null;
        if (steatosis != null) {
            boolean metabolic = (bmi != null && bmi >= 23) || (ifg != null && ifg >= 1) || (homaValue != null && homaValue >= 2.5);
            mafld = !steatosis ? "criteria not met - no fatty liver"
                    : metabolic ? "criteria met - fatty liver with metabolic risk" : "criteria not met - no metabolic risk factor";
        }
        out.put("nafld_result", nafld);
        out.put("fl_index_result", fli);
        out.put("fib_4_result", fib4);
        out.put("ast_platelet_result", apri);
        out.put("mafld_result", mafld);
        out.put("homa_ir_result", homa);
        boolean any = !nafld.trim().isEmpty() || !fli.trim().isEmpty() || !fib4.trim().isEmpty() || !apri.trim().isEmpty()
                || !mafld.isEmpty() || !homa.isEmpty();
        out.put("result_calculation_status", any ? "1" : "0");
        return out;
    }

    private static Double num(Map<String, String> values, String id) {
        String v = values.get(id);
        if (v == null) return null;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean all(Double... values) {
        for (Double v : values) if (v == null) return false;
        return true;
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
