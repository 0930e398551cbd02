-- Corner Grocer's open invoices (10, 45 and 90 days old) and its sales history; ageing buckets of 30 days up to 60.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2068, '60');
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, IsNew)
  VALUES (1001, 1, 2, 'INV', '8001', date('now', '-10 day'), 100, 0, 100, 0);
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, IsNew)
  VALUES (1001, 1, 2, 'INV', '8002', date('now', '-45 day'), 80, 30, 50, 0);
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, IsNew)
  VALUES (1001, 1, 2, 'INV', '8003', date('now', '-90 day'), 20, 0, 20, 0);
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, IsNew)
  VALUES (1001, 1, 2, 'INV', '8004', date('now', '-20 day'), 70, 70, 0, 0);
INSERT INTO HstCstTrnHeader (CustomerID, DocumentNumber, TransactionDateTime, BalanceDueAmount, NetOffAmount, TotalTaxes) VALUES (1001, '7001', '2026-11-02 09:10:00', 30, '0', '0');
INSERT INTO HstCstTrnHeader (CustomerID, DocumentNumber, TransactionDateTime, BalanceDueAmount, NetOffAmount, TotalTaxes) VALUES (1001, '7002', '2026-11-02 15:40:00', 20, '0', '0');
INSERT INTO HstCstTrnHeader (CustomerID, DocumentNumber, TransactionDateTime, BalanceDueAmount, NetOffAmount, TotalTaxes) VALUES (1001, '7003', '2026-11-09 10:00:00', 15, '0', '0');
