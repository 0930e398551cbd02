-- Part G: the customer profile has a UI template (CUST_PROFILE), so CustomerProfileV1 opens; an earlier order of Corner Grocer.
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldDisplayType, FieldValue, FieldValueType, DBFieldName, DBFieldTableName, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (1, 'CUST_PROFILE', 'CUST_PROFILE_HEADER', 'CustomerName', 'Name', 'Name', 0, 0, '', '0', 'CustomerName', 'CUSTOMER', 1, 1, 1, 1, 1, 1, 1);
INSERT INTO HstCstTrnHeader (CustomerID, DocumentNumber, TransactionDateTime, BalanceDueAmount, TotalTaxes, NetOffAmount)
  VALUES (1001, '4711', datetime('now', '-7 day'), 180, 0, 0);
