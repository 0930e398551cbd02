-- Credit control. Credit customer 601 in division 1: limit 500, balance 120, at most 3 open invoices,
-- none older than 30 days. Open invoices 40 and 10 days old; a paid one 60 days old.
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, CustomerStatus, SalesMode, IsTaxable, TaxID)
  VALUES (601, 'C601', 'Credit Shop', 'Credit Shop', 1, 1, 0, '0');
INSERT INTO RtDivisions (DivisionID, DivisionCode, DivisionDescription, DivisionRemarks) VALUES (1, 'BEV', 'Beverages', 'Pay within 30 days');
INSERT INTO RtCreditDetail (CustomerID, DivisionID, CreditLimit, CustomerBalanceDue, TotalNumberofInvoices, TotalDaysOfInvoices, OrderAmount, Blocked, PDCTotal, IntradayCreditLimit, InvoiceCreditLimit)
  VALUES (601, 1, 500, 120, 3, 30, 0, 0, 0, 0, 0);
INSERT INTO RtPendingInvoice (InvoiceNumber, CustomerID, DivisionID, InvoiceDate, TotalInvoiceAmount, PaidAmount, BalanceAmount)
  VALUES ('INV1', 601, 1, date('now', '-40 days'), 50, 0, 50), ('INV2', 601, 1, date('now', '-10 days'), 70, 0, 70),
         ('INV0', 601, 1, date('now', '-60 days'), 90, 90, 0);
