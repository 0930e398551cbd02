-- Corner Grocer's SPW status is category 2 of type 4 (Silver).
UPDATE RtCustomer SET CategoryCode4 = 2 WHERE CustomerID = 1001;
INSERT INTO RtCustomerCategory (CategoryCode, CategoryDescription, CategoryNumber, CategoryType) VALUES ('2', 'Silver', '2', '4');
INSERT INTO RtCustomerCategory (CategoryCode, CategoryDescription, CategoryNumber, CategoryType) VALUES ('2', 'Gold', '2', '3');
