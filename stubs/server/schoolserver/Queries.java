/*
 * School server replacement: students' queries to their teachers and the teachers' replies (the
 * seed's Query table), the teachers of a class, and the chat between registered employees (the
 * seed's Chat table; the "new message" pushes asked for go to ChatAlert).
 */
package schoolserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer.Endpoint;
import schoolserver.SchoolServer.Request;

class Queries {

    static void register(Map<String, Endpoint> routes) {
        routes.put("IsUserExist.asmx/Get_EmployeeList", Queries::teachers);
        routes.put("IsUserExist.asmx/Querytofaculty", Queries::query);
        routes.put("IsUserExist.asmx/ReplyToStudent_TEHIS", Queries::reply);
        routes.put("IsUserExist.asmx/getRegisteredEmployeeList", Queries::registered);
        routes.put("IsUserExist.asmx/getChatMessage", Queries::chat);
        routes.put("IsUserExist.asmx/sendChatMessage", Queries::send);
        routes.put("IsUserExist.asmx/sendChatMessageToEmployee", Queries::alert);
    }

    /** Who teaches which subject in the class and section: "empId#subject#subjectId;...". */
    static String teachers(Request r) {
        List<String> items = new ArrayList<>();
        for (Map<String, String> t : Store.table("Teaching").select(t -> t.get("ClassID").equals(r.p("ClassId"))
                && t.get("SectionID").equals(r.p("SectionID")))) {
            Map<String, String> s = Store.table("Subject").first("SubjectID", t.get("SubjectID"));
            if (s.get("CompanyID").equals(r.p("CompanyID"))) {
                items.add(t.get("EmpId") + "#" + s.get("SubjectName") + "#" + s.get("SubjectID"));
            }
        }
        return Reply.xml("Employee", items.isEmpty() ? "No Record Found" : String.join(";", items));
    }

    /** Stores a query to a teacher of the school and answers "SendSuccessfully <its id>". */
    static String query(Request r) {
        Map<String, String> emp = Store.table("Employee").first("EmpId", r.p("EmpID"));
        if (emp == null || !emp.get("CompanyID").equals(r.p("CompanyID"))) {
            return Reply.xml("string", "Invalid Employee");
        }
        Store.Table queries = Store.table("Query");
        String id = String.valueOf(queries.nextId("QFID"));
        queries.add(id, r.p("CompanyID"), r.p("EmpID"), r.p("StudentID"), r.p("Subject"), r.p("SubjectID"),
                r.p("Query"), r.p("Query_Dt"), "", "");
        return Reply.xml("string", "SendSuccessfully " + id);
    }

    /** Stores the teacher's reply on the query put to them. */
    static String reply(Request r) {
        Map<String, String> q = Store.table("Query").first("QFID", r.p("QFID"));
        if (q == null || !q.get("EmpID").equals(r.p("EmpID")) || !q.get("CompanyID").equals(r.p("CompanyID"))) {
            return Reply.xml("string", "Query Not Found");
        }
        q.put("Reply", r.p("Reply"));
        q.put("Reply_Dt", r.p("Reply_Dt"));
        return Reply.xml("string", "SendSuccessfully");
    }

    /** The caller's colleagues whose phones are registered: name, employee id and push token. */
    static String registered(Request r) {
        Map<String, String> me = Store.table("Employee").first("EmpId", r.p("sessionID"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> d : Store.table("Device").rows) {
            Map<String, String> emp = Store.table("Employee").first("EmpId", d.get("EmpId"));
            if (me != null && !emp.get("EmpId").equals(me.get("EmpId")) && emp.get("CompanyID").equals(me.get("CompanyID"))) {
                rows.add(Reply.row("EmpName", emp.get("Name"), "EmpID", emp.get("EmpId"), "GcmID", d.get("MobREGID")));
            }
        }
        return Reply.elements("Data", "Emp", rows);
    }

    /** The messages between the two employees, both ways, oldest first. */
    static String chat(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : Store.table("Chat").select(c -> c.get("From").equals(r.p("fromid")) && c.get("To").equals(r.p("toid"))
                || c.get("From").equals(r.p("toid")) && c.get("To").equals(r.p("fromid")))) {
            rows.add(Reply.row("from", c.get("From"), "to", c.get("To"), "message", c.get("Message"), "time", c.get("Time")));
        }
        return Reply.elements("Data", "Chat", rows);
    }

    static String send(Request r) {
        if (r.p("message").isBlank()) {
            return Reply.xml("string", "Message Empty");
        }
        Store.table("Chat").add(r.p("fromid"), r.p("toid"), r.p("message"), r.p("tim"));
        return Reply.xml("string", "Sent");
    }

    /** Records the push that tells the employee's registered phone about a new message. */
    static String alert(Request r) {
        Map<String, String> device = Store.table("Device").first("EmpId", r.p("EmpID"));
        if (device == null) {
            return Reply.xml("string", "Not Registered");
        }
        Store.table("ChatAlert", "EmpId", "MobREGID", "Msg", "ApplyDate")
                .add(r.p("EmpID"), device.get("MobREGID"), r.p("Msg"), r.p("ApplyDate"));
        return Reply.xml("string", "Sent");
    }
}
