-- Order sync on (parameter 59: every minute; 1016: after a pass the thread waits 60 minutes), route number 11,
-- and customer 1's order request RQ-21 sent to the office and waiting for its answer (RequestStatus 2).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (59, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (1016, '60');
UPDATE RtRouteControl SET RouteNumber = '11';
UPDATE RtRouteDetails SET RouteNumber = '11';
INSERT INTO RtCstTrnHeader (TransactionKey, CustomerID, LocationID, RouteKey, VisItKey, RouteNumber, DocumentPrefix, DocumentNumber, TransactionType, RequestStatus, TotalDebitSales, TransmitIndicator, VoidIndicator, TransactionDateTime)
  VALUES (21, 1, 1, 101, 3, '11', 'RQ', '21', '9', 2, 40.0, 1, 0, datetime('now'));
