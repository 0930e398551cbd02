-- Customer 501's orders as the order-request screen lists them: a confirmed order, an unconfirmed request.
INSERT INTO RtCstTrnHeader (TransactionKey, LocationID, RouteKey, VisItKey, CustomerID, TransactionType, DocumentPrefix, DocumentNumber, RequestStatus, VoidIndicator, TotalDebitSales, TransactionDateTime)
  VALUES (11, 1, 101, 0, 501, 1, 'SO', '11', 0, 0, 8.6, '2026-12-14 10:00:00'),
         (12, 1, 101, 0, 501, 9, 'RQ', '12', 1, 0, 5.0, '2026-12-14 11:00:00');
-- a re-requisition (status 4) whose free goods were short-fulfilled: 2 free Water ordered, 1 delivered
INSERT INTO RtCstTrnHeader (TransactionKey, LocationID, RouteKey, VisItKey, CustomerID, TransactionType, DocumentPrefix, DocumentNumber, RequestStatus, VoidIndicator, TotalDebitSales, TransactionDateTime)
  VALUES (13, 1, 101, 0, 501, 9, 'RQ', '13', 4, 0, 6.0, '2026-12-14 12:00:00');
INSERT INTO RtSOFHeader (CustomerID, DocumentNumber, DocumentPrefix, InternalDocumentNo, OrderStatus, DownloadStatus, RouteNumber) VALUES (501, '13', 'RQ', 'S13', 4, 1, 'R01');
INSERT INTO RtSOFDetail (InternalDocumentNo, ItemNumber, IsFreeGood, OrderQuantity, FulfillQuantity) VALUES ('S13', '1002', 1, '2', '1'), ('S13', '1003', 0, '4', '4');
