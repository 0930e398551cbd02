-- The IBFI end-day format (parameter 502) and an on-account cash receipt of 7.00 on route 101.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (502, 'IBFI');
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, NetOffAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LocationID, RouteNumber, PaymentType)
  VALUES (101, 1, 5009, 11, '3', 0, 7.0, '0', 'CL', '5009', '2026-12-01 10:00:00', 0, 1, 1, 'R01', '1');
INSERT INTO RtCCD (RouteKey, VisitKey, TransactionKey, CCDID, TypeCode, Amount, PaymentIndicator) VALUES (101, 1, 5009, 3, '1', 7.0, 'D');
INSERT INTO RtARDetail (RouteKey, VisitKey, TransactionKey, InvoicePrefix, InvoiceNumber, InvoiceDate, AmountPaid) VALUES (101, 1, 5009, '', '0', date('now'), 7.0);
