package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.DashboardLayoutInfo;
import com.i2.explore.xdapi.XDDashboardLayoutInfo;
import com.i2.explore.xdapi.XDException;

/**
 * The layout of a dashboard, kept with an organizer item.
 */
public class XDDashboardLayoutInfoImp extends XDOrganizerPartImp implements XDDashboardLayoutInfo {

	XDDashboardLayoutInfoImp(XDBaseConnectionImp connection, DashboardLayoutInfo info) {
		super(info.getId(), connection);
		_dashboardLayoutInfo = info;
	}

	/**
	 * Gets the layout of the dashboard.
	 */
	public String getLayout() throws XDException {
		return _dashboardLayoutInfo.getLayout();
	}

	/**
	 * Sets the layout of the dashboard.
	 */
	public void setLayout(String layout) throws XDException {
		_dashboardLayoutInfo.setLayout(layout);
		setModified();
	}

	long getInfoId() {
		return _dashboardLayoutInfo.getId();
	}

	int commitInfo(int editOp) throws XDException {
		_dashboardLayoutInfo = _connection.getOrganizerService().commitDashboardLayoutInfoToDB(_dashboardLayoutInfo, editOp);
		int status = _dashboardLayoutInfo.getStatus();
		_dashboardLayoutInfo.setStatus(0);
		return status;
	}

// XD Utilities
	DashboardLayoutInfo getDashboardLayoutInfo() {
		return _dashboardLayoutInfo;
	}

	private DashboardLayoutInfo _dashboardLayoutInfo = null;
}
