/*
 * School server replacement: exams and results (the seed's block "results"): the exams a class
 * sits, and a student's result card computed from the marks, with grades from the seed's grading,
 * the class teacher's remark and the non-academic grades, in the form of each card the app shows.
 */
package schoolserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import schoolserver.SchoolServer.Endpoint;
import schoolserver.SchoolServer.Request;

class Results {

    static void register(Map<String, Endpoint> routes) {
        routes.put("IsUserExist.asmx/Get_ExamName", Results::examNames);
        // written, internal and total marks with their grades (classes I to V)
        routes.put("IsUserExist.asmx/GetResultBelow6", r -> card(r, "Mark", "No Record Found", m -> subject(m)
                + "#" + written(m) + "#" + internal(m) + "#" + total(m) + "#" + remark(r) + "#" + m.get("SubjectID")));
        // written and note book marks (classes VI to X)
        routes.put("IsUserExist.asmx/GetResult6To8", r -> card(r, "Mark", "No Record",
                m -> subject(m) + "#" + written(m) + "#" + internal(m) + "#" + remark(r)));
        // total marks: with the remark on the result card, without it on the faculty's screen
        routes.put("AccSoftMobFaculty/AccSoftWebSRV/IsUserExist.asmx/Get_Result", r -> card(r, "Mark", "  ",
                m -> subject(m) + "#" + total(m) + "#" + remark(r)));
        routes.put("MobFaculty/WebSRV/IsUserExist.asmx/Get_Result", r -> card(r, "Mark", "No Record Found",
                m -> subject(m) + "#" + total(m)));
        routes.put("IsUserExist.asmx/GetResultNonACBelow6", r -> card(r, "CoScholastic", "No Record Found",
                m -> m.get("Area") + "#" + m.get("Remarks") + "#" + m.get("Grade")));
    }

    /** The exams of the session that the section's class sits. */
    static String examNames(Request r) {
        Map<String, String> sec = Store.table("Section").first("SectionID", r.p("SectionId"));
        boolean ok = sec != null && sec.get("ClassID").equals(r.p("ClassId"));
        return Classes.idNames("Exam", Store.table("Exam").select(e -> ok && e.get("CompanyID").equals(r.p("CompanyId"))
                && e.get("SessionID").equals(r.p("SessionId")) && sits(e, r.p("ClassId"))), "ExamID", "ExamName");
    }

    static boolean sits(Map<String, String> exam, String classId) {
        return List.of(exam.get("Classes").split(",")).contains(classId);
    }

    /**
     * The element Result: one record per row of the table for the student and exam asked, or the
     * caller's "no data" text. Rows count only when the exam is of the session and the student's
     * class, and the student is of the company, class and section sent (where they are sent).
     */
    static String card(Request r, String table, String none, Function<Map<String, String>, String> record) {
        Map<String, String> s = Store.table("Student").first("StudentID", r.p("Studentid"));
        Map<String, String> e = Store.table("Exam").first("ExamID", r.p("ExamId"));
        List<String> items = new ArrayList<>();
        if (s != null && e != null && e.get("SessionID").equals(r.p("SessionId")) && sits(e, s.get("ClassID"))
                && e.get("CompanyID").equals(s.get("CompanyID")) && r.sent("CompanyId", s.get("CompanyID"))
                && r.sent("ClassId", s.get("ClassID")) && r.sent("SectionId", s.get("SectionID"))) {
            for (Map<String, String> m : Store.table(table).select(m -> m.get("ExamID").equals(e.get("ExamID"))
                    && m.get("StudentID").equals(s.get("StudentID")))) {
                items.add(record.apply(m));
            }
        }
        return Reply.xml("Result", items.isEmpty() ? none : String.join(";", items));
    }

    static String subject(Map<String, String> m) {
        return Store.table("Subject").first("SubjectID", m.get("SubjectID")).get("SubjectName");
    }

    static String written(Map<String, String> m) {
        return marks(Integer.parseInt(m.get("WrittenMax")), Integer.parseInt(m.get("Written")));
    }

    static String internal(Map<String, String> m) {
        return marks(Integer.parseInt(m.get("InternalMax")), Integer.parseInt(m.get("Internal")));
    }

    static String total(Map<String, String> m) {
        return marks(Integer.parseInt(m.get("WrittenMax")) + Integer.parseInt(m.get("InternalMax")),
                Integer.parseInt(m.get("Written")) + Integer.parseInt(m.get("Internal")));
    }

    /** "max#obtained#grade": the grade of the highest MinPercent that the mark reaches. */
    static String marks(int max, int obt) {
        String grade = "";
        int best = -1;
        for (Map<String, String> g : Store.table("Grade").rows) {
            int min = Integer.parseInt(g.get("MinPercent"));
            if (obt * 100 >= min * max && min > best) {
                best = min;
                grade = g.get("Grade");
            }
        }
        return max + "#" + obt + "#" + grade;
    }

    /** The class teacher's remark on the student's exam. */
    static String remark(Request r) {
        Map<String, String> x = Store.table("ExamRemark").select(m -> m.get("ExamID").equals(r.p("ExamId"))
                && m.get("StudentID").equals(r.p("Studentid"))).stream().findFirst().orElse(null);
        return x == null ? "" : x.get("Remark");
    }
}
