-- The customer dashboard has a header template (CUST_DASHBOARD): Corner Grocer's growth (RptCustomerInformation) and cabinet count (RtAssetDetails), each field's column in DBFieldName and its source in DBFieldTableName.
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldValue, FieldValueType, DBFieldName, DBFieldTableName, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (41, 'CUST_DASHBOARD', 'CUST_DASHBOARD_HEADER', 'GROWTH', 'Growth', 'Growth', 0, '', '0', 'PercentGrowth', 'CUSTOMERINFORMATION', 1, 1, 1, 1, 1, 1, 2);
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldValue, FieldValueType, DBFieldName, DBFieldTableName, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (42, 'CUST_DASHBOARD', 'CUST_DASHBOARD_HEADER', 'CABINETS', 'Cabinets', 'Cabinets', 0, '', '0', 'CabinetNo', 'ASSETDETAILS', 1, 2, 1, 1, 1, 1, 2);
INSERT INTO RptCustomerInformation (CustomerID, PercentGrowth, AverageSales, MTDSales) VALUES (1001, 12.5, 300, 150);
INSERT INTO RtAssetDetails (AssetID, AssetCode, AssetDescription, CustomerID, Capacity) VALUES (501, 'CAB1', 'Cooler', 1001, '300');
INSERT INTO RtAssetDetails (AssetID, AssetCode, AssetDescription, CustomerID, Capacity) VALUES (502, 'CAB2', 'Freezer', 1001, '200');
