-- The route has already added five new customers (the limit 206 in visit-add.sql).
INSERT INTO RtCstAddChgDetail (RouteKey, TypeCode, CustomerID, CustomerName, CustomerCode, CustomerStatus) VALUES (101, 1, 0, 'New 1', 'S01-101-1', 1);
INSERT INTO RtCstAddChgDetail (RouteKey, TypeCode, CustomerID, CustomerName, CustomerCode, CustomerStatus) VALUES (101, 1, 0, 'New 2', 'S01-101-2', 1);
INSERT INTO RtCstAddChgDetail (RouteKey, TypeCode, CustomerID, CustomerName, CustomerCode, CustomerStatus) VALUES (101, 1, 0, 'New 3', 'S01-101-3', 1);
INSERT INTO RtCstAddChgDetail (RouteKey, TypeCode, CustomerID, CustomerName, CustomerCode, CustomerStatus) VALUES (101, 1, 0, 'New 4', 'S01-101-4', 1);
INSERT INTO RtCstAddChgDetail (RouteKey, TypeCode, CustomerID, CustomerName, CustomerCode, CustomerStatus) VALUES (101, 1, 0, 'New 5', 'S01-101-5', 1);
