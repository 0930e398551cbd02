-- Two outlets of today's route with their geo codes (GeoCodeX longitude, GeoCodeY latitude).
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, Address1, City, GeoCodeX, GeoCodeY) VALUES (11, 'C11', 'Harbour Stores', '2 Quay St', 'Harbour City', '79.8612', '6.9271');
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, Address1, City, GeoCodeX, GeoCodeY) VALUES (12, 'C12', 'Hill Mart', '9 Hill Rd', 'Harbour City', '79.8700', '6.9400');
INSERT INTO RtRouteSequence (BeatID, CustomerID, RouteKey, SequenceNumber, ServiceStatus, InRoutePlan) VALUES (1, 11, 101, '1', 0, 1);
INSERT INTO RtRouteSequence (BeatID, CustomerID, RouteKey, SequenceNumber, ServiceStatus, InRoutePlan) VALUES (1, 12, 101, '2', 0, 1);
-- an outlet of the route with no geo code: the beat map leaves it out.
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, Address1, City) VALUES (13, 'C13', 'Lane Kiosk', '4 Lane', 'Harbour City');
INSERT INTO RtRouteSequence (BeatID, CustomerID, RouteKey, SequenceNumber, ServiceStatus, InRoutePlan) VALUES (1, 13, 101, '3', 0, 1);
