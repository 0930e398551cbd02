-- Part I, J56: the van invoice just saved (transaction 1 of visit 1) with its comment row, and a GRN reason (list 60).
INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VisItKey, CustomerID, TransactionType, DocumentPrefix, DocumentNumber, BalanceDueAmount) VALUES (1, 101, 1, 501, 2, 'VI', 5001, 13);
INSERT INTO RtOrderComments (RouteKey, VisitKey, TransactionKey) VALUES (101, 1, 1);
INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (60, '3', 'NOSTAMP', 'Stamp not available');
