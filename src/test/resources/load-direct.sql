-- Direct out-load (parameter 229): the route has an outlet, so the out-load carries the van's stock itself; the load sheet comes later through the load sheet menu.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (229, '1');
INSERT INTO xoRetailerInfo (CustomerID) VALUES (1001);
