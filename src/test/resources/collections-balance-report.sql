-- The outlet balance report's format (parameter 502) and 33 more open invoices of customer 501, each 10.00
-- unpaid: numbers 1000 to 1004 with sequences 1 to 7, the even numbers dated a day before the odd ones.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (502, 'outletBalanceReportCode');
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, DueDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, RouteNumber, SalesmanID, LocationID, IsNew, ExchangeRate, SalesCurrencyCode)
  WITH RECURSIVE n(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM n WHERE i < 32)
  SELECT 501, 1, 2, CAST(1000 + i % 5 AS TEXT), 1 + i / 5, date('now', (-40 + i % 5 % 2) || ' day'), date('now', '-10 day'), 10, 0, 10, 'R01', 7, 1, 0, 1, 'USD' FROM n;
