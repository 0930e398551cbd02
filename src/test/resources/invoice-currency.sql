-- Part I, J58: multi-currency on (location parameter 2061) and one open invoice in EUR besides the two in USD.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2061, '1');
INSERT INTO RtCurrencyMaster (CurrencyID, CurrencyCode) VALUES (2, 'EUR');
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, DueDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, RouteNumber, SalesmanID, LocationID, IsNew, ExchangeRate, SalesCurrencyCode)
  VALUES (501, 1, 0, 'INV', '9003', date('now', '-2 day'), date('now', '+28 day'), 80, 0, 80, 'R01', 7, 1, 0, 0.9, 'EUR');
