-- Invoice 9002 billed two of Corner Grocer's orders (SO2, SO3) this month and was fully returned.
INSERT INTO RtOrderHistory (CustomerID, HHTOrderNo, OrderStatus, SAPNo) VALUES (1001, 'SO2', 3, '9002');
INSERT INTO RtOrderHistory (CustomerID, HHTOrderNo, OrderStatus, SAPNo) VALUES (1001, 'SO3', 3, '9002');
INSERT INTO xdSalesHeader (CustomerID, DocumentAmount, DocumentDate, DocumentNumber, DocumentSource, InternalDocumentNo, TaxAmount) VALUES (1001, 100, datetime('now'), '9002', '1', '9002', '0');
INSERT INTO xdSRHeader (CustomerID, DocumentAmount, DocumentSource, InternalDocumentNo, SalesInvoiceNo) VALUES (1001, 100, '1', 'SR1', 9002);
