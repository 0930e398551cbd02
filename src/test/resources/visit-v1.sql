-- The customer profile has a UI template (CUST_PROFILE), so CustomerProfileV1 opens; an earlier order of Corner Grocer.
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldDisplayType, FieldValue, FieldValueType, DBFieldName, DBFieldTableName, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (1, 'CUST_PROFILE', 'CUST_PROFILE_HEADER', 'CustomerName', 'Name', 'Name', 0, 0, '', '0', 'CustomerName', 'CUSTOMER', 1, 1, 1, 1, 1, 1, 1);
INSERT INTO HstCstTrnHeader (CustomerID, DocumentNumber, TransactionDateTime, BalanceDueAmount, TotalTaxes, NetOffAmount)
  VALUES (1001, '4711', datetime('now', '-7 day'), 180, 0, 0);
INSERT INTO HstCstTrnHeader (CustomerID, DocumentNumber, TransactionDateTime, BalanceDueAmount, TotalTaxes, NetOffAmount)
  VALUES (1001, '4712', datetime('now', '-3 day'), 90, 0, 0);
INSERT INTO RtorderHistory (CustomerID, HHTOrderNo, OrderStatus, SAPNo) VALUES (1001, 4712, 3, NULL);
INSERT INTO RtStatusEnum (EnumType, StatusID, Description, DescriptionA, ColorCode) VALUES (1, 1, 'Open', 'Open', '#0000FF');
INSERT INTO RtStatusEnum (EnumType, StatusID, Description, DescriptionA, ColorCode) VALUES (1, 3, 'Invoiced', 'Invoiced', '#00FF00');
