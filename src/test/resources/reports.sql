-- The day's transactions on route 101 that the reports show.
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, CustomerStatus, Address1, City) VALUES (11, 'C11', 'Corner Shop', '', 1, '2 High Street', 'Harbour City');
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, CustomerStatus, Address1, City) VALUES (12, 'C12', 'Bay Grocers', '', 1, '9 Bay Road', 'Harbour City');
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ItemTypeCode, IsActive, ShortDescription, Numerator, Denominator) VALUES ('1001', 'P1001', 'Cola 330ml', 1, 1, 'COLA', 1, 1);
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ItemTypeCode, IsActive, ShortDescription, Numerator, Denominator) VALUES ('1002', 'P1002', 'Water 1L', 1, 1, 'WATER', 1, 1);
-- Order 5001 (Corner Shop): 10 x 2.50 + 4 x 1.25 = 30.00
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, NetOffAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LocationID, RouteNumber)
  VALUES (101, 1, 5001, 11, '1', 0, 30.0, '0', 'OR', '5001', '2026-12-01 09:30:00', 0, 1, 1, 'R01');
INSERT INTO RtCstTrnDetail (RouteKey, VisitKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity, DisplayItemQuantity, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, IsFreeGood, LocationID) VALUES (101, 1, 5001, '1', '1001', 10, '10', 2.5, 0, 0, 0, 0, 1);
INSERT INTO RtCstTrnDetail (RouteKey, VisitKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity, DisplayItemQuantity, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, IsFreeGood, LocationID) VALUES (101, 1, 5001, '1', '1002', 4, '4', 1.25, 0, 0, 0, 0, 1);
-- Order 5002 (Bay Grocers): 6 x 2.50 = 15.00
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, NetOffAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LocationID, RouteNumber)
  VALUES (101, 2, 5002, 12, '1', 0, 15.0, '0', 'OR', '5002', '2026-12-01 09:30:00', 0, 1, 1, 'R01');
INSERT INTO RtCstTrnDetail (RouteKey, VisitKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity, DisplayItemQuantity, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, IsFreeGood, LocationID) VALUES (101, 2, 5002, '1', '1001', 6, '6', 2.5, 0, 0, 0, 0, 1);
-- A voided order 5003 (not counted)
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, NetOffAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LocationID, RouteNumber)
  VALUES (101, 2, 5003, 12, '1', 1, 99.0, '0', 'OR', '5003', '2026-12-01 09:30:00', 0, 1, 1, 'R01');
INSERT INTO RtCstTrnDetail (RouteKey, VisitKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity, DisplayItemQuantity, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, IsFreeGood, LocationID) VALUES (101, 2, 5003, '1', '1002', 5, '5', 19.8, 0, 0, 0, 0, 1);
-- Return 5004 (Bay Grocers): 2 x 2.50 = 5.00
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, NetOffAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LocationID, RouteNumber)
  VALUES (101, 2, 5004, 12, '1', 0, 5.0, '0', 'RT', '5004', '2026-12-01 09:30:00', 0, 1, 1, 'R01');
INSERT INTO RtCstTrnDetail (RouteKey, VisitKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity, DisplayItemQuantity, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, IsFreeGood, LocationID) VALUES (101, 2, 5004, '2', '1001', 2, '2', 2.5, 0, 0.5, 0, 0, 1);
-- Collections: 5005 cash 20.00 (Corner Shop), 5006 cheque 12.50 (Bay Grocers)
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, NetOffAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LoyaltyPoints, LocationID, RouteNumber)
  VALUES (101, 1, 5005, 11, '3', 0, 20.0, '0', 'CL', '5005', '2026-12-01 09:30:00', 0, 1, '0', 1, 'R01');
INSERT INTO RtCCD (RouteKey, VisitKey, TransactionKey, CCDID, TypeCode, Amount, PaymentIndicator) VALUES (101, 1, 5005, 1, '1', 20.0, 'D');
INSERT INTO RtARDetail (RouteKey, VisitKey, TransactionKey, InvoicePrefix, InvoiceNumber, InvoiceDate, AmountPaid) VALUES (101, 1, 5005, 'IN', '900', date('now'), 20.0);
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, NetOffAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LoyaltyPoints, LocationID, RouteNumber)
  VALUES (101, 2, 5006, 12, '3', 0, 12.5, '0', 'CL', '5006', '2026-12-01 09:30:00', 0, 1, '0', 1, 'R01');
INSERT INTO RtCCD (RouteKey, VisitKey, TransactionKey, CCDID, TypeCode, Amount, PaymentIndicator, CheckNumber, BankDetails, CheckDate) VALUES (101, 2, 5006, 2, '2', 12.5, 'C', 'CHQ77', 'First Bank', date('now'));
INSERT INTO RtARDetail (RouteKey, VisitKey, TransactionKey, InvoicePrefix, InvoiceNumber, InvoiceDate, AmountPaid) VALUES (101, 2, 5006, 'IN', '901', date('now'), 12.5);
-- A free good with order 5001: 2 x Water.
INSERT INTO RtCstTrnDetail (RouteKey, VisitKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity, DisplayItemQuantity, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, IsFreeGood, LocationID) VALUES (101, 1, 5001, '1', '1002', 2, '2', 0, 0, 0, 0, 1, 1);
-- Today's beat (week 1, day 1): three outlets planned, two visited.
INSERT INTO RtRouteSequence (RouteKey, BeatID, CustomerID, SequenceWeek, SequenceDay, SequenceNumber, InRoutePlan) VALUES (101, 1, 11, '1', '1', '1', 1);
INSERT INTO RtRouteSequence (RouteKey, BeatID, CustomerID, SequenceWeek, SequenceDay, SequenceNumber, InRoutePlan) VALUES (101, 1, 12, '1', '1', '2', 1);
INSERT INTO RtRouteSequence (RouteKey, BeatID, CustomerID, SequenceWeek, SequenceDay, SequenceNumber, InRoutePlan) VALUES (101, 1, 13, '1', '1', '3', 1);
INSERT INTO RtCstOpControl (RouteKey, VisitKey, CustomerID, LocationID, InRoutePlan, VisitDate, VisitStartDateTime, VisitEndDateTime) VALUES (101, 1, 11, 1, 1, date('now'), datetime('now'), datetime('now'));
INSERT INTO RtCstOpControl (RouteKey, VisitKey, CustomerID, LocationID, InRoutePlan, VisitDate, VisitStartDateTime, VisitEndDateTime) VALUES (101, 2, 12, 1, 1, date('now'), datetime('now'), datetime('now'));
-- The invoices the collections paid.
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, DocumentType, IsNew, LocationID, RouteNumber, SalesmanID)
  VALUES (11, 1, 'IN', '900', '2026-11-20', 50.0, 30.0, 20.0, 2, 0, 1, 'R01', 7);
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, DocumentType, IsNew, LocationID, RouteNumber, SalesmanID)
  VALUES (12, 1, 'IN', '901', '2026-11-21', 40.0, 27.5, 12.5, 2, 0, 1, 'R01', 7);
