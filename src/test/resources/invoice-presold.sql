-- One presold order for the customer, due for delivery today.
INSERT INTO RtCstOrderControl (CustomerID, DivisionID, OrderPrefix, OrderNumber, OrderDate, OrderDeliveryDate, PromoRecalculate, Status, PaymentType)
  VALUES (501, 1, 'SO', '3001', date('now', '-1 day'), date('now'), 0, 0, '1');
INSERT INTO RtCstOrderDetail (OrderPrefix, OrderNumber, ItemNumber, ItemTrxnCode, OrderQuantity, DeliveredQuantity, ItemPrice, ItemDeposit, ItemPromoAmount, ItemExciseTax, IsFreeGood, AlternativeQty)
  VALUES ('SO', '3001', '1001', '1', '4', 0, 2.0, 0, 0, 0, 0, 0), ('SO', '3001', '1002', '1', '6', 1, 1.0, 0, 0, 0, 0, 0);
