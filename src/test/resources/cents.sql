-- Day end with cents: a second receipt (Harbour Mart, visit 1) of 12.50 in cash, so the day's cash is 1012.50.
INSERT INTO RtCstTrnHeader (RouteKey, VisItKey, CustomerID, TransactionKey, TransactionType, DocumentPrefix, DocumentNumber, TotalDebitSales, VoidIndicator, TransactionDateTime) VALUES (101, 1, 1002, 3, '3', 'RCT', '2', 0, 0, datetime('now'));
INSERT INTO RtCCD (RouteKey, TransactionKey, TypeCode, PaymentIndicator, Amount, VisitKey) VALUES (101, 3, '1', 'D', 12.5, 1);
