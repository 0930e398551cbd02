-- Stock is checked by product line (parameter 271), and the soft drinks line is one of them.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (271, '1');
INSERT INTO RtProductCategory (CategoryType, CategoryNumber, CategoryCode, CategoryDescription) VALUES ('2', '11', 'L1', 'Soft drinks line');
