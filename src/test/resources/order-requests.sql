-- Part H: customer 501's orders as the order-request screen lists them: a confirmed order, an unconfirmed request.
INSERT INTO RtCstTrnHeader (TransactionKey, LocationID, RouteKey, VisItKey, CustomerID, TransactionType, DocumentPrefix, DocumentNumber, RequestStatus, VoidIndicator, TotalDebitSales, TransactionDateTime)
  VALUES (11, 1, 101, 0, 501, 1, 'SO', '11', 0, 0, 8.6, '2026-12-14 10:00:00'),
         (12, 1, 101, 0, 501, 9, 'RQ', '12', 1, 0, 5.0, '2026-12-14 11:00:00');
