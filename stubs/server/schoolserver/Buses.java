/*
 * School server replacement: the school buses (IsUserExist.asmx/Get_BUSDetail), their routes
 * (IsJsonAPI.asmx/GetBusRouteTSVS), the students of a route with the day's bus attendance, its
 * saving, and a rider's stops and parents' numbers (IsJsonAPI.asmx).
 */
package schoolserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import schoolserver.SchoolServer.Endpoint;
import schoolserver.SchoolServer.Request;

class Buses {

    static void register(Map<String, Endpoint> routes) {
        routes.put("IsUserExist.asmx/Get_BUSDetail", Buses::busDetail);
        routes.put("IsJsonAPI.asmx/GetBusRouteTSVS", Buses::routes);
        routes.put("IsJsonAPI.asmx/GetStudentListForBusAttendanceTSVS", Buses::students);
        routes.put("IsJsonAPI.asmx/SaveBusAttendanceTSVS", Buses::save);
        routes.put("IsJsonAPI.asmx/GetStudentInfoForBusAttendance", Buses::studentInfo);
    }

    /** The route, when it is one of the school's in the session. */
    static Map<String, String> route(String routeId, String companyId, String sessionId) {
        Map<String, String> route = Store.table("BusRoute").first("RouteID", routeId);
        return route != null && route.get("CompanyID").equals(companyId) && route.get("SessionID").equals(sessionId)
                ? route : null;
    }

    /** The employee's pickup part "@#" drop part, each "bus;faculty@faculty"; " " when none. */
    static String busDetail(Request r) {
        Map<String, String> rider = Store.table("BusFaculty").first("EmpId", r.p("Empid"));
        if (rider == null || route(rider.get("PickRouteID"), r.p("CompanyID"), r.p("SessionId")) == null) {
            return Reply.xml("Bus", " ");
        }
        return Reply.xml("Bus", busPart(rider, "PickRouteID") + "@#" + busPart(rider, "DropRouteID"));
    }

    /** "vehicle#bus#driver#phone#conductor#phone;name#id#phone@..." of the rider's route in the column. */
    static String busPart(Map<String, String> rider, String column) {
        Map<String, String> route = Store.table("BusRoute").first("RouteID", rider.get(column));
        Map<String, String> bus = Store.table("Bus").first("BusID", route.get("BusID"));
        List<String> faculty = new ArrayList<>();
        for (Map<String, String> f : Store.table("BusFaculty").where(column, rider.get(column))) {
            Map<String, String> emp = Store.table("Employee").first("EmpId", f.get("EmpId"));
            faculty.add(emp.get("Name") + "#" + emp.get("EmpId") + "#" + emp.get("Mobile"));
        }
        return String.join("#", bus.get("VehicleNo"), bus.get("BusNo"), bus.get("DriverName"), bus.get("DriverMobile"),
                bus.get("ConductorName"), bus.get("ConductorMobile")) + ";" + String.join("@", faculty);
    }

    /** The school's morning ("0") or afternoon ("1") routes of the session. */
    static String routes(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> route : Store.table("BusRoute").where("RouteType", r.p("RouteType"))) {
            if (route(route.get("RouteID"), r.p("CompanyID"), r.p("SessionID")) != null) {
                rows.add(Reply.row("RouteID", route.get("RouteID"), "RouteName", route.get("RouteName")));
            }
        }
        return Reply.messageData(rows, "No Record Found.");
    }

    /** The students of the route with their bus attendance of the day. */
    static String students(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, String> route = route(r.p("RouteID"), r.p("CompanyID"), r.p("SessionID"));
        String column = "0".equals(r.p("RouteType")) ? "PickRouteID" : "DropRouteID";
        if (route != null && route.get("RouteType").equals(r.p("RouteType"))) {
            for (Map<String, String> rider : Store.table("BusStudent").where(column, r.p("RouteID"))) {
                Map<String, String> s = Store.table("Student").first("StudentID", rider.get("StudentID"));
                Map<String, String> mark = mark(r, s.get("StudentID"));
                rows.add(Reply.row("BusAttnID", mark == null ? "0" : mark.get("BusAttnID"),
                        "Attendance", mark == null ? "" : mark.get("Attendance"),
                        "StudentName", s.get("Name"), "StudentID", s.get("StudentID"), "EnrolmentNo", s.get("ScholarNo"),
                        "ClassSemID", s.get("ClassID"), "SectionID", s.get("SectionID"), "RouteName", route.get("RouteName"),
                        "ClassSemName", Students.className(s),
                        "SectionName", Students.sectionName(s),
                        "StuPhotoName", s.get("Photo")));
            }
        }
        return Reply.messageData(rows, "No Record Found.");
    }

    /** The saved attendance of the student on the request's route and day, or null. */
    static Map<String, String> mark(Request r, String studentId) {
        for (Map<String, String> a : Store.table("BusAttendance").where("StudentID", studentId)) {
            if (a.get("RouteID").equals(r.p("RouteID")) && a.get("RouteType").equals(r.p("RouteType"))
                    && a.get("AttnDate").equals(r.p("TDate"))) {
                return a;
            }
        }
        return null;
    }

    /** Stores the student's P or A on the route and date: a new row, or the one already marked. */
    static String save(Request r) {
        Store.Table table = Store.table("BusAttendance");
        Map<String, String> row = table.first("BusAttnID", r.p("BusAttnID"));
        if (row == null) {
            row = table.add(String.valueOf(table.nextId("BusAttnID")));
        }
        for (String column : table.columns.subList(1, table.columns.size())) {
            row.put(column, r.p(column));
        }
        return Reply.object(Reply.row("Message", "Success"));
    }

    /** The student's class, stops, address and parents' numbers. */
    static String studentInfo(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, String> s = Store.table("Student").first("StudentID", r.p("StudentID"));
        if (s != null && s.get("CompanyID").equals(r.p("CompanyID")) && Students.inSession(s, r.p("SessionID"))) {
            Map<String, String> rider = Store.table("BusStudent").first("StudentID", s.get("StudentID"));
            rows.add(Reply.row("StudentName", s.get("Name"),
                    "ClassName", Students.className(s),
                    "SectionName", Students.sectionName(s),
                    "PickStop", rider == null ? "" : rider.get("PickStop"), "DropStop", rider == null ? "" : rider.get("DropStop"),
                    "PresentAddress", s.get("Address"), "father_mob", s.get("FatherMobile"), "mother_mob", s.get("MotherMobile")));
        }
        return Reply.messageData(rows, "No Record Found.");
    }
}
