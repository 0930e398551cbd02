-- Invoice ageing in 30-day steps up to 90 days (2067/504/2068); two invoices 10 days old and one 100 days old.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2068, '90');
INSERT INTO RtPendingInvoice (CustomerID, InvoiceNumber, InvoicePrefix, InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, DivisionID, DocumentType, IsNew, LocationID, RouteNumber)
  VALUES (1001, '901', 'IN', date('now', '-10 day'), 100, 100, 0, 1, 1, 0, 1, 'R01');
INSERT INTO RtPendingInvoice (CustomerID, InvoiceNumber, InvoicePrefix, InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, DivisionID, DocumentType, IsNew, LocationID, RouteNumber)
  VALUES (1002, '902', 'IN', date('now', '-10 day'), 80, 50, 30, 1, 1, 0, 1, 'R01');
INSERT INTO RtPendingInvoice (CustomerID, InvoiceNumber, InvoicePrefix, InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, DivisionID, DocumentType, IsNew, LocationID, RouteNumber)
  VALUES (1001, '903', 'IN', date('now', '-100 day'), 70, 70, 0, 1, 1, 0, 1, 'R01');
