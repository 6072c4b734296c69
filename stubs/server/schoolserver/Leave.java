/*
 * School server replacement: leave. One store of employees' leave applications (the seed's
 * LeaveApp table) serves every leave screen: an application waits with the employee's replacement
 * (Replacement table), then with the approvers (HR for the school screens, HOD for the college
 * ones, and the admin for what the HOD forwards); each decision sets the status that the
 * applicant's lists show. Students' leave (StudentLeave table) waits with the class teacher.
 */
package schoolserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import schoolserver.SchoolServer.Endpoint;
import schoolserver.SchoolServer.Request;

class Leave {

    /** The statuses of an application; the first three also tell whose list it waits in. */
    static final String PENDING = "Pending";
    static final String REPL_APPROVED = "Replacement Approved";
    static final String FORWARDED = "Forwarded to Admin";
    static final String APPROVED = "Approved";
    static final String REJECTED = "Rejected";


    static final String[] STATUS_KEYS = {"ReqID", "LeaveID", "ApplicantName", "LeaveType", "ApplicationDate",
            "DayType", "FromDate", "ToDate", "NoofDays", "Subject", "ContactNo", "ContactAddress", "Reason", "Status"};

    static void register(Map<String, Endpoint> routes) {
        routes.put("IsUserExist.asmx/Get_LeaveAppData", Leave::applicationData);
        routes.put("IsUserExist.asmx/Save_LeaveApp_TSVS", Leave::apply);
        routes.put("IsUserExistJosn.asmx/GetLeaveStatus", Leave::myStatus);
        routes.put("LeaveApproval.asmx/getLeaveStatus", r -> leaveXml(apps(r.p("CompanyID"), null,
                a -> a.get("EmpId").equals(r.p("EmpID")))));
        routes.put("LeaveApproval.asmx/getLeaveReplStatus", r -> leaveXml(apps(r.p("CompanyID"), PENDING,
                a -> a.get("ReplEmpId").equals(r.p("EmpID")))));
        routes.put("LeaveApproval.asmx/getLeaveHRStatus", r -> leaveXml(apps(r.p("CompanyID"), REPL_APPROVED,
                a -> !a.get("EmpId").equals(r.p("EmpID")))));
        routes.put("LeaveApproval.asmx/ApproveRplcStatus", r -> result(decide(r.p("ReqID"), PENDING, REPL_APPROVED, "")));
        routes.put("LeaveApproval.asmx/RejectRplcStatus", r -> result(decide(r.p("ReqID"), PENDING, REJECTED, "")));
        routes.put("LeaveApproval.asmx/ApproveHRStatus", r -> result(decide(r.p("ReqID"), REPL_APPROVED, APPROVED, r.p("Remarks"))));
        routes.put("LeaveApproval.asmx/RejectHRStatus", r -> result(decide(r.p("ReqID"), REPL_APPROVED, REJECTED, r.p("Remarks"))));
        routes.put("IsUserExistJosn.asmx/PendingLeaveList_TSVS", r -> pendingList(r, REPL_APPROVED));
        routes.put("IsUserExistJosn.asmx/AdminPendingLeaveList_TSVS", r -> pendingList(r, FORWARDED));
        routes.put("IsUserExistJosn.asmx/ApproveRejectLeaveByHOD_TSVS", r -> decision(r.p("ReqID"), REPL_APPROVED, r.p("Type"), r.p("HODRemarks")));
        routes.put("IsUserExistJosn.asmx/ApproveRejectLeaveByAdmin_TSVS", r -> decision(r.p("ReqID"), FORWARDED, r.p("Type"), r.p("AdminRemarks")));
        routes.put("IsUserExist.asmx/ShowEmp", r -> {
            List<Map<String, String>> emps = Store.table("Employee").where("CompanyID", r.p("CompanyID"));
            return emps.isEmpty() ? Reply.xml("Emp", "  ") : Classes.idNames("Emp", emps, "EmpId", "Name");
        });
        routes.put("IsUserExist.asmx/ShowEmpLeaveStatusManagement", Leave::employeeLeaves);
        routes.put("IsUserExist.asmx/Save_StuLeaveApp", Leave::applyForStudent);
        routes.put("IsUserExist.asmx/getPenddingAttendanceByAdmin", Leave::classLeaves);
        routes.put("IsUserExist.asmx/approveStudentLeave", r -> Reply.xml("Status",
                decideStudent(r, r.p("StudentID"), r.p("datefrom"), r.p("dateto"), r.p("remark"), APPROVED) ? APPROVED : " "));
        routes.put("IsUserExist.asmx/deletePendingLeaves", r -> Reply.xml("Status",
                decideStudent(r, r.p("StudendID"), r.p("FDT"), r.p("TDT"), r.p("Reason"), REJECTED) ? REJECTED : " "));
    }

    static Store.Table apps() {
        return Store.table("LeaveApp");
    }

    static Map<String, String> employee(String empId) {
        return Store.table("Employee").first("EmpId", empId);
    }

