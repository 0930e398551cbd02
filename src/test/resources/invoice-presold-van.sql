-- On a route of type 6 with stock control: the order asks 60 Cola of the van's 50.
UPDATE RtRouteControl SET RouteType = 6;
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (223, '1');
UPDATE RtSessionControl SET ApplicationState = 3; -- van loaded: with stock control OperationMenu offers Delivery only then
UPDATE RtCstOrderDetail SET OrderQuantity = '60' WHERE ItemNumber = '1001';
