/*
 * School server replacement: the notices (and their attachments under /AccSoft/LessonPlan/), the
 * holidays and the working-day calendar between two dates, the mess menu of a date, the faculty
 * profile, and the events of a session (their media under /AccSoft/EventMedia/).
 */
package schoolserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import schoolserver.SchoolServer.Endpoint;
import schoolserver.SchoolServer.Request;

class SchoolInfo {

    static final String ATTACHMENTS = "/AccSoft/LessonPlan/";
    static final String MEDIA = "/AccSoft/EventMedia/";

    static void register(Map<String, Endpoint> routes) throws Exception {
        routes.put("IsUserExistJosn.asmx/getNotice_TSVS", SchoolInfo::notices);
        routes.put("IsUserExistJosn.asmx/HolidayChart", SchoolInfo::holidays);
        routes.put("IsUserExistJosn.asmx/WorkingDayList_TSVS", SchoolInfo::workingDays);
        routes.put("IsUserExist.asmx/Get_SchoolStatus", SchoolInfo::schoolStatus);
        routes.put("IsUserExistJosn.asmx/GetMessMenu_TSVS", r -> Reply.msgList(Store.table("MessMenu").select(m ->
                m.get("CompanyID").equals(r.p("CompanyID")) && m.get("MenuDate").equalsIgnoreCase(r.p("MessDate"))),
                "EatingTime", "MenuItem"));
        routes.put("IsUserExistJosn.asmx/FacultyProfile", SchoolInfo::profile);
        routes.put("IsUserExist.asmx/getAllEventList", SchoolInfo::events);
        for (Map<String, String> n : Store.table("Notice").rows) {
            if (!n.get("Document").isEmpty()) {
                SchoolServer.files.put(ATTACHMENTS + n.get("Document"), SchoolServer.photo());
            }
        }
        for (Map<String, String> e : Store.table("Event").rows) {
            SchoolServer.files.put(MEDIA + e.get("Media"), SchoolServer.photo());
        }
    }

