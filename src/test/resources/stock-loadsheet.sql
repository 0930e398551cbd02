-- A new load sheet for the van (adjustment mode: parameters 227 and 233).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (227, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (233, '1');
INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, LoadRouteWeek, LoadRouteDay, Status) VALUES (101, '1001', '12', 0, 1, 1, 'N');
INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, LoadRouteWeek, LoadRouteDay, Status) VALUES (101, '1002', '6', 0, 1, 1, 'N');
