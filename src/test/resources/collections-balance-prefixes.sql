-- The outlet balance report's format (parameter 502) and 33 more open invoices of customer 501, each 10.00
-- unpaid, on two days: every third one the van's own (prefix VI), the others numbered 1000 to 1010.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (502, 'outletBalanceReportCode');
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, DueDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, RouteNumber, SalesmanID, LocationID, IsNew, ExchangeRate, SalesCurrencyCode)
  WITH RECURSIVE n(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM n WHERE i < 32)
  SELECT 501, 1, 2, CASE WHEN i % 3 = 0 THEN 'VI' ELSE CAST(1000 + i * 5 % 11 AS TEXT) END, 1 + i, date('now', (-40 + i % 2) || ' day'), date('now', '-10 day'), 10, 0, 10, 'R01', 7, 1, 0, 1, 'USD' FROM n;
