/*
 * School server replacement: the students' screens. Student search by scholar number or name, a
 * class-section's students and a student's profile; student achievements and their lists of types
 * and results; the teachers' credential book, its types and approvers; discipline records by
 * category and date; monthly evaluations by subject, month and year.
 */
package schoolserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import schoolserver.SchoolServer.Endpoint;
import schoolserver.SchoolServer.Request;

class Students {

    static void register(Map<String, Endpoint> routes) {
        // the same lists of the school's classes and sections, under the names the search screens call
        routes.put("IsUserExist.asmx/Get_ClassTSVS", routes.get("IsUserExist.asmx/Get_ClassTehis"));
        routes.put("IsUserExist.asmx/Get_SectionTSVS", routes.get("IsUserExist.asmx/Get_SectionTehis"));
        routes.put("IsUserExist.asmx/Get_StudentTSVS", Students::classStudents);
        routes.put("IsUserExistJosn.asmx/GetStudentIDOrName_TSVS", Students::search);
        routes.put("IsUserExistJosn.asmx/StudentDetails_TSVS", Students::details);
        routes.put("IsUserExistJosn.asmx/getStudentAchievementList_TSVS", Students::achievements);
        routes.put("IsUserExistJosn.asmx/GetStudentAchievementType_TSVS",
                r -> types("AchievementType", "AchievementTypeID", "AchievementTypeName"));
        routes.put("IsUserExistJosn.asmx/Get_Achievment_TSVS", r -> types("AchievementLevel", "LevelID", "LevelName"));
        routes.put("IsUserExistJosn.asmx/Get_CredentialAcheivmentTypeList_TSVS",
                r -> types("CredentialType", "AchievementTypeID", "AchievementTypeName"));
        routes.put("IsUserExistJosn.asmx/Get_ApprovedByList_TSVS", Students::approvers);
        routes.put("IsUserExistJosn.asmx/CredentialBook_TSVS", Students::credentialBook);
        routes.put("IsUserExist.asmx/Get_DisciplineDate", Students::disciplineDates);
        routes.put("IsUserExist.asmx/Get_DisciplineRecord", Students::disciplineRecord);
        routes.put("IsUserExist.asmx/GetStuEvalSub", Students::evaluatedSubjects);
        routes.put("IsUserExist.asmx/Get_Eveluation", Students::evaluation);
    }

    /** Whether the school of the student (or of another row with a CompanyID) is in the session. */
    static boolean inSession(Map<String, String> row, String sessionId) {
        return Store.table("Company").first("CompanyID", row.get("CompanyID")).get("SessionID").equals(sessionId);
    }

    static String className(Map<String, String> student) {
        return Store.table("Class").first("ClassID", student.get("ClassID")).get("ClassName");
    }

    static String sectionName(Map<String, String> student) {
        return Store.table("Section").first("SectionID", student.get("SectionID")).get("SectionName");
    }

    /** The rows the teacher recorded in the company and session. */
    static List<Map<String, String>> ofTeacher(String table, Request r) {
        return Store.table(table).select(x -> x.get("CompanyID").equals(r.p("CompanyID"))
                && x.get("SessionID").equals(r.p("SessionID")) && x.get("EmpId").equals(r.p("EmpID")));
    }

    /** A class-section's students, "id#name#scholar#class#photo#section;...". */
    static String classStudents(Request r) {
        List<String> items = new ArrayList<>();
        for (Map<String, String> s : Store.table("Student").rows) {
            if (s.get("CompanyID").equals(r.p("CompanyId")) && s.get("ClassID").equals(r.p("ClassId"))
                    && s.get("SectionID").equals(r.p("SectionId")) && inSession(s, r.p("SessionID"))) {
                items.add(String.join("#", s.get("StudentID"), s.get("Name"), s.get("ScholarNo"), className(s),
                        s.get("Photo"), sectionName(s)));
            }
        }
        return Reply.xml("Student", items.isEmpty() ? "No Record Found" : String.join(";", items));
    }

