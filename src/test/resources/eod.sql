-- Day end: a van route whose round ran (state 4), started at odometer 12345, with one invoice (visit 1 at Corner Shop) and a receipt of 1000 in cash.
UPDATE RtRouteControl SET RouteType = 1;
UPDATE RtSessionControl SET ApplicationState = 4;
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2114, '1');
INSERT INTO RtVehicleDetails (VehicleID, VehicleCode, VehicleTitle, OilChangeLimit, LastOilChangePrompt) VALUES (1, 'V01', 'Van One', 5000, 10000);
INSERT INTO RtStartDay (RouteKey, RouteStartDateTime, RouteStartOdometer) VALUES (101, datetime('now'), '12345');
INSERT INTO RtCstTrnHeader (RouteKey, VisItKey, CustomerID, TransactionKey, TransactionType, DocumentPrefix, DocumentNumber, TotalDebitSales, BalanceDueAmount, VoidIndicator, TransactionDateTime) VALUES (101, 1, 1001, 1, '2', 'INV', '1', 250, 250, 0, datetime('now'));
INSERT INTO RtCstTrnDetail (RouteKey, VisitKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity, ItemPrice) VALUES (101, 1, 1, '1', '501', 25, 10);
INSERT INTO RtCstTrnHeader (RouteKey, VisItKey, CustomerID, TransactionKey, TransactionType, DocumentPrefix, DocumentNumber, TotalDebitSales, VoidIndicator, TransactionDateTime) VALUES (101, 1, 1001, 2, '3', 'RCT', '1', 0, 0, datetime('now'));
INSERT INTO RtCCD (RouteKey, TransactionKey, TypeCode, PaymentIndicator, Amount, VisitKey) VALUES (101, 2, '1', 'D', 1000, 1);
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName) VALUES (1001, 'C1001', 'Corner Shop');
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName) VALUES (1002, 'C1002', 'Harbour Mart');
INSERT INTO RtRouteSequence (RouteKey, CustomerID, SequenceWeek, SequenceDay, SequenceNumber, BeatID, InRoutePlan, ServiceStatus) VALUES (101, 1001, '1', '1', '1', 1, 1, 0);
INSERT INTO RtRouteSequence (RouteKey, CustomerID, SequenceWeek, SequenceDay, SequenceNumber, BeatID, InRoutePlan, ServiceStatus) VALUES (101, 1002, '1', '1', '2', 1, 1, 0);
INSERT INTO RTListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (6, '61', 'CLOSED', 'Shop closed');
INSERT INTO RTListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (6, '62', 'NOTIME', 'No time left');
INSERT INTO RTListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (24, '241', 'BANK', 'Bank deposit');
INSERT INTO RTListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (24, '242', 'SAFE', 'Depot safe');
INSERT INTO RtCstOpControl (RouteKey, LocationID, CustomerID, VisitKey, VisitDate, InRoutePlan) VALUES (101, 1, 1001, 1, date('now'), 1);
