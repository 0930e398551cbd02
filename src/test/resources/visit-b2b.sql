-- Route parameter 378 keeps the B2B dashboards; their header templates (RtXnappUIConfig), with each field's rule in DBFieldName.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (378, '1');
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldValue, FieldValueType, DBFieldName, DBFieldTableName, FieldSeparator, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (21, 'ROUTE_B2B_DASHBOARD', 'ROUTE_B2B_DASHBOARD_HEADER', 'RETAILERINFO', 'Outlets today', 'Outlets today', 0, '', '5', '0', '', '', 1, 1, 1, 1, 1, 1, 2);
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldValue, FieldValueType, DBFieldName, DBFieldTableName, FieldSeparator, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (22, 'ROUTE_B2B_DASHBOARD', 'ROUTE_B2B_DASHBOARD_HEADER', 'ORDERS', 'Ordered this month', 'Ordered this month', 0, '', '5', '30', '', '', 1, 2, 1, 1, 1, 1, 2);
-- B2B outlets: the two of today's beat and Hill Kiosk; Corner Grocer ordered this month.
INSERT INTO xoRetailerInfo (CustomerID) VALUES (1001);
INSERT INTO xoRetailerInfo (CustomerID) VALUES (1002);
INSERT INTO xoRetailerInfo (CustomerID) VALUES (1003);
INSERT INTO xoSOHeader (CustomerID, DocumentNumber, InternalDocumentNo, TransactionDateTime, TransactionType, VoidIndicator) VALUES (1001, 'SO1', 'SO1', datetime('now'), '1', 0);
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldValue, FieldValueType, DBFieldName, DBFieldTableName, FieldSeparator, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (31, 'CUST_B2B_DASHBOARD', 'CUST_B2B_DASHBOARD_HEADER', 'RETAILERINFO', 'B2B outlet', 'B2B outlet', 0, '', '5', '0', '', '', 1, 1, 1, 1, 1, 1, 2);
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldValue, FieldValueType, DBFieldName, DBFieldTableName, FieldSeparator, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (32, 'CUST_B2B_DASHBOARD', 'CUST_B2B_DASHBOARD_HEADER', 'XDSALESHEADER', 'Bills this month', 'Bills this month', 0, '', '5', '0', '', '', 1, 2, 1, 1, 1, 1, 2);
-- Corner Grocer's order SO1 was billed this month as invoice 9001.
INSERT INTO RtOrderHistory (CustomerID, HHTOrderNo, OrderStatus, SAPNo) VALUES (1001, 'SO1', 3, '9001');
INSERT INTO xdSalesHeader (CustomerID, DocumentAmount, DocumentDate, DocumentNumber, DocumentSource, InternalDocumentNo, TaxAmount) VALUES (1001, 250, datetime('now'), '9001', '1', '9001', '0');
