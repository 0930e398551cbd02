-- Undelivered orders: a delivery route (type 6) with one presold order due today that was not delivered.
UPDATE RtRouteControl SET RouteType = 6;
INSERT INTO RtCstOrderControl (CustomerID, DivisionID, OrderPrefix, OrderNumber, OrderDate, OrderDeliveryDate, PaymentType, Status) VALUES (1001, 1, 'SO', '501', date('now', '-1 day'), date('now'), '0', '0');
INSERT INTO RTListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (52, '521', 'VANFULL', 'Van was full');
INSERT INTO RTListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (52, '522', 'LATE', 'Ran out of time');
