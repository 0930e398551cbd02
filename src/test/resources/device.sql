-- What a licensed device downloaded: session, tenant, location, route, salesman.
INSERT INTO RtSessionControl (ApplicationState, InitialDownload, ProgramName, ProgramVersion) VALUES (1, 5, 'XnappPreSales', '1');
INSERT INTO RtTenantDetails (TenantID, TenantCode, TenantDescription, PrincipleCode) VALUES (1, 'T01', 'Tenant One', 'P01');
INSERT INTO RtLocationDetails (LocationID, TenantID, LocationCode, LocationName, BaseCurrencyID, Address, City, Country) VALUES (1, 1, 'L01', 'Main Depot', 1, '1 Depot Road', 'Harbour City', 'Testland');
INSERT INTO RtCurrencyMaster (CurrencyID, CurrencyCode) VALUES (1, 'USD');
INSERT INTO RtRouteControl (LocationID, RouteKey, RouteNumber, SalesmanID, VehicleID, RouteType, JourneyDate, NumberOfDays, FiscalDate, RouteWeekNumber, RouteDayNumber, DefaultDelDate, RouteKeyStatus)
  VALUES (1, 101, 'R01', 7, 1, 4, date('now'), 1, date('now'), 1, 1, date('now', '+1 day'), 1);
INSERT INTO RtRouteDetails (RouteNumber, RouteCode, RouteName, MaxLoadLimit, WarehouseID, CreditLimit, ExposureLimit, CurrentHHTVersion, CurrentConfigVersion, AdminEmail, Description, DeviceUID)
  VALUES ('R01', 'R01', 'Route One', '1000', 1, 5000, '5000', '1.0.0.B1', '1.0.0.9', 'admin@example.com', 'Route One', 1);
INSERT INTO RtSalesmanDetails (SalesmanID, SalesmanCode, SalesmanName, SalesmanNameA, Password, PasswordExpiryDate, HasPasswordModified, Phone)
  VALUES (7, 'S01', 'Sam Seller', 'Sam Seller', '1234', '2099-12-31', 1, '555-0100');
