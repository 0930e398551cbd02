-- Undelivered orders: customer 1001 also had return order RO 501 (same number, other prefix), already delivered.
INSERT INTO RtCstOrderControl (CustomerID, DivisionID, OrderPrefix, OrderNumber, OrderDate, OrderDeliveryDate, PaymentType, Status) VALUES (1001, 1, 'RO', '501', date('now', '-1 day'), date('now'), '0', '0');
INSERT INTO RtOrderDeliveryStatus (LocationID, RouteKey, CustomerID, OrderPrefix, OrderNumber, DeliveryStatus, ReasonType) VALUES (1, 101, 1001, 'RO', '501', 1, 0);
