-- A third route of the location to chat with.
INSERT INTO RtRouteDetails (RouteNumber, RouteCode, RouteName, Description) VALUES ('R03', 'R03', 'Route Three', 'Route Three');
