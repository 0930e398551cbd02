-- The prospect form has a UI template (ADD_EDIT_PROSPECT): the name field.
INSERT INTO RtXnappUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldLabel, FieldLabelA, FieldType, FieldInputType, FieldValue, FieldValueType, DBFieldName, DBFieldTableName, FieldErrorMessage, IsMandatory, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, HasTextLabel, FieldWeight, LayoutWeight, LayoutWeightSum)
  VALUES (3, 'ADD_EDIT_PROSPECT', 'ADD_EDIT_PROSPECT_BODY', 'CustomerName', 'Name', 'Name', 2, 1, '', '0', 'CustomerName', 'RtProspectDetails', 'Enter the name', 1, 1, 1, 1, 1, 1, 1, 1);
