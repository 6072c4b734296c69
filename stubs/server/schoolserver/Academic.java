/*
 * School server replacement: academic planning. A teacher's class-section-subject assignments,
 * the syllabus (chapters, topics, subtopics), periods, class types and resource types; the daily
 * diary and the lesson plans with their resources (uploaded first as the employee's temporary
 * ones, then given to the entry or plan that is saved); homework; the timetable of a day.
 */
package schoolserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static schoolserver.Classes.distinct;
import static schoolserver.Classes.name;
import static schoolserver.Classes.teaching;

import schoolserver.SchoolServer.Endpoint;
import schoolserver.SchoolServer.Request;

class Academic {

    static final String UPLOADS = "/AccSoft/LessonPlan/";

    static void register(Map<String, Endpoint> routes) {
        routes.put("IsUserExistJosn.asmx/CompulsorySubject_TSVS", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> t : teaching(r, null, null)) {
                rows.add(Reply.row("SubjectName", name("Subject", "SubjectID", t.get("SubjectID"), "SubjectName"),
                        "SubID", t.get("SubjectID"), "ClassSemName", name("Class", "ClassID", t.get("ClassID"), "ClassName"),
                        "ClassID", t.get("ClassID"), "SectionName", name("Section", "SectionID", t.get("SectionID"), "SectionName"),
                        "SectionID", t.get("SectionID")));
            }
            return Reply.msgList(rows, "SubjectName", "SubID", "ClassSemName", "ClassID", "SectionName", "SectionID");
        });
        routes.put("IsUserExistJosn.asmx/Subject_TSVS", r -> Reply.msgList(
                distinct(teaching(r, r.p("ClassID"), r.p("SectionID")), "Subject", "SubjectID", "SubjectName"), "SubjectID", "SubjectName"));
        routes.put("IsUserExistJosn.asmx/LPSubject_TSVS", r -> Reply.msgList(
                distinct(teaching(r, r.p("ClassID"), null), "Subject", "SubjectID", "SubjectName"), "SubjectID", "SubjectName"));
        routes.put("IsUserExistJosn.asmx/ChapterPop_TSVS", r -> Reply.msgList(Store.table("Chapter").select(c ->
                c.get("ClassID").equals(r.p("ClassID")) && c.get("SubjectID").equals(r.p("SubjectID"))
                        && c.get("CompanyID").equals(r.p("CompanyID"))), "ChapterID", "ChapterName"));
        routes.put("IsUserExistJosn.asmx/TopicPop_TSVS", r -> Reply.msgList(
                Store.table("Topic").where("ChapterID", r.p("ChapterID")), "TopicID", "Topic"));
        routes.put("IsUserExistJosn.asmx/SubTopicPop_TSVS", r -> Reply.msgList(
                Store.table("SubTopic").where("TopicID", r.p("TopicID")), "SubTopicID", "SubTopic"));
        routes.put("IsUserExistJosn.asmx/GetClassType_TSVS", r -> Reply.msgList(
                Store.table("ClassType").where("CompanyID", r.p("CompanyId")), "ClassTypeID", "ClassTypeName"));
        routes.put("IsUserExistJosn.asmx/GetPeriod_TSVS", r -> Reply.msgList(Store.table("Period").rows, "PeriodID", "PeriodName"));
        routes.put("IsUserExistJosn.asmx/ResourceType_TSVS", r -> Reply.msgList(
                Store.table("ResourceType").rows, "ResourceTypeID", "ResourceType"));

        routes.put("IsUserExistjson.asmx/SaveDailyDiaryDetailTemp_TSVS", r -> saveTemp(r, "DD"));
        routes.put("IsUserExistJosn.asmx/ViewResourceTypeDetailsForSaving_TSVS", r -> temps(r, "DD", "ResourceName"));
        routes.put("IsUserExistJosn.asmx/DeleteTempResourceTypeDetail_TSVS", r -> deleteTemp(r.p("DtID"), "DD"));
        routes.put("IsUserExistJosn.asmx/SaveDailyDiary_TSVS", Academic::saveDiary);
        routes.put("IsUserExistJosn.asmx/ViewDailyDiary_TSVS", Academic::viewDiary);

        routes.put("IsUserExistjson.asmx/SaveLessonPlanDetailTemp_TSVS", r -> saveTemp(r, "LP"));
        routes.put("IsUserExistJosn.asmx/ViewLessonPlanResourceTypeForSaving_TSVS", r -> temps(r, "LP", "FileDispName"));
        routes.put("IsUserExistJosn.asmx/DeleteTempLessonPlanResourceType_TSVS", r -> deleteTemp(r.p("LPFileID"), "LP"));
        routes.put("IsUserExistJosn.asmx/SaveLessonPlan_TSVS", Academic::savePlan);
        routes.put("IsUserExistJosn.asmx/ViewLessonPlan_TSVS", Academic::viewPlans);

        routes.put("IsJsonAPI.asmx/GetClassSectionSub_HW", Academic::homeworkChoices);
        routes.put("IsJsonAPI.asmx/GetWeeks_HW", Academic::weeks);
        routes.put("IsUserExistjson.asmx/SaveHomeworkEntry_TSVS", Academic::saveHomework);
        routes.put("IsUserExistJosn.asmx/GetTimeTable_TSVS", Academic::timeTable);
    }

    /** Stores an uploaded resource (a typed text, or a Base64 file) as the employee's temporary one. */
    static String saveTemp(Request r, String kind) {
        String file = "";
        if (!r.p("BillImg_str").isBlank()) {
            file = UPLOADS + r.p("DocumentName");
            SchoolServer.files.put(file, Base64.getMimeDecoder().decode(r.p("BillImg_str")));
        }
        Store.Table t = Store.table("Resource");
        t.add(String.valueOf(t.nextId("DtID")), kind, r.p("EmpID"), "0", r.p("ResourceTypeID"), r.p("DocumentName"), file);
        return Reply.msg("Save Successfully.");
    }

    /** The employee's temporary resources of the kind. */
    static String temps(Request r, String kind, String nameKey) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> res : resources(kind, "0")) {
            if (res.get("EmpId").equals(r.p("EmpID"))) {
                rows.add(Reply.row("TempDtID", res.get("DtID"), "EmpID", res.get("EmpId"), nameKey, res.get("ResourceName"),
                        "ResourceTypeID", res.get("ResourceTypeID"),
                        "ResourceTypeName", name("ResourceType", "ResourceTypeID", res.get("ResourceTypeID"), "ResourceType")));
            }
        }
        return Reply.msgList(rows, "TempDtID", "EmpID", nameKey, "ResourceTypeID", "ResourceTypeName");
    }

    static List<Map<String, String>> resources(String kind, String ownerId) {
        return Store.table("Resource").select(res -> res.get("Kind").equals(kind) && res.get("OwnerID").equals(ownerId));
    }

    static String deleteTemp(String id, String kind) {
        for (Map<String, String> res : resources(kind, "0")) {
            if (res.get("DtID").equals(id)) {
                Store.table("Resource").rows.remove(res);
                SchoolServer.files.remove(res.get("File"));
                return Reply.msg("Delete Successfully.");
            }
        }
        return Reply.msg("No Record Found.");
    }

    /** The employee's temporary resources of the kind now belong to the saved entry or plan. */
    static void attachTemps(String empId, String kind, String ownerId) {
        for (Map<String, String> res : resources(kind, "0")) {
            if (res.get("EmpId").equals(empId)) {
                res.put("OwnerID", ownerId);
            }
        }
    }

    /** Saves a new diary entry (DDID "0") or updates the entry; a cancelled lesson needs its reason. */
    static String saveDiary(Request r) {
        if (r.p("LessonCancel").equals("1") && r.p("Reason").isBlank()) {
            return Reply.msg("Please enter the reason for cancelling the lesson.");
        }
        Store.Table t = Store.table("DailyDiary");
        Map<String, String> entry = r.p("DDID").equals("0") ? null : t.first("DDID", r.p("DDID"));
        if (entry == null) {
            entry = t.add(String.valueOf(t.nextId("DDID")));
        }
        String[] columns = {"EmpId", "EmpID", "CompanyID", "CompanyID", "SessionID", "SessionID", "EntryDate", "EntryDate",
                "EntryDay", "EntryDay", "MonthID", "MonthID", "YearNo", "YearNo", "ClassID", "ClassID",
                "SectionID", "SectionID", "SubjectID", "SubID", "ChapterID", "ChapterID", "TopicID", "TopicID",
                "SubTopicID", "STID", "ClassTypeID", "ClassType", "PeriodID", "Period", "TopicComplete", "TopicComplete",
                "LessonCancelled", "LessonCancel", "Reason", "Reason", "Remarks", "Remark"};
        for (int i = 0; i < columns.length; i += 2) {
            entry.put(columns[i], r.p(columns[i + 1]));
        }
        attachTemps(r.p("EmpID"), "DD", entry.get("DDID"));
        return Reply.msg("Record Saved Sucessfully.");
    }

    /** The employee's diary entries this session for the class, section and subject. */
    static String viewDiary(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> d : Store.table("DailyDiary").select(d -> d.get("EmpId").equals(r.p("EmpID"))
                && d.get("SessionID").equals(r.p("SessionID")) && d.get("ClassID").equals(r.p("ClassID"))
                && d.get("SectionID").equals(r.p("SectionID")) && d.get("SubjectID").equals(r.p("Subject")))) {
            List<String> types = new ArrayList<>();
            for (Map<String, String> res : resources("DD", d.get("DDID"))) {
                types.add(name("ResourceType", "ResourceTypeID", res.get("ResourceTypeID"), "ResourceType"));
            }
            rows.add(Reply.row("EntryDate", d.get("EntryDate"), "ClassSemName", name("Class", "ClassID", d.get("ClassID"), "ClassName"),
                    "SectionName", name("Section", "SectionID", d.get("SectionID"), "SectionName"),
                    "Subject", name("Subject", "SubjectID", d.get("SubjectID"), "SubjectName"),
                    "Chapter", name("Chapter", "ChapterID", d.get("ChapterID"), "ChapterName"),
                    "Topic", name("Topic", "TopicID", d.get("TopicID"), "Topic"),
                    "SubTopicName", name("SubTopic", "SubTopicID", d.get("SubTopicID"), "SubTopic"),
                    "Period", d.get("PeriodID"), "DDID", d.get("DDID"), "SubjectID", d.get("SubjectID"),
                    "ChapterID", d.get("ChapterID"), "TopicID", d.get("TopicID"), "SubTopicID", d.get("SubTopicID"),
                    "Remarks", d.get("Remarks"), "ClassTypeID", d.get("ClassTypeID"),
                    "TopicComplete", bool(d.get("TopicComplete")), "LessonCancelled", bool(d.get("LessonCancelled")),
                    "Reason", d.get("Reason"), "ResourceType", String.join(", ", types)));
        }
        return Reply.msgList(rows, "EntryDate", "ClassSemName", "SectionName", "Subject", "Chapter", "Topic", "SubTopicName",
                "Period", "DDID", "SubjectID", "ChapterID", "TopicID", "SubTopicID", "Remarks", "ClassTypeID",
                "TopicComplete", "LessonCancelled", "Reason", "ResourceType");
    }

    /** .NET's text of a bit. */
    static String bool(String bit) {
        return bit.equals("1") ? "True" : "False";
    }

    /** Saves a new plan of a subtopic (LPDtID "0") or updates the plan. */
    static String savePlan(Request r) {
        Store.Table t = Store.table("LessonPlan");
        Map<String, String> plan = r.p("LPDtID").equals("0") ? null : t.first("LPDtID", r.p("LPDtID"));
        if (plan == null) {
            List<Map<String, String>> same = t.select(p -> p.get("EmpId").equals(r.p("EmpID"))
                    && p.get("SessionID").equals(r.p("SessionID")) && p.get("ClassID").equals(r.p("ClassID"))
                    && p.get("SubjectID").equals(r.p("SubjectID")));
            String lpId = same.isEmpty() ? String.valueOf(t.nextId("LPID")) : same.get(0).get("LPID");
            plan = t.add(lpId, String.valueOf(t.nextId("LPDtID")));
        }
        for (String c : new String[]{"CompanyID", "SessionID", "ClassID", "SubjectID", "ChapterID", "TopicID", "SubTopicID",
                "LearningOutcomes", "Methodology", "Activity", "ImportantKeywordsandOthers"}) {
            plan.put(c, r.p(c));
        }
        plan.put("EmpId", r.p("EmpID"));
        plan.put("PeriodsRequired", r.p("NoofPeriodsRequired"));
        attachTemps(r.p("EmpID"), "LP", plan.get("LPDtID"));
        return Reply.msg("Save Successfully.");
    }

    /** Every subtopic of the class's and subject's syllabus with the employee's plan of it, if any. */
    static String viewPlans(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : Store.table("Chapter").select(c -> c.get("ClassID").equals(r.p("ClassID"))
                && c.get("SubjectID").equals(r.p("SubjectID")) && c.get("CompanyID").equals(r.p("CompanyID")))) {
            for (Map<String, String> topic : Store.table("Topic").where("ChapterID", c.get("ChapterID"))) {
                boolean complete = !Store.table("DailyDiary").select(d -> d.get("EmpId").equals(r.p("EmpID"))
                        && d.get("TopicID").equals(topic.get("TopicID")) && d.get("TopicComplete").equals("1")).isEmpty();
                for (Map<String, String> sub : Store.table("SubTopic").where("TopicID", topic.get("TopicID"))) {
                    List<Map<String, String>> plans = Store.table("LessonPlan").select(p -> p.get("EmpId").equals(r.p("EmpID"))
                            && p.get("SessionID").equals(r.p("SessionID")) && p.get("SubTopicID").equals(sub.get("SubTopicID")));
                    Map<String, String> p = plans.isEmpty() ? Reply.row("LPID", "0", "LPDtID", "0") : plans.get(0);
                    List<String> files = new ArrayList<>();
                    for (Map<String, String> res : resources("LP", p.get("LPDtID"))) {
                        files.add(res.get("ResourceName"));
                    }
                    rows.add(Reply.row("LessonPlanID", p.get("LPID"), "LessonPlanDtID", p.get("LPDtID"),
                            "ClassID", c.get("ClassID"), "SubjectID", c.get("SubjectID"),
                            "ChapterID", c.get("ChapterID"), "Chapter", c.get("ChapterName"),
                            "TopicID", topic.get("TopicID"), "Topic", topic.get("Topic"),
                            "SubTopicID", sub.get("SubTopicID"), "SubTopic", sub.get("SubTopic"),
                            "TopicComplete", complete ? "True" : "False", "Status", plans.isEmpty() ? "LP Not Created" : "LP Created",
                            "PeriodsRequired", p.get("PeriodsRequired"), "LearningOutcomes", p.get("LearningOutcomes"),
                            "Methodology", p.get("Methodology"), "Activity", p.get("Activity"),
                            "ImportantKeywordsandOthers", p.get("ImportantKeywordsandOthers"),
                            "LessonPlanResourceFile", String.join(",", files)));
                }
            }
        }
        return Reply.msgList(rows, "LessonPlanID", "LessonPlanDtID", "ClassID", "SubjectID", "ChapterID", "Chapter", "TopicID",
                "Topic", "SubTopicID", "SubTopic", "TopicComplete", "Status", "PeriodsRequired", "LearningOutcomes",
                "Methodology", "Activity", "ImportantKeywordsandOthers", "LessonPlanResourceFile");
    }

    /** The employee's classes, the sections of a class, or the subjects of a class and section. */
    static String homeworkChoices(Request r) {
        switch (r.p("Flag")) {
            case "Class":
                return Reply.messageData(distinct(teaching(r, null, null), "Class", "ClassID", "ClassName"), "Error");
            case "Section":
                return Reply.messageData(distinct(teaching(r, r.p("ClassID"), null), "Section", "SectionID", "SectionName"), "Error");
            case "Subject":
                return Reply.messageData(distinct(teaching(r, r.p("ClassID"), r.p("SectionID")), "Subject", "SubjectID", "SubjectName",
                        "SubID", "SubjectName"), "Error");
            default:
                return Reply.messageData(new ArrayList<>(), "Error");
        }
    }

    /** The weeks of the month: the first from the 1st, then one from each Monday. */
    static String weeks(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        LocalDate day = LocalDate.of(Integer.parseInt(r.p("YearNo")), Integer.parseInt(r.p("MonthID")), 1);
        for (int month = day.getMonthValue(); day.getMonthValue() == month; day = day.plusDays(1)) {
            if (day.getDayOfMonth() == 1 || day.getDayOfWeek() == DayOfWeek.MONDAY) {
                rows.add(Reply.row("WeekName", "Week " + (rows.size() + 1) + " (" + Store.DATE.format(day) + ")", "weekstart", Store.DATE.format(day)));
            }
        }
        return Reply.messageData(rows, "Error");
    }

    /** Stores the homework once for each section it is sent to, and its file. */
    static String saveHomework(Request r) {
        String[] ids = r.p("SectionIDs").split(",");
        String[] names = r.p("Sections").split(",");
        if (!r.p("FileNameNew").isEmpty() && !r.p("BillImg_str").isBlank()) {
            SchoolServer.files.put("/AccSoft/HomeWork/" + r.p("FileNameNew"), Base64.getMimeDecoder().decode(r.p("BillImg_str")));
        }
        Store.Table t = Store.table("Homework");
        for (int i = 0; i < ids.length; i++) {
            t.add(String.valueOf(t.nextId("HWEID")), r.p("EmpID"), r.p("CompanyID"), r.p("SessionID"), r.p("ClassID"), ids[i],
                    i < names.length ? names[i] : "", r.p("SubID"), r.p("YearNo"), r.p("MonthID"), r.p("WeekFirstDate"),
                    r.p("Msg"), r.p("FileNameNew"));
        }
        return "{\"Message\":\"Success\"}";
    }

    /** The periods of the day of TTDate, with what the employee teaches in each ("" when free). */
    static String timeTable(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, String> emp = Store.table("Employee").first("EmpId", r.p("EmpID"));
        if (Classes.inSession(r.p("EmpID"), r.p("SessionID")) && emp.get("CompanyID").equals(r.p("CompanyID"))) {
            String day = Store.date(r.p("TTDate")).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
            List<Map<String, String>> lessons = Store.table("TimeTable").select(t -> t.get("EmpId").equals(r.p("EmpID"))
                    && t.get("Day").equals(day));
            for (Map<String, String> p : lessons.isEmpty() ? new ArrayList<Map<String, String>>() : Store.table("Period").rows) {
                Map<String, String> lesson = Reply.row("ClassID", "", "SectionID", "", "SubjectID", "");
                for (Map<String, String> t : lessons) {
                    if (t.get("PeriodID").equals(p.get("PeriodID"))) {
                        lesson = t;
                    }
                }
                rows.add(Reply.row("Day", day, "Period", p.get("PeriodName"),
                        "ClassName", name("Class", "ClassID", lesson.get("ClassID"), "ClassName"),
                        "SectionName", name("Section", "SectionID", lesson.get("SectionID"), "SectionName"),
                        "SubjectID", lesson.get("SubjectID"), "PeriodID", p.get("PeriodID"),
                        "SubName", name("Subject", "SubjectID", lesson.get("SubjectID"), "SubjectName"), "TimeSlot", p.get("TimeSlot")));
            }
        }
        return Reply.msgList(rows, "Day", "Period", "ClassName", "SectionName", "SubjectID", "PeriodID", "SubName", "TimeSlot");
    }
}