    static String leaveName(Map<String, String> app) {
        return Store.table("LeaveType").first("LeaveID", app.get("LeaveID")).get("LeaveName");
    }

    /** The company's applications in the given status (any status when null) that pass the test. */
    static List<Map<String, String>> apps(String companyId, String status, Predicate<Map<String, String>> test) {
        return apps().select(a -> a.get("CompanyID").equals(companyId)
                && (status == null || a.get("Status").equals(status)) && test.test(a));
    }

    /** The leave types, the employee's replacement, address and contact number for the form. */
    static String applicationData(Request r) {
        Map<String, String> emp = employee(r.p("EmpID"));
        if (emp == null || !emp.get("CompanyID").equals(r.p("CompanyID"))) {
            return Reply.xml("Data", "No Record Found");
        }
        List<String> types = new ArrayList<>();
        for (Map<String, String> t : Store.table("LeaveType").where("CompanyID", r.p("CompanyID"))) {
            types.add(t.get("LeaveID") + "#" + t.get("LeaveName"));
        }
        List<String> repl = new ArrayList<>();
        for (Map<String, String> p : Store.table("Replacement").where("EmpId", r.p("EmpID"))) {
            repl.add(p.get("ReplEmpId") + "#" + employee(p.get("ReplEmpId")).get("Name"));
        }
        Map<String, String> address = Store.table("EmpAddress").first("EmpId", r.p("EmpID"));
        return Reply.elements("NewDataSet", "Data", List.of(Reply.row("LeaveName", String.join(";", types),
                "ReplEmp", String.join(";", repl), "Address", address == null ? "" : address.get("Address"),
                "ContactNo", emp.get("Mobile"))));
    }

    /** Stores a new application; it waits with the employee's replacement. */
    static String apply(Request r) {
        Map<String, String> emp = employee(r.p("EmpID"));
        Map<String, String> type = Store.table("LeaveType").first("LeaveID", r.p("LeaveID"));
        if (emp == null || type == null || !type.get("CompanyID").equals(r.p("CompanyID"))) {
            return Reply.xml("Leave", "Leave Not Submitted");
        }
        Map<String, String> repl = Store.table("Replacement").first("EmpId", r.p("EmpID"));
        apps().add(String.valueOf(apps().nextId("ReqID")), r.p("CompanyID"), r.p("EmpID"), r.p("LeaveID"),
                repl == null ? "" : repl.get("ReplEmpId"), r.p("strtDt"), r.p("enddt"), r.p("totdays"),
                r.p("totdays").endsWith(".5") ? "Half Day" : "Full Day", r.p("submitdt"), r.p("subject"),
                r.p("reason"), r.p("ContactNo"), r.p("CntctAddress"), PENDING, "");
        return Reply.xml("Leave", "Leave Submitted Successfully");
    }

