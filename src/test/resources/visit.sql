-- Visit seed: today's beat (week 1, day 1) with three customers, their categories, credit and geo data.
INSERT INTO RtRouteSequence (BeatID, CustomerID, InRoutePlan, RouteKey, SequenceDay, SequenceNumber, SequenceWeek, ServiceStatus, WorkingDay) VALUES (11, 1001, 1, 101, '1', '1', '1', 0, '1');
INSERT INTO RtRouteSequence (BeatID, CustomerID, InRoutePlan, RouteKey, SequenceDay, SequenceNumber, SequenceWeek, ServiceStatus, WorkingDay) VALUES (11, 1002, 1, 101, '1', '2', '1', 0, '1');
INSERT INTO RtRouteSequence (BeatID, CustomerID, InRoutePlan, RouteKey, SequenceDay, SequenceNumber, SequenceWeek, ServiceStatus, WorkingDay) VALUES (12, 1003, 0, 101, '2', '1', '1', 0, '1');
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, Address1, Address2, City, ContactPerson, Phone, CategoryCode1, CategoryCode2, CategoryCode3, CustomerStatus, CustomerPriceLevel, CustomerPricingKey, SalesMode, GeoCodeX, GeoCodeY, HierarchyCode, BillToCustomer)
  VALUES (1001, 'C1001', 'Corner Grocer', 'Corner Grocer', '5 Market St', 'North Side', 'Harbour City', 'Ann Lee', '555-1001', 1, 1, 'A', 1, 1, 1, 1, '-0.1201', '51.5001', '01', '1001');
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, Address1, Address2, City, ContactPerson, Phone, CategoryCode1, CategoryCode2, CategoryCode3, CustomerStatus, CustomerPriceLevel, CustomerPricingKey, SalesMode, GeoCodeX, GeoCodeY, HierarchyCode, BillToCustomer)
  VALUES (1002, 'C1002', 'Harbour Mart', 'Harbour Mart', '9 Quay Rd', 'Docks', 'Harbour City', 'Bo Chen', '555-1002', 2, 1, 'B', 1, 1, 1, 2, '-0.1301', '51.5101', '01', '1002');
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, Address1, Address2, City, ContactPerson, Phone, CategoryCode1, CategoryCode2, CategoryCode3, CustomerStatus, CustomerPriceLevel, CustomerPricingKey, SalesMode, GeoCodeX, GeoCodeY, HierarchyCode, BillToCustomer)
  VALUES (1003, 'C1003', 'Hill Kiosk', 'Hill Kiosk', '1 Hill Ln', 'Uptown', 'Harbour City', 'Cy Diaz', '555-1003', 1, 2, 'A', 1, 1, 1, 1, '-0.1401', '51.5201', '01', '1003');
INSERT INTO RtCustomerInfo (CustomerID, CategoryCode1, CategoryCode2, BusinessType, PrintFormat, ForceCustomerBarcodeScan, ScanWaiveFlag) VALUES (1001, 1, 1, 1, 1, 0, 0);
INSERT INTO RtCustomerInfo (CustomerID, CategoryCode1, CategoryCode2, BusinessType, PrintFormat, ForceCustomerBarcodeScan, ScanWaiveFlag) VALUES (1002, 2, 1, 1, 1, 0, 0);
INSERT INTO RtCustomerInfo (CustomerID, CategoryCode1, CategoryCode2, BusinessType, PrintFormat, ForceCustomerBarcodeScan, ScanWaiveFlag) VALUES (1003, 1, 2, 1, 1, 0, 0);
INSERT INTO RtCreditDetail (CustomerID, DivisionID, CreditLimit, CustomerBalanceDue, Blocked, IntradayCreditLimit, InvoiceCreditLimit, OrderAmount, PDCTotal, Pending30, Pending60, Pending90, Pending120, TotalDaysOfInvoices, TotalNumberofInvoices) VALUES (1001, 1, 2000, 150, 0, 0, 0, 0, 0, 150, 0, 0, 0, 30, 1);
INSERT INTO RtCreditDetail (CustomerID, DivisionID, CreditLimit, CustomerBalanceDue, Blocked, IntradayCreditLimit, InvoiceCreditLimit, OrderAmount, PDCTotal, Pending30, Pending60, Pending90, Pending120, TotalDaysOfInvoices, TotalNumberofInvoices) VALUES (1002, 1, 1000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 0);
INSERT INTO RtCreditDetail (CustomerID, DivisionID, CreditLimit, CustomerBalanceDue, Blocked, IntradayCreditLimit, InvoiceCreditLimit, OrderAmount, PDCTotal, Pending30, Pending60, Pending90, Pending120, TotalDaysOfInvoices, TotalNumberofInvoices) VALUES (1003, 1, 500, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 0);
INSERT INTO RtCstGeoCode (CustomerID, GeoCodeDate, GeoCodeX, GeoCodeY, LocationID, RouteKey) VALUES (1001, date('now', '-7 day'), '-0.1201', '51.5001', 1, 101);
INSERT INTO RtCstGeoCode (CustomerID, GeoCodeDate, GeoCodeX, GeoCodeY, LocationID, RouteKey) VALUES (1002, date('now', '-7 day'), '-0.1301', '51.5101', 1, 101);
-- Permission mask: dashboard first, then beat selection, a tapped beat, and beat review before customer selection.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (287, '10111101');
INSERT INTO RtDivisions (DivisionID, DivisionCode, DivisionDescription, DivisionRemarks) VALUES (1, 'D1', 'Grocery', 'Main division');
INSERT INTO RTListSelection (ListIDCode, Code, ListTypeCode, Description) VALUES ('61', 'CLOSED', 6, 'Shop closed');
INSERT INTO RTListSelection (ListIDCode, Code, ListTypeCode, Description) VALUES ('62', 'STOCKED', 6, 'Enough stock');
