-- Delivery note DN-41 (120.00, on credit) that delivered Corner Grocer's pre-sold order SO-7 earlier today; voids reverse it (parameter 223).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (223, '1');
INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, LocationID, VisItKey, TransactionType, DocumentPrefix, DocumentNumber, PresoldOrderPrefix, PresoldOrderNumber, DivisionID, RouteNumber, CustomerID, TransactionDateTime, TotalQuantity, TotalDebitSales, TotalCreditSales, BalanceDueAmount, PaymentType, VoidIndicator, TransmitIndicator, LoyaltyPoints)
  VALUES (601, 101, 1, 0, 10, 'DN', '41', 'SO', '7', 1, 'R01', 1001, datetime('now', '-1 hour'), 6, 120, 0, 120, 1, 0, 0, 0);
INSERT INTO RtCstTrnDetail (TransactionKey, TransactionType, ItemNumber, ItemQuantity, ItemPrice) VALUES (601, '1', '9001', 6, 20);
INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, SaleQty) VALUES (101, 0, '9001', 6);
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, IsNew)
  VALUES (1001, 1, 2, 'DN', '41', date('now'), 120, 0, 120, 1);
INSERT INTO RtRouteCredits (RouteNumber, SalesmanID, CustomerID, InvoicePrefix, InvoiceNumber, TotalInvoiceAmount, CreditAmount, ReceivedAmount, IsNew)
  VALUES ('R01', 7, 1001, 'DN', '41', 120, '20', '0', 1);
INSERT INTO RtCstOrderControl (CustomerID, DivisionID, OrderPrefix, OrderNumber, OrderDate, Status) VALUES (1001, 1, 'SO', '7', date('now'), 1);