    /** The rows, each with its count under "NList"; with no rows, the one object given. */
    static String counted(List<Map<String, String>> rows, Map<String, String> none) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> o = Reply.row("NList", String.valueOf(rows.size()));
            o.putAll(r);
            out.add(o);
        }
        return Reply.array(rows.isEmpty() ? List.of(none) : out);
    }

    /** The notices of the school's session for the audience (Type), the latest first. */
    static String notices(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        List<Map<String, String>> found = Store.table("Notice").select(n -> n.get("CompanyID").equals(r.p("CompanyID"))
                && n.get("SessionID").equals(r.p("SessionID"))
                && (n.get("Audience").equals("All") || n.get("Audience").equalsIgnoreCase(r.p("Type"))));
        found.sort((a, b) -> Store.date(b.get("NoticeDate")).compareTo(Store.date(a.get("NoticeDate"))));
        for (Map<String, String> n : found) {
            rows.add(Reply.row("NoticeHeadLine", n.get("NoticeHeadLine"), "NoticeType", n.get("NoticeType"),
                    "NoticeDate", n.get("NoticeDate"), "Message", n.get("Message"), "Document", n.get("Document")));
        }
        return counted(rows, Reply.row("NList", "No Record Found.", "NoticeHeadLine", "", "NoticeType", "",
                "NoticeDate", "", "Message", "", "Document", ""));
    }

    /**
     * The school's holidays between FromDate and ToDate; none is one row whose date is "null", which
     * the screen shows as "No Record".
     */
    static String holidays(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (LocalDate day : days(r.p("FromDate"), r.p("ToDate"))) {
            Map<String, String> h = holiday(r.p("CompanyId"), day);
            if (h != null) {
                rows.add(Reply.row("HolidayDate", h.get("HolidayDate"), "HolidayType", h.get("HolidayType"),
                        "HolidayName", h.get("HolidayName")));
            }
        }
        return counted(rows, Reply.row("NList", "No Record Found.", "HolidayDate", "null", "HolidayType", "null",
                "HolidayName", "null"));
    }

    /**
     * Every day between FromDate and ToDate: "H" a holiday (its name), "N" a Sunday, "W" a working
     * day; none is one row with an empty NList, which leaves the screen's table as it is.
     */
    static String workingDays(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (LocalDate day : days(r.p("FromDate"), r.p("ToDate"))) {
            String[] status = status(null, day);
            rows.add(Reply.row("Date1", Store.DATE.format(day), "Day", day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US),
                    "DayType", status[0], "Remarks", status[1]));
        }
        return counted(rows, Reply.row("NList", "", "Date1", "", "Day", "", "DayType", "", "Remarks", ""));
    }

    /** The status of every day between FromDate and ToDate, "date#status;…". */
    static String schoolStatus(Request r) {
        List<String> items = new ArrayList<>();
        for (LocalDate day : days(r.p("FromDate"), r.p("ToDate"))) {
            String[] status = status(r.p("CompanyID"), day);
            items.add(Store.DATE.format(day) + "#" + (status[0].equals("W") ? "Working Day" : status[1]));
        }
        return Reply.xml("Status", String.join(";", items));
    }

    /** The employee's profile; an unknown employee gets every key, Msg "No Notice Found.". */
    static String profile(Request r) {
        Map<String, String> emp = Store.table("Employee").first("EmpId", r.p("EmpID"));
        Map<String, String> p = Store.table("EmployeeProfile").first("EmpId", r.p("EmpID"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (emp != null && p != null) {
            Map<String, String> company = Store.table("Company").first("CompanyID", emp.get("CompanyID"));
            rows.add(Reply.row("EmpName", emp.get("Name"), "Email", emp.get("Email"),
                    "CurrentAddress", p.get("CurrentAddress"), "MobileNo", emp.get("Mobile"), "Designation", emp.get("Designation"),
                    "cursessionname", company.get("SessionName"), "DOB", p.get("DOB"), "joiningDate", p.get("JoiningDate"),
                    "Category", p.get("Category"), "AcademicBlock", p.get("AcademicBlock"), "Gender", p.get("Gender"),
                    "PermanentAddress", p.get("PermanentAddress"), "MaritalStatus", p.get("MaritalStatus"),
                    "Experience", p.get("Experience"), "EmpImgUrl", emp.get("Photo")));
        }
        return Reply.flagged("Msg", "No Notice Found.", rows, "EmpName", "Email", "CurrentAddress", "MobileNo", "Designation",
                "cursessionname", "DOB", "joiningDate", "Category", "AcademicBlock", "Gender", "PermanentAddress", "MaritalStatus",
                "Experience", "EmpImgUrl");
    }

    /** The session's events, each a <Video> of vTitle, vDate, vLink (its media) and vDesc. */
    static String events(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> e : Store.table("Event").where("SessionID", r.p("sessionID"))) {
            rows.add(Reply.row("vTitle", e.get("Title"), "vDate", e.get("EventDate"),
                    "vLink", "https://portal.example" + MEDIA + e.get("Media"), "vDesc", e.get("Description")));
        }
        return Reply.elements("Data", "Video", rows);
    }

    /** The holiday of the school (or of any school, company null) on the day, or null. */
    static Map<String, String> holiday(String companyId, LocalDate day) {
        for (Map<String, String> h : Store.table("Holiday").rows) {
            if ((companyId == null || h.get("CompanyID").equals(companyId)) && day.equals(Store.date(h.get("HolidayDate")))) {
                return h;
            }
        }
        return null;
    }

    /** The day's type and remark: {"H", holiday name}, {"N", "Sunday"} or {"W", ""}. */
    static String[] status(String companyId, LocalDate day) {
        Map<String, String> h = holiday(companyId, day);
        if (h != null) {
            return new String[] {"H", h.get("HolidayName")};
        }
        return day.getDayOfWeek() == DayOfWeek.SUNDAY ? new String[] {"N", "Sunday"} : new String[] {"W", ""};
    }

    /** The days from one date to the other, both included; none when either isn't a date or to is before from. */
    static List<LocalDate> days(String from, String to) {
        List<LocalDate> days = new ArrayList<>();
        LocalDate end = Store.date(to);
        for (LocalDate day = Store.date(from); day != null && end != null && !day.isAfter(end); day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }

}
