/*
 * School server replacement: attendance. The classes, sections and students a teacher marks (the
 * seed's Teaching table), the school's daily registers (Attendance.asmx) and the college's lecture
 * registers (AttendanceColg.asmx) as the app saves and reads them back, the holiday check before a
 * register opens, an employee's own attendance and a student's attendance between two dates.
 */
package schoolserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import schoolserver.SchoolServer.Endpoint;
import schoolserver.SchoolServer.Request;

class Attendance {

    static final String NONE = "No Records";

    static void register(Map<String, Endpoint> routes) {
        routes.put("Attendance.asmx/Get_FacultyClass", r -> nested("xml", "Class", taught(r, null)));
        routes.put("Attendance.asmx/Get_FacultySection", r -> nested("xml", "Section", taught(r, r.p("ClassID"))));
        routes.put("Attendance.asmx/GetStuAtt_TSVS", Attendance::schoolRegister);
        routes.put("Attendance.asmx/GetStuName_TSVS", Attendance::schoolStudents);
        routes.put("Attendance.asmx/SaveAttenDetail_New", Attendance::saveSchoolRegister);
        routes.put("Attendance.asmx/Get_EmployeeAttStatus", Attendance::employeeAttendance);
        routes.put("IsUserExistJosn.asmx/FacultyAtten", Attendance::holidayCheck);
        routes.put("IsUserExist.asmx/Get_StuAtten", Attendance::studentAttendance);
        routes.put("AttendanceColg.asmx/Get_FacultyClass", r -> nested("xml", "Class", taught(r, null),
                "Lecture", lectureNames(r.p("CompanyID"))));
        routes.put("AttendanceColg.asmx/GetStuAtt", Attendance::lectureRegister);
        routes.put("AttendanceColg.asmx/GetStuName", Attendance::lectureStudents);
        routes.put("AttendanceColg.asmx/SaveAttendance", Attendance::saveLecture);
        routes.put("AttendanceColg.asmx/SaveAttendanceDetail", Attendance::saveLectureDetail);
    }

