-- Undelivered orders: customer 1002 (Harbour Mart) also has presold order SO 502 due today and not delivered.
INSERT INTO RtCstOrderControl (CustomerID, DivisionID, OrderPrefix, OrderNumber, OrderDate, OrderDeliveryDate, PaymentType, Status) VALUES (1002, 1, 'SO', '502', date('now', '-1 day'), date('now'), '0', '0');
