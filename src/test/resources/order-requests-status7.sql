-- A request of status 7 that is not voided, so the order-request screen gives it no status text.
INSERT INTO RtCstTrnHeader (TransactionKey, LocationID, RouteKey, VisItKey, CustomerID, TransactionType, DocumentPrefix, DocumentNumber, RequestStatus, VoidIndicator, TotalDebitSales, TransactionDateTime)
  VALUES (14, 1, 101, 0, 501, 9, 'RQ', '14', 7, 0, 4.0, '2026-12-14 13:00:00');
