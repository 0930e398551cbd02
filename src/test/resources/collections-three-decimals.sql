-- The three-decimal currency format (parameter 502), which the printed open-items list follows.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (502, 'THREE_DECIMAL_FORMAT_CODE');
