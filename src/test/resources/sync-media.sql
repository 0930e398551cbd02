-- What the office configures for the end-of-day upload (RtUploadTables) and a sale made today, not yet sent (as sync-upload.sql).
INSERT INTO RtUploadTables (Priority, UploadParameters, UploadQuery, UploadTableName, UploadTableType, WebmethodName) VALUES ('1', 'RouteKey', 'SELECT * FROM RtCstTrnHeader WHERE RouteKey =', 'RtCstTrnHeader', 'INSERT', 'XnappFullUpload');
INSERT INTO RtCstTrnHeader (TransactionKey, CustomerID, LocationID, RouteKey, RouteNumber, DocumentPrefix, DocumentNumber, TransactionType, TotalDebitSales, TransmitIndicator, VoidIndicator, TransactionDateTime)
  VALUES (5001, 1, 1, 101, 'R01', 'INV', '5001', '1', 125.5, 0, 0, datetime('now'));
