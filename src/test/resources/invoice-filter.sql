-- The invoice's items in two product categories of level 1 (parameter 51): Cola in Drinks, Water in Pantry.
INSERT INTO RtProductCategory (CategoryType, CategoryNumber, CategoryDescription) VALUES ('1', '1', 'Drinks');
INSERT INTO RtProductCategory (CategoryType, CategoryNumber, CategoryDescription) VALUES ('1', '11', 'Pantry');
UPDATE RtProduct SET CategoryCode1 = 11 WHERE ItemNumber = '1002';
