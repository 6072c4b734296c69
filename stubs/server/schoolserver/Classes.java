/*
 * School server replacement: the school's classes, sections and students, and the classes and
 * sections each teacher teaches (the seed's Teaching table); the students' photos.
 */
package schoolserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer.Endpoint;
import schoolserver.SchoolServer.Request;

class Classes {

    static final String PHOTOS = "/AccSoft/StudentPhoto/";

    static void register(Map<String, Endpoint> routes) throws Exception {
        routes.put("IsUserExist.asmx/Get_ClassTehis", r -> idNames("Class",
                Store.table("Class").where("CompanyID", r.p("CompanyId")), "ClassID", "ClassName"));
        routes.put("IsUserExist.asmx/Get_SectionTehis", r -> idNames("Section",
                sections(r.p("CompanyId"), r.p("ClassId")), "SectionID", "SectionName"));
        routes.put("IsUserExist.asmx/Get_StudentTehis", r -> idNames("Student",
                Store.table("Student").select(s -> s.get("CompanyID").equals(r.p("CompanyId"))
                        && s.get("ClassID").equals(r.p("ClassId")) && s.get("SectionID").equals(r.p("SectionId"))),
                "StudentID", "Name"));
        routes.put("IsUserExistJosn.asmx/ClassPop_TSVS", Classes::teacherClasses);
        routes.put("IsUserExistJosn.asmx/Section_TSVS", Classes::teacherSections);
        for (Map<String, String> s : Store.table("Student").rows) {
            SchoolServer.files.put(PHOTOS + s.get("Photo"), SchoolServer.photo());
        }
    }

    /** The element's text "id#name;id#name", or "No Record Found" when there is none. */
    static String idNames(String element, List<Map<String, String>> rows, String id, String name) {
        List<String> items = new ArrayList<>();
        for (Map<String, String> r : rows) {
            items.add(r.get(id) + "#" + r.get(name));
        }
        return Reply.xml(element, items.isEmpty() ? "No Record Found" : String.join(";", items));
    }

    static List<Map<String, String>> sections(String companyId, String classId) {
        Map<String, String> cls = Store.table("Class").first("ClassID", classId);
        if (cls == null || !cls.get("CompanyID").equals(companyId)) {
            return new ArrayList<>();
        }
        return Store.table("Section").where("ClassID", classId);
    }

    /** Whether the session is the current one of the employee's school. */
    static boolean inSession(String empId, String sessionId) {
        Map<String, String> emp = Store.table("Employee").first("EmpId", empId);
        return emp != null && Students.inSession(emp, sessionId);
    }

    /** The employee's Teaching rows this session, of the class and section when given. */
    static List<Map<String, String>> teaching(Request r, String classId, String sectionId) {
        if (!Classes.inSession(r.p("EmpID"), r.p("SessionID"))) {
            return new ArrayList<>();
        }
        return Store.table("Teaching").select(t -> t.get("EmpId").equals(r.p("EmpID"))
                && (classId == null || t.get("ClassID").equals(classId))
                && (sectionId == null || t.get("SectionID").equals(sectionId)));
    }

    /** The named table's rows for the distinct ids in the column, as {id, name}, in first-seen order. */
    static List<Map<String, String>> distinct(List<Map<String, String>> rows, String table, String id, String name) {
        return distinct(rows, table, id, name, id, name);
    }

    static List<Map<String, String>> distinct(List<Map<String, String>> rows, String table, String id, String name,
                                              String idKey, String nameKey) {
        Map<String, Map<String, String>> out = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            out.putIfAbsent(row.get(id), Reply.row(idKey, row.get(id), nameKey, name(table, id, row.get(id), name)));
        }
        return new ArrayList<>(out.values());
    }

    /** The name column of the row with the id, "" when there is none. */
    static String name(String table, String idColumn, String id, String nameColumn) {
        Map<String, String> row = Store.table(table).first(idColumn, id);
        return row == null ? "" : row.get(nameColumn);
    }

    /** The rows whose class is one of the company's. */
    static List<Map<String, String>> inCompany(List<Map<String, String>> rows, String companyId) {
        rows.removeIf(t -> !Store.table("Class").first("ClassID", t.get("ClassID")).get("CompanyID").equals(companyId));
        return rows;
    }

    /** The classes the employee teaches this session. */
    static String teacherClasses(Request r) {
        return Reply.msgList(distinct(inCompany(teaching(r, null, null), r.p("CompanyId")), "Class", "ClassID", "ClassName",
                "ClassSemID", "ClassSemName"), "ClassSemID", "ClassSemName");
    }

    /** The sections of the class that the employee teaches. */
    static String teacherSections(Request r) {
        return Reply.msgList(distinct(Store.table("Teaching").select(t -> t.get("EmpId").equals(r.p("EmpID"))
                && t.get("ClassID").equals(r.p("ClassID"))), "Section", "SectionID", "SectionName"), "SectionID", "SectionName");
    }
}