    /** The students with the scholar number, whose names hold the text (either may be empty). */
    static String search(Request r) {
        String name = r.p("StudentName").trim().toLowerCase();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> s : Store.table("Student").rows) {
            if ((r.p("ScholarID").isEmpty() || s.get("ScholarNo").equalsIgnoreCase(r.p("ScholarID").trim()))
                    && s.get("Name").toLowerCase().contains(name) && inSession(s, r.p("SessionID"))) {
                rows.add(Reply.row("StudentID", s.get("StudentID"), "StudentName", s.get("Name"),
                        "ScholarNo", s.get("ScholarNo"), "ClassSemName", className(s), "SectionName", sectionName(s),
                        "StudentImage", s.get("Photo")));
            }
        }
        return Reply.msgList(rows, "StudentID", "StudentName", "ScholarNo", "ClassSemName", "SectionName", "StudentImage");
    }

    static String details(Request r) {
        Map<String, String> s = Store.table("Student").first("StudentID", r.p("StudentID"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (s != null && s.get("CompanyID").equals(r.p("CompanyID")) && inSession(s, r.p("SessionID"))) {
            Map<String, String> info = Store.table("StudentInfo").first("StudentID", s.get("StudentID"));
            rows.add(Reply.row("StudentName", s.get("Name"), "EnrolmentNo", s.get("ScholarNo"),
                    "ClassSemName", className(s), "SectionName", sectionName(s), "Gender", s.get("Gender"),
                    "DateofBirth", s.get("DOB"), "FatherName", s.get("FatherName"), "MotherName", s.get("MotherName"),
                    "father_mob", s.get("FatherMobile"), "Mother_Mob", s.get("MotherMobile"),
                    "AadhaarNo", info == null ? "" : info.get("AadhaarNo"), "SamagraID", info == null ? "" : info.get("SamagraID"),
                    "PermanentAddress", s.get("Address"), "StuPhotoFileName", s.get("Photo")));
        }
        return Reply.msgList(rows, "StudentName", "EnrolmentNo", "ClassSemName", "SectionName", "Gender", "DateofBirth",
                "FatherName", "MotherName", "father_mob", "Mother_Mob", "AadhaarNo", "SamagraID", "PermanentAddress",
                "StuPhotoFileName");
    }

    /** The JSON text of the students named by comma-separated ids, as the detail screens read it. */
    static String studentList(String ids) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, String> s = Store.table("Student").first("StudentID", id.trim());
            if (s != null) {
                rows.add(Reply.row("StudentName", s.get("Name"), "ClassSemName", className(s),
                        "SectionName", sectionName(s), "StuPhotoFileName", s.get("Photo"), "EnrolmentNo", s.get("ScholarNo")));
            }
        }
        return Reply.array(rows);
    }

    /** The achievements the teacher recorded this session. */
    static String achievements(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> a : ofTeacher("Achievement", r)) {
            rows.add(Reply.row("AchievementID", a.get("AchievementID"), "CompetetionDate", a.get("CompetitionDate"),
                    "EventName", a.get("EventName"),
                    "AchievementType", Store.table("AchievementType").first("AchievementTypeID", a.get("AchievementTypeID")).get("AchievementTypeName"),
                    "Achievement", Store.table("AchievementLevel").first("LevelID", a.get("LevelID")).get("LevelName"),
                    "StudentList", studentList(a.get("Students"))));
        }
        return Reply.msgList(rows, "AchievementID", "CompetetionDate", "EventName", "AchievementType", "Achievement", "StudentList");
    }

    /** A list of types: id and name under the keys AchievementTypeID and AchievementTypeName. */
    static String types(String table, String id, String name) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : Store.table(table).rows) {
            rows.add(Reply.row("AchievementTypeName", t.get(name), "AchievementTypeID", t.get(id)));
        }
        return Reply.messageData(rows, "No Record Found.");
    }

    /** The company's employees who approve credential-book entries. */
    static String approvers(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> a : Store.table("CredentialApprover").rows) {
            Map<String, String> emp = Store.table("Employee").first("EmpId", a.get("EmpId"));
            if (emp.get("CompanyID").equals(r.p("CompanyID"))) {
                rows.add(Reply.row("EmpName", emp.get("Name"), "EmpID", emp.get("EmpId")));
            }
        }
        return Reply.messageData(rows, "No Record Found.");
    }

    /** The teacher's credential-book entries this session. */
    static String credentialBook(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : ofTeacher("CredentialBook", r)) {
            rows.add(Reply.row("CredentialBookID", c.get("CredentialBookID"), "CBDate", c.get("CBDate"),
                    "AchievmentTypeID", c.get("AchievementTypeID"),
                    "AchievmentType", Store.table("CredentialType").first("AchievementTypeID", c.get("AchievementTypeID")).get("AchievementTypeName"),
                    "ApprovedBy", Store.table("Employee").first("EmpId", c.get("ApproverEmpId")).get("Name"),
                    "StartDate", c.get("StartDate"), "EndDate", c.get("EndDate"), "IsApproved", c.get("IsApproved"),
                    "Remarks", c.get("Remarks"), "Document", c.get("Document"), "StudentList", studentList(c.get("Students"))));
        }
        return Reply.messageData(rows, "No Record Found.");
    }

    /** The student's discipline records of the category, in the company (and session, when given). */
    static List<Map<String, String>> discipline(Request r) {
        return Store.table("Discipline").select(d -> d.get("CompanyID").equals(r.p("CompanyID"))
                && d.get("StudentID").equals(r.p("StudentId")) && d.get("CategoryID").equals(r.p("CategoryId"))
                && r.sent("SessionId", d.get("SessionID"))
                && r.sent("CurDate", d.get("DisDate")));
    }

    static String disciplineDates(Request r) {
        Set<String> dates = new LinkedHashSet<>();
        for (Map<String, String> d : discipline(r)) {
            dates.add(d.get("DisDate"));
        }
        return Reply.xml("Discipline", dates.isEmpty() ? "No Record" : String.join(";", dates));
    }

    /** "category#remark#father's#mother's#guardian's mobile#punishment:point;point". */
    static String disciplineRecord(Request r) {
        List<Map<String, String>> found = discipline(r);
        if (found.isEmpty()) {
            return Reply.xml("Discipline", "No Record");
        }
        Map<String, String> d = found.get(0);
        Map<String, String> s = Store.table("Student").first("StudentID", d.get("StudentID"));
        Map<String, String> info = Store.table("StudentInfo").first("StudentID", d.get("StudentID"));
        return Reply.xml("Discipline", String.join("#", d.get("CategoryID"), d.get("Remark"), s.get("FatherMobile"),
                s.get("MotherMobile"), info == null ? "" : info.get("GuardianMobile"), d.get("Punishment"))
                + ":" + d.get("Points"));
    }

    /** The evaluations of the month, of the class-section's students (and of one subject and student, when given). */
    static List<Map<String, String>> evaluations(Request r, String companyKey) {
        return Store.table("Evaluation").select(e -> {
            Map<String, String> s = Store.table("Student").first("StudentID", e.get("StudentID"));
            return e.get("CompanyID").equals(r.p(companyKey)) && e.get("MonthId").equals(r.p("MonthId"))
                    && e.get("YearNo").equals(r.p("YearNo")) && s.get("ClassID").equals(r.p("ClassId"))
                    && s.get("SectionID").equals(r.p("SectionId"))
                    && r.sent("SubjectId", e.get("SubjectID"))
                    && r.sent("StudentId", e.get("StudentID"));
        });
    }

    static String evaluatedSubjects(Request r) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, String> e : evaluations(r, "CompanyId")) {
            ids.add(e.get("SubjectID"));
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (String id : ids) {
            rows.add(Store.table("Subject").first("SubjectID", id));
        }
        return Classes.idNames("HwSub", rows, "SubjectID", "SubjectName");
    }

    static String evaluation(Request r) {
        List<String> items = new ArrayList<>();
        for (Map<String, String> e : evaluations(r, "CompanyID")) {
            items.add(String.join("#", e.get("Head"), e.get("SubHead"), e.get("Grade")));
        }
        return Reply.xml("Event", items.isEmpty() ? "No Record Found." : String.join(";", items));
    }
}
