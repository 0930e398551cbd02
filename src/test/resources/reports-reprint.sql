-- Order OR-5001 of Corner Shop was printed once; its saved document and lines are kept for a reprint.
UPDATE RtCstTrnHeader SET TotalQuantity = '14', PaymentType = '0' WHERE TransactionKey = 5001;
INSERT INTO RtCstTrnDetailUOM (RouteKey, VisItKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity, DisplayItemQuantity, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, IsFreeGood, LocationID) VALUES (101, 1, 5001, '1', '1001', 10, '10', 2.5, 0, 0, 0, 0, 1);
INSERT INTO RtCstTrnDetailUOM (RouteKey, VisItKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity, DisplayItemQuantity, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, IsFreeGood, LocationID) VALUES (101, 1, 5001, '1', '1002', 4, '4', 1.25, 0, 0, 0, 0, 1);
INSERT INTO RtPrintLog (RouteKey, CustomerID, DocumentNumber, DocumentType, NoofCopies, SavedDocument) VALUES (101, 11, 'OR-5001', 1, 1,
  '<OrderTransactionXml><RtCstTrnHeader><RouteKey>101</RouteKey><VisitKey>1</VisitKey><TransactionKey>5001</TransactionKey><CustomerID>11</CustomerID><DocumentPrefix>OR</DocumentPrefix><DocumentNumber>5001</DocumentNumber><PaymentType>0</PaymentType><TotalQuantity>14</TotalQuantity><OrderDeliveryDate>2026-12-02</OrderDeliveryDate></RtCstTrnHeader></OrderTransactionXml>');
UPDATE RtProduct SET UnitsOfMeasure = 'EA';
