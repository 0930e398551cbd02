-- An order taken earlier today for customer 1001 (Corner Grocer), not yet sent.
INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, LocationID, VisItKey, TransactionType, DocumentPrefix, DocumentNumber, DivisionID, RouteNumber, CustomerID, TransactionDateTime, TotalQuantity, TotalDebitSales, TotalCreditSales, BalanceDueAmount, PaymentType, VoidIndicator, TransmitIndicator, LoyaltyPoints)
  VALUES (501, 101, 1, 0, 1, 'SO', 7, 1, 'R01', 1001, datetime('now', '-1 hour'), 12, 240, 0, 240, 0, 0, 0, 0);
INSERT INTO RtCstTrnDetail (TransactionKey, ItemNumber, ItemQuantity, ItemPrice) VALUES (501, 9001, 12, 20);
