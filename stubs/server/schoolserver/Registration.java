/*
 * School server replacement: the device registration of a faculty or management user
 * (IsUserExist.asmx/AccSoftMobRegistration) and the employees' photos.
 */
package schoolserver;

import java.util.Map;

import schoolserver.SchoolServer.Endpoint;

class Registration {

    static final String PHOTOS = "/AccSoft/EmploeeImges/";

    static void register(Map<String, Endpoint> routes) throws Exception {
        routes.put("IsUserExist.asmx/AccSoftMobRegistration", Registration::register);
        for (Map<String, String> e : Store.table("Employee").rows) {
            SchoolServer.files.put(PHOTOS + e.get("Photo"), SchoolServer.photo());
        }
    }

    /** Looks the employee up by code, records the device, and answers the profile. */
    static String register(SchoolServer.Request r) {
        Map<String, String> emp = Store.table("Employee").first("CodeNo", r.p("CodeNo"));
        if (emp == null) {
            return Reply.xml("string", "Invalid Employee Code");
        }
        Map<String, String> company = Store.table("Company").first("CompanyID", emp.get("CompanyID"));
        Store.Table devices = Store.table("Device");
        devices.rows.removeAll(devices.where("EmpId", emp.get("EmpId")));
        devices.add(emp.get("EmpId"), r.p("MobREGID"), r.p("Name"), r.p("Email"), r.p("MobileNo"),
                r.p("DtDate"), r.p("Ismanagement"));

        Map<String, String> cls = Store.table("Class").first("ClassID", emp.get("ClassSemID"));
        Map<String, String> sec = Store.table("Section").first("SectionID", emp.get("SectionID"));
        return Reply.xml("string", String.join(",", "Registered", emp.get("EmpId"), company.get("CompanyID"),
                company.get("SessionID"), company.get("S_C"),
                cls == null ? "0" : cls.get("ClassID"), cls == null ? "NA" : cls.get("ClassName"),
                sec == null ? "0" : sec.get("SectionID"), sec == null ? "NA" : sec.get("SectionName"),
                emp.get("FatherName"), emp.get("CodeNo"),
                "https://portal.school.example" + PHOTOS + emp.get("Photo")));
    }
}
