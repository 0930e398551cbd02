-- Chat on (parameter 2116) and a second route of the location to chat with.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2116, '1');
INSERT INTO RtRouteDetails (RouteNumber, RouteCode, RouteName, Description) VALUES ('R02', 'R02', 'Route Two', 'Route Two');
