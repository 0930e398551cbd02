-- UOM mode (parameter 2007): the order's lines are also saved per unit in RtCstTrnDetailUOM, which the reprint reads.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2007, '1');
-- the route's order numbers: OR-5001 onwards
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('OrderPrefix', 'OR', '5000');
