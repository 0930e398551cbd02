-- The invoice IN-900 that Corner Shop's cash collection 5005 paid (50.00), with no pending document left for the shop.
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, NetOffAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LoyaltyPoints, LocationID, RouteNumber)
  VALUES (101, 1, 4900, 11, '2', 0, 50.0, '0', 'IN', '900', '2026-11-20 10:00:00', 0, 1, '0', 1, 'R01');
DELETE FROM RtPendingInvoice WHERE CustomerID = 11;
