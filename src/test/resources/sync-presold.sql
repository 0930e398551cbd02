-- Smart sync: a second sale today delivers presold order SO 7, with a delivery note that quotes a word.
INSERT INTO RtCstTrnHeader (TransactionKey, CustomerID, LocationID, RouteKey, VisItKey, RouteNumber, DivisionID, DocumentPrefix, DocumentNumber, TransactionType, BalanceDueAmount, TotalDebitSales, TransmitIndicator, VoidIndicator, TransactionDateTime, PresoldOrderPrefix, PresoldOrderNumber)
  VALUES (5004, 1, 1, 101, 1, 'R01', 1, 'INV', '5004', '1', 20, 20, 0, 0, datetime('now'), 'SO', '7');
INSERT INTO RtOrderComments (RouteKey, VisitKey, TransactionKey, DeliveryInstructText) VALUES (101, 1, 5004, 'Leave at the "back" door');
