-- Background auto upload on (parameter 1020: every 120 minutes, the thread sleeps half of it) for a sale made today.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (1020, '120');
INSERT INTO RtUploadTables (Priority, UploadParameters, UploadQuery, UploadTableName, UploadTableType, WebmethodName) VALUES ('1', '', 'SELECT * FROM RtCstTrnHeader WHERE TransmitIndicator = 0', 'RtCstTrnHeader', 'INSERT', 'XnappMiddayAutoUpload');
INSERT INTO RtUploadTables (Priority, UploadParameters, UploadQuery, UploadTableName, UploadTableType, WebmethodName) VALUES ('2', '', 'UPDATE RtCstTrnHeader SET TransmitIndicator = 1 WHERE TransmitIndicator = 0', 'RtCstTrnHeader', 'DELETE', 'XnappMiddayAutoUpload');
INSERT INTO RtCstTrnHeader (TransactionKey, CustomerID, LocationID, RouteKey, RouteNumber, DocumentPrefix, DocumentNumber, TransactionType, TotalDebitSales, TransmitIndicator, VoidIndicator, TransactionDateTime)
  VALUES (5002, 1, 1, 101, 'R01', 'INV', '5002', '1', 80.25, 0, 0, datetime('now'));
