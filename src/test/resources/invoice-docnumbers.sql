-- Document counters behind the documents already on the device: orders at SO-100 with SO-105 saved, invoices at
-- SI-300 with SI-310 saved, rewards at LY-10 with LY-12 saved (another outlet's documents).
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('OrderPrefix', 'SO', '100');
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InvoicePrefix', 'SI', '300');
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('LoyaltyPrefix', 'LY', '10');
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LocationID)
  VALUES (101, 90, 9999, '1', 0, 10.0, 'SO', '105', '2026-12-01 09:30:00', 1, 1, 1);
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LocationID)
  VALUES (101, 90, 9999, '2', 0, 10.0, 'SI', '310', '2026-12-01 09:30:00', 1, 1, 1);
INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, CustomerID, TransactionType, VoidIndicator, BalanceDueAmount, DocumentPrefix, DocumentNumber, TransactionDateTime, TransmitIndicator, DivisionID, LocationID)
  VALUES (101, 90, 9999, '8', 0, 0.0, 'LY', '12', '2026-12-01 09:30:00', 1, 1, 1);
