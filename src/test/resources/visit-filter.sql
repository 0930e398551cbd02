-- First-level customer categories (type 1) for the customer filter; Corner Grocer is a grocer (1), Harbour Mart a mart (2).
INSERT INTO RtCustomerCategory (CategoryCode, CategoryDescription, CategoryType, CategoryNumber) VALUES ('GR', 'Grocers', '1', '1');
INSERT INTO RtCustomerCategory (CategoryCode, CategoryDescription, CategoryType, CategoryNumber) VALUES ('MA', 'Marts', '1', '2');