    /** The employee's own applications as a JSON list; NList "No Record Found." when there is none. */
    static String myStatus(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> a : apps(r.p("CompanyId"), null, a -> a.get("EmpId").equals(r.p("EmpID")))) {
            rows.add(Reply.row("ReqID", a.get("ReqID"), "LeaveID", a.get("LeaveID"),
                    "ApplicantName", employee(a.get("EmpId")).get("Name"), "LeaveType", leaveName(a),
                    "ApplicationDate", a.get("ApplicationDate"), "DayType", a.get("DayType"), "FromDate", a.get("FromDate"),
                    "ToDate", a.get("ToDate"), "NoofDays", a.get("NoofDays"), "Subject", a.get("Subject"),
                    "ContactNo", a.get("ContactNo"), "ContactAddress", a.get("ContactAddress"), "Reason", a.get("Reason"),
                    "Status", a.get("Status")));
        }
        return Reply.flagged("NList", "No Record Found.", rows, STATUS_KEYS);
    }

    /** Applications as "Leave" elements, as the leave status, replacement and HR screens read them. */
    static String leaveXml(List<Map<String, String>> apps) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> a : apps) {
            Map<String, String> emp = employee(a.get("EmpId"));
            rows.add(Reply.row("Date", a.get("FromDate") + " - " + a.get("ToDate"), "LvReqID", a.get("ReqID"),
                    "EmpName", emp.get("Name"), "Status", a.get("Status"), "LName", leaveName(a), "Reason", a.get("Reason"),
                    "Designation", emp.get("Designation"), "Department", emp.get("Department"), "TotalDays", a.get("NoofDays")));
        }
        return Reply.elements("Data", "Leave", rows);
    }

    /** The applications in the given status, others' than the approver's, as the college screens list them. */
    static String pendingList(Request r, String status) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> a : apps(r.p("CompanyId"), status, a -> !a.get("EmpId").equals(r.p("EmpID")))) {
            rows.add(Reply.row("Name", employee(a.get("EmpId")).get("Name"), "AppliedDate", a.get("ApplicationDate"),
                    "NoOfDays", a.get("NoofDays"), "FromDate", a.get("FromDate"), "ToDate", a.get("ToDate"),
                    "Reason", a.get("Reason"), "Subject", a.get("Subject"), "ReqID", a.get("ReqID"), "LeaveType", leaveName(a)));
        }
        return Reply.msgList(rows, "Name", "AppliedDate", "NoOfDays", "FromDate", "ToDate", "Reason", "Subject", "ReqID", "LeaveType");
    }

    /** Moves the application from one status to the next; false when it is not waiting in that status. */
    static boolean decide(String reqId, String from, String to, String remarks) {
        Map<String, String> a = apps().first("ReqID", reqId);
        if (a == null || !a.get("Status").equals(from)) {
            return false;
        }
        a.put("Status", to);
        a.put("Remarks", remarks);
        return true;
    }

    static String result(boolean done) {
        return Reply.xml("Result", done ? "Successfull" : "No Record Found");
    }

    /** A HOD's or admin's decision: A approves, R rejects, F forwards to the admin. */
    static String decision(String reqId, String from, String type, String remarks) {
        String msg = "No Record Found.";
        if (type.equals("A") && decide(reqId, from, APPROVED, remarks)) {
            msg = "Leave request has been Approved.";
        } else if (type.equals("R") && decide(reqId, from, REJECTED, remarks)) {
            msg = "Leave Request has been Rejected.";
        } else if (type.equals("F") && decide(reqId, from, FORWARDED, remarks)) {
            msg = "Leave request has been forwarded to Admin.";
        }
        return Reply.msg(msg);
    }

    /** An employee's applications that end on or after the given day, for management. */
    static String employeeLeaves(Request r) {
        LocalDate from = Store.date(r.p("FDate"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> a : apps(r.p("CompanyID"), null, a -> a.get("EmpId").equals(r.p("EmpId"))
                && from != null && !Store.date(a.get("ToDate")).isBefore(from))) {
            rows.add(Reply.row("EmpID", a.get("EmpId"), "EmpName", employee(a.get("EmpId")).get("Name"),
                    "LeaveFrom", a.get("FromDate"), "LeaveTo", a.get("ToDate"), "Reason", a.get("Reason"), "Status", a.get("Status")));
        }
        return rows.isEmpty() ? Reply.xml("string", "No Record.") : Reply.elements("NewDataSet", "Data", rows);
    }

    /** Stores a student's leave; it waits with the class teacher of the student's class and section. */
    static String applyForStudent(Request r) {
        Map<String, String> s = Store.table("Student").first("StudentID", r.p("StudID"));
        if (s == null || !s.get("CompanyID").equals(r.p("CompanyID"))) {
            return Reply.xml("Leave", "Student Not Found");
        }
        Store.Table leaves = Store.table("StudentLeave");
        leaves.add(String.valueOf(leaves.nextId("LeaveID")), r.p("CompanyID"), r.p("SessionID"), s.get("StudentID"),
                s.get("ClassID"), s.get("SectionID"), r.p("dtFrom"), r.p("dtTo"), r.p("Remarks"), PENDING);
        return Reply.xml("Leave", " Submitted Successfully");
    }

    /** The leaves of the teacher's own class and section in the status ("" pending) that overlap the dates. */
    static String classLeaves(Request r) {
        Map<String, String> t = employee(r.p("TeacherID"));
        LocalDate from = Store.date(r.p("FromDate"));
        LocalDate to = Store.date(r.p("ToDate"));
        String status = r.p("Status").isEmpty() ? PENDING : r.p("Status");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> l : Store.table("StudentLeave").select(l -> t != null && from != null && to != null
                && l.get("CompanyID").equals(r.p("CompanyID")) && l.get("SessionID").equals(r.p("SessionID"))
                && l.get("ClassID").equals(t.get("ClassSemID")) && l.get("SectionID").equals(t.get("SectionID"))
                && l.get("Status").equals(status)
                && !Store.date(l.get("FromDate")).isAfter(to) && !Store.date(l.get("ToDate")).isBefore(from))) {
            rows.add(Reply.row("StudentID", l.get("StudentID"),
                    "StudentName", Store.table("Student").first("StudentID", l.get("StudentID")).get("Name"),
                    "ClassSemID", l.get("ClassID"), "SectionID", l.get("SectionID"), "LeaveFrom", l.get("FromDate"),
                    "LeaveTo", l.get("ToDate"), "Reason", l.get("Reason")));
        }
        return Reply.elements("NewDataSet", "Data", rows);
    }

    /** Approves or rejects the student's pending leave of these dates and reason (in the school, where the call names one). */
    static boolean decideStudent(Request r, String studentId, String from, String to, String reason, String status) {
        for (Map<String, String> l : Store.table("StudentLeave").where("StudentID", studentId)) {
            if (l.get("Status").equals(PENDING) && l.get("FromDate").equals(from) && l.get("ToDate").equals(to)
                    && l.get("Reason").equals(reason) && r.sent("companyID", l.get("CompanyID"))) {
                l.put("Status", status);
                return true;
            }
        }
        return false;
    }
}
