-- On top of stock.sql, the load sheet is downloaded through the sync screen (parameter 233 on, 227 off).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (233, '1');
