-- Corner Grocer's open invoice of exactly 30 days, the end of the first 30-day ageing bucket.
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, IsNew)
  VALUES (1001, 1, 2, 'INV', '8005', date('now', '-30 day'), 5, 0, 5, 0);
