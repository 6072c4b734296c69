/*
 * School server replacement: the school's classes, sections and students, and the classes and
 * sections each teacher teaches (the seed's Teaching table); the students' photos.
 */
package schoolserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        return emp != null && Store.table("Company").first("CompanyID", emp.get("CompanyID")).get("SessionID").equals(sessionId);
    }

    /** The classes the employee teaches this session. */
    static String teacherClasses(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (inSession(r.p("EmpID"), r.p("SessionID"))) {
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, String> t : Store.table("Teaching").where("EmpId", r.p("EmpID"))) {
                ids.add(t.get("ClassID"));
            }
            for (String id : ids) {
                Map<String, String> c = Store.table("Class").first("ClassID", id);
                if (c.get("CompanyID").equals(r.p("CompanyId"))) {
                    rows.add(Reply.row("ClassSemID", id, "ClassSemName", c.get("ClassName")));
                }
            }
        }
        return Reply.msgList(rows, "ClassSemID", "ClassSemName");
    }

    /** The sections of the class that the employee teaches. */
    static String teacherSections(Request r) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, String> t : Store.table("Teaching").where("EmpId", r.p("EmpID"))) {
            if (t.get("ClassID").equals(r.p("ClassID"))) {
                ids.add(t.get("SectionID"));
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (String id : ids) {
            rows.add(Reply.row("SectionID", id, "SectionName", Store.table("Section").first("SectionID", id).get("SectionName")));
        }
        return Reply.msgList(rows, "SectionID", "SectionName");
    }
}
