-- route parameter 329 = 0: the V1 order summary (OrderSummary)
UPDATE RtRouteParameters SET ParameterValue = '0' WHERE ParameterID = 329;
