-- Part I, J52: one presold order for the customer, due for delivery today.
INSERT INTO RtCstOrderControl (CustomerID, DivisionID, OrderPrefix, OrderNumber, OrderDate, OrderDeliveryDate, PromoRecalculate, Status, PaymentType)
  VALUES (501, 1, 'SO', '3001', date('now', '-1 day'), date('now'), 0, 0, '1');
