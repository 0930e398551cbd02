-- A cash van route (route type 2), so the invoice is paid in cash at the point of sale.
UPDATE RtRouteControl SET RouteType = 2;
-- Stock control (parameter 223): the invoice takes its quantities from the van stock.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (223, '1');
-- The van is loaded and on the road (state 3): with stock control OperationMenu offers Invoice only then.
UPDATE RtSessionControl SET ApplicationState = 3;
