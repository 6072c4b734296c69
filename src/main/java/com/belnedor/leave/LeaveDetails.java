package com.belnedor.leave;

import com.belnedor.worker.LeaveAdminDetails;

/**
 * One of the user's leave records (date, total days, status, leave name), as LeaveFragment lists them.
 */
public class LeaveDetails extends LeaveAdminDetails {
}
