-- The new-customer template has a name and a district field (type 5, code 12, searched by name); the location's districts.
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldInputType, FieldValue, FieldValueType, fieldValueFormat, DBFieldName, DBFieldTableName, FieldErrorMessage, IsMandatory, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (2, 'ADD_EDIT_CUSTOMER', 'ADD_EDIT_CUSTOMER_BODY', 'CustomerName', 'Name', 'Name', 2, 1, '', '0', '', 'CustomerName', 'RtCstAddChgDetail', 'Enter the name', 1, 1, 1, 1, 1, 1, 1, 1);
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldInputType, FieldValue, FieldValueType, fieldValueFormat, DBFieldName, DBFieldTableName, FieldErrorMessage, IsMandatory, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (2, 'ADD_EDIT_CUSTOMER', 'ADD_EDIT_CUSTOMER_BODY', '12', 'District', 'District', 5, 0, '', '0', '0', 'StreetCode', 'RtCstAddChgDetail', 'Choose the district', 0, 2, 1, 1, 1, 1, 1, 1);
INSERT INTO RtStreetDetails (StreetCode, StreetDescription) VALUES ('D10', 'Harbour district');
INSERT INTO RtStreetDetails (StreetCode, StreetDescription) VALUES ('D20', 'Hill district');