    /** A body of real elements, as the app's own parsers read them: <outer><name>text</name>...</outer>. */
    static String nested(String outer, String... namesAndTexts) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + outer + ">");
        for (int i = 0; i + 1 < namesAndTexts.length; i += 2) {
            sb.append(Reply.element(namesAndTexts[i], namesAndTexts[i + 1]));
        }
        return sb.append("</").append(outer).append('>').toString();
    }

    /**
     * The classes the employee teaches this session or, given a class, its sections that the
     * employee teaches, as "id#name;..."; " " when there are none.
     */
    static String taught(Request r, String classId) {
        List<Map<String, String>> rows = Classes.inCompany(Classes.teaching(r, classId, null), r.p("CompanyID"));
        List<String> items = new ArrayList<>();
        for (Map<String, String> t : classId == null ? Classes.distinct(rows, "Class", "ClassID", "ClassName")
                : Classes.distinct(rows, "Section", "SectionID", "SectionName")) {
            items.add(String.join("#", t.values()));
        }
        return items.isEmpty() ? " " : String.join(";", items);
    }

    static String lectureNames(String companyId) {
        List<String> items = new ArrayList<>();
        for (Map<String, String> l : Store.table("Lecture").where("CompanyID", companyId)) {
            items.add(l.get("LectureID") + "#" + l.get("LectureName"));
        }
        return String.join(";", items);
    }

    static boolean teaches(String empId, String classId, String sectionId) {
        return !Store.table("Teaching").select(t -> t.get("EmpId").equals(empId) && t.get("ClassID").equals(classId)
                && (sectionId == null || t.get("SectionID").equals(sectionId))).isEmpty();
    }

    /** The students of the class (and section, when given) in roll order. */
    static List<Map<String, String>> students(String companyId, String classId, String sectionId) {
        List<Map<String, String>> rows = Store.table("Student").select(s -> s.get("CompanyID").equals(companyId)
                && s.get("ClassID").equals(classId) && (sectionId == null || s.get("SectionID").equals(sectionId)));
        rows.sort(Comparator.comparing((Map<String, String> s) -> s.get("SectionID"))
                .thenComparingInt(s -> Integer.parseInt(s.get("RollNo"))));
        return rows;
    }

    static String data(List<String> records) {
        return nested("Data", "Attendance", records.isEmpty() ? NONE : String.join(";", records));
    }

    // --- the school's daily register ---

    static Store.Table registers() {
        return Store.table("DailyAttendance");
    }

    static Store.Table registerMarks() {
        return Store.table("DailyAttendanceDetail");
    }

    static Map<String, String> register(Request r, String sectionId, String periodId) {
        List<Map<String, String>> found = registers().select(h -> h.get("CompanyID").equals(r.p("CompanyID"))
                && h.get("SessionID").equals(r.p("SessionID")) && h.get("ClassID").equals(r.p("ClassID"))
                && h.get("SectionID").equals(sectionId) && h.get("DtDate").equalsIgnoreCase(r.p("DtDate"))
                && h.get("PeriodID").equals(periodId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The saved register: att#enrolment#student#name#photo#register#mark per student, or "No Records". */
    static String schoolRegister(Request r) {
        List<String> records = new ArrayList<>();
        Map<String, String> h = register(r, r.p("SectionId"), r.p("PeriodId"));
        if (h != null) {
            for (Map<String, String> m : registerMarks().where("DailyAttandanceID", h.get("DailyAttandanceID"))) {
                Map<String, String> s = Store.table("Student").first("StudentID", m.get("StudentID"));
                records.add(String.join("#", m.get("Attendance"), s.get("ScholarNo"), s.get("StudentID"), s.get("Name"),
                        s.get("Photo"), h.get("DailyAttandanceID"), m.get("DailyAttandanceDetailID")));
            }
        }
        return data(records);
    }

    /** The students of a class and section that the teacher teaches, for a new register. */
    static String schoolStudents(Request r) {
        List<String> records = new ArrayList<>();
        if (Classes.inSession(r.p("TeacherID"), r.p("SessionID")) && teaches(r.p("TeacherID"), r.p("ClassID"), r.p("SectionId"))) {
            for (Map<String, String> s : students(r.p("CompanyID"), r.p("ClassID"), r.p("SectionId"))) {
                records.add(String.join("#", "-", s.get("ScholarNo"), s.get("StudentID"), s.get("Name"), s.get("Photo"), "0", "0"));
            }
        }
        return data(records);
    }

    /** Saves a whole register in one call: a new one, or the marks of the saved one changed. */
    static String saveSchoolRegister(Request r) {
        Map<String, String> h = register(r, r.p("SectionId"), r.p("PeriodID"));
        if (h == null) {
            h = registers().add(String.valueOf(registers().nextId("DailyAttandanceID")), r.p("CompanyID"), r.p("SessionID"),
                    r.p("ClassID"), r.p("SectionId"), r.p("DtDate"), r.p("PeriodID"), r.p("EmpId"));
        }
        for (Map<String, String> o : objects(r.p("StuInfoJASON"))) {
            mark(registerMarks(), "DailyAttandanceDetailID", "DailyAttandanceID", h.get("DailyAttandanceID"), o.get("StuId"), o.get("Att"));
        }
        return Reply.xml("xml", "Saved Successfully.");
    }

    /** Sets the student's mark in a register, adding it the first time. */
    static void mark(Store.Table marks, String idColumn, String registerColumn, String registerId, String studentId, String att) {
        List<Map<String, String>> found = marks.select(m -> m.get(registerColumn).equals(registerId)
                && m.get("StudentID").equals(studentId));
        if (found.isEmpty()) {
            marks.add(String.valueOf(marks.nextId(idColumn)), registerId, studentId, att);
        } else {
            found.get(0).put("Attendance", att);
        }
    }

    /** The objects of a JSON array of flat objects, each value as its string. */
    static List<Map<String, String>> objects(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        String str = "\"((?:[^\"\\\\]|\\\\.)*)\"";
        Matcher o = Pattern.compile("\\{((?:" + str + "|[^}\"])*)\\}").matcher(json);
        while (o.find()) {
            Map<String, String> obj = new HashMap<>();
            Matcher kv = Pattern.compile(str + "\\s*:\\s*(?:" + str + "|([^,}\\s]+))").matcher(o.group(1));
            while (kv.find()) {
                obj.put(kv.group(1), kv.group(2) != null ? kv.group(2).replaceAll("\\\\(.)", "$1") : kv.group(3));
            }
            list.add(obj);
        }
        return list;
    }

    // --- the college's lecture register ---

    static Store.Table lectures() {
        return Store.table("LectureAttendance");
    }

    static Store.Table lectureMarks() {
        return Store.table("LectureAttendanceDetail");
    }

    static Map<String, String> lecture(Request r, String periodId) {
        List<Map<String, String>> found = lectures().select(h -> h.get("CompanyID").equals(r.p("CompanyID"))
                && h.get("SessionID").equals(r.p("SessionID")) && h.get("ClassID").equals(r.p("ClassID"))
                && h.get("DtDate").equalsIgnoreCase(r.p("DtDate")) && h.get("PeriodID").equals(periodId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The saved lecture: att#enrolment#board enrolment#student#name#register per student, or "No Records". */
    static String lectureRegister(Request r) {
        List<String> records = new ArrayList<>();
        Map<String, String> h = lecture(r, r.p("PeriodId"));
        if (h != null) {
            for (Map<String, String> m : lectureMarks().where("AttandID", h.get("AttandID"))) {
                Map<String, String> s = Store.table("Student").first("StudentID", m.get("StudentID"));
                records.add(String.join("#", m.get("Attendance"), s.get("ScholarNo"), "", s.get("StudentID"), s.get("Name"),
                        h.get("AttandID")));
            }
        }
        return data(records);
    }

    /** The students of a class that the lecturer teaches, for a new lecture register. */
    static String lectureStudents(Request r) {
        List<String> records = new ArrayList<>();
        if (Classes.inSession(r.p("EmpID"), r.p("SessionID")) && teaches(r.p("EmpID"), r.p("ClassID"), null)) {
            for (Map<String, String> s : students(r.p("CompanyID"), r.p("ClassID"), null)) {
                records.add(String.join("#", "0", s.get("ScholarNo"), "", s.get("StudentID"), s.get("Name")));
            }
        }
        return data(records);
    }

    /**
     * The register of a lecture: a new one (no AttandID) gets its id unless the lecture is saved
     * already; a saved one (its AttandID) keeps its id.
     */
    static String saveLecture(Request r) {
        String id = r.p("AttandID");
        if (id.isEmpty() || id.equals("0")) {
            if (lecture(r, r.p("PeriodId")) != null) {
                return Reply.xml("xml", "Attendance Already Exists !");
            }
            id = String.valueOf(lectures().nextId("AttandID"));
            lectures().add(id, r.p("CompanyID"), r.p("SessionID"), r.p("ClassID"), r.p("DtDate"), r.p("PeriodId"), r.p("EmpID"));
        }
        return Reply.xml("xml", lectures().first("AttandID", id) == null ? "false" : id);
    }

    static String saveLectureDetail(Request r) {
        if (lectures().first("AttandID", r.p("AttandID")) == null) {
            return Reply.xml("xml", "false");
        }
        mark(lectureMarks(), "AttandDetailID", "AttandID", r.p("AttandID"), r.p("StudentID"), r.p("Attandance"));
        return Reply.xml("xml", "Saved Successfully.");
    }

    // --- checks and reports ---

    static boolean within(String day, String from, String to) {
        LocalDate d = Store.date(day), f = Store.date(from), t = Store.date(to);
        return d != null && f != null && t != null && !d.isBefore(f) && !d.isAfter(t);
    }

    /** "Success" on a working day; on a holiday of the class's school, the message to show. */
    static String holidayCheck(Request r) {
        String msg = "Success";
        Map<String, String> cls = Store.table("Class").first("ClassID", r.p("ClassID"));
        if (cls != null) {
            LocalDate day = Store.date(r.p("FromDate"));
            Map<String, String> h = day == null ? null : SchoolInfo.holiday(cls.get("CompanyID"), day);
            if (h != null) {
                msg = "Holiday: " + h.get("HolidayName");
            }
        }
        return Reply.msg(msg);
    }

    /** "date#status;..." in date order. */
    static String byDate(List<String[]> days) {
        days.sort(Comparator.comparing(d -> Store.date(d[0])));
        List<String> items = new ArrayList<>();
        for (String[] d : days) {
            items.add(d[0] + "#" + d[1]);
        }
        return String.join(";", items);
    }

    /** The employee's own attendance between two dates, as the school records it. */
    static String employeeAttendance(Request r) {
        List<String[]> days = new ArrayList<>();
        if (Classes.inSession(r.p("EmpID"), r.p("SessionID"))) {
            for (Map<String, String> a : Store.table("EmpAttendance").where("EmpId", r.p("EmpID"))) {
                if (within(a.get("AttDate"), r.p("FDT"), r.p("TDT"))) {
                    days.add(new String[] {a.get("AttDate"), a.get("Status")});
                }
            }
        }
        return Reply.xml("Status", byDate(days));
    }

    /** A student's marks between two dates, from the registers and lectures the teachers saved. */
    static String studentAttendance(Request r) {
        List<String[]> days = new ArrayList<>();
        for (Map<String, String> m : registerMarks().where("StudentID", r.p("StudentID"))) {
            Map<String, String> h = registers().first("DailyAttandanceID", m.get("DailyAttandanceID"));
            if (h.get("CompanyID").equals(r.p("CompanyID")) && within(h.get("DtDate"), r.p("FromDate"), r.p("ToDate"))) {
                days.add(new String[] {h.get("DtDate"), m.get("Attendance")});
            }
        }
        for (Map<String, String> m : lectureMarks().where("StudentID", r.p("StudentID"))) {
            Map<String, String> h = lectures().first("AttandID", m.get("AttandID"));
            if (h.get("CompanyID").equals(r.p("CompanyID")) && within(h.get("DtDate"), r.p("FromDate"), r.p("ToDate"))) {
                days.add(new String[] {h.get("DtDate"), m.get("Attendance")});
            }
        }
        return Reply.xml("Attendance", byDate(days));
    }
}
