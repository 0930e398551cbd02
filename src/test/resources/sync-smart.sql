-- Smart sync: customer 1 of division 1 and the sale made to it today.
INSERT INTO RtDivisions (DivisionID, DivisionCode, DivisionDescription) VALUES (1, 'D01', 'Drinks');
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerPriceLevel, OfficeAccount, CustomerStatus) VALUES (1, 'C001', 'Corner Shop', 1, 0, 1);
INSERT INTO RtCstTrnHeader (TransactionKey, CustomerID, LocationID, RouteKey, VisItKey, RouteNumber, DivisionID, DocumentPrefix, DocumentNumber, TransactionType, BalanceDueAmount, TotalDebitSales, TransmitIndicator, VoidIndicator, TransactionDateTime)
  VALUES (5003, 1, 1, 101, 1, 'R01', 1, 'INV', '5003', '1', 64.5, 64.5, 0, 0, datetime('now'));
