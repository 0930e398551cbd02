-- Customer 501's last invoice (past sales): 4 x 1002, 6 x 1003, and a free 1001 that is not copied.
INSERT INTO xdSalesHeader (CustomerID, DocumentNumber, InternalDocumentNo, DocumentDate, DocumentAmount, DiscountAmount, TaxAmount, DocumentSource) VALUES (501, 'INV-77', '77', '2026-12-01', 17, 0, '0', '1');
INSERT INTO xdSalesDetail (DocumentNumber, InternalDocumentNo, ItemNumber, ItemCode, ItemDescription, ItemQuantity, ItemPrice, IsFreeGood) VALUES
  ('INV-77', '77', '1002', 'P1002', 'Water 1l', 4, 0.5, 0), ('INV-77', '77', '1003', 'P1003', 'Juice 1l', 6, 2.5, 0), ('INV-77', '77', '1001', 'P1001', 'Cola 330ml', 1, 0, 1);
