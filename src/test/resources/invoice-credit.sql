-- The app reads route numbers as numbers (RouteControl.getRouteNumber), so this route is numbered 101;
-- the customer holds one open credit note (document type 5) besides the two invoices.
UPDATE RtRouteControl SET RouteNumber = '101';
UPDATE RtRouteDetails SET RouteNumber = '101';
UPDATE RtPendingInvoice SET RouteNumber = '101';
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, DueDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, RouteNumber, SalesmanID, LocationID, IsNew, ExchangeRate, SalesCurrencyCode)
  VALUES (501, 1, 5, 'CN', '7001', date('now', '-3 day'), date('now', '+27 day'), -20, 0, -20, '101', 7, 1, 0, 1, 'USD');
