-- In format M (location parameter 502): the order document spells its total in words, digit by digit after the point.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (502, 'M');
