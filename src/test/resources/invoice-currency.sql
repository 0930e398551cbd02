-- Multi-currency on (location parameter 2061) and one open invoice in EUR besides the two in USD.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2061, '1');
INSERT INTO RtCurrencyMaster (CurrencyID, CurrencyCode, CurrencyDescription) VALUES (2, 'EUR', 'Euro');
INSERT INTO RtCurrencyMaster (CurrencyID, CurrencyCode, CurrencyDescription) VALUES (3, 'GBP', 'Pound Sterling');
UPDATE RtCurrencyMaster SET CurrencyDescription = 'US Dollar' WHERE CurrencyID = 1;
-- The converter's rate from the base currency (USD, id 1).
INSERT INTO RtCurrencyConverter (FromCurrencyID, ExchangeRate) VALUES (1, 0.92);
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, DueDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, RouteNumber, SalesmanID, LocationID, IsNew, ExchangeRate, SalesCurrencyCode)
  VALUES (501, 1, 0, 'INV', '9003', date('now', '-2 day'), date('now', '+28 day'), 80, 0, 80, 'R01', 7, 1, 0, 0.9, 'EUR');
