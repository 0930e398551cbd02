-- An outlet on today's beat, visited by the salesman.
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, Address1, Address2, Address3, City, Phone, CustomerStatus, OfficeAccount, SalesMode, PaymentType, CustomerPriceLevel, HierarchyCode, CategoryCode1, CategoryCode2, SurveyKey, TotalCreditLimit, TotalBalanceDue, IsTaxable, PointsAccumulated, RunRate)
  VALUES (501, 'C501', 'Corner Shop', 'Corner Shop', '5 High Street', '', 'Old Town', 'Harbour City', '555-0501', 1, 0, 1, 1, 1, '0101', 1, 1, 1, 2500, 300, 1, 0, 0);
INSERT INTO RtRouteSequence (RouteKey, CustomerID, BeatID, SequenceNumber, SequenceWeek, SequenceDay, ServiceStatus, InRoutePlan, WorkingDay) VALUES (101, 501, 1, '1', '1', '1', 0, 1, '1');
INSERT INTO RtDivisions (DivisionID, DivisionCode, DivisionDescription, DivisionRemarks) VALUES (1, 'D1', 'Beverages', '');
INSERT INTO RtCreditDetail (CustomerID, DivisionID, CreditLimit, CustomerBalanceDue, TotalNumberofInvoices, TotalDaysOfInvoices, OrderAmount, Blocked, PDCTotal, IntradayCreditLimit, InvoiceCreditLimit, Pending30, Pending60, Pending90, Pending120)
  VALUES (501, 1, 2500, 300, 2, 14, 0, 0, 0, 0, 0, 300, 0, 0, 0);
