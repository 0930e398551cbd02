-- Journey set-up: the route may set its own journey date (parameter 262) and its permission mask shows the dates (287).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (262, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (287, '10001000');
