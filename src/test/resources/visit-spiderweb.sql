-- Corner Grocer may enrol in the spider web (type 4 categories).
UPDATE RtCustomerInfo SET SPWEnrollEligible = 1, SPWEnrollStatus = 0 WHERE CustomerID = 1001;
INSERT INTO RtCustomerCategory (CategoryCode, CategoryDescription, CategoryType, CategoryNumber) VALUES ('SW1', 'Spider web A', '4', '1');
INSERT INTO RtCustomerCategory (CategoryCode, CategoryDescription, CategoryType, CategoryNumber) VALUES ('SW2', 'Spider web B', '4', '2');
